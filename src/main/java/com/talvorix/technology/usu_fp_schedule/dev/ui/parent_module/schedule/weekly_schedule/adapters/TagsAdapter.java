/*
 * Draws a row of small colored chips, each a TagModel with a title, a color resource for its card
 * background, and a flag that starts a repeating pulse. The ViewHolder sets the text and color on
 * bind. When the flag is set, it chains two pulse animations through their end callbacks so they
 * alternate. The lesson rows of the weekly day list build these models and give every bind a fresh
 * adapter.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.schedule.weekly_schedule.adapters;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.google.android.material.card.MaterialCardView;
import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.simple_recycler_adapter.BaseRecyclerAdapter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.simple_recycler_adapter.BaseViewHolder;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.simple_recycler_adapter.IModel;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.simple_recycler_adapter.IRecyclerListener;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;

import org.slf4j.Logger;

public class TagsAdapter extends BaseRecyclerAdapter<TagsAdapter.TagModel, TagsAdapter.IItemListener,
        TagsAdapter.ViewHolder> {

    Logger LOG = org.slf4j.LoggerFactory.getLogger(getClass());

    public TagsAdapter(TagsAdapter.IItemListener listener) {
        super(listener);
    }

    @Override
    public TagsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int contentThemeWraper = StyleUtil.getStyle();
        LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(parent.getContext(), contentThemeWraper));
        View layout = inflater.inflate(R.layout.tag_item, null, false);
        TagsAdapter.ViewHolder vh = new TagsAdapter.ViewHolder(layout);
        return vh;
    }

    @Override
    public void onBindViewHolder(TagsAdapter.ViewHolder holder, int position) {
        holder.bind(mItems.get(position));
    }

    @Override
    public void updateItem(TagsAdapter.TagModel scheduleContainer) {
        // TagModel declares no equals and an interface cannot supply one, so this finds a row only
        // by the very same instance.
        if (mItems.contains(scheduleContainer)) {
            int itemPosition = mItems.indexOf(scheduleContainer);
            LOG.info("Update item:" + itemPosition);
            notifyItemChanged(itemPosition);
        }
    }

    public interface IItemListener extends IRecyclerListener<TagsAdapter.TagModel> {
    }

    public class ViewHolder extends BaseViewHolder<TagModel, TagsAdapter.IItemListener> {
        final TextView tagTitleView;
        final MaterialCardView tagBackground;


        ViewHolder(View v) {
            super(v);
            tagTitleView = v.findViewById(R.id.tagTitleView);
            tagBackground = v.findViewById(R.id.tagBackground);
        }

        @Override
        public void bind(TagModel item) {
            // Errors while setting title or color are logged rather than thrown. One bad model,
            // such as a color id that is not a color resource, leaves just that chip partly bound.
            try {
                bindTitle(item);
                bindBackgroundColor(item);
            } catch (Exception e) {
                LOG.error("",e);
            }
        }

        /**
         * Returns the base class's stored item.
         */
        public TagModel getItem(){
            return item;
        }

        protected void bindTitle(TagModel item) {
            tagTitleView.setText(item.getTagTitle());
        }

        private void bindBackgroundColor(TagModel item) {
            // getBackgroundResInt must be a color resource id; it is resolved to a color value
            // through the view's resources before reaching the card.
            tagBackground.setCardBackgroundColor(itemView.getResources().getColor(item.getBackgroundResInt()));
            // Only the start half of the pulse is launched here; startAnimation keeps it going
            // from then on.
            if(item.getIsNeedAnimate()){
                startAnimation(tagBackground, true);
            }
        }

        // Alternates the start and end pulsation animations endlessly
        protected void startAnimation(View viewToAnimate, boolean isStart) {
            Animation currentAnim;
            if(isStart){
                currentAnim = AnimationUtils.loadAnimation(itemView.getContext(), R.anim.anim_pulsation_start);
            }else{
                currentAnim = AnimationUtils.loadAnimation(itemView.getContext(), R.anim.anim_pulsation_end);
            }
            // When one animation ends, the opposite one is loaded fresh and started on the same
            // view. Each step runs from the end callback rather than as a nested call, so the
            // stack does not grow.
            currentAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override public void onAnimationStart(Animation animation) { }
                @Override
                public void onAnimationEnd(Animation animation) {
                    startAnimation(viewToAnimate,!isStart);
                }
                @Override public void onAnimationRepeat(Animation animation) { }
            });
            viewToAnimate.startAnimation(currentAnim);
        }

    }

    public static class TagModel implements IModel {
        /**
         * A color resource id, not a color value; the holder resolves it when binding.
         */
        protected String tagTitle;
        protected int backgroundResInt;
        /**
         * Defaults to false, and only setIsNeedAnimate turns on the pulse.
         */
        private boolean isNeedAnimate;
        /**
         * For example, new TagModel(title, R.color.primary_color_light) gives a chip in that color
         * with no pulse.
         */
        public TagModel(String tagTitle, int backgroundResInt) {
            this.tagTitle = tagTitle;
            this.backgroundResInt = backgroundResInt;
        }

        public String getTagTitle() {
            return tagTitle;
        }

        public int getBackgroundResInt() {
            return backgroundResInt;
        }

        public void setIsNeedAnimate(boolean isNeedAnimate) {
            this.isNeedAnimate = isNeedAnimate;
        }

        public boolean getIsNeedAnimate() {
            return isNeedAnimate;
        }
    }

}
