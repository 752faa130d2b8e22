/*
 * Yes/no dialog that inflates a themed layout showing a question, an optional attention line and
 * up to two buttons. The constructor and setters must run before the view is created, since
 * initView reads every setting once through the bind methods. A button appears only when its
 * listener is set. Its click dismisses through hide before calling the listener. Only the question
 * text survives re-creation by the system.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.new_dialogs.base_dialog;

import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.HelperService;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NewBaseDialogFragment extends AbstractNewYesNoDialogFragment {

    Logger LOG = LoggerFactory.getLogger(getClass());

    /**
     * Empty by default, so bindAttentionText leaves its container untouched unless a setter
     * supplies text.
     */
    protected String attentionText="";
    protected String questionText;
    protected Button yesBtn;
    protected Button noBtn;
    protected TextView questionTextView;
    protected TextView attentionTextView;
    protected YesDialogBtnListener yeslistener;
    protected NoDialogBtnListener nolistener;
    /**
     * Null or empty button texts fall back to the yes_text and no_text resources when the buttons
     * are bound.
     */
    protected String yesBtnText;
    protected String noBtnText;
    /**
     * attentionText надпись после вопроса, привлекающая внимание*/
    public NewBaseDialogFragment(String questionText) {
        this.questionText = questionText;
    }

    private static final String STATE_QUESTION_TEXT = "questionText";

    /**
     * No-argument constructor used when the system re-creates the fragment; questionText then
     * comes from the saved state in onCreate.
     */
    public NewBaseDialogFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A value given to the constructor takes precedence; the saved one fills in only when the
        // field is still null.
        if (savedInstanceState != null && questionText == null) {
            questionText = savedInstanceState.getString(STATE_QUESTION_TEXT);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the question text is saved, so the attention text, button texts, cancelable flag
        // and listeners are lost on re-creation.
        outState.putString(STATE_QUESTION_TEXT, questionText);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int theme = StyleUtil.getStyle();
        // Inflates through a context wrapped with the theme from StyleUtil, so the dialog views
        // pick up that style.
        inflater = LayoutInflater.from(new ContextThemeWrapper(inflater.getContext(), theme));
        View view = inflater.inflate(R.layout.fragment_dialog_yes_no_new, null, false);
        initView(view);
        return view;
    }

    protected void initView(View view) {
        // The title feature must be requested before the dialog's content is set, which is why it
        // happens here during view creation.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // setIsCancelable only stores the flag, so it has to be called before the view is created
        // to take effect.
        setCancelable(isCancelable);
        bindYesBtn(view);
        bindNoBtn(view);
        bindAttentionText(view);
        bindQuestionText(view);
    }

    @Override
    public void setYesBtnListener(YesDialogBtnListener yesDialogBtnListener) {
        this.yeslistener = yesDialogBtnListener;
    }

    @Override
    public void setNoBtnListener(NoDialogBtnListener noDialogBtnListener) {
        // Setting the no listener also hides the soft keyboard; any exception from that is logged
        // and ignored.
        try {
            HelperService.hideKeyBoard(getActivity());
        } catch (Exception e) {
            LOG.error("", e);
        }
        this.nolistener = noDialogBtnListener;
    }

    protected void bindAttentionText(View dialogView) {
        if (attentionText != null && !attentionText.isEmpty()) {
            ((ViewGroup)dialogView.findViewById(R.id.attentionTextContainer)).setVisibility(View.VISIBLE);
            attentionTextView = dialogView.findViewById(R.id.attentionText);
            attentionTextView.setText(attentionText);
        }
    }


    protected void bindNoBtn(View dialogView) {
        noBtn = dialogView.findViewById(R.id.noBtn);
        if (noBtnText == null || noBtnText.isEmpty()) {
            noBtnText = getString(R.string.no_text);
        }
        // Without a listener the button is removed from the layout (GONE) and its text is never
        // applied.
        if (nolistener != null) {
            noBtn.setText(noBtnText);
            noBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LOG.info("");
                    // Dismisses before the callback, so the listener runs with the dialog already
                    // closing.
                    hide();
                    nolistener.onNoBtnClicked();
                }
            });
        } else {
            noBtn.setVisibility(View.GONE);
        }
    }


    protected void bindYesBtn(View dialogView) {
        yesBtn = dialogView.findViewById(R.id.yesBtn);
        if (yesBtnText == null || yesBtnText.isEmpty()) {
            yesBtnText = getString(R.string.yes_text);
        }
        if (yeslistener != null) {
            yesBtn.setText(yesBtnText);
            yesBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LOG.info("");
                    // Keyboard hiding and the listener call are each wrapped, so a failure is
                    // logged and the dialog still closes.
                    try {
                        HelperService.hideKeyBoard(getActivity());
                    } catch (Exception e) {
                        LOG.error("", e);
                    }
                    hide();
                    try {
                        yeslistener.onYesBtnClicked();
                    } catch (Exception e) {
                        LOG.error("", e);
                    }
                }
            });
        } else {
            yesBtn.setVisibility(View.GONE);
        }
    }

    protected void bindQuestionText(View dialogView) {
        if (questionText!= null && ! questionText.isEmpty()){
            ((ViewGroup)dialogView.findViewById(R.id.questionTextContainer)).setVisibility(View.VISIBLE);
            questionTextView = dialogView.findViewById(R.id.questionText);
            questionTextView.setText(questionText);
        }
    }

    public void setAttentionText(String attentionText) {
        this.attentionText = attentionText;
    }
    public void setYesBtnText(String yesBtnText) {
        this.yesBtnText = yesBtnText;
    }
    public void setNoBtnText(String noBtnText) {
        this.noBtnText = noBtnText;
    }
    public void setIsCancelable(boolean isCancelable) {
        this.isCancelable= isCancelable;
    }

    @Override
    public void hide() {
        super.dismiss();
    }
}
