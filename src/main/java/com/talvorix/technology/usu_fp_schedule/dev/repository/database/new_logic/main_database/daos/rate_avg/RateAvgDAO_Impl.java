/*
 * Provides data access for the rate_avg table through Room. Writes run synchronously inside their
 * own transaction on the shared RoomDatabase, using prepared insertion, deletion and update
 * adapters and a reusable DELETE statement. Reads bind their query arguments at call time but
 * return an RxJava Maybe that only queries when subscribed, and they map each cursor row onto a
 * RateAvgDbModel by column name. Every write first asserts it is not inside a suspending
 * transaction. The reads have no such check and run on whichever thread subscribes.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.daos.rate_avg;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.models.RateAvgDbModel;

import io.reactivex.Maybe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class RateAvgDAO_Impl implements RateAvgDAO {
  private final RoomDatabase db;

  /**
   * Inserts with conflict replacement; shared by both insert overloads.
   */
  private final EntityInsertionAdapter<RateAvgDbModel> __insertionAdapterOfRateAvgDbModel;

  /**
   * Deletes a row by its id column only; the other fields of the passed model are ignored.
   */
  private final EntityDeletionOrUpdateAdapter<RateAvgDbModel> __deletionAdapterOfRateAvgDbModel;

  /**
   * Rewrites every column of the row whose id matches the model's id.
   */
  private final EntityDeletionOrUpdateAdapter<RateAvgDbModel> __updateAdapterOfRateAvgDbModel;

  private final SharedSQLiteStatement __preparedStmtOfClear;

  /**
   * All adapters are built once against the same database, so each compiled statement can be
   * reused across calls.
   */
  public RateAvgDAO_Impl(RoomDatabase __db) {
    this.db = __db;
    this.__insertionAdapterOfRateAvgDbModel = new EntityInsertionAdapter<RateAvgDbModel>(__db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, a row that breaks a uniqueness constraint is replaced instead of making
        // the insert throw.
        return "INSERT OR REPLACE INTO `rate_avg` (`id`,`childId`,`subjectId`,`rateValue`,`periodType`,`semesterValue`,`subject`,`ratesCount`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RateAvgDbModel value) {
        // Bind positions are 1-based and must follow the column order in the INSERT text; a null
        // id or subject is bound as SQL NULL.
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.id);
        }
        stmt.bindLong(2, value.childId);
        stmt.bindLong(3, value.subjectId);
        // rateValue is bound as a double, so fractional averages keep their precision.
        stmt.bindDouble(4, value.rateValue);
        stmt.bindLong(5, value.periodType);
        stmt.bindLong(6, value.semesterValue);
        if (value.subject == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.subject);
        }
        stmt.bindLong(8, value.ratesCount);
      }
    };
    this.__deletionAdapterOfRateAvgDbModel = new EntityDeletionOrUpdateAdapter<RateAvgDbModel>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `rate_avg` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RateAvgDbModel value) {
        // With a null id, the WHERE clause compares against NULL, which is never true in SQL, so
        // nothing is deleted.
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.id);
        }
      }
    };
    this.__updateAdapterOfRateAvgDbModel = new EntityDeletionOrUpdateAdapter<RateAvgDbModel>(__db) {
      @Override
      public String createQuery() {
        // The new values take positions 1 to 8 and the lookup key takes position 9.
        return "UPDATE OR REPLACE `rate_avg` SET `id` = ?,`childId` = ?,`subjectId` = ?,`rateValue` = ?,`periodType` = ?,`semesterValue` = ?,`subject` = ?,`ratesCount` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RateAvgDbModel value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.id);
        }
        stmt.bindLong(2, value.childId);
        stmt.bindLong(3, value.subjectId);
        stmt.bindDouble(4, value.rateValue);
        stmt.bindLong(5, value.periodType);
        stmt.bindLong(6, value.semesterValue);
        if (value.subject == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.subject);
        }
        stmt.bindLong(8, value.ratesCount);
        // Position 9 is bound from the same id as position 1, so the row keeps its id; a null id
        // matches no row and nothing is updated.
        if (value.id == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.id);
        }
      }
    };
    // Compiled once and handed out through acquire/release, so clear does not prepare a new
    // statement on every call.
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM rate_avg";
        return _query;
      }
    };
  }

  @Override
  public void insert(final RateAvgDbModel item) {
    // Throws if called from inside a suspending transaction, where this blocking work is not
    // allowed.
    this.db.assertNotSuspendingTransaction();
    // beginTransaction plus setTransactionSuccessful before endTransaction commits; if the insert
    // throws, endTransaction runs without success and the write is rolled back.
    this.db.beginTransaction();
    try {
      __insertionAdapterOfRateAvgDbModel.insert(item);
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
    }
  }

  @Override
  public void insert(final List<RateAvgDbModel> items) {
    this.db.assertNotSuspendingTransaction();
    this.db.beginTransaction();
    try {
      // The whole list goes into one transaction, so a failure on any element rolls back all of
      // them; an empty list commits nothing.
      __insertionAdapterOfRateAvgDbModel.insert(items);
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
    }
  }

  @Override
  public void delete(final RateAvgDbModel item) {
    this.db.assertNotSuspendingTransaction();
    this.db.beginTransaction();
    try {
      // handle returns the number of affected rows, which is discarded here, so deleting a missing
      // row is silent.
      __deletionAdapterOfRateAvgDbModel.handle(item);
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
    }
  }

  @Override
  public void update(final RateAvgDbModel item) {
    this.db.assertNotSuspendingTransaction();
    this.db.beginTransaction();
    try {
      // A model whose id is not in the table updates zero rows and raises no error.
      __updateAdapterOfRateAvgDbModel.handle(item);
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
    }
  }

  @Override
  public void clear() {
    this.db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction begins.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    this.db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
      // The release sits in finally after endTransaction, so the shared statement is returned even
      // when the DELETE throws.
      __preparedStmtOfClear.release(_stmt);
    }
  }

  @Override
  public Maybe<List<RateAvgDbModel>> getAll() {
    final String _sql = "SELECT * FROM rate_avg";
    // Taken from Room's query pool with zero arguments, because this SELECT has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Nothing runs until subscription, and each subscription runs the query again with the same
    // bound statement.
    return Maybe.fromCallable(new Callable<List<RateAvgDbModel>>() {
      @Override
      public List<RateAvgDbModel> call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          // Column positions are looked up by name once per query, not once per row; a missing
          // column throws before any row is read.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfChildId = CursorUtil.getColumnIndexOrThrow(_cursor, "childId");
          final int _cursorIndexOfSubjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "subjectId");
          final int _cursorIndexOfRateValue = CursorUtil.getColumnIndexOrThrow(_cursor, "rateValue");
          final int _cursorIndexOfPeriodType = CursorUtil.getColumnIndexOrThrow(_cursor, "periodType");
          final int _cursorIndexOfSemesterValue = CursorUtil.getColumnIndexOrThrow(_cursor, "semesterValue");
          final int _cursorIndexOfSubject = CursorUtil.getColumnIndexOrThrow(_cursor, "subject");
          final int _cursorIndexOfRatesCount = CursorUtil.getColumnIndexOrThrow(_cursor, "ratesCount");
          // The list is sized to the row count up front. For example, a cursor with 12 rows
          // allocates room for exactly 12 entries.
          final List<RateAvgDbModel> _result = new ArrayList<RateAvgDbModel>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final RateAvgDbModel _item;
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            _item = new RateAvgDbModel();
            _item.id = _tmpId;
            // childId is read as a long, matching the bindLong used on insert.
            _item.childId = _cursor.getLong(_cursorIndexOfChildId);
            _item.subjectId = _cursor.getInt(_cursorIndexOfSubjectId);
            _item.rateValue = _cursor.getDouble(_cursorIndexOfRateValue);
            _item.periodType = _cursor.getInt(_cursorIndexOfPeriodType);
            _item.semesterValue = _cursor.getInt(_cursorIndexOfSemesterValue);
            if (_cursor.isNull(_cursorIndexOfSubject)) {
              _item.subject = null;
            } else {
              _item.subject = _cursor.getString(_cursorIndexOfSubject);
            }
            _item.ratesCount = _cursor.getInt(_cursorIndexOfRatesCount);
            _result.add(_item);
          }
          // An empty table yields an empty list, which the Maybe emits as a value rather than
          // completing empty.
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled statement is released when this Callable is finalized, not after each call, so
      // it remains usable for repeated subscriptions.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Maybe<List<RateAvgDbModel>> getAllForChild(final int childId) {
    final String _sql = "SELECT * FROM rate_avg WHERE childId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The int childId is widened to long for position 1 when the query is built, not at
    // subscription time.
    _statement.bindLong(_argIndex, childId);
    return Maybe.fromCallable(new Callable<List<RateAvgDbModel>>() {
      @Override
      public List<RateAvgDbModel> call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfChildId = CursorUtil.getColumnIndexOrThrow(_cursor, "childId");
          final int _cursorIndexOfSubjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "subjectId");
          final int _cursorIndexOfRateValue = CursorUtil.getColumnIndexOrThrow(_cursor, "rateValue");
          final int _cursorIndexOfPeriodType = CursorUtil.getColumnIndexOrThrow(_cursor, "periodType");
          final int _cursorIndexOfSemesterValue = CursorUtil.getColumnIndexOrThrow(_cursor, "semesterValue");
          final int _cursorIndexOfSubject = CursorUtil.getColumnIndexOrThrow(_cursor, "subject");
          final int _cursorIndexOfRatesCount = CursorUtil.getColumnIndexOrThrow(_cursor, "ratesCount");
          // Every row matching the child is returned, across all subjects, periods and semesters.
          final List<RateAvgDbModel> _result = new ArrayList<RateAvgDbModel>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final RateAvgDbModel _item;
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            _item = new RateAvgDbModel();
            _item.id = _tmpId;
            _item.childId = _cursor.getLong(_cursorIndexOfChildId);
            _item.subjectId = _cursor.getInt(_cursorIndexOfSubjectId);
            _item.rateValue = _cursor.getDouble(_cursorIndexOfRateValue);
            _item.periodType = _cursor.getInt(_cursorIndexOfPeriodType);
            _item.semesterValue = _cursor.getInt(_cursorIndexOfSemesterValue);
            if (_cursor.isNull(_cursorIndexOfSubject)) {
              _item.subject = null;
            } else {
              _item.subject = _cursor.getString(_cursorIndexOfSubject);
            }
            _item.ratesCount = _cursor.getInt(_cursorIndexOfRatesCount);
            _result.add(_item);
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
  public Maybe<RateAvgDbModel> getById(final int id) {
    // The filter is on the subjectId column, and the method's id parameter is bound as its value.
    final String _sql = "SELECT * FROM rate_avg WHERE subjectId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    return Maybe.fromCallable(new Callable<RateAvgDbModel>() {
      @Override
      public RateAvgDbModel call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfChildId = CursorUtil.getColumnIndexOrThrow(_cursor, "childId");
          final int _cursorIndexOfSubjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "subjectId");
          final int _cursorIndexOfRateValue = CursorUtil.getColumnIndexOrThrow(_cursor, "rateValue");
          final int _cursorIndexOfPeriodType = CursorUtil.getColumnIndexOrThrow(_cursor, "periodType");
          final int _cursorIndexOfSemesterValue = CursorUtil.getColumnIndexOrThrow(_cursor, "semesterValue");
          final int _cursorIndexOfSubject = CursorUtil.getColumnIndexOrThrow(_cursor, "subject");
          final int _cursorIndexOfRatesCount = CursorUtil.getColumnIndexOrThrow(_cursor, "ratesCount");
          final RateAvgDbModel _result;
          // Only the first matching row is mapped. For example, if two rows share subjectId 5 for
          // different children or periods, only the first one the cursor returns is emitted.
          if(_cursor.moveToFirst()) {
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            _result = new RateAvgDbModel();
            _result.id = _tmpId;
            _result.childId = _cursor.getLong(_cursorIndexOfChildId);
            _result.subjectId = _cursor.getInt(_cursorIndexOfSubjectId);
            _result.rateValue = _cursor.getDouble(_cursorIndexOfRateValue);
            _result.periodType = _cursor.getInt(_cursorIndexOfPeriodType);
            _result.semesterValue = _cursor.getInt(_cursorIndexOfSemesterValue);
            if (_cursor.isNull(_cursorIndexOfSubject)) {
              _result.subject = null;
            } else {
              _result.subject = _cursor.getString(_cursorIndexOfSubject);
            }
            _result.ratesCount = _cursor.getInt(_cursorIndexOfRatesCount);
          } else {
            // A null result makes Maybe.fromCallable complete without emitting, so subscribers see
            // an empty Maybe and no error.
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

  /**
   * Returns an empty list because every mapped column is a primitive or a String read directly
   * from the cursor, so no type converters are needed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
