/*
 * Binds a rate's change history to card rows. Each row shows the teacher's full name and avatar,
 * the rate before and after the change, the comment and the time of the change. bind runs a fixed
 * set of helpers. Each helper sets its view on every call, clearing it when data is missing, so
 * recycled rows keep nothing from earlier items.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.schedule.lesson_details.adapters;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.github.abdularis.civ.AvatarImageView;
import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.RateHistoryApiModel;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.images_utils.GlideUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RateHistoryAdapter extends RecyclerView.Adapter<RateHistoryAdapter.ViewHolder> {
    org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger(getClass());
    protected List<RateHistoryApiModel> items;

    /**
     * The history entries are copied into a private list, so the caller's list may change without
     * affecting the adapter.
     */
    public RateHistoryAdapter(List<RateHistoryApiModel> rates ){
        items = new ArrayList<>();
        items.addAll(rates);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int accountStyle = StyleUtil.getStyle();
        // Rows use the card style derived from the account style, applied through a
        // ContextThemeWrapper before inflation.
        int cardStyle = StyleUtil.getCardViewStyle(accountStyle,true);
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(parent.getContext(),cardStyle);
        View view = LayoutInflater.from(contextThemeWrapper)
                .inflate(R.layout.one_rate_history_item,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        protected AvatarImageView mAvatarView;
        protected TextView teacherFio;
        protected TextView date;
        protected TextView fromRate;
        protected TextView toRate;
        protected TextView commentsText;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            initViews(itemView);
        }

        private void initViews(View itemView) {
            mAvatarView = itemView.findViewById(R.id.avatarView);
            teacherFio = itemView.findViewById(R.id.teacher_fio);
            date = itemView.findViewById(R.id.dateTime);
            fromRate = itemView.findViewById(R.id.fromRate);
            toRate = itemView.findViewById(R.id.toRate);
            commentsText = itemView.findViewById(R.id.commentsText);
        }

        /**
         * Each helper writes a different view, so their order only matters for readability.
         */
        public void bind(RateHistoryApiModel item){
            bindTeacherInfo(item);
            bindFromRate(item);
            bindToRate(item);
            bindComment(item);
            bindDate(item);
        }

        private void bindTeacherInfo(RateHistoryApiModel item) {
            // Name parts are joined as last, first and second name, separated by spaces.
            // String.format writes a null part as the text "null".
            String teacherFIO = String.format("%s %s %s",item.getLastName(), item.getFirstName(), item.getSecondName());
            teacherFio.setText(teacherFIO);
            String avatarUrl = item.getAvatarURL();
            // The composed name is passed along with the URL to GlideUtil, which sets the avatar
            // image.
            GlideUtil.setPhotoAvatar(itemView.getContext(),
                    mAvatarView,avatarUrl,teacherFIO);
        }

        private void bindDate(RateHistoryApiModel item){
            Date updateDate = item.getOperationDatetime();
            // With no date the text is cleared, so a recycled row does not show an earlier item's
            // time.
            date.setText("");
            if(updateDate!=null){
                try{
                    // A new formatter is built on each bind. It gives 24-hour time, a comma, the
                    // day, the full month name in Ukrainian and a four-digit year. Formatting
                    // errors are logged and leave the text empty.
                    SimpleDateFormat fmtOut = new SimpleDateFormat("HH:mm, d MMMM yyyy", new Locale("uk", "UA"));
                    String resultDate = fmtOut.format(updateDate);
                    date.setText(resultDate);

                }catch (Exception e){
                    LOG.error("",e);
                }

            }
        }

        private void bindFromRate(RateHistoryApiModel item){
            String rate = item.getFrom();
            // Empty or null rates clear the text, so "from" and "to" only show a value when it
            // exists.
            if(rate!=null && !rate.isEmpty()){
                fromRate.setText(rate);
            } else {
                fromRate.setText("");
            }
        }

        private void bindToRate(RateHistoryApiModel item){
            // Same rule as the "from" rate: a null or empty value clears the view.
            String rate = item.getTo();
            if(rate!=null && !rate.isEmpty()){
                toRate.setText(rate);
            } else {
                toRate.setText("");
            }
        }

        private void bindComment(RateHistoryApiModel item){
            // A null description clears the text, but an empty string is shown as it is.
            String comments = item.getDescription();
            if(comments !=null){
                commentsText.setText(comments);
            } else {
                commentsText.setText("");
            }
        }
    }


}
