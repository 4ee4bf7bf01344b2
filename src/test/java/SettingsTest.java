/*
 * Goes through the settings panel: the language row, the music row, the scrollable instructions
 * with keys and with dragging, and the about text.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

public class SettingsTest
{
    /**
     * The first cell of the first row holds the instructions label in the current language.
     */
    private static String instructionsLabel() throws Exception
    {
        return ((String[][]) Phone.get(Display2.currentScene, "cellTexts"))[0][0];
    }

    @Test
    public void languageMusicInstructionsAndAbout() throws Exception
    {
        Phone.start();
        Phone.toMenu(Phone.SOFT_RIGHT);
        Phone.openMenuRow(3, 8);

        // From English at 0, RIGHT gives German. Two LEFTs wrap to index 5, which is Italian, and
        // GameState.tries holds that index. RIGHT wraps back to English.
        Phone.press(Phone.RIGHT);
        assertEquals("ANLEITUNG", instructionsLabel());
        Phone.press(Phone.LEFT, Phone.LEFT);
        assertEquals(5, GameState.tries);
        assertEquals("ISTRUZIONI", instructionsLabel());
        Phone.press(Phone.RIGHT);
        assertEquals("INSTRUCTIONS", instructionsLabel());

        // Music was answered off, so RIGHT on the music row turns it on and LEFT turns it off.
        Phone.press(Phone.DOWN, Phone.RIGHT);
        assertTrue(MusicSetting.soundOn);
        Phone.press(Phone.LEFT);
        assertEquals(false, MusicSetting.soundOn);

        // FIRE on the instructions row opens them in state 2 with more lines than fit, so the keys
        // move scrollIndex by one line.
        Phone.press(Phone.DOWN, Phone.FIRE);
        assertEquals(2, Phone.state());
        assertTrue(UiLayout.lineCount > UiLayout.visibleLines);
        Phone.press(Phone.DOWN);
        assertEquals(1, UiLayout.scrollIndex);
        Phone.press(Phone.UP);
        assertEquals(0, UiLayout.scrollIndex);
        // A drag of less than a line does not scroll; one line up shows the next line.
        Phone.canvas.pointerPressed(120, 200);
        // The drag is measured from the press at y 200. One pixel less than a line of font 1
        // leaves the scroll alone, and a full line scrolls by one.
        Phone.canvas.pointerDragged(120, 200 - FontManager.fontHeight(1) + 1);
        assertEquals(0, UiLayout.scrollIndex);
        Phone.canvas.pointerDragged(120, 200 - FontManager.fontHeight(1));
        assertEquals(1, UiLayout.scrollIndex);

        Phone.press(Phone.SOFT_RIGHT);
        assertEquals(8, Phone.state());
        // SOFT_RIGHT returns to the settings in state 8. Three DOWNs reach the about row, which
        // opens in state 10.
        Phone.press(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.FIRE);
        assertEquals(10, Phone.state());
        Vector<?> lines = (Vector<?>) Phone.get(UiLayout.class, "textLines");
        // The version comes from the manifest that Phone.start passes in as MIDlet attributes.
        assertEquals("VERSION " + GameMidlet.instance.getAppProperty("MIDlet-Version"), lines.lastElement());
        assertEquals("1.0.0", GameMidlet.instance.getAppProperty("MIDlet-Version"));
    }
}
