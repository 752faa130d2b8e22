/*
 * Declares the read and clear methods over rate_avg that sit beside the write methods of IBaseDAO,
 * each read returned as an RxJava Maybe.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.daos.rate_avg;

import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.base.daos.IBaseDAO;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.models.RateAvgDbModel;

import io.reactivex.Maybe;

import java.util.List;

/**
 * Average-rate rows of the rate_avg table; lookups complete empty when no row matches.
 */
public interface RateAvgDAO extends IBaseDAO<RateAvgDbModel> {
    Maybe<List<RateAvgDbModel>> getAll();

    /**
     * Takes a childId and returns that child's averages as one list.
     */
    Maybe<List<RateAvgDbModel>> getAllForChild(int childId);

    /**
     * Looks the row up by its subject id.
     */
    Maybe<RateAvgDbModel> getById(int id);

    void clear();
}
