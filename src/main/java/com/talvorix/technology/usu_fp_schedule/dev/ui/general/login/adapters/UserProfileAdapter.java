/*
 * Shows user profiles as cards with a role label and school name, and styles the selected profile
 * differently. getItemViewType turns selection into view type 1 or 0. onCreateViewHolder uses that
 * type to pick a card style from StyleUtil, which it applies as a theme while inflating.
 * ViewHolder.bind then sets the text and colors from the selection state and the application's
 * dark mode flag. mItems, styleId and itemListener come from BaseStyledRecyclerAdapter.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.general.login.adapters;

import android.graphics.Color;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.UserProfile;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.simple_recycler_adapter.BaseViewHolder;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.simple_recycler_adapter.IRecyclerListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.styled_recycler_adapter.BaseStyledRecyclerAdapter;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserProfileAdapter extends BaseStyledRecyclerAdapter<ProfileWrapper, IRecyclerListener<ProfileWrapper>, UserProfileAdapter.ViewHolder> {
    Logger LOG = LoggerFactory.getLogger(getClass());
    public UserProfileAdapter(IRecyclerListener<ProfileWrapper> listener){
        super(listener);
    }

    /**
     * Used when rows need no click handling; a null listener is passed to the base adapter.
     */
    public UserProfileAdapter(){
        super(null);
    }

    @Override
    public int getItemViewType(int position) {
        // RecyclerView reuses holders only within one view type, so a holder inflated with the
        // selected card style is never rebound to an unselected row.
        return mItems.get(position).getIsSelected()?1:0;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The second argument is true only for view type 1, the selected row.
        int cardViewStyle = StyleUtil.getCardViewSelectedStyle(styleId, viewType == 1);
        // Wrapping the parent's context in a ContextThemeWrapper makes the card style apply to
        // every view inflated from item_user_role.
        View itemView = LayoutInflater
                .from(new ContextThemeWrapper(parent.getContext(), cardViewStyle))
                .inflate(R.layout.item_user_role, parent, false);
        // Replaces the layout params from inflation: rows fill the parent's width and take their
        // content's height.
        itemView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        );
        return new ViewHolder(itemView, itemListener);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bind(mItems.get(position));
    }

    @Override
    public void updateItem(ProfileWrapper item){
        LOG.info("");
        if(mItems.contains(item)){
            int index = mItems.indexOf(item);
            LOG.info("Update item:" + index);
            notifyItemChanged(index);
        }
    }

    public class ViewHolder extends BaseViewHolder<ProfileWrapper, IRecyclerListener<ProfileWrapper>>{

        protected TextView roleTitle;
        protected TextView schoolTitle;
        protected CardView mItemCard;

        public ViewHolder(@NonNull View itemView, IRecyclerListener<ProfileWrapper> listener) {
            super(itemView, listener);
            roleTitle = itemView.findViewById(R.id.roleTitle);
            schoolTitle = itemView.findViewById(R.id.schoolTitle);
            mItemCard = itemView.findViewById(R.id.itemCard);
        }

        @Override
        public void bind(ProfileWrapper item) {
            super.bind(item);
            bindItemTitle(item);
            bindBackground(item);

        }

        protected void bindItemTitle(ProfileWrapper item){
            UserProfile userProfile = item.getProfile();
            String roleTitle = "";
            // Maps user type 1 to child, 2 to parent and 3 to teacher, each label with a trailing
            // space; any other type leaves the label empty.
            switch (userProfile.getUserType()){
                case 1:
                    roleTitle = "Дитина ";
                    break;
                case 2:
                    roleTitle = "Батько ";
                    break;
                case 3:
                    roleTitle = "Вчитель ";
                    break;
                default:
            }
            this.roleTitle.setText(roleTitle);
            String schoolTitle = userProfile.getSchool();
            this.schoolTitle.setText(schoolTitle);
        }

        /**
         * Each branch sets both text colors and the card background, so a reused holder keeps no
         * colors from its previous row.
         */
        protected void bindBackground(ProfileWrapper item){
            if (item.getIsSelected()) {
                // Selected rows get white text on a background chosen by dark mode.
                if (Application.getInstance().isDarkMode()) { // Dark theme
                    mItemCard.setBackgroundResource(R.drawable.chip_blue_in_dark);
                } else {
                    mItemCard.setBackgroundResource(R.drawable.background_button_choose_child);
                }
                roleTitle.setTextColor(Color.WHITE);
                schoolTitle.setTextColor(Color.WHITE);

            } else {
                // Unselected rows use the primary text color and a neutral background for the
                // current dark or light mode.
                if (Application.getInstance().isDarkMode()) { // Dark theme
                    roleTitle.setTextColor(itemView.getResources().getColor(R.color.primary_color_dark));
                    schoolTitle.setTextColor(itemView.getResources().getColor(R.color.primary_color_dark));
                    mItemCard.setBackgroundResource(R.drawable.background_n_rate_dark);
                } else {
                    roleTitle.setTextColor(itemView.getResources().getColor(R.color.primary_color_light));
                    schoolTitle.setTextColor(itemView.getResources().getColor(R.color.primary_color_light));
                    mItemCard.setBackgroundResource(R.drawable.background_n_rate_light);
                }
            }
        }
    }
}
