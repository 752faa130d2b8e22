/*
 * Persists RateValueDbModel objects in rate_values and reads them back through Room. The
 * constructor prepares insert, delete and update adapters and a shared DELETE-all statement on one
 * RoomDatabase. Each write method runs its adapter inside a transaction that commits only if the
 * call returns normally. Reads build a pooled RoomSQLiteQuery, bind the school and child filters
 * immediately, and return a lazy Maybe from __queryList. That Maybe runs __read on subscription,
 * mapping each cursor row with __entityCursorConverter. The key id is text and may be null, as may
 * title; all other columns are integers.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.daos.rate_value;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.models.RateValueDbModel;

import io.reactivex.Maybe;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room DAO over the rate_values table (id, valueId, schoolId, rateCategoryID, value, title, childId; key id), written in the form Room
 * generates. 
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class RateValueDAO_Impl implements RateValueDAO {
    // Shared by the adapters, the clear statement and every cursor below.
    private final RoomDatabase __db;

    // INSERT OR REPLACE is keyed on id, so a model whose id is already stored replaces that row;
    // for example, inserting two models with id "a" leaves only the second.
    private final EntityInsertionAdapter<RateValueDbModel> __insertionAdapterOfRateValueDbModel;

    // Deletes only by id; valueId, schoolId and the other fields are not matched.
    private final EntityDeletionOrUpdateAdapter<RateValueDbModel> __deletionAdapterOfRateValueDbModel;

    // Overwrites every column of the row with the model's id; the id in SET equals the one in
    // WHERE, so the key itself does not move.
    private final EntityDeletionOrUpdateAdapter<RateValueDbModel> __updateAdapterOfRateValueDbModel;
    private final SharedSQLiteStatement __preparedStmtOfClear;

    public RateValueDAO_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfRateValueDbModel = new EntityInsertionAdapter<RateValueDbModel>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `rate_values` (`id`,`valueId`,`schoolId`,`rateCategoryID`,`value`,`title`,`childId`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, RateValueDbModel value) {
                // A missing id is bound as SQL NULL; later deletes and updates compare ids with =,
                // which never matches NULL.
                if (value.id == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.id);
                }
                stmt.bindLong(2, value.valueId);
                stmt.bindLong(3, value.schoolId);
                stmt.bindLong(4, value.rateCategoryID);
                stmt.bindLong(5, value.value);
                // title is nullable like id; the integer columns are primitives and are always
                // bound.
                if (value.title == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.title);
                }
                stmt.bindLong(7, value.childId);
            }
        };
        this.__deletionAdapterOfRateValueDbModel = new EntityDeletionOrUpdateAdapter<RateValueDbModel>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `rate_values` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, RateValueDbModel value) {
                if (value.id == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.id);
                }
            }
        };
        this.__updateAdapterOfRateValueDbModel = new EntityDeletionOrUpdateAdapter<RateValueDbModel>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR REPLACE `rate_values` SET `id` = ?,`valueId` = ?,`schoolId` = ?,`rateCategoryID` = ?,`value` = ?,`title` = ?,`childId` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, RateValueDbModel value) {
                if (value.id == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.id);
                }
                stmt.bindLong(2, value.valueId);
                stmt.bindLong(3, value.schoolId);
                stmt.bindLong(4, value.rateCategoryID);
                // value is bound and read as an integer, not as text.
                stmt.bindLong(5, value.value);
                if (value.title == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.title);
                }
                stmt.bindLong(7, value.childId);
                // The eighth placeholder repeats the id for the WHERE clause; reordering the SET
                // columns means renumbering every bind index above it.
                if (value.id == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.id);
                }
            }
        };
        this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM rate_values";
            }
        };
    }

    @Override
    public void insert(final RateValueDbModel item) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfRateValueDbModel.insert(item);
            // Set only after the insert returns; an exception skips this line and endTransaction
            // rolls the insert back.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insert(final List<RateValueDbModel> items) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // All items are written in this one transaction, so a failure partway rolls back the
            // items already inserted, and a successful call commits them together.
            __insertionAdapterOfRateValueDbModel.insert(items);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void update(final RateValueDbModel item) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // No error is raised if the id is not stored; the count from handle that would show
            // this is dropped.
            __updateAdapterOfRateValueDbModel.handle(item);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(final RateValueDbModel item) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Removes at most the row with this id; an absent id changes nothing.
            __deletionAdapterOfRateValueDbModel.handle(item);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void clear() {
        __db.assertNotSuspendingTransaction();
        // The statement is acquired before beginTransaction and released in finally after
        // endTransaction, so it is free for the next clear even when the delete fails.
        final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
        __db.beginTransaction();
        try {
            // Empties the table for every school and child; the row count is not returned.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfClear.release(_stmt);
        }
    }

    @Override
    public Maybe<List<RateValueDbModel>> getAll() {
        // Building the Maybe runs no SQL; the table is read on each subscription.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM rate_values", 0);
        return __queryList(_statement);
    }

    @Override
    public Maybe<List<RateValueDbModel>> getAllBySchoolId(final int schoolId) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM rate_values WHERE schoolId = ?", 1);
        // Only schoolId is bound, so rows of every childId in that school come back together.
        _statement.bindLong(1, schoolId);
        return __queryList(_statement);
    }

    @Override
    public Maybe<List<RateValueDbModel>> getAllBySchoolIdAndChildId(final int schoolId, final int childId) {
        // Both conditions must hold; for example, schoolId 3 and childId 8 return only that
        // child's rows at school 3, and an unmatched pair gives an empty list.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM rate_values WHERE schoolId = ? and childId = ?", 2);
        _statement.bindLong(1, schoolId);
        _statement.bindLong(2, childId);
        return __queryList(_statement);
    }

    /**
     * Runs the statement on each subscription; an empty result completes the Maybe without a value.
     */
    private Maybe<RateValueDbModel> __querySingle(final RoomSQLiteQuery _statement) {
        return Maybe.fromCallable(new Callable<RateValueDbModel>() {
            @Override
            public RateValueDbModel call() throws Exception {
                final List<RateValueDbModel> _rows = __read(_statement);
                // Only the first of several matching rows survives, in SQLite's unspecified order,
                // because the query has no ORDER BY.
                return _rows.isEmpty() ? null : _rows.get(0);
            }

            @Override
            protected void finalize() {
                // Release waits for garbage collection of the callable, so the bound query stays
                // usable for repeated subscriptions.
                _statement.release();
            }
        });
    }

    /**
     * Runs the statement on each subscription; an empty table gives an empty list.
     */
    private Maybe<List<RateValueDbModel>> __queryList(final RoomSQLiteQuery _statement) {
        return Maybe.fromCallable(new Callable<List<RateValueDbModel>>() {
            @Override
            public List<RateValueDbModel> call() throws Exception {
                // A list, possibly empty, is always returned, so the Maybe emits onSuccess and
                // never completes empty.
                return __read(_statement);
            }

            @Override
            protected void finalize() {
                // The pooled query is handed back only once the callable is collected.
                _statement.release();
            }
        });
    }

    private List<RateValueDbModel> __read(RoomSQLiteQuery _statement) {
        // This is a blocking read on the subscriber's thread; false means the cursor is not copied
        // and null gives no cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // The list is presized from getCount, so the loop only appends.
            final List<RateValueDbModel> _result = new ArrayList<RateValueDbModel>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(__entityCursorConverter(_cursor));
            }
            return _result;
        } finally {
            // The cursor is closed in finally, so a conversion failure still frees it before the
            // error reaches the subscriber.
            _cursor.close();
        }
    }

    private RateValueDbModel __entityCursorConverter(Cursor _cursor) {
        // Column positions are looked up by name for every row, because this runs once per cursor
        // row; a column missing from the SELECT * result throws rather than being misread.
        final int _cursorIndexOf_id = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOf_valueId = CursorUtil.getColumnIndexOrThrow(_cursor, "valueId");
        final int _cursorIndexOf_schoolId = CursorUtil.getColumnIndexOrThrow(_cursor, "schoolId");
        final int _cursorIndexOf_rateCategoryID = CursorUtil.getColumnIndexOrThrow(_cursor, "rateCategoryID");
        final int _cursorIndexOf_value = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
        final int _cursorIndexOf_title = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
        final int _cursorIndexOf_childId = CursorUtil.getColumnIndexOrThrow(_cursor, "childId");
        final RateValueDbModel _item = new RateValueDbModel();
        // id and title are the only columns checked for NULL; the rest go straight into primitive
        // fields.
        if (_cursor.isNull(_cursorIndexOf_id)) {
            _item.id = null;
        } else {
            _item.id = _cursor.getString(_cursorIndexOf_id);
        }
        _item.valueId = _cursor.getInt(_cursorIndexOf_valueId);
        _item.schoolId = _cursor.getInt(_cursorIndexOf_schoolId);
        _item.rateCategoryID = _cursor.getInt(_cursorIndexOf_rateCategoryID);
        _item.value = _cursor.getInt(_cursorIndexOf_value);
        if (_cursor.isNull(_cursorIndexOf_title)) {
            _item.title = null;
        } else {
            _item.title = _cursor.getString(_cursorIndexOf_title);
        }
        _item.childId = _cursor.getInt(_cursorIndexOf_childId);
        return _item;
    }
}
