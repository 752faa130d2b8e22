/*
 * Spinner adapter that inflates a layout for each row, themed by an optional style resource. It
 * hands the item and the new view to an IViewItemGenerator, and the view the generator returns is
 * the one shown. getView uses the constructor's layout. getDropDownView uses the layout set
 * through setDropDownViewResource, or falls back to that same layout. Both paths meet in
 * getCustomView.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.spiner_adapter;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

public class BaseSpinnerAdapter<Item> extends ArrayAdapter<Item>{

    protected IViewItemGenerator<Item> generator;
    /**
     * Theme resource for the ContextThemeWrapper; it stays 0 until setViewTheme is called.
     */
    protected int style;
    protected int resource;
    /**
     * Integer.MIN_VALUE marks that no drop-down layout has been set, so getDropDownView falls back
     * to resource.
     */
    protected int dropDownResource = Integer.MIN_VALUE;

    public BaseSpinnerAdapter(Context context, int resource, List<Item> objects, IViewItemGenerator<Item> generator) {
        super(context, resource, objects);
        this.resource = resource;
        this.generator = generator;
    }

    public BaseSpinnerAdapter(Context context, int resource, Item[] objects, IViewItemGenerator<Item> generator) {
        super(context, resource, objects);
        this.resource = resource;
        this.generator = generator;
    }

    @Override
    public void setDropDownViewResource(int resource) {
        super.setDropDownViewResource(resource);
        // Kept here so getDropDownView can pass the id on to getCustomView.
        dropDownResource = resource;
    }

    public void setViewTheme(int resId) {
        style = resId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not reused, so every call inflates a fresh view.
        return getCustomView(position, resource, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        int res = dropDownResource;
        if (res == Integer.MIN_VALUE) {
            res = this.resource;
        }
        return getCustomView(position, res, parent);
    }

    public View getCustomView(int position, int resource, ViewGroup parent) {
        ContextThemeWrapper wrapper = new ContextThemeWrapper(parent.getContext(), style);
        // Inflated without attaching to a parent, because the spinner adds the returned view
        // itself.
        View v = LayoutInflater.from(wrapper).inflate(resource, null, false);
        Item item = getItem(position);
        // The default bindItemData returns the view unchanged, so a generator that overrides
        // nothing shows the bare layout.
        return generator.bindItemData(item, v);
    }

    public interface IViewItemGenerator<Item> {
        default View bindItemData(Item item, View view) {
            return view;
        }
    }
}
