/*
 * Shows the rating choices for one achievement as a list where only one row can be picked, and
 * reports the user's pick. The constructor adds a default row to the list it is given, sorts that
 * same list by value from high to low, and keeps it. Binding draws each row and attaches a click
 * handler. The handler marks that row selected, clears all others, passes the whole list to the
 * delegate and redraws. Because the list object is shared, the caller sees the added row and every
 * change of selection in its own list.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.achivement.details.fragment_achievememt_rate;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.AchievementValueSelected;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.achivement.details.AchievementDetailsActivity;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AchievementRateAdapter extends RecyclerView.Adapter<AchievementRateAdapter.AchievementRateViewHolder> {
    protected AchievementDetailsActivity mActivity;
    protected List<AchievementValueSelected> achievementValue;
    protected AchievementRateAdapterDelegate delegate;
    protected LayoutInflater inflater;
    /**
     * Value of the row clicked most recently; set in the click handler and not read elsewhere in
     * this class.
     */
    protected int achievementValueID;

    public AchievementRateAdapter(AchievementDetailsActivity mActivity, List<AchievementValueSelected> achievementValue, AchievementRateAdapterDelegate delegate) {
        this.mActivity = mActivity;
        this.achievementValue = achievementValue;
        this.delegate = delegate;

        // The default row is added before sorting, so it is ordered by value with the other rows
        // rather than always sitting at the end.
        addDefaultRow();
        Collections.sort(achievementValue, new Comparator<AchievementValueSelected>() {
            @Override
            public int compare(AchievementValueSelected p1, AchievementValueSelected p2) {
                // Subtraction gives descending order: for values 5 and 3, compare(5, 3) returns 3
                // - 5 = -2, so 5 comes first.
                return p2.getValue() - p1.getValue(); // Descending
            }
        });

        for (AchievementValueSelected a : achievementValue) {
        }

        inflater = LayoutInflater.from(mActivity);
    }

    /**
     * Returns true as soon as any row is selected; an empty list gives false.
     */
    protected boolean selectFinded() {
        for (AchievementValueSelected item : achievementValue) {
            if (item.isSelected()) {
                return true;
            }
        }
        return false;
    }

    protected void addDefaultRow() {
        // The default row starts selected only when no other row already is, so a list that
        // arrives with a selection keeps it. A list without one gets this row as its selection.
        // The fragment's sendRequest treats a selected row with id 113 as no choice.
        achievementValue.add(new AchievementValueSelected(113, 1, 1, "-", "Не обрано", !selectFinded()));
    }

    @NonNull
    @Override
    public AchievementRateAdapter.AchievementRateViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int styleID = StyleUtil.getStyle();
        // Wraps the parent's context in the app's current style so the row is inflated with that
        // theme.
        Context context = new ContextThemeWrapper(parent.getContext(), styleID);
        View view;
        view = LayoutInflater.from(context).inflate(R.layout.achivement_rate_new, null, false);
        return new AchievementRateAdapter.AchievementRateViewHolder(view);

    }

    @Override
    public void onBindViewHolder(AchievementRateAdapter.AchievementRateViewHolder holder, int position) {
        holder.itemView.setClickable(true);

        ImageView achievementSelectedIcon = holder.achievementSelectedIcon;
        TextView achievemtTextDescription = holder.achievemtTextDescription;
        TextView achievemtTextRate = holder.achievemtTextRate;

        AchievementValueSelected achievementValueData = achievementValue.get(position);

        String data2 = String.valueOf(achievementValueData.getValue());

        achievemtTextDescription.setText(achievementValueData.getDescription());

        achievemtTextRate.setText(achievementValueData.getTitle());


        // Each bind re-reads isSelected, so the notifyDataSetChanged after a click updates every
        // icon.
        if (achievementValueData.isSelected()) {
            achievementSelectedIcon.setImageResource(R.drawable.ic_group_34);
        } else {
            achievementSelectedIcon.setImageResource(R.drawable.ic_achievement_not_selected);
        }

        if (position != achievementValue.size()) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking the row that is already selected does nothing, so the delegate is
                    // called only when the choice changes.
                    if (achievementValue.get(position).isSelected()) {
                        return;
                    }
                    // Selects the clicked row, then clears every other row, so exactly one row is
                    // selected after any click.
                    achievementValue.get(position).setSelected(true);
                    for (int i = 0; i < achievementValue.size(); i++) {
                        if (i != position) {
                            achievementValue.get(i).setSelected(false);
                        }
                    }

                    achievementValueID = achievementValue.get(position).getValue();
                    // The delegate gets the whole list, not just the chosen row; it is the same
                    // list the adapter was built with.
                    delegate.selected(achievementValue);
                    // A full refresh is needed because the row that was selected before, wherever
                    // it sits, must change its icon too.
                    notifyDataSetChanged();
                }
            });

        }

    }

    @Override
    public int getItemCount() {
        return achievementValue.size();
    }


    public class AchievementRateViewHolder extends RecyclerView.ViewHolder {
        final ImageView achievementSelectedIcon;
        final TextView achievemtTextRate;
        final TextView achievemtTextDescription;


        public AchievementRateViewHolder(@NonNull View itemView) {
            super(itemView);
            this.achievementSelectedIcon = itemView.findViewById(R.id.achievement_rate_imageView);
            this.achievemtTextDescription = itemView.findViewById(R.id.achievementTitle);
            this.achievemtTextRate = itemView.findViewById(R.id.achievementSingRate);


        }
    }

    /**
     * Called after each change of selection with the shared list.
     */
    public interface AchievementRateAdapterDelegate {
        void selected(List<AchievementValueSelected> achievementValue);
    }
}
