/*
 * Maps MissingAvgDbModel objects to rows of the missing_avg table and back through Room. The
 * constructor builds one prepared adapter for each kind of write plus a shared clear statement,
 * all bound to the same RoomDatabase. Each write method wraps its adapter call in a transaction on
 * that database. Reads take a pooled RoomSQLiteQuery, bind its arguments, and wrap it in a lazy
 * RxJava Maybe that queries on subscription. __read turns the cursor into a list,
 * __entityCursorConverter maps one row, and single-row lookups keep only the first element of that
 * list.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.daos.missing_avg;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.models.MissingAvgDbModel;

import io.reactivex.Maybe;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room DAO over the missing_avg table (id, childId, periodType, lessonQuantity, missingQuantity, percentMissing; key id), written in the form Room
 * generates. Ids are "child_period" strings, so getById matches the text of the number.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class MissingAvgDAO_Impl implements MissingAvgDAO {
    // Every adapter, statement and cursor below goes through this one database, so all writes
    // share its transactions.
    private final RoomDatabase __db;

    // Writes whole rows with INSERT OR REPLACE, so inserting a model whose id is already stored
    // replaces that row instead of failing.
    private final EntityInsertionAdapter<MissingAvgDbModel> __insertionAdapterOfMissingAvgDbModel;

    // Deletes by id alone; the other fields of the passed model have no effect.
    private final EntityDeletionOrUpdateAdapter<MissingAvgDbModel> __deletionAdapterOfMissingAvgDbModel;

    // Rewrites every column of the row whose id equals the model's id; the SET and WHERE ids are
    // the same value, so the key itself never moves.
    private final EntityDeletionOrUpdateAdapter<MissingAvgDbModel> __updateAdapterOfMissingAvgDbModel;
    // Pooled DELETE with no WHERE clause, acquired and released on each clear call.
    private final SharedSQLiteStatement __preparedStmtOfClear;

    public MissingAvgDAO_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfMissingAvgDbModel = new EntityInsertionAdapter<MissingAvgDbModel>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `missing_avg` (`id`,`childId`,`periodType`,`lessonQuantity`,`missingQuantity`,`percentMissing`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, MissingAvgDbModel value) {
                // A null id is bound as SQL NULL rather than throwing; the other columns are
                // primitives and are always bound.
                if (value.id == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.id);
                }
                stmt.bindLong(2, value.childId);
                stmt.bindLong(3, value.periodType);
                stmt.bindLong(4, value.lessonQuantity);
                stmt.bindLong(5, value.missingQuantity);
                // percentMissing is the only floating-point column, and the converter reads it
                // back with getDouble.
                stmt.bindDouble(6, value.percentMissing);
            }
        };
        this.__deletionAdapterOfMissingAvgDbModel = new EntityDeletionOrUpdateAdapter<MissingAvgDbModel>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `missing_avg` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, MissingAvgDbModel value) {
                // With a null id the clause becomes id = NULL, which in SQL matches no row, so
                // nothing is deleted.
                if (value.id == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.id);
                }
            }
        };
        this.__updateAdapterOfMissingAvgDbModel = new EntityDeletionOrUpdateAdapter<MissingAvgDbModel>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR REPLACE `missing_avg` SET `id` = ?,`childId` = ?,`periodType` = ?,`lessonQuantity` = ?,`missingQuantity` = ?,`percentMissing` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, MissingAvgDbModel value) {
                if (value.id == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.id);
                }
                stmt.bindLong(2, value.childId);
                stmt.bindLong(3, value.periodType);
                stmt.bindLong(4, value.lessonQuantity);
                stmt.bindLong(5, value.missingQuantity);
                stmt.bindDouble(6, value.percentMissing);
                // The seventh placeholder repeats the id for the WHERE clause; binding follows the
                // placeholder order in createQuery, so adding a column means renumbering this
                // index.
                if (value.id == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.id);
                }
            }
        };
        this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM missing_avg";
            }
        };
    }

    @Override
    public void insert(final MissingAvgDbModel item) {
        // This is Room's guard against running this blocking write inside a suspending
        // transaction.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfMissingAvgDbModel.insert(item);
            // The transaction is marked successful only after insert returns; if insert throws,
            // endTransaction in finally rolls the write back.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insert(final List<MissingAvgDbModel> items) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The whole list goes in one transaction, so one failing row undoes every row of this
            // call.
            __insertionAdapterOfMissingAvgDbModel.insert(items);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void update(final MissingAvgDbModel item) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handle returns the affected-row count, which is dropped here; an id with no stored
            // row updates nothing and raises no error.
            __updateAdapterOfMissingAvgDbModel.handle(item);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(final MissingAvgDbModel item) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __deletionAdapterOfMissingAvgDbModel.handle(item);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void clear() {
        __db.assertNotSuspendingTransaction();
        // The statement is acquired before the transaction and released after endTransaction, so
        // the same compiled statement can be reused by the next clear.
        final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
        __db.beginTransaction();
        try {
            // Removes every row; on an empty table it succeeds with no change.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfClear.release(_stmt);
        }
    }

    @Override
    public Maybe<List<MissingAvgDbModel>> getAll() {
        // The query has no arguments; it comes from Room's pool and goes back only when the
        // callable below is garbage collected.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM missing_avg", 0);
        return __queryList(_statement);
    }

    @Override
    public Maybe<MissingAvgDbModel> getById(final int id) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM missing_avg WHERE id = ?", 1);
        // The argument is bound now, when getById is called, not when the Maybe is subscribed.
        _statement.bindLong(1, id);
        return __querySingle(_statement);
    }

    @Override
    public Maybe<MissingAvgDbModel> getForChildByType(final int childId, final int avgType) {
        // If several rows share this childId and periodType, __querySingle keeps only one; for
        // example, two rows for child 5 and type 1 yield a single model.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM missing_avg WHERE childId = ? and periodType = ?", 2);
        _statement.bindLong(1, childId);
        _statement.bindLong(2, avgType);
        return __querySingle(_statement);
    }

    /**
     * Runs the statement on each subscription; an empty result completes the Maybe without a value.
     */
    private Maybe<MissingAvgDbModel> __querySingle(final RoomSQLiteQuery _statement) {
        // The callable runs on the subscribing thread each time the Maybe is subscribed, reusing
        // the same bound statement.
        return Maybe.fromCallable(new Callable<MissingAvgDbModel>() {
            @Override
            public MissingAvgDbModel call() throws Exception {
                final List<MissingAvgDbModel> _rows = __read(_statement);
                // Reads all matching rows and keeps index 0; with several matches the choice
                // follows SQLite's row order, because the query has no ORDER BY.
                return _rows.isEmpty() ? null : _rows.get(0);
            }

            @Override
            protected void finalize() {
                // The pooled query is returned only at garbage collection, so it stays bound for
                // every subscription of this Maybe.
                _statement.release();
            }
        });
    }

    /**
     * Runs the statement on each subscription; an empty table gives an empty list.
     */
    private Maybe<List<MissingAvgDbModel>> __queryList(final RoomSQLiteQuery _statement) {
        return Maybe.fromCallable(new Callable<List<MissingAvgDbModel>>() {
            @Override
            public List<MissingAvgDbModel> call() throws Exception {
                // This callable never returns null, so the Maybe always emits a list value instead
                // of completing empty.
                return __read(_statement);
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    private List<MissingAvgDbModel> __read(RoomSQLiteQuery _statement) {
        // false asks for the cursor as it is, without copying; null means the query has no
        // cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // The list is sized to the row count up front, so the loop appends without regrowing.
            final List<MissingAvgDbModel> _result = new ArrayList<MissingAvgDbModel>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(__entityCursorConverter(_cursor));
            }
            return _result;
        } finally {
            // The cursor is closed even when a row fails to convert; that failure then reaches the
            // subscriber as the Maybe's error.
            _cursor.close();
        }
    }

    private MissingAvgDbModel __entityCursorConverter(Cursor _cursor) {
        // Column indices are looked up again for every row because this method is called once per
        // row; a missing column throws rather than reading the wrong slot.
        final int _cursorIndexOf_id = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOf_childId = CursorUtil.getColumnIndexOrThrow(_cursor, "childId");
        final int _cursorIndexOf_periodType = CursorUtil.getColumnIndexOrThrow(_cursor, "periodType");
        final int _cursorIndexOf_lessonQuantity = CursorUtil.getColumnIndexOrThrow(_cursor, "lessonQuantity");
        final int _cursorIndexOf_missingQuantity = CursorUtil.getColumnIndexOrThrow(_cursor, "missingQuantity");
        final int _cursorIndexOf_percentMissing = CursorUtil.getColumnIndexOrThrow(_cursor, "percentMissing");
        final MissingAvgDbModel _item = new MissingAvgDbModel();
        // id is the only column checked for NULL; the others are read straight into primitive
        // fields.
        if (_cursor.isNull(_cursorIndexOf_id)) {
            _item.id = null;
        } else {
            _item.id = _cursor.getString(_cursorIndexOf_id);
        }
        _item.childId = _cursor.getInt(_cursorIndexOf_childId);
        _item.periodType = _cursor.getInt(_cursorIndexOf_periodType);
        _item.lessonQuantity = _cursor.getInt(_cursorIndexOf_lessonQuantity);
        _item.missingQuantity = _cursor.getInt(_cursorIndexOf_missingQuantity);
        _item.percentMissing = _cursor.getDouble(_cursorIndexOf_percentMissing);
        return _item;
    }
}
