/*
 * Drives the portal menu, help, login and logout through GameMidlet, against a sign-in server
 * process that is started once for the class and destroyed after it. Before each test,
 * WRAPPER.exit puts the current portal menu on screen. The tests that sign in call logout first,
 * because the MIDlet, its RMS and the server's state carry over from one test to the next.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class PortalTest {

    @BeforeClass
    public static void start() throws Exception {
        Phone.startWithServer();
    }

    @AfterClass
    public static void stop() {
        Phone.stopServer();
    }

    @Before
    public void showMenu() {
        WRAPPER.exit(Phone.midlet);
        Phone.waitFor(() -> Phone.current() == Phone.midlet.menu);
    }

    private static void press(final MenuCanvas canvas, final int keyCode) {
        // Only keyPressed is sent; the menu acts on the press alone.
        canvas.keyPressed(keyCode);
    }

    private static Form login(final String name, final String password) {
        Phone.midlet.runCommand(Phone.midlet.items[1]);
        Phone.waitFor(() -> Phone.current() instanceof Form);
        final Form form = (Form) Phone.current();
        ((TextField) form.get(0)).setString(name);
        ((TextField) form.get(1)).setString(password);
        // Calls commandAction directly, as the OK command would. The sign-in then finishes on its
        // own thread, so callers wait for its effect.
        Phone.midlet.commandAction(Phone.midlet.ok, form);
        return form;
    }

    private static void logout() {
        // Five entries means the logout entry is at index 4; with four entries nobody is signed
        // in.
        if (Phone.midlet.items.length == 5) {
            Phone.midlet.runCommand(Phone.midlet.items[4]);
        }
        Phone.waitFor(() -> Phone.current() == Phone.midlet.menu);
    }

    @Test
    public void startsOnThePortalMenuAndStartShowsTheRunningGame() throws Exception {
        final String[] keys = new String[Phone.midlet.items.length];
        for (int i = 0; i < keys.length; ++i) {
            keys[i] = Phone.midlet.items[i].getKey();
        }
        // Only four entries, because nobody is signed in when the emulator starts with empty
        // in-memory RMS.
        assertArrayEquals(new String[] {"cmd:start", "cmd:login", "cmd:help", "cmd:exit"}, keys);
        assertSame(Phone.midlet.menu, Phone.current());

        Phone.midlet.runCommand(Phone.midlet.items[0]);
        Phone.waitFor(() -> Phone.current() instanceof GameScreen);
        final byte tick = GameScreen2.frameTick;
        // A changing frameTick shows that the game's own thread is running. The thread is then
        // stopped for later tests.
        Phone.waitFor(() -> GameScreen2.frameTick != tick);
        ((GameScreen) Phone.current()).stopThread();
    }

    @Test
    public void menuKeysMoveTheSelectionAndRunIt() {
        final MenuCanvas menu = Phone.midlet.menu;
        for (int i = 0; i < 4; ++i) {
            press(menu, menu.getKeyCode(Canvas.UP));
        }
        press(menu, menu.getKeyCode(Canvas.DOWN));
        press(menu, Canvas.KEY_NUM8);
        press(menu, Canvas.KEY_NUM2);
        // The key sequence must end on the Login entry, as the form title checked below shows.
        press(menu, menu.getKeyCode(Canvas.FIRE));
        Phone.waitFor(() -> Phone.current() instanceof Form);
        assertEquals("Login", Phone.current().getTitle());
        Phone.midlet.commandAction(Phone.midlet.back, Phone.current());
        Phone.waitFor(() -> Phone.current() == menu);

        press(menu, menu.getKeyCode(Canvas.UP));
        // UP moves from Login to Start, and KEY_NUM5 runs the selection the way FIRE does.
        press(menu, Canvas.KEY_NUM5);
        Phone.waitFor(() -> Phone.current() instanceof GameScreen);
        ((GameScreen) Phone.current()).stopThread();
    }

    @Test
    public void helpShowsTheGameTextAndBackReturnsToTheMenu() {
        Phone.midlet.runCommand(Phone.midlet.items[2]);
        Phone.waitFor(() -> Phone.current() instanceof Form);
        final Form form = (Form) Phone.current();
        assertEquals("Help", form.getTitle());
        assertEquals(GameData.getString(7), ((StringItem) form.get(0)).getText());
        Phone.midlet.commandAction(Phone.midlet.back, form);
        Phone.waitFor(() -> Phone.current() == Phone.midlet.menu);
    }

    @Test
    public void loginStoresTheUserAndLogoutForgetsIt() {
        logout();
        login("ann", "secret");
        Phone.waitFor(() -> Phone.midlet.items.length == 5 && Phone.current() == Phone.midlet.menu);
        final String[] user = UserStore.getUserInfo();
        assertEquals("ann", user[0]);
        // The server issues the id and session; the test only requires them to be non-empty.
        assertFalse(user[1].isEmpty());
        assertFalse(user[2].isEmpty());
        assertEquals("cmd:logout", Phone.midlet.items[4].getKey());

        // runCommand runs the logout on this thread, so the store and the list have already
        // changed when the asserts below run.
        Phone.midlet.runCommand(Phone.midlet.items[4]);
        assertNull(UserStore.getUserInfo());
        assertEquals(4, Phone.midlet.items.length);
        Phone.waitFor(() -> Phone.current() == Phone.midlet.menu);
    }

    @Test
    public void loginRefusesAnEmptyFieldAndAWrongPassword() {
        logout();
        // An empty name gets an alert with this message and leaves nothing stored.
        login("", "secret");
        Phone.waitFor(() -> Phone.current() instanceof Alert);
        assertEquals("Enter a name and a password", ((Alert) Phone.current()).getString());
        assertNull(UserStore.getUserInfo());

        // A name that signed in with one password is refused later with a different one, and the
        // menu stays at four entries.
        login("dora", "one");
        Phone.waitFor(() -> UserStore.getUserInfo() != null && Phone.midlet.items.length == 5);
        logout();
        login("dora", "two");
        Phone.waitFor(() -> Phone.current() instanceof Alert);
        assertEquals("Wrong password", ((Alert) Phone.current()).getString());
        assertNull(UserStore.getUserInfo());
        assertEquals(4, Phone.midlet.items.length);
    }

    @Test
    public void jadValuesParseWithTheirDefaults() {
        assertEquals(0xFF9905, GameMidlet.parseInt("FF9905", 1));
        assertEquals(0x0E283A, GameMidlet.parseInt(" 0e283a ", 1));
        assertEquals(1, GameMidlet.parseInt(null, 1));
        assertEquals(1, GameMidlet.parseInt("orange", 1));
        assertTrue(GameMidlet.parseBoolean("TRUE", false));
        assertFalse(GameMidlet.parseBoolean("false", true));
        assertTrue(GameMidlet.parseBoolean(null, true));
        assertFalse(GameMidlet.parseBoolean("yes", false));
        assertTrue(GameMidlet.parseBoolean("yes", true));
    }

    @Test
    public void menuScrollsToEntriesPastTheScreenEnd() {
        final MenuCommand[] items = new MenuCommand[12];
        for (int i = 0; i < items.length; ++i) {
            items[i] = new MenuCommand(null, Command.SCREEN, i, "cmd:help", "", "Entry " + i);
        }
        final MenuCanvas menu = new MenuCanvas(Phone.midlet, items);
        // Twenty-four presses, twice the entry count. FIRE afterwards opens "Entry 11", so the
        // selection stops on the last entry rather than wrapping.
        for (int i = 0; i < 2 * items.length; ++i) {
            press(menu, menu.getKeyCode(Canvas.DOWN));
        }
        final Image screen = Image.createImage(176, 208);
        menu.paint(screen.getGraphics());
        final int[] column = new int[208];
        // Reads the one-pixel column at x = 2 across all 208 rows, with a scan length of 1.
        screen.getRGB(column, 0, 1, 2, 0, 1, 208);
        boolean selectedShown = false;
        for (int y = 0; y < column.length; ++y) {
            // The mask drops alpha. A pixel of 0x0E283A in that column counts as the selected
            // entry being drawn on screen.
            selectedShown |= (column[y] & 0xFFFFFF) == 0x0E283A;
        }
        assertTrue(selectedShown);
        press(menu, menu.getKeyCode(Canvas.FIRE));
        Phone.waitFor(() -> Phone.current() instanceof Form);
        // Every entry has the key cmd:help, so FIRE opens a help form titled with the entry's
        // label.
        assertEquals("Entry 11", Phone.current().getTitle());
        Phone.midlet.commandAction(Phone.midlet.back, Phone.current());
    }

    @Test
    public void userStoreKeepsTheUserInRms() {
        // A round trip through RMS: three strings are written and read back, then null deletes the
        // store, so getUserInfo returns null.
        UserStore.setUserInfo(new String[] {"eve", "7", "c0ffee"});
        assertArrayEquals(new String[] {"eve", "7", "c0ffee"}, UserStore.getUserInfo());
        UserStore.setUserInfo(null);
        assertNull(UserStore.getUserInfo());
    }
}
