/*
 * Checks that the language screen is current in state 2 once the 240 x 320 canvas has its size,
 * and how its arrows and language sprite are laid out.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest
{
    @Test
    public void theLanguageScreenLaysOutForTheCanvasOnceItHasItsSize() throws Exception
    {
        Phone.start();
        Phone.waitForState(2);
        assertTrue(Display2.currentScene instanceof LanguageScreen);
        assertEquals(240, DisplaySize.WIDTH);
        assertEquals(320, DisplaySize.HEIGHT);
        // One frame of the language sprite a language, centred between the two arrow buttons.
        assertEquals(6, UiLayout.languageSprite.getRawFrameCount());
        // A sum of 240 places the inner edge of the left button group and rightButtonX equally far
        // from the centre at 120, for example at 90 and 150.
        int left = Phone.number(Display2.currentScene, "leftButtonX") + 3 * UiLayout.buttonOffWidth;
        int right = Phone.number(Display2.currentScene, "rightButtonX");
        assertEquals(240, left + right);
    }
}
