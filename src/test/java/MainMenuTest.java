/*
 * Moves the main menu cursor with the direction keys, opens and closes each panel, answers the
 * quit question, and starts a round from row 0.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MainMenuTest
{
    /**
     * The main menu keeps its cursor in the field selectedRow.
     */
    private static int row() throws Exception
    {
        return Phone.number(Display2.currentScene, "selectedRow");
    }

    @Test
    public void theKeysMoveTheRowAndOpenEachPart() throws Exception
    {
        Phone.start();
        Phone.toMenu(Phone.SOFT_RIGHT);
        // Each RIGHT moves one row and stops at row 3, LEFT moves back one, UP jumps to row 0 and
        // DOWN goes to row 1.
        Phone.press(Phone.RIGHT);
        assertEquals(1, row());
        Phone.press(Phone.RIGHT, Phone.RIGHT, Phone.RIGHT);
        assertEquals(3, row());
        Phone.press(Phone.LEFT);
        assertEquals(2, row());
        Phone.press(Phone.UP);
        assertEquals(0, row());
        Phone.press(Phone.DOWN);
        assertEquals(1, row());

        // Rows 1 to 3 slide up the shop (7), the spinner list (9) and the settings (8).
        int[] panels = {7, 9, 8};
        for (int i = 0; i < 3; i++)
        {
            // openMenuRow presses UP first, so each panel opens from row 0. SOFT_RIGHT then closes
            // the panel and the menu returns to state 1.
            Phone.openMenuRow(i + 1, panels[i]);
            Phone.press(Phone.SOFT_RIGHT);
            Phone.waitForState(1);
        }

        // In the menu, SOFT_RIGHT brings up the quit question in state 6, and SOFT_RIGHT there
        // returns to the menu.
        Phone.press(Phone.SOFT_RIGHT);
        assertEquals(6, Phone.state());
        assertEquals("REALLY QUIT?", Phone.get(Display2.currentScene, "message"));
        Phone.press(Phone.SOFT_RIGHT);
        assertEquals(1, Phone.state());

        // FIRE on row 0 starts a round. The SpinScreen becomes both the current and the pause
        // scene, and the menu scene is dropped.
        Phone.press(Phone.UP, Phone.FIRE);
        assertTrue(Display2.currentScene instanceof SpinScreen);
        assertSame(Display2.currentScene, Display2.pauseScene);
        assertNull(Display2.menuScene);
    }
}
