/*
 * Builds the view of a yes/no dialog fragment from a themed layout and, on top of the binding done
 * by the parent class, shows an optional description. The description must be set with
 * setDescriptionText before onCreateView runs, because it is read only while the view is being
 * bound.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.new_dialogs.yes_no_dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.new_dialogs.base_dialog.NewBaseDialogFragment;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NewYesNoDialogFragment extends NewBaseDialogFragment
{
    Logger LOG = LoggerFactory.getLogger(getClass());
    protected TextView descriptionTextView;
    /**
     * Starts empty, so the description block stays as the layout defines it unless non-empty text
     * is set.
     */
    protected String descriptionText = "";

    public NewYesNoDialogFragment()
    {
    }

    public NewYesNoDialogFragment(String attentionText)
    {
        super(attentionText);
    }

    @androidx.annotation.Nullable
    @Override
    public View onCreateView(@androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup container, @androidx.annotation.Nullable Bundle savedInstanceState)
    {
        // Wrapping the inflater's context in the app's current style makes the inflated views take
        // that theme rather than the host's.
        int styleId = StyleUtil.getStyle();
        Context c = new ContextThemeWrapper(inflater.getContext(), styleId);
        LayoutInflater li = LayoutInflater.from(c);

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        View view = li.inflate(R.layout.fragment_dialog_yes_no_new, null, false);
        initView(view);
        return view;
    }

    @Override
    protected void initView(View view)
    {
        super.initView(view);
        bindDescriptionText(view);

    }

    protected void bindDescriptionText(View view)
    {
        // Null and empty text are both skipped; the container is made visible only when there is
        // text to show.
        if(descriptionText != null && !descriptionText.isEmpty()) {
            ViewGroup container = view.findViewById(R.id.descriptionTextContainer);
            container.setVisibility(View.VISIBLE);
            descriptionTextView = view.findViewById(R.id.descriptionText);
            descriptionTextView.setText(descriptionText);
        }

    }


    public void setDescriptionText(String msg)
    {
        this.descriptionText = msg;
    }

}
