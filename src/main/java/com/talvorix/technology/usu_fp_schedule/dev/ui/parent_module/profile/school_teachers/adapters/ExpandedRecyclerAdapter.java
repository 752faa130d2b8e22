/*
 * Shows an employee's description items as a collapsible list: the first row is always visible as
 * a header, and the other rows appear only after the row toggle is checked. Each position gets its
 * own view type, which lets onCreateViewHolder pick the header layout for position 0 and the item
 * layout for the rest. Binding sets the title, icon and visibility of each row. Checking the
 * toggle flips the shared isExpanded flag and rebinds every row, so each row's visibility is
 * worked out again.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.profile.school_teachers.adapters;

import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.simple_recycler_adapter.BaseViewHolder;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.simple_recycler_adapter.IRecyclerListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.styled_recycler_adapter.BaseStyledRecyclerAdapter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.profile.school_teachers.models.DescriptionItem;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Adapter for employee description items.
 *
 * Purpose - show the first item as a header and hide the others
 * until the list is expanded.
 */

public class ExpandedRecyclerAdapter extends BaseStyledRecyclerAdapter<DescriptionItem, IRecyclerListener<DescriptionItem>, ExpandedRecyclerAdapter.ViewHolder> {

    /**
     * Number of rows shown while the list is collapsed. It is also reused as the line limit for
     * the type 0 title.
     */
    public static final int MAX_VISIBLE_ITEMS_COUNT = 1;

    /**
     * Shared by all view holders. It is read in bindEmployeeExpand and written only through
     * setIsExpanded, from the toggle listener.
     */
    protected boolean isExpanded;

    Logger LOG = LoggerFactory.getLogger(getClass());

    public ExpandedRecyclerAdapter(IRecyclerListener<DescriptionItem> listener) {
        super(listener);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Because getItemViewType returns the position, viewType > 0 means any row after the
        // first. The first row, or the only row of a one-item list, gets the header layout.
        int layoutRes =  ((viewType > 0 && getItems().size() > 1) ?
                                            R.layout.item_school_employee_desitions :
                                            R.layout.item_school_employee_desitions_header);

        View view = LayoutInflater.from(new ContextThemeWrapper(parent.getContext(), StyleUtil.getStyle()))
                    .inflate(layoutRes, parent, false);
        return new ViewHolder(view, itemListener);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(mItems.get(position), position);
    }

    @Override
    public void updateItem(DescriptionItem item) {
        LOG.info("");
    }

    public void setIsExpanded(boolean isExpanded){
        this.isExpanded = isExpanded;
    }
    @Override
    public int getItemViewType(int position) {
        // Returning the position gives each row its own view type, so a holder created for
        // position k is only reused for position k.
        return position;
    }

    public class ViewHolder extends BaseViewHolder<DescriptionItem, IRecyclerListener<DescriptionItem>> {

        protected TextView title;
        protected ToggleButton expandBtn;
        protected ImageView typeIcon;

        public ViewHolder(View itemView, IRecyclerListener<DescriptionItem> listener) {
            super(itemView, listener);
            title = (TextView)itemView.findViewById(R.id.title);
            expandBtn = (ToggleButton)itemView.findViewById(R.id.expandBtn);
            typeIcon = (ImageView)itemView.findViewById(R.id.typeIcon);
        }

        /**
         * This method uses to bind the data which moved from model main view model
         * @param item - item which will put to view
         * @param position - position of the item in the list
         */
        public void bind(DescriptionItem item, int position) {

            super.bind(item);

            // The null check lets a layout without an expandBtn skip the toggle setup entirely.
            if(expandBtn != null) {

                if (ExpandedRecyclerAdapter.this.getItemCount() > 1) {

                    // Tapping anywhere on the row flips the toggle, which then fires the listener
                    // set below.
                    itemView.setOnClickListener(view -> expandBtn.setChecked(!expandBtn.isChecked()));

                    expandBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean isSelected) {
                            setIsExpanded(isSelected);
                            // Rebinding every row is what applies the new isExpanded value,
                            // because row visibility is only set in bindEmployeeExpand.
                            notifyDataSetChanged();
                        }
                    });
                }

                expandBtn.setVisibility(getItemCount() > 1 ? View.VISIBLE : View.GONE);
            }

            String sTitle = item.getTitle();

            // A null title, an empty title and the literal text "null" all fall back to the
            // not-found string.
            if(sTitle == null || sTitle.isEmpty() || sTitle.equals("null"))
                sTitle = itemView.getContext().getString(R.string.date_is_not_found);
            title.setText(sTitle);

            bindEmployeeExpand(item, position);
            bindDescriptionTypeIcon(item);
        }


        private void bindDescriptionTypeIcon(DescriptionItem item) {
            int imageResId;

            // 0 - general info, 1 - education, 2 - achievements
            switch (item.getType()){
                // Only general info is cut to one line with an ellipsis. Education and
                // achievements keep their full text, and an unknown type gets the general-info
                // icon without the line limit.
                case 0:
                    title.setEllipsize(TextUtils.TruncateAt.END);
                    title.setLines(ExpandedRecyclerAdapter.MAX_VISIBLE_ITEMS_COUNT);

                    imageResId = R.drawable.ic_bag;
                    break;
                case 1:

                    imageResId = R.drawable.ic_teacher_education;
                    break;
                case 2:

                    imageResId = R.drawable.ic_teacher_achievements;
                    break;
                default:
                    imageResId = R.drawable.ic_bag;
            }

            typeIcon.setImageResource(imageResId);
        }

        private void bindEmployeeExpand(DescriptionItem item, int position) {
            // The first row is shown whatever isExpanded holds.
            if(position == 0){
                itemView.setVisibility(View.VISIBLE);
                itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                                    ViewGroup.LayoutParams.WRAP_CONTENT));
                return;
            }

            boolean isForExpand = false;

            int nextElementPosition = ++position;
            // With a limit of 1, every row after the first is marked for expanding: position 1
            // gives 2 > 1, so that row is hidden unless isExpanded is true.
            isForExpand = nextElementPosition > MAX_VISIBLE_ITEMS_COUNT;

            if((!isForExpand || isExpanded) ){
                itemView.setVisibility(View.VISIBLE);
                itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }else{
                itemView.setVisibility(View.GONE);
                // Setting zero-size layout params as well as GONE makes a hidden row take no
                // space. Shown rows get match-parent width and wrap-content height back, because
                // the same holder may have been collapsed on an earlier bind.
                itemView.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
            }
        }
    }
}
