package encoding.holder;

import java.io.IOException;

/**
 * Used to indicate that the object data is malformed.
 */
public final class MalformedDataException extends IOException {
    private Throwable cause;

    /**
     * construct a new exception with a string message.
     */
    public MalformedDataException(String s, RuntimeException cause){
        super(s);
        // The superclass gets only the message, so getCause returns this field instead.
        this.cause = cause;
    }

    @Override
    public final Throwable getCause(){
        return cause;
    }
}
