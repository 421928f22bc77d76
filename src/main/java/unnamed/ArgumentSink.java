/*
 * Gives query arguments one destination: callers bind null, integer, floating-point, text or blob
 * values by 1-based index, then close. The static factory adapts an SQLiteProgram so that bound
 * values go straight to that framework statement.
 */
package unnamed;

import android.database.sqlite.SQLiteProgram;

/**
 * Takes SQLite arguments by 1-based index.
 */
public interface ArgumentSink extends AutoCloseable {
    void bindNull(int index);

    void bindLong(int index, long value);

    void bindDouble(int index, double value);

    void bindText(int index, String value);

    void bindBlob(int index, byte[] value);

    @Override
    void close();

    // Binds to a framework statement, whose bindString is bindText here; close closes it.
    static ArgumentSink of(SQLiteProgram statement) {
        // The anonymous class captures the statement and passes indexes and values through
        // unchanged, so range checks and errors come from the statement itself.
        return new ArgumentSink() {
            public void bindNull(int index) { statement.bindNull(index); }
            public void bindLong(int index, long value) { statement.bindLong(index, value); }
            public void bindDouble(int index, double value) { statement.bindDouble(index, value); }
            public void bindText(int index, String value) { statement.bindString(index, value); }
            public void bindBlob(int index, byte[] value) { statement.bindBlob(index, value); }
            public void close() { statement.close(); }
        };
    }
}
