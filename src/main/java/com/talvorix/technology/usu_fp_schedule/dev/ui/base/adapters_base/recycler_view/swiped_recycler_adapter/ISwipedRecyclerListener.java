/*
 * Item callbacks for rows that have a swipe-action view: a click on that view is added to the
 * inherited click and long click.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.swiped_recycler_adapter;

import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.simple_recycler_adapter.IRecyclerListener;

public interface ISwipedRecyclerListener<Item> extends IRecyclerListener<Item> {

    void onSwipeActionClick(Item item);
}
