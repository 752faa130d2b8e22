/*
 * Shows each child of a parent profile as a row with a first name, an avatar and an absence label,
 * and reports taps on a row through Listener. onBindViewHolder hands each Child to
 * ViewHolder.bind. bind fills the name and avatar, then sorts the child's absence records in
 * place, takes the first one and shows its type title when that absence covers the current time.
 * The list given to the constructor is kept by reference, so later changes to it need a
 * RecyclerView notify call before they appear.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.profile.parent_profile.adapters;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.abdularis.civ.AvatarImageView;
import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.AbsentItem;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.AbsentType;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.Child;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.images_utils.GlideUtil;
import com.talvorix.technology.usu_fp_schedule.dev.utils.general_utils.DateTimeUtil;

import java.text.ParseException;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AdapterChildrenInParentProfile extends
        RecyclerView.Adapter<AdapterChildrenInParentProfile.ViewHolder> {
    Logger LOG = LoggerFactory.getLogger(this.getClass());
    protected static final int ANIM_PULSATION = R.anim.anim_pulsation_alpha;
    protected static final int CHILD_SETTINGS_CODE = 201;

    protected Listener listener;
    protected List<Child> mChildren;

    public AdapterChildrenInParentProfile(List<Child> children, int idChoosedChild, Listener listener) {
        mChildren = children;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating through a ContextThemeWrapper makes the row take the style StyleUtil returns
        // rather than the parent's theme.
        int themeStyle = StyleUtil.getStyle();
        Context contextThemeWrapper = new ContextThemeWrapper(parent.getContext(), themeStyle);
        LayoutInflater localInflater = LayoutInflater.from(contextThemeWrapper);
        // Inflating with a null root gives the view no layout params from the parent. They are set
        // explicitly below: full width, with height wrapping the content.
        View view = localInflater.inflate(R.layout.one_item_child_profile_new, null, false);

        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        Child child = mChildren.get(position);

        holder.bind(child);
    }

    @Override
    public int getItemCount() {
        return mChildren.size();
    }

    /**
     * Receives the Child bound to the tapped row. AParentProfilePresenter implements this
     * interface.
     */
    public interface Listener {
        void onItemClick(Child childInProfile);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        final View mView;
        final TextView mTestText;
        final TextView mSubBudgeText;
        final TextView mSubText;
        final AvatarImageView mImageView;
        final LinearLayout mPayIndicator;
        final TextView absentIndicator;

        ViewHolder(View view) {
            super(view);
            mTestText = (TextView) view.findViewById(R.id.child_name);
            mSubBudgeText = (TextView) view.findViewById(R.id.sub_badge);
            mSubText = (TextView) view.findViewById(R.id.sub_text);
            mImageView = (AvatarImageView) view.findViewById(R.id.avatarView);
            mPayIndicator = (LinearLayout) view.findViewById(R.id.pay_indicator_container);
            absentIndicator = (TextView) view.findViewById(R.id.absentIndicator);
            mView = view;
        }

        public void bind(Child child) {
            bindProIndicator(child);
            bindChildInfo(child);
            // An exception from the absence step is logged, so the click listener below is still
            // set for this row.
            try {
                bindAbsentIndicator(child);
            } catch (Exception ex) {
                LOG.error("", ex);
            }

            // The listener is read at click time, so a null listener makes taps do nothing.
            mView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClick(child);
                }
            });
        }

        private void bindAbsentIndicator(Child child) {
            // Hidden first because rows are recycled; without this, a row could keep the label of
            // the child it showed before.
            absentIndicator.setVisibility(View.GONE);
            // Sorting changes the child's own list. Afterwards, the first item is an open-ended
            // absence if one exists, otherwise the one with the latest start.
            sortChildAbsentItems(child.getAbsentItems(), child.getAbsentTypes());
            if (!child.getAbsentItems().isEmpty()) {
                AbsentItem absentItem = child.getAbsentItems().get(0);
                Date startDate = null;
                try {
                    startDate = DateTimeUtil.parseDateFromString(absentItem.getStartDate(), "yyyy-MM-dd");
                } catch (ParseException ex) {
                    LOG.error("", ex);
                }
                Date endDate = null;
                try {
                    endDate = DateTimeUtil.parseDateFromString(absentItem.getEndDate(), "yyyy-MM-dd");
                    // Moving the end to the last second of its day makes the end date itself count
                    // as absent; at midnight the label would disappear as that day began.
                    endDate.setHours(23);
                    endDate.setMinutes(59);
                    endDate.setSeconds(59);
                } catch (ParseException ex) {
                    LOG.error("", ex);
                }

                Date currentDate = new Date();

                // The label shows for an open-ended absence (null or empty end), or when now is at
                // or after the start and before the end of the last day.
                if (absentItem.getEndDate() == null
                        || absentItem.getEndDate().isEmpty()
                        || (startDate.getTime() <= currentDate.getTime()
                        && currentDate.getTime() < endDate.getTime())
                ) {
                    absentIndicator.setVisibility(View.VISIBLE);
                    // The text comes from the first type whose ID equals the item's certificate
                    // type ID.
                    for (AbsentType absentType : child.getAbsentTypes()) {
                        if (absentItem.getMedicalCertificateTypeID() == absentType.getID()) {
                            absentIndicator.setText(absentType.getTitle());
                            break;
                        }
                    }
                }
            }
        }

        /**
         * Fills each item's certificate type title from every type with a matching ID, so with
         * duplicate IDs the last match wins. The list is then sorted in place.
         */
        private void sortChildAbsentItems(List<AbsentItem> absentItems, List<AbsentType> absentTypes) {
            for (AbsentItem absentItem : absentItems) {
                for (AbsentType absentType : absentTypes) {
                    if (absentItem.getMedicalCertificateTypeID() == absentType.getID()) {
                        absentItem.setMedicalCertificateTypeTitle(absentType.getTitle());
                    }
                }
            }

            // Open-ended absences first, then by start date, newest first
            Collections.sort(absentItems, new Comparator<AbsentItem>() {
                @Override
                public int compare(AbsentItem o1, AbsentItem o2) {
                    // A null end date counts as open-ended, as in bindAbsentIndicator.
                    boolean open1 = o1.getEndDate() == null || o1.getEndDate().isEmpty();
                    boolean open2 = o2.getEndDate() == null || o2.getEndDate().isEmpty();
                    if (open1 && !open2) {
                        return -1;
                    } else if (!open1 && open2) {
                        return 1;
                    } else {
                        // Start dates are compared as strings and negated, so the newest comes
                        // first. For text in the yyyy-MM-dd form parsed above, string order
                        // matches date order. Of two items that both have end dates, the one whose
                        // start text compares greater sorts first.
                        return -(o1.getStartDate().compareTo(o2.getStartDate()));
                    }
                }
            });
        }

        /**
         * The row shows only the first name. The avatar is loaded through GlideUtil from the photo
         * URL, with the display avatar name also passed.
         */
        private void bindChildInfo(Child child) {
            String name = child.getDisplayParams().getFirstName();
            String photoUrl = child.getPhoto();

            mTestText.setText(name);
            GlideUtil.setPhotoAvatar(mImageView, photoUrl, child.getDisplayParams().getAvatarName());
        }

        private void bindProIndicator(Child child) {
        }

    }
}
