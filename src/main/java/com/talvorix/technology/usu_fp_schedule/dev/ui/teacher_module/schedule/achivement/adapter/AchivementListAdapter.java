/*
 * Shows a list of children, each row displaying the child's trimmed full name. Tapping the avatar
 * opens a popup with that child's information. Tapping elsewhere on the row opens the achievement
 * details screen for that child and the current appointment. Each row's rate container and edit
 * indicator are made invisible when the row is created, and binding leaves them that way.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.achivement.adapter;

import android.content.Intent;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneAppointment;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneChild;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OnePart;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.achivement.details.AchievementDetailsActivity;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.achivement.list.AchievementListActivity;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.child_card_view.PopupChildInfoView;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AchivementListAdapter extends RecyclerView.Adapter<AchivementListAdapter.AchivementViewHolder> {
    
    Logger LOG = LoggerFactory.getLogger(getClass());
    
    /**
     * Activity used to show the popup and to start the details screen.
     */
    protected AchievementListActivity mContext;
    /**
     * One row per child, in list order.
     */
    protected List<OneChild> mChildren;
    protected LayoutInflater inflater;
    
    protected OnePart part;
    /**
     * Only this appointment's id is used, sent to the details screen on a row tap.
     */
    protected OneAppointment mOneAppointment;
    
    /**
     * Keeps the child list by reference, so later changes to it show only after a notify call.
     */
    public AchivementListAdapter(AchievementListActivity context, List<OneChild> data, OnePart onePart, OneAppointment mOneAppointment) {
        this.part = onePart;
        this.mOneAppointment = mOneAppointment;
        mContext = context;
        mChildren = data;
        inflater = LayoutInflater.from(context);
    }
    
    @Override
    public AchivementViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Rows are inflated under the style id from StyleUtil, so their views take the current app
        // style.
        int styleID = StyleUtil.getStyle();
        ContextThemeWrapper wrappedContext = new ContextThemeWrapper(viewGroup.getContext(), styleID);
        View view =
                LayoutInflater.from(wrappedContext).inflate(R.layout.one_child_for_rate_new, null, false);
        return new AchivementViewHolder(view);
    }
    
    @Override
    public void onBindViewHolder(@NonNull AchivementViewHolder holder, int position) {
        
        OneChild child = mChildren.get(position);
        
        TextView mChildName = holder.mChildName;
        ImageView mAvatar = holder.mAvatar;
        View mItemView = holder.mItemView;
        
        mChildName.setText(child.getFullName().trim());
        

        mAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                
                System.out.println("mAvatar.setOnClickListener --> " + this.getClass().getSimpleName());
                
                // The popup gets the child from this row, captured when the row was bound.
                new PopupChildInfoView(mContext, child).showPopup();
            }
        });
        
        mItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The details screen receives the child's id under "childId" and the appointment's
                // id under "OneAppointment", and has to read the same keys.
                Intent rateDetails = new Intent(mContext, AchievementDetailsActivity.class);
                rateDetails.putExtra("childId", child.getId());
                rateDetails.putExtra("OneAppointment", mOneAppointment.getId());
                
                mContext.startActivity(rateDetails);
                
            }
        });
    }
    
    @Override
    public int getItemCount() {
        return mChildren.size();
    }
    
    /**
     * Caches each row's views. mItemView is the row root, so its click listener covers the whole
     * row.
     */
    public class AchivementViewHolder extends RecyclerView.ViewHolder {
        
        final TextView mChildName;
        final ImageView mAvatar;
        final View mItemView;
        final TextView mRate;
        final View rateContainer;
        
        final AppCompatImageView mCanEditIndicator;
        
        public AchivementViewHolder(@NonNull View itemView) {
            super(itemView);
            
            mChildName = itemView.findViewById(R.id.rate_choose_child_title);
            mAvatar = itemView.findViewById(R.id.rate_choose_child_avatar);
            mItemView = itemView;
            mRate = itemView.findViewById(R.id.rate_of_child);
            rateContainer = itemView.findViewById(R.id.rateContainer);
            // INVISIBLE rather than GONE hides the view but keeps its space in the layout.
            rateContainer.setVisibility(View.INVISIBLE);
            
            mCanEditIndicator = itemView.findViewById(R.id.can_edit_indicator);
            
            mCanEditIndicator.setVisibility(View.INVISIBLE);
        }
    }
    
}
