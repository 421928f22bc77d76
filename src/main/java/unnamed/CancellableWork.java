package unnamed;

/**
 * Work that can be cancelled with a reason.
 */
public interface CancellableWork {
    void cancel(String reason);
}
