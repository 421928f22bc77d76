package unnamed;

import java.util.concurrent.ExecutorService;

// One fetch of an image request, run on the executor with the task runner.
public final class FetchStep {
    public final ExecutorService executor;
    public final TaskRunner taskRunner;
    public final FetchInput input;
    public final boolean flag;
    public final FetchConfig config;

    public FetchStep(ExecutorService executor, TaskRunner taskRunner, FetchInput input, boolean flag, FetchConfig config) {
        this.executor = executor;
        this.taskRunner = taskRunner;
        this.input = input;
        this.flag = flag;
        this.config = config;
    }
}
