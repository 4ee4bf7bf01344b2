/*
 * Tests the saved-data loaders against the phone's record stores. The phone is started once and
 * the class waits for state 2, so the game is running before any test. Loader.load is checked to
 * keep each GameState value that a missing or short record does not hold. MusicSetting.load is
 * checked to fall back to defaults, and to write them back only when the store is absent.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

public class StorageTest
{
    @BeforeClass
    public static void startTheGame() throws Exception
    {
        Phone.start();
        Phone.waitForState(2);
    }

    @Test
    public void loadKeepsWhatAMissingOrShortRecordDoesNotHold() throws Exception
    {
        // A new phone has no saved game.
        GameState.gold = 5;
        Loader.load();
        assertEquals(5, GameState.gold);

        // Gold and difficulty only: the rest keep their values.
        Phone.writeRecord("RMS_GLOBALS", new byte[] {0, 0, 0, 9, 0, 0, 0, 3});
        GameState.topScore = 4;
        Loader.load();
        assertEquals(9, GameState.gold);
        assertEquals(3, GameState.difficulty);
        assertEquals(4, GameState.topScore);
    }

    @Test
    public void musicSettingsFallBackToDefaultsAndWriteThemOnlyIntoAnEmptyStore() throws Exception
    {
        Phone.writeRecord("settings", new byte[] {0, 100, 1, 100, 1});
        MusicSetting.load();
        assertFalse(MusicSetting.soundOn);

        // A two-byte record is too short to read.
        Phone.writeRecord("settings", new byte[] {0, 100});
        MusicSetting.load();
        assertTrue("defaults for this session", MusicSetting.soundOn);
        assertArrayEquals("the unreadable record stays", new byte[] {0, 100}, Phone.record("settings"));

        // With the store gone, load both uses the defaults and saves them.
        RecordStore.deleteRecordStore("settings");
        // Set to false first, so the next assertion shows that load reset it.
        MusicSetting.soundOn = false;
        MusicSetting.load();
        assertTrue(MusicSetting.soundOn);
        assertArrayEquals(new byte[] {1, 100, 1, 100, 1}, Phone.record("settings"));
    }
}
