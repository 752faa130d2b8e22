/*
 * Reads and writes rows of the `subject` table through Room and assembles each subject row with
 * its related `subject_rate`, `rate_avg` and `subject_viewed_time` rows. The write methods use
 * statements prepared in the constructor, and each one runs in its own transaction, so a failure
 * leaves nothing half written. The read methods bind their arguments right away but run the query
 * only when the returned RxJava source is subscribed. The relation reads run inside one
 * transaction in three steps: one pass over the subject cursor collects each distinct subjectId,
 * the private fetchRelationship helpers fill per-key collections with batched `IN` queries, and a
 * rewound second pass builds the result objects from those collections. Every per-query statement
 * is released from the callable's finalize method, not at the end of the query.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.daos.subject;

import android.database.Cursor;

import androidx.collection.LongSparseArray;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.models.RateAvgDbModel;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.models.SubjectAllInfoDbModel;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.models.SubjectDbModel;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.models.SubjectRateDbModel;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.models.SubjectViewedTimeDbModel;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.models.SubjectWithAvgRateDbModel;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.models.SubjectWithRatesAndAvgDbModel;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.models.SubjectWithRatesDbModel;

import io.reactivex.Flowable;
import io.reactivex.Maybe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The unchecked-warning suppression covers the whole class and has no effect at run time.
 */
@SuppressWarnings("unchecked")
public final class SubjectDAO_Impl implements SubjectDAO {
  /**
   * The one database handle that every adapter, shared statement, query and transaction in this
   * class runs against.
   */
  private final RoomDatabase __db;

  /**
   * The insert adapter uses `INSERT OR REPLACE`. A model whose `id` collides with an existing row
   * overwrites that row instead of failing.
   */
  private final EntityInsertionAdapter<SubjectDbModel> __insertionAdapterOfSubjectDbModel;

  /**
   * The delete adapter matches on `id` alone, so every other field of the passed model is ignored.
   */
  private final EntityDeletionOrUpdateAdapter<SubjectDbModel> __deletionAdapterOfSubjectDbModel;

  /**
   * The update adapter rewrites all seven columns of the row whose `id` matches the model's `id`.
   */
  private final EntityDeletionOrUpdateAdapter<SubjectDbModel> __updateAdapterOfSubjectDbModel;

  /**
   * The statement behind clear(). It is acquired and released on each call so it can be reused.
   */
  private final SharedSQLiteStatement __preparedStmtOfClear;

  /**
   * Only the statement objects are built here and no SQL runs. Room asks each one for its
   * `createQuery` text when the statement is first acquired.
   */
  public SubjectDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSubjectDbModel = new EntityInsertionAdapter<SubjectDbModel>(__db) {
      @Override
      public String createQuery() {
        // The column order in this text fixes the bind indices 1 to 7 used in bind below, so the
        // two must change together.
        return "INSERT OR REPLACE INTO `subject` (`id`,`childId`,`subjectId`,`classId`,`title`,`rateCategoryId`,`multiProfile`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SubjectDbModel value) {
        // `id` is a nullable string. A null value is bound with bindNull because Android's
        // bindString rejects a null argument.
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.id);
        }
        // The int fields are bound with bindLong. They widen to long without loss.
        stmt.bindLong(2, value.childId);
        stmt.bindLong(3, value.subjectId);
        stmt.bindLong(4, value.classId);
        if (value.title == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.title);
        }
        stmt.bindLong(6, value.rateCategoryId);
        final int _tmp;
        // SQLite has no boolean type, so the flag is stored as 1 or 0. Every reader in this class
        // maps any non-zero value back to true.
        _tmp = value.multiProfile ? 1 : 0;
        stmt.bindLong(7, _tmp);
      }
    };
    this.__deletionAdapterOfSubjectDbModel = new EntityDeletionOrUpdateAdapter<SubjectDbModel>(__db) {
      @Override
      public String createQuery() {
        // With a null `id`, the bound value is NULL, and in SQL `id = NULL` matches no row, so
        // nothing is deleted.
        return "DELETE FROM `subject` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SubjectDbModel value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.id);
        }
      }
    };
    this.__updateAdapterOfSubjectDbModel = new EntityDeletionOrUpdateAdapter<SubjectDbModel>(__db) {
      @Override
      public String createQuery() {
        // Parameters 1 to 7 are the new values and parameter 8 is the `WHERE` key. `OR REPLACE`
        // makes a unique-constraint clash during the update remove the clashing row instead of
        // aborting.
        return "UPDATE OR REPLACE `subject` SET `id` = ?,`childId` = ?,`subjectId` = ?,`classId` = ?,`title` = ?,`rateCategoryId` = ?,`multiProfile` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SubjectDbModel value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.id);
        }
        stmt.bindLong(2, value.childId);
        stmt.bindLong(3, value.subjectId);
        stmt.bindLong(4, value.classId);
        if (value.title == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.title);
        }
        stmt.bindLong(6, value.rateCategoryId);
        final int _tmp;
        _tmp = value.multiProfile ? 1 : 0;
        stmt.bindLong(7, _tmp);
        // The `WHERE` key comes from the same `value.id` as parameter 1, so the row is found and
        // rewritten with the same id. The primary key cannot be changed through this adapter.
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
        // There is no `WHERE` clause, so every row of `subject` is deleted. Only the `subject`
        // table is named here.
        final String _query = "DELETE FROM subject";
        return _query;
      }
    };
  }

  @Override
  public void insert(final SubjectDbModel item) {
    // Room's guard that throws if this blocking call is made from inside a suspending transaction.
    // It runs before the blocking transaction is opened.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If insert throws, setTransactionSuccessful is skipped and endTransaction in the finally
      // block rolls the transaction back.
      __insertionAdapterOfSubjectDbModel.insert(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final List<SubjectDbModel> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list goes into one transaction, so either all rows are committed or none are. An
      // empty list commits an empty transaction.
      __insertionAdapterOfSubjectDbModel.insert(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final SubjectDbModel item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows deleted, and that count is discarded here, so a model
      // with no matching row fails silently.
      __deletionAdapterOfSubjectDbModel.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final SubjectDbModel item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The count of updated rows is discarded here too. A model whose `id` matches no row changes
      // nothing and raises no error.
      __updateAdapterOfSubjectDbModel.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction starts and released after it ends in the
    // finally block, so the shared statement is returned even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    __db.beginTransaction();
    try {
      // The number of deleted rows is returned by executeUpdateDelete and ignored. Deleting from
      // an empty table succeeds and deletes zero rows.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClear.release(_stmt);
    }
  }

  @Override
  public Maybe<List<SubjectDbModel>> getAll() {
    final String _sql = "SELECT * FROM subject";
    // The query is taken from Room's statement pool with zero arguments. It goes back to the pool
    // only when finalize runs, so it stays bound for every subscription to the returned Maybe.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The query runs on the subscribing thread and runs again on each subscription. An empty table
    // still yields an empty list, so the Maybe emits a value rather than completing empty.
    return Maybe.fromCallable(new Callable<List<SubjectDbModel>>() {
      @Override
      public List<SubjectDbModel> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Each column index is resolved by name once per query. A missing column throws here,
          // which fails the Maybe instead of producing half-filled models.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfChildId = CursorUtil.getColumnIndexOrThrow(_cursor, "childId");
          final int _cursorIndexOfSubjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "subjectId");
          final int _cursorIndexOfClassId = CursorUtil.getColumnIndexOrThrow(_cursor, "classId");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfRateCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "rateCategoryId");
          final int _cursorIndexOfMultiProfile = CursorUtil.getColumnIndexOrThrow(_cursor, "multiProfile");
          // The list is sized to the cursor's row count, so filling it never triggers a resize.
          final List<SubjectDbModel> _result = new ArrayList<SubjectDbModel>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final SubjectDbModel _item;
            _item = new SubjectDbModel();
            // NULL is checked first because the model's `id` and `title` are nullable strings and
            // are kept as null.
            if (_cursor.isNull(_cursorIndexOfId)) {
              _item.id = null;
            } else {
              _item.id = _cursor.getString(_cursorIndexOfId);
            }
            _item.childId = _cursor.getInt(_cursorIndexOfChildId);
            _item.subjectId = _cursor.getInt(_cursorIndexOfSubjectId);
            _item.classId = _cursor.getInt(_cursorIndexOfClassId);
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _item.title = null;
            } else {
              _item.title = _cursor.getString(_cursorIndexOfTitle);
            }
            _item.rateCategoryId = _cursor.getInt(_cursorIndexOfRateCategoryId);
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfMultiProfile);
            // The stored 0 or 1 becomes a boolean. For example, 1 becomes true and 0 becomes
            // false.
            _item.multiProfile = _tmp != 0;
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed in finally so it is released even when reading a row throws.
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
  public Maybe<List<SubjectDbModel>> getAllForChild(final int childId) {
    // Same row mapping as getAll, restricted to one child. No matching rows gives an empty list,
    // not an empty Maybe.
    final String _sql = "SELECT * FROM subject WHERE childId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // childId is bound when getAllForChild is called, not when the Maybe is subscribed, so the
    // argument is fixed at creation.
    _statement.bindLong(_argIndex, childId);
    return Maybe.fromCallable(new Callable<List<SubjectDbModel>>() {
      @Override
      public List<SubjectDbModel> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfChildId = CursorUtil.getColumnIndexOrThrow(_cursor, "childId");
          final int _cursorIndexOfSubjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "subjectId");
          final int _cursorIndexOfClassId = CursorUtil.getColumnIndexOrThrow(_cursor, "classId");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfRateCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "rateCategoryId");
          final int _cursorIndexOfMultiProfile = CursorUtil.getColumnIndexOrThrow(_cursor, "multiProfile");
          final List<SubjectDbModel> _result = new ArrayList<SubjectDbModel>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final SubjectDbModel _item;
            _item = new SubjectDbModel();
            if (_cursor.isNull(_cursorIndexOfId)) {
              _item.id = null;
            } else {
              _item.id = _cursor.getString(_cursorIndexOfId);
            }
            _item.childId = _cursor.getInt(_cursorIndexOfChildId);
            _item.subjectId = _cursor.getInt(_cursorIndexOfSubjectId);
            _item.classId = _cursor.getInt(_cursorIndexOfClassId);
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _item.title = null;
            } else {
              _item.title = _cursor.getString(_cursorIndexOfTitle);
            }
            _item.rateCategoryId = _cursor.getInt(_cursorIndexOfRateCategoryId);
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfMultiProfile);
            _item.multiProfile = _tmp != 0;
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
  public Maybe<SubjectDbModel> getById(final int id) {
    // Looks up one subject row by `id`. The value is bound as an integer at index 1.
    final String _sql = "SELECT * FROM subject WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    return Maybe.fromCallable(new Callable<SubjectDbModel>() {
      @Override
      public SubjectDbModel call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfChildId = CursorUtil.getColumnIndexOrThrow(_cursor, "childId");
          final int _cursorIndexOfSubjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "subjectId");
          final int _cursorIndexOfClassId = CursorUtil.getColumnIndexOrThrow(_cursor, "classId");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfRateCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "rateCategoryId");
          final int _cursorIndexOfMultiProfile = CursorUtil.getColumnIndexOrThrow(_cursor, "multiProfile");
          final SubjectDbModel _result;
          // Only the first row is mapped. Any further rows with the same key are ignored.
          if(_cursor.moveToFirst()) {
            _result = new SubjectDbModel();
            if (_cursor.isNull(_cursorIndexOfId)) {
              _result.id = null;
            } else {
              _result.id = _cursor.getString(_cursorIndexOfId);
            }
            _result.childId = _cursor.getInt(_cursorIndexOfChildId);
            _result.subjectId = _cursor.getInt(_cursorIndexOfSubjectId);
            _result.classId = _cursor.getInt(_cursorIndexOfClassId);
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _result.title = null;
            } else {
              _result.title = _cursor.getString(_cursorIndexOfTitle);
            }
            _result.rateCategoryId = _cursor.getInt(_cursorIndexOfRateCategoryId);
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfMultiProfile);
            _result.multiProfile = _tmp != 0;
          } else {
            // A null result from fromCallable makes the Maybe complete without emitting, so a
            // missing row shows up as an empty Maybe, not as an error.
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
  public Maybe<SubjectWithRatesDbModel> getAllSubjectRates(final int childId,
      final int subjectId) {
    // Selects every subject row for the child and subject pair. Only the first row ends up in the
    // result, but every row contributes its subjectId to the relation lookup below.
    final String _sql = "SELECT * FROM subject WHERE childId = ? and subjectId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, childId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, subjectId);
    return Maybe.fromCallable(new Callable<SubjectWithRatesDbModel>() {
      @Override
      public SubjectWithRatesDbModel call() throws Exception {
        // The transaction spans the main query and the `subject_rate` query it triggers, so both
        // read the same state of the database.
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfChildId = CursorUtil.getColumnIndexOrThrow(_cursor, "childId");
            final int _cursorIndexOfSubjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "subjectId");
            final int _cursorIndexOfClassId = CursorUtil.getColumnIndexOrThrow(_cursor, "classId");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfRateCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "rateCategoryId");
            final int _cursorIndexOfMultiProfile = CursorUtil.getColumnIndexOrThrow(_cursor, "multiProfile");
            // Maps subjectId to the list of rate rows for that subject. Each key gets exactly one
            // list, which fetchRelationshipSubjectRate fills in place.
            final LongSparseArray<ArrayList<SubjectRateDbModel>> _collectionRates = new LongSparseArray<ArrayList<SubjectRateDbModel>>();
            // First pass over the cursor, used only to collect keys. Rows whose subjectId is NULL
            // are skipped and later get an empty list.
            while (_cursor.moveToNext()) {
              if (!_cursor.isNull(_cursorIndexOfSubjectId)) {
                final long _key = _cursor.getLong(_cursorIndexOfSubjectId);
                // Duplicate keys share one list. For example, two rows with subjectId 7 create a
                // single entry, and both rows would point to the same list.
                if (_collectionRates.get(_key) == null) {
                  _collectionRates.put(_key, new ArrayList<SubjectRateDbModel>());
                }
              }
            }
            // Moves the cursor back to before the first row so the second pass below can read the
            // rows again.
            _cursor.moveToPosition(-1);
            // Runs the batched `subject_rate` query and appends the matches to the lists already
            // in the map. Nothing is returned, and the same list objects are read back below.
            fetchRelationshipSubjectRate(_collectionRates);
            final SubjectWithRatesDbModel _result;
            if(_cursor.moveToFirst()) {
              final SubjectDbModel _tmpSubject;
              // The subject is set to null only when all seven columns are NULL. A row with any
              // non-null column becomes a model, and its NULL int columns are read through getInt.
              if (! (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfChildId) && _cursor.isNull(_cursorIndexOfSubjectId) && _cursor.isNull(_cursorIndexOfClassId) && _cursor.isNull(_cursorIndexOfTitle) && _cursor.isNull(_cursorIndexOfRateCategoryId) && _cursor.isNull(_cursorIndexOfMultiProfile))) {
                _tmpSubject = new SubjectDbModel();
                if (_cursor.isNull(_cursorIndexOfId)) {
                  _tmpSubject.id = null;
                } else {
                  _tmpSubject.id = _cursor.getString(_cursorIndexOfId);
                }
                _tmpSubject.childId = _cursor.getInt(_cursorIndexOfChildId);
                _tmpSubject.subjectId = _cursor.getInt(_cursorIndexOfSubjectId);
                _tmpSubject.classId = _cursor.getInt(_cursorIndexOfClassId);
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                  _tmpSubject.title = null;
                } else {
                  _tmpSubject.title = _cursor.getString(_cursorIndexOfTitle);
                }
                _tmpSubject.rateCategoryId = _cursor.getInt(_cursorIndexOfRateCategoryId);
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfMultiProfile);
                _tmpSubject.multiProfile = _tmp != 0;
              }  else  {
                _tmpSubject = null;
              }
              // The list is found by the row's subjectId. It falls back to a new empty list, so
              // `rates` is never null, even for a NULL key.
              ArrayList<SubjectRateDbModel> _tmpRatesCollection = null;
              if (!_cursor.isNull(_cursorIndexOfSubjectId)) {
                _tmpRatesCollection = _collectionRates.get(_cursor.getLong(_cursorIndexOfSubjectId));
              }
              if (_tmpRatesCollection == null) {
                _tmpRatesCollection = new ArrayList<SubjectRateDbModel>();
              }
              _result = new SubjectWithRatesDbModel();
              _result.subject = _tmpSubject;
              _result.rates = _tmpRatesCollection;
            } else {
              _result = null;
            }
            // The transaction is marked successful only after the result is fully built. An
            // exception skips this line, and endTransaction then rolls back, which only ends this
            // read-only transaction.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Maybe<SubjectWithRatesAndAvgDbModel> getAllSubjectRatesWithAvg(final int childId,
      final int subjectId) {
    // Like getAllSubjectRates, but also attaches `rate_avg` rows. Both collections are keyed by
    // the same subjectId.
    final String _sql = "SELECT * FROM subject WHERE childId = ? and subjectId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, childId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, subjectId);
    return Maybe.fromCallable(new Callable<SubjectWithRatesAndAvgDbModel>() {
      @Override
      public SubjectWithRatesAndAvgDbModel call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfChildId = CursorUtil.getColumnIndexOrThrow(_cursor, "childId");
            final int _cursorIndexOfSubjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "subjectId");
            final int _cursorIndexOfClassId = CursorUtil.getColumnIndexOrThrow(_cursor, "classId");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfRateCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "rateCategoryId");
            final int _cursorIndexOfMultiProfile = CursorUtil.getColumnIndexOrThrow(_cursor, "multiProfile");
            final LongSparseArray<ArrayList<SubjectRateDbModel>> _collectionRates = new LongSparseArray<ArrayList<SubjectRateDbModel>>();
            // A second map with the same keys as `_collectionRates` but its own lists, so each
            // fetch helper fills only its own relation.
            final LongSparseArray<ArrayList<RateAvgDbModel>> _collectionAvgRates = new LongSparseArray<ArrayList<RateAvgDbModel>>();
            while (_cursor.moveToNext()) {
              if (!_cursor.isNull(_cursorIndexOfSubjectId)) {
                final long _key = _cursor.getLong(_cursorIndexOfSubjectId);
                if (_collectionRates.get(_key) == null) {
                  _collectionRates.put(_key, new ArrayList<SubjectRateDbModel>());
                }
              }
              // The same NULL guard as above is repeated for the second map. Every non-null
              // subjectId appears in both maps.
              if (!_cursor.isNull(_cursorIndexOfSubjectId)) {
                final long _key_1 = _cursor.getLong(_cursorIndexOfSubjectId);
                if (_collectionAvgRates.get(_key_1) == null) {
                  _collectionAvgRates.put(_key_1, new ArrayList<RateAvgDbModel>());
                }
              }
            }
            _cursor.moveToPosition(-1);
            // The two fetch calls touch different maps and lists, so their order does not change
            // the result.
            fetchRelationshipRateAvg(_collectionAvgRates);
            fetchRelationshipSubjectRate(_collectionRates);
            final SubjectWithRatesAndAvgDbModel _result;
            if(_cursor.moveToFirst()) {
              final SubjectDbModel _tmpSubject;
              if (! (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfChildId) && _cursor.isNull(_cursorIndexOfSubjectId) && _cursor.isNull(_cursorIndexOfClassId) && _cursor.isNull(_cursorIndexOfTitle) && _cursor.isNull(_cursorIndexOfRateCategoryId) && _cursor.isNull(_cursorIndexOfMultiProfile))) {
                _tmpSubject = new SubjectDbModel();
                if (_cursor.isNull(_cursorIndexOfId)) {
                  _tmpSubject.id = null;
                } else {
                  _tmpSubject.id = _cursor.getString(_cursorIndexOfId);
                }
                _tmpSubject.childId = _cursor.getInt(_cursorIndexOfChildId);
                _tmpSubject.subjectId = _cursor.getInt(_cursorIndexOfSubjectId);
                _tmpSubject.classId = _cursor.getInt(_cursorIndexOfClassId);
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                  _tmpSubject.title = null;
                } else {
                  _tmpSubject.title = _cursor.getString(_cursorIndexOfTitle);
                }
                _tmpSubject.rateCategoryId = _cursor.getInt(_cursorIndexOfRateCategoryId);
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfMultiProfile);
                _tmpSubject.multiProfile = _tmp != 0;
              }  else  {
                _tmpSubject = null;
              }
              // The average-rate list is resolved like the rate list. A new empty list replaces a
              // missing or NULL-key lookup, so `avgRates` is never null.
              ArrayList<RateAvgDbModel> _tmpAvgRatesCollection = null;
              if (!_cursor.isNull(_cursorIndexOfSubjectId)) {
                _tmpAvgRatesCollection = _collectionAvgRates.get(_cursor.getLong(_cursorIndexOfSubjectId));
              }
              if (_tmpAvgRatesCollection == null) {
                _tmpAvgRatesCollection = new ArrayList<RateAvgDbModel>();
              }
              ArrayList<SubjectRateDbModel> _tmpRatesCollection = null;
              if (!_cursor.isNull(_cursorIndexOfSubjectId)) {
                _tmpRatesCollection = _collectionRates.get(_cursor.getLong(_cursorIndexOfSubjectId));
              }
              if (_tmpRatesCollection == null) {
                _tmpRatesCollection = new ArrayList<SubjectRateDbModel>();
              }
              _result = new SubjectWithRatesAndAvgDbModel();
              _result.subject = _tmpSubject;
              _result.avgRates = _tmpAvgRatesCollection;
              _result.rates = _tmpRatesCollection;
            } else {
              _result = null;
            }
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Maybe<SubjectWithAvgRateDbModel> getAllSubjectAvgRate(final int childId,
      final int subjectId) {
    // The average-only variant. Only `rate_avg` is queried, and `rates` is not touched.
    final String _sql = "SELECT * FROM subject WHERE childId = ? and subjectId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, childId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, subjectId);
    return Maybe.fromCallable(new Callable<SubjectWithAvgRateDbModel>() {
      @Override
      public SubjectWithAvgRateDbModel call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfChildId = CursorUtil.getColumnIndexOrThrow(_cursor, "childId");
            final int _cursorIndexOfSubjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "subjectId");
            final int _cursorIndexOfClassId = CursorUtil.getColumnIndexOrThrow(_cursor, "classId");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfRateCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "rateCategoryId");
            final int _cursorIndexOfMultiProfile = CursorUtil.getColumnIndexOrThrow(_cursor, "multiProfile");
            final LongSparseArray<ArrayList<RateAvgDbModel>> _collectionAvgRates = new LongSparseArray<ArrayList<RateAvgDbModel>>();
            while (_cursor.moveToNext()) {
              if (!_cursor.isNull(_cursorIndexOfSubjectId)) {
                final long _key = _cursor.getLong(_cursorIndexOfSubjectId);
                if (_collectionAvgRates.get(_key) == null) {
                  _collectionAvgRates.put(_key, new ArrayList<RateAvgDbModel>());
                }
              }
            }
            _cursor.moveToPosition(-1);
            // Runs one batched `rate_avg` query, or several for large key sets, and appends the
            // rows to the lists keyed by subjectId.
            fetchRelationshipRateAvg(_collectionAvgRates);
            final SubjectWithAvgRateDbModel _result;
            if(_cursor.moveToFirst()) {
              final SubjectDbModel _tmpSubject;
              if (! (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfChildId) && _cursor.isNull(_cursorIndexOfSubjectId) && _cursor.isNull(_cursorIndexOfClassId) && _cursor.isNull(_cursorIndexOfTitle) && _cursor.isNull(_cursorIndexOfRateCategoryId) && _cursor.isNull(_cursorIndexOfMultiProfile))) {
                _tmpSubject = new SubjectDbModel();
                if (_cursor.isNull(_cursorIndexOfId)) {
                  _tmpSubject.id = null;
                } else {
                  _tmpSubject.id = _cursor.getString(_cursorIndexOfId);
                }
                _tmpSubject.childId = _cursor.getInt(_cursorIndexOfChildId);
                _tmpSubject.subjectId = _cursor.getInt(_cursorIndexOfSubjectId);
                _tmpSubject.classId = _cursor.getInt(_cursorIndexOfClassId);
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                  _tmpSubject.title = null;
                } else {
                  _tmpSubject.title = _cursor.getString(_cursorIndexOfTitle);
                }
                _tmpSubject.rateCategoryId = _cursor.getInt(_cursorIndexOfRateCategoryId);
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfMultiProfile);
                _tmpSubject.multiProfile = _tmp != 0;
              }  else  {
                _tmpSubject = null;
              }
              // The lookup falls back to an empty list, so `avgRates` is never null even when no
              // `rate_avg` row exists for the subject.
              ArrayList<RateAvgDbModel> _tmpAvgRatesCollection = null;
              if (!_cursor.isNull(_cursorIndexOfSubjectId)) {
                _tmpAvgRatesCollection = _collectionAvgRates.get(_cursor.getLong(_cursorIndexOfSubjectId));
              }
              if (_tmpAvgRatesCollection == null) {
                _tmpAvgRatesCollection = new ArrayList<RateAvgDbModel>();
              }
              _result = new SubjectWithAvgRateDbModel();
              _result.subject = _tmpSubject;
              _result.avgRates = _tmpAvgRatesCollection;
            } else {
              _result = null;
            }
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Maybe<SubjectAllInfoDbModel> getAllSubjectRatesWithAvgAndViewedTime(final int childId,
      final int subjectId) {
    // Returns the first matching subject with its rates, its averages and a single viewed-time
    // record.
    final String _sql = "SELECT * FROM subject WHERE childId = ? and subjectId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, childId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, subjectId);
    return Maybe.fromCallable(new Callable<SubjectAllInfoDbModel>() {
      @Override
      public SubjectAllInfoDbModel call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfChildId = CursorUtil.getColumnIndexOrThrow(_cursor, "childId");
            final int _cursorIndexOfSubjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "subjectId");
            final int _cursorIndexOfClassId = CursorUtil.getColumnIndexOrThrow(_cursor, "classId");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfRateCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "rateCategoryId");
            final int _cursorIndexOfMultiProfile = CursorUtil.getColumnIndexOrThrow(_cursor, "multiProfile");
            final LongSparseArray<ArrayList<SubjectRateDbModel>> _collectionRates = new LongSparseArray<ArrayList<SubjectRateDbModel>>();
            final LongSparseArray<ArrayList<RateAvgDbModel>> _collectionAvgRates = new LongSparseArray<ArrayList<RateAvgDbModel>>();
            // Unlike the list maps, this map holds one model per subjectId. Each key starts with a
            // null placeholder, which the fetch helper replaces when a row exists.
            final LongSparseArray<SubjectViewedTimeDbModel> _collectionViewedTime = new LongSparseArray<SubjectViewedTimeDbModel>();
            while (_cursor.moveToNext()) {
              if (!_cursor.isNull(_cursorIndexOfSubjectId)) {
                final long _key = _cursor.getLong(_cursorIndexOfSubjectId);
                if (_collectionRates.get(_key) == null) {
                  _collectionRates.put(_key, new ArrayList<SubjectRateDbModel>());
                }
              }
              if (!_cursor.isNull(_cursorIndexOfSubjectId)) {
                final long _key_1 = _cursor.getLong(_cursorIndexOfSubjectId);
                if (_collectionAvgRates.get(_key_1) == null) {
                  _collectionAvgRates.put(_key_1, new ArrayList<RateAvgDbModel>());
                }
              }
              if (!_cursor.isNull(_cursorIndexOfSubjectId)) {
                final long _key_2 = _cursor.getLong(_cursorIndexOfSubjectId);
                // put overwrites, so repeated subjectIds collapse into a single null placeholder.
                _collectionViewedTime.put(_key_2, null);
              }
            }
            _cursor.moveToPosition(-1);
            fetchRelationshipSubjectRate(_collectionRates);
            fetchRelationshipRateAvg(_collectionAvgRates);
            // Keys with no `subject_viewed_time` row keep their null placeholder, so `viewedTime`
            // can be null in the result.
            fetchRelationshipSubjectViewedTime(_collectionViewedTime);
            final SubjectAllInfoDbModel _result;
            if(_cursor.moveToFirst()) {
              final SubjectDbModel _tmpSubject;
              if (! (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfChildId) && _cursor.isNull(_cursorIndexOfSubjectId) && _cursor.isNull(_cursorIndexOfClassId) && _cursor.isNull(_cursorIndexOfTitle) && _cursor.isNull(_cursorIndexOfRateCategoryId) && _cursor.isNull(_cursorIndexOfMultiProfile))) {
                _tmpSubject = new SubjectDbModel();
                if (_cursor.isNull(_cursorIndexOfId)) {
                  _tmpSubject.id = null;
                } else {
                  _tmpSubject.id = _cursor.getString(_cursorIndexOfId);
                }
                _tmpSubject.childId = _cursor.getInt(_cursorIndexOfChildId);
                _tmpSubject.subjectId = _cursor.getInt(_cursorIndexOfSubjectId);
                _tmpSubject.classId = _cursor.getInt(_cursorIndexOfClassId);
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                  _tmpSubject.title = null;
                } else {
                  _tmpSubject.title = _cursor.getString(_cursorIndexOfTitle);
                }
                _tmpSubject.rateCategoryId = _cursor.getInt(_cursorIndexOfRateCategoryId);
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfMultiProfile);
                _tmpSubject.multiProfile = _tmp != 0;
              }  else  {
                _tmpSubject = null;
              }
              ArrayList<SubjectRateDbModel> _tmpRatesCollection = null;
              if (!_cursor.isNull(_cursorIndexOfSubjectId)) {
                _tmpRatesCollection = _collectionRates.get(_cursor.getLong(_cursorIndexOfSubjectId));
              }
              if (_tmpRatesCollection == null) {
                _tmpRatesCollection = new ArrayList<SubjectRateDbModel>();
              }
              ArrayList<RateAvgDbModel> _tmpAvgRatesCollection = null;
              if (!_cursor.isNull(_cursorIndexOfSubjectId)) {
                _tmpAvgRatesCollection = _collectionAvgRates.get(_cursor.getLong(_cursorIndexOfSubjectId));
              }
              if (_tmpAvgRatesCollection == null) {
                _tmpAvgRatesCollection = new ArrayList<RateAvgDbModel>();
              }
              // No empty fallback is used here, unlike the lists. A missing viewed-time record
              // stays null.
              SubjectViewedTimeDbModel _tmpViewedTime = null;
              if (!_cursor.isNull(_cursorIndexOfSubjectId)) {
                _tmpViewedTime = _collectionViewedTime.get(_cursor.getLong(_cursorIndexOfSubjectId));
              }
              _result = new SubjectAllInfoDbModel();
              _result.subject = _tmpSubject;
              _result.rates = _tmpRatesCollection;
              _result.avgRates = _tmpAvgRatesCollection;
              _result.viewedTime = _tmpViewedTime;
            } else {
              _result = null;
            }
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Maybe<List<SubjectAllInfoDbModel>> getAllSubjectsInfo(final int childId) {
    // Builds one all-info item for each subject row of the child, not only the first row. No rows
    // gives an empty list, which the Maybe emits as a value.
    final String _sql = "SELECT * FROM subject WHERE childId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, childId);
    return Maybe.fromCallable(new Callable<List<SubjectAllInfoDbModel>>() {
      @Override
      public List<SubjectAllInfoDbModel> call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfChildId = CursorUtil.getColumnIndexOrThrow(_cursor, "childId");
            final int _cursorIndexOfSubjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "subjectId");
            final int _cursorIndexOfClassId = CursorUtil.getColumnIndexOrThrow(_cursor, "classId");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfRateCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "rateCategoryId");
            final int _cursorIndexOfMultiProfile = CursorUtil.getColumnIndexOrThrow(_cursor, "multiProfile");
            final LongSparseArray<ArrayList<SubjectRateDbModel>> _collectionRates = new LongSparseArray<ArrayList<SubjectRateDbModel>>();
            final LongSparseArray<ArrayList<RateAvgDbModel>> _collectionAvgRates = new LongSparseArray<ArrayList<RateAvgDbModel>>();
            final LongSparseArray<SubjectViewedTimeDbModel> _collectionViewedTime = new LongSparseArray<SubjectViewedTimeDbModel>();
            while (_cursor.moveToNext()) {
              if (!_cursor.isNull(_cursorIndexOfSubjectId)) {
                final long _key = _cursor.getLong(_cursorIndexOfSubjectId);
                if (_collectionRates.get(_key) == null) {
                  _collectionRates.put(_key, new ArrayList<SubjectRateDbModel>());
                }
              }
              if (!_cursor.isNull(_cursorIndexOfSubjectId)) {
                final long _key_1 = _cursor.getLong(_cursorIndexOfSubjectId);
                if (_collectionAvgRates.get(_key_1) == null) {
                  _collectionAvgRates.put(_key_1, new ArrayList<RateAvgDbModel>());
                }
              }
              if (!_cursor.isNull(_cursorIndexOfSubjectId)) {
                final long _key_2 = _cursor.getLong(_cursorIndexOfSubjectId);
                _collectionViewedTime.put(_key_2, null);
              }
            }
            // Rewinding makes the moveToNext loop below start again from the first row.
            _cursor.moveToPosition(-1);
            fetchRelationshipSubjectRate(_collectionRates);
            fetchRelationshipRateAvg(_collectionAvgRates);
            fetchRelationshipSubjectViewedTime(_collectionViewedTime);
            // Capacity equals the row count because each cursor row produces exactly one item.
            final List<SubjectAllInfoDbModel> _result = new ArrayList<SubjectAllInfoDbModel>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final SubjectAllInfoDbModel _item;
              final SubjectDbModel _tmpSubject;
              if (! (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfChildId) && _cursor.isNull(_cursorIndexOfSubjectId) && _cursor.isNull(_cursorIndexOfClassId) && _cursor.isNull(_cursorIndexOfTitle) && _cursor.isNull(_cursorIndexOfRateCategoryId) && _cursor.isNull(_cursorIndexOfMultiProfile))) {
                _tmpSubject = new SubjectDbModel();
                if (_cursor.isNull(_cursorIndexOfId)) {
                  _tmpSubject.id = null;
                } else {
                  _tmpSubject.id = _cursor.getString(_cursorIndexOfId);
                }
                _tmpSubject.childId = _cursor.getInt(_cursorIndexOfChildId);
                _tmpSubject.subjectId = _cursor.getInt(_cursorIndexOfSubjectId);
                _tmpSubject.classId = _cursor.getInt(_cursorIndexOfClassId);
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                  _tmpSubject.title = null;
                } else {
                  _tmpSubject.title = _cursor.getString(_cursorIndexOfTitle);
                }
                _tmpSubject.rateCategoryId = _cursor.getInt(_cursorIndexOfRateCategoryId);
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfMultiProfile);
                _tmpSubject.multiProfile = _tmp != 0;
              }  else  {
                _tmpSubject = null;
              }
              ArrayList<SubjectRateDbModel> _tmpRatesCollection = null;
              if (!_cursor.isNull(_cursorIndexOfSubjectId)) {
                // Rows that share a subjectId get the same list instances. For example, two rows
                // with subjectId 7 both reference the one list filled for key 7, so changing one
                // item's `rates` also changes the other's.
                _tmpRatesCollection = _collectionRates.get(_cursor.getLong(_cursorIndexOfSubjectId));
              }
              if (_tmpRatesCollection == null) {
                _tmpRatesCollection = new ArrayList<SubjectRateDbModel>();
              }
              ArrayList<RateAvgDbModel> _tmpAvgRatesCollection = null;
              if (!_cursor.isNull(_cursorIndexOfSubjectId)) {
                _tmpAvgRatesCollection = _collectionAvgRates.get(_cursor.getLong(_cursorIndexOfSubjectId));
              }
              if (_tmpAvgRatesCollection == null) {
                _tmpAvgRatesCollection = new ArrayList<RateAvgDbModel>();
              }
              SubjectViewedTimeDbModel _tmpViewedTime = null;
              if (!_cursor.isNull(_cursorIndexOfSubjectId)) {
                // Viewed time is looked up per row, so every row with the same subjectId shares
                // one model or shares null.
                _tmpViewedTime = _collectionViewedTime.get(_cursor.getLong(_cursorIndexOfSubjectId));
              }
              _item = new SubjectAllInfoDbModel();
              _item.subject = _tmpSubject;
              _item.rates = _tmpRatesCollection;
              _item.avgRates = _tmpAvgRatesCollection;
              _item.viewedTime = _tmpViewedTime;
              _result.add(_item);
            }
            // All three relation queries and the mapping have finished inside the transaction
            // before it is marked successful.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Flowable<List<SubjectAllInfoDbModel>> getAllSubjectsInfoFlowable(final int childId) {
    final String _sql = "SELECT * FROM subject WHERE childId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, childId);
    // Room re-runs the callable and emits a new list each time any of the four listed tables
    // changes, starting with an emission on subscription. The `true` argument asks Room to run the
    // callable as a transactional query.
    return RxRoom.createFlowable(__db, true, new String[]{"subject_rate","rate_avg","subject_viewed_time","subject"}, new Callable<List<SubjectAllInfoDbModel>>() {
      @Override
      public List<SubjectAllInfoDbModel> call() throws Exception {
        // Inside the Flowable, the same begin, query and end steps run again on each
        // re-evaluation, so every emitted list is read from one consistent state.
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfChildId = CursorUtil.getColumnIndexOrThrow(_cursor, "childId");
            final int _cursorIndexOfSubjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "subjectId");
            final int _cursorIndexOfClassId = CursorUtil.getColumnIndexOrThrow(_cursor, "classId");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfRateCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "rateCategoryId");
            final int _cursorIndexOfMultiProfile = CursorUtil.getColumnIndexOrThrow(_cursor, "multiProfile");
            final LongSparseArray<ArrayList<SubjectRateDbModel>> _collectionRates = new LongSparseArray<ArrayList<SubjectRateDbModel>>();
            final LongSparseArray<ArrayList<RateAvgDbModel>> _collectionAvgRates = new LongSparseArray<ArrayList<RateAvgDbModel>>();
            final LongSparseArray<SubjectViewedTimeDbModel> _collectionViewedTime = new LongSparseArray<SubjectViewedTimeDbModel>();
            while (_cursor.moveToNext()) {
              if (!_cursor.isNull(_cursorIndexOfSubjectId)) {
                final long _key = _cursor.getLong(_cursorIndexOfSubjectId);
                if (_collectionRates.get(_key) == null) {
                  _collectionRates.put(_key, new ArrayList<SubjectRateDbModel>());
                }
              }
              if (!_cursor.isNull(_cursorIndexOfSubjectId)) {
                final long _key_1 = _cursor.getLong(_cursorIndexOfSubjectId);
                if (_collectionAvgRates.get(_key_1) == null) {
                  _collectionAvgRates.put(_key_1, new ArrayList<RateAvgDbModel>());
                }
              }
              if (!_cursor.isNull(_cursorIndexOfSubjectId)) {
                final long _key_2 = _cursor.getLong(_cursorIndexOfSubjectId);
                _collectionViewedTime.put(_key_2, null);
              }
            }
            _cursor.moveToPosition(-1);
            fetchRelationshipSubjectRate(_collectionRates);
            fetchRelationshipRateAvg(_collectionAvgRates);
            fetchRelationshipSubjectViewedTime(_collectionViewedTime);
            // Each emission is a new list, built in the same two passes as getAllSubjectsInfo.
            final List<SubjectAllInfoDbModel> _result = new ArrayList<SubjectAllInfoDbModel>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final SubjectAllInfoDbModel _item;
              final SubjectDbModel _tmpSubject;
              if (! (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfChildId) && _cursor.isNull(_cursorIndexOfSubjectId) && _cursor.isNull(_cursorIndexOfClassId) && _cursor.isNull(_cursorIndexOfTitle) && _cursor.isNull(_cursorIndexOfRateCategoryId) && _cursor.isNull(_cursorIndexOfMultiProfile))) {
                _tmpSubject = new SubjectDbModel();
                if (_cursor.isNull(_cursorIndexOfId)) {
                  _tmpSubject.id = null;
                } else {
                  _tmpSubject.id = _cursor.getString(_cursorIndexOfId);
                }
                _tmpSubject.childId = _cursor.getInt(_cursorIndexOfChildId);
                _tmpSubject.subjectId = _cursor.getInt(_cursorIndexOfSubjectId);
                _tmpSubject.classId = _cursor.getInt(_cursorIndexOfClassId);
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                  _tmpSubject.title = null;
                } else {
                  _tmpSubject.title = _cursor.getString(_cursorIndexOfTitle);
                }
                _tmpSubject.rateCategoryId = _cursor.getInt(_cursorIndexOfRateCategoryId);
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfMultiProfile);
                _tmpSubject.multiProfile = _tmp != 0;
              }  else  {
                _tmpSubject = null;
              }
              ArrayList<SubjectRateDbModel> _tmpRatesCollection = null;
              if (!_cursor.isNull(_cursorIndexOfSubjectId)) {
                _tmpRatesCollection = _collectionRates.get(_cursor.getLong(_cursorIndexOfSubjectId));
              }
              if (_tmpRatesCollection == null) {
                _tmpRatesCollection = new ArrayList<SubjectRateDbModel>();
              }
              ArrayList<RateAvgDbModel> _tmpAvgRatesCollection = null;
              if (!_cursor.isNull(_cursorIndexOfSubjectId)) {
                _tmpAvgRatesCollection = _collectionAvgRates.get(_cursor.getLong(_cursorIndexOfSubjectId));
              }
              if (_tmpAvgRatesCollection == null) {
                _tmpAvgRatesCollection = new ArrayList<RateAvgDbModel>();
              }
              SubjectViewedTimeDbModel _tmpViewedTime = null;
              if (!_cursor.isNull(_cursorIndexOfSubjectId)) {
                _tmpViewedTime = _collectionViewedTime.get(_cursor.getLong(_cursorIndexOfSubjectId));
              }
              _item = new SubjectAllInfoDbModel();
              _item.subject = _tmpSubject;
              _item.rates = _tmpRatesCollection;
              _item.avgRates = _tmpAvgRatesCollection;
              _item.viewedTime = _tmpViewedTime;
              _result.add(_item);
            }
            // The per-emission transaction is closed in the finally block below whether mapping
            // succeeds or throws.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * This class needs no type converters, so the list returned is always empty.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Fills every list in `_map` with the `subject_rate` rows whose `subjectId` equals that list's
   * key. The caller must have put an empty list under each key. Keys with no matching rows keep an
   * empty list.
   */
  private void fetchRelationshipSubjectRate(
      final LongSparseArray<ArrayList<SubjectRateDbModel>> _map) {
    // An empty map issues no query, because there are no keys to look up.
    if (_map.isEmpty()) {
      return;
    }
    // Room caps the bind parameters of one statement, so a larger map is split. With a cap of 999
    // and 2100 keys, the calls cover 999, 999 and 102 keys.
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      LongSparseArray<ArrayList<SubjectRateDbModel>> _tmpInnerMap = new LongSparseArray<ArrayList<SubjectRateDbModel>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        // Each chunk holds the caller's own list objects, so rows added during the recursive call
        // already land in the caller's map and nothing needs copying back.
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        // When a chunk reaches the cap, it is queried and a fresh chunk is started. The counter
        // resets so the next chunk fills from zero.
        if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          fetchRelationshipSubjectRate(_tmpInnerMap);
          _tmpInnerMap = new LongSparseArray<ArrayList<SubjectRateDbModel>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      // Queries the remainder that did not fill a whole chunk. For example, 102 keys are left
      // after two chunks of 999.
      if (_tmpIndex > 0) {
        fetchRelationshipSubjectRate(_tmpInnerMap);
      }
      return;
    }
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The columns are listed explicitly, so their positions are fixed and the hard-coded indices 0
    // to 25 below must follow this order.
    _stringBuilder.append("SELECT `id`,`childId`,`topicId`,`topicTitle`,`rate`,`rateValueId`,`rateTitle`,`rateType`,`rateCategoryId`,`subjectId`,`subjectTitle`,`date`,`isMissing`,`summary`,`auto`,`hasHistory`,`updateTime`,`addTime`,`partId`,`appointmentId`,`realAppointmentId`,`parentDescription`,`commentTypeId`,`value`,`mColumnId`,`childNotes` FROM `subject_rate` WHERE `subjectId` IN (");
    final int _inputSize = _map.size();
    // Appends one `?` per key, separated by commas. For example, 3 keys give `?,?,?` inside the
    // `IN` list.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Keys are bound in the map's index order, which LongSparseArray keeps sorted by key. Each key
    // fills one placeholder, starting at index 1.
    for (int i = 0; i < _map.size(); i++) {
      long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // If `subjectId` is absent from the result, the method returns without attaching anything
      // and every list stays empty.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "subjectId");
      if (_itemKeyIndex == -1) {
        return;
      }
      // The positions come from the fixed `SELECT` list above rather than name lookups. Index 9 is
      // the rate row's own `subjectId`.
      final int _cursorIndexOfId = 0;
      final int _cursorIndexOfChildId = 1;
      final int _cursorIndexOfTopicId = 2;
      final int _cursorIndexOfTopicTitle = 3;
      final int _cursorIndexOfRate = 4;
      final int _cursorIndexOfRateValueId = 5;
      final int _cursorIndexOfRateTitle = 6;
      final int _cursorIndexOfRateType = 7;
      final int _cursorIndexOfRateCategoryId = 8;
      final int _cursorIndexOfSubjectId_1 = 9;
      final int _cursorIndexOfSubjectTitle = 10;
      final int _cursorIndexOfDate = 11;
      final int _cursorIndexOfIsMissing = 12;
      final int _cursorIndexOfSummary = 13;
      final int _cursorIndexOfAuto = 14;
      final int _cursorIndexOfHasHistory = 15;
      final int _cursorIndexOfUpdateTime = 16;
      final int _cursorIndexOfAddTime = 17;
      final int _cursorIndexOfPartId = 18;
      final int _cursorIndexOfAppointmentId = 19;
      final int _cursorIndexOfRealAppointmentId = 20;
      final int _cursorIndexOfParentDescription = 21;
      final int _cursorIndexOfCommentTypeId = 22;
      final int _cursorIndexOfValue = 23;
      final int _cursorIndexOfMColumnId = 24;
      final int _cursorIndexOfChildNotes = 25;
      while (_cursor.moveToNext()) {
        if (!_cursor.isNull(_itemKeyIndex)) {
          final long _tmpKey = _cursor.getLong(_itemKeyIndex);
          // The row goes only to the list registered for its subjectId. A key not in the map
          // yields null and the row is dropped.
          ArrayList<SubjectRateDbModel> _tmpRelation = _map.get(_tmpKey);
          if (_tmpRelation != null) {
            final SubjectRateDbModel _item_1;
            _item_1 = new SubjectRateDbModel();
            _item_1.id = _cursor.getInt(_cursorIndexOfId);
            _item_1.childId = _cursor.getInt(_cursorIndexOfChildId);
            _item_1.topicId = _cursor.getInt(_cursorIndexOfTopicId);
            if (_cursor.isNull(_cursorIndexOfTopicTitle)) {
              _item_1.topicTitle = null;
            } else {
              _item_1.topicTitle = _cursor.getString(_cursorIndexOfTopicTitle);
            }
            _item_1.rate = _cursor.getInt(_cursorIndexOfRate);
            _item_1.rateValueId = _cursor.getInt(_cursorIndexOfRateValueId);
            if (_cursor.isNull(_cursorIndexOfRateTitle)) {
              _item_1.rateTitle = null;
            } else {
              _item_1.rateTitle = _cursor.getString(_cursorIndexOfRateTitle);
            }
            if (_cursor.isNull(_cursorIndexOfRateType)) {
              _item_1.rateType = null;
            } else {
              _item_1.rateType = _cursor.getString(_cursorIndexOfRateType);
            }
            _item_1.rateCategoryId = _cursor.getInt(_cursorIndexOfRateCategoryId);
            _item_1.subjectId = _cursor.getInt(_cursorIndexOfSubjectId_1);
            if (_cursor.isNull(_cursorIndexOfSubjectTitle)) {
              _item_1.subjectTitle = null;
            } else {
              _item_1.subjectTitle = _cursor.getString(_cursorIndexOfSubjectTitle);
            }
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _item_1.date = null;
            } else {
              _item_1.date = _cursor.getString(_cursorIndexOfDate);
            }
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsMissing);
            // Four boolean columns are stored as integers. Each one is true for any non-zero
            // value.
            _item_1.isMissing = _tmp != 0;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfSummary);
            _item_1.summary = _tmp_1 != 0;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfAuto);
            _item_1.auto = _tmp_2 != 0;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfHasHistory);
            _item_1.hasHistory = _tmp_3 != 0;
            // Both timestamps are read as long values.
            _item_1.updateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
            _item_1.addTime = _cursor.getLong(_cursorIndexOfAddTime);
            _item_1.partId = _cursor.getInt(_cursorIndexOfPartId);
            _item_1.appointmentId = _cursor.getInt(_cursorIndexOfAppointmentId);
            _item_1.realAppointmentId = _cursor.getInt(_cursorIndexOfRealAppointmentId);
            if (_cursor.isNull(_cursorIndexOfParentDescription)) {
              _item_1.parentDescription = null;
            } else {
              _item_1.parentDescription = _cursor.getString(_cursorIndexOfParentDescription);
            }
            _item_1.commentTypeId = _cursor.getInt(_cursorIndexOfCommentTypeId);
            _item_1.value = _cursor.getInt(_cursorIndexOfValue);
            _item_1.mColumnId = _cursor.getInt(_cursorIndexOfMColumnId);
            if (_cursor.isNull(_cursorIndexOfChildNotes)) {
              _item_1.childNotes = null;
            } else {
              _item_1.childNotes = _cursor.getString(_cursorIndexOfChildNotes);
            }
            // Rows are appended in cursor order. The query has no `ORDER BY`, so the order within
            // a list is whatever SQLite returns.
            _tmpRelation.add(_item_1);
          }
        }
      }
    } finally {
      _cursor.close();
    }
  }

  /**
   * Fills each list in `_map` with the `rate_avg` rows whose `subjectId` equals its key. It uses
   * the same empty-map check, chunking by the bind-parameter cap and in-place list filling as
   * fetchRelationshipSubjectRate.
   */
  private void fetchRelationshipRateAvg(
      final LongSparseArray<ArrayList<RateAvgDbModel>> _map) {
    if (_map.isEmpty()) {
      return;
    }
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      LongSparseArray<ArrayList<RateAvgDbModel>> _tmpInnerMap = new LongSparseArray<ArrayList<RateAvgDbModel>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        // As in the rate helper, the chunk shares the caller's lists, so the recursive fill is
        // visible to the caller without any copy.
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          fetchRelationshipRateAvg(_tmpInnerMap);
          _tmpInnerMap = new LongSparseArray<ArrayList<RateAvgDbModel>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      if (_tmpIndex > 0) {
        fetchRelationshipRateAvg(_tmpInnerMap);
      }
      return;
    }
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The eight columns are listed in a fixed order that the hard-coded indices 0 to 7 below
    // depend on.
    _stringBuilder.append("SELECT `id`,`childId`,`subjectId`,`rateValue`,`periodType`,`semesterValue`,`subject`,`ratesCount` FROM `rate_avg` WHERE `subjectId` IN (");
    final int _inputSize = _map.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (int i = 0; i < _map.size(); i++) {
      long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "subjectId");
      // If there is no `subjectId` column, nothing is attached and every list keeps only its
      // initial empty state.
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfId = 0;
      final int _cursorIndexOfChildId = 1;
      final int _cursorIndexOfSubjectId = 2;
      final int _cursorIndexOfRateValue = 3;
      final int _cursorIndexOfPeriodType = 4;
      final int _cursorIndexOfSemesterValue = 5;
      final int _cursorIndexOfSubject = 6;
      final int _cursorIndexOfRatesCount = 7;
      while (_cursor.moveToNext()) {
        if (!_cursor.isNull(_itemKeyIndex)) {
          final long _tmpKey = _cursor.getLong(_itemKeyIndex);
          ArrayList<RateAvgDbModel> _tmpRelation = _map.get(_tmpKey);
          if (_tmpRelation != null) {
            final RateAvgDbModel _item_1;
            _item_1 = new RateAvgDbModel();
            if (_cursor.isNull(_cursorIndexOfId)) {
              _item_1.id = null;
            } else {
              _item_1.id = _cursor.getString(_cursorIndexOfId);
            }
            // Here childId is read as a long, and rateValue just below is read as a double. The
            // other models in this class read childId as an int.
            _item_1.childId = _cursor.getLong(_cursorIndexOfChildId);
            _item_1.subjectId = _cursor.getInt(_cursorIndexOfSubjectId);
            _item_1.rateValue = _cursor.getDouble(_cursorIndexOfRateValue);
            _item_1.periodType = _cursor.getInt(_cursorIndexOfPeriodType);
            _item_1.semesterValue = _cursor.getInt(_cursorIndexOfSemesterValue);
            if (_cursor.isNull(_cursorIndexOfSubject)) {
              _item_1.subject = null;
            } else {
              _item_1.subject = _cursor.getString(_cursorIndexOfSubject);
            }
            _item_1.ratesCount = _cursor.getInt(_cursorIndexOfRatesCount);
            // Each matching row is appended to the list for its key, so a subject can collect
            // several averages.
            _tmpRelation.add(_item_1);
          }
        }
      }
    } finally {
      _cursor.close();
    }
  }

  /**
   * Replaces the null placeholder under each key with a `subject_viewed_time` model when a row
   * exists. Keys with no row stay mapped to null.
   */
  private void fetchRelationshipSubjectViewedTime(
      final LongSparseArray<SubjectViewedTimeDbModel> _map) {
    if (_map.isEmpty()) {
      return;
    }
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      LongSparseArray<SubjectViewedTimeDbModel> _tmpInnerMap = new LongSparseArray<SubjectViewedTimeDbModel>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        // The chunk gets its own null placeholders rather than the caller's values. Because
        // results are stored with put, which replaces the map entry instead of filling a shared
        // object, they have to be copied back.
        _tmpInnerMap.put(_map.keyAt(_mapIndex), null);
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          fetchRelationshipSubjectViewedTime(_tmpInnerMap);
          // Copies the chunk's filled entries into the outer map, overwriting the placeholders for
          // those keys. Without this step, the caller would see only nulls for large key sets.
          _map.putAll(_tmpInnerMap);
          _tmpInnerMap = new LongSparseArray<SubjectViewedTimeDbModel>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      if (_tmpIndex > 0) {
        fetchRelationshipSubjectViewedTime(_tmpInnerMap);
        // Copies back the remainder chunk in the same way.
        _map.putAll(_tmpInnerMap);
      }
      return;
    }
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The five columns are listed in a fixed order matching indices 0 to 4 below.
    _stringBuilder.append("SELECT `id`,`subjectId`,`childId`,`userId`,`time` FROM `subject_viewed_time` WHERE `subjectId` IN (");
    final int _inputSize = _map.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (int i = 0; i < _map.size(); i++) {
      long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "subjectId");
      if (_itemKeyIndex == -1) {
        // If `subjectId` is missing from the result, every key keeps its null placeholder.
        return;
      }
      final int _cursorIndexOfId = 0;
      final int _cursorIndexOfSubjectId = 1;
      final int _cursorIndexOfChildId = 2;
      final int _cursorIndexOfUserId = 3;
      final int _cursorIndexOfTime = 4;
      while (_cursor.moveToNext()) {
        if (!_cursor.isNull(_itemKeyIndex)) {
          final long _tmpKey = _cursor.getLong(_itemKeyIndex);
          // The check is containsKey rather than a null test on get, because every registered key
          // still maps to the null placeholder at this point.
          if (_map.containsKey(_tmpKey)) {
            final SubjectViewedTimeDbModel _item_1;
            _item_1 = new SubjectViewedTimeDbModel();
            if (_cursor.isNull(_cursorIndexOfId)) {
              _item_1.id = null;
            } else {
              _item_1.id = _cursor.getString(_cursorIndexOfId);
            }
            _item_1.subjectId = _cursor.getInt(_cursorIndexOfSubjectId);
            _item_1.childId = _cursor.getInt(_cursorIndexOfChildId);
            _item_1.userId = _cursor.getInt(_cursorIndexOfUserId);
            _item_1.time = _cursor.getLong(_cursorIndexOfTime);
            // put overwrites, so when several rows share a subjectId, the row read last wins. For
            // example, rows for subjectId 7 read with time 100 and then time 200 leave the model
            // with time 200.
            _map.put(_tmpKey, _item_1);
          }
        }
      }
    } finally {
      _cursor.close();
    }
  }
}
