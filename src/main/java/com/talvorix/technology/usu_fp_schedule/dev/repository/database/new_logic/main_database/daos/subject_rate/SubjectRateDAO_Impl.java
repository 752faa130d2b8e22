/*
 * Stores and reads subject_rate rows for SubjectRateDbModel through Room, copying the model's 26
 * fields to and from table columns by hand. The constructor builds four reusable statement holders
 * on the one RoomDatabase: an insert-or-replace adapter, a delete-by-id adapter, an update-by-id
 * adapter and a shared delete-all statement. Each write method wraps its single adapter or
 * statement call in its own transaction, so a failure part way through rolls back everything that
 * call wrote. Each read method binds its filter values at once but runs the SQL only when the
 * returned RxJava Maybe is subscribed. It then turns every cursor row into a fresh model using the
 * same column-by-column mapping.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.daos.subject_rate;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.models.SubjectRateDbModel;

import io.reactivex.Maybe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Its only state is the database handle and the four statement holders, all final and set once in
 * the constructor; no method reassigns them afterwards.
 */
@SuppressWarnings("unchecked")
public final class SubjectRateDAO_Impl implements SubjectRateDAO {
  /**
   * Database that every statement and transaction in this class runs against; the adapters below
   * are built on this same instance, so their writes take part in the transactions the write
   * methods open on it.
   */
  private final RoomDatabase __db;

  /**
   * Writes one or many models with INSERT OR REPLACE; both insert overloads go through this one
   * holder.
   */
  private final EntityInsertionAdapter<SubjectRateDbModel> __insertionAdapterOfSubjectRateDbModel;

  /**
   * Deletes by the model's id alone; every other field of the model passed in is ignored when
   * choosing the row.
   */
  private final EntityDeletionOrUpdateAdapter<SubjectRateDbModel> __deletionAdapterOfSubjectRateDbModel;

  /**
   * Rewrites all 26 columns of the row whose id matches the model's id.
   */
  private final EntityDeletionOrUpdateAdapter<SubjectRateDbModel> __updateAdapterOfSubjectRateDbModel;

  /**
   * Parameterless DELETE statement used only by clear; each use must pair acquire with release so
   * the holder can hand the statement out again.
   */
  private final SharedSQLiteStatement __preparedStmtOfClear;

  /**
   * Only builds the statement holders; no SQL runs here, and each holder prepares its statement
   * when first acquired.
   */
  public SubjectRateDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSubjectRateDbModel = new EntityInsertionAdapter<SubjectRateDbModel>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE means that when the new row clashes with a stored one on a unique key,
        // SQLite deletes the old row and writes this one; inserting a model whose id 7 is already
        // stored replaces row 7 instead of failing. The column order here fixes the 1-based
        // placeholder positions that bind below fills.
        return "INSERT OR REPLACE INTO `subject_rate` (`id`,`childId`,`topicId`,`topicTitle`,`rate`,`rateValueId`,`rateTitle`,`rateType`,`rateCategoryId`,`subjectId`,`subjectTitle`,`date`,`isMissing`,`summary`,`auto`,`hasHistory`,`updateTime`,`addTime`,`partId`,`appointmentId`,`realAppointmentId`,`parentDescription`,`commentTypeId`,`value`,`mColumnId`,`childNotes`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SubjectRateDbModel value) {
        // Positions 1 to 26 follow the column list in createQuery one for one; adding or
        // reordering a column means shifting every later index here, in the update adapter and in
        // the column list of both SQL strings.
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.childId);
        stmt.bindLong(3, value.topicId);
        // Nullable text columns get bindNull because the string binding takes no null; primitive
        // fields such as id can never be null and are bound directly without a check.
        if (value.topicTitle == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.topicTitle);
        }
        stmt.bindLong(5, value.rate);
        stmt.bindLong(6, value.rateValueId);
        if (value.rateTitle == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.rateTitle);
        }
        if (value.rateType == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.rateType);
        }
        stmt.bindLong(9, value.rateCategoryId);
        stmt.bindLong(10, value.subjectId);
        if (value.subjectTitle == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.subjectTitle);
        }
        if (value.date == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.date);
        }
        // Booleans are stored as integers: true binds 1 and false binds 0, and the readers turn
        // them back with a nonzero test.
        final int _tmp;
        _tmp = value.isMissing ? 1 : 0;
        stmt.bindLong(13, _tmp);
        final int _tmp_1;
        _tmp_1 = value.summary ? 1 : 0;
        stmt.bindLong(14, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.auto ? 1 : 0;
        stmt.bindLong(15, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.hasHistory ? 1 : 0;
        stmt.bindLong(16, _tmp_3);
        // The two time fields are bound as longs; the readers also take them with getLong, while
        // the id-like fields around them travel as int values.
        stmt.bindLong(17, value.updateTime);
        stmt.bindLong(18, value.addTime);
        stmt.bindLong(19, value.partId);
        stmt.bindLong(20, value.appointmentId);
        stmt.bindLong(21, value.realAppointmentId);
        if (value.parentDescription == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.parentDescription);
        }
        stmt.bindLong(23, value.commentTypeId);
        stmt.bindLong(24, value.value);
        stmt.bindLong(25, value.mColumnId);
        if (value.childNotes == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.childNotes);
        }
      }
    };
    // Only the id is bound, so a model whose id matches no row deletes nothing and raises no
    // error.
    this.__deletionAdapterOfSubjectRateDbModel = new EntityDeletionOrUpdateAdapter<SubjectRateDbModel>(__db) {
      @Override
      public String createQuery() {
        // Matching on id alone means a model carrying stale values in its other fields still
        // removes the stored row with that id.
        return "DELETE FROM `subject_rate` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SubjectRateDbModel value) {
        stmt.bindLong(1, value.id);
      }
    };
    // Shares the bind layout of the insert adapter for its first 26 positions and adds a 27th for
    // the WHERE clause.
    this.__updateAdapterOfSubjectRateDbModel = new EntityDeletionOrUpdateAdapter<SubjectRateDbModel>(__db) {
      @Override
      public String createQuery() {
        // Sets every column, id included, and finds the row by id; since position 1 and position
        // 27 both take value.id, the key never changes. OR REPLACE lets the write remove another
        // row that would clash on a unique constraint instead of aborting. A model whose id is not
        // stored updates zero rows and inserts nothing.
        return "UPDATE OR REPLACE `subject_rate` SET `id` = ?,`childId` = ?,`topicId` = ?,`topicTitle` = ?,`rate` = ?,`rateValueId` = ?,`rateTitle` = ?,`rateType` = ?,`rateCategoryId` = ?,`subjectId` = ?,`subjectTitle` = ?,`date` = ?,`isMissing` = ?,`summary` = ?,`auto` = ?,`hasHistory` = ?,`updateTime` = ?,`addTime` = ?,`partId` = ?,`appointmentId` = ?,`realAppointmentId` = ?,`parentDescription` = ?,`commentTypeId` = ?,`value` = ?,`mColumnId` = ?,`childNotes` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SubjectRateDbModel value) {
        // Positions 1 to 26 mirror the insert adapter's bind one for one; any change to one list
        // has to be made in the other as well.
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.childId);
        stmt.bindLong(3, value.topicId);
        if (value.topicTitle == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.topicTitle);
        }
        stmt.bindLong(5, value.rate);
        stmt.bindLong(6, value.rateValueId);
        if (value.rateTitle == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.rateTitle);
        }
        if (value.rateType == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.rateType);
        }
        stmt.bindLong(9, value.rateCategoryId);
        stmt.bindLong(10, value.subjectId);
        if (value.subjectTitle == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.subjectTitle);
        }
        if (value.date == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.date);
        }
        // Same 1/0 boolean encoding as on insert, so an updated row reads back exactly like an
        // inserted one.
        final int _tmp;
        _tmp = value.isMissing ? 1 : 0;
        stmt.bindLong(13, _tmp);
        final int _tmp_1;
        _tmp_1 = value.summary ? 1 : 0;
        stmt.bindLong(14, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.auto ? 1 : 0;
        stmt.bindLong(15, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.hasHistory ? 1 : 0;
        stmt.bindLong(16, _tmp_3);
        stmt.bindLong(17, value.updateTime);
        stmt.bindLong(18, value.addTime);
        stmt.bindLong(19, value.partId);
        stmt.bindLong(20, value.appointmentId);
        stmt.bindLong(21, value.realAppointmentId);
        if (value.parentDescription == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.parentDescription);
        }
        stmt.bindLong(23, value.commentTypeId);
        stmt.bindLong(24, value.value);
        stmt.bindLong(25, value.mColumnId);
        if (value.childNotes == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.childNotes);
        }
        // Position 27 is the WHERE id placeholder and takes the same id as position 1, which keeps
        // the update pointed at the row it rewrites.
        stmt.bindLong(27, value.id);
      }
    };
    // Statement holder for clear; it is built here once and its single statement is handed out and
    // returned on each call.
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every row of subject_rate is removed regardless of child, subject or
        // appointment.
        final String _query = "DELETE FROM subject_rate";
        return _query;
      }
    };
  }

  /**
   * Writes one model in its own transaction; if the adapter throws, setTransactionSuccessful is
   * skipped and endTransaction rolls the write back before the exception reaches the caller.
   */
  @Override
  public void insert(final SubjectRateDbModel item) {
    // Room's guard against running this blocking call from inside a suspending transaction; it
    // runs before any transaction is begun here.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSubjectRateDbModel.insert(item);
      // Marks the transaction for commit; it is reached only when the insert returned normally.
      __db.setTransactionSuccessful();
    } finally {
      // Runs whether or not the insert threw, so the transaction is always closed; it commits only
      // if the success flag above was set, otherwise it rolls back.
      __db.endTransaction();
    }
  }

  /**
   * Inserts every item in one transaction: if the third of five items fails, the exception escapes
   * before setTransactionSuccessful and endTransaction rolls back the first two as well. An empty
   * list begins and commits a transaction that writes no rows.
   */
  @Override
  public void insert(final List<SubjectRateDbModel> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each item passes through the same INSERT OR REPLACE, so two items with the same id in one
      // list leave only the later one stored.
      __insertionAdapterOfSubjectRateDbModel.insert(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes the row keyed by the model's id inside its own transaction, following the same begin,
   * mark, end pattern as insert.
   */
  @Override
  public void delete(final SubjectRateDbModel item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows deleted, which this method drops, so callers cannot tell
      // whether the id existed.
      __deletionAdapterOfSubjectRateDbModel.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Same transaction pattern as insert; the row count returned by handle is not passed on, so
   * updating an id that is not stored ends silently with nothing written.
   */
  @Override
  public void update(final SubjectRateDbModel item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfSubjectRateDbModel.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Empties the whole table in one transaction; a failure leaves every row in place.
   */
  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction begins and released in the finally block
    // after it ends, so it goes back to the shared holder even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the count of removed rows, which is not used here.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClear.release(_stmt);
    }
  }

  /**
   * Reads every stored row; the table is scanned again on each subscription of the returned Maybe.
   */
  @Override
  public Maybe<List<SubjectRateDbModel>> getAll() {
    final String _sql = "SELECT * FROM subject_rate";
    // The query object is taken from Room's pool when getAll is called, with zero bound arguments,
    // but nothing is executed until subscription.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // fromCallable runs call on each subscription, on whatever thread subscribes, so every
    // subscriber gets a fresh read of the table as it is at that moment.
    return Maybe.fromCallable(new Callable<List<SubjectRateDbModel>>() {
      @Override
      public List<SubjectRateDbModel> call() throws Exception {
        // Runs the query outside any transaction opened here and with no cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are looked up by name once per query rather than once per row; a column
          // missing from the result makes getColumnIndexOrThrow throw, which reaches the
          // subscriber as an error.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfChildId = CursorUtil.getColumnIndexOrThrow(_cursor, "childId");
          final int _cursorIndexOfTopicId = CursorUtil.getColumnIndexOrThrow(_cursor, "topicId");
          final int _cursorIndexOfTopicTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "topicTitle");
          final int _cursorIndexOfRate = CursorUtil.getColumnIndexOrThrow(_cursor, "rate");
          final int _cursorIndexOfRateValueId = CursorUtil.getColumnIndexOrThrow(_cursor, "rateValueId");
          final int _cursorIndexOfRateTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "rateTitle");
          final int _cursorIndexOfRateType = CursorUtil.getColumnIndexOrThrow(_cursor, "rateType");
          final int _cursorIndexOfRateCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "rateCategoryId");
          final int _cursorIndexOfSubjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "subjectId");
          final int _cursorIndexOfSubjectTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "subjectTitle");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfIsMissing = CursorUtil.getColumnIndexOrThrow(_cursor, "isMissing");
          final int _cursorIndexOfSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "summary");
          final int _cursorIndexOfAuto = CursorUtil.getColumnIndexOrThrow(_cursor, "auto");
          final int _cursorIndexOfHasHistory = CursorUtil.getColumnIndexOrThrow(_cursor, "hasHistory");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
          final int _cursorIndexOfAddTime = CursorUtil.getColumnIndexOrThrow(_cursor, "addTime");
          final int _cursorIndexOfPartId = CursorUtil.getColumnIndexOrThrow(_cursor, "partId");
          final int _cursorIndexOfAppointmentId = CursorUtil.getColumnIndexOrThrow(_cursor, "appointmentId");
          final int _cursorIndexOfRealAppointmentId = CursorUtil.getColumnIndexOrThrow(_cursor, "realAppointmentId");
          final int _cursorIndexOfParentDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "parentDescription");
          final int _cursorIndexOfCommentTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "commentTypeId");
          final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
          final int _cursorIndexOfMColumnId = CursorUtil.getColumnIndexOrThrow(_cursor, "mColumnId");
          final int _cursorIndexOfChildNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "childNotes");
          // getCount sizes the list to the row count up front; an empty table gives an empty list,
          // which the Maybe emits as a value rather than completing empty.
          final List<SubjectRateDbModel> _result = new ArrayList<SubjectRateDbModel>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final SubjectRateDbModel _item;
            _item = new SubjectRateDbModel();
            // Each row maps into a new model; the id-like and other int columns are read with
            // getInt.
            _item.id = _cursor.getInt(_cursorIndexOfId);
            _item.childId = _cursor.getInt(_cursorIndexOfChildId);
            _item.topicId = _cursor.getInt(_cursorIndexOfTopicId);
            // isNull is checked first so a NULL text column stays null on the model instead of
            // going through getString.
            if (_cursor.isNull(_cursorIndexOfTopicTitle)) {
              _item.topicTitle = null;
            } else {
              _item.topicTitle = _cursor.getString(_cursorIndexOfTopicTitle);
            }
            _item.rate = _cursor.getInt(_cursorIndexOfRate);
            _item.rateValueId = _cursor.getInt(_cursorIndexOfRateValueId);
            if (_cursor.isNull(_cursorIndexOfRateTitle)) {
              _item.rateTitle = null;
            } else {
              _item.rateTitle = _cursor.getString(_cursorIndexOfRateTitle);
            }
            if (_cursor.isNull(_cursorIndexOfRateType)) {
              _item.rateType = null;
            } else {
              _item.rateType = _cursor.getString(_cursorIndexOfRateType);
            }
            _item.rateCategoryId = _cursor.getInt(_cursorIndexOfRateCategoryId);
            _item.subjectId = _cursor.getInt(_cursorIndexOfSubjectId);
            if (_cursor.isNull(_cursorIndexOfSubjectTitle)) {
              _item.subjectTitle = null;
            } else {
              _item.subjectTitle = _cursor.getString(_cursorIndexOfSubjectTitle);
            }
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _item.date = null;
            } else {
              _item.date = _cursor.getString(_cursorIndexOfDate);
            }
            // Any nonzero stored integer reads as true, so 1 gives true and 0 gives false,
            // mirroring the 1/0 written by the adapters.
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsMissing);
            _item.isMissing = _tmp != 0;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfSummary);
            _item.summary = _tmp_1 != 0;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfAuto);
            _item.auto = _tmp_2 != 0;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfHasHistory);
            _item.hasHistory = _tmp_3 != 0;
            // The two time columns are the only ones read with getLong, matching the bindLong of
            // the same fields on write.
            _item.updateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
            _item.addTime = _cursor.getLong(_cursorIndexOfAddTime);
            _item.partId = _cursor.getInt(_cursorIndexOfPartId);
            _item.appointmentId = _cursor.getInt(_cursorIndexOfAppointmentId);
            _item.realAppointmentId = _cursor.getInt(_cursorIndexOfRealAppointmentId);
            if (_cursor.isNull(_cursorIndexOfParentDescription)) {
              _item.parentDescription = null;
            } else {
              _item.parentDescription = _cursor.getString(_cursorIndexOfParentDescription);
            }
            _item.commentTypeId = _cursor.getInt(_cursorIndexOfCommentTypeId);
            _item.value = _cursor.getInt(_cursorIndexOfValue);
            _item.mColumnId = _cursor.getInt(_cursorIndexOfMColumnId);
            if (_cursor.isNull(_cursorIndexOfChildNotes)) {
              _item.childNotes = null;
            } else {
              _item.childNotes = _cursor.getString(_cursorIndexOfChildNotes);
            }
            // Rows are appended in the order the cursor returns them; this query has no ORDER BY,
            // so that order is not fixed by the SQL.
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closes the cursor even if mapping a row throws, so a failed read does not leave it
          // open.
          _cursor.close();
        }
      }

      // The pooled query is handed back only when this callable is finalized, not after each call,
      // so the bound statement stays usable for every resubscription of the same Maybe.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Same mapping as getAll, limited to rows whose childId equals the argument; a childId with no
   * rows yields an empty list rather than an empty Maybe.
   */
  @Override
  public Maybe<List<SubjectRateDbModel>> getAllForChild(final int childId) {
    final String _sql = "SELECT * FROM subject_rate WHERE childId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The argument is bound now, when the method is called; a later resubscription of the Maybe
    // reuses this value and cannot change it.
    _statement.bindLong(_argIndex, childId);
    return Maybe.fromCallable(new Callable<List<SubjectRateDbModel>>() {
      @Override
      public List<SubjectRateDbModel> call() throws Exception {
        // Runs the filtered query each time the Maybe is subscribed, so rows written between two
        // subscriptions appear in the second result.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfChildId = CursorUtil.getColumnIndexOrThrow(_cursor, "childId");
          final int _cursorIndexOfTopicId = CursorUtil.getColumnIndexOrThrow(_cursor, "topicId");
          final int _cursorIndexOfTopicTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "topicTitle");
          final int _cursorIndexOfRate = CursorUtil.getColumnIndexOrThrow(_cursor, "rate");
          final int _cursorIndexOfRateValueId = CursorUtil.getColumnIndexOrThrow(_cursor, "rateValueId");
          final int _cursorIndexOfRateTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "rateTitle");
          final int _cursorIndexOfRateType = CursorUtil.getColumnIndexOrThrow(_cursor, "rateType");
          final int _cursorIndexOfRateCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "rateCategoryId");
          final int _cursorIndexOfSubjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "subjectId");
          final int _cursorIndexOfSubjectTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "subjectTitle");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfIsMissing = CursorUtil.getColumnIndexOrThrow(_cursor, "isMissing");
          final int _cursorIndexOfSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "summary");
          final int _cursorIndexOfAuto = CursorUtil.getColumnIndexOrThrow(_cursor, "auto");
          final int _cursorIndexOfHasHistory = CursorUtil.getColumnIndexOrThrow(_cursor, "hasHistory");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
          final int _cursorIndexOfAddTime = CursorUtil.getColumnIndexOrThrow(_cursor, "addTime");
          final int _cursorIndexOfPartId = CursorUtil.getColumnIndexOrThrow(_cursor, "partId");
          final int _cursorIndexOfAppointmentId = CursorUtil.getColumnIndexOrThrow(_cursor, "appointmentId");
          final int _cursorIndexOfRealAppointmentId = CursorUtil.getColumnIndexOrThrow(_cursor, "realAppointmentId");
          final int _cursorIndexOfParentDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "parentDescription");
          final int _cursorIndexOfCommentTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "commentTypeId");
          final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
          final int _cursorIndexOfMColumnId = CursorUtil.getColumnIndexOrThrow(_cursor, "mColumnId");
          final int _cursorIndexOfChildNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "childNotes");
          // The list starts sized to the matching row count, so for a child with 12 rows no
          // resizing happens while filling it.
          final List<SubjectRateDbModel> _result = new ArrayList<SubjectRateDbModel>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final SubjectRateDbModel _item;
            _item = new SubjectRateDbModel();
            _item.id = _cursor.getInt(_cursorIndexOfId);
            _item.childId = _cursor.getInt(_cursorIndexOfChildId);
            _item.topicId = _cursor.getInt(_cursorIndexOfTopicId);
            // A NULL topic title stays null on the model; the same guard applies to every text
            // column below.
            if (_cursor.isNull(_cursorIndexOfTopicTitle)) {
              _item.topicTitle = null;
            } else {
              _item.topicTitle = _cursor.getString(_cursorIndexOfTopicTitle);
            }
            _item.rate = _cursor.getInt(_cursorIndexOfRate);
            _item.rateValueId = _cursor.getInt(_cursorIndexOfRateValueId);
            if (_cursor.isNull(_cursorIndexOfRateTitle)) {
              _item.rateTitle = null;
            } else {
              _item.rateTitle = _cursor.getString(_cursorIndexOfRateTitle);
            }
            if (_cursor.isNull(_cursorIndexOfRateType)) {
              _item.rateType = null;
            } else {
              _item.rateType = _cursor.getString(_cursorIndexOfRateType);
            }
            _item.rateCategoryId = _cursor.getInt(_cursorIndexOfRateCategoryId);
            _item.subjectId = _cursor.getInt(_cursorIndexOfSubjectId);
            if (_cursor.isNull(_cursorIndexOfSubjectTitle)) {
              _item.subjectTitle = null;
            } else {
              _item.subjectTitle = _cursor.getString(_cursorIndexOfSubjectTitle);
            }
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _item.date = null;
            } else {
              _item.date = _cursor.getString(_cursorIndexOfDate);
            }
            // Same nonzero rule as in getAll: a stored 0 gives false and any other integer gives
            // true.
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsMissing);
            _item.isMissing = _tmp != 0;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfSummary);
            _item.summary = _tmp_1 != 0;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfAuto);
            _item.auto = _tmp_2 != 0;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfHasHistory);
            _item.hasHistory = _tmp_3 != 0;
            _item.updateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
            _item.addTime = _cursor.getLong(_cursorIndexOfAddTime);
            _item.partId = _cursor.getInt(_cursorIndexOfPartId);
            _item.appointmentId = _cursor.getInt(_cursorIndexOfAppointmentId);
            _item.realAppointmentId = _cursor.getInt(_cursorIndexOfRealAppointmentId);
            if (_cursor.isNull(_cursorIndexOfParentDescription)) {
              _item.parentDescription = null;
            } else {
              _item.parentDescription = _cursor.getString(_cursorIndexOfParentDescription);
            }
            _item.commentTypeId = _cursor.getInt(_cursorIndexOfCommentTypeId);
            _item.value = _cursor.getInt(_cursorIndexOfValue);
            _item.mColumnId = _cursor.getInt(_cursorIndexOfMColumnId);
            if (_cursor.isNull(_cursorIndexOfChildNotes)) {
              _item.childNotes = null;
            } else {
              _item.childNotes = _cursor.getString(_cursorIndexOfChildNotes);
            }
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closes the cursor on both the normal and the error path.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the pooled query once this callable is finalized; until then every subscription
        // reuses the childId bound above.
        _statement.release();
      }
    });
  }

  /**
   * Same filter as getAllForChild, with the rows sorted by updateTime so the most recently updated
   * come first.
   */
  @Override
  public Maybe<List<SubjectRateDbModel>> getAllByChildAndOrderedByUpdateTime(final int childId) {
    // DESC puts the largest updateTime first: rows with 300, 100 and 200 come back as 300, 200,
    // 100. Rows sharing an updateTime have no fixed order among themselves.
    final String _sql = "SELECT * FROM subject_rate WHERE childId = ? ORDER BY updateTime DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Only childId is bound; the sort needs no parameter.
    _statement.bindLong(_argIndex, childId);
    return Maybe.fromCallable(new Callable<List<SubjectRateDbModel>>() {
      @Override
      public List<SubjectRateDbModel> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfChildId = CursorUtil.getColumnIndexOrThrow(_cursor, "childId");
          final int _cursorIndexOfTopicId = CursorUtil.getColumnIndexOrThrow(_cursor, "topicId");
          final int _cursorIndexOfTopicTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "topicTitle");
          final int _cursorIndexOfRate = CursorUtil.getColumnIndexOrThrow(_cursor, "rate");
          final int _cursorIndexOfRateValueId = CursorUtil.getColumnIndexOrThrow(_cursor, "rateValueId");
          final int _cursorIndexOfRateTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "rateTitle");
          final int _cursorIndexOfRateType = CursorUtil.getColumnIndexOrThrow(_cursor, "rateType");
          final int _cursorIndexOfRateCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "rateCategoryId");
          final int _cursorIndexOfSubjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "subjectId");
          final int _cursorIndexOfSubjectTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "subjectTitle");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfIsMissing = CursorUtil.getColumnIndexOrThrow(_cursor, "isMissing");
          final int _cursorIndexOfSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "summary");
          final int _cursorIndexOfAuto = CursorUtil.getColumnIndexOrThrow(_cursor, "auto");
          final int _cursorIndexOfHasHistory = CursorUtil.getColumnIndexOrThrow(_cursor, "hasHistory");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
          final int _cursorIndexOfAddTime = CursorUtil.getColumnIndexOrThrow(_cursor, "addTime");
          final int _cursorIndexOfPartId = CursorUtil.getColumnIndexOrThrow(_cursor, "partId");
          final int _cursorIndexOfAppointmentId = CursorUtil.getColumnIndexOrThrow(_cursor, "appointmentId");
          final int _cursorIndexOfRealAppointmentId = CursorUtil.getColumnIndexOrThrow(_cursor, "realAppointmentId");
          final int _cursorIndexOfParentDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "parentDescription");
          final int _cursorIndexOfCommentTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "commentTypeId");
          final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
          final int _cursorIndexOfMColumnId = CursorUtil.getColumnIndexOrThrow(_cursor, "mColumnId");
          final int _cursorIndexOfChildNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "childNotes");
          final List<SubjectRateDbModel> _result = new ArrayList<SubjectRateDbModel>(_cursor.getCount());
          // The loop appends in cursor order, so the list keeps the newest-first order of the
          // ORDER BY.
          while(_cursor.moveToNext()) {
            final SubjectRateDbModel _item;
            _item = new SubjectRateDbModel();
            _item.id = _cursor.getInt(_cursorIndexOfId);
            _item.childId = _cursor.getInt(_cursorIndexOfChildId);
            _item.topicId = _cursor.getInt(_cursorIndexOfTopicId);
            if (_cursor.isNull(_cursorIndexOfTopicTitle)) {
              _item.topicTitle = null;
            } else {
              _item.topicTitle = _cursor.getString(_cursorIndexOfTopicTitle);
            }
            _item.rate = _cursor.getInt(_cursorIndexOfRate);
            _item.rateValueId = _cursor.getInt(_cursorIndexOfRateValueId);
            if (_cursor.isNull(_cursorIndexOfRateTitle)) {
              _item.rateTitle = null;
            } else {
              _item.rateTitle = _cursor.getString(_cursorIndexOfRateTitle);
            }
            if (_cursor.isNull(_cursorIndexOfRateType)) {
              _item.rateType = null;
            } else {
              _item.rateType = _cursor.getString(_cursorIndexOfRateType);
            }
            _item.rateCategoryId = _cursor.getInt(_cursorIndexOfRateCategoryId);
            _item.subjectId = _cursor.getInt(_cursorIndexOfSubjectId);
            if (_cursor.isNull(_cursorIndexOfSubjectTitle)) {
              _item.subjectTitle = null;
            } else {
              _item.subjectTitle = _cursor.getString(_cursorIndexOfSubjectTitle);
            }
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _item.date = null;
            } else {
              _item.date = _cursor.getString(_cursorIndexOfDate);
            }
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsMissing);
            _item.isMissing = _tmp != 0;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfSummary);
            _item.summary = _tmp_1 != 0;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfAuto);
            _item.auto = _tmp_2 != 0;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfHasHistory);
            // Booleans decode as in the other readers, so sorting does not change how any field is
            // mapped.
            _item.hasHistory = _tmp_3 != 0;
            // updateTime is both the sort key in the SQL and a long field on the model, so callers
            // can read the value the rows were ordered by.
            _item.updateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
            _item.addTime = _cursor.getLong(_cursorIndexOfAddTime);
            _item.partId = _cursor.getInt(_cursorIndexOfPartId);
            _item.appointmentId = _cursor.getInt(_cursorIndexOfAppointmentId);
            _item.realAppointmentId = _cursor.getInt(_cursorIndexOfRealAppointmentId);
            if (_cursor.isNull(_cursorIndexOfParentDescription)) {
              _item.parentDescription = null;
            } else {
              _item.parentDescription = _cursor.getString(_cursorIndexOfParentDescription);
            }
            _item.commentTypeId = _cursor.getInt(_cursorIndexOfCommentTypeId);
            _item.value = _cursor.getInt(_cursorIndexOfValue);
            _item.mColumnId = _cursor.getInt(_cursorIndexOfMColumnId);
            if (_cursor.isNull(_cursorIndexOfChildNotes)) {
              _item.childNotes = null;
            } else {
              _item.childNotes = _cursor.getString(_cursorIndexOfChildNotes);
            }
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closes the cursor even when a column lookup or row mapping throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Releases the pooled query only at finalization, so repeated subscriptions all sort and
        // filter by the same bound childId.
        _statement.release();
      }
    });
  }

  /**
   * Returns the rows that match both the child and the subject; both conditions must hold, so a
   * subject stored only for another child yields an empty list.
   */
  @Override
  public Maybe<List<SubjectRateDbModel>> getAllByChildAndSubjectId(final int childId,
      final int subjectId) {
    // The lowercase and is the same SQL AND; the query has no ORDER BY, so rows come back in no
    // fixed order.
    final String _sql = "SELECT * FROM subject_rate WHERE childId = ? and subjectId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // Positions 1 and 2 follow the order of the ? marks in the SQL: childId first, then subjectId;
    // swapping them would silently match the wrong columns.
    _statement.bindLong(_argIndex, childId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, subjectId);
    return Maybe.fromCallable(new Callable<List<SubjectRateDbModel>>() {
      @Override
      public List<SubjectRateDbModel> call() throws Exception {
        // Executes with both values bound above, once per subscription.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfChildId = CursorUtil.getColumnIndexOrThrow(_cursor, "childId");
          final int _cursorIndexOfTopicId = CursorUtil.getColumnIndexOrThrow(_cursor, "topicId");
          final int _cursorIndexOfTopicTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "topicTitle");
          final int _cursorIndexOfRate = CursorUtil.getColumnIndexOrThrow(_cursor, "rate");
          final int _cursorIndexOfRateValueId = CursorUtil.getColumnIndexOrThrow(_cursor, "rateValueId");
          final int _cursorIndexOfRateTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "rateTitle");
          final int _cursorIndexOfRateType = CursorUtil.getColumnIndexOrThrow(_cursor, "rateType");
          final int _cursorIndexOfRateCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "rateCategoryId");
          final int _cursorIndexOfSubjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "subjectId");
          final int _cursorIndexOfSubjectTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "subjectTitle");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfIsMissing = CursorUtil.getColumnIndexOrThrow(_cursor, "isMissing");
          final int _cursorIndexOfSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "summary");
          final int _cursorIndexOfAuto = CursorUtil.getColumnIndexOrThrow(_cursor, "auto");
          final int _cursorIndexOfHasHistory = CursorUtil.getColumnIndexOrThrow(_cursor, "hasHistory");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
          final int _cursorIndexOfAddTime = CursorUtil.getColumnIndexOrThrow(_cursor, "addTime");
          final int _cursorIndexOfPartId = CursorUtil.getColumnIndexOrThrow(_cursor, "partId");
          final int _cursorIndexOfAppointmentId = CursorUtil.getColumnIndexOrThrow(_cursor, "appointmentId");
          final int _cursorIndexOfRealAppointmentId = CursorUtil.getColumnIndexOrThrow(_cursor, "realAppointmentId");
          final int _cursorIndexOfParentDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "parentDescription");
          final int _cursorIndexOfCommentTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "commentTypeId");
          final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
          final int _cursorIndexOfMColumnId = CursorUtil.getColumnIndexOrThrow(_cursor, "mColumnId");
          final int _cursorIndexOfChildNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "childNotes");
          // An empty match gives an empty list that is still emitted as a value.
          final List<SubjectRateDbModel> _result = new ArrayList<SubjectRateDbModel>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final SubjectRateDbModel _item;
            _item = new SubjectRateDbModel();
            _item.id = _cursor.getInt(_cursorIndexOfId);
            _item.childId = _cursor.getInt(_cursorIndexOfChildId);
            _item.topicId = _cursor.getInt(_cursorIndexOfTopicId);
            if (_cursor.isNull(_cursorIndexOfTopicTitle)) {
              _item.topicTitle = null;
            } else {
              _item.topicTitle = _cursor.getString(_cursorIndexOfTopicTitle);
            }
            _item.rate = _cursor.getInt(_cursorIndexOfRate);
            _item.rateValueId = _cursor.getInt(_cursorIndexOfRateValueId);
            if (_cursor.isNull(_cursorIndexOfRateTitle)) {
              _item.rateTitle = null;
            } else {
              _item.rateTitle = _cursor.getString(_cursorIndexOfRateTitle);
            }
            if (_cursor.isNull(_cursorIndexOfRateType)) {
              _item.rateType = null;
            } else {
              _item.rateType = _cursor.getString(_cursorIndexOfRateType);
            }
            _item.rateCategoryId = _cursor.getInt(_cursorIndexOfRateCategoryId);
            // subjectId on each mapped model equals the subjectId argument, since the WHERE clause
            // only lets such rows through.
            _item.subjectId = _cursor.getInt(_cursorIndexOfSubjectId);
            if (_cursor.isNull(_cursorIndexOfSubjectTitle)) {
              _item.subjectTitle = null;
            } else {
              _item.subjectTitle = _cursor.getString(_cursorIndexOfSubjectTitle);
            }
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _item.date = null;
            } else {
              _item.date = _cursor.getString(_cursorIndexOfDate);
            }
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsMissing);
            // Nonzero integers read as true here as in every reader in this class.
            _item.isMissing = _tmp != 0;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfSummary);
            _item.summary = _tmp_1 != 0;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfAuto);
            _item.auto = _tmp_2 != 0;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfHasHistory);
            _item.hasHistory = _tmp_3 != 0;
            _item.updateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
            _item.addTime = _cursor.getLong(_cursorIndexOfAddTime);
            _item.partId = _cursor.getInt(_cursorIndexOfPartId);
            _item.appointmentId = _cursor.getInt(_cursorIndexOfAppointmentId);
            _item.realAppointmentId = _cursor.getInt(_cursorIndexOfRealAppointmentId);
            if (_cursor.isNull(_cursorIndexOfParentDescription)) {
              _item.parentDescription = null;
            } else {
              _item.parentDescription = _cursor.getString(_cursorIndexOfParentDescription);
            }
            _item.commentTypeId = _cursor.getInt(_cursorIndexOfCommentTypeId);
            _item.value = _cursor.getInt(_cursorIndexOfValue);
            _item.mColumnId = _cursor.getInt(_cursorIndexOfMColumnId);
            if (_cursor.isNull(_cursorIndexOfChildNotes)) {
              _item.childNotes = null;
            } else {
              _item.childNotes = _cursor.getString(_cursorIndexOfChildNotes);
            }
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closes the cursor whether the mapping loop finished or threw.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the pooled query at finalization, keeping both bound arguments in place for any
        // resubscription until then.
        _statement.release();
      }
    });
  }

  /**
   * Returns the child's rows for one appointment, matched on the realAppointmentId column.
   */
  @Override
  public Maybe<List<SubjectRateDbModel>> getAllByChildAndAppointmentId(final int childId,
      final int appointmentId) {
    // The appointmentId argument is compared with the realAppointmentId column, not with the
    // appointmentId column; the doubled space in the SQL has no effect on the query.
    final String _sql = "SELECT * FROM subject_rate WHERE childId = ? and  realAppointmentId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, childId);
    _argIndex = 2;
    // Second placeholder, holding the value compared against realAppointmentId.
    _statement.bindLong(_argIndex, appointmentId);
    return Maybe.fromCallable(new Callable<List<SubjectRateDbModel>>() {
      @Override
      public List<SubjectRateDbModel> call() throws Exception {
        // Runs once per subscription with the two values bound when the method was called.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfChildId = CursorUtil.getColumnIndexOrThrow(_cursor, "childId");
          final int _cursorIndexOfTopicId = CursorUtil.getColumnIndexOrThrow(_cursor, "topicId");
          final int _cursorIndexOfTopicTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "topicTitle");
          final int _cursorIndexOfRate = CursorUtil.getColumnIndexOrThrow(_cursor, "rate");
          final int _cursorIndexOfRateValueId = CursorUtil.getColumnIndexOrThrow(_cursor, "rateValueId");
          final int _cursorIndexOfRateTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "rateTitle");
          final int _cursorIndexOfRateType = CursorUtil.getColumnIndexOrThrow(_cursor, "rateType");
          final int _cursorIndexOfRateCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "rateCategoryId");
          final int _cursorIndexOfSubjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "subjectId");
          final int _cursorIndexOfSubjectTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "subjectTitle");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfIsMissing = CursorUtil.getColumnIndexOrThrow(_cursor, "isMissing");
          final int _cursorIndexOfSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "summary");
          final int _cursorIndexOfAuto = CursorUtil.getColumnIndexOrThrow(_cursor, "auto");
          final int _cursorIndexOfHasHistory = CursorUtil.getColumnIndexOrThrow(_cursor, "hasHistory");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
          final int _cursorIndexOfAddTime = CursorUtil.getColumnIndexOrThrow(_cursor, "addTime");
          final int _cursorIndexOfPartId = CursorUtil.getColumnIndexOrThrow(_cursor, "partId");
          final int _cursorIndexOfAppointmentId = CursorUtil.getColumnIndexOrThrow(_cursor, "appointmentId");
          final int _cursorIndexOfRealAppointmentId = CursorUtil.getColumnIndexOrThrow(_cursor, "realAppointmentId");
          final int _cursorIndexOfParentDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "parentDescription");
          final int _cursorIndexOfCommentTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "commentTypeId");
          final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
          final int _cursorIndexOfMColumnId = CursorUtil.getColumnIndexOrThrow(_cursor, "mColumnId");
          final int _cursorIndexOfChildNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "childNotes");
          // As in the other list readers, no matching rows gives an empty list rather than an
          // empty Maybe.
          final List<SubjectRateDbModel> _result = new ArrayList<SubjectRateDbModel>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final SubjectRateDbModel _item;
            _item = new SubjectRateDbModel();
            _item.id = _cursor.getInt(_cursorIndexOfId);
            _item.childId = _cursor.getInt(_cursorIndexOfChildId);
            _item.topicId = _cursor.getInt(_cursorIndexOfTopicId);
            if (_cursor.isNull(_cursorIndexOfTopicTitle)) {
              _item.topicTitle = null;
            } else {
              _item.topicTitle = _cursor.getString(_cursorIndexOfTopicTitle);
            }
            _item.rate = _cursor.getInt(_cursorIndexOfRate);
            _item.rateValueId = _cursor.getInt(_cursorIndexOfRateValueId);
            if (_cursor.isNull(_cursorIndexOfRateTitle)) {
              _item.rateTitle = null;
            } else {
              _item.rateTitle = _cursor.getString(_cursorIndexOfRateTitle);
            }
            if (_cursor.isNull(_cursorIndexOfRateType)) {
              _item.rateType = null;
            } else {
              _item.rateType = _cursor.getString(_cursorIndexOfRateType);
            }
            _item.rateCategoryId = _cursor.getInt(_cursorIndexOfRateCategoryId);
            _item.subjectId = _cursor.getInt(_cursorIndexOfSubjectId);
            if (_cursor.isNull(_cursorIndexOfSubjectTitle)) {
              _item.subjectTitle = null;
            } else {
              _item.subjectTitle = _cursor.getString(_cursorIndexOfSubjectTitle);
            }
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _item.date = null;
            } else {
              _item.date = _cursor.getString(_cursorIndexOfDate);
            }
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsMissing);
            _item.isMissing = _tmp != 0;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfSummary);
            _item.summary = _tmp_1 != 0;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfAuto);
            _item.auto = _tmp_2 != 0;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfHasHistory);
            _item.hasHistory = _tmp_3 != 0;
            _item.updateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
            _item.addTime = _cursor.getLong(_cursorIndexOfAddTime);
            _item.partId = _cursor.getInt(_cursorIndexOfPartId);
            // Both appointment columns are still read into the model, so callers see appointmentId
            // as stored even though the filter used realAppointmentId.
            _item.appointmentId = _cursor.getInt(_cursorIndexOfAppointmentId);
            _item.realAppointmentId = _cursor.getInt(_cursorIndexOfRealAppointmentId);
            if (_cursor.isNull(_cursorIndexOfParentDescription)) {
              _item.parentDescription = null;
            } else {
              _item.parentDescription = _cursor.getString(_cursorIndexOfParentDescription);
            }
            _item.commentTypeId = _cursor.getInt(_cursorIndexOfCommentTypeId);
            _item.value = _cursor.getInt(_cursorIndexOfValue);
            _item.mColumnId = _cursor.getInt(_cursorIndexOfMColumnId);
            if (_cursor.isNull(_cursorIndexOfChildNotes)) {
              _item.childNotes = null;
            } else {
              _item.childNotes = _cursor.getString(_cursorIndexOfChildNotes);
            }
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closes the cursor on every path out of the try block.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the pooled query only when this callable is finalized.
        _statement.release();
      }
    });
  }

  /**
   * Looks up one row by id and yields it as a single model, or completes empty when none is
   * stored.
   */
  @Override
  public Maybe<SubjectRateDbModel> getById(final int id) {
    // The lookup expects at most one row; if several rows had this id, only the first the cursor
    // returns would be mapped.
    final String _sql = "SELECT * FROM subject_rate WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The id is bound when getById is called; every subscription of the returned Maybe reads that
    // same id.
    _statement.bindLong(_argIndex, id);
    return Maybe.fromCallable(new Callable<SubjectRateDbModel>() {
      @Override
      public SubjectRateDbModel call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfChildId = CursorUtil.getColumnIndexOrThrow(_cursor, "childId");
          final int _cursorIndexOfTopicId = CursorUtil.getColumnIndexOrThrow(_cursor, "topicId");
          final int _cursorIndexOfTopicTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "topicTitle");
          final int _cursorIndexOfRate = CursorUtil.getColumnIndexOrThrow(_cursor, "rate");
          final int _cursorIndexOfRateValueId = CursorUtil.getColumnIndexOrThrow(_cursor, "rateValueId");
          final int _cursorIndexOfRateTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "rateTitle");
          final int _cursorIndexOfRateType = CursorUtil.getColumnIndexOrThrow(_cursor, "rateType");
          final int _cursorIndexOfRateCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "rateCategoryId");
          final int _cursorIndexOfSubjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "subjectId");
          final int _cursorIndexOfSubjectTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "subjectTitle");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfIsMissing = CursorUtil.getColumnIndexOrThrow(_cursor, "isMissing");
          final int _cursorIndexOfSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "summary");
          final int _cursorIndexOfAuto = CursorUtil.getColumnIndexOrThrow(_cursor, "auto");
          final int _cursorIndexOfHasHistory = CursorUtil.getColumnIndexOrThrow(_cursor, "hasHistory");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
          final int _cursorIndexOfAddTime = CursorUtil.getColumnIndexOrThrow(_cursor, "addTime");
          final int _cursorIndexOfPartId = CursorUtil.getColumnIndexOrThrow(_cursor, "partId");
          final int _cursorIndexOfAppointmentId = CursorUtil.getColumnIndexOrThrow(_cursor, "appointmentId");
          final int _cursorIndexOfRealAppointmentId = CursorUtil.getColumnIndexOrThrow(_cursor, "realAppointmentId");
          final int _cursorIndexOfParentDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "parentDescription");
          final int _cursorIndexOfCommentTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "commentTypeId");
          final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
          final int _cursorIndexOfMColumnId = CursorUtil.getColumnIndexOrThrow(_cursor, "mColumnId");
          final int _cursorIndexOfChildNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "childNotes");
          // Declared final and assigned once on each branch below, either a mapped model or null.
          final SubjectRateDbModel _result;
          // moveToFirst positions on the first row if any; when no row matches it returns false
          // and the result is null.
          if (_cursor.moveToFirst()) {
            _result = new SubjectRateDbModel();
            _result.id = _cursor.getInt(_cursorIndexOfId);
            _result.childId = _cursor.getInt(_cursorIndexOfChildId);
            _result.topicId = _cursor.getInt(_cursorIndexOfTopicId);
            if (_cursor.isNull(_cursorIndexOfTopicTitle)) {
              _result.topicTitle = null;
            } else {
              _result.topicTitle = _cursor.getString(_cursorIndexOfTopicTitle);
            }
            _result.rate = _cursor.getInt(_cursorIndexOfRate);
            _result.rateValueId = _cursor.getInt(_cursorIndexOfRateValueId);
            if (_cursor.isNull(_cursorIndexOfRateTitle)) {
              _result.rateTitle = null;
            } else {
              _result.rateTitle = _cursor.getString(_cursorIndexOfRateTitle);
            }
            if (_cursor.isNull(_cursorIndexOfRateType)) {
              _result.rateType = null;
            } else {
              _result.rateType = _cursor.getString(_cursorIndexOfRateType);
            }
            _result.rateCategoryId = _cursor.getInt(_cursorIndexOfRateCategoryId);
            _result.subjectId = _cursor.getInt(_cursorIndexOfSubjectId);
            if (_cursor.isNull(_cursorIndexOfSubjectTitle)) {
              _result.subjectTitle = null;
            } else {
              _result.subjectTitle = _cursor.getString(_cursorIndexOfSubjectTitle);
            }
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _result.date = null;
            } else {
              _result.date = _cursor.getString(_cursorIndexOfDate);
            }
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsMissing);
            // Same 1/0 decoding as the list readers, so a single lookup and a list read give equal
            // field values for the same row.
            _result.isMissing = _tmp != 0;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfSummary);
            _result.summary = _tmp_1 != 0;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfAuto);
            _result.auto = _tmp_2 != 0;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfHasHistory);
            _result.hasHistory = _tmp_3 != 0;
            _result.updateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
            _result.addTime = _cursor.getLong(_cursorIndexOfAddTime);
            _result.partId = _cursor.getInt(_cursorIndexOfPartId);
            _result.appointmentId = _cursor.getInt(_cursorIndexOfAppointmentId);
            _result.realAppointmentId = _cursor.getInt(_cursorIndexOfRealAppointmentId);
            if (_cursor.isNull(_cursorIndexOfParentDescription)) {
              _result.parentDescription = null;
            } else {
              _result.parentDescription = _cursor.getString(_cursorIndexOfParentDescription);
            }
            _result.commentTypeId = _cursor.getInt(_cursorIndexOfCommentTypeId);
            _result.value = _cursor.getInt(_cursorIndexOfValue);
            _result.mColumnId = _cursor.getInt(_cursorIndexOfMColumnId);
            if (_cursor.isNull(_cursorIndexOfChildNotes)) {
              _result.childNotes = null;
            } else {
              _result.childNotes = _cursor.getString(_cursorIndexOfChildNotes);
            }
          } else {
            // A null from the callable makes RxJava's Maybe.fromCallable complete without a value,
            // so a missing id shows up as an empty Maybe rather than an error.
            _result = null;
          }
          return _result;
        } finally {
          // Closes the cursor whether a row was found or not.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Releases the pooled query once this callable is finalized, as in the list readers.
        _statement.release();
      }
    });
  }

  /**
   * Returns no type converter classes, since every column maps straight to an int, long, boolean
   * or String field on the model.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
