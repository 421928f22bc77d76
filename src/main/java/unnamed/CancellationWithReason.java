/*
 * A CancellationException carrying a WorkTask reference, held in a transient field so
 * serialization skips it.
 */
package unnamed;

import java.util.concurrent.CancellationException;

public final class CancellationWithReason extends CancellationException {
    public final transient CancellableWork work;

    public CancellationWithReason(String message, WorkTask work) {
        super(message);
        this.work = work;
    }
}
