/*
 * Tracks one pending slot for a TaskQueue, where a pendingTime of -1 marks the slot as free.
 * allocate claims it at the queue's now and never moves currentTime forward; free empties it and
 * passes the old time to release.
 */
package unnamed;

public final class PendingSlot extends QueueAction {
    public long pendingTime = -1L;
    public Task pendingTarget;

    @Override // unnamed.QueueAction
    public final boolean allocate(QueueItem holder) {
        TaskQueue taskQueue = (TaskQueue) holder;
        long j = this.pendingTime;
        // A slot that is already claimed is not claimed again; the caller sees false.
        if (j >= 0) {
            return false;
        }
        long now = taskQueue.now;
        // Only lowers currentTime: now 5 with currentTime 8 sets it to 5, while now 9 leaves it at
        // 8.
        if (now < taskQueue.currentTime) {
            taskQueue.currentTime = now;
        }
        this.pendingTime = now;
        return true;
    }

    @Override // unnamed.QueueAction
    public final Task[] free(QueueItem holder) {
        TaskQueue taskQueue = (TaskQueue) holder;
        long j = this.pendingTime;
        this.pendingTime = -1L;
        this.pendingTarget = null;
        // Passes the time read before the reset, which is -1 if the slot was never allocated.
        return taskQueue.release(j);
    }
}
