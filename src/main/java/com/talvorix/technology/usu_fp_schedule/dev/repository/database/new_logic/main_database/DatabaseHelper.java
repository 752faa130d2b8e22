/*
 * Room-based implementation of AbstractDatabaseHelper that opens the app's SQLite database and
 * wires one table helper to each DAO. The constructor runs initDatabase, which builds appDatabase
 * and only then calls initHelpers, because every helper needs a DAO taken from that instance. The
 * getters just return the fields initHelpers filled. Creating the helpers also requests a clear of
 * the average-rate table, so that request is made on every construction.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.base.daos.IClearListener;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.table_helpers.missing_avg_table.AbstractMissingAvgTableHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.table_helpers.missing_avg_table.MissingAvgTableHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.table_helpers.period_rates_file_table.AbstractPeriodRatesFileTableHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.table_helpers.period_rates_file_table.PeriodRatesFileTableHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.table_helpers.rate_avg_table.AbstractAvgRateTableHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.table_helpers.rate_avg_table.RateAvgTableHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.table_helpers.rate_value_table.AbstractRateValueTableHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.table_helpers.rate_value_table.RateValueTableHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.table_helpers.subject_rate_table.AbstractSubjectRateTableHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.table_helpers.subject_rate_table.SubjectRateTableHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.table_helpers.subject_table.AbstractSubjectTableHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.table_helpers.subject_table.SubjectTableHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.table_helpers.subject_viewed_time.AbstractSubjectViewedTimeTableHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.table_helpers.subject_viewed_time.SubjectViewedTimeTableHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.table_helpers.teacher_comment_type_table.AbstractTeacherCommentTypeTableHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.table_helpers.teacher_comment_type_table.TeacherCommentTypeTableHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.table_helpers.completed_quiz_table.AbstractCompletedQuizTableHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.table_helpers.completed_quiz_table.CompletedQuizTableHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DatabaseHelper extends AbstractDatabaseHelper
{
    Logger LOG = LoggerFactory.getLogger(getClass());
    /**
     * File name Room gives the SQLite database. A different name would open a separate, empty
     * database and leave the old file in place.
     */
    protected String APP_DB_NAME = "school_database.db";
    /**
     * Null until initDatabase builds it. initHelpers reads every DAO from it, so it must be set
     * first.
     */
    protected AppDatabase appDatabase;

    /**
     * Each helper field is replaced whenever initHelpers runs and is returned unchanged by its
     * getter.
     */
    protected AbstractCompletedQuizTableHelper completedQuizTableHelper;
    protected AbstractTeacherCommentTypeTableHelper teacherCommentTypeTableHelper;
    protected AbstractAvgRateTableHelper subjectAvgRateTableHelper;
    protected AbstractMissingAvgTableHelper missingAvgTableHelper;
    protected AbstractSubjectViewedTimeTableHelper subjectViewedTableHelper;
    protected AbstractSubjectTableHelper subjectTableHelper;
    protected AbstractSubjectRateTableHelper subjectRateTableHelper;
    protected AbstractRateValueTableHelper rateValueTableHelper;
    protected AbstractPeriodRatesFileTableHelper periodRatesFileTableHelper;

    /**
     * Field initializers such as LOG and APP_DB_NAME have already run when this body starts, so
     * initDatabase can use them. A subclass overriding initDatabase would still see its own fields
     * at default values here.
     */
    public DatabaseHelper(Context c)
    {
        initDatabase(c);
    }

    @Override
    public void initDatabase(Context c)
    {
        LOG.info("");
        // The builder takes the Context and file name. The built instance is shared by all helpers
        // through their DAOs.
        RoomDatabase.Builder<AppDatabase> builder = Room.databaseBuilder(c, AppDatabase.class, APP_DB_NAME);
        // If the stored schema version has no migration path to the current one, Room drops and
        // recreates all tables instead of throwing, and every stored row is lost.
        builder.fallbackToDestructiveMigration();
        appDatabase = builder.build();
        // Must follow build, since each helper is constructed with a DAO from appDatabase.
        initHelpers();
    }

    /**
     * Creates each helper from its DAO, then starts the clear on the average-rate helper. What
     * clear actually removes is decided by RateAvgTableHelper's implementation.
     */
    protected void initHelpers()
    {
        completedQuizTableHelper = new CompletedQuizTableHelper(appDatabase.getCompletedQuizDao());
        teacherCommentTypeTableHelper = new TeacherCommentTypeTableHelper(appDatabase.getTeacherCommentTypeDao());
        missingAvgTableHelper = new MissingAvgTableHelper(appDatabase.getMissingAvgDAO());
        subjectTableHelper = new SubjectTableHelper(appDatabase.getSubjectDAO());
        subjectRateTableHelper = new SubjectRateTableHelper(appDatabase.getSubjectRateDAO());
        subjectAvgRateTableHelper = new RateAvgTableHelper(appDatabase.getSubjectAvgRateDao());
        subjectViewedTableHelper = new SubjectViewedTimeTableHelper(appDatabase.getSubjectViewedTimeDAO());
        rateValueTableHelper = new RateValueTableHelper(appDatabase.getRateValueDAO());
        periodRatesFileTableHelper = new PeriodRatesFileTableHelper(appDatabase.getPeriodRatesFileDAO());
        // initHelpers does not check the outcome: success is only logged and a failure is ignored,
        // so initialization finishes either way.
        subjectAvgRateTableHelper.clear(new IClearListener()
        {
            @Override
            public void clearSuccess()
            {
                LOG.info("");
            }

            @Override
            public void clearFail()
            {

            }
        });
        LOG.info("");
    }

    /**
     * Each getter returns its field as initHelpers last set it, with no null check or lazy
     * creation.
     */
    @Override
    public AbstractCompletedQuizTableHelper getCompletedQuizTableHelper()
    {
        return completedQuizTableHelper;
    }

    @Override
    public AbstractTeacherCommentTypeTableHelper getCommentTypeTableHelper()
    {
        return teacherCommentTypeTableHelper;
    }

    /**
     * This helper is the same one cleared in initHelpers, built on the DAO from
     * getSubjectAvgRateDao.
     */
    @Override
    public AbstractAvgRateTableHelper getSubjectAvgRateTableHelper() {
        return subjectAvgRateTableHelper;
    }

    @Override
    public AbstractMissingAvgTableHelper getMissingAvgTableHelper()
    {
        return missingAvgTableHelper;
    }

    @Override
    public AbstractSubjectViewedTimeTableHelper getSubjectViewedTimeTableHelper()
    {
        // The field name subjectViewedTableHelper differs from the getter's, but it holds the
        // helper built on getSubjectViewedTimeDAO.
        return subjectViewedTableHelper;
    }

    @Override
    public AbstractSubjectTableHelper getSubjectTableHelper()
    {
        return subjectTableHelper;
    }

    @Override
    public AbstractSubjectRateTableHelper getSubjectRateTableHelper()
    {
        return subjectRateTableHelper;
    }

    @Override
    public AbstractRateValueTableHelper getRateValueTableHelper()
    {
        return rateValueTableHelper;
    }

    @Override
    public AbstractPeriodRatesFileTableHelper getPeriodRatesFileTableHelper()
    {
        return periodRatesFileTableHelper;
    }
}
