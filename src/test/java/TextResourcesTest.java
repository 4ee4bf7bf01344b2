/*
 * Checks that getString2 reads keys from the file named by the static textPath. Changing the path
 * after construction switches files, and an unknown key or missing file gives null.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class TextResourcesTest
{
    @Test
    public void textsComeFromTheChosenFileAndAMissingKeyOrFileGivesNull()
    {
        TextResources texts = new TextResources();
        TextResources.textPath = "/lang/de/text.txt";
        assertEquals("Wirklich beenden?", texts.getString2("REALLY_QUIT"));
        assertNull(texts.getString2("NO_SUCH_KEY"));
        TextResources.textPath = "/lang/xx/text.txt";
        assertNull(texts.getString2("REALLY_QUIT"));
    }
}
