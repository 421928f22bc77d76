package unnamed;

import java.util.Collection;

/**
 * What a ResizableScheduler serves; its entry count sizes the pool.
 */
public interface Workload {
    Collection<?> entries();
}
