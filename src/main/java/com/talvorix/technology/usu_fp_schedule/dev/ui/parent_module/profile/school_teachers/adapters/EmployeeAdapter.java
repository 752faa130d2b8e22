/*
 * Binds the employee rows of one group. Each row shows the full name and a nested list of
 * descriptions. Only the first maxItemsCount rows take space until the adapter is expanded; hidden
 * rows stay in the adapter but get GONE and zero-size layout params. Dividers are placed so none
 * follows the last shown row. EmployeeGroupAdapter sets isExpanded and the limit, and rebinds all
 * rows when its toggle changes.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.profile.school_teachers.adapters;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.simple_recycler_adapter.BaseViewHolder;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.simple_recycler_adapter.IRecyclerListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.styled_recycler_adapter.BaseStyledRecyclerAdapter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.profile.school_teachers.models.EmployeeItem;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EmployeeAdapter extends BaseStyledRecyclerAdapter<EmployeeItem, IRecyclerListener<EmployeeItem>, EmployeeAdapter.ViewHolder> {
    Logger LOG = LoggerFactory.getLogger(getClass());

    protected boolean isExpanded;
    /**
     * This default limit is overwritten with the group's own limit each time EmployeeGroupAdapter
     * binds the group.
     */
    protected int maxItemsCount = 3;

    public EmployeeAdapter(IRecyclerListener<EmployeeItem> itemClickListener) {
        super(itemClickListener);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int styleID = StyleUtil.getStyle();
        ContextThemeWrapper wrapper = new ContextThemeWrapper(parent.getContext(), styleID);
        LayoutInflater customInflater = LayoutInflater.from(wrapper);
        // Passing the parent with attachToRoot false gives the row layout params from the
        // RecyclerView without adding it to the parent.
        View view = customInflater.inflate(R.layout.item_school_employee, parent, false);
        ViewHolder viewHolder = new ViewHolder(view, itemListener);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        EmployeeItem item = mItems.get(position);
        holder.bind(item, position);
    }

    @Override
    public void updateItem(EmployeeItem updatedItem) {
        LOG.info("");
    }

    public void setIsExpanded(boolean isExpanded) {
        this.isExpanded = isExpanded;
    }

    public void setMaxItemsCount(int maxItemsCount) {
        this.maxItemsCount = maxItemsCount;
    }

    public class ViewHolder extends BaseViewHolder<EmployeeItem, IRecyclerListener<EmployeeItem>> {
        protected TextView nameText;
        protected RecyclerView expandDescriptionsList;
        protected ExpandedRecyclerAdapter adapter;
        protected View dividerItem;

        public ViewHolder(@NonNull View itemView, IRecyclerListener<EmployeeItem> listener) {
            super(itemView, listener);
            nameText = itemView.findViewById(R.id.nameText);
            expandDescriptionsList = itemView.findViewById(R.id.expandDescriptionsList);
            dividerItem = itemView.findViewById(R.id.dividerItem);
        }

        public void bind(EmployeeItem item, int position) {
            super.bind(item);
            nameText.setText(item.getLastName() + " " + item.getFirstName() + " " + item.getSecondName());
            bindEmployeeExpand(item, position);
            bindEmployeeDescriptionsExpand(item);
        }

        private void bindEmployeeExpand(EmployeeItem item, int position) {
            // Positions count from zero. With a limit of 3, positions 0 to 2 are shown, and 3
            // onward are hidden unless the adapter is expanded.
            boolean isInvisibleMode = position + 1 > maxItemsCount;
            int gone = isInvisibleMode ? View.GONE : View.VISIBLE;
            boolean needBind = gone == View.VISIBLE;
            if (!needBind && isExpanded) {
                needBind = true;
            }
            if (needBind) {
                // Shown rows get full-width params back because a recycled holder may still carry
                // the 0 by 0 params of an earlier hidden binding.
                itemView.setVisibility(View.VISIBLE);
                itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            } else {
                itemView.setVisibility(View.GONE);
                itemView.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
            }
            bindDivider(position, needBind);

        }

        private void bindDivider(int position, boolean needBind) {
            // The divider is cleared first, so hidden rows never show one.
            dividerItem.setVisibility(View.GONE);
            if (needBind) {
                // Collapsed: no divider after the last shown item; expanded: none after the last item of the list
                boolean isMaxItem = position + 1 == maxItemsCount;
                // getItemCount is the outer adapter's, counting every employee in the group,
                // hidden ones included.
                boolean isLastItem = getItemCount() - 1 == position;
                // With a limit of 3 and 5 items, a collapsed list gives rows 0 and 1 a divider and
                // row 2 none. An expanded list gives rows 0 to 3 a divider and row 4 none. A
                // collapsed list of 2 items keeps row 1's divider, since that row is neither at
                // the limit nor in an expanded list.
                dividerItem.setVisibility((isLastItem && isExpanded) || (isMaxItem && !isExpanded) ? View.GONE : View.VISIBLE);
            }
        }

        private void bindEmployeeDescriptionsExpand(EmployeeItem item) {
            LinearLayoutManager manager = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.VERTICAL, false);
            expandDescriptionsList.setLayoutManager(manager);
            // Every bind builds a new layout manager and description adapter, so a recycled row
            // never reuses another employee's descriptions.
            adapter = new ExpandedRecyclerAdapter(null);
            adapter.setItems(item.getDescriptions());
            expandDescriptionsList.setAdapter(adapter);
        }
    }
}
