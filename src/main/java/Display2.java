/*
 * Game canvas that runs a frame loop on its own thread. Each frame, while this canvas is the shown
 * displayable, the loop calls update on the current scene, and paint draws that scene. Key and
 * pointer events go to a KeyInput and to the current scene. These events are dropped while a width
 * change is flagged, and paint then shows a centred rotation image instead. Most state is static
 * and shared between the loop thread and the event callbacks. The constructor starts the thread
 * before it sets the input, first scene and ready flag, so the loop checks for a null scene and
 * the key handlers check ready.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

final class Display2 extends GameCanvas implements Runnable {
    private static boolean resizing = false;
    private static int targetFps = 60;
    /**
     * Integer division: 1000 / 60 gives 16 ms per frame.
     */
    private static int frameDelayMs = 1000 / targetFps;
    private static long lastFrameTime = 0L;
    private static long elapsedMs = 0L;
    /**
     * sleepSlack is one frame's spare time, and sleepBudget is the running sum the loop sleeps
     * for, clamped at zero.
     */
    private static long sleepSlack;
    private static long sleepBudget;
    static String lastMessage = "";
    static boolean ready = false;
    private static boolean justShown = false;
    private static Thread loopThread;
    private static Display2 instance;
    static GameScreen currentScene;
    static SpinnerScreen menuScene;
    static SpinScreen pauseScene;
    static boolean modal;
    static int screenWidth;
    static int screenHeight;
    private static KeyInput input;
    private long frameCount;
    static int offsetX = 0;
    static int offsetY = 0;
    /**
     * Frames left in the window that opens on the first key press after showNotify; run counts it
     * down.
     */
    private int inputCooldown;

    public Display2() {
        super(false);
        super.setFullScreenMode(true);
        instance = this;
        loopThread = new Thread(this);
        loopThread.start();
        input = new KeyInput(this);
        currentScene = new LanguageScreen(this);
        ready = true;
    }

    public final void run() {
        // Runs while this thread is still the registered loop thread; when another displayable is
        // current, the frame body is skipped.
        while (loopThread == Thread.currentThread()) {
            if (Display.getDisplay(GameMidlet.instance).getCurrent() == this) {
                // The first frame measures against 0, so elapsed is the whole clock value and the
                // budget clamps to zero. After that, 10 ms elapsed gives slack 16 - 10 = 6 added
                // to the budget, while 20 ms gives -4 taken from it.
                elapsedMs = System.currentTimeMillis() - lastFrameTime;
                lastFrameTime = System.currentTimeMillis();
                sleepSlack = frameDelayMs - elapsedMs;
                sleepBudget += sleepSlack;
                if (sleepBudget < 0L) {
                    sleepBudget = 0L;
                }
                try {
                    Thread.sleep(sleepBudget);
                } catch (Throwable ignored) {
                }
                // During the cooldown, each frame with channel 0 silent restarts it when the menu
                // or pause scene is current. Once channel 0 is playing, the cooldown ends at once.
                if (inputCooldown > 0) {
                    inputCooldown--;
                    if (!GameMidlet.sound.isPlaying(0)) {
                        if (currentScene == menuScene || currentScene == pauseScene) {
                            GameMidlet.sound.play(0, -1);
                        }
                        justShown = false;
                    } else {
                        inputCooldown = 0;
                    }
                }
                // While a resize is flagged, scenes are not updated and the frame counter holds;
                // the repaint draws the rotation image from paint.
                if (!resizing) {
                    if (currentScene != null) {
                        currentScene.update((long) (int) elapsedMs);
                    }
                    frameCount += 1L;
                } else {
                    instance.repaint();
                }
                Thread.yield();
            }
        }
    }

    public final void paint(Graphics graphics) {
        if (resizing) {
            int width = getWidth();
            int height = getHeight();
            graphics.setColor(0);
            graphics.fillRect(0, 0, width, height);
            if (UiLayout.rotImage != null) {
                // Subtraction binds before the shift, so width 240 and image width 100 give x =
                // (240 - 100) >> 1 = 70.
                graphics.drawImage(UiLayout.rotImage, width - UiLayout.rotWidth >> 1, height - UiLayout.rotHeight >> 1, 0);
            }
        } else if (currentScene != null) {
            currentScene.render(graphics);
        }
    }

    protected final void keyPressed(int keyCode) {
        if (!ready) {
            return;
        }
        if (resizing) {
            return;
        }
        // The first key after the canvas reappears opens a 50-frame cooldown that run handles.
        if (justShown) {
            inputCooldown = 50;
            justShown = false;
        }
        input.keyPressed(keyCode);
        if (currentScene != null) {
            currentScene.start();
        }
    }

    protected final void keyReleased(int keyCode) {
        if (!ready) {
            return;
        }
        if (resizing) {
            return;
        }
        input.keyReleased(keyCode);
    }

    protected final void pointerDragged(int x, int y) {
        if (resizing) {
            return;
        }
        if (currentScene != null) {
            currentScene.keyPressed(y);
        }
    }

    protected final void pointerPressed(int x, int y) {
        if (resizing) {
            return;
        }
        if (currentScene != null) {
            currentScene.pointerPressed(x, y);
        }
    }

    protected final void pointerReleased(int x, int y) {
        if (resizing) {
            return;
        }
        if (currentScene != null) {
            currentScene.pointerReleased(x, y);
        }
    }

    protected final void showNotify() {
        justShown = true;
    }

    protected final void hideNotify() {
        // Any failure here, such as a null scene, is swallowed.
        try {
            GameMidlet.sound.stopAll();
            currentScene.stop();
        } catch (Exception ignored) {
        }
    }

    protected final void sizeChanged(int width, int height) {
        // Ignored until DisplaySize.WIDTH is nonzero. After that, any other width flags a resize,
        // and a return to that width clears the flag.
        if (DisplaySize.WIDTH == 0) {
            return;
        }
        if (width != DisplaySize.WIDTH) {
            resizing = true;
        } else {
            resizing = false;
        }
    }
}
