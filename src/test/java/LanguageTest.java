/*
 * Walks the language screen from state 2. The left and right keys cycle selectedLang through six
 * values with wrap-around, and FIRE applies the choice, which here is the one at index 2, French.
 * The screen then goes to state 3 and, once its wait ends, to state 4 with the music question.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LanguageTest
{
    @Test
    public void theKeysCycleTheSixLanguagesAndFireAppliesOne() throws Exception
    {
        Phone.start();
        Phone.waitForState(2);
        GameScreen screen = Display2.currentScene;
        // From index 0, LEFT wraps round to 5 and RIGHT wraps back to 0.
        Phone.press(Phone.LEFT);
        assertEquals(5, Phone.number(screen, "selectedLang"));
        Phone.press(Phone.RIGHT);
        assertEquals(0, Phone.number(screen, "selectedLang"));

        // Two RIGHTs reach index 2. Once it is applied, GameState.tries holds that index and the
        // texts come in French.
        Phone.press(Phone.RIGHT, Phone.RIGHT, Phone.FIRE);
        assertEquals(3, Phone.state());
        assertEquals(2, GameState.tries);
        assertEquals("Tour", GameMidlet.texts.getString2("SPIN"));

        // No key: the music question follows after the three second wait, in French.
        long applied = System.currentTimeMillis();
        Phone.waitForState(4);
        // 2500 ms allows for the time between applying the language and reading the clock.
        assertTrue(System.currentTimeMillis() - applied >= 2500);
        assertEquals("[ACTIVER LA MUSIQUE?]", Phone.get(UiLayout.class, "textLines").toString());
    }
}
