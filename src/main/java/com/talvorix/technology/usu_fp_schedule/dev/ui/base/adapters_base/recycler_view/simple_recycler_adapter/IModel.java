/*
 * Marks list models; by default the id is the current System.nanoTime reading written as a decimal
 * string.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.simple_recycler_adapter;

public interface IModel {

    default String generateModelId() {
        return Long.toString(System.nanoTime());
    }
}
