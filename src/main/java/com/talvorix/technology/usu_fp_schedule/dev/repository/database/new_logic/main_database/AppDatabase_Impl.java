/*
 * Opens the app's SQLite database for AppDatabase. On a new file the open helper creates every
 * table from CREATE_TABLES and stores IDENTITY_HASH. On every open it records the database and
 * starts the invalidation tracker, then notifies the registered callbacks. TABLES is the one list
 * of table names used for dropping, clearing and change tracking. Each DAO getter builds its
 * implementation on first use and returns that same instance afterwards, guarded by double-checked
 * locking on this object.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.daos.comepleted_quiz.CompletedQuizDAO;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.daos.comepleted_quiz.CompletedQuizDAO_Impl;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.daos.missing_avg.MissingAvgDAO;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.daos.missing_avg.MissingAvgDAO_Impl;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.daos.period_rates_file.PeriodRatesFileDAO;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.daos.period_rates_file.PeriodRatesFileDAO_Impl;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.daos.rate_avg.RateAvgDAO;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.daos.rate_avg.RateAvgDAO_Impl;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.daos.rate_value.RateValueDAO;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.daos.rate_value.RateValueDAO_Impl;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.daos.subject.SubjectDAO;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.daos.subject.SubjectDAO_Impl;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.daos.subject_rate.SubjectRateDAO;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.daos.subject_rate.SubjectRateDAO_Impl;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.daos.subject_viewed_time.SubjectViewedTimeDAO;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.daos.subject_viewed_time.SubjectViewedTimeDAO_Impl;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.daos.teacher_comment_type.TeacherCommentTypeDAO;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.daos.teacher_comment_type.TeacherCommentTypeDAO_Impl;

/**
 * The implementation Room.databaseBuilder looks up by name (AppDatabase_Impl), in the form Room
 * generates: the schema the DAO implementations read and write, one DAO instance each. Version 7
 * follows the six steps of Migrations; older files are rebuilt (fallbackToDestructiveMigration).
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
    // Passed to the open-helper delegate, so it is the version compared with the database file on
    // open. A schema change means raising it and adding a migration step for the new version.
    static final int VERSION = 7;
    // Written into room_master_table when the tables are created, and given to RoomOpenHelper
    // below as both the expected and the legacy hash, which the helper compares with the stored
    // row when it opens an existing file.
    static final String IDENTITY_HASH = "usu_fp_schedule_v7";
    // Every name here must also have a statement in CREATE_TABLES. A table left out of this list
    // would survive dropAllTables and clearAllTables, and its changes would not be tracked.
    static final String[] TABLES = {"completed_quiz", "teacher_comment_type", "rate_avg", "missing_avg",
            "subject_viewed_time", "subject", "subject_rate", "rate_values", "period_rates_files"};
    // IF NOT EXISTS makes each statement do nothing on a table that already exists. completed_quiz
    // lets the database assign its AUTOINCREMENT id. teacher_comment_type is keyed on the text
    // column rateValueId rather than id, and rate_avg, missing_avg, subject_viewed_time, subject
    // and rate_values use a text id as key. NOT NULL columns need a value on every insert.
    static final String[] CREATE_TABLES = {
            "CREATE TABLE IF NOT EXISTS `completed_quiz` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` INTEGER NOT NULL, `quizId` TEXT, `isCompleted` INTEGER NOT NULL)",
            "CREATE TABLE IF NOT EXISTS `teacher_comment_type` (`id` INTEGER NOT NULL, `title` TEXT, `rateValueId` TEXT NOT NULL, PRIMARY KEY(`rateValueId`))",
            "CREATE TABLE IF NOT EXISTS `rate_avg` (`id` TEXT NOT NULL, `childId` INTEGER NOT NULL, `subjectId` INTEGER NOT NULL, `rateValue` REAL NOT NULL, `periodType` INTEGER NOT NULL, `semesterValue` INTEGER NOT NULL, `subject` TEXT, `ratesCount` INTEGER NOT NULL, PRIMARY KEY(`id`))",
            "CREATE TABLE IF NOT EXISTS `missing_avg` (`id` TEXT NOT NULL, `childId` INTEGER NOT NULL, `periodType` INTEGER NOT NULL, `lessonQuantity` INTEGER NOT NULL, `missingQuantity` INTEGER NOT NULL, `percentMissing` REAL NOT NULL, PRIMARY KEY(`id`))",
            "CREATE TABLE IF NOT EXISTS `subject_viewed_time` (`id` TEXT NOT NULL, `subjectId` INTEGER NOT NULL, `childId` INTEGER NOT NULL, `userId` INTEGER NOT NULL, `time` INTEGER NOT NULL, PRIMARY KEY(`id`))",
            "CREATE TABLE IF NOT EXISTS `subject` (`id` TEXT NOT NULL, `childId` INTEGER NOT NULL, `subjectId` INTEGER NOT NULL, `classId` INTEGER NOT NULL, `title` TEXT, `rateCategoryId` INTEGER NOT NULL, `multiProfile` INTEGER NOT NULL, PRIMARY KEY(`id`))",
            "CREATE TABLE IF NOT EXISTS `subject_rate` (`id` INTEGER NOT NULL, `childId` INTEGER NOT NULL, `topicId` INTEGER NOT NULL, `topicTitle` TEXT, `rate` INTEGER NOT NULL, `rateValueId` INTEGER NOT NULL, `rateTitle` TEXT, `rateType` TEXT, `rateCategoryId` INTEGER NOT NULL, `subjectId` INTEGER NOT NULL, `subjectTitle` TEXT, `date` TEXT, `isMissing` INTEGER NOT NULL, `summary` INTEGER NOT NULL, `auto` INTEGER NOT NULL, `hasHistory` INTEGER NOT NULL, `updateTime` INTEGER NOT NULL, `addTime` INTEGER NOT NULL, `partId` INTEGER NOT NULL, `appointmentId` INTEGER NOT NULL, `realAppointmentId` INTEGER NOT NULL, `parentDescription` TEXT, `commentTypeId` INTEGER NOT NULL, `value` INTEGER NOT NULL, `mColumnId` INTEGER NOT NULL, `childNotes` TEXT, PRIMARY KEY(`id`))",
            "CREATE TABLE IF NOT EXISTS `rate_values` (`id` TEXT NOT NULL, `valueId` INTEGER NOT NULL, `schoolId` INTEGER NOT NULL, `rateCategoryID` INTEGER NOT NULL, `value` INTEGER NOT NULL, `title` TEXT, `childId` INTEGER NOT NULL, PRIMARY KEY(`id`))",
            "CREATE TABLE IF NOT EXISTS `period_rates_files` (`id` INTEGER NOT NULL, `name` TEXT, `childId` INTEGER NOT NULL, `schoolId` INTEGER NOT NULL, `size` INTEGER NOT NULL, `viewTime` INTEGER NOT NULL, PRIMARY KEY(`id`))"
    };

    // volatile makes a DAO reference published by one thread visible, fully constructed, to others
    // reading it outside the lock in the getters below.
    private volatile CompletedQuizDAO _completedQuizDAO;
    private volatile TeacherCommentTypeDAO _teacherCommentTypeDAO;
    private volatile RateAvgDAO _rateAvgDAO;
    private volatile MissingAvgDAO _missingAvgDAO;
    private volatile SubjectViewedTimeDAO _subjectViewedTimeDAO;
    private volatile SubjectDAO _subjectDAO;
    private volatile SubjectRateDAO _subjectRateDAO;
    private volatile RateValueDAO _rateValueDAO;
    private volatile PeriodRatesFileDAO _periodRatesFileDAO;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // RoomOpenHelper calls the delegate below for creating, dropping, opening and validating
        // tables, and uses VERSION to decide between creating the file and migrating it.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(VERSION) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Runs the statements in array order. None of them refers to another table, so the
                // order does not matter.
                for (String _sql : CREATE_TABLES) {
                    _db.execSQL(_sql);
                }
                // The master table holds the identity row that RoomOpenHelper reads back on later
                // opens.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE on the fixed id 42 keeps a single identity row however often
                // this runs.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                for (String _table : TABLES) {
                    // Backticks let a table name that is an SQL keyword still be dropped. IF
                    // EXISTS skips tables already missing.
                    _db.execSQL("DROP TABLE IF EXISTS `" + _table + "`");
                }
                // Callbacks are told only after every table is gone, so a callback reacting to the
                // destructive migration sees an empty schema.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                // Passes the creation event to every registered callback in the order they were
                // added. mCallbacks is null when none were given.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The database is stored and the tracker initialized before the callbacks run, so
                // a callback that queries or observes changes finds both ready.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            // No extra work before or after a migration; the steps themselves come from the
            // migrations in the configuration.
            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Reports every schema as valid, so no table or column check runs after creation
                // or migration.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, IDENTITY_HASH, IDENTITY_HASH);
        // The file name comes from the configuration. A null name gives an in-memory database that
        // is lost when closed.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        // The factory comes from the configuration, so whoever builds the database chooses the
        // SQLite implementation.
        return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Watches exactly the tables in TABLES, so observers of any other name get no change
        // notifications.
        return new InvalidationTracker(this, TABLES);
    }

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread, since deleting every row and vacuuming can take
        // long.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // All deletes commit together or not at all. DELETE keeps the tables and only removes
            // their rows.
            super.beginTransaction();
            for (String _table : TABLES) {
                _db.execSQL("DELETE FROM `" + _table + "`");
            }
            super.setTransactionSuccessful();
        } finally {
            // Ends the transaction even when a delete throws; without setTransactionSuccessful
            // that rolls every delete back.
            super.endTransaction();
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite refuses VACUUM inside a transaction, so it runs only when the caller holds no
            // outer transaction.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public CompletedQuizDAO getCompletedQuizDao() {
        // The first check skips the lock once the DAO exists. The second check inside the lock
        // stops two threads that both saw null from each building a DAO.
        if (_completedQuizDAO == null) {
            synchronized (this) {
                if (_completedQuizDAO == null) {
                    // The DAO gets this database, so it uses the same open helper and invalidation
                    // tracker as every other DAO.
                    _completedQuizDAO = new CompletedQuizDAO_Impl(this);
                }
            }
        }
        return _completedQuizDAO;
    }

    @Override
    public TeacherCommentTypeDAO getTeacherCommentTypeDao() {
        if (_teacherCommentTypeDAO == null) {
            synchronized (this) {
                if (_teacherCommentTypeDAO == null) {
                    _teacherCommentTypeDAO = new TeacherCommentTypeDAO_Impl(this);
                }
            }
        }
        return _teacherCommentTypeDAO;
    }

    @Override
    public RateAvgDAO getSubjectAvgRateDao() {
        // Same lazy pattern as the getter above: one RateAvgDAO_Impl per database instance, built
        // on the first call.
        if (_rateAvgDAO == null) {
            synchronized (this) {
                if (_rateAvgDAO == null) {
                    _rateAvgDAO = new RateAvgDAO_Impl(this);
                }
            }
        }
        return _rateAvgDAO;
    }

    @Override
    public MissingAvgDAO getMissingAvgDAO() {
        if (_missingAvgDAO == null) {
            synchronized (this) {
                if (_missingAvgDAO == null) {
                    _missingAvgDAO = new MissingAvgDAO_Impl(this);
                }
            }
        }
        return _missingAvgDAO;
    }

    @Override
    public SubjectViewedTimeDAO getSubjectViewedTimeDAO() {
        // Called from several threads, these getters all return one shared DAO per type, never a
        // new one per call.
        if (_subjectViewedTimeDAO == null) {
            synchronized (this) {
                if (_subjectViewedTimeDAO == null) {
                    _subjectViewedTimeDAO = new SubjectViewedTimeDAO_Impl(this);
                }
            }
        }
        return _subjectViewedTimeDAO;
    }

    @Override
    public SubjectDAO getSubjectDAO() {
        if (_subjectDAO == null) {
            synchronized (this) {
                if (_subjectDAO == null) {
                    _subjectDAO = new SubjectDAO_Impl(this);
                }
            }
        }
        return _subjectDAO;
    }

    @Override
    public SubjectRateDAO getSubjectRateDAO() {
        // Same pattern: one SubjectRateDAO_Impl per database instance, created under the lock on
        // first use.
        if (_subjectRateDAO == null) {
            synchronized (this) {
                if (_subjectRateDAO == null) {
                    _subjectRateDAO = new SubjectRateDAO_Impl(this);
                }
            }
        }
        return _subjectRateDAO;
    }

    @Override
    public RateValueDAO getRateValueDAO() {
        if (_rateValueDAO == null) {
            synchronized (this) {
                if (_rateValueDAO == null) {
                    _rateValueDAO = new RateValueDAO_Impl(this);
                }
            }
        }
        return _rateValueDAO;
    }

    @Override
    public PeriodRatesFileDAO getPeriodRatesFileDAO() {
        // Same pattern as the other getters; a new DAO added to AppDatabase needs a volatile field
        // and a getter like this one.
        if (_periodRatesFileDAO == null) {
            synchronized (this) {
                if (_periodRatesFileDAO == null) {
                    _periodRatesFileDAO = new PeriodRatesFileDAO_Impl(this);
                }
            }
        }
        return _periodRatesFileDAO;
    }
}
