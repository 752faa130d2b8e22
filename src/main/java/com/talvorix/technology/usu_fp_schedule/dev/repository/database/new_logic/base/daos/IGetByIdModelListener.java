/*
 * Callback that receives a single model as a lookup's result.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.base.daos;

public interface IGetByIdModelListener<Model>
{
    void onReceiveById(Model model);
}
