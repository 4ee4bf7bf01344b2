/**
 * Writes a message line to standard output, with no level or formatting.
 */
public final class Log {
    public static void log(String message) {
        System.out.println(message);
    }
}
