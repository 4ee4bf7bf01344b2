/*
 * Writes a saved globals record after the language screen appears, then answers the music question
 * with the right soft key. It checks that music is off and that the menu took gold, progress and
 * the selected spinner from the record.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import org.junit.Test;

public class MusicQuestionTest
{
    @Test
    public void theRightSoftKeyTurnsMusicOffAndOpensTheMenuWithTheSavedProgress() throws Exception
    {
        Phone.start();
        Phone.waitForState(2);
        // An earlier session saved 321 coins, progress 4 and spinner 3 selected.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Eleven ints are written. The assertions tie the first to gold (321), the seventh to the
        // selected spinner (3) and the eighth to progress (4).
        for (int value : new int[] {321, 1, 0, 0, 0, 0, 3, 4, 0, 0, 0})
        {
            out.writeInt(value);
        }
        // The record has to be in place before the menu opens, because the values are read back
        // from it.
        Phone.writeRecord("RMS_GLOBALS", bytes.toByteArray());

        // The first FIRE applies English and the second skips the wait.
        Phone.press(Phone.FIRE, Phone.FIRE);
        Phone.waitForState(4);
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitFor("the main menu", () -> Display2.currentScene == Display2.menuScene && Phone.state() == 1);

        assertFalse(MusicSetting.soundOn);
        assertFalse(GameMidlet.sound.isPlaying(0));
        assertEquals(321, GameState.gold);
        assertEquals(4, GameState.progress);
        assertEquals(3, GameState.currentLevel);
        for (int node = 0; node < 45; node++)
        {
            // The selected spinner 3 is marked 2, nodes up to progress 4 are unlocked as 1, and
            // every other node is locked.
            int expected = node == 3 ? 2 : node <= 4 ? 1 : 0;
            assertEquals("node " + node, expected, GameState.levelNodes[node][0]);
        }
    }
}
