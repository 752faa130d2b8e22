/*
 * Callback reporting whether inserting one or many models succeeded or failed.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.base.daos;

public interface IInsertModelListener <Model>
{
    void insertSuccess();
    void insertFail();
}
