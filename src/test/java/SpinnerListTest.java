/*
 * Uses the spinner list reached from the menu. It checks that only unlocked spinners can be
 * selected, how bestRank and the palette images follow the cursor to both ends of the list, and
 * that the next round uses the selected spinner's palette.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SpinnerListTest
{
    // Colour of palette entry 1, which fills the placeholder spinners, for palettes 0, 1 and 8.
    private static final int PALETTE_0 = 0xFFE63C3C, PALETTE_1 = 0xFFF09628, PALETTE_8 = 0xFF8C8C96;

    @Test
    public void onlyUnlockedSpinnersAreSelectedAndTheNextRoundSpinsTheSelectedOne() throws Exception
    {
        Phone.start();
        Phone.toMenu(Phone.SOFT_RIGHT);
        // The settings leave their cursor on the about row; the list starts again at its top row.
        Phone.openMenuRow(3, 8);
        Phone.press(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.SOFT_RIGHT);
        Phone.waitForState(1);
        Phone.openMenuRow(2, 9);

        // Spinner 1 is unlocked, so selecting it moves the mark off node 0.
        Phone.press(Phone.DOWN, Phone.FIRE);
        assertEquals(1, GameState.currentLevel);
        assertEquals(1, GameState.levelNodes[0][0]);
        assertEquals(2, GameState.levelNodes[1][0]);
        // Node 2 is still locked, so FIRE there keeps spinner 1 selected.
        Phone.press(Phone.DOWN, Phone.FIRE);
        assertEquals("a locked spinner is not taken", 1, GameState.currentLevel);
        assertEquals(0, GameState.levelNodes[2][0]);

        // After 45 DOWNs, bestRank rests at 42, and palImages[2] shows palette 8's colour.
        for (int i = 0; i < 45; i++)
        {
            Phone.press(Phone.DOWN);
        }
        assertEquals(42, GameState.bestRank);
        assertEquals(PALETTE_8, Phone.rgb(UiLayout.palImages[2], 5, 5));
        // After 45 UPs, bestRank is back at 0 and palImages[0] shows palette 0.
        for (int i = 0; i < 45; i++)
        {
            Phone.press(Phone.UP);
        }
        assertEquals(0, GameState.bestRank);
        assertEquals(PALETTE_0, Phone.rgb(UiLayout.palImages[0], 5, 5));

        // The list closes, and UP then FIRE starts a round. The round's spinner image shows
        // palette 1, the one tied to the selected spinner 1.
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitForState(1);
        Phone.press(Phone.UP, Phone.FIRE);
        Phone.waitForState(1);
        assertEquals(PALETTE_1, Phone.rgb(UiLayout.spinnerImages[0], 20, 20));
    }
}
