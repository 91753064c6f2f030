/*
 * Launches GameMidlet inside MicroEmulator's Headless launcher with RMS kept in memory. It can
 * first start stubs/SignInServer.java as a separate java process on a free port. The static
 * midlet, server and port fields are shared by all test classes, and start must run before any of
 * them is read. waitFor polls a condition every 20 ms for up to 15 seconds, because screens change
 * on the emulator's own threads.
 */
import java.io.File;
import java.io.FileWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.fail;

/**
 * Starts the real GameMidlet in MicroEmulator's Headless launcher (RMS in memory), and the
 * sign-in stand-in of stubs/ on a free port of its own.
 */
final class Phone {

    static GameMidlet midlet;
    static Process server;
    static int port;

    /** Starts the stand-in, then the MIDlet with a JAD that points the login at it. */
    static void startWithServer() throws Exception {
        try (ServerSocket free = new ServerSocket(0)) {
            // The port is freed again when this socket closes, so the server process can bind it.
            port = free.getLocalPort();
        }
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/SignInServer.java",
                String.valueOf(port)).inheritIO().start();
        // The server counts as ready once a plain TCP connection to its port succeeds.
        waitFor(() -> {
            try (Socket s = new Socket("localhost", port)) {
                return true;
            } catch (Exception e) {
                return false;
            }
        });
        final File jad = File.createTempFile("kaka", ".jad");
        jad.deleteOnExit();
        try (FileWriter w = new FileWriter(jad)) {
            // LoginTask reads LoginUrl through getAppProperty, so this line points the login at
            // the local server.
            w.write("MIDlet-Name: Kaka\nMIDlet-1: Kaka, , GameMidlet\nLoginUrl: http://localhost:" + port + "/login\n");
        }
        start("--propertiesjad", jad.getPath());
    }

    static void start(final String... args) {
        // Adds four fixed arguments around the caller's. With a JAD this gives
        // --usesystemclassloader, --rms, memory, --propertiesjad, the path, then GameMidlet: six
        // in all.
        final String[] all = new String[args.length + 4];
        all[0] = "--usesystemclassloader";
        all[1] = "--rms";
        all[2] = "memory";
        System.arraycopy(args, 0, all, 3, args.length);
        all[all.length - 1] = "GameMidlet";
        Headless.main(all);
        // A MenuCanvas on screen means startApp has run and shown the portal menu.
        waitFor(() -> MIDletBridge.getCurrentMIDlet() instanceof GameMidlet && current() instanceof MenuCanvas);
        midlet = (GameMidlet) MIDletBridge.getCurrentMIDlet();
    }

    static void stopServer() {
        if (server != null) {
            server.destroy();
        }
    }

    static Displayable current() {
        return Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
    }

    static Graphics graphics() {
        return Image.createImage(176, 208).getGraphics();
    }

    static void waitFor(final BooleanSupplier condition) {
        final long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
