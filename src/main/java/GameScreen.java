/*
 * Defines what every screen must provide: per-frame update with a timestamp, rendering onto a
 * Graphics, start and stop, and pointer and key input handlers.
 */
import javax.microedition.lcdui.Graphics;

public interface GameScreen
{
    public abstract void update(long now);
    public abstract void render(Graphics g);

    public abstract void start();

    public abstract void pointerPressed(int x, int y);
    public abstract void pointerReleased(int x, int y);

    public abstract void keyPressed(int key);

    public abstract void stop();
}
