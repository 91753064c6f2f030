/*
 * Signs in over HTTP. The name and password go out as two writeUTF strings in a POST body to the
 * URL named by the LoginUrl property, and the reply is read back as UTF strings. "OK" is followed
 * by name, id and session, which UserStore keeps. Any other first string is followed by a reason,
 * which becomes the exception's message. The connection and streams are collected in a
 * StreamCloser, which the finally block runs on both success and failure.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Signs the user in at the sign-in server named by the LoginUrl property, and stores the user.
 */
final class LoginTask extends TaskRunner {

    private final String name;
    private final String password;

    public LoginTask(final GameMidlet app, final String name, final String password) {
        super(app);
        this.name = name;
        this.password = password;
    }

    protected void execute() throws Exception {
        final StreamCloser closer = new StreamCloser();
        try {
            // The body is built in memory first, so its length is known for Content-Length before
            // the connection opens.
            final ByteBufferStream body = new ByteBufferStream(64);
            final DataOutputStream out = new DataOutputStream(body);
            out.writeUTF(name);
            out.writeUTF(password);
            closer.connection = (HttpConnection) Connector.open(app.getAppProperty("LoginUrl"));
            closer.connection.setRequestMethod(HttpConnection.POST);
            closer.connection.setRequestProperty("Content-Type", "application/octet-stream");
            closer.connection.setRequestProperty("Content-Length", String.valueOf(body.getCount()));
            closer.outputStream = closer.connection.openOutputStream();
            closer.outputStream.write(body.getBuffer(), 0, body.getCount());
            closer.inputStream = closer.connection.openInputStream();
            // the reply: "OK" then name, id and session, or another word then the reason
            final DataInputStream in = new DataInputStream(closer.inputStream);
            if (!"OK".equals(in.readUTF())) {
                throw new Exception(in.readUTF());
            }
            UserStore.setUserInfo(new String[] {in.readUTF(), in.readUTF(), in.readUTF()});
        } finally {
            closer.start();
        }
    }

}
