/*
 * Adds two single-row lookups on the missing-average table to the generic table helper; both hand
 * their result to a listener instead of returning it, so callers receive the row through a
 * callback.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.table_helpers.missing_avg_table;

import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.base.daos.IGetByIdModelListener;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.base.helpers.BaseTableHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.daos.missing_avg.MissingAvgDAO;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.models.MissingAvgDbModel;

public abstract class AbstractMissingAvgTableHelper extends BaseTableHelper<MissingAvgDbModel, MissingAvgDAO> {

    public AbstractMissingAvgTableHelper(MissingAvgDAO dao) {
        super(dao);
    }

    public abstract void getById(int id, IGetByIdModelListener<MissingAvgDbModel> listener);

    /**
     * Finds the row for one child and period type, delivered through the same callback type as
     * getById.
     */
    public abstract void getForChildByType(int childId, int periodType, IGetByIdModelListener<MissingAvgDbModel> listener);
}
