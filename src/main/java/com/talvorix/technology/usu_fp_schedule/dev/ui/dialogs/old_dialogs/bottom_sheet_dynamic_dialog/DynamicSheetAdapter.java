/*
 * Supplies the rows of the dynamic bottom sheet, creating a DynamicDataItemViewHolder for each
 * visible item and binding it to the item at that position. Each row card is inflated with a card
 * style derived from the app's current style. The item listener held by the base adapter is handed
 * to every new holder, so whoever is registered there receives the row clicks.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.bottom_sheet_dynamic_dialog;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.simple_recycler_adapter.IRecyclerListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.styled_recycler_adapter.BaseStyledRecyclerAdapter;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DynamicSheetAdapter<T> extends BaseStyledRecyclerAdapter<
        DynamicItem<T>,
        IRecyclerListener<DynamicItem<T>>,
        DynamicDataItemViewHolder<T>> {
    Logger LOG = LoggerFactory.getLogger(this.getClass());

    /**
     * Starts with no item listener; the sheet fragment sets one through setListener when it takes
     * this adapter.
     */
    public DynamicSheetAdapter() {
        super(null);
    }

    public DynamicSheetAdapter(IRecyclerListener<DynamicItem<T>> listener) {
        super(listener);
    }

    @Override
    public DynamicDataItemViewHolder<T> onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {

        // for theming this
        int style = StyleUtil.getStyle();
        // The card style is derived from the current app style, and the inflater below is themed
        // with it so each row card matches the active theme.
        int cardstyle = StyleUtil.getCardViewStyle(style, true);

        LayoutInflater inflaterThemed = LayoutInflater.from(new ContextThemeWrapper(viewGroup.getContext(),cardstyle));

        View card = inflaterThemed.inflate(R.layout.bottom_sheet_menu_dynamic_item_new,viewGroup,false);
        // Every holder shares the adapter's single itemListener, so one registered listener
        // receives clicks from all rows.
        return new DynamicDataItemViewHolder<>(card, itemListener);
    }

    @Override
    public void onBindViewHolder(@NonNull DynamicDataItemViewHolder<T> holder, int i) {
        // Binds the item at position i of mItems, the list held by the base adapter.
        holder.bind(mItems.get(i));
    }

    @Override
    public void updateItem(DynamicItem<T> object) {

    }

}
