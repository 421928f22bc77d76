package unnamed;

/**
 * A slot of a QueueItem: allocate takes it, free gives it back with the tasks that may go on.
 */
public abstract class QueueAction {
    public abstract boolean allocate(QueueItem holder);

    public abstract Task[] free(QueueItem holder);
}
