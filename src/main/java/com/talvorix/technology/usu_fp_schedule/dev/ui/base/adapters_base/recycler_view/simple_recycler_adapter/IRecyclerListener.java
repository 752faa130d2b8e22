/*
 * Callbacks a view holder makes when its item is clicked or long-pressed.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.simple_recycler_adapter;

public interface IRecyclerListener<Item> {
    void onItemClick(Item item);

    void onItemLongClick(Item item);
}
