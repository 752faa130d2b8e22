/*
 * Feeds a list of homework files into a RecyclerView. It inflates one row layout per holder and
 * passes each item with the shared listener to HomeworkFileViewHolder.bind.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.schedule.homework_details.adapters.not_swiped;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneHomeworkFile;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HomeworkFilesAdapter extends RecyclerView.Adapter {
    Logger LOG=LoggerFactory.getLogger(getClass());
    protected List<OneHomeworkFile> mDataSet=new ArrayList<>();
    protected HomeworkFileViewHolder.IHomeworkFileListener listener;

    public HomeworkFilesAdapter(List<OneHomeworkFile> mDataSet,
                                HomeworkFileViewHolder.IHomeworkFileListener listener) {
        // The caller's list is kept by reference, not copied, so later changes to it show once the
        // RecyclerView is notified. A null list is allowed and gives zero rows.
        this.mDataSet = mDataSet;
        this.listener=listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.one_homework_file_element_new,parent,false);
        return new HomeworkFileViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates only HomeworkFileViewHolder.
        HomeworkFileViewHolder myHolder=(HomeworkFileViewHolder)holder;
        OneHomeworkFile item=mDataSet.get(position);
        myHolder.bind(item,listener);
    }

    @Override
    public int getItemCount() {
        if (mDataSet==null)
            return 0;
        else return mDataSet.size();
    }
}
