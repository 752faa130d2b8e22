/*
 * Shows the children of a class in a RecyclerView, one card per OneChild, with a badge for that
 * child's recorded missings. Rows are inflated with the app style and filled by ViewHolder.bind.
 * Clicks on the avatar or on the whole row go to the IItemListener given in the constructor.
 * updateItem redraws only the row of a child that is already in the list.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.profile.own_class.adapter;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.card.MaterialCardView;
import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneChild;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.simple_recycler_adapter.BaseRecyclerAdapter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.simple_recycler_adapter.BaseViewHolder;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.simple_recycler_adapter.IRecyclerListener;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OwnClassAbsentAdapter extends BaseRecyclerAdapter<OneChild, OwnClassAbsentAdapter.IItemListener, OwnClassAbsentAdapter.ViewHolder> {

    Logger LOG = LoggerFactory.getLogger(getClass());

    public OwnClassAbsentAdapter(IItemListener itemListener){
        super(itemListener);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        int style = StyleUtil.getStyle();
        // The row is inflated through a ContextThemeWrapper so that its attributes resolve against
        // the style from StyleUtil rather than the parent's theme.
        View view = LayoutInflater.from(new ContextThemeWrapper(viewGroup.getContext(), style)).inflate(R.layout.one_child_for_rate_new, viewGroup, false);
        return new ViewHolder(view,  itemListener);
    }

    @Override
    public void updateItem(OneChild item){
        // Items not in the list are ignored, and lookup uses OneChild equality, so with duplicates
        // only the first match is redrawn.
        if(mItems.contains(item)) {
            int index = mItems.indexOf(item);
            LOG.info("Update item:" + index);
            notifyItemChanged(index);
        }
    }

    class ViewHolder extends BaseViewHolder<OneChild, IItemListener> {

        Logger LOG = LoggerFactory.getLogger(getClass());
        protected ImageView mAvatar;
        protected TextView mChildName;
        protected TextView mRate;
        protected MaterialCardView mRateContainer;

        protected View mItemView;


        public ViewHolder(View view, IItemListener itemListener){
            super(view, itemListener);

            this.mChildName = view.findViewById(R.id.rate_choose_child_title);
            this.mRate = view.findViewById(R.id.rate_of_child);
            this.mRateContainer = view.findViewById(R.id.rateContainer);
            this.mAvatar = view.findViewById(R.id.rate_choose_child_avatar);
            this.mItemView = view;
        }

        @Override
        public void bind(OneChild item) {
            String fullname = item.getFullName();

            String logoUrl = item.getAvatarUrl();

            mChildName.setText(fullname.trim());


            // Listeners are set again on every bind so that a recycled row reports the child it
            // now shows.
            mAvatar.setOnClickListener(v -> {
                listener.onAvatarItemClick(item);
            });

            int rateBackground = StyleUtil.getPrimaryColor();

            // The badge shows only when the child has at least one missing; three missings give
            // the text "H/3". A null or empty list hides the badge and clears its text, which also
            // resets a recycled row.
            if(item.getMissings()!=null && item.getMissings().size()!=0){
                // When isCorrectMissing is true, the orange accent replaces the primary
                // background; otherwise the primary color stays.
                if(item.isCorrectMissing()){
                    rateBackground = StyleUtil.getOrangeAccentColor();
                }
                mRate.setBackgroundResource(rateBackground);
                mRate.setText("H/"+item.getMissings().size());
                mRateContainer.setVisibility(View.VISIBLE);
            }else{
                mRateContainer.setVisibility(View.GONE);
                mRate.setText("");
            }



            itemView.setOnClickListener(v->{
                listener.onItemClick(item);
            });

        }




    }

    /**
     * Adds an avatar click to the row click that IRecyclerListener already defines.
     */
    public interface IItemListener extends IRecyclerListener<OneChild> {
        void onAvatarItemClick(OneChild child);
    }

}
