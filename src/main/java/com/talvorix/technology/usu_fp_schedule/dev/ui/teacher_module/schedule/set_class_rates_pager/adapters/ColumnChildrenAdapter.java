/*
 * Adapter for a RecyclerView list of children to be rated. Each row shows the name, an optional
 * class title, an avatar whose placeholder is coloured by health group, and a rate label. Tapping
 * the row calls listener.onClickSetRate, and tapping the avatar calls onClickOpenChildInfo.
 * isNeedShowHealthInfo switches the coloured placeholders on; the adapter calls no notify method
 * when the flag changes, so the new value shows only as rows are bound again.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.set_class_rates_pager.adapters;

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

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ColumnChildrenAdapter extends RecyclerView.Adapter<ColumnChildrenAdapter.ViewHolder> {

    Logger LOG = LoggerFactory.getLogger(getClass());

    /**
     * Kept by reference: getItemCount and onBindViewHolder read the caller's list directly.
     */
    protected List<OneChild> mChildren;
    protected Listener listener;
    /**
     * Defaults to false, which gives every avatar the plain light or dark placeholder.
     */
    protected boolean isNeedShowHealthInfo;

    public void setIsNeedShowHealthInfo(boolean isNeedShowHealthInfo) {
        this.isNeedShowHealthInfo = isNeedShowHealthInfo;
    }

    public boolean getIsNeedShowHealthInfo() {
        return isNeedShowHealthInfo;
    }

    public ColumnChildrenAdapter(List<OneChild> children, Listener l) {
        mChildren = children;
        listener = l;
    }

    @Override
    public ColumnChildrenAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int style = StyleUtil.getStyle();
        // Inflating through a ContextThemeWrapper makes the row resolve attributes in the current
        // style; because no parent is passed, layout params are set by hand so the row fills the
        // width and wraps its height.
        View v = LayoutInflater.from(new ContextThemeWrapper(parent.getContext(), style))
                .inflate(R.layout.one_child_for_rate_new, null, false);
        v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        return new ViewHolder(v, listener);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(mChildren.get(position));
    }

    @Override
    public int getItemCount() {
        return mChildren.size();
    }

    public interface Listener {
        void onClickSetRate(OneChild child);

        void onClickOpenChildInfo(OneChild child);
    }

    /**
     * An inner class, so bind reads the adapter's listener and isNeedShowHealthInfo fields
     * directly.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        protected View mItemView;

        protected TextView mChildName;
        protected TextView mClassTitle;
        protected TextView mRate;
        protected ImageView mAvatar;
        protected AppCompatImageView mCanEditIndicator;
        protected View rateContainer;


        public ViewHolder(View itemView) {
            super(itemView);
            initViews(itemView);
        }

        /**
         * The listener argument is not stored here; click handlers reach the adapter's own
         * listener field through the inner-class reference.
         */
        public ViewHolder(View itemView, Listener listener) {
            super(itemView);
            initViews(itemView);
        }

        private void initViews(View itemView) {
            mChildName = (TextView) itemView.findViewById(R.id.rate_choose_child_title);
            mClassTitle = (TextView) itemView.findViewById(R.id.class_title_value);
            mRate = (TextView) itemView.findViewById(R.id.rate_of_child);
            mAvatar = (ImageView) itemView.findViewById(R.id.rate_choose_child_avatar);
            mCanEditIndicator = (AppCompatImageView) itemView.findViewById(R.id.can_edit_indicator);
            rateContainer = itemView.findViewById(R.id.rateContainer);
            mItemView = itemView;
        }

        /**
         * Holders are recycled, so every bind sets the text, visibility and click listeners again;
         * the edit indicator is hidden on every row.
         */
        public void bind(OneChild child) {

            mChildName.setText(child.getFullName().trim());
            bindClassTitle(child);
            bindHealthInfo(child);
            bindRate(child);
            mCanEditIndicator.setVisibility(View.GONE);

            mItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LOG.info("");
                    listener.onClickSetRate(child);
                }
            });


        }

        private void bindClassTitle(OneChild child) {
            try {
                // Hidden first so a recycled row that showed a title does not keep it when the new
                // child has none.
                mClassTitle.setVisibility(View.GONE);
                if (child.getClassTitle() != null) {
                    mClassTitle.setText(child.getClassTitle());
                    mClassTitle.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                LOG.error("", e);
            }
        }

        protected void bindHealthInfo(OneChild child) {
            String url = child.getAvatarUrl();
            int healthGroupId = child.getHealthGroupId();

            // The placeholder follows dark mode unless a health group overrides it. For example,
            // group 3 with the flag on gives ic_child_info_red, group 2 gives orange, and group 3
            // with the flag off or group 0 gives the light or dark default.
            int defaultEmptyImage = Application.getInstance().isDarkMode() ? R.drawable.ic_child_info_dark : R.drawable.ic_child_info_light;
            int emptyImageResId = defaultEmptyImage;
            if (isNeedShowHealthInfo) {
                switch (healthGroupId) {
                    case 1:
                    case 2:
                        emptyImageResId = R.drawable.ic_child_info_orange;
                        break;
                    case 3:
                        emptyImageResId = R.drawable.ic_child_info_red;
                        break;
                }
            }
            // The chosen drawable is passed to GlideUtil.setPhoto with the avatar url, so it is
            // used together with the photo loading.
            GlideUtil.setPhoto(itemView.getContext(), mAvatar, url, emptyImageResId);
            mAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClickOpenChildInfo(child);
                }
            });
        }

        /**
         * Exactly one of the two rates must be set, and its title must be non-empty, for the label
         * to show. For example, rate null plus missing rate "absent" shows "absent". If both are
         * set, both are null, or the title is empty, the container is hidden and the text is
         * cleared.
         */
        private void bindRate(OneChild child) {
            OneRate rate = child.getOneRate();
            OneRate rateMissingClass = child.getOneRateMissing();

            if (rate == null && rateMissingClass != null &&
                    rateMissingClass.getTitle() != null && !rateMissingClass.getTitle().isEmpty()) {
                rateContainer.setVisibility(View.VISIBLE);
                mRate.setText(rateMissingClass.getTitle());
            } else if (rate != null && rateMissingClass == null &&
                    rate.getTitle() != null && !rate.getTitle().isEmpty()) {
                rateContainer.setVisibility(View.VISIBLE);
                mRate.setText(rate.getTitle());
            } else {
                rateContainer.setVisibility(View.GONE);
                mRate.setText("");
            }
        }
    }
}
