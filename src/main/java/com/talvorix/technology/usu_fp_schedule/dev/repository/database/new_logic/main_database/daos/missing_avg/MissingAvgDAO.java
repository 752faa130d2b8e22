/*
 * Declares MissingAvgDbModel reads beyond the inherited IBaseDAO operations, each returning a
 * Maybe, plus a clear method.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.daos.missing_avg;

import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.base.daos.IBaseDAO;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.models.MissingAvgDbModel;

import io.reactivex.Maybe;

import java.util.List;

public interface MissingAvgDAO extends IBaseDAO<MissingAvgDbModel> {
    Maybe<List<MissingAvgDbModel>> getAll();

    Maybe<MissingAvgDbModel> getById(int id);

    /**
     * Takes both a child id and an avgType and returns at most one record.
     */
    Maybe<MissingAvgDbModel> getForChildByType(int childId, int avgType);

    void clear();
}
