/*
 * Holds the views for one bottom-sheet row and shows a DynamicItem's title in it. The title and
 * card views are looked up once in the constructor and reused on every bind. bind runs the base
 * holder's bind first and then writes the title text.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.bottom_sheet_dynamic_dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.simple_recycler_adapter.BaseViewHolder;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.simple_recycler_adapter.IRecyclerListener;

public class DynamicBottomSheetItemViewHolder
        extends BaseViewHolder<DynamicItem, IRecyclerListener<DynamicItem>> {
    protected TextView mItemTitle;
    protected CardView mItemCard;

    public DynamicBottomSheetItemViewHolder(@NonNull View card, IRecyclerListener<DynamicItem> listener) {
        super(card, listener);

        mItemTitle = card.findViewById(R.id.itemText);
        mItemCard = card.findViewById(R.id.itemCard);
    }

    @Override
    public void bind(DynamicItem object) {
        super.bind(object);
        bindItemTitle(object);
    }

    protected void bindItemTitle(DynamicItem object) {
        // The title is read through getTitle on an untyped DynamicItem.
        mItemTitle.setText(object.getTitle());
    }
}
