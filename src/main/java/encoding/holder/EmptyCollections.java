package encoding.holder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * utility class for Collections.
 */
public abstract class EmptyCollections {

    /**
     * Empty, immutable sets.
     */
    public static final Set emptySet = Collections.unmodifiableSet(new HashSet());

    /**
     * Empty, immutable lists.
     */
    public static final List emptyList = Collections.unmodifiableList(new ArrayList());
}
