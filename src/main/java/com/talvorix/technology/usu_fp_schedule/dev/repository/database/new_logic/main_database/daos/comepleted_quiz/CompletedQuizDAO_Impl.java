/*
 * Stores and reads rows of the completed_quiz table through a RoomDatabase. Three statement
 * adapters are built once in the constructor and carry the insert, delete and update SQL, and each
 * write method wraps one adapter call in its own transaction. The read methods bind their
 * arguments at once but return a Maybe that runs the query only when subscribed. Each cursor row
 * is mapped into a CompletedQuizDbModel, with isCompleted stored as 1 or 0.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.daos.comepleted_quiz;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.models.CompletedQuizDbModel;

import io.reactivex.Maybe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CompletedQuizDAO_Impl implements CompletedQuizDAO {
    // Shared by all three adapters and every query; each write runs its own transaction on it.
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<CompletedQuizDbModel> __insertionAdapterOfCompletedQuizDbModel;

    private final EntityDeletionOrUpdateAdapter<CompletedQuizDbModel> __deletionAdapterOfCompletedQuizDbModel;

    private final EntityDeletionOrUpdateAdapter<CompletedQuizDbModel> __updateAdapterOfCompletedQuizDbModel;

    public CompletedQuizDAO_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfCompletedQuizDbModel = new EntityInsertionAdapter<CompletedQuizDbModel>(__db) {
            @Override
            public String createQuery() {
                // nullif turns an id of 0 into NULL, so a model with id 0 lets SQLite pick a key
                // if id is the integer primary key. OR REPLACE deletes any row that conflicts on a
                // unique constraint, such as the same id, and writes the new one.
                return "INSERT OR REPLACE INTO `completed_quiz` (`id`,`userId`,`quizId`,`isCompleted`) VALUES (nullif(?, 0),?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CompletedQuizDbModel value) {
                // Bind positions follow the column list: 1 id, 2 userId, 3 quizId, 4 isCompleted.
                stmt.bindLong(1, value.id);
                stmt.bindLong(2, value.userId);
                // quizId is the only nullable column here, so it is bound as SQL NULL when absent.
                if (value.quizId == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.quizId);
                }
                final int _tmp;
                // Booleans are stored as integers: true becomes 1, false becomes 0.
                _tmp = value.isCompleted ? 1 : 0;
                stmt.bindLong(4, _tmp);
            }
        };
        this.__deletionAdapterOfCompletedQuizDbModel = new EntityDeletionOrUpdateAdapter<CompletedQuizDbModel>(__db) {
            @Override
            public String createQuery() {
                // Only the id locates the row, so the model's other fields play no part in
                // deletion.
                return "DELETE FROM `completed_quiz` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CompletedQuizDbModel value) {
                stmt.bindLong(1, value.id);
            }
        };
        this.__updateAdapterOfCompletedQuizDbModel = new EntityDeletionOrUpdateAdapter<CompletedQuizDbModel>(__db) {
            @Override
            public String createQuery() {
                // id appears twice: SET id = ? rewrites the key and WHERE id = ? finds the row.
                // With id 7, both bind to 7, so the key stays the same. OR REPLACE settles a
                // unique-constraint clash by removing the conflicting row.
                return "UPDATE OR REPLACE `completed_quiz` SET `id` = ?,`userId` = ?,`quizId` = ?,`isCompleted` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CompletedQuizDbModel value) {
                stmt.bindLong(1, value.id);
                stmt.bindLong(2, value.userId);
                if (value.quizId == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.quizId);
                }
                final int _tmp;
                _tmp = value.isCompleted ? 1 : 0;
                stmt.bindLong(4, _tmp);
                // Position 5 is the WHERE id, bound from the same field as position 1.
                stmt.bindLong(5, value.id);
            }
        };
    }

    @Override
    public void insert(final CompletedQuizDbModel item) {
        // Rejects a call made inside a suspending transaction. The transaction commits only if
        // setTransactionSuccessful is reached; an exception skips that line, and endTransaction
        // then rolls back.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfCompletedQuizDbModel.insert(item);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insert(final List<CompletedQuizDbModel> items) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // All items go in one transaction, so a failure on any item rolls back the whole list.
            __insertionAdapterOfCompletedQuizDbModel.insert(items);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(final CompletedQuizDbModel item) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handle binds the model's id and runs the DELETE; an id that matches no row changes
            // nothing.
            __deletionAdapterOfCompletedQuizDbModel.handle(item);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void update(final CompletedQuizDbModel item) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Same transaction pattern as insert; a model whose id matches no row updates nothing.
            __updateAdapterOfCompletedQuizDbModel.handle(item);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public Maybe<List<CompletedQuizDbModel>> getAll() {
        final String _sql = "SELECT * FROM completed_quiz";
        // Acquired with zero arguments and reused by every subscription to the returned Maybe.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // fromCallable defers the query until subscription, so it runs on the subscribing thread.
        // Any exception thrown inside call, such as a missing column, goes to onError.
        return Maybe.fromCallable(new Callable<List<CompletedQuizDbModel>>() {
            @Override
            public List<CompletedQuizDbModel> call() throws Exception {
                // false means the cursor is not copied first; null passes no cancellation signal.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Column indices are looked up by name once per run, so the SELECT * column
                    // order doesn't matter; a missing column throws.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
                    final int _cursorIndexOfQuizId = CursorUtil.getColumnIndexOrThrow(_cursor, "quizId");
                    final int _cursorIndexOfIsCompleted = CursorUtil.getColumnIndexOrThrow(_cursor, "isCompleted");
                    // getCount presizes the list. An empty table yields an empty list, which the
                    // Maybe emits as a success rather than completing empty.
                    final List<CompletedQuizDbModel> _result = new ArrayList<CompletedQuizDbModel>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final CompletedQuizDbModel _item;
                        _item = new CompletedQuizDbModel();
                        _item.id = _cursor.getLong(_cursorIndexOfId);
                        _item.userId = _cursor.getLong(_cursorIndexOfUserId);
                        if (_cursor.isNull(_cursorIndexOfQuizId)) {
                            _item.quizId = null;
                        } else {
                            _item.quizId = _cursor.getString(_cursorIndexOfQuizId);
                        }
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfIsCompleted);
                        // Any nonzero value reads as true, the reverse of the 1/0 written by the
                        // adapters.
                        _item.isCompleted = _tmp != 0;
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Closed even when mapping throws.
                    _cursor.close();
                }
            }

            // The statement is released only when the callable is garbage collected, not after
            // each run, because later subscriptions reuse it.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public Maybe<CompletedQuizDbModel> getById(final long id) {
        final String _sql = "SELECT * FROM completed_quiz WHERE id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // The id is bound now, when getById is called, not at subscription.
        _statement.bindLong(_argIndex, id);
        return Maybe.fromCallable(new Callable<CompletedQuizDbModel>() {
            @Override
            public CompletedQuizDbModel call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
                    final int _cursorIndexOfQuizId = CursorUtil.getColumnIndexOrThrow(_cursor, "quizId");
                    final int _cursorIndexOfIsCompleted = CursorUtil.getColumnIndexOrThrow(_cursor, "isCompleted");
                    final CompletedQuizDbModel _result;
                    // Only the first row is read; any further rows are ignored.
                    if(_cursor.moveToFirst()) {
                        _result = new CompletedQuizDbModel();
                        _result.id = _cursor.getLong(_cursorIndexOfId);
                        _result.userId = _cursor.getLong(_cursorIndexOfUserId);
                        if (_cursor.isNull(_cursorIndexOfQuizId)) {
                            _result.quizId = null;
                        } else {
                            _result.quizId = _cursor.getString(_cursorIndexOfQuizId);
                        }
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfIsCompleted);
                        _result.isCompleted = _tmp != 0;
                    } else {
                        // A null result makes fromCallable complete the Maybe empty instead of
                        // emitting.
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public Maybe<CompletedQuizDbModel> getQuizByUserId(final long userId, final String quizId) {
        // Both conditions must hold; only the first matching row is mapped.
        final String _sql = "SELECT * FROM completed_quiz WHERE userId = ? and quizId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, userId);
        _argIndex = 2;
        // A null quizId is bound as SQL NULL, and quizId = NULL is never true in SQL, so such a
        // call finds no row and the Maybe completes empty.
        if (quizId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, quizId);
        }
        return Maybe.fromCallable(new Callable<CompletedQuizDbModel>() {
            @Override
            public CompletedQuizDbModel call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
                    final int _cursorIndexOfQuizId = CursorUtil.getColumnIndexOrThrow(_cursor, "quizId");
                    final int _cursorIndexOfIsCompleted = CursorUtil.getColumnIndexOrThrow(_cursor, "isCompleted");
                    final CompletedQuizDbModel _result;
                    // Mapping matches getById; no match gives an empty Maybe.
                    if(_cursor.moveToFirst()) {
                        _result = new CompletedQuizDbModel();
                        _result.id = _cursor.getLong(_cursorIndexOfId);
                        _result.userId = _cursor.getLong(_cursorIndexOfUserId);
                        if (_cursor.isNull(_cursorIndexOfQuizId)) {
                            _result.quizId = null;
                        } else {
                            _result.quizId = _cursor.getString(_cursorIndexOfQuizId);
                        }
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfIsCompleted);
                        _result.isCompleted = _tmp != 0;
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    // No type converters are needed, since the one non-primitive mapping, isCompleted, is done
    // inline.
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
