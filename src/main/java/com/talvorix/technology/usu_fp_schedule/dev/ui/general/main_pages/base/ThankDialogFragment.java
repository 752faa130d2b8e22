/*
 * Shows one OneThank: its image loaded by GlideUtil with a placeholder and its rendered HTML text.
 * An OK button closes the dialog. A more button opens the thank's link in the browser and closes
 * the dialog, and it is hidden when there is no usable link. The thank comes through the
 * constructor, and a re-created dialog without it dismisses itself in onCreate.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.general.main_pages.base;

import android.os.Bundle;
import android.text.Html;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.OneThank;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.images_utils.GlideUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A school's thank-you note: its image and HTML text, with a button to its page when it has one.
 */
public class ThankDialogFragment extends DialogFragment {
    Logger LOG = LoggerFactory.getLogger(getClass());

    protected OneThank mThank;

    /**
     * Used when the framework re-creates the dialog; mThank then stays null.
     */
    public ThankDialogFragment() {
    }

    public ThankDialogFragment(OneThank thank) {
        this.mThank = thank;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A dialog the system re-creates has lost its thank, so it is closed.
        if (mThank == null) {
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LayoutInflater localInflater = LayoutInflater.from(new ContextThemeWrapper(inflater.getContext(), StyleUtil.getStyle()));
        View view = localInflater.inflate(R.layout.fragment_dialog_thank, null, false);
        // Requested before the dialog takes this view as its content, as the window requires.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        ImageView imageView = view.findViewById(R.id.thankImage);
        GlideUtil.setPhoto(getContext(), imageView, mThank.getImgUrl(), R.drawable.thank_placeholder);
        TextView textView = view.findViewById(R.id.thankText);
        // String.valueOf turns a null text into the word null rather than passing null to
        // fromHtml.
        textView.setText(Html.fromHtml(String.valueOf(mThank.getTextHtml())));
        View moreBtn = view.findViewById(R.id.moreBtn);
        // The click lambda below captures this value, so the logged and opened link is the one
        // read when the view was built.
        String url = mThank.getHtmlUrl();
        // A thank without its own page ("_" is a missing link) has no "more" button.
        if (url == null || url.isEmpty() || url.equals("_")) {
            moreBtn.setVisibility(View.GONE);
        } else {
            moreBtn.setOnClickListener(v -> {
                LOG.info(url);
                Application.openLinkInBrowser(url, requireContext());
                dismiss();
            });
        }
        view.findViewById(R.id.okBtn).setOnClickListener(v -> dismiss());
        return view;
    }
}
