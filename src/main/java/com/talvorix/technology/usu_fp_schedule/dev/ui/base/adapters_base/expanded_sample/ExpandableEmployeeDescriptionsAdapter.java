/*
 * Feeds an ExpandableListView with a single collapsible group whose rows are the strings in items.
 * The group header is inflated once and reused after that. Its arrow switches between down and up
 * drawables read from the current style's attributes, with built-in chevrons as fallback. Every
 * child row is a fresh inflation whose title shows the string at that position. Both layouts are
 * inflated through a ContextThemeWrapper with StyleUtil.getStyle(), so the rows follow the current
 * app style.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.expanded_sample;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.AppCompatImageView;

import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Example of ExpandableListView adapter.
 *
 * The header to get expanded;
 * And items — views to expand.
 *
 */
public class ExpandableEmployeeDescriptionsAdapter extends BaseExpandableListAdapter {
    /**
     * Starts empty, so getChildrenCount returns 0 until setItems is called. The same list backs
     * both getGroup and getChild.
     */
    protected List<String> items= new ArrayList<>();

    /**
     * Both layout ids are protected, so a subclass can swap in other header or row layouts. Each
     * layout must still contain expandBtn or title.
     */
    protected int parentViewLayoutId = R.layout.item_school_employee_desitions_header; // this is just a default value.
    protected int childViewLayoutId = R.layout.item_school_employee_desitions; // this is just a default value.
    /**
     * Filled on the first header bind and reused afterwards. Index 0 holds the collapsed (down)
     * arrow and index 1 the expanded (up) arrow.
     */
    protected List<Integer> arrowIcons;

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return groupPosition;
    }

    @Override
    public Object getChild(int groupPosition, int titlePosition){
        return items.get(titlePosition);
    }
    @Override
    public Object getGroup(int groupPosition){
        return items.get(groupPosition);
    }

    /**
     * There is always exactly one group, so getChild and getChildView ignore groupPosition and
     * index items by row alone.
     */
    @Override
    public int getGroupCount() {
        return 1;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return items.size();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View groupView, ViewGroup parent) {

        // Inflation happens only when the list supplies no recycled header. Otherwise the existing
        // view is only rebound.
        if(groupView == null){
            LayoutInflater layoutInflater=LayoutInflater.from(
                    new ContextThemeWrapper(
                            parent.getContext(),
                            StyleUtil.getStyle()
                    )
            );
            groupView = layoutInflater.inflate(parentViewLayoutId,parent,false);
        }

        setExpandedIcon(parent, groupView, isExpanded);

        bindHeader(groupView);

        return groupView;
    }

    private void setExpandedIcon(ViewGroup parent, View groupView, boolean isExpanded) {
        AppCompatImageView expandBtn = groupView.findViewById(R.id.expandBtn);
        // The icons are loaded lazily, and only while the cache is null or empty.
        if(arrowIcons == null || arrowIcons.isEmpty()){
            arrowIcons = getArrowStyledIcons(parent.getContext(), StyleUtil.getStyle());
        }
        if(!isExpanded) {
            expandBtn.setImageResource(arrowIcons.get(0));
        }else {
            expandBtn.setImageResource(arrowIcons.get(1));
        }
    }

    // Get the drawable for the corresponding attributes of View
    protected List<Integer> getArrowStyledIcons(Context context, int attrsStyle){
        // Fallbacks follow the same order as the attribute array, so index i of the TypedArray
        // pairs with baseArrowsPhoto[i]. For example, if the style has no upArrow,
        // getResourceId(1, ...) returns ic_chevron_up_light.
        int[] baseArrowsPhoto = new int[]{
                R.drawable.ic_chevron_down_light,
                R.drawable.ic_chevron_up_light
        };

        TypedArray typedArray = context.obtainStyledAttributes(
                attrsStyle, new int[]{
                        R.attr.downArrow,
                        R.attr.upArrow
                }
        );

        List<Integer> arrows = new ArrayList<>();

        for (int i = 0; i < baseArrowsPhoto.length; i++) {
            arrows.add(
                    typedArray.getResourceId(
                            i,
                            baseArrowsPhoto[i]
                    )
            );
        }

        // The ids are copied into the list before recycle, because a TypedArray must not be read
        // after it is returned to the pool.
        typedArray.recycle();

        return arrows;
    }

    private void bindHeader(View headerView){
    }

    @Override
    public View getChildView(int groupPosition, int titlePosition, boolean isLastChild, View view, ViewGroup parent) {
        Context context = parent.getContext();

        LayoutInflater layoutInflater=LayoutInflater.from(
                new ContextThemeWrapper(
                        context,
                        StyleUtil.getStyle()
                )
        );

        View childView = layoutInflater.inflate(
                childViewLayoutId,
                parent,
                false
        );

        // titlePosition indexes items directly. For example, with items ["A","B"], row 1 shows
        // "B".
        bindItemView(items.get(titlePosition), childView);

        return childView;
    }

    private void bindItemView(String item, View detailView){
        TextView title = detailView.findViewById(R.id.title);
        title.setText(item);
    }

    /**
     * Keeps the caller's list reference as is and does not notify the list view of the change.
     */
    public void setItems(List<String> descriptions) {
        this.items=descriptions;
    }
}
