/*
 * Feeds homework files into a RecyclerView of swipeable rows and binds each one with the
 * swipe-capable listener. A ViewBinderHelper remembers which rows are swiped open across
 * rebinding, and saveStates and restoreStates let the host carry that memory through a Bundle.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.schedule.homework_details.adapters.swiped;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.chauthai.swipereveallayout.ViewBinderHelper;
import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneHomeworkFile;
import com.talvorix.technology.usu_fp_schedule.dev.repository.storage.AbstractFileStorageHelper;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SwipeHomeworkFilesAdapter extends RecyclerView.Adapter {
    Logger LOG=LoggerFactory.getLogger(getClass());
    protected List<OneHomeworkFile> mDataSet=new ArrayList<>();

    /**
     * One helper, held for the adapter's whole lifetime, keeps the open or closed state of every
     * bound row under its key.
     */
    protected final ViewBinderHelper binderHelper=new ViewBinderHelper();
    protected AbstractFileStorageHelper fileStorageHelper;
    protected HomeworkFileSwipedViewHolder.IHomeworkFileSwipedListener listener;

    public SwipeHomeworkFilesAdapter(List<OneHomeworkFile> mDataSet, HomeworkFileSwipedViewHolder.IHomeworkFileSwipedListener listener) {
        this.mDataSet = mDataSet;
        this.fileStorageHelper = Application.getInstance().getFileStorageHelper();
        this.listener=listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.one_element_file_for_child_swipe_new,parent,false);
        return new HomeworkFileSwipedViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        HomeworkFileSwipedViewHolder mHolder=(HomeworkFileSwipedViewHolder)holder;
        OneHomeworkFile item=mDataSet.get(position);
        // The answer id together with the row position keys the swipe state, so each row keeps
        // its own open or closed state. This must run before bind so the layout shows the saved
        // state for this item.
        binderHelper.bind(mHolder.swipeLayout,item.getAnswerId()+"_"+position);
        mHolder.bind(item,listener);
    }

    @Override
    public int getItemCount() {
        if (mDataSet==null)
            return 0;
        else return mDataSet.size();
    }

    /**
     * Call this from the host's state-saving callback so open rows survive recreation.
     * restoreStates reads back what this wrote into the Bundle.
     */
    public void saveStates(Bundle outState) {
        binderHelper.saveStates(outState);
    }

    public void restoreStates(Bundle inState) {
        binderHelper.restoreStates(inState);
    }
}
