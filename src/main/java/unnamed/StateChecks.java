package unnamed;

public final class StateChecks {
    // Throws IllegalStateException with the message unless valid.
    public static void check(String message, boolean valid) {
        if (!valid) {
            ContextGuard.fail(message);
        }
    }
}
