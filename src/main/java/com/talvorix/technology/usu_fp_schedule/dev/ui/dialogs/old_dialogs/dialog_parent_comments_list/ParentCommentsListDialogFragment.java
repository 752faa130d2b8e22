/*
 * Shows a themed alert dialog that lists selectable items and has an editable description field,
 * so the user can pick at most one item and confirm. The constructor makes this dialog the
 * adapter's click listener, so taps arrive in onItemClick. That method keeps selectedItem and each
 * item's selected flag in step and refreshes the rows that changed. buildDialog inflates the
 * layout, binds the yes button, list and description, and on show scrolls to the first item
 * already flagged as selected. The yes button passes the current selection, which may be null, and
 * the typed description to the listener, then hides the dialog.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.dialog_parent_comments_list;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.simple_recycler_adapter.BaseRecyclerAdapter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.simple_recycler_adapter.BaseViewHolder;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.simple_recycler_adapter.IRecyclerListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.styled_recycler_adapter.ISelectedModel;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.base_dialog.yes_no_dialog.BaseYesNoDialogFragment;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Item must implement ISelectedModel so the dialog can read and flip each entry's selected flag.
 */
public class ParentCommentsListDialogFragment<Item extends ISelectedModel>
  extends BaseYesNoDialogFragment<ParentCommentsListDialogListener<Item>>
  implements IRecyclerListener<Item> {
  Logger LOG = LoggerFactory.getLogger(getClass());

  /**
   * Starting text for the description field, copied into the view by bindDescriptionText, so it
   * must be set before buildDialog runs.
   */
  protected String descriptionText = "";
  protected BaseRecyclerAdapter<Item, IRecyclerListener<Item>, ? extends BaseViewHolder<Item, IRecyclerListener<Item>>> adapter;

  protected TextInputEditText descriptionTextView;
  protected RecyclerView.LayoutManager lManager;
  /**
   * The one chosen item, or null when nothing is chosen; this is the value sent to the listener
   * when yes is pressed.
   */
  protected Item selectedItem;
  protected RecyclerView recyclerView;


  public ParentCommentsListDialogFragment(Context context,
                                          boolean isDarkThemeEnable,
                                          BaseRecyclerAdapter<Item, IRecyclerListener<Item>, ? extends BaseViewHolder<Item, IRecyclerListener<Item>>> adapter,
                                          ParentCommentsListDialogListener<Item> listener) {
    super(context, isDarkThemeEnable, listener);
    this.adapter = adapter;
    // Registering the dialog as the adapter's listener routes item taps to onItemClick and
    // onItemLongClick below.
    this.adapter.setListener(this);
    lManager = new LinearLayoutManager(context);
  }
  @Override
  public AlertDialog buildDialog() {
    int customStyle = StyleUtil.getStyle();
    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
    LayoutInflater localInflater = LayoutInflater.from(new ContextThemeWrapper(context, customStyle));
    @SuppressLint("InflateParams") View dialogLayout = localInflater.inflate(R.layout.fragment_dialog_parent_comments_list_new, null, false);
    dialogBuilder.setView(dialogLayout);
    bindViews(dialogLayout);
    bindYesBtn(dialogLayout);
    bindBuilder(dialogBuilder);
    bindItemListView(dialogLayout);
    bindDescriptionText(dialogLayout);
    mAlertDialog = dialogBuilder.create();
    // recyclerView is set by bindItemListView before this runs, so scrolling can use it; nothing
    // scrolls if no item is flagged.
    mAlertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
      @Override
      public void onShow(DialogInterface dialog) {
        // Scroll to the first selected item
        for(int iter = 0; iter < adapter.getItems().size(); iter++){
          ISelectedModel item = adapter.getItems().get(iter);
          // Null entries are skipped, which guards the getIsSelected call.
          boolean _break = item != null;
          if (_break && item.getIsSelected()) {
            recyclerView.scrollToPosition(iter);
            break;
          }
        }
      }
    });
    return mAlertDialog;
  }

  @Override
  protected void bindYesBtn(View dialogLayout) {
    yesBtn = dialogLayout.findViewById(R.id.yesBtn);
    // An empty yesBtnText keeps the label defined in the layout.
    if (!yesBtnText.isEmpty()) yesBtn.setText(yesBtnText);
    yesBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        LOG.info("");
        // The text is read at click time, so edits made while the dialog is open are included; if
        // reading fails, the empty string is sent.
        String descriptionText = "";
        try {
          descriptionText = descriptionTextView.getText().toString();
        } catch (Exception ex) {
          LOG.error("", ex);
        }
        try {
          // Listener errors are logged and dropped, so hide still runs.
          listener.onYesBtnClicked(selectedItem, descriptionText);
        } catch (Exception ex) {
          LOG.error("", ex);
        }
        hide();
      }
    });
  }

  protected void bindItemListView(View dialogLayout) {
    recyclerView = dialogLayout.findViewById(R.id.recyclerView);
    recyclerView.setAdapter(adapter);
    recyclerView.setLayoutManager(lManager);
  }

  protected void bindDescriptionText(View dialogLayout) {
    descriptionTextView = dialogLayout.findViewById(R.id.descriptionText);
    descriptionTextView.setText(descriptionText);
  }

  protected void checkYesBtn() {
    yesBtn.setEnabled(selectedItem != null);
  }
  @Override
  public void onItemClick(Item item) {
    LOG.info("");
    if (selectedItem != null) {
      selectedItem.setIsSelected(false);
      adapter.updateItem(selectedItem);
    }
    if (selectedItem == item) {
      selectedItem.setIsSelected(false);
      adapter.updateItem(selectedItem);
      selectedItem = null;
    } else {
      selectedItem = item;
      selectedItem.setIsSelected(true);
      adapter.updateItem(selectedItem);
    }
  }
  @Override
  public void onItemLongClick(Item item) {

  }

  /**
   * Sets only the field; it does not change the item's flag or refresh the adapter.
   */
  public void setSelectedItem(Item selectedItem) {
    this.selectedItem = selectedItem;
  }

  /**
   * Only takes effect if called before buildDialog, which copies the text into the field.
   */
  public void setDescriptionText(String additionalDescription) {
    this.descriptionText = additionalDescription;
  }
}
