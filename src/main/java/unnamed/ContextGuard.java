package unnamed;

/**
 * Fails a required-value or state check with an IllegalStateException carrying the message.
 */
public abstract class ContextGuard {
    public static void fail(String message) {
        throw new IllegalStateException(message);
    }
}
