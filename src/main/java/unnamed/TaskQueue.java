package unnamed;

import java.util.ArrayList;

/**
 * Hands out slot times and holds tasks until the slot time they wait on is released.
 */
public final class TaskQueue implements QueueItem {
    public long now; // time the next allocated slot takes
    public long currentTime = Long.MAX_VALUE; // earliest time a slot has taken
    public final ArrayList<Task> waiting = new ArrayList<>();

    // Lets go, in queue order, the waiting tasks whose time is at or before the released one.
    public Task[] release(long time) {
        ArrayList<Task> released = new ArrayList<>();
        waiting.removeIf(task -> task.time <= time && released.add(task));
        return released.toArray(new Task[0]);
    }
}
