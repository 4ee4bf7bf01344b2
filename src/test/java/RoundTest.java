/*
 * Plays one round: five swipes while the round is held still, then the hit meter and multiplier,
 * then collecting the winnings back into the menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RoundTest
{
    @Test
    public void fiveSwipesSpinIntoHitsThatAreCollectedAsCoinsAndProgress() throws Exception
    {
        Phone.start();
        Phone.toMenu(Phone.SOFT_RIGHT);
        // FIRE on the menu's row 0 starts the round.
        Phone.press(Phone.FIRE);
        GameScreen round = Display2.currentScene;
        Phone.waitForState(1);

        // Swipe with the marker near the middle of the bar; the round is held still meanwhile.
        int middle = Phone.number(round, "barMiddle");
        // Waiting until the marker is within 8 pixels of the middle keeps the bonus well above
        // zero.
        Phone.waitFor("the marker near the middle", () -> Math.abs(Phone.number(round, "markerOffset") - middle) < 8);
        // Taking the display away stops the round's updates, so markerOffset stays fixed while the
        // expected bonus is worked out and the swipes are made.
        Phone.interrupt();
        int distance = Math.abs(Phone.number(round, "markerOffset") - middle);
        // The goal is scaled down by the distance as a percentage of half the bar height, using
        // integer division. For example, a goal of 112 with the marker 5 pixels off on a 100-pixel
        // bar gives 112 * (100 - 10) / 100 = 100.
        int bonus = GameState.goalScore * (100 - distance * 100 / (UiLayout.gameBarHeight >> 1)) / 100;
        int pending = 0;
        for (int swipe = 1; swipe <= 5; swipe++)
        {
            Phone.press(Phone.FIRE);
            // Each swipe spends one of five lives and adds the bonus to wins, which never goes
            // past totalPoints.
            pending = Math.min(pending + bonus, GameState.totalPoints);
            assertEquals(5 - swipe, GameState.lives);
            assertEquals(pending, GameState.wins);
        }
        assertEquals("capped", GameState.totalPoints, GameState.wins);
        // With no lives left, another FIRE neither swipes nor takes lives below 0.
        Phone.press(Phone.FIRE);
        assertEquals("no sixth swipe", 0, GameState.lives);
        // Giving the display back lets the round run on to phase 2, where the hits are counted.
        Phone.resume();

        Phone.waitForState(2);
        int hits = GameState.hits;
        assertTrue(hits > 0);
        // The meter fills hits / levelTable[penalty][1] of the status bar width, and column 0 of
        // the same row gives the multiplier shown.
        assertEquals(hits * UiLayout.statusBarWidth / GameState.levelTable[GameState.penalty][1],
                Phone.number(round, "meterFill"));
        int multiplier = GameState.levelTable[GameState.penalty][0];
        assertEquals("X" + multiplier, Phone.get(round, "multiplierText"));

        Phone.press(Phone.FIRE);
        // FIRE collects the round: gold gains hits times the multiplier, GameState.flag gains the
        // hits, and the menu scene returns while the pause scene is dropped.
        assertEquals(hits * multiplier, GameState.gold);
        assertEquals(hits, GameState.flag);
        assertTrue(Display2.currentScene instanceof SpinnerScreen);
        assertSame(Display2.currentScene, Display2.menuScene);
        assertNull(Display2.pauseScene);
    }
}
