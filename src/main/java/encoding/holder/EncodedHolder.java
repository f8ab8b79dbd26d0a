package encoding.holder;

import model.KeyData;
import model.ParsedContent;

import parsing.ParsedValue;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Set;

/**
 * Holds parsed encoded data and provides access to the encoded data as well as
 ** the key data it contains. Equality is based on the parsed content.
 */
public final class EncodedHolder implements Serializable, encoding.Encodable{
    /**
     * Version for serialization.
     */
    private static final long serialVersionUID = 20170722001L;

    // transient
    /**
     * parsed content.
     */
    public transient ParsedContent parsed;

    // transient
    public transient KeyData key;

    /**
     * Constructs an instance based on the given data.
     */
    public EncodedHolder(byte[] bytes) throws IOException{
        Set emptySet = EmptyCollections.emptySet;
        ParsedValue content;
        try{
            content = ParsedValue.fromBytes(bytes);
            // A null parse result is reported as a plain IOException, not as
            // MalformedDataException.
            if(content == null) throw new IOException("no content found");
            // parse content
            parsed = ParsedContent.fromObject(content);
        }
        catch(ClassCastException cce){
            // Cast and argument failures during parsing are rethrown as MalformedDataException, so
            // callers need only catch IOException.
            throw new MalformedDataException("malformed data: " + cce.getMessage(),
                                             cce);
        }
        catch(IllegalArgumentException iae){
            throw new MalformedDataException("malformed data: " + iae.getMessage(),
                                             iae);
        }
        // Runs only after parsing succeeded, so key always mirrors the parsed body's key.
        key = parsed.body.key;
    }

    // used for deserialization
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException{
        in.defaultReadObject();
        // The transient fields are rebuilt from the object written by writeObject, so the read
        // order must match the write order.
        parsed = ParsedContent.fromObject(in.readObject());
        key = parsed.body.key;
    }

    // used for serialization
    private void writeObject(ObjectOutputStream out) throws IOException{
        out.defaultWriteObject();
        // The parsed content is transient, so its encoded form is written after the default
        // fields.
        out.writeObject(parsed.getEncoded());

    }

    // compare with this class
    @Override
    public final boolean equals(Object other){
        if(other == this) return true;
        if(!(other instanceof EncodedHolder))
            return false;
        EncodedHolder otherEh = (EncodedHolder) other;
        // Equality and hashCode both go by the parsed content, which keeps them consistent.
        return parsed.equals(otherEh.parsed);
    }

    /**
     * get byte array
     */
    @Override
    public final byte[] getEncoded(){
        return parsed.getEncoded();
    }
    /**
     * get hash code
     */
    @Override
    public final int hashCode(){
        return parsed.hashCode();
    }
}
