/*
 * Lists the replacement journal by day. Each row shows a formatted date and a nested list of that
 * day's lessons. The constructor keeps only the map keys whose lists are non-empty and sorts them
 * with DateClass.compareReverse. Binding a row builds a fresh ReplaceAppointmentAdapter over that
 * day's list with the same activity and presenter, so taps on nested rows reach the same
 * presenter.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.profile.replacements_journal.adapters;

import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.DateClass;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.TeacherScheduleElem;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.profile.replacements_journal.JournalReplaceActivity;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.profile.replacements_journal.JournalReplacePresenter;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;
import com.talvorix.technology.usu_fp_schedule.dev.utils.general_utils.DateTimeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class ReplaceDateAdapter extends RecyclerView.Adapter<ReplaceDateAdapter.ViewHolder> {


    protected JournalReplaceActivity mReplaceActivity;
    protected JournalReplacePresenter mPresenter;

    protected Map<String, List<TeacherScheduleElem>> mStringListMap;
    protected LayoutInflater mInflater;
    /**
     * Row positions index into this list, not into the map; each entry is a key with at least one
     * element.
     */
    protected List<String> mKeys;

    public ReplaceDateAdapter(JournalReplaceActivity mReplaceActivity,
                              JournalReplacePresenter presenter,
                              Map<String, List<TeacherScheduleElem>> stringListMap) {
        this.mReplaceActivity = mReplaceActivity;
        this.mPresenter = presenter;
        this.mStringListMap = stringListMap;
        this.mInflater = LayoutInflater.from(mReplaceActivity);
        this.mKeys = new ArrayList<>();

        // Days left empty by the presenter's filter are dropped here. A map with three days, one
        // of them empty, gives two rows.
        List<String> keys = new ArrayList<>(stringListMap.keySet());
        for (String key : keys) {
            if (stringListMap.get(key) != null && stringListMap.get(key).size() > 0) {
                mKeys.add(key);
            }
        }

        // A key that DateClass cannot parse compares as equal to everything. Collections.sort is
        // stable, so such keys keep their relative order.
        Collections.sort(mKeys, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                try {
                    DateClass dateClass1 = new DateClass(o1);
                    DateClass dateClass2 = new DateClass(o2);
                    return dateClass1.compareReverse(dateClass2);
                } catch (Exception e) {
                    e.printStackTrace();
                    return 0;
                }
            }
        });
        Log.e(getClass().getName(), "mKeys.size() " + keys.size());
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int style = StyleUtil.getStyle();
        View view = LayoutInflater.from(new ContextThemeWrapper(parent.getContext(), style))
                .inflate(R.layout.one_replace_date_new, null, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        RecyclerView mRecyclerView = holder.mRecyclerView;

        String key = mKeys.get(position);

        bindDateTitle(holder, key);

        List<TeacherScheduleElem> elems = mStringListMap.get(key);

        // Each bind sets a new vertical layout manager and a new nested adapter, so a recycled row
        // never shows another day's lessons.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mReplaceActivity, RecyclerView.VERTICAL, false));
        ReplaceAppointmentAdapter mReplaceAppointmentAdapter = new ReplaceAppointmentAdapter(mReplaceActivity, mPresenter, elems);
        mRecyclerView.setAdapter(mReplaceAppointmentAdapter);

    }

    /**
     * Turns a "yyyy-MM-dd" key into "dd MMMM yyyy" for display. If conversion throws, the raw key
     * is shown instead.
     */
    protected void bindDateTitle(ViewHolder vh, String dateTitle){
        try {
            String date = DateTimeUtil.convertDateStringToDateString(dateTitle,
                    "yyyy-MM-dd", "dd MMMM yyyy");
            System.out.println(date);
            vh.mDateTitle.setText(date);
        }catch (Exception e){
            e.printStackTrace();
            vh.mDateTitle.setText(dateTitle);
        }
    }

    @Override
    public int getItemCount() {
        return mKeys.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        final View mItemView;
        final TextView mDateTitle;
        final RecyclerView mRecyclerView;

        public ViewHolder(View view) {
            super(view);
            this.mItemView = view;
            this.mDateTitle = view.findViewById(R.id.date_title);
            this.mRecyclerView = view.findViewById(R.id.replaces_in_day_list);
        }
    }

}
