package unnamed;

/**
 * What QueueAction slots are taken from.
 */
public interface QueueItem {
}
