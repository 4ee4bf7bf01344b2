import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMidlet
extends MIDlet
{
    /**
     * Set in the constructor, before startApp, so static code can reach the MIDlet for Display
     * lookups and for exitGame.
     */
    public static GameMidlet instance = null;
    private static Display2 gameCanvas = null;
    public static TextResources texts = null;

    private final static String musicFiles[] = {"/menu.mid", "/game.mid"};
    private final static byte[] soundTypes = {0, 0};
    private final static byte[] soundVolumes = {4, 0};
    public static SoundManager sound = null;


    public GameMidlet()
    {
        instance = this;
        texts = new TextResources();

        // Music settings are initialised before the SoundManager is built and the two tracks are
        // loaded.
        MusicSetting.load();
        sound = new SoundManager(1);
        sound.load(musicFiles, soundTypes, soundVolumes);
    }

    public void startApp()
    {
        // The Display is got before the canvas starts its loop thread, which asks for it too: two
        // first calls at once could each make a Display, and the canvas would never show.
        Display display = Display.getDisplay(instance);
        if(gameCanvas == null)
        {
            gameCanvas = new Display2();
        }

        // Reuses the canvas built on the first start, so a resume after pauseApp shows the same
        // screen.
        display.setCurrent(gameCanvas);
    }

    public void pauseApp()
    {
        try
        {
            // Any failure while stopping the current screen is swallowed so that pausing itself
            // never throws.
            Display2.currentScene.stop();
        }
        catch (Exception ex)
        {
        }
    }

    public void destroyApp(boolean unconditional)
    {
        sound.stopAll();
        sound.setEnabled(false);
    }

    static void exitGame()
    {
        // Sound is shut down first, and only then is the application manager told the MIDlet is
        // gone.
        instance.destroyApp(true);
        instance.notifyDestroyed();
    }
}
