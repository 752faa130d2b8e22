/*
 * Callback that receives the list of models a getAll call produces.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.base.daos;

import java.util.List;

public interface IGetAllModelListener<Model>
{
    void onReceiveAll(List<Model> list);
}
