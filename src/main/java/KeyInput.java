import javax.microedition.lcdui.Canvas;

public final class KeyInput {
    KeyInput(Canvas canvas) {
        gameAction = 9999;
        anyKeyDown = false;
        lastKey = 0;
        // -6 and -7 are the left and right soft-key codes. They skip getGameAction in keyPressed
        // and keyReleased.
        leftCode = -6;
        rightCode = -7;
        String buf = "-6";
        String buf2 = "-7";
        leftCode = Integer.parseInt(buf);
        rightCode = Integer.parseInt(buf2);
        // Number-key codes for the keys: 53 fires, 52 is down, 54 is up, 56 is the clear bit and
        // 50 is the soft bit.
        fireTrigger = 53;
        downCode = 52;
        upCode = 54;
        fireCode = 56;
        softCode = 50;
        this.canvas = canvas;
    }

    /**
     * Refreshes the held flags from the last key. While a modal dialog is showing, only the left
     * and right flags change.
     */
    private static void updateHeld(int n) {
        leftKey = anyKeyDown && leftCode == n;
        rightKey = anyKeyDown && rightCode == n;
        if (Display2.modal) {
            return;
        }
        // gameAction 8 is Canvas.FIRE.
        fireKey = anyKeyDown && (n == fireTrigger || gameAction == 8);
        // Bits of heldMask: 1 is down, 2 is up, 4 is the clear key, 8 is the soft key.
        downKey = (heldMask & 1) != 0;
        upKey = (heldMask & 2) != 0;
        softKey = (heldMask & 8) != 0;
        clearKey = (heldMask & 4) != 0;
    }

    public final void keyPressed(int n) {
        anyKeyDown = true;
        lastKey = n;
        // 9999 means no game action.
        gameAction = 9999;
        if (lastKey != leftCode && lastKey != rightCode) {
            gameAction = this.canvas.getGameAction(lastKey);
        }
        if (n == softCode || gameAction == 1) {
            heldMask |= 8;
        }
        if (n == downCode || gameAction == 2) {
            heldMask |= 1;
        }
        if (n == upCode || gameAction == 5) {
            heldMask |= 2;
        }
        if (n == fireCode || gameAction == 6) {
            heldMask |= 4;
        }
        KeyInput.updateHeld(n);
    }

    public final void keyReleased(int n) {
        gameAction = 9999;
        if (leftCode != n && rightCode != n) {
            gameAction = this.canvas.getGameAction(n);
        }
        if (n == softCode || gameAction == 1) {
            // Each mask clears one bit: -9 clears 8, -2 clears 1, -3 clears 2 and -5 clears 4.
            heldMask &= -9;
        } else if (n == downCode || gameAction == 2) {
            heldMask &= -2;
        } else if (n == upCode || gameAction == 5) {
            heldMask &= -3;
        } else if (n == fireCode || gameAction == 6) {
            heldMask &= -5;
        }
        // Any release ends the key, so fire and the soft keys drop their flags too.
        anyKeyDown = false;
        KeyInput.updateHeld(n);
    }

    private Canvas canvas;
    static int gameAction = 9999;
    static boolean anyKeyDown = false;
    private static int lastKey = 0;
    static boolean leftKey;
    static boolean rightKey;
    static boolean fireKey;
    static boolean downKey;
    static boolean upKey;
    static boolean softKey;
    static boolean clearKey;
    private static int leftCode;
    private static int rightCode;
    private static int downCode;
    private static int upCode;
    private static int fireCode;
    private static int softCode;
    private static int fireTrigger;
    private static int heldMask = 0;

}
