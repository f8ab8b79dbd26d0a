package codec.buffer;

import ui.SystemBarUtils;

/**
 * Holds a short array.
 */
public final class ShortBuffer extends SystemBarUtils {

    /**
     * the values
     */
    public final short[] values;

    /**
     * The array passed in goes through ViewFinder.copyShorts rather than being stored as given.
     */
    public ShortBuffer(short[] values) {
        this.values = util.ViewFinder.copyShorts(values);
    }

    
}
