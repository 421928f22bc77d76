/*
 * Records SQL bind arguments by 1-based index and later replays them onto another ArgumentSink.
 * Each bind method stores a type code in bindTypes and the value in the array for that type.
 * bindTo walks indexes 1 through bindCount and dispatches on that code. A static map keyed by
 * capacity holds the buffers passed to cache.
 */
package unnamed;

import java.util.Objects;
import java.util.TreeMap;

public final class ArgumentBuffer implements BoundQuery, ArgumentSink {
    /**
     * Keyed by capacity, so caching a second buffer of the same capacity replaces the first; cache
     * synchronizes on this map itself.
     */
    public static final TreeMap<Integer, ArgumentBuffer> instances = new TreeMap<>();
    public final int[] bindTypes;
    public final long[] longValues;
    public final double[] doubleValues;
    public final String[] textValues;
    public final byte[][] blobValues;
    public int bindCount;
    public final int capacity;
    public volatile String sql;

    public ArgumentBuffer(int capacity) {
        this.capacity = capacity;
        // The arrays get capacity + 1 slots because bind indexes are 1-based: capacity 3 gives
        // length 4, index 0 unused and indexes 1 to 3 usable.
        this.bindTypes = new int[capacity + 1];
        this.longValues = new long[capacity + 1];
        this.doubleValues = new double[capacity + 1];
        this.textValues = new String[capacity + 1];
        this.blobValues = new byte[capacity + 1][];
    }

    @Override
    public void bindNull(int sqliteIndex1) {
        this.bindTypes[sqliteIndex1] = 1;
    }

    @Override
    public void bindLong(int sqliteIndex1, long value) {
        this.bindTypes[sqliteIndex1] = 2;
        this.longValues[sqliteIndex1] = value;
    }

    @Override
    public void bindDouble(int sqliteIndex1, double value) {
        this.bindTypes[sqliteIndex1] = 3;
        this.doubleValues[sqliteIndex1] = value;
    }

    @Override
    public void bindText(int sqliteIndex1, String value) {
        // Null text is rejected here with NullPointerException before any state changes.
        Objects.requireNonNull(value);
        this.bindTypes[sqliteIndex1] = 4;
        this.textValues[sqliteIndex1] = value;
    }

    @Override
    public void bindBlob(int sqliteIndex1, byte[] value) {
        this.bindTypes[sqliteIndex1] = 5;
        this.blobValues[sqliteIndex1] = value;
    }

    @Override
    public String getSql() {
        // Reads the volatile field once so the null check and the return see the same value.
        String sql = this.sql;
        if (sql != null) {
            return sql;
        }
        ContextGuard.fail("Required value was null.");
        return null;
    }

    @Override
    public void close() {
        // nothing
    }

    @Override
    public void bindTo(ArgumentSink bindable) {
        int count = this.bindCount;
        for (int i = 1; i <= count; i++) {
            // Code 0, meaning an index that was never bound, matches no case, so that index is
            // skipped on the target.
            switch (this.bindTypes[i]) {
                case 1 -> bindable.bindNull(i);
                case 2 -> bindable.bindLong(i, this.longValues[i]);
                case 3 -> bindable.bindDouble(i, this.doubleValues[i]);
                case 4 -> {
                    String text = this.textValues[i];
                    if (text == null) {
                        ContextGuard.fail("Required value was null.");
                        // Returning here ends the replay at this index, so arguments after it are
                        // not bound.
                        return;
                    }
                    bindable.bindText(i, text);
                }
                case 5 -> {
                    byte[] blob = this.blobValues[i];
                    if (blob == null) {
                        ContextGuard.fail("Required value was null.");
                        return;
                    }
                    bindable.bindBlob(i, blob);
                }
            }
        }
    }

    public void cache() {
        synchronized (instances) {
            instances.put(this.capacity, this);
            // The map can grow to 16 entries before trimming; at 16, removeCount is 6, so the six
            // largest capacities go and 10 remain.
            if (instances.size() > 15) {
                // trim back to 10 entries, dropping the largest capacities first
                int removeCount = instances.size() - 10;
                var it = instances.descendingKeySet().iterator();
                while (removeCount-- > 0) {
                    it.next();
                    it.remove();
                }
            }
        }
    }
}
