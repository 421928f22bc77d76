package unnamed;

/**
 * The result EmptyCallbacks.onResult is given; its producer decides what it holds.
 */
public interface CallbackResult {
}
