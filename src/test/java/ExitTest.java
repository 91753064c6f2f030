/*
 * Checks that WRAPPER.exit returns from the game to the portal menu, that Start then shows the
 * same GameScreen again, and that the Exit entry at index 3 ends the MIDlet.
 */
import org.junit.Test;

import org.microemu.MIDletBridge;

import static org.junit.Assert.assertNotSame;

public class ExitTest {

    @Test
    public void theGameHandsBackToThePortalAndExitEndsTheMidlet() throws Exception {
        Phone.start();
        final GameMidlet midlet = Phone.midlet;
        midlet.runCommand(midlet.items[0]);
        Phone.waitFor(() -> Phone.current() instanceof GameScreen);
        final GameScreen game = (GameScreen) Phone.current();
        // Stopped before each hand-back, since WRAPPER.exit only changes the screen.
        game.stopThread();
        WRAPPER.exit(midlet);
        Phone.waitFor(() -> Phone.current() == midlet.menu);
        midlet.runCommand(midlet.items[0]);
        Phone.waitFor(() -> Phone.current() == game);
        game.stopThread();

        midlet.runCommand(midlet.items[3]);
        Phone.waitFor(() -> MIDletBridge.getCurrentMIDlet() != midlet);
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }
}
