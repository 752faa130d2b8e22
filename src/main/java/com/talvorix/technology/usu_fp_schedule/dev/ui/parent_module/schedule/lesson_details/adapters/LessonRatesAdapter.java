/*
 * Binds a parent's list of lesson rates to card rows. Each row shows the title and topic, a
 * history marker, and a button that reports the rate to IListener. checkParentNotes asks the
 * comment-type table helper for the rate's comment type. Its callback then fills the teacher
 * comment block: with the parent description for parent profiles, or with the comment type title
 * plus child notes otherwise. boundRate lets that callback drop results for a row that has since
 * been rebound.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.schedule.lesson_details.adapters;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.OneRateParent;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.base.daos.IGetByIdModelListener;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.models.TeacherCommentTypeDbModel;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.table_helpers.teacher_comment_type_table.AbstractTeacherCommentTypeTableHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.other.UserDataRepo;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;

import java.util.ArrayList;
import java.util.List;

public class LessonRatesAdapter extends RecyclerView.Adapter<LessonRatesAdapter.ViewHolder>{
    org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger(getClass());
    protected List<OneRateParent> mRates;
    protected IListener listener;
    /**
     * Comment-type table helper taken from the application once, when the adapter is constructed.
     * All rows share it.
     */
    AbstractTeacherCommentTypeTableHelper databaseHelper = Application.getInstance()
            .getDatabaseHelper().getCommentTypeTableHelper();

    public interface IListener{
        void onItemClick(OneRateParent rate);
    }

    /**
     * The rates are copied into a private list. The listener is called on history button taps
     * without a null check.
     */
    public LessonRatesAdapter(List<OneRateParent> rates, IListener listener){
        mRates = new ArrayList<>();
        mRates.addAll(rates);
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int accountStyle = StyleUtil.getStyle();
        // The card style is derived from the account style and applied through the wrapper, so
        // inflated cards match the account theme.
        int cardStyle = StyleUtil.getCardViewStyle(accountStyle,true);
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(parent.getContext(),cardStyle);
        View view = LayoutInflater.from(contextThemeWrapper)
                .inflate(R.layout.one_parent_rate_homework_new,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bind(mRates.get(position));
    }

    @Override
    public int getItemCount() {
        return mRates.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        protected TextView rateTitle;
        protected TextView rateTopic;
        protected View topicContainer;
        protected View rateHistoryView;
        protected Button showHistoryBtn;
        /**
         * Rate most recently bound to this holder, compared in the database callback to detect
         * recycling.
         */
        protected OneRateParent boundRate;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            initViews(itemView);
        }

        private void initViews(View itemView) {
            rateTitle = itemView.findViewById(R.id.rate);
            topicContainer = itemView.findViewById(R.id.linearLayout2);
            rateTopic = itemView.findViewById(R.id.rate_topic_title);
            rateHistoryView = itemView.findViewById(R.id.rateHistoryView);
            showHistoryBtn = itemView.findViewById(R.id.showHistoryBtn);
        }

        public void bind(OneRateParent item){
            boundRate = item;
            // A missing or empty title hides the whole topic block; otherwise it is shown again.
            if(item.getTitle() == null || item.getTitle().isEmpty()){
                topicContainer.setVisibility(View.GONE);
            }
            else {
                topicContainer.setVisibility(View.VISIBLE);
                rateTitle.setText(item.getTitle());
                rateTopic.setText(item.getTopicTitle());
            }
            // The notes lookup runs on each bind, so a recycled row always has its comment
            // container hidden before new content is decided.
            checkParentNotes(itemView,item);
            // The history marker follows getHasHistory, and each bind sets it explicitly so a
            // recycled row keeps no earlier state.
            if(item.getHasHistory()){
                rateHistoryView.setVisibility(View.VISIBLE);
            }else {
                rateHistoryView.setVisibility(View.GONE);
            }
            showHistoryBtn.setOnClickListener(view -> {
                listener.onItemClick(item);

            });
        }

        /**
         * Hides the comment container, then looks up the comment type by the rate's id. The
         * callback chooses parent or child notes from the user's profile. Exceptions from the
         * lookup and from the callback are logged, not thrown.
         */
        void checkParentNotes(View view, OneRateParent rate){
            view.findViewById(R.id.teacherCommentContainer).setVisibility(View.GONE);
            try {
                databaseHelper.getById(rate.getCommentTypeId(), new IGetByIdModelListener<TeacherCommentTypeDbModel>() {
                    @Override
                    public void onReceiveById(TeacherCommentTypeDbModel item) {
                        LOG.info("");
                        // Identity check. If the holder was rebound from rate A to rate B before
                        // A's lookup answered, A's result is discarded so it cannot overwrite B's
                        // row.
                        if (boundRate != rate) return;
                        try {
                            if(UserDataRepo.getInstance().getParentProfile().isParent()){
                                setParentNotes(rate, item);
                            }else{
                                setChildNotes(rate, item);
                            }
                        }catch (Exception e){
                            LOG.error("",e);
                        }

                    }

                    // Builds the text from the comment type title, or "" when no type was found,
                    // then adds child notes on a new line. Title "Late" with notes "No book" gives
                    // "Late\nNo book". Notes that are null, empty or the literal "null" are left
                    // out.
                    private void setChildNotes(OneRateParent rate, TeacherCommentTypeDbModel item) {
                        String result = item != null ? item.title : "";
                        String childNotes = rate.getChildNotes();
                        if (childNotes != null && !childNotes.isEmpty() && !childNotes.equals("null")) {
                            if (result.isEmpty())
                                result+=childNotes;
                            else
                                result+="\n"+childNotes;
                        }
                        // The container is hidden on each bind and made visible here only when
                        // there is a result to show.
                        if (!result.isEmpty() && !result.equals("null")) {
                            ViewGroup teacherCommentContainer = view.findViewById(R.id.teacherCommentContainer);
                            teacherCommentContainer.setVisibility(View.VISIBLE);
                            TextView rateCommentsText = view.findViewById(R.id.rateCommentsText);
                            rateCommentsText.setText(result);
                        }
                    }

                    // Only the parent description is shown, and the comment type is not used. A
                    // null, empty or literal "null" description leaves the container hidden.
                    private void setParentNotes(OneRateParent rate, TeacherCommentTypeDbModel item) {
                        String result = "";
                        String parentDescription = rate.getParentDescription();
                        if(parentDescription != null
                                && !parentDescription .equals("null")
                                && !parentDescription.isEmpty()){
                            result+=parentDescription;
                        }
                        if (!result.isEmpty() && !result.equals("null")) {
                            ViewGroup teacherCommentContainer = view.findViewById(R.id.teacherCommentContainer);
                            teacherCommentContainer.setVisibility(View.VISIBLE);
                            TextView rateCommentsText = view.findViewById(R.id.rateCommentsText);
                            rateCommentsText.setText(result);
                        }
                    }
                });
            }catch (Exception e){
                LOG.error("",e);
            }

        }
    }
}
