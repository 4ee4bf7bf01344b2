/*
 * Buys each of the shop's two upgrades once with limited gold and checks the price, the level and
 * that a second purchase is refused.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ShopTest
{
    @Test
    public void enoughGoldBuysAnUpgradeAndRaisesItsPriceLessBuysNothing() throws Exception
    {
        Phone.start();
        Phone.toMenu(Phone.SOFT_RIGHT);
        // Gold is set after the menu has loaded its saved values, so those values do not overwrite
        // it.
        GameState.gold = 120;
        Phone.openMenuRow(1, 7);

        // The speed upgrade costs 50, taking gold from 120 to 70, and its price rises to 200 in
        // the shop cell. With 70 gold, a second FIRE buys nothing.
        Phone.press(Phone.FIRE);
        assertEquals(70, GameState.gold);
        assertEquals(1, GameState.bonusMultiplier);
        assertEquals(200, GameState.speedPrice);
        assertEquals("200", ((String[][]) Phone.get(Display2.currentScene, "cellTexts"))[0][4]);
        Phone.press(Phone.FIRE);
        assertEquals(70, GameState.gold);
        assertEquals(1, GameState.bonusMultiplier);

        // The friction upgrade costs 60, taking gold from 70 to 10, and its price rises to 240.
        // With 10 gold, a second FIRE buys nothing.
        Phone.press(Phone.DOWN, Phone.FIRE);
        assertEquals(10, GameState.gold);
        assertEquals(1, GameState.slot);
        assertEquals(240, GameState.frictionPrice);
        Phone.press(Phone.FIRE);
        assertEquals(10, GameState.gold);
        assertEquals(1, GameState.slot);
    }
}
