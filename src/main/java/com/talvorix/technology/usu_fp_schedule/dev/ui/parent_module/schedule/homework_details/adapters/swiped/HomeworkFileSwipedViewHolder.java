/*
 * Adds a swipe-revealed remove action to the file row. After the base class sets up the icon, text
 * and clicks, taps on the revealed view go to onRemoveBtnClicked.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.schedule.homework_details.adapters.swiped;

import android.view.View;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneHomeworkFile;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.schedule.homework_details.adapters.not_swiped.HomeworkFileViewHolder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HomeworkFileSwipedViewHolder extends HomeworkFileViewHolder {
    Logger LOG = LoggerFactory.getLogger(getClass());
    protected SwipeRevealLayout swipeLayout;
    protected View swipeActionView;
    public HomeworkFileSwipedViewHolder(View itemView) {
        super(itemView);
        swipeLayout=itemView.findViewById(R.id.swipeLayout);
        swipeActionView=itemView.findViewById(R.id.swipeActionView);
    }

    /**
     * This overloads rather than overrides the base bind because the listener type differs. A call
     * with a plain IHomeworkFileListener runs only the base bind and leaves the remove view
     * without a handler.
     */
    public void bind(final OneHomeworkFile fileItem, final IHomeworkFileSwipedListener listener) {
        super.bind(fileItem, listener);
        swipeActionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRemoveBtnClicked(fileItem);
            }
        });
    }

    public interface IHomeworkFileSwipedListener extends HomeworkFileViewHolder.IHomeworkFileListener{
        @Override
        void onRemoveBtnClicked(OneHomeworkFile fileItem);
    }
}
