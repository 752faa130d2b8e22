/*
 * Builds a themed yes/no confirmation dialog with optional question, description and attention
 * texts, each shown only when its text is non-empty. The short constructor takes the button labels
 * from string resources. The long one uses the labels it is given, and a null or empty label hides
 * that button. buildDialog inflates the layout, calls the base bindViews and bindBuilder, then
 * fills in the description and question. Both buttons hide the dialog before calling the listener.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.dialog_yes_no;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.base_dialog.yes_no_dialog.BaseYesNoDialogFragment;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class YesNoDialogFragment extends BaseYesNoDialogFragment<YesNoDialogListener> {
  Logger LOG = LoggerFactory.getLogger(getClass());

  /**
   * Empty by default, so the description block stays hidden unless setDescriptionText supplies
   * text before buildDialog.
   */
  protected String descriptionText = "";
  protected String questionText;

  protected TextView descriptionTextView;
  protected TextView questionTextView;

  /**
   * Both labels come from the yes_text and no_text resources, so both buttons are shown.
   */
  public YesNoDialogFragment(Context context, boolean isDarkThemeEnable, String questionText, YesNoDialogListener listener) {
    super(context, isDarkThemeEnable, listener);
    //Устанавливаем кнопки да/нет по умолчанию
    this.questionText = questionText;
    this.yesBtnText = context.getString(R.string.yes_text);
    this.noBtnText = context.getString(R.string.no_text);
  }

  /**
   * Passing null or an empty string for a label hides that button, so a single-button notice is
   * possible.
   */
  public YesNoDialogFragment(Context context, boolean isDarkThemeEnable, String questionText, String yesBtnText, String noBtnText, YesNoDialogListener listener) {
    super(context, isDarkThemeEnable, listener);
    //Устанавливаем текст для кнопок
    this.questionText = questionText;
    this.yesBtnText = yesBtnText;
    this.noBtnText = noBtnText;
  }

  @Override
  public AlertDialog buildDialog() {
    int customStyle = StyleUtil.getStyle();
    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
    LayoutInflater localInflater = LayoutInflater.from(new ContextThemeWrapper(context, customStyle));
    @SuppressLint("InflateParams") View dialogLayout = localInflater.inflate(R.layout.fragment_dialog_yes_no_new, null, false);
    dialogBuilder.setView(dialogLayout);
    // Calls the base implementation directly, even if a subclass overrides bindViews.
    super.bindViews(dialogLayout);
    bindBuilder(dialogBuilder);
    bindDescriptionText(dialogLayout);
    bindQuestionText(dialogLayout);
    this.mAlertDialog = dialogBuilder.create();
    return mAlertDialog;
  }

  @Override
  protected void bindAttentionText(View dialogLayout) {
    /*Всплывающая надпись*/
    if (attentionText != null) {
      // The container is made visible only for non-empty text; otherwise it keeps its visibility
      // from the layout.
      if (!attentionText.isEmpty()) {
        ViewGroup attentionTextContainer = dialogLayout.findViewById(R.id.attentionTextContainer);
        attentionTextContainer.setVisibility(View.VISIBLE);
        attentionTextView = dialogLayout.findViewById(R.id.attentionText);
        attentionTextView.setText(attentionText);
      }
    }
  }

  @Override
  protected void bindNoBtn(View dialogLayout) {
    this.noBtn = dialogLayout.findViewById(R.id.noBtn);
    if ((this.noBtnText != null) && (!this.noBtnText.isEmpty())) {
      this.noBtn.setText(this.noBtnText);
      this.noBtn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          LOG.info("");
          // The dialog hides before the callback runs, and exceptions from onNoBtnClicked are not
          // caught here.
          hide();
          listener.onNoBtnClicked();
        }
      });
    } else {
      // GONE removes the button from the layout, not just its visibility.
      this.noBtn.setVisibility(View.GONE);
    }
  }

  @Override
  protected void bindYesBtn(View dialogLayout) {
    this.yesBtn = dialogLayout.findViewById(R.id.yesBtn);
    if ((this.yesBtnText != null) && (!this.yesBtnText.isEmpty())) {
      this.yesBtn.setText(this.yesBtnText);
      this.yesBtn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          LOG.info("");
          hide();
          try {
            // Listener errors are logged and dropped; the dialog is already hidden by this point.
            listener.onYesBtnClicked();
          } catch (Exception ex) {
            LOG.error("", ex);
          }
        }
      });
    } else {
      this.yesBtn.setVisibility(View.GONE);
    }
  }

  protected void bindQuestionText(View dialogLayout) {
    // Same rule as the other texts: null and empty both leave the question block untouched.
    if (questionText != null) {
      if (!questionText.isEmpty()) {
        ViewGroup questionTextContainer = dialogLayout.findViewById(R.id.questionTextContainer);
        questionTextContainer.setVisibility(View.VISIBLE);
        this.questionTextView = dialogLayout.findViewById(R.id.questionText);
        this.questionTextView.setText(this.questionText);
      }
    }
  }

  protected void bindDescriptionText(View dialogLayout) {
    if (descriptionText != null) {
      if (!descriptionText.isEmpty()) {
        ViewGroup descriptionTextContainer = dialogLayout.findViewById(R.id.descriptionTextContainer);
        descriptionTextContainer.setVisibility(View.VISIBLE);
        this.descriptionTextView = dialogLayout.findViewById(R.id.descriptionText);
        this.descriptionTextView.setText(this.descriptionText);
      }
    }
  }

  /**
   * Only takes effect if called before buildDialog.
   */
  public void setDescriptionText(String message) {
    this.descriptionText = message;
  }
}
