/*
 * Callback reporting whether deleting a model succeeded or failed.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.base.daos;

public interface IDeleteModelListener <Model>
{
    void deleteSuccess();
    void deleteFail();
}
