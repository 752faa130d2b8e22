/*
 * Binds the shared table-helper base to the rate-average model and its DAO, and adds two lookups
 * the concrete helper must implement: all rows for a child id and a single row by id. Neither
 * returns a value; each hands its result to a listener once the lookup finishes.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.table_helpers.rate_avg_table;

import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.base.daos.IGetAllModelListener;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.base.daos.IGetByIdModelListener;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.base.helpers.BaseTableHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.daos.rate_avg.RateAvgDAO;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.models.RateAvgDbModel;

public abstract class AbstractAvgRateTableHelper extends BaseTableHelper<RateAvgDbModel, RateAvgDAO> {

    public AbstractAvgRateTableHelper(RateAvgDAO dao) {
        super(dao);
    }

    public abstract void getAllForChild(int childId, IGetAllModelListener<RateAvgDbModel> listener);
    public abstract void getById(int id, IGetByIdModelListener<RateAvgDbModel> listener);
}
