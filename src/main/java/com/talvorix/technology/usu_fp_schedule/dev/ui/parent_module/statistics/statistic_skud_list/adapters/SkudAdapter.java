/*
 * Binds access records to cards in a RecyclerView, with the item list, listener and style id held
 * by the styled base adapter. onCreateViewHolder inflates each card under a theme chosen from that
 * style and the view type. onBindViewHolder passes the record at a position to its holder, which
 * sets the direction text and icon and splits the timestamp into date and time. updateItem redraws
 * a record already in the list.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.statistics.statistic_skud_list.adapters;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.SkudApiModel;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.simple_recycler_adapter.BaseViewHolder;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.styled_recycler_adapter.BaseStyledRecyclerAdapter;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SkudAdapter extends BaseStyledRecyclerAdapter<SkudApiModel, ISkudItemRecyclerListener, SkudAdapter.SkudViewHolder> {
    Logger LOG = LoggerFactory.getLogger(getClass());

    public SkudAdapter(ISkudItemRecyclerListener itemListener) {
        super(itemListener);
    }

    @NonNull
    @Override
    public SkudViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View type 1 requests the selected card variant and any other type the plain one; both
        // come from the inherited styleId.
        int itemStyle = StyleUtil.getCardViewSelectedStyle(styleId, viewType == 1);
        View v = LayoutInflater.from(new ContextThemeWrapper(parent.getContext(), itemStyle))
                .inflate(R.layout.one_element_statistic_skud_new, parent, false);
        return new SkudViewHolder(v, itemListener);
    }

    @Override
    public void onBindViewHolder(@NonNull SkudViewHolder holder, int position) {
        holder.bind(mItems.get(position));
    }

    @Override
    public void updateItem( SkudApiModel item) {
        LOG.info("");

        // Lookup uses equals; an item that is not in the list is ignored. Only the first matching
        // position is redrawn, from the data already stored there.
        if(mItems.contains(item)){
            int position = mItems.indexOf(item);
            LOG.info("Update item:" + position);
            notifyItemChanged(position);
        }
    }

    public class SkudViewHolder extends BaseViewHolder<SkudApiModel, ISkudItemRecyclerListener> {
        protected CardView mCardItem;
        protected TextView mDirectionTitle;
        protected TextView mTime;
        protected TextView mDate;
        protected ImageView mDirectionTypeIcon;

        public SkudViewHolder(@NonNull View itemView, @Nullable ISkudItemRecyclerListener itemListener) {
            super(itemView, itemListener);

            mCardItem = itemView.findViewById(R.id.cardItem);
            mDirectionTitle = itemView.findViewById(R.id.directionTypeText);
            mTime = itemView.findViewById(R.id.timeText);
            mDate = itemView.findViewById(R.id.dateText);
            mDirectionTypeIcon = itemView.findViewById(R.id.directionTypeIcon);
        }

        @Override
        public void bind( SkudApiModel item) {
            super.bind(item);
            bindDirection(item);
            bindTime(item);
        }

        /**
         * The time is expected as a date and a time separated by a space, as in "dd.MM.yyyy
         * HH:mm": the first piece goes to the date view and the second to the time view. Text with
         * no space puts "???" in the date view. Any exception, such as a null time, is printed,
         * and the row still binds its direction.
         */
        protected void bindTime(SkudApiModel item) {
            try {
                String time = item.getTime();
                String[] timeData = time.split(" ");

                if(timeData.length > 1) {
                    mDate.setText(timeData[0]);
                    mTime.setText(timeData[1]);
                }else{
                    mDate.setText("???");
                }

            }catch (Exception e){
                e.printStackTrace();
            }

        }

        /**
         * Direction 1 shows the enter text and icon and 2 the exit ones; any other value sets
         * neither.
         */
        protected void bindDirection(SkudApiModel item) {

            switch (item.getDirection()){
                case 1:
                    mDirectionTitle.setText(R.string.enter_direction_text);
                    mDirectionTypeIcon.setImageResource(R.drawable.ic_skud_input);
                    break;
                case 2:
                    mDirectionTitle.setText(R.string.exit_direction_text);
                    mDirectionTypeIcon.setImageResource(R.drawable.ic_skud_output);
                    break;
            }
        }
    }
}
