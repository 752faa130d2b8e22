/*
 * Keeps the latest list of feedback messages delivered through onFeedbacksGetted and passes it to
 * every registered listener. A listener added later first receives the current list, then each
 * later delivery. The unread helpers scan that same list to report, count, or send read notices
 * for unread messages. After each delivery a 30-second delayed task clears workingThread and calls
 * startListening.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.feedback;

import android.os.Handler;

import com.talvorix.technology.usu_fp_schedule.dev.ui.additional.chat_feedback.models.GetFeedbacksModel;
import com.talvorix.technology.usu_fp_schedule.dev.ui.additional.chat_feedback.models.SendFeedBackReadModel;

import java.util.ArrayList;
import java.util.List;

public class OneFeedbackContainer implements GetFeedbacksModel.OnFeedbacksGetted{

    /**
     * Set when a delivery schedules the delayed task; the task calls startListening only if the
     * flag is still set, and clears it first.
     */
    protected boolean workingThread = false;
    protected List<OnGettedNewFeedbacks> mCallBacks = new ArrayList<>();
    protected List<OneFeedback> mOneFeedbacks = new ArrayList<>();

    public void addCallBack(OnGettedNewFeedbacks onGettedNewFeedbacks){
        try {
            // The listener gets the current list before it is stored, so it has data even if it
            // registers after the last delivery. An exception it throws is swallowed and does not
            // stop registration.
            onGettedNewFeedbacks.onGettedNewInterfaces(mOneFeedbacks);
        }catch (Exception e){}
        mCallBacks.add(onGettedNewFeedbacks);
    }

    public void startListening(){
    }

    @Override
    public void onFeedbacksGetted(List<OneFeedback> oneFeedbacks) {
        // Stores the delivered list reference rather than a copy, so getOneFeedbacks returns that
        // same list.
        mOneFeedbacks = oneFeedbacks;

        for (OnGettedNewFeedbacks gettedNewFeedbacks : mCallBacks){
            // A listener that throws is skipped, so the remaining listeners still get the list.
            try {
                gettedNewFeedbacks.onGettedNewInterfaces(mOneFeedbacks);
            }catch (Exception e){}
        }



        workingThread = true;
        // new Handler() binds to the calling thread's Looper, so this method must run on a thread
        // that has one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!workingThread){
                    return;
                }
                workingThread = false;
                startListening();
            }
        }, 30000);
    }

    public void sendReadFeedbacks(){
        // Sends one read notice per unread message. The unread flags are not changed here, so a
        // second call sends the notices again.
        for (OneFeedback oneFeedback : mOneFeedbacks){
            if (oneFeedback.isUnread()){
                SendFeedBackReadModel.sendFeedBack(oneFeedback);
            }
        }
    }

    public boolean haveUnread(){
        for (OneFeedback oneFeedback : mOneFeedbacks){
            if (oneFeedback.isUnread()){
                return true;
            }
        }
        return false;
    }

    public int unreadCount(){
        int count = 0;
        for (OneFeedback oneFeedback : mOneFeedbacks){
            if (oneFeedback.isUnread()){
                count++;
            }
        }

        return count;
    }

    public List<OneFeedback> getOneFeedbacks() {
        return mOneFeedbacks;
    }


    public interface OnGettedNewFeedbacks{
        void onGettedNewInterfaces(List<OneFeedback> oneFeedbacks);
    }
}
