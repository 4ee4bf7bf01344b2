import javax.microedition.lcdui.Canvas;

public final class KeyInput {
    KeyInput(Canvas canvas) {
        gameAction = 9999;
        anyKeyDown = false;
        lastKey = 0;
        // -6 and -7 are the left and right soft-key codes. They skip getGameAction in keyPressed
        // and keyReleased.
        leftSoftCode = -6;
        rightSoftCode = -7;
        // The number keys 5, 4, 6, 8 and 2 act as fire, left, right, down and up.
        fireCode = Canvas.KEY_NUM5;
        leftCode = Canvas.KEY_NUM4;
        rightCode = Canvas.KEY_NUM6;
        downCode = Canvas.KEY_NUM8;
        upCode = Canvas.KEY_NUM2;
        this.canvas = canvas;
    }

    /**
     * Refreshes the held flags from the last key. While a modal dialog is showing, only the
     * soft-key flags change.
     */
    private static void updateHeld(int n) {
        leftSoftKey = anyKeyDown && leftSoftCode == n;
        rightSoftKey = anyKeyDown && rightSoftCode == n;
        if (Display2.modal) {
            return;
        }
        fireKey = anyKeyDown && (n == fireCode || gameAction == Canvas.FIRE);
        // Bits of heldMask: 1 is left, 2 is right, 4 is down, 8 is up.
        leftKey = (heldMask & 1) != 0;
        rightKey = (heldMask & 2) != 0;
        upKey = (heldMask & 8) != 0;
        downKey = (heldMask & 4) != 0;
    }

    public final void keyPressed(int n) {
        anyKeyDown = true;
        lastKey = n;
        // 9999 means no game action.
        gameAction = 9999;
        if (lastKey != leftSoftCode && lastKey != rightSoftCode) {
            gameAction = this.canvas.getGameAction(lastKey);
        }
        if (n == upCode || gameAction == Canvas.UP) {
            heldMask |= 8;
        }
        if (n == leftCode || gameAction == Canvas.LEFT) {
            heldMask |= 1;
        }
        if (n == rightCode || gameAction == Canvas.RIGHT) {
            heldMask |= 2;
        }
        if (n == downCode || gameAction == Canvas.DOWN) {
            heldMask |= 4;
        }
        KeyInput.updateHeld(n);
    }

    public final void keyReleased(int n) {
        gameAction = 9999;
        if (leftSoftCode != n && rightSoftCode != n) {
            gameAction = this.canvas.getGameAction(n);
        }
        if (n == upCode || gameAction == Canvas.UP) {
            // Each mask clears one bit: -9 clears 8, -2 clears 1, -3 clears 2 and -5 clears 4.
            heldMask &= -9;
        } else if (n == leftCode || gameAction == Canvas.LEFT) {
            heldMask &= -2;
        } else if (n == rightCode || gameAction == Canvas.RIGHT) {
            heldMask &= -3;
        } else if (n == downCode || gameAction == Canvas.DOWN) {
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
    static boolean leftSoftKey;
    static boolean rightSoftKey;
    static boolean fireKey;
    static boolean leftKey;
    static boolean rightKey;
    static boolean upKey;
    static boolean downKey;
    private static int leftSoftCode;
    private static int rightSoftCode;
    private static int leftCode;
    private static int rightCode;
    private static int downCode;
    private static int upCode;
    private static int fireCode;
    private static int heldMask = 0;

}
