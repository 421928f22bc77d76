package unnamed;

/**
 * A task waiting in a TaskQueue until the slot time it waits on is released.
 */
public final class Task {
    public final long time;

    public Task(long time) {
        this.time = time;
    }
}
