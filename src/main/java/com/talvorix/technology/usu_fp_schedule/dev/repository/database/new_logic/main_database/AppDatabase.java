/*
 * Room database class whose abstract methods each return the DAO for one table. Room generates the
 * concrete subclass, and DatabaseHelper obtains an instance through Room.databaseBuilder rather
 * than constructing one, then hands each DAO to the matching table helper.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database;

import androidx.room.RoomDatabase;

import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.daos.comepleted_quiz.CompletedQuizDAO;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.daos.missing_avg.MissingAvgDAO;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.daos.period_rates_file.PeriodRatesFileDAO;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.daos.rate_avg.RateAvgDAO;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.daos.rate_value.RateValueDAO;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.daos.subject.SubjectDAO;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.daos.subject_rate.SubjectRateDAO;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.daos.subject_viewed_time.SubjectViewedTimeDAO;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.daos.teacher_comment_type.TeacherCommentTypeDAO;

public abstract class AppDatabase extends RoomDatabase
{
    /**
     * DatabaseHelper's initHelpers calls each of these nine getters exactly once and keeps only
     * the helpers built around the results.
     */
    public abstract CompletedQuizDAO getCompletedQuizDao();
    public abstract TeacherCommentTypeDAO getTeacherCommentTypeDao();
    /**
     * Returns a RateAvgDAO despite the subject wording; its helper is the one whose table
     * DatabaseHelper clears during initialization.
     */
    public abstract RateAvgDAO getSubjectAvgRateDao();
    public abstract MissingAvgDAO getMissingAvgDAO();
    public abstract SubjectViewedTimeDAO getSubjectViewedTimeDAO();
    public abstract SubjectDAO getSubjectDAO();
    public abstract SubjectRateDAO getSubjectRateDAO();
    public abstract RateValueDAO getRateValueDAO();
    public abstract PeriodRatesFileDAO getPeriodRatesFileDAO();
}
