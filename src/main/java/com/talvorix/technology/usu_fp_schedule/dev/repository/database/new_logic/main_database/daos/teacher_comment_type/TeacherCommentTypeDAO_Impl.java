/*
 * Maps TeacherCommentTypeDbModel objects to and from rows of teacher_comment_type through a
 * RoomDatabase. Writes find their row by rateValueId, while reads filter by the numeric id, so a
 * lookup by id can meet several rows. Each write runs its prebuilt adapter in its own transaction.
 * Each read binds a RoomSQLiteQuery and returns a Maybe that reruns the query on every
 * subscription through __read and __entityCursorConverter. The statement is released when the
 * callable is finalized.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.daos.teacher_comment_type;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.models.TeacherCommentTypeDbModel;

import io.reactivex.Maybe;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room DAO over the teacher_comment_type table (id, title, rateValueId; key rateValueId), written in the form Room
 * generates. Several rate values may share one comment type id.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class TeacherCommentTypeDAO_Impl implements TeacherCommentTypeDAO {
    private final RoomDatabase __db;

    // Replaces any row with the same rateValueId. For example, inserting title "B" for a
    // rateValueId already stored with "A" leaves only "B".
    private final EntityInsertionAdapter<TeacherCommentTypeDbModel> __insertionAdapterOfTeacherCommentTypeDbModel;

    // Removes the row whose rateValueId matches the model; id and title are not consulted.
    private final EntityDeletionOrUpdateAdapter<TeacherCommentTypeDbModel> __deletionAdapterOfTeacherCommentTypeDbModel;

    // Finds the row by the model's own rateValueId, which is also written back in SET, so the key
    // stays the same.
    private final EntityDeletionOrUpdateAdapter<TeacherCommentTypeDbModel> __updateAdapterOfTeacherCommentTypeDbModel;

    public TeacherCommentTypeDAO_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfTeacherCommentTypeDbModel = new EntityInsertionAdapter<TeacherCommentTypeDbModel>(__db) {
            @Override
            public String createQuery() {
                // id is bound as a long, while title and rateValueId are strings that may be NULL.
                return "INSERT OR REPLACE INTO `teacher_comment_type` (`id`,`title`,`rateValueId`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, TeacherCommentTypeDbModel value) {
                stmt.bindLong(1, value.id);
                if (value.title == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.title);
                }
                if (value.rateValueId == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.rateValueId);
                }
            }
        };
        this.__deletionAdapterOfTeacherCommentTypeDbModel = new EntityDeletionOrUpdateAdapter<TeacherCommentTypeDbModel>(__db) {
            @Override
            public String createQuery() {
                // A null rateValueId binds NULL, and rateValueId = NULL is never true in SQL, so
                // such a model deletes nothing.
                return "DELETE FROM `teacher_comment_type` WHERE `rateValueId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, TeacherCommentTypeDbModel value) {
                if (value.rateValueId == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.rateValueId);
                }
            }
        };
        this.__updateAdapterOfTeacherCommentTypeDbModel = new EntityDeletionOrUpdateAdapter<TeacherCommentTypeDbModel>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE also drops another row whose key would clash with the written values.
                return "UPDATE OR REPLACE `teacher_comment_type` SET `id` = ?,`title` = ?,`rateValueId` = ? WHERE `rateValueId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, TeacherCommentTypeDbModel value) {
                stmt.bindLong(1, value.id);
                if (value.title == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.title);
                }
                if (value.rateValueId == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.rateValueId);
                }
                // Placeholder 4 is the WHERE key. It repeats the rateValueId bound to placeholder
                // 3.
                if (value.rateValueId == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.rateValueId);
                }
            }
        };
    }

    @Override
    public void insert(final TeacherCommentTypeDbModel item) {
        __db.assertNotSuspendingTransaction();
        // The order is begin, mark successful, end. A throw skips the mark, and endTransaction
        // then rolls the insert back.
        __db.beginTransaction();
        try {
            __insertionAdapterOfTeacherCommentTypeDbModel.insert(item);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insert(final List<TeacherCommentTypeDbModel> items) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The whole list shares one transaction, so either every item is written or none is.
            __insertionAdapterOfTeacherCommentTypeDbModel.insert(items);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void update(final TeacherCommentTypeDbModel item) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // A model whose rateValueId matches no row changes nothing and raises no error. The
            // row count that handle returns is dropped.
            __updateAdapterOfTeacherCommentTypeDbModel.handle(item);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(final TeacherCommentTypeDbModel item) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Matching is by rateValueId alone, so a model with a stale id or title still deletes
            // its row.
            __deletionAdapterOfTeacherCommentTypeDbModel.handle(item);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public Maybe<List<TeacherCommentTypeDbModel>> getAll() {
        // No placeholders, so the argument count passed to acquire is 0.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM teacher_comment_type", 0);
        return __queryList(_statement);
    }

    @Override
    public Maybe<TeacherCommentTypeDbModel> getById(final long id) {
        // id is bound as a long. The query can match several rows because id is not the key.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM teacher_comment_type WHERE id = ?", 1);
        _statement.bindLong(1, id);
        // __querySingle keeps only the first row read and completes empty if there is none.
        return __querySingle(_statement);
    }

    @Override
    public Maybe<List<TeacherCommentTypeDbModel>> getAllById(final long id) {
        // Same SQL as getById, but every matching row is kept. No match gives an empty list rather
        // than an empty Maybe.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM teacher_comment_type WHERE id = ?", 1);
        _statement.bindLong(1, id);
        return __queryList(_statement);
    }

    /**
     * Runs the statement on each subscription; an empty result completes the Maybe without a value.
     */
    private Maybe<TeacherCommentTypeDbModel> __querySingle(final RoomSQLiteQuery _statement) {
        return Maybe.fromCallable(new Callable<TeacherCommentTypeDbModel>() {
            @Override
            public TeacherCommentTypeDbModel call() throws Exception {
                final List<TeacherCommentTypeDbModel> _rows = __read(_statement);
                // For example, two rows with id 5 give only the one the cursor returns first.
                return _rows.isEmpty() ? null : _rows.get(0);
            }

            @Override
            protected void finalize() {
                // The statement returns to Room's pool only when this callable is collected,
                // because later subscriptions reuse its bound id.
                _statement.release();
            }
        });
    }

    /**
     * Runs the statement on each subscription; an empty table gives an empty list.
     */
    private Maybe<List<TeacherCommentTypeDbModel>> __queryList(final RoomSQLiteQuery _statement) {
        return Maybe.fromCallable(new Callable<List<TeacherCommentTypeDbModel>>() {
            @Override
            public List<TeacherCommentTypeDbModel> call() throws Exception {
                return __read(_statement);
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    private List<TeacherCommentTypeDbModel> __read(RoomSQLiteQuery _statement) {
        // false leaves the cursor uncopied, and null passes no cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // getCount presizes the list to the number of rows.
            final List<TeacherCommentTypeDbModel> _result = new ArrayList<TeacherCommentTypeDbModel>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(__entityCursorConverter(_cursor));
            }
            return _result;
        } finally {
            // Closed in finally so a failed conversion still frees the cursor.
            _cursor.close();
        }
    }

    private TeacherCommentTypeDbModel __entityCursorConverter(Cursor _cursor) {
        // Indexes are found by column name on each row, and a missing column throws.
        final int _cursorIndexOf_id = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOf_title = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
        final int _cursorIndexOf_rateValueId = CursorUtil.getColumnIndexOrThrow(_cursor, "rateValueId");
        final TeacherCommentTypeDbModel _item = new TeacherCommentTypeDbModel();
        _item.id = _cursor.getInt(_cursorIndexOf_id);
        // title and rateValueId may be NULL; isNull keeps them as null in the model.
        if (_cursor.isNull(_cursorIndexOf_title)) {
            _item.title = null;
        } else {
            _item.title = _cursor.getString(_cursorIndexOf_title);
        }
        if (_cursor.isNull(_cursorIndexOf_rateValueId)) {
            _item.rateValueId = null;
        } else {
            _item.rateValueId = _cursor.getString(_cursorIndexOf_rateValueId);
        }
        return _item;
    }
}
