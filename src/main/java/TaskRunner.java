/**
 * A class representing a long-running task.
 */
class TaskRunner implements Runnable {

    protected final GameMidlet app;
    private Listener listener;

    /**
     * Creates an instance for the specified application.
     * @param app midlet that is running the task
     */
    public TaskRunner(final GameMidlet app) {
        this.app = app;
    }

    /**
     * An exception from onStart, execute or onDone goes to onFailure; with no listener it is
     * swallowed, and errors are not caught.
     */
    public final void run() {
        try {
            if (listener != null) {
                listener.onStart();
            }
            execute();
            if (listener != null) {
                listener.onDone();
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.onFailure(e);
            }
        }
    }

    /**
     * Performs the task.
     * @throws Exception if an error occurs
     */
    protected void execute() throws Exception {
    }

    /**
     * Specifies the listener for the task.
     * @param listener event listener
     */
    public final void setListener(final Listener listener) {
        // Must be set before run() starts; a null listener gets no callbacks.
        this.listener = listener;
    }

}
