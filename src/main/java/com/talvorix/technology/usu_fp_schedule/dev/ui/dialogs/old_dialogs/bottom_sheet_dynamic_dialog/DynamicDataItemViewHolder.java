/*
 * Holds the views for one typed row of a DynamicSheetAdapter and shows the item's title. The title
 * and card views are looked up once when the holder is created and reused each time it is bound.
 * bind calls the base bind before setting the text.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.bottom_sheet_dynamic_dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.simple_recycler_adapter.BaseViewHolder;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.simple_recycler_adapter.IRecyclerListener;

public class DynamicDataItemViewHolder <T> extends BaseViewHolder<DynamicItem<T>, IRecyclerListener<DynamicItem<T>>> {
    protected TextView mItemTitle;
    protected CardView mItemCard;

    public DynamicDataItemViewHolder(@NonNull View card, IRecyclerListener<DynamicItem<T>> listener) {
        super(card, listener);

        mItemTitle = card.findViewById(R.id.itemText);
        mItemCard = card.findViewById(R.id.itemCard);
    }

    @Override
    public void bind(DynamicItem<T> object) {
        super.bind(object);
        bindItemTitle(object);
    }

    protected void bindItemTitle(DynamicItem<T> object) {
        // The title is read straight from the item's title field instead of through a getter.
        mItemTitle.setText(object.title);
    }
}
