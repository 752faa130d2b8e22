/*
 * An alert dialog that shows a message above a list of actions. Tapping or long-pressing an item
 * forwards it to a listener and hides the dialog. The constructor registers the fragment as the
 * adapter's listener, so item events pass through here first. buildDialog styles the adapter,
 * inflates the layout, binds the base views and the list, then applies any layout params and
 * gravity set earlier. Those setters take effect only if called before buildDialog.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.dialog_dynamic_answers;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.simple_recycler_adapter.IModel;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.simple_recycler_adapter.IRecyclerListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.base_dialog.attention_dialog.BaseAttentionDialogFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.bottom_sheet_dynamic_dialog.DynamicSheetAdapter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.dialog_yes_no.YesNoDialogListener;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DynamicActionsDialogFragment <Item extends IModel>
        extends BaseAttentionDialogFragment<YesNoDialogListener>
        implements IRecyclerListener<Item> {
    Logger LOG = LoggerFactory.getLogger(getClass());

    protected RecyclerView recyclerView;
    protected DynamicSheetAdapter adapter;
    protected DynamicActionsDialogListener<Item> listener;
    protected RecyclerView.LayoutManager lManager;
    protected ScrollView descriptionTextContainer;

    protected LinearLayout.LayoutParams layoutParams;

    public DynamicActionsDialogFragment(Context context, boolean needToShowText, String message,
                                        DynamicSheetAdapter adapter,
                                        DynamicActionsDialogListener<Item> listener) {
        // The base receives a null listener. Item events go to the separate listener field
        // instead.
        super(context, needToShowText, message, null);
        this.adapter = adapter;
        // The adapter reports clicks to this fragment, not straight to the caller, so the dialog
        // can hide after each one.
        adapter.setListener(this);
        lManager = new LinearLayoutManager(context);
        this.listener = listener;
    }

    @Override
    public AlertDialog buildDialog() {
        int style = StyleUtil.getStyle();
        // The adapter gets the same style id as the dialog before the list is bound.
        adapter.setStyleId(style);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(context, style));
        View inflatedView = inflater.inflate(R.layout.fragment_dialog_dynamic_answer_new, null, false);
        builder.setView(inflatedView);

        bindViews(inflatedView);
        bindBuilder(builder);
        bindItemListView(inflatedView);
        descriptionTextContainer = inflatedView.findViewById(R.id.descriptionTextContainer);
        // Applied only while building, so calling setDescriptionTextSize afterwards changes
        // nothing until buildDialog runs again.
        if (layoutParams != null){descriptionTextContainer.setLayoutParams(layoutParams);}
        // Null means the gravity from the layout is kept. descriptionTextView comes from the base
        // class's bindViews, so this must follow that call.
        if (textGravity != null){descriptionTextView.setGravity(textGravity);}
        mAlertDialog = builder.create();
        return mAlertDialog;
    }

    protected void bindItemListView(View layout) {
        recyclerView = (RecyclerView) layout.findViewById(R.id.recyclerView);
        recyclerView.setAdapter(adapter);
        // lManager is created once in the constructor and reused by every build.
        recyclerView.setLayoutManager(lManager);
    }

    @Override
    public void onItemClick(Item model) {
        // With no listener the event is dropped, but the dialog still hides.
        if (listener != null) {
            listener.onItemClick(model);
        }
        hide();
    }

    @Override
    public void onItemLongClick(Item model) {
        if (listener != null) {
            listener.onItemLongClick(model);
        }
        hide();
    }


    /**
     * Boxed so that null can mean no gravity was set.
     */
    protected Integer textGravity;
    /**
     * Stores layout params for the scroll container around the description text, not a text size.
     */
    public void setDescriptionTextSize(LinearLayout.LayoutParams params) {
        layoutParams = params;
    }

    public void setDescriptionTextGravity(int gravity) {
        textGravity = gravity;
    }
}
