/*
 * Stand-in for the portal's sign-in server, which cannot be had: a small HTTP server on this
 * machine that the login task posts to. Run: java stubs/SignInServer.java <port>
 *
 * The request body holds the user name and the password (DataOutput UTF strings). A new name is
 * registered with its password, a known name needs its password, an empty field is refused.
 * The reply is "OK" then the name, the user id and a new session key, or "ERROR" then the reason.
 * Users are kept in memory while it runs.
 */
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class SignInServer {

    private static final Map<String, String> passwords = new HashMap<>();
    private static final Map<String, String> ids = new HashMap<>();
    private static final SecureRandom random = new SecureRandom();

    public static void main(String[] args) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            DataInputStream in = new DataInputStream(exchange.getRequestBody());
            String[] answer = signIn(in.readUTF(), in.readUTF());
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            for (String s : answer) {
                out.writeUTF(s);
            }
            exchange.sendResponseHeaders(200, bytes.size());
            try (OutputStream body = exchange.getResponseBody()) {
                bytes.writeTo(body);
            }
        });
        server.start();
        System.out.println("sign-in stand-in listening on localhost:" + args[0]);
    }

    private static synchronized String[] signIn(String name, String password) {
        if (name.isEmpty() || password.isEmpty()) {
            return new String[] {"ERROR", "Enter a name and a password"};
        }
        if (!passwords.containsKey(name)) {
            passwords.put(name, password);
            ids.put(name, String.valueOf(ids.size() + 1));
        } else if (!passwords.get(name).equals(password)) {
            return new String[] {"ERROR", "Wrong password"};
        }
        return new String[] {"OK", name, ids.get(name), Long.toHexString(random.nextLong())};
    }
}
