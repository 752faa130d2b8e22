/*
 * Maps SubjectViewedTimeDbModel objects to and from rows of subject_viewed_time through a
 * RoomDatabase. The constructor builds the insert, delete, update and clear statements once, and
 * each write method runs its statement inside its own transaction so a failure rolls back. Reads
 * acquire a RoomSQLiteQuery, bind its arguments and wrap it in a Maybe. On each subscription that
 * Maybe runs the query through __read, which turns every cursor row into a model with
 * __entityCursorConverter. The statement stays with the Maybe and goes back to Room's pool only
 * when the callable is finalized.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.daos.subject_viewed_time;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.models.SubjectViewedTimeDbModel;

import io.reactivex.Maybe;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room DAO over the subject_viewed_time table (id, subjectId, childId, userId, time; key id), written in the form Room
 * generates. 
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SubjectViewedTimeDAO_Impl implements SubjectViewedTimeDAO {
    // Database every statement and query runs against. All adapters built in the constructor share
    // it.
    private final RoomDatabase __db;

    // Writes all five columns. On a key clash the stored row is replaced, so inserting an existing
    // id acts as an overwrite.
    private final EntityInsertionAdapter<SubjectViewedTimeDbModel> __insertionAdapterOfSubjectViewedTimeDbModel;

    // Deletes by id only; the other fields of the passed model are ignored.
    private final EntityDeletionOrUpdateAdapter<SubjectViewedTimeDbModel> __deletionAdapterOfSubjectViewedTimeDbModel;

    // Rewrites the row whose id matches the model's id. The id is bound both in SET and in WHERE,
    // so the key never changes through this adapter.
    private final EntityDeletionOrUpdateAdapter<SubjectViewedTimeDbModel> __updateAdapterOfSubjectViewedTimeDbModel;
    // Compiled once, then borrowed by clear() through acquire and handed back with release.
    private final SharedSQLiteStatement __preparedStmtOfClear;

    public SubjectViewedTimeDAO_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfSubjectViewedTimeDbModel = new EntityInsertionAdapter<SubjectViewedTimeDbModel>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE removes a row already holding the same id before the new one goes in.
                // For example, inserting id "a" with time 200 over a stored "a" with time 100
                // leaves only the time-200 row.
                return "INSERT OR REPLACE INTO `subject_viewed_time` (`id`,`subjectId`,`childId`,`userId`,`time`) VALUES (?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, SubjectViewedTimeDbModel value) {
                // Placeholders are 1-based and follow the column list order: id, subjectId,
                // childId, userId, time. A null id is bound as SQL NULL rather than skipped.
                if (value.id == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.id);
                }
                // The int ids are widened to long for binding; time is already a long.
                stmt.bindLong(2, value.subjectId);
                stmt.bindLong(3, value.childId);
                stmt.bindLong(4, value.userId);
                stmt.bindLong(5, value.time);
            }
        };
        this.__deletionAdapterOfSubjectViewedTimeDbModel = new EntityDeletionOrUpdateAdapter<SubjectViewedTimeDbModel>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `subject_viewed_time` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, SubjectViewedTimeDbModel value) {
                // With a null id the WHERE reads id = NULL, which SQL never treats as true, so
                // nothing is deleted.
                if (value.id == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.id);
                }
            }
        };
        this.__updateAdapterOfSubjectViewedTimeDbModel = new EntityDeletionOrUpdateAdapter<SubjectViewedTimeDbModel>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE makes the update also remove any other row that would clash with the
                // written values.
                return "UPDATE OR REPLACE `subject_viewed_time` SET `id` = ?,`subjectId` = ?,`childId` = ?,`userId` = ?,`time` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, SubjectViewedTimeDbModel value) {
                if (value.id == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.id);
                }
                stmt.bindLong(2, value.subjectId);
                stmt.bindLong(3, value.childId);
                stmt.bindLong(4, value.userId);
                stmt.bindLong(5, value.time);
                // Placeholder 6 is the WHERE key and takes the same id as placeholder 1.
                if (value.id == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.id);
                }
            }
        };
        this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // No WHERE clause, so every row for every child and user is removed.
                return "DELETE FROM subject_viewed_time";
            }
        };
    }

    @Override
    public void insert(final SubjectViewedTimeDbModel item) {
        // Room checks the calling context before a blocking transaction is opened. The same guard
        // starts every write method here.
        __db.assertNotSuspendingTransaction();
        // The order is begin, setTransactionSuccessful, end. If the insert throws, the success
        // mark is skipped and endTransaction rolls back.
        __db.beginTransaction();
        try {
            __insertionAdapterOfSubjectViewedTimeDbModel.insert(item);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insert(final List<SubjectViewedTimeDbModel> items) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // All items go in one transaction, so a failure partway leaves none of them written.
            __insertionAdapterOfSubjectViewedTimeDbModel.insert(items);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void update(final SubjectViewedTimeDbModel item) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handle returns the affected row count, which is dropped here. An item whose id
            // matches no row changes nothing and raises no error.
            __updateAdapterOfSubjectViewedTimeDbModel.handle(item);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(final SubjectViewedTimeDbModel item) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // A model whose id is not stored deletes nothing and raises no error.
            __deletionAdapterOfSubjectViewedTimeDbModel.handle(item);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void clear() {
        __db.assertNotSuspendingTransaction();
        // The statement is acquired before the transaction and released in finally after it ends,
        // so it goes back even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfClear.release(_stmt);
        }
    }

    @Override
    public Maybe<List<SubjectViewedTimeDbModel>> getAll() {
        // The second argument to acquire is the number of bind arguments. It is 0 here because the
        // SQL has no placeholders.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM subject_viewed_time", 0);
        return __queryList(_statement);
    }

    @Override
    public Maybe<List<SubjectViewedTimeDbModel>> getByChild(final int childId) {
        // Placeholder 1 takes childId. An unknown child yields an empty list, not an empty Maybe.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM subject_viewed_time WHERE childId = ?", 1);
        _statement.bindLong(1, childId);
        return __queryList(_statement);
    }

    @Override
    public Maybe<SubjectViewedTimeDbModel> getByChildAndSubjectId(final int childId, final int subjectId) {
        // Placeholders bind in order: 1 is childId, 2 is subjectId.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM subject_viewed_time WHERE childId = ? and subjectId = ?", 2);
        _statement.bindLong(1, childId);
        _statement.bindLong(2, subjectId);
        // Goes through __querySingle, so no match completes the Maybe empty, and several matches
        // give just the first row read.
        return __querySingle(_statement);
    }

    /**
     * Runs the statement on each subscription; an empty result completes the Maybe without a value.
     */
    private Maybe<SubjectViewedTimeDbModel> __querySingle(final RoomSQLiteQuery _statement) {
        return Maybe.fromCallable(new Callable<SubjectViewedTimeDbModel>() {
            @Override
            public SubjectViewedTimeDbModel call() throws Exception {
                final List<SubjectViewedTimeDbModel> _rows = __read(_statement);
                // All matching rows are read and only the first is kept. For example, two rows for
                // the pair give whichever one the cursor returns first.
                return _rows.isEmpty() ? null : _rows.get(0);
            }

            @Override
            protected void finalize() {
                // The statement goes back to Room's pool only when the callable is collected. Each
                // subscription reruns the query and needs the bound arguments still in place.
                _statement.release();
            }
        });
    }

    /**
     * Runs the statement on each subscription; an empty table gives an empty list.
     */
    private Maybe<List<SubjectViewedTimeDbModel>> __queryList(final RoomSQLiteQuery _statement) {
        return Maybe.fromCallable(new Callable<List<SubjectViewedTimeDbModel>>() {
            @Override
            public List<SubjectViewedTimeDbModel> call() throws Exception {
                return __read(_statement);
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    private List<SubjectViewedTimeDbModel> __read(RoomSQLiteQuery _statement) {
        // false leaves the cursor uncopied, and null passes no cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // getCount sizes the list up front; for example, a 3-row cursor allocates room for
            // exactly 3 models.
            final List<SubjectViewedTimeDbModel> _result = new ArrayList<SubjectViewedTimeDbModel>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(__entityCursorConverter(_cursor));
            }
            return _result;
        } finally {
            // Closed in finally so the cursor is freed even if a row fails to convert.
            _cursor.close();
        }
    }

    private SubjectViewedTimeDbModel __entityCursorConverter(Cursor _cursor) {
        // Column indexes are looked up by name on every row, so the column order of SELECT * does
        // not matter. A missing column throws.
        final int _cursorIndexOf_id = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOf_subjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "subjectId");
        final int _cursorIndexOf_childId = CursorUtil.getColumnIndexOrThrow(_cursor, "childId");
        final int _cursorIndexOf_userId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
        final int _cursorIndexOf_time = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
        final SubjectViewedTimeDbModel _item = new SubjectViewedTimeDbModel();
        // id is the only nullable column read here. isNull keeps a stored NULL as null in the
        // model.
        if (_cursor.isNull(_cursorIndexOf_id)) {
            _item.id = null;
        } else {
            _item.id = _cursor.getString(_cursorIndexOf_id);
        }
        // The ints come back through getInt and time through getLong, matching how the insert
        // bound them.
        _item.subjectId = _cursor.getInt(_cursorIndexOf_subjectId);
        _item.childId = _cursor.getInt(_cursorIndexOf_childId);
        _item.userId = _cursor.getInt(_cursorIndexOf_userId);
        _item.time = _cursor.getLong(_cursorIndexOf_time);
        return _item;
    }
}
