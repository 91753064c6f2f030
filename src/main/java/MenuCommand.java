/*
 * Extends the platform Command with a key, an optional name, an optional detail and an action.
 * Both public constructors leave the action null.
 */
import javax.microedition.lcdui.Command;

final class MenuCommand extends Command {

    private final String name;
    private final String detail;
    private final String key;
    private final Runnable action;

    public MenuCommand(final String name, final int type, final int priority,
                         final String key, final String detail, final String label) {
        this(name, type, priority, key, detail, label, null);
    }

    /**
     * This short form leaves name and detail null. Only key, label, type and priority are set.
     */
    public MenuCommand(final String key, final String label, final int type, final int priority) {
        this(null, type, priority, key, null, label, null);
    }

    private MenuCommand(final String name, final int type, final int priority,
                       final String key, final String detail, final String label,
                       final Runnable action) {
        super(label, type, priority);
        this.name = name;
        this.key = key;
        this.detail = detail;
        this.action = action;
    }

    public final String getName() {
        return name;
    }

    public final String getDetail() {
        return detail;
    }

    /**
     * MenuCanvas compares this key against fixed strings to choose each item's icon.
     */
    public final String getKey() {
        return key;
    }

    public final Runnable getAction() {
        return action;
    }

}
