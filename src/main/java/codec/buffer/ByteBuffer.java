package codec.buffer;

import ui.SystemBarUtils;

/**
 * Holds a byte array.
 */
public final class ByteBuffer extends SystemBarUtils {

    /**
     * the bytes
     */
    public final byte[] values;

    /**
     * The array passed in goes through ViewFinder.copyBytes rather than being stored as given.
     */
    public ByteBuffer(byte[] values) {
        this.values = util.ViewFinder.copyBytes(values);
    }

    
}
