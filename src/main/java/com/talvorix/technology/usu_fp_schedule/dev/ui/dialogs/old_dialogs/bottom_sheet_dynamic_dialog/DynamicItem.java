/*
 * Holds a title and a value of any type T, both set once in the constructor and then only read
 * through getters.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.bottom_sheet_dynamic_dialog;

import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.simple_recycler_adapter.IModel;

/**
 * A row of an actions list: the title shown and the data handed back on a click (an action code or
 * a link).
 */
public class DynamicItem<T> implements IModel {
    protected String title;
    protected T data;

    /**
     * Neither value is checked for null; T decides what the row hands back.
     */
    public DynamicItem(String title, T data) {
        this.title = title;
        this.data = data;
    }

    public String getTitle() {
        return title;
    }

    public T getData() {
        return data;
    }
}
