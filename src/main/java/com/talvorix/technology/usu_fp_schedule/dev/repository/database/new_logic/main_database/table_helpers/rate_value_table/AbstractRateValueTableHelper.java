/*
 * Declares the rate-value table helper contract. It binds BaseTableHelper to RateValueDbModel rows
 * and RateValueDAO, and adds two filtered reads that hand results to an IGetAllModelListener
 * instead of returning them.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.table_helpers.rate_value_table;

import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.base.daos.IGetAllModelListener;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.base.helpers.BaseTableHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.daos.rate_value.RateValueDAO;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.models.RateValueDbModel;

public abstract class AbstractRateValueTableHelper extends BaseTableHelper<RateValueDbModel, RateValueDAO> {

    public AbstractRateValueTableHelper(RateValueDAO dao) {
        super(dao);
    }

    /**
     * Returns nothing. The matching rows reach the caller later, through listener.onReceiveAll.
     */
    public abstract void getAllBySchoolId(int schoolId, IGetAllModelListener<RateValueDbModel> listener);
    /**
     * Both ids narrow the same read. Delivery follows the same callback rule as the school-only
     * variant.
     */
    public abstract void getAllBySchoolIdAndChildId(int schoolId, int childId, IGetAllModelListener<RateValueDbModel> listener);
}
