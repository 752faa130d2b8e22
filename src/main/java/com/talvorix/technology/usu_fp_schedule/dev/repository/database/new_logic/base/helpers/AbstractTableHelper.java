/*
 * Base contract for a helper around one table of Model rows. Every operation is void and reports
 * back through the listener interface that matches it, so results arrive by callback rather than
 * as return values.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.base.helpers;

import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.base.daos.IClearListener;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.base.daos.IDeleteModelListener;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.base.daos.IGetAllModelListener;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.base.daos.IInsertModelListener;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.base.daos.IUpdateModelListener;

import java.util.List;

public abstract class AbstractTableHelper<Model>
{
    public abstract void insert(Model model, IInsertModelListener<Model> listener);
    public abstract void insert(List<Model> modelsList, IInsertModelListener<Model> listener);
    public abstract void update(Model model, IUpdateModelListener<Model> listener);
    public abstract void delete(Model model, IDeleteModelListener<Model> listener);
    public abstract void getAll(IGetAllModelListener<Model> listener);
    /**
     * The only non-abstract operation. This default body never calls the listener, so neither
     * clearSuccess nor clearFail arrives unless a subclass overrides it.
     */
    public void clear(IClearListener listener) {}
}
