/*
 * Checks that the menu music follows the music setting, both through SoundManager's flag and
 * through the state of the underlying Player.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.media.Player;

import org.junit.Test;

public class MusicTest
{
    /**
     * Clip 0 counts as playing only if the manager says so and its Player exists and is STARTED.
     */
    private static void assertPlaying(boolean playing) throws Exception
    {
        assertEquals(playing, GameMidlet.sound.isPlaying(0));
        Player player = ((Player[]) Phone.get(GameMidlet.sound, "activePlayers"))[0];
        assertEquals(playing, player != null && player.getState() == Player.STARTED);
    }

    @Test
    public void theMenuMusicPlaysWhileMusicIsOnAndStopsWhenItIsSwitchedOff() throws Exception
    {
        Phone.start();
        // Answering the music question with SOFT_LEFT leaves music on.
        Phone.toMenu(Phone.SOFT_LEFT);
        assertPlaying(true);

        Phone.openMenuRow(3, 8);
        // Settings open in state 8, and DOWN moves to the music row. Each RIGHT there flips the
        // setting, first off and then on again.
        Phone.press(Phone.DOWN, Phone.RIGHT);
        assertPlaying(false);
        Phone.press(Phone.RIGHT);
        assertPlaying(true);
    }
}
