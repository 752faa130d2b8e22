/*
 * Adapts a list of action models to RecyclerView rows, each showing the action's title in a card.
 * Row views are inflated with a card style derived from the adapter's style id, so that id has to
 * be set before rows are created. The listener held at creation time is passed into each holder.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.actions_dialog;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.simple_recycler_adapter.BaseViewHolder;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.simple_recycler_adapter.IRecyclerListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.styled_recycler_adapter.BaseStyledRecyclerAdapter;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ActionsSheetAdapter extends BaseStyledRecyclerAdapter<IActionModel, IRecyclerListener<IActionModel>, ActionsSheetAdapter.ActionViewHolder>
{
    Logger LOG = LoggerFactory.getLogger(getClass());

    public ActionsSheetAdapter() {
        // Starts without a listener; ActionsDialog sets itself as listener right after
        // construction.
        super(null);
    }

    public ActionsSheetAdapter(IRecyclerListener<IActionModel> listener) {
        super(listener);
    }

    @Override
    public ActionsSheetAdapter.ActionViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {

        // Create a new view.
        int cardViewStyle = StyleUtil.getCardViewStyle(styleId, true);

        // Theming the parent's context with the card style makes the row inflate with that card
        // appearance.
        Context c = new ContextThemeWrapper(parent.getContext(), cardViewStyle);
        LayoutInflater li = LayoutInflater.from(c);

        // Not attached to the parent here, because RecyclerView adds the row itself when laying it
        // out.
        View itemView = li.inflate(R.layout.bottom_sheet_menu_dynamic_item_new, parent, false);
        // The holder keeps the listener reference current at this moment; replacing the adapter's
        // listener later does not reach rows already created.
        return new ActionsSheetAdapter.ActionViewHolder(itemView, itemListener);
    }

    @Override
    public void onBindViewHolder(ActionsSheetAdapter.ActionViewHolder holder, int position) {
        // Position indexes straight into the base adapter's item list.
        holder.bind(mItems.get(position));
    }

    @Override
    public void updateItem(IActionModel group) {

    }


    ///////////////////////////////////////////////////
    //
    //	ViewHolder
    //
    ///////////////////////////////////////////////////
    public class ActionViewHolder extends BaseViewHolder<IActionModel, IRecyclerListener<IActionModel>>
    {
        protected TextView mItemTitle;
        protected CardView mItemCard;


        public ActionViewHolder(View itemView, IRecyclerListener<IActionModel>itemListener) {
            super(itemView, itemListener);

            // Views are looked up once per holder, not on every bind.
            mItemTitle = (TextView) itemView.findViewById(R.id.itemText);
            mItemCard = (CardView) itemView.findViewById(R.id.itemCard);
        }

        @Override
        public void bind(IActionModel group) {
            // Parent binding runs first, then the title is written.
            super.bind(group);
            bindItemTitle(group);
        }

        protected void bindItemTitle(IActionModel group) {
            mItemTitle.setText(group.getTitle());
        }

    }
}
