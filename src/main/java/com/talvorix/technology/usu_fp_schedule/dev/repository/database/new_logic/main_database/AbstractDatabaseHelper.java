/*
 * Abstract front of the local database: initDatabase sets up storage from an Android Context, and
 * each getter then hands out the helper for one table. Callers see only the abstract helper types,
 * so the Room-based DatabaseHelper can be replaced by another implementation without changing
 * them.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database;

import android.content.Context;

import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.table_helpers.missing_avg_table.AbstractMissingAvgTableHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.table_helpers.period_rates_file_table.AbstractPeriodRatesFileTableHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.table_helpers.rate_avg_table.AbstractAvgRateTableHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.table_helpers.rate_value_table.AbstractRateValueTableHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.table_helpers.subject_rate_table.AbstractSubjectRateTableHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.table_helpers.subject_table.AbstractSubjectTableHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.table_helpers.subject_viewed_time.AbstractSubjectViewedTimeTableHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.table_helpers.teacher_comment_type_table.AbstractTeacherCommentTypeTableHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.table_helpers.completed_quiz_table.AbstractCompletedQuizTableHelper;

public abstract class AbstractDatabaseHelper
{
    /**
     * DatabaseHelper calls this from its constructor, so its getters return ready helpers once an
     * instance exists.
     */
    public abstract void initDatabase(Context c);
    /**
     * The nine getters, one per table helper, line up with the nine DAO getters of AppDatabase.
     */
    public abstract AbstractCompletedQuizTableHelper getCompletedQuizTableHelper();
    /**
     * Some getter names differ from their return types: this one yields the teacher comment type
     * helper, and getSubjectAvgRateTableHelper yields the average-rate helper.
     */
    public abstract AbstractTeacherCommentTypeTableHelper getCommentTypeTableHelper();
    public abstract AbstractAvgRateTableHelper getSubjectAvgRateTableHelper();
    public abstract AbstractMissingAvgTableHelper getMissingAvgTableHelper();
    public abstract AbstractSubjectViewedTimeTableHelper getSubjectViewedTimeTableHelper();
    public abstract AbstractSubjectTableHelper getSubjectTableHelper();
    public abstract AbstractSubjectRateTableHelper getSubjectRateTableHelper();
    public abstract AbstractRateValueTableHelper getRateValueTableHelper();
    public abstract AbstractPeriodRatesFileTableHelper getPeriodRatesFileTableHelper();
}
