/*
 * Shows the teacher's replacement journal screen: it binds the views, switches between a list page
 * and a default page in a ViewFlipper, and hands all data work to JournalReplacePresenter. The
 * presenter is built last in onCreate and calls back into the public methods here to fill the
 * list, show the default page, hide progress or report a server error.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.profile.replacements_journal;

import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.old.BaseAppCompatActivity;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.dialog_yes_no.YesNoDialogFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.dialog_yes_no.YesNoDialogListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.profile.replacements_journal.adapters.ReplaceDateAdapter;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;

import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JournalReplaceActivity
        extends BaseAppCompatActivity
{
    Logger LOG = LoggerFactory.getLogger(this.getClass());

    /**
     * The confirm dialog that both dialog listeners in this package dismiss; they reach it and the
     * presenter through package access.
     */
    protected AlertDialog mSubmitReplaceAlert;

    protected JournalReplacePresenter mJournalReplacePresenter;

    protected RecyclerView mRecyclerView;
    protected ViewFlipper mMainViewFlipper;
    protected androidx.appcompat.app.AlertDialog newAlertTypeDialog;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so the inflated layout uses it.
        setTheme(StyleUtil.getStyle());
        setContentView(R.layout.activity_journal_replace_new);
        // Registers this screen as the application's current activity.
        Application.getInstance().setWorkActivity(this);


        progressBar = (ProgressBar)findViewById(R.id.progressBar);
        // The spinner stays visible until the presenter calls hideProgressBar.
        progressBar.setVisibility(View.VISIBLE);

        Locale locale = new Locale("uk");

        // Locale.setDefault can throw a SecurityException, so a failure is only printed and the
        // screen keeps going.
        try {
            Locale.setDefault(locale);
        } catch (Exception e) {
            e.printStackTrace();
        }

        AppCompatImageView backButton = (AppCompatImageView) findViewById(R.id.topbar_back);
        TextView TitleFragment = (TextView) findViewById(R.id.fragmentTitle);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        TitleFragment.setText(TitleFragment.getResources().getString(R.string.replacement_log_text));

        mRecyclerView = (RecyclerView) findViewById(R.id.list_replace);
        mMainViewFlipper = (ViewFlipper)  findViewById(R.id.main_container);

        // The presenter is created after every view is found, since its callbacks use
        // mRecyclerView, mMainViewFlipper and progressBar.
        mJournalReplacePresenter = new JournalReplacePresenter(this );
        mJournalReplacePresenter.viewCreated();
    }


    public void hideProgressBar() {
        progressBar.setVisibility(View.INVISIBLE);

    }


    /**
     * Page 0 of the flipper holds the list and page 1 the default view; this moves forward only
     * from page 0, so repeat calls stay on page 1.
     */
    public void showDefault() {

        Log.e(this.getClass().getName(), "showDefault: mMainViewFlipper.getDisplayedChild() " + mMainViewFlipper.getDisplayedChild());
        if (mMainViewFlipper.getDisplayedChild() == 0) {
            mMainViewFlipper.showNext();
        }
    }

    public void setReplacesAdapter(ReplaceDateAdapter adapter) {

        Log.e(this.getClass().getName(), "setReplacesAdapter: mMainViewFlipper.getDisplayedChild() " + mMainViewFlipper.getDisplayedChild());
        // Goes back to the list page when the default page is showing, then attaches a fresh
        // vertical layout manager with the adapter.
        if (mMainViewFlipper.getDisplayedChild() == 1) {
            mMainViewFlipper.showPrevious();
        }
        RecyclerView.LayoutManager recyclerViewLayoutManager = new LinearLayoutManager(this,RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(recyclerViewLayoutManager);
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * Passes straight to the presenter without opening mSubmitReplaceAlert.
     */
    public void showAlertSubmitReplace() {
        mJournalReplacePresenter.onChooseAppointment();
    }

    public void showConnectErrorView() {
        LOG.info("");
        YesNoDialogFragment dialogFragment = new YesNoDialogFragment(this,
                Application.getInstance().isDarkMode(), this.getString(R.string.bad_server_connection),
                new YesNoDialogListener() {
                    @Override
                    public void onYesBtnClicked() {
                        newAlertTypeDialog.dismiss();
                        newAlertTypeDialog = null;
                    }
                    @Override
                    public void onNoBtnClicked() {}});
        // A null No text and an OK Yes button make this an OK-only notice; OK closes the dialog
        // and clears the field.
        dialogFragment.setNoBtnText(null);
        dialogFragment.setYesBtnText(this.getString(R.string.button_ok));
        newAlertTypeDialog = dialogFragment.buildDialog();
        newAlertTypeDialog.show();
    }
}
