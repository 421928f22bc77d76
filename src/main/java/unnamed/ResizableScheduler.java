/*
 * Forwards the ExecutorService and ScheduledExecutorService calls to a ScheduledThreadPoolExecutor
 * held in a field. resizePool installs a fresh executor only after the current one has shut down,
 * and sets the core thread count from a Workload. Each executor is built with the shared
 * THREAD_FACTORY, a zero keep-alive and a RejectedTaskHandler. Blocking calls take the lock just
 * long enough to read the field, while submissions and state queries run under it. close shuts
 * down and waits, and moves to shutdownNow if it is interrupted.
 */
package unnamed;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Delegates to a ScheduledThreadPoolExecutor that resizePool can replace after shutdown. Every
 * call reads the executor under lock, so no call sees it while it is being swapped.
 */
public final class ResizableScheduler implements Executor, ScheduledExecutorService, AutoCloseable {
    /**
     * Shared by the first executor and every replacement, so all worker threads come from one
     * factory.
     */
    public static final PriorityThreadFactory THREAD_FACTORY = new PriorityThreadFactory(1);
    /**
     * Written only under lock, in resizePool.
     */
    public ScheduledThreadPoolExecutor executor;
    public final Object lock;

    public ResizableScheduler() {
        this.lock = new Object();
        // Starts with one core thread until resizePool sets a size from a workload.
        ScheduledThreadPoolExecutor scheduledThreadPoolExecutor = new ScheduledThreadPoolExecutor(1, THREAD_FACTORY);
        // With zero keep-alive, threads above the core size end as soon as they go idle, so
        // shrinking the core size releases threads promptly.
        scheduledThreadPoolExecutor.setKeepAliveTime(0L, TimeUnit.MILLISECONDS);
        scheduledThreadPoolExecutor.setRejectedExecutionHandler(new RejectedTaskHandler());
        this.executor = scheduledThreadPoolExecutor;
    }

    @Override // java.util.concurrent.ExecutorService
    public boolean awaitTermination(long timeout, TimeUnit timeUnit) throws InterruptedException {
        boolean zAwaitTermination;
        ScheduledThreadPoolExecutor scheduledThreadPoolExecutor;
        synchronized (this.lock) {
            scheduledThreadPoolExecutor = this.executor;
        }
        zAwaitTermination = scheduledThreadPoolExecutor.awaitTermination(timeout, timeUnit);
        return zAwaitTermination;
    }

    // Recreates the executor if it was shut down, then sizes its core pool to the workload.
    public final void resizePool(Workload workload) {
        ThreadPoolExecutor scheduledThreadPoolExecutor;
        synchronized (this.lock) {
            // A live executor is kept with its queued and scheduled tasks; it is only replaced
            // once shut down, and tasks already on the old one stay there.
            if (this.executor.isShutdown()) {
                ScheduledThreadPoolExecutor replacement = new ScheduledThreadPoolExecutor(1, THREAD_FACTORY);
                replacement.setKeepAliveTime(0L, TimeUnit.MILLISECONDS);
                replacement.setRejectedExecutionHandler(new RejectedTaskHandler());
                this.executor = replacement;
            }
            scheduledThreadPoolExecutor = this.executor;
        }
        // Called outside the lock. An empty workload still gets 1 core thread, and 3 entries give
        // 3.
        scheduledThreadPoolExecutor.setCorePoolSize(Math.max(1, workload.entries().size()));
    }

    @Override // java.lang.AutoCloseable
    public void close() {
        if ((Object) this == ForkJoinPool.commonPool()) {
            return;
        }
        // Returns at once if already terminated, so shutdown is not called again.
        boolean terminated = isTerminated();
        if (terminated) {
            return;
        }
        shutdown();
        boolean interrupted = false;
        // Waits in one-day slices until the executor terminates.
        while (!terminated) {
            try {
                terminated = awaitTermination(1L, TimeUnit.DAYS);
            } catch (InterruptedException e) {
                // Only the first interrupt escalates to shutdownNow, which drops queued tasks and
                // interrupts running ones; later interrupts just keep the wait going.
                if (!interrupted) {
                    shutdownNow();
                    interrupted = true;
                }
            }
        }
        if (interrupted) {
            // Restores the interrupt status that the catch cleared, so the caller can still see
            // it.
            Thread.currentThread().interrupt();
        }
    }

    @Override // java.util.concurrent.Executor
    public void execute(Runnable runnable) {
        synchronized (this.lock) {
            // Runs under the lock, so the task reaches the executor that is current right now; if
            // it is rejected, RejectedTaskHandler also runs while the lock is held.
            this.executor.execute(runnable);
        }
    }

    @Override // java.util.concurrent.ExecutorService
    public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> collection) throws InterruptedException {
        List<Future<T>> listInvokeAll;
        // Holds lock only to read the executor, so a task may call back into this scheduler.
        ScheduledThreadPoolExecutor scheduledThreadPoolExecutor;
        synchronized (this.lock) {
            scheduledThreadPoolExecutor = this.executor;
        }
        listInvokeAll = scheduledThreadPoolExecutor.invokeAll(collection);
        return listInvokeAll;
    }

    @Override // java.util.concurrent.ExecutorService
    public <T> T invokeAny(Collection<? extends Callable<T>> collection) throws InterruptedException, ExecutionException {
        T t;
        ScheduledThreadPoolExecutor scheduledThreadPoolExecutor;
        synchronized (this.lock) {
            scheduledThreadPoolExecutor = this.executor;
        }
        t = (T) scheduledThreadPoolExecutor.invokeAny(collection);
        return t;
    }

    @Override // java.util.concurrent.ExecutorService
    public boolean isShutdown() {
        boolean zIsShutdown;
        synchronized (this.lock) {
            // Reports on the current executor, so after resizePool replaces a shut-down executor
            // this returns false again.
            zIsShutdown = this.executor.isShutdown();
        }
        return zIsShutdown;
    }

    @Override // java.util.concurrent.ExecutorService
    public boolean isTerminated() {
        boolean zIsTerminated;
        synchronized (this.lock) {
            zIsTerminated = this.executor.isTerminated();
        }
        return zIsTerminated;
    }

    @Override // java.util.concurrent.ScheduledExecutorService
    public ScheduledFuture<?> schedule(Runnable runnable, long delay, TimeUnit timeUnit) {
        ScheduledFuture<?> scheduledFutureSchedule;
        synchronized (this.lock) {
            scheduledFutureSchedule = this.executor.schedule(runnable, delay, timeUnit);
        }
        return scheduledFutureSchedule;
    }

    @Override // java.util.concurrent.ScheduledExecutorService
    public ScheduledFuture<?> scheduleAtFixedRate(Runnable runnable, long initialDelay, long period, TimeUnit timeUnit) {
        ScheduledFuture<?> scheduledFutureScheduleAtFixedRate;
        synchronized (this.lock) {
            scheduledFutureScheduleAtFixedRate = this.executor.scheduleAtFixedRate(runnable, initialDelay, period, timeUnit);
        }
        return scheduledFutureScheduleAtFixedRate;
    }

    @Override // java.util.concurrent.ScheduledExecutorService
    public ScheduledFuture<?> scheduleWithFixedDelay(Runnable runnable, long initialDelay, long delay, TimeUnit timeUnit) {
        ScheduledFuture<?> scheduledFutureScheduleWithFixedDelay;
        synchronized (this.lock) {
            scheduledFutureScheduleWithFixedDelay = this.executor.scheduleWithFixedDelay(runnable, initialDelay, delay, timeUnit);
        }
        return scheduledFutureScheduleWithFixedDelay;
    }

    @Override // java.util.concurrent.ExecutorService
    public void shutdown() {
        synchronized (this.lock) {
            this.executor.shutdown();
        }
    }

    @Override // java.util.concurrent.ExecutorService
    public List<Runnable> shutdownNow() {
        List<Runnable> listShutdownNow;
        synchronized (this.lock) {
            listShutdownNow = this.executor.shutdownNow();
        }
        return listShutdownNow;
    }

    @Override // java.util.concurrent.ExecutorService
    public <T> Future<T> submit(Callable<T> callable) {
        Future<T> futureSubmit;
        synchronized (this.lock) {
            futureSubmit = this.executor.submit(callable);
        }
        return futureSubmit;
    }

    @Override // java.util.concurrent.ExecutorService
    public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> collection, long timeout, TimeUnit timeUnit) throws InterruptedException {
        List<Future<T>> listInvokeAll;
        ScheduledThreadPoolExecutor scheduledThreadPoolExecutor;
        synchronized (this.lock) {
            scheduledThreadPoolExecutor = this.executor;
        }
        listInvokeAll = scheduledThreadPoolExecutor.invokeAll(collection, timeout, timeUnit);
        return listInvokeAll;
    }

    @Override // java.util.concurrent.ExecutorService
    public <T> T invokeAny(Collection<? extends Callable<T>> collection, long timeout, TimeUnit timeUnit) throws InterruptedException, ExecutionException, TimeoutException {
        T t;
        ScheduledThreadPoolExecutor scheduledThreadPoolExecutor;
        synchronized (this.lock) {
            scheduledThreadPoolExecutor = this.executor;
        }
        t = (T) scheduledThreadPoolExecutor.invokeAny(collection, timeout, timeUnit);
        return t;
    }

    @Override // java.util.concurrent.ScheduledExecutorService
    public <V> ScheduledFuture<V> schedule(Callable<V> callable, long delay, TimeUnit timeUnit) {
        ScheduledFuture<V> scheduledFutureSchedule;
        synchronized (this.lock) {
            scheduledFutureSchedule = this.executor.schedule(callable, delay, timeUnit);
        }
        return scheduledFutureSchedule;
    }

    @Override // java.util.concurrent.ExecutorService
    public <T> Future<T> submit(Runnable runnable, T result) {
        Future<T> futureSubmit;
        synchronized (this.lock) {
            futureSubmit = this.executor.submit(runnable, result);
        }
        return futureSubmit;
    }

    @Override // java.util.concurrent.ExecutorService
    public Future<?> submit(Runnable runnable) {
        Future<?> futureSubmit;
        synchronized (this.lock) {
            futureSubmit = this.executor.submit(runnable);
        }
        return futureSubmit;
    }
}
