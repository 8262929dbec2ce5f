/*
 * Builds ObjectBox cursors for two record entities, picking the cursor class from the index fixed
 * at construction; ObjectBox calls createCursor with a transaction, native cursor handle and
 * store, and all three are passed straight to the chosen cursor's constructor.
 */
package factory;

import com.gb.jalrotor.dao.record.DuanYuItemRecordCursor;
import com.gb.jalrotor.dao.record.DuanYuRecordCursor;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * The cursor factory of both record entities: 16 makes DuanYuRecordCursor, 15 DuanYuItemRecordCursor.
 */
public final class IndexedFactory implements CursorFactory {
    private final int index;

    public IndexedFactory(int index) {
        this.index = index;
    }

    @Override
    public Cursor createCursor(Transaction tx, long cursorHandle, BoxStore boxStore) {
        // Only 16 is tested, so any other index, not just 15, yields a DuanYuItemRecordCursor.
        return index == 16 ? new DuanYuRecordCursor(tx, cursorHandle, boxStore) : new DuanYuItemRecordCursor(tx, cursorHandle, boxStore);
    }
}
