/*
 * Shows a list of OnePart entries as cards, each with a part title and a class title.
 * onCreateViewHolder inflates the card under the theme from StyleUtil and wraps it in a ViewHolder
 * that carries the adapter's item listener. onBindViewHolder takes the entry at that position from
 * mItems and hands it to the holder's bind. The list and the listener live in BaseRecyclerAdapter.
 * SubjectClassesGroupAdapter creates one of these adapters for each subject group it shows.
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

import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OnePart;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.simple_recycler_adapter.BaseRecyclerAdapter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.simple_recycler_adapter.BaseViewHolder;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.simple_recycler_adapter.IRecyclerListener;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;

import org.jetbrains.annotations.NotNull;

public class SubjectClassesAdapter extends BaseRecyclerAdapter<OnePart,
        SubjectClassesAdapter.IItemListener,
        SubjectClassesAdapter.ViewHolder> {

    public SubjectClassesAdapter(@NotNull IItemListener itemListener) {
        super(itemListener);
    }

    @NonNull
    @Override
    public SubjectClassesAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(parent.getContext(), StyleUtil.getStyle()));
        // The view is inflated with no parent, so its layout params are set by hand on the next
        // line to fill the width and wrap the height.
        view = inflater.inflate(R.layout.one_part_item_new, null, false);
        view.setLayoutParams(new ViewGroup.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
        return new ViewHolder(view, itemListener);
    }

    @Override
    public void onBindViewHolder(@NonNull SubjectClassesAdapter.ViewHolder holder, int position) {
        OnePart item = mItems.get(position);
        holder.bind(item);
    }

    @Override
    public void updateItem(OnePart item) {
    }

    public class ViewHolder extends BaseViewHolder<OnePart, IItemListener> {
        TextView mPartTitle;
        TextView mClassTitle;
        View mView;

        /**
         * Both constructors cache the child views through initView; this one passes no listener to
         * the base holder.
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            initView();
        }

        public ViewHolder(@NonNull View itemView, IItemListener itemListener) {
            super(itemView, itemListener);
            initView();
        }

        protected void initView() {
            mPartTitle = itemView.findViewById(R.id.part_title);
            mClassTitle = itemView.findViewById(R.id.class_title);
            mView = itemView;
        }

        @Override
        public void bind(OnePart item) {
            // The base bind runs before the two texts are filled in, so any state it keeps for the
            // item is set up first.
            super.bind(item);
            mClassTitle.setText(item.getClassTitle());
            mPartTitle.setText(item.getPartTitle());
        }
    }

    public interface IItemListener extends IRecyclerListener<OnePart> {
    }
}
