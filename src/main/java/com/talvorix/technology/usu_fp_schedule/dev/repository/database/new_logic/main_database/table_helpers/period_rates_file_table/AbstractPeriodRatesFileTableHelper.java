/*
 * Binds the shared table-helper base to the period-rates-file model and its DAO, and adds one
 * query every concrete helper must supply: all rows for a child id. The query returns nothing; its
 * result is handed to an IGetAllModelListener once it is ready.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.table_helpers.period_rates_file_table;

import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.base.daos.IGetAllModelListener;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.base.helpers.BaseTableHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.daos.period_rates_file.PeriodRatesFileDAO;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.models.PeriodRatesFileDbModel;

public abstract class AbstractPeriodRatesFileTableHelper extends BaseTableHelper<PeriodRatesFileDbModel, PeriodRatesFileDAO> {

    public AbstractPeriodRatesFileTableHelper(PeriodRatesFileDAO dao) {
        super(dao);
    }

    public abstract void getAllByChildId(int childId, IGetAllModelListener<PeriodRatesFileDbModel> listener);
}
