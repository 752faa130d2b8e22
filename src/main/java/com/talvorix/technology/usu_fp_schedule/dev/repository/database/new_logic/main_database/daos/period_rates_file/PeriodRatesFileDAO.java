/*
 * Declares the reads and the clear over period_rates_files that Room implements, alongside the
 * write methods inherited from IBaseDAO; both reads return an RxJava Maybe of a list.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.daos.period_rates_file;

import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.base.daos.IBaseDAO;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.models.PeriodRatesFileDbModel;

import io.reactivex.Maybe;

import java.util.List;

/**
 * Rows of the period_rates_files table, the rate files of a period per child.
 */
public interface PeriodRatesFileDAO extends IBaseDAO<PeriodRatesFileDbModel> {
    Maybe<List<PeriodRatesFileDbModel>> getAll();

    /**
     * Matches rows by childId alone, across all schools.
     */
    Maybe<List<PeriodRatesFileDbModel>> getAllByChildId(int childId);

    void clear();
}
