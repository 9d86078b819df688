package store;

import android.util.SparseArray;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Calls kept per request tag, each array keyed by the call's hash code.
 */
public class TagRegistry {
    /**
     * Keyed by tag. The map itself needs no external lock for concurrent use.
     */
    public final ConcurrentMap<String, SparseArray<Object>> tagMap = new ConcurrentHashMap<>();
}
