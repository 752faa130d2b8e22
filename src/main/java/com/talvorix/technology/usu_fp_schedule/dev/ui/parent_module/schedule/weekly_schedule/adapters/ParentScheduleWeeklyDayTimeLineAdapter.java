/*
 * Renders one day's lessons as rows. Each ParentScheduleElement shows its number and title, a
 * horizontal strip of tags built from the chosen appointment's homeworks and rates, and a gray
 * struck-through look when canceled. The divider is hidden under the row that equals the last
 * item. The ViewHolder turns each element into TagsAdapter.TagModel objects, homework tags first
 * and rate tags after, and hands them to a fresh TagsAdapter on every bind.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.schedule.weekly_schedule.adapters;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.OneAppointmentParent;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.OneRateParent;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.ParentScheduleElement;
import com.talvorix.technology.usu_fp_schedule.dev.repository.other.UserDataRepo;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.simple_recycler_adapter.BaseRecyclerAdapter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.simple_recycler_adapter.BaseViewHolder;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.simple_recycler_adapter.IRecyclerListener;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;

public class ParentScheduleWeeklyDayTimeLineAdapter extends BaseRecyclerAdapter<ParentScheduleElement,
        ParentScheduleWeeklyDayTimeLineAdapter.IItemListener, ParentScheduleWeeklyDayTimeLineAdapter.ViewHolder> {
    Logger LOG = org.slf4j.LoggerFactory.getLogger(getClass());

    public ParentScheduleWeeklyDayTimeLineAdapter(ParentScheduleWeeklyDayTimeLineAdapter.IItemListener listener) {
        super(listener);
    }

    @Override
    public ParentScheduleWeeklyDayTimeLineAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        int contentThemeWraper = StyleUtil.getStyle();
        LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(parent.getContext(), contentThemeWraper));
        // Inflating with a null parent drops the root's layout attributes from the XML, so the
        // row's width and height are set explicitly below as full width and content height.
        View layout = inflater.inflate(R.layout.one_parent_schedule_weekly_day_item, null, false);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(params);

        ParentScheduleWeeklyDayTimeLineAdapter.ViewHolder vh = new ParentScheduleWeeklyDayTimeLineAdapter.ViewHolder(layout);
        return vh;
    }

    @Override
    public void onBindViewHolder(ParentScheduleWeeklyDayTimeLineAdapter.ViewHolder holder, int position) {
        holder.bind(mItems.get(position));
    }

    @Override
    public void updateItem(ParentScheduleElement scheduleContainer) {
        // Matches by equals, so only the first equal element is refreshed; an element not in the
        // list is ignored without logging.
        if (mItems.contains(scheduleContainer)) {
            int itemPosition = mItems.indexOf(scheduleContainer);
            LOG.info("Update item:" + itemPosition);
            notifyItemChanged(itemPosition);
        }
    }

    public interface IItemListener extends IRecyclerListener<ParentScheduleElement> {
    }

    public class ViewHolder extends BaseViewHolder<ParentScheduleElement, ParentScheduleWeeklyDayTimeLineAdapter.IItemListener> {
        final TextView lessonNubmer;
        final TextView lessonTitle;
        final RecyclerView tagsList;
        final View divider;
        /**
         * Read in the constructor, before any bind can change the row's background.
         */
        final Drawable defaultBackground;


        ViewHolder(View v) {
            super(v);
            lessonNubmer = v.findViewById(R.id.lessonNumber);
            lessonTitle = v.findViewById(R.id.lessonTitle);
            tagsList = v.findViewById(R.id.tagsList);
            divider = v.findViewById(R.id.divider);
            defaultBackground = v.getBackground();
        }

        @Override
        public void bind(ParentScheduleElement item) {
            // A failure in number, title, tags or status is logged and skips the rest of that
            // group. For example, a null chosen appointment leaves the previous item's tags and
            // status on a recycled row. The divider is bound outside the try, so it still updates,
            // and an exception there propagates.
            try {
                // Concatenating with an empty string turns the number into text; passing the int
                // to setText would instead be read as a string resource id.
                lessonNubmer.setText(item.getNumber() + "");
                lessonTitle.setText(item.getTitle());

                bindTags(item);
                bindItemStatus(item);
            } catch (Exception e) {
                LOG.error("", e);
            }
            bindDivider(item);
        }

        private void bindItemStatus(ParentScheduleElement item) {
            // Rows are recycled, so the strike-through is both set and cleared; the gray
            // background is set for canceled lessons and restored to the inflated one otherwise.
            if(item.isCanceled()) {
                itemView.setBackgroundResource(R.color.gray_action);
                lessonTitle.setPaintFlags(lessonTitle.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                itemView.setBackground(defaultBackground);
                lessonTitle.setPaintFlags(lessonTitle.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            }
        }

        private void bindDivider(ParentScheduleElement item) {
            // Any row whose element equals the list's last element loses its divider. INVISIBLE
            // keeps the divider's space, so all rows keep the same height.
            if(item.equals(getItems().get(getItems().size() - 1))) {
                divider.setVisibility(View.INVISIBLE);
            } else {
                divider.setVisibility(View.VISIBLE);

            }
        }

        private void bindTags(ParentScheduleElement item) {

            List<TagsAdapter.TagModel> tagModels = new ArrayList<>();
            tagModels.addAll(createHomeworkTag(item));
            tagModels.addAll(createRatesTags(item));

            // A new layout manager and adapter are made on each bind, so no tag state carries over
            // on a recycled row; the null listener means tag taps are not reported.
            LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false);
            tagsList.setLayoutManager(layoutManager);
            TagsAdapter adapter = new TagsAdapter(null);
            adapter.setItems(tagModels);

            tagsList.setAdapter(adapter);
            // Aligns the last tag with the start edge of the strip; with four tags it targets
            // index 3.
            layoutManager.scrollToPositionWithOffset(tagModels.size() - 1, 0);
        }

        private List<TagsAdapter.TagModel> createRatesTags(ParentScheduleElement item) {
            List<TagsAdapter.TagModel> tagModels = new ArrayList<>();
            List<OneRateParent> rateParentList = new ArrayList<>();

            // Turns true once some rate carries a comment and the current profile is a parent,
            // then stays true; it decides whether the single comment tag is added.
            boolean isThereAutoRate = false;

            try {
                // A null chosen appointment or rate list throws here and is caught, so rates
                // collected before the failure still become tags.
                for (OneRateParent rateParent : item.getChoosedAppointment().getRateParents()) {
                    // Only manual rates with a non-empty title become tags; automatic rates take
                    // part only in the comment check.
                    if (!rateParent.isAuto() && rateParent.getTitle() != null && !rateParent.getTitle().isEmpty()) {
                        rateParentList.add(rateParent);
                    }
                    // A single teacher comment tag is shown to parents if any rate carries a comment
                    if(!isThereAutoRate) {
                        // A description counts as a comment when it is non-empty and does not
                        // contain the text null; otherwise a commentTypeId of zero or more counts.
                        // For example, a null description with commentTypeId 2 is a comment, but a
                        // null description with id -1 is not.
                        boolean isComment = (rateParent.getParentDescription() != null && !rateParent.getParentDescription().contains("null") && !rateParent.getParentDescription().isEmpty())
                                || rateParent.getCommentTypeId() >= 0;
                        // If getCurrentUserProfile() returns null, the resulting
                        // NullPointerException lands in the catch below.
                        if (isComment && UserDataRepo.getInstance().getCurrentUserProfile().isParent()) {
                            isThereAutoRate = true;
                        }
                    }
                }
            } catch (Exception e) {
                LOG.error("",e);
            }
            if(isThereAutoRate) {
                tagModels.add(new TagsAdapter.TagModel(itemView.getResources().getString(R.string.teacher_comment_tag_title), R.color.orange_action_in_light));
            }
            for (OneRateParent rate : rateParentList) {
                if (rate.getTitle() != null && !rate.getTitle().isEmpty()) {
                    TagsAdapter.TagModel model = new TagsAdapter.TagModel(rate.getTitle(), R.color.primary_color_light);
                    // Missing rates get a pulsing tag; other tags keep the flag's false default.
                    if (rate.isMissing()) {
                        model.setIsNeedAnimate(rate.isMissing());
                    }
                    tagModels.add(model);
                }
            }
            return tagModels;
        }

        private List<TagsAdapter.TagModel> createHomeworkTag(ParentScheduleElement item) {
            List<TagsAdapter.TagModel> tagModels = new ArrayList<>();
            OneAppointmentParent apParent = item.getChoosedAppointment();
            // Both homework tags share the same text: orange when target homeworks exist, green
            // when homeworks exist, and both appear if both lists are non-empty. The chosen
            // appointment is not null-checked here, so a null one throws into bind's catch.
            if(apParent.getTargetHomeworks() != null) {
                if (!apParent.getTargetHomeworks().isEmpty()) {
                    tagModels.add(new TagsAdapter.TagModel(itemView.getResources().getString(R.string.dz_tag_text), R.color.orange_action_in_light));
                }
            }
            if(apParent.getHomeworks() != null) {
                if (!apParent.getHomeworks().isEmpty()) {
                    tagModels.add(new TagsAdapter.TagModel(itemView.getResources().getString(R.string.dz_tag_text), R.color.green_action_in_light));
                }
            }

            return tagModels;
        }
    }

}
