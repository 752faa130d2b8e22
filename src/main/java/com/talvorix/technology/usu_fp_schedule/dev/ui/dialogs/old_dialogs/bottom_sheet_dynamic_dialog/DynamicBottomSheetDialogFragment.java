/*
 * Shows a bottom sheet whose body is a vertical list filled by a given DynamicSheetAdapter. The
 * fragment registers itself as the adapter's item listener, so taps on rows reach this fragment
 * first. It then passes the chosen item on to its own Listener and closes the sheet. The adapter
 * and listener come from the two-argument constructor.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.bottom_sheet_dynamic_dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.simple_recycler_adapter.IModel;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.simple_recycler_adapter.IRecyclerListener;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DynamicBottomSheetDialogFragment extends BottomSheetDialogFragment implements IRecyclerListener<DynamicItem> {
    Logger LOG = LoggerFactory.getLogger(this.getClass());
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager lManager;
    protected DynamicSheetAdapter adapter;
    protected Listener<DynamicItem> listener;

    public DynamicBottomSheetDialogFragment() {
    }

    /**
     * The adapter's click callbacks are pointed at this fragment, which relays them to the
     * supplied listener.
     */
    public DynamicBottomSheetDialogFragment(DynamicSheetAdapter adapter, Listener<DynamicItem> listener) {
        this.adapter = adapter;
        this.adapter.setListener(this);
        this.listener = listener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        LOG.info("");
        int style = StyleUtil.getStyle();
        // The inflater is wrapped in the app's current style so the sheet layout follows the
        // active theme.
        LayoutInflater inflaterThemed = LayoutInflater.from(new ContextThemeWrapper(inflater.getContext(),style));

        View layout = inflaterThemed.inflate(R.layout.bottom_sheet_menu_dynamic_items_new, container,
                false);

        recyclerView = layout.findViewById(R.id.recyclerView);
        recyclerView.setAdapter(adapter);
        // A LinearLayoutManager with default settings lays the items out as a single vertical
        // list.
        lManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(lManager);

        return layout;
    }

    @Override
    public void onItemClick(DynamicItem object) {
        LOG.info("");
        // The listener is told about the item before the sheet is dismissed.
        listener.onItemClick(object);
        dismiss();
    }

    @Override
    public void onItemLongClick(DynamicItem object) {
        LOG.info("");
        // A long press is relayed through the same onItemClick callback as a tap and also closes
        // the sheet.
        listener.onItemClick(object);
        dismiss();
    }

    /**
     * Callback for the caller of the sheet; it receives the one item the user picked.
     */
    public interface Listener<Item extends IModel>{
        void onItemClick(Item item);
    }
}
