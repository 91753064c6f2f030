/*
 * Closes the connection, then the output stream, then the input stream on a separate thread
 * through GameMidlet.closeQuietly. Callers set the fields before starting the thread.
 */
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.HttpConnection;

/**
 * Helper thread for performing potentially blocking operations on connections.
 */
final class StreamCloser extends Thread {    

    HttpConnection connection;
    OutputStream outputStream;
    InputStream inputStream;

    public final void run() {
        GameMidlet.closeQuietly(connection);
        GameMidlet.closeQuietly(outputStream);
        GameMidlet.closeQuietly(inputStream);
    }

}
