import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Loads the game's images: plain PNGs, sprite sheets cut into a grid of frames, and the paletted
 * .p images that PngLoader turns into PNGs.
 */
final class ResourceLoader
{
    private static PngLoader pngLoader;

    // Readies the paletted image decoder before the resources are loaded.
    static void reset()
    {
        // loadPalettedImage uses pngLoader, which stays null until this runs.
        pngLoader = new PngLoader();
    }

    // Returns the image, or null where it cannot be read.
    static Image loadImage(String path)
    {
        try
        {
            return Image.createImage(path);
        }
        catch(Exception e)
        {
            return null;
        }
    }

    // Cuts the image into columns x rows frames of equal size.
    static Sprite loadSprite(String path, int columns, int rows)
    {
        Image image = loadImage(path);
        // loadImage gives null for an unreadable file, so this then throws NullPointerException
        // instead of returning null. Frame size is integer division: a 100 px sheet in 3 columns
        // makes 33 px frames.
        return new Sprite(image, image.getWidth() / columns, image.getHeight() / rows);
    }

    // Decodes the first image of a .p file with the palette read from palettePath.
    static Image loadPalettedImage(String palettePath, String imagePath, int paletteSize)
    {
        byte[] palette = pngLoader.readResource(palettePath, paletteSize);
        // Only the first image that loadImages returns is kept.
        return pngLoader.loadImages(imagePath, palette)[0];
    }
}
