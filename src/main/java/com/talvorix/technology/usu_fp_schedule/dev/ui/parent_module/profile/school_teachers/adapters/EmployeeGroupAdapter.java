/*
 * Lists the employee groups. Each row shows a title chosen by the group type and a nested employee
 * list shown through EmployeeAdapter. A toggle passes its checked state to the nested adapter and
 * rebinds all of its rows. The toggle's container also flips the toggle, and it is shown only when
 * a group has more employees than its limit.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.profile.school_teachers.adapters;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.simple_recycler_adapter.BaseViewHolder;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.simple_recycler_adapter.IRecyclerListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.styled_recycler_adapter.BaseStyledRecyclerAdapter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.profile.school_teachers.models.EmployeeGroup;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EmployeeGroupAdapter extends BaseStyledRecyclerAdapter<EmployeeGroup, IRecyclerListener<EmployeeGroup>, EmployeeGroupAdapter.ViewHolder> {
    Logger LOG = LoggerFactory.getLogger(getClass());

    public EmployeeGroupAdapter(IRecyclerListener<EmployeeGroup> itemClickListener) {
        super(itemClickListener);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int styleID = StyleUtil.getStyle();
        ContextThemeWrapper wrapper = new ContextThemeWrapper(parent.getContext(), styleID);
        LayoutInflater customInflater = LayoutInflater.from(wrapper);
        View view = customInflater.inflate(R.layout.item_school_employee_group, parent, false);
        // Replaces the inflated layout params with full width and wrap-content height.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ViewHolder viewHolder = new ViewHolder(view, itemListener);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        EmployeeGroup item = mItems.get(position);
        holder.bind(item);
    }

    @Override
    public void updateItem(EmployeeGroup updatedItem) {
        LOG.info("");
    }

    public class ViewHolder extends BaseViewHolder<EmployeeGroup, IRecyclerListener<EmployeeGroup>> {
        protected ToggleButton expandBtn;
        protected View expandBtnContainer;
        protected TextView title;
        protected RecyclerView employeeRecycler;
        /**
         * Each holder has one nested adapter, reused by every group later bound to that holder.
         */
        protected EmployeeAdapter adapter = new EmployeeAdapter(null);

        public ViewHolder(@NonNull View itemView, IRecyclerListener<EmployeeGroup> listener) {
            super(itemView, listener);
            title = itemView.findViewById(R.id.title);
            employeeRecycler = itemView.findViewById(R.id.employeeRecycler);
            expandBtn = itemView.findViewById(R.id.expandBtn);
            expandBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    adapter.setIsExpanded(isChecked);
                    // Every employee row rebinds, because the visibility and divider of each row
                    // depend on the expanded flag.
                    adapter.notifyDataSetChanged();
                }
            });

            expandBtnContainer = itemView.findViewById(R.id.expandBtnContainer);
            expandBtnContainer.setOnClickListener(view -> {
                // Flipping the toggle fires the checked listener above, so a tap on the container
                // expands or collapses the list just like a tap on the button.
                expandBtn.setChecked(!expandBtn.isChecked());
            });
        }

        @Override
        public void bind(EmployeeGroup item) {
            super.bind(item);
            // Type 0 gets the administration heading; any other type gets the teachers heading.
            String titleText = item.getType() == 0
                    ? "Адміністрація"
                    : "Вчителі";
            title.setText(titleText);

            LinearLayoutManager manager = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.VERTICAL, false);
            employeeRecycler.setLayoutManager(manager);
            adapter.setItems(item.getEmployeeItems());
            employeeRecycler.setAdapter(adapter);
            // The flag comes from the holder's toggle, which bind never resets, so a recycled
            // holder carries its expanded state to the next group bound to it. These values are
            // set after setAdapter, but they are read when rows are bound.
            adapter.setIsExpanded(expandBtn.isChecked());
            adapter.setMaxItemsCount(item.getMaxItemsCount());
            // For example, 5 teachers with a limit of 4 shows the control, while 4 or fewer hide
            // it because nothing would be hidden.
            expandBtnContainer.setVisibility(item.getEmployeeItems().size() > item.getMaxItemsCount() ? View.VISIBLE : View.GONE);

        }
    }
}
