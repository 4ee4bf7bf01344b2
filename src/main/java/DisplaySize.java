/**
 * Parses the canvas size string, written as width, an "x", then height, into the static WIDTH and
 * HEIGHT at class load; a value that fails to parse stays zero, as does any after it.
 */
public final class DisplaySize {
    public static int WIDTH;
    public static int HEIGHT;
    static {
        WIDTH = 0;
        HEIGHT = 0;
        String fullCanvasSize = "%display%";
        System.out.println(new StringBuffer().append("fullCanvasSize: ").append(fullCanvasSize).toString());
        try {
            WIDTH = Integer.valueOf(fullCanvasSize.substring(0, fullCanvasSize.indexOf("x"))).intValue();
            HEIGHT = Integer.valueOf(fullCanvasSize.substring(fullCanvasSize.indexOf("x") + 1)).intValue();
        }
        catch (Exception e) {
        }
    }

}
