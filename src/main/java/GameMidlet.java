/*
 * Shows a portal menu of MenuCommand entries on a MenuCanvas and runs the chosen one: Start shows
 * the one GameScreen and starts its thread, Login and Help show forms, Logout forgets the stored
 * user, and Exit ends the MIDlet. The items array and the menu built from it are the shared state.
 * showItems replaces both, addCommand grows the list by one entry and the logout case shrinks it,
 * so the logout entry is present only while UserStore holds a user. The login form's OK runs a
 * LoginTask on its own thread, with a callback chain that receives the logout entry. Static
 * helpers parse JAD text values and close connections and streams without throwing.
 */
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: the portal menu, and the game it starts.
 */
public class GameMidlet extends MIDlet implements CommandListener {

    /**
     * Stays null until the first startApp, which uses that to run its setup only once, since MIDP
     * may call startApp again after pauseApp.
     */
    public Display display;
    MenuCanvas menu;

    /**
     * Tests address entries by position: 0 Start, 1 Login, 2 Help, 3 Exit, and 4 Logout while a
     * user is signed in. The Help entry carries GameData.getString(7), which the help form shows
     * through getDetail under the label Help.
     */
    MenuCommand[] items = {
        new MenuCommand("cmd:start", "Start", Command.SCREEN, 1),
        new MenuCommand("cmd:login", "Login", Command.SCREEN, 2),
        new MenuCommand(null, Command.HELP, 3, "cmd:help", GameData.getString(7), "Help"),
        new MenuCommand("cmd:exit", "Exit", Command.EXIT, 4)
    };
    /**
     * One shared instance: addCommand and the logout case find it by reference, so signing in
     * twice never adds it twice.
     */
    private final MenuCommand logout = new MenuCommand("cmd:logout", "Logout", Command.SCREEN, 5);
    final Command back = new Command("Back", Command.BACK, 1);
    final Command ok = new Command("OK", Command.OK, 1);
    /**
     * Created on the first Start and reused afterwards, so going back to the portal and starting
     * again shows the same game.
     */
    private GameScreen game;
    /**
     * Replaced each time the login form is built. commandAction reads these fields on OK, so OK
     * only has a meaning after a login form has been shown.
     */
    private TextField nameField;
    private TextField passwordField;

    protected void startApp() {
        if (display == null) {
            display = Display.getDisplay(this);
            showItems(items);
            // A user kept in RMS from an earlier run gives the menu its fifth entry at launch.
            if (UserStore.getUserInfo() != null) {
                addCommand(logout);
            }
        }
    }

    protected void pauseApp() {
    }

    protected void destroyApp(final boolean unconditional) {
    }

    public final MIDlet getMidlet() {
        return this;
    }

    /**
     * Parses a hexadecimal number, such as a colour.
     * @param value text to parse, may be <tt>null</tt>
     * @param defaultValue value returned if the text is missing or not a number
     * @return the parsed number
     */
    public static int parseInt(final String value, final int defaultValue) {
        try {
            // Trims the text, then reads it in base 16 in either letter case, so " 0e283a " gives
            // 0x0E283A. A null value fails in trim and text such as "orange" fails in parseInt,
            // and both fall back to the default.
            return Integer.parseInt(value.trim(), 16);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Parses <tt>true</tt> or <tt>false</tt>.
     * @param value text to parse, may be <tt>null</tt>
     * @param defaultValue value returned if the text is missing or neither
     * @return the parsed flag
     */
    public static boolean parseBoolean(final String value, final boolean defaultValue) {
        final String s = (value == null)? null : value.trim().toLowerCase();
        // With default false, only "true" in any case gives true. With default true, only "false"
        // gives false. So "yes" or null follow the default.
        return "true".equals(s) || (defaultValue && !"false".equals(s));
    }

    public static void closeQuietly(final Connection connection) {
        // A null connection is skipped and any failure of close is dropped, so a finally block
        // that calls this cannot replace an exception already on its way out.
        try {
            if (connection != null) {
                connection.close();
            }
        } catch (Exception e) {
            // closing anyway
        }
    }

    public static void closeQuietly(final InputStream stream) {
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (Exception e) {
            // closing anyway
        }
    }

    public static void closeQuietly(final OutputStream stream) {
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (Exception e) {
            // closing anyway
        }
    }

    public void showWait() {
        display.setCurrent(new Form("Please wait..."));
    }

    public void hideWait() {
        // Returns to the current portal menu, not to the screen that was shown before showWait.
        display.setCurrent(menu);
    }

    public void showError(final Exception e) {
        // No listener is set, so dismissing this alert never reaches commandAction and the MIDlet
        // keeps running, unlike with showFatal.
        display.setCurrent(new Alert("Error", e.getMessage(), null, AlertType.ERROR));
    }

    /**
     * Shows the error, then ends the MIDlet.
     * @param e the error
     */
    public void showFatal(final Exception e) {
        final Alert alert = new Alert("Error", e.getMessage(), null, AlertType.ERROR);
        // FOREVER keeps the alert up until the user dismisses it. With this class as listener,
        // that dismissal arrives as DISMISS_COMMAND and commandAction ends the MIDlet.
        alert.setTimeout(Alert.FOREVER);
        alert.setCommandListener(this);
        display.setCurrent(alert);
    }

    /**
     * Adds the command to the menu as a new entry.
     * @param command the command to add
     */
    public void addCommand(final Command command) {
        // A command already in the list is ignored, which keeps repeated sign-ins from adding
        // duplicate entries. The argument must be a MenuCommand for the cast below to succeed.
        for (int i = 0; i < items.length; ++i) {
            if (items[i] == command) {
                return;
            }
        }
        final MenuCommand[] added = new MenuCommand[items.length + 1];
        System.arraycopy(items, 0, added, 0, items.length);
        added[items.length] = (MenuCommand) command;
        showItems(added);
    }

    /**
     * Runs the command selected in the menu.
     * @param item the selected command
     */
    public void runCommand(final MenuCommand item) {
        // Dispatch is by key string, so any MenuCommand with a known key works, including entries
        // built outside this class. An unknown key does nothing.
        final String key = item.getKey();
        if ("cmd:start".equals(key)) {
            if (game == null) {
                game = new GameScreen(this);
            }
            display.setCurrent(game);
            // The thread is started on every Start, including when the game was shown before.
            game.startThread();
        } else if ("cmd:login".equals(key)) {
            // Both fields accept at most 32 characters. The form takes its title from the entry's
            // label, so the tests see "Login".
            nameField = new TextField("Name", null, 32, TextField.ANY);
            passwordField = new TextField("Password", null, 32, TextField.PASSWORD);
            final Form form = new Form(item.getLabel());
            form.append(nameField);
            form.append(passwordField);
            form.addCommand(ok);
            showForm(form);
        } else if ("cmd:help".equals(key)) {
            final Form form = new Form(item.getLabel());
            form.append(item.getDetail());
            showForm(form);
        } else if ("cmd:logout".equals(key)) {
            UserStore.setUserInfo(null);
            // addCommand keeps the logout entry in the list at most once, so this copy is exactly
            // one entry shorter: five entries become the first four.
            final MenuCommand[] kept = new MenuCommand[items.length - 1];
            for (int i = 0, j = 0; i < items.length; ++i) {
                if (items[i] != logout) {
                    kept[j++] = items[i];
                }
            }
            showItems(kept);
        } else if ("cmd:exit".equals(key)) {
            notifyDestroyed();
        }
    }

    public void commandAction(final Command c, final Displayable d) {
        // ok and back are compared by reference, so only these two Command instances trigger their
        // branches.
        if (c == ok) {
            // The sign-in runs off the event thread because it opens an HTTP connection. It takes
            // the text fields as they stand at the moment OK is chosen.
            final LoginTask task = new LoginTask(this, nameField.getString(), passwordField.getString());
            task.setListener(new ChainedCallback(this, new CommandCallback(this, logout)));
            new Thread(task).start();
        } else if (c == Alert.DISMISS_COMMAND) {
            notifyDestroyed();
        } else {
            display.setCurrent(menu);
        }
    }

    private void showForm(final Form form) {
        form.addCommand(back);
        form.setCommandListener(this);
        display.setCurrent(form);
    }

    private void showItems(final MenuCommand[] items) {
        // Sets the field, then builds a new MenuCanvas for the list and shows it at once,
        // replacing whatever screen is current.
        this.items = items;
        menu = new MenuCanvas(this, items);
        display.setCurrent(menu);
    }

}
