package unnamed;

import java.util.concurrent.Executor;

// Supplies the executor that fetch steps run on.
public final class DefaultExecutorSource implements ExecutorSource {
    public final Executor executor;

    public DefaultExecutorSource(Executor executor) {
        this.executor = executor;
    }
}
