package unnamed;

public final class ArgumentChecks {
    // Throws IllegalArgumentException(message) when the condition is false.
    public static void check(String message, boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException(message);
        }
    }
}
