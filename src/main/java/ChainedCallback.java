/**
 * A listener that performs common action and chains to the next listener.
 */
final class ChainedCallback implements Listener {

    private final GameMidlet app;
    private final Listener next;

    /**
     * Creates an instance for the specified application.
     * @param app midlet which is executing the task
     * @param next next listener in the chain
     */
    public ChainedCallback(final GameMidlet app, final Listener next) {
        this.app = app;
        this.next = next;
    }

    public final void onDone() {
        app.hideWait();
        if (next != null) {
            next.onDone();
        }
    }

    /**
     * Hides the wait indicator first; with no next listener the failure is reported as fatal
     * rather than dropped.
     */
    public final void onFailure(final Exception e) {
        app.hideWait();
        if (next != null) {
            next.onFailure(e);
        } else {
            app.showFatal(e);
        }
    }

    public final void onStart() {
        app.showWait();
        if (next != null) {
            next.onStart();
        }
    }

}
