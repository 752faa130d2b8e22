/*
 * Table helper base that stores the DAO given at construction so subclasses can run their table
 * operations on it.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.base.helpers;

import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.base.daos.IBaseDAO;

public abstract class BaseTableHelper <Model, Dao extends IBaseDAO<Model>> extends AbstractTableHelper<Model>
{
    protected Dao dao;

    public  BaseTableHelper(Dao dao)
    {
        this.dao = dao;
    }
}
