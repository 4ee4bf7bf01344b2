/*
 * Decodes the test resources three.p and 1.pal with PngLoader, and checks that missing files give
 * null rather than an exception. Phone.start runs first so that the MIDP image classes are usable.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class PngLoaderTest
{
    @BeforeClass
    public static void startTheGame() throws Exception
    {
        Phone.start();
    }

    @Test
    public void aPalettedImageDecodesToItsPaletteColoursWithIndexZeroTransparent()
    {
        PngLoader loader = new PngLoader();
        // The palette comes back with exactly the 48 bytes asked for.
        byte[] palette = loader.readResource("/1.pal", 48);
        assertEquals(48, palette.length);
        // three.p: one image, 3 x 1, indexes 0, 1, 2; palette 1 holds (240, 150, 40) and (128, 128, 128).
        Image[] images = loader.loadImages("/three.p", palette);
        assertEquals(1, images.length);
        assertEquals(3, images[0].getWidth());
        // Shifting out the top byte reads the alpha: index 0 becomes fully transparent.
        assertEquals(0, Phone.rgb(images[0], 0, 0) >>> 24);
        // Index 1 maps to the colour (240, 150, 40), that is 0xF09628, made opaque. Index 2 maps
        // to (128, 128, 128).
        assertEquals(0xFFF09628, Phone.rgb(images[0], 1, 0));
        assertEquals(0xFF808080, Phone.rgb(images[0], 2, 0));
    }

    @Test
    public void missingFilesGiveNull()
    {
        PngLoader loader = new PngLoader();
        // A missing palette and a missing image both come back as null.
        assertNull(loader.readResource("/none.pal", 48));
        assertNull(loader.loadImages("/none.p", new byte[48]));
    }
}
