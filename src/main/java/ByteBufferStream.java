import java.io.ByteArrayOutputStream;

/**
 * Exposes the underlying byte buffer and its count.
 */
public final class ByteBufferStream extends ByteArrayOutputStream {

    public ByteBufferStream(final int initialSize) {
        super(initialSize);        
    }

    /**
     * Returns the live internal array; only the first getCount() bytes are valid.
     */
    public final byte[] getBuffer() {
        return buf;
    }

    public final int getCount() {
        return count;
    }

}
