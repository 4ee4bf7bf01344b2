/*
 * Turns the canvas to 320 x 240 and back. It checks that the frame counter stops while the size
 * differs, that a paint shows the rotation image on black, and that frames run again once the size
 * is restored.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class SizeChangeTest
{
    /**
     * frameCount is a private long on the canvas, read by reflection.
     */
    private static long frames() throws Exception
    {
        return (Long) Phone.get(Phone.canvas, "frameCount");
    }

    @Test
    public void anotherWidthShowsTheRotationImageAndHoldsTheGame() throws Exception
    {
        Phone.start();
        Phone.toMenu(Phone.SOFT_RIGHT);
        // After a 100 ms pause for the change to take effect, the count must not move over the
        // next 300 ms.
        Phone.canvas.sizeChanged(320, 240);
        Thread.sleep(100);
        long held = frames();
        Thread.sleep(300);
        assertEquals(held, frames());
        Image screen = Image.createImage(240, 320);
        // Painting into a 240 x 320 image shows a white centre from the rotation image and black
        // in the corner.
        Phone.canvas.paint(screen.getGraphics());
        assertEquals("rotation image", 0xFFFFFFFF, Phone.rgb(screen, 120, 160));
        assertEquals("black around it", 0xFF000000, Phone.rgb(screen, 5, 5));

        // Back at 240 x 320, frames are counted again.
        Phone.canvas.sizeChanged(240, 320);
        Thread.sleep(300);
        assertTrue(frames() > held);
    }
}
