import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;

/**
 * Keeps the signed-in user in a record store.
 */
final class UserStore {

    private static final String STORE = "user";

    /**
     * Reads the stored user.
     * @return name, id and session of the user, or <tt>null</tt> if none is stored
     */
    public static String[] getUserInfo() {
        // true loads the record, false saves it, the same way the tests read the "rank" store.
        final byte[] data = GameData.saveOrLoadRecord(true, null, STORE);
        if (data == null) {
            return null;
        }
        try {
            final DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            // Exactly three strings are read. Shorter data raises EOFException, an IOException,
            // and gives null.
            return new String[] {in.readUTF(), in.readUTF(), in.readUTF()};
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Stores the user, or forgets the stored one.
     * @param info name, id and session of the user, or <tt>null</tt> to forget the user
     */
    public static void setUserInfo(final String[] info) {
        if (info == null) {
            try {
                // The whole store is deleted. If it does not exist an exception is thrown, and it
                // is ignored.
                RecordStore.deleteRecordStore(STORE);
            } catch (Exception e) {
                // nothing stored
            }
            return;
        }
        try {
            final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            final DataOutputStream out = new DataOutputStream(bytes);
            // Strings are written in array order, but getUserInfo reads back only the first three.
            for (int i = 0; i < info.length; ++i) {
                out.writeUTF(info[i]);
            }
            GameData.saveOrLoadRecord(false, bytes.toByteArray(), STORE);
        } catch (IOException e) {
            // too long to store
        }
    }

}
