/*
 * Shows subjects as cards, each with a title and a nested vertical list of that subject's parts.
 * The outer adapter copies the given list into its own ArrayList, so later changes to the caller's
 * list do not show here. Each bind builds a fresh SubjectClassesAdapter for the subject's parts
 * with the same item listener, so a click on any nested part reaches the one listener given to
 * this adapter. A single margin decoration, held in a static field, is shared by the nested lists.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.journal.subject_parts_groups.adapters;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.GroupedPartsBySubject;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.simple_recycler_adapter.MarginItemDecoration;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;

import java.util.ArrayList;
import java.util.List;

public class SubjectClassesGroupAdapter extends RecyclerView.Adapter<SubjectClassesGroupAdapter.ViewHolder> {
    /**
     * Static, so one MarginItemDecoration is created on the first bind and then reused by every
     * nested list in every instance of this adapter for the life of the process.
     */
    protected static MarginItemDecoration decoration;
    protected ArrayList<GroupedPartsBySubject> mItems;
    protected SubjectClassesAdapter.IItemListener listener;

    public SubjectClassesGroupAdapter(List<GroupedPartsBySubject> parts, SubjectClassesAdapter.IItemListener listener) {
        // The list is copied here, and ArrayList's copy constructor throws on a null list.
        mItems = new ArrayList<>(parts);
        this.listener = listener;
    }

    @NonNull
    @Override
    public SubjectClassesGroupAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(parent.getContext(), StyleUtil.getStyle()));
        view = inflater.inflate(R.layout.one_subject_classes_group_item, null, false);
        view.setLayoutParams(new ViewGroup.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
        return new SubjectClassesGroupAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SubjectClassesGroupAdapter.ViewHolder viewHolder, int position) {
        GroupedPartsBySubject item = mItems.get(position);
        viewHolder.bind(item);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        protected TextView mSubjTitle;
        protected RecyclerView mGroupedPartsList;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            initView(itemView);
        }

        protected void initView(@NonNull View itemView) {
            mGroupedPartsList = itemView.findViewById(R.id.grouped_parts_list);
            mSubjTitle = itemView.findViewById(R.id.subject_title);
        }

        public void bind(GroupedPartsBySubject item) {
            mSubjTitle.setText(item.getSubjectTitle());

            // A new inner adapter is made on every bind, so a recycled holder drops the previous
            // subject's parts and shows only this item's.
            SubjectClassesAdapter adapterParts = new SubjectClassesAdapter(listener);
            adapterParts.setItems(item.getParts());
            mGroupedPartsList.setAdapter(adapterParts);
        if(decoration == null) {
            // The margin is read in pixels from the small_card_margin dimension at the first bind
            // only; later binds reuse that value.
            decoration = new MarginItemDecoration(itemView.getResources().getDimensionPixelSize(R.dimen.small_card_margin));
        }
        // Recycled holders keep their decorations, so the count check stops the same margin from
        // being added again on each rebind.
        if(mGroupedPartsList.getItemDecorationCount() == 0) mGroupedPartsList.addItemDecoration(decoration);
            // A new vertical, non-reversed layout manager is also set on each bind.
            LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.VERTICAL, false);
            mGroupedPartsList.setLayoutManager(layoutManager);
        }
    }
}
