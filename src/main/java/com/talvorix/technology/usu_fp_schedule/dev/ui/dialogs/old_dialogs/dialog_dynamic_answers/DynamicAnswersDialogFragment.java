/*
 * An alert dialog that shows a message above a styled list of answers and forwards a tapped item
 * to a listener before hiding. The constructor makes the fragment the adapter's listener, and
 * buildDialog styles the adapter, inflates the layout and binds the base views and the list. Only
 * short taps are forwarded, and a long press leaves the dialog open. Unlike
 * DynamicActionsDialogFragment it offers no description layout or gravity options.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.dialog_dynamic_answers;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.simple_recycler_adapter.BaseViewHolder;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.simple_recycler_adapter.IModel;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.simple_recycler_adapter.IRecyclerListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.styled_recycler_adapter.BaseStyledRecyclerAdapter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.base_dialog.attention_dialog.BaseAttentionDialogFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.dialog_yes_no.YesNoDialogListener;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DynamicAnswersDialogFragment <Item extends IModel>
        extends BaseAttentionDialogFragment<YesNoDialogListener>
        implements IRecyclerListener<Item> {
    Logger LOG = LoggerFactory.getLogger(getClass());

    protected RecyclerView recyclerView;
    /**
     * The generic type ties item, listener and view holder together, which lets setListener(this)
     * accept this fragment.
     */
    protected BaseStyledRecyclerAdapter<Item, IRecyclerListener<Item>, BaseViewHolder<Item, IRecyclerListener<Item>>> adapter;
    protected DynamicAnswersDialogListener<Item> listener;
    protected RecyclerView.LayoutManager lManager;

    public DynamicAnswersDialogFragment(Context context, boolean needToShowText, String message,
                                        BaseStyledRecyclerAdapter<Item, IRecyclerListener<Item>, BaseViewHolder<Item, IRecyclerListener<Item>>> adapter,
                                        DynamicAnswersDialogListener<Item> listener) {
        // The base receives a null listener. Item events use the listener field.
        super(context, needToShowText, message, null);
        this.adapter = adapter;
        adapter.setListener(this);
        lManager = new LinearLayoutManager(context);
        this.listener = listener;
    }

    @Override
    public AlertDialog buildDialog() {
        int style = StyleUtil.getStyle();
        // The style id reaches the adapter before the list is bound, matching the style used to
        // inflate the dialog.
        adapter.setStyleId(style);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(context, style));
        View inflatedView = inflater.inflate(R.layout.fragment_dialog_dynamic_answer_new, null, false);
        builder.setView(inflatedView);

        // Base views and the builder are bound before the list, and all of it happens before
        // create().
        bindViews(inflatedView);
        bindBuilder(builder);
        bindItemListView(inflatedView);

        mAlertDialog = builder.create();
        return mAlertDialog;
    }

    protected void bindItemListView(View layout) {
        recyclerView = (RecyclerView) layout.findViewById(R.id.recyclerView);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(lManager);
    }

    @Override
    public void onItemClick(Item model) {
        // The listener is called unchecked, so it must be non-null. The dialog hides only after
        // the callback returns.
        listener.onItemClick(model);
        hide();
    }

    /**
     * A long press does nothing and the dialog stays open.
     */
    @Override
    public void onItemLongClick(Item model) {

    }

}
