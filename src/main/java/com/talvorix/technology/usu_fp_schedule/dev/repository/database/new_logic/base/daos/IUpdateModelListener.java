/*
 * Callback reporting whether updating a model succeeded or failed.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.base.daos;

public interface IUpdateModelListener <Model>
{
    void updateSuccess();
    void updateFail();
}
