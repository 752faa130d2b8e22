/*
 * Shows a yes/no dialog that lists items from a caller-supplied adapter and lets the user pick
 * one. The fragment registers itself as the adapter's listener, so item clicks arrive at
 * onItemClick. onItemClick unmarks the previous choice, marks the new one and remembers it in
 * selectedItem. buildDialog inflates the layout, binds the list and then the yes button, which
 * passes the remembered item to the listener and hides the dialog. With no items, the list is
 * replaced by an empty-data text and the yes button is disabled.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.dialog_list;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.simple_recycler_adapter.BaseRecyclerAdapter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.simple_recycler_adapter.BaseViewHolder;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.simple_recycler_adapter.IRecyclerListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.styled_recycler_adapter.ISelectedModel;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.base_dialog.yes_no_dialog.BaseYesNoDialogFragment;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ListDialogFragment<Item extends ISelectedModel> extends BaseYesNoDialogFragment<ListDialogListener<Item>> implements IRecyclerListener<Item> {

    // logger
    Logger LOG = LoggerFactory.getLogger(this.getClass());

    protected RecyclerView recyclerView;

    protected BaseRecyclerAdapter<Item, IRecyclerListener<Item>, ? extends BaseViewHolder<Item, IRecyclerListener<Item>>> adapter;
    protected RecyclerView.LayoutManager lManager;

    /**
     * Null until the user clicks an item, so pressing yes before any click passes null to the
     * listener.
     */
    protected Item selectedItem;

    public ListDialogFragment(Context context, boolean isForTwoPane, BaseRecyclerAdapter<Item, IRecyclerListener<Item>, ? extends BaseViewHolder<Item, IRecyclerListener<Item>>> adapter, ListDialogListener<Item> listener) {
        super(context, isForTwoPane, listener);

        this.adapter = adapter;
        // Routes the adapter's item clicks to onItemClick and onItemLongClick of this fragment.
        this.adapter.setListener(this);

        this.lManager = new LinearLayoutManager(context);
    }

    @Override
    public AlertDialog buildDialog() {

        int style = StyleUtil.getStyle();

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(context, style));
        View view = inflater.inflate(R.layout.fragment_dialog_list_new,null,false);

        builder.setView(view);

        //  Bind views
        bindViews(view);

        // Bind builder
        bindBuilder(builder);

        // Bind item list view
        bindItemListView(view);

        // Bind yes btn
        bindYesBtn(view);

        mAlertDialog = builder.create();
        return mAlertDialog;
    }

    protected void bindItemListView(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);

        // An empty list hides the recycler, shows the empty-data text and disables yes, so nothing
        // can be confirmed. The adapter and layout manager are attached only when there are items.
        if(adapter.getItems().isEmpty()) {
            view.findViewById(R.id.emptyDataText).setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);

            yesBtn.setEnabled(false);
        } else {
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(lManager);
        }
    }

    @Override
    protected void bindYesBtn(View view) {
        // Does not call the base version. The button is looked up here and keeps its layout text
        // unless yesBtnText is non-empty.
        yesBtn = view.findViewById(R.id.yesBtn);
        if(!this.yesBtnText.isEmpty())
            yesBtn.setText(this.yesBtnText);

        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LOG.info("");

                // A failing listener is only logged; the dialog is still hidden afterwards.
                try {
                    // Notify listener
                    listener.onYesBtnClicked(selectedItem);
                }catch (Exception e) {
                    LOG.error("",e);
                }

                hide();
            }
        });
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /* << Interfaces >> */

    @Override
    public void onItemClick(Item item) {
        LOG.info("");

        // Unmarks the previous choice and refreshes its row before marking the new one. Clicking
        // the same item twice unmarks it and then marks it again, so it stays selected.
        if(selectedItem != null) {
            selectedItem.setIsSelected(false);

            adapter.updateItem(selectedItem);
        }

        selectedItem = item;
        item.setIsSelected(true);

        adapter.updateItem(item);
    }

    /**
     * Long clicks leave the selection unchanged.
     */
    @Override
    public void onItemLongClick(Item item) {

    }
}
