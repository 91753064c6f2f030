/*
 * Tests the login path when the sign-in server cannot be reached. The emulated phone starts with a
 * server, the server is stopped, the login form is filled in and sent, and the test waits for an
 * Alert. No user info must be stored afterwards, and the menu must still have four items.
 */
import java.net.Socket;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class SignInDownTest {

    @Test
    public void loginWithNoServerShowsTheErrorAndStoresNothing() throws Exception {
        Phone.startWithServer();
        Phone.stopServer();
        // Polls until a connection to the port is refused, so the login cannot reach a server that
        // is still closing down.
        Phone.waitFor(() -> {
            try (Socket s = new Socket("localhost", Phone.port)) {
                return false;
            } catch (Exception e) {
                return true;
            }
        });
        Phone.midlet.runCommand(Phone.midlet.items[1]);
        Phone.waitFor(() -> Phone.current() instanceof Form);
        final Form form = (Form) Phone.current();
        ((TextField) form.get(0)).setString("ann");
        ((TextField) form.get(1)).setString("secret");
        Phone.midlet.commandAction(Phone.midlet.ok, form);
        Phone.waitFor(() -> Phone.current() instanceof Alert);
        assertNull(UserStore.getUserInfo());
        assertEquals(4, Phone.midlet.items.length);
    }
}
