/*
 * Callback reporting whether clearing a table succeeded or failed.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.base.daos;

public interface IClearListener
{
    void clearSuccess();
    void clearFail();
}
