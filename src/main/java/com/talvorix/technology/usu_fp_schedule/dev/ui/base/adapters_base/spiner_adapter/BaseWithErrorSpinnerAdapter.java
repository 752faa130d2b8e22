/*
 * Spinner adapter that can switch an error indicator on or off inside the selected-item view.
 * setHasError stores the flag and triggers a refresh. getView then inflates the layout, shows or
 * hides the view with id errorViewId, and binds the item through the inherited generator.
 * Drop-down rows still come from the parent's getDropDownView, so they never show the indicator.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.spiner_adapter;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class BaseWithErrorSpinnerAdapter<Item> extends BaseSpinnerAdapter<Item>{

    protected boolean hasError = false;
    protected int errorViewId;

    public BaseWithErrorSpinnerAdapter(Context context, int resource, List<Item> objects, int errorViewId, BaseSpinnerAdapter.IViewItemGenerator<Item> generator) {
        super(context, resource, objects, generator);
        this.errorViewId = errorViewId;
    }

    public BaseWithErrorSpinnerAdapter(Context context, int resource, Item[] objects, int errorViewId, IViewItemGenerator<Item> generator) {
        super(context, resource, objects, generator);
        this.errorViewId = errorViewId;
    }

    @Override
    public void setViewTheme(int resId) {
        style = resId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Calls the boolean overload rather than the parent's getCustomView, passing the stored
        // flag.
        return getCustomView(position, resource, hasError);
    }


    public View getCustomView(int position, int resource, boolean hasError) {

        // Inflates with the adapter's own context rather than the parent view's context.
        ContextThemeWrapper wrapper = new ContextThemeWrapper(getContext(), style);
        View v = LayoutInflater.from(wrapper).inflate(resource, null, false);
        try {
            // If the layout has no view with errorViewId, findViewById gives null and the
            // resulting exception is printed. The item is still bound below.
            View errorView = v.findViewById(errorViewId);
            if (hasError) {
                errorView.setVisibility(View.VISIBLE);
            } else {
                errorView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Item item = getItem(position);
        return generator.bindItemData(item, v);
    }

    public void setHasError(boolean hasError) {
        this.hasError = hasError;
        // Refreshes attached views so that getView redraws with the new flag.
        try { notifyDataSetChanged(); } catch (Exception ex) { ex.printStackTrace(); }
    }

}
