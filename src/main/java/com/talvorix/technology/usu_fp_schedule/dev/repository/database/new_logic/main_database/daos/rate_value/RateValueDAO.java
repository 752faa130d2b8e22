/*
 * Declares the rate_values reads by school, or by school and child together, plus a clear,
 * alongside the write methods inherited from IBaseDAO; each read comes back as an RxJava Maybe of
 * a list.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.daos.rate_value;

import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.base.daos.IBaseDAO;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.models.RateValueDbModel;

import io.reactivex.Maybe;

import java.util.List;

/**
 * Rate values of a school (rate_values table).
 */
public interface RateValueDAO extends IBaseDAO<RateValueDbModel> {
    Maybe<List<RateValueDbModel>> getAll();

    Maybe<List<RateValueDbModel>> getAllBySchoolId(int schoolId);

    Maybe<List<RateValueDbModel>> getAllBySchoolIdAndChildId(int schoolId, int childId);

    void clear();
}
