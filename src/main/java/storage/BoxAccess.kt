package storage

import com.gb.jalrotor.dao.record.DuanYuRecord
import io.objectbox.Box
import io.objectbox.Cursor

/**
 * The DuanYuRecord box with the cursors its callers step through: a reader in its own read
 * transaction, a writer in its own write transaction, each handed back when done.
 */
class BoxAccess(private val box: Box<DuanYuRecord>) {

    fun get(id: Long): DuanYuRecord? = box.get(id)

    fun reader(): Cursor<DuanYuRecord> = box.store.beginReadTx().createCursor(DuanYuRecord::class.java)

    fun releaseReader(cursor: Cursor<DuanYuRecord>) {
        cursor.close()
        cursor.tx.close()
    }

    fun writer(): Cursor<DuanYuRecord> = box.store.beginTx().createCursor(DuanYuRecord::class.java)

    fun commitWriter(cursor: Cursor<DuanYuRecord>) {
        cursor.close()
        cursor.tx.commitAndClose()
    }

    /** Aborts the write transaction unless commitWriter has already closed it. */
    fun releaseWriter(cursor: Cursor<DuanYuRecord>) {
        if (!cursor.tx.isClosed) {
            cursor.close()
            cursor.tx.abort()
            cursor.tx.close()
        }
    }
}
