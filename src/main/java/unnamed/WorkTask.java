package unnamed;

/**
 * Work that keeps the cancellation it got.
 */
public final class WorkTask implements CancellableWork {
    public CancellationWithReason cancellation; // null until cancelled; the first reason stays

    @Override
    public void cancel(String reason) {
        if (cancellation == null) {
            cancellation = new CancellationWithReason(reason, this);
        }
    }
}
