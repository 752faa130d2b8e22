/*
 * Lists a column's children in a RecyclerView, one row each, with full name, an optional class
 * title, an avatar carrying an info icon and a rate label. Rows are inflated under the theme from
 * StyleUtil, and binding reads each child's two rate objects and the class map from setClasses.
 * Taps go to the Listener: a row tap asks to set that child's rate, and an avatar tap asks to open
 * the child's info. The health flag and class map can change after construction and take effect on
 * the next bind.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.set_rate_pager.child_list_for_date_fragment;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneChild;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneRate;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.images_utils.GlideUtil;

import java.util.HashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChildrenRatePageAdapter extends RecyclerView.Adapter<ChildrenRatePageAdapter.ViewHolder> {

    Logger LOG = LoggerFactory.getLogger(getClass());

    protected Context mContext;
    protected LayoutInflater inflater;
    protected List<OneChild> mChildren;

    /**
     * When false (the default), every avatar gets the theme's plain info icon whatever the child's
     * health group.
     */
    protected boolean isNeedShowHealthInfo;

    protected Listener listener;

    /**
     * Maps class id to class title; it starts empty, so no class titles appear until setClasses
     * supplies entries.
     */
    protected HashMap<Integer, String> classesMap = new HashMap<>();

    public interface Listener {
        void onClickSetRate(OneChild pOneChild);
        void onClickOpenChildInfo(OneChild pOneChild);
    }

    /**
     * Leaves context, list and listener null, so counting or binding needs them set first.
     */
    protected ChildrenRatePageAdapter() {

    }

    public ChildrenRatePageAdapter(Context context, List<OneChild> list, Listener pListener) {
        LOG.info(" ChildrenRatePageAdapter list" + mChildren);
        mContext = context;
        mChildren = list;
        inflater = LayoutInflater.from(context);
        listener = pListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        int style = StyleUtil.getStyle();

        // Inflating with a null parent drops the layout root's parameters, so full width and
        // wrapped height are set explicitly below.
        View view = LayoutInflater.from(new ContextThemeWrapper(parent.getContext(), style))
                .inflate(R.layout.one_child_for_rate_new, null, false);
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        );

        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ChildrenRatePageAdapter.ViewHolder holder, int position) {
        final OneChild child = mChildren.get(position);

        OneRate oneRate = child.getOneRate();
        OneRate oneRateMissing = child.getOneRateMissing();

        TextView mChildName;
        TextView mClassTitle;
        TextView mRate;

        View mItemView;
        View rateContainer;
        ImageView mAvatar;

        mChildName = holder.mChildName;
        mClassTitle = holder.mClassTitle;
        mRate = holder.mRate;

        mAvatar = holder.mAvatar;
        mItemView = holder.mItemView;
        rateContainer = holder.rateContainer;

        AppCompatImageView mCanEditIndicator = holder.mCanEditIndicator;

        mChildName.setText(child.getFullName().trim());
        try {
            // Hidden first because the holder may be recycled from a child that showed a class;
            // shown again only when the parsed id is a key in classesMap. A non-numeric id is
            // logged and the title stays hidden.
            mClassTitle.setVisibility(View.GONE);

            String classIdAsString = child.getmClassId();
            String classTitle = classesMap.get(Integer.parseInt(classIdAsString));
            if (classTitle != null) {
                mClassTitle.setText(classTitle);
                mClassTitle.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            LOG.error("", e);
        }

        bindHealthInfo(child, mAvatar);

        // A label shows only when exactly one of the two rate objects is present with a non-empty
        // title: the missing-mark title if there is no rate, or the rate title if there is no
        // missing mark. Both present, both absent, or an empty title hides the container and
        // clears the text, so a recycled row never keeps an old rate.
        if(oneRate == null && (oneRateMissing != null) && oneRateMissing.getTitle() != null && !oneRateMissing.getTitle().isEmpty()) {
            rateContainer.setVisibility(View.VISIBLE);
            mRate.setText(oneRateMissing.getTitle());
        } else if(oneRate != null && (oneRateMissing == null) && oneRate.getTitle() != null && !oneRate.getTitle().isEmpty()) {
            rateContainer.setVisibility(View.VISIBLE);
            mRate.setText(oneRate.getTitle());
        } else {
            rateContainer.setVisibility(View.GONE);
            mRate.setText("");
        }


        mCanEditIndicator.setVisibility(View.GONE);

        mItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LOG.info("");

                // Calls the listener with the child captured at bind time for this row.
                listener.onClickSetRate(child);
            }
        });
    }

    /**
     * The icon is the light or dark info variant by app theme. When the flag is on, health groups
     * 1 and 2 switch it to orange and group 3 to red; other groups keep the theme icon. The icon
     * goes to GlideUtil.setPhoto with the avatar URL, and an avatar click opens the child's info
     * through the listener.
     */
    protected void bindHealthInfo(final OneChild pChild, ImageView pAvatar) {
        String avatarUrl = pChild.getAvatarUrl();

        int healthId = pChild.getHealthGroupId();

        int healthIconId = R.drawable.ic_child_info_light;
        if(Application.getInstance().isDarkMode()) {
            healthIconId = R.drawable.ic_child_info_dark;
        }

        if(isNeedShowHealthInfo) {
            switch (healthId) {
                case 1:
                case 2: healthIconId = R.drawable.ic_child_info_orange;
                    break;
                case 3:
                    healthIconId = R.drawable.ic_child_info_red;
                    break;
            }
        }

        GlideUtil.setPhoto(
                mContext,
                pAvatar,
                avatarUrl,
                healthIconId);
        pAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View pView) {
                listener.onClickOpenChildInfo(pChild);
            }
        });
    }

    /**
     * Replaces the map reference; rows already bound keep their titles until rebound.
     */
    public void setClasses(HashMap<Integer, String> pClasses) {
        classesMap = pClasses;
    }



    @Override
    public int getItemCount() {
        // Counts the list given to the constructor, which is kept by reference, so it must be
        // non-null.
        return mChildren.size();
    }

    /**
     * Looks up each row's views once when the row is inflated, so binding does not search the view
     * tree again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        final TextView mChildName;
        final TextView mClassTitle;
        final TextView mRate;

        final ImageView mAvatar;

        final View mItemView;

        final View rateContainer;
        final AppCompatImageView mCanEditIndicator;

        public ViewHolder(View itemView) {
            super(itemView);
            mChildName = (TextView) itemView.findViewById(R.id.rate_choose_child_title);
            mClassTitle = itemView.findViewById(R.id.class_title_value);
            mRate = (TextView) itemView.findViewById(R.id.rate_of_child);
            mAvatar = itemView.findViewById(R.id.rate_choose_child_avatar);
            mCanEditIndicator = (AppCompatImageView) itemView.findViewById(R.id.can_edit_indicator);
            rateContainer = itemView.findViewById(R.id.rateContainer);
            mItemView = itemView;
        }
    }

    public void setIsNeedShowHealthInfo(boolean isNeedShowHealthInfo) {
        this.isNeedShowHealthInfo = isNeedShowHealthInfo;
    }

    public boolean getIsNeedShowHealthInfo() {
        return isNeedShowHealthInfo;
    }
}
