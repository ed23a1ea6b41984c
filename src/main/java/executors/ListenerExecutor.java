package executors;

import java.util.concurrent.Executor;

/** Runs a task listener at once on the thread that completes the task. */
public final class ListenerExecutor implements Executor {
    @Override
    public void execute(Runnable command) {
        command.run();
    }
}
