/*
 * Callbacks for a click and a long click on one item.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.additional.image_slider.adapters;

public interface ItemListener<Item> {
    void onItemClick(Item item);

    void onItemLongClick(Item item);
}
