import javax.microedition.lcdui.Command;

/**
 * A listener that adds a command to the application once the task is done.
 */
final class CommandCallback implements Listener {

    private final GameMidlet app;
    private final Command command;

    /**
     * Creates an instance for the specified application.
     * @param app midlet which is running the task
     * @param command command to add
     */
    public CommandCallback(final GameMidlet app, final Command command) {
        this.app = app;
        this.command = command;
    }

    /**
     * The command is added only on success; a failure shows an error and adds nothing.
     */
    public final void onDone() {
        app.addCommand(command);
    }

    public final void onStart() {
    }

    public final void onFailure(final Exception e) {
        app.showError(e);
    }

}
