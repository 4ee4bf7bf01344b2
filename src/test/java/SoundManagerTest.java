/*
 * Loads one-clip SoundManagers from the test resources, checks that repeated play keeps the same
 * Player and that stopAll stops it, and checks how a disabled manager and a missing file behave.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class SoundManagerTest
{
    @BeforeClass
    public static void startTheGame() throws Exception
    {
        Phone.start();
    }

    /**
     * Each call builds a fresh manager with one slot. load has to report success even for a
     * missing file, as the second test relies on.
     */
    private static SoundManager load(String path)
    {
        SoundManager sound = new SoundManager(1);
        assertTrue(sound.load(new String[] {path}, new byte[] {0}, new byte[] {0}));
        return sound;
    }

    @Test
    public void playStartsTheClipOnceAndStopAllStopsIt() throws Exception
    {
        SoundManager sound = load("/game.mid");
        assertTrue(sound.play(0, -1));
        assertTrue(sound.isPlaying(0));
        Object player = ((Object[]) Phone.get(sound, "activePlayers"))[0];
        // Playing a clip that is already playing still reports true and keeps the same Player
        // instead of making a new one.
        assertTrue("already playing", sound.play(0, -1));
        assertSame(player, ((Object[]) Phone.get(sound, "activePlayers"))[0]);
        sound.stopAll();
        assertFalse(sound.isPlaying(0));
    }

    @Test
    public void aDisabledManagerOrAMissingClipPlaysNothing()
    {
        SoundManager sound = load("/game.mid");
        // Once disabled, play still reports true but nothing starts.
        sound.setEnabled(false);
        assertTrue(sound.play(0, -1));
        assertFalse(sound.isPlaying(0));

        // The missing file loads without failing, but play then returns false. Loading a real file
        // over it afterwards succeeds.
        SoundManager missing = load("/none.mid");
        assertFalse(missing.play(0, -1));
        assertFalse(missing.isPlaying(0));
        assertTrue("loads again over the clip that failed", missing.load(new String[] {"/game.mid"}, new byte[] {0}, new byte[] {0}));
    }
}
