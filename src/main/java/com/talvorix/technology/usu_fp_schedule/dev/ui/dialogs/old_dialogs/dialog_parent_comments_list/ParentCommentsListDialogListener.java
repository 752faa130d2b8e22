/*
 * Callback for the item-list dialog. Its yes handler receives the chosen item and the description
 * text.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.dialog_parent_comments_list;

import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.base_dialog.yes_no_dialog.BaseYesNoDialogListener;

public interface ParentCommentsListDialogListener<Item> extends BaseYesNoDialogListener {
  /**
   * selectedItem is null when the user confirms without choosing an item.
   */
  void onYesBtnClicked(Item selectedItem, String description);
}
