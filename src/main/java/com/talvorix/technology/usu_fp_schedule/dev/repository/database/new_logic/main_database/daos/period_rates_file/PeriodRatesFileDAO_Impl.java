/*
 * Stores and reads PeriodRatesFileDbModel rows of period_rates_files through Room. The constructor
 * prepares one adapter each for insert, delete and update, plus a shared DELETE-all statement. The
 * write methods run these inside a transaction on the shared RoomDatabase. The two list queries
 * bind their arguments when called and hand the pooled query to __queryList, which runs it lazily
 * on each subscription through __read and __entityCursorConverter. The key here is an integer, so
 * it is bound without a null check.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.daos.period_rates_file;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.models.PeriodRatesFileDbModel;

import io.reactivex.Maybe;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room DAO over the period_rates_files table (id, name, childId, schoolId, size, viewTime; key id), written in the form Room
 * generates. 
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PeriodRatesFileDAO_Impl implements PeriodRatesFileDAO {
    // Every adapter, statement and cursor goes through this one database, so all writes share its
    // transactions.
    private final RoomDatabase __db;

    // Uses INSERT OR REPLACE, so an id that is already stored is overwritten; for example,
    // inserting id 7 twice leaves one row holding the second model's fields.
    private final EntityInsertionAdapter<PeriodRatesFileDbModel> __insertionAdapterOfPeriodRatesFileDbModel;

    // Only the id reaches the DELETE; the other fields of the model are ignored.
    private final EntityDeletionOrUpdateAdapter<PeriodRatesFileDbModel> __deletionAdapterOfPeriodRatesFileDbModel;

    // Sets every column from the model and matches on the same id, so a row's key stays unchanged.
    private final EntityDeletionOrUpdateAdapter<PeriodRatesFileDbModel> __updateAdapterOfPeriodRatesFileDbModel;
    private final SharedSQLiteStatement __preparedStmtOfClear;

    public PeriodRatesFileDAO_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfPeriodRatesFileDbModel = new EntityInsertionAdapter<PeriodRatesFileDbModel>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `period_rates_files` (`id`,`name`,`childId`,`schoolId`,`size`,`viewTime`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, PeriodRatesFileDbModel value) {
                // The key is bound with no null check, unlike name.
                stmt.bindLong(1, value.id);
                // name is the only nullable column; a null name is stored as SQL NULL and read
                // back as null.
                if (value.name == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.name);
                }
                stmt.bindLong(3, value.childId);
                stmt.bindLong(4, value.schoolId);
                // size and viewTime are bound as 64-bit values and read back with getLong, so
                // values beyond the int range survive a round trip.
                stmt.bindLong(5, value.size);
                stmt.bindLong(6, value.viewTime);
            }
        };
        this.__deletionAdapterOfPeriodRatesFileDbModel = new EntityDeletionOrUpdateAdapter<PeriodRatesFileDbModel>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `period_rates_files` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, PeriodRatesFileDbModel value) {
                stmt.bindLong(1, value.id);
            }
        };
        this.__updateAdapterOfPeriodRatesFileDbModel = new EntityDeletionOrUpdateAdapter<PeriodRatesFileDbModel>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR REPLACE `period_rates_files` SET `id` = ?,`name` = ?,`childId` = ?,`schoolId` = ?,`size` = ?,`viewTime` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, PeriodRatesFileDbModel value) {
                stmt.bindLong(1, value.id);
                if (value.name == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.name);
                }
                stmt.bindLong(3, value.childId);
                stmt.bindLong(4, value.schoolId);
                stmt.bindLong(5, value.size);
                stmt.bindLong(6, value.viewTime);
                // The seventh placeholder is the WHERE id; it must stay last because binding
                // follows the placeholder order in createQuery.
                stmt.bindLong(7, value.id);
            }
        };
        this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM period_rates_files";
            }
        };
    }

    @Override
    public void insert(final PeriodRatesFileDbModel item) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfPeriodRatesFileDbModel.insert(item);
            // This is reached only if insert did not throw; otherwise endTransaction rolls the
            // insert back.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insert(final List<PeriodRatesFileDbModel> items) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The whole list goes in one transaction, so a failure on any element undoes all
            // earlier rows of this call.
            __insertionAdapterOfPeriodRatesFileDbModel.insert(items);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void update(final PeriodRatesFileDbModel item) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // An id with no stored row changes nothing; the affected-row count from handle is
            // discarded.
            __updateAdapterOfPeriodRatesFileDbModel.handle(item);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(final PeriodRatesFileDbModel item) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Deleting an id that is not in the table is a silent no-op.
            __deletionAdapterOfPeriodRatesFileDbModel.handle(item);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void clear() {
        __db.assertNotSuspendingTransaction();
        // The statement is acquired outside the transaction and released in finally after it ends,
        // so it returns to the shared slot even if the delete throws.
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
    public Maybe<List<PeriodRatesFileDbModel>> getAll() {
        // The returned query has not run yet; the database is read only when the Maybe is
        // subscribed.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM period_rates_files", 0);
        return __queryList(_statement);
    }

    @Override
    public Maybe<List<PeriodRatesFileDbModel>> getAllByChildId(final int childId) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM period_rates_files WHERE childId = ?", 1);
        // Only childId is bound, so rows of every schoolId for that child come back together.
        _statement.bindLong(1, childId);
        return __queryList(_statement);
    }

    /**
     * Runs the statement on each subscription; an empty result completes the Maybe without a value.
     */
    private Maybe<PeriodRatesFileDbModel> __querySingle(final RoomSQLiteQuery _statement) {
        return Maybe.fromCallable(new Callable<PeriodRatesFileDbModel>() {
            @Override
            public PeriodRatesFileDbModel call() throws Exception {
                final List<PeriodRatesFileDbModel> _rows = __read(_statement);
                // Only the first row is kept even if the query matched more; for example, three
                // matching rows give one model.
                return _rows.isEmpty() ? null : _rows.get(0);
            }

            @Override
            protected void finalize() {
                // The pooled query is released when the callable is garbage collected, not after
                // call, so later subscriptions can run it again.
                _statement.release();
            }
        });
    }

    /**
     * Runs the statement on each subscription; an empty table gives an empty list.
     */
    private Maybe<List<PeriodRatesFileDbModel>> __queryList(final RoomSQLiteQuery _statement) {
        return Maybe.fromCallable(new Callable<List<PeriodRatesFileDbModel>>() {
            @Override
            public List<PeriodRatesFileDbModel> call() throws Exception {
                // This always returns a list and never null, so subscribers get onSuccess even for
                // zero rows.
                return __read(_statement);
            }

            @Override
            protected void finalize() {
                // The query is handed back to Room's pool only once this callable is collected.
                _statement.release();
            }
        });
    }

    private List<PeriodRatesFileDbModel> __read(RoomSQLiteQuery _statement) {
        // Runs on the subscribing thread; false skips copying the cursor and null passes no
        // cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Capacity is taken from the row count, so appending never resizes.
            final List<PeriodRatesFileDbModel> _result = new ArrayList<PeriodRatesFileDbModel>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(__entityCursorConverter(_cursor));
            }
            return _result;
        } finally {
            // Runs even if a row fails to convert; the exception then reaches the subscriber as
            // the Maybe's error.
            _cursor.close();
        }
    }

    private PeriodRatesFileDbModel __entityCursorConverter(Cursor _cursor) {
        // Indices are resolved by column name on every row; getColumnIndexOrThrow throws if the
        // SELECT * result lacks a column.
        final int _cursorIndexOf_id = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOf_name = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
        final int _cursorIndexOf_childId = CursorUtil.getColumnIndexOrThrow(_cursor, "childId");
        final int _cursorIndexOf_schoolId = CursorUtil.getColumnIndexOrThrow(_cursor, "schoolId");
        final int _cursorIndexOf_size = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
        final int _cursorIndexOf_viewTime = CursorUtil.getColumnIndexOrThrow(_cursor, "viewTime");
        final PeriodRatesFileDbModel _item = new PeriodRatesFileDbModel();
        // id is read with getInt and no null check, matching how it is bound.
        _item.id = _cursor.getInt(_cursorIndexOf_id);
        if (_cursor.isNull(_cursorIndexOf_name)) {
            _item.name = null;
        } else {
            _item.name = _cursor.getString(_cursorIndexOf_name);
        }
        _item.childId = _cursor.getInt(_cursorIndexOf_childId);
        _item.schoolId = _cursor.getInt(_cursorIndexOf_schoolId);
        _item.size = _cursor.getLong(_cursorIndexOf_size);
        _item.viewTime = _cursor.getLong(_cursorIndexOf_viewTime);
        return _item;
    }
}
