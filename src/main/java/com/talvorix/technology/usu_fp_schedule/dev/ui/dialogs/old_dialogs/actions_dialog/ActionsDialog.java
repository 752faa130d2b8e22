/*
 * Shows a list of actions inside an attention-style alert dialog, with an optional description
 * above it. The constructor makes the dialog the adapter's item listener, so a tap or long press
 * on a row comes back to onItemClick or onItemLongClick. Each handler runs that row's action and
 * dismisses the dialog. buildDialog reuses the parent's text and cancel binding, then wires the
 * RecyclerView and applies the layout and gravity set beforehand.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.actions_dialog;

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
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.simple_recycler_adapter.IRecyclerListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.base_dialog.attention_dialog.BaseAttentionDialogFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.base_dialog.yes_no_dialog.BaseYesNoDialogListener;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ActionsDialog<Item extends IActionModel> extends BaseAttentionDialogFragment<ActionsDialog.DynamicActionsDialogListener> implements IRecyclerListener<IActionModel>
{

    Logger LOG = LoggerFactory.getLogger(getClass());

    public ActionsDialog(Context context, boolean isDarkMode, String description, ActionsSheetAdapter adapter)
    {
        // No dialog listener is passed, so a cancel only hides the dialog; row callbacks go
        // through the adapter instead.
        super(context, isDarkMode, description, null);

        this.adapter = adapter;
        // Must happen before the RecyclerView creates its rows, since each row holder receives the
        // adapter's listener when it is made.
        this.adapter.setListener(this);
        lManager = new LinearLayoutManager(context);
    }


    //RecyclerView dependencies
    protected ActionsSheetAdapter adapter;
    protected RecyclerView.LayoutManager lManager;
    protected RecyclerView recyclerView;


    protected ScrollView descriptionTextContainer;
    protected LinearLayout.LayoutParams layoutParams;
    protected Integer textGravity;



    @Override
    public AlertDialog buildDialog()
    {
        //Setup the custom style
        int styleId = StyleUtil.getStyle();
        // Handed to the adapter before inflation so rows are styled to match the dialog's theme.
        adapter.setStyleId(styleId);


        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout

        Context c = new ContextThemeWrapper(context, styleId);
        LayoutInflater inflater = LayoutInflater.from(c);

        View view = inflater.inflate(R.layout.fragment_dialog_dynamic_answer_new, null, false);
        builder.setView(view);


        // Inherited binding fills the attention and description texts and hides their containers
        // when empty; bindBuilder then sets cancelability and the cancel handler.
        bindViews(view);
        bindBuilder(builder);

        //Bind the recyclerview
        bindItemListView(view);

        descriptionTextContainer = view.findViewById(R.id.descriptionTextContainer);
        // Replaces the description container's own layout params only when setDescriptionTextSize
        // was called first.
        if(layoutParams != null) descriptionTextContainer.setLayoutParams(layoutParams);

        //Bind optional params
        if(textGravity != null) descriptionTextView.setGravity(textGravity);

        // Stored so hide, called from the click handlers, can dismiss this instance.
        mAlertDialog = builder.create();


        return mAlertDialog;
    }


    protected void bindItemListView(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(lManager);

    }


    //<editor-fold desc="IRecyclerListener">
    @Override
    public void onItemClick(IActionModel item) {
        if(item.getAction() != null) item.getAction().doAction();

        // The action runs before the dialog is dismissed; hide does nothing if the dialog is not
        // showing.
        hide();
    }

    @Override
    public void onItemLongClick(IActionModel item) {
        // A long press behaves exactly like a tap.
        if(item.getAction() != null) item.getAction().doAction();
        hide();
    }
    //</editor-fold>


    //<editor-fold desc="Optional setters">
    public void setDescriptionTextSize(LinearLayout.LayoutParams layoutParams) {
        this.layoutParams = layoutParams;
    }

    public void setDescriptionTextGravity(int gravity) {
        this.textGravity = gravity;
    }
    //</editor-fold>


    public interface DynamicActionsDialogListener<Item extends IActionModel> extends BaseYesNoDialogListener, IRecyclerListener<Item>
    {

    }
}
