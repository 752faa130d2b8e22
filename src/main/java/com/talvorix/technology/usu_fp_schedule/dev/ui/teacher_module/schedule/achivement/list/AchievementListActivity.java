/*
 * Shows the list of children tied to the teacher's chosen appointment in a vertical RecyclerView.
 * On creation it reads the chosen appointment and its part from the shared teacher profile. It
 * then hands the appointment to AchievementListPresenter, which requests the children and calls
 * back either setRecyclerViewAdapter with the result or showConnectErrorView on a connection
 * error. The part and mOneAppointment fields are set once in setChoosedAppointments and passed
 * into every adapter built here.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.achivement.list;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneAppointment;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneChild;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OnePart;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.TeacherProfile;
import com.talvorix.technology.usu_fp_schedule.dev.repository.other.UserDataRepo;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.old.BaseAppCompatActivity;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.dialog_yes_no.YesNoDialogFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.dialog_yes_no.YesNoDialogListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.achivement.adapter.AchivementListAdapter;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AchievementListActivity extends BaseAppCompatActivity {
    protected Logger LOG = LoggerFactory.getLogger(getClass());
    protected OnePart part;
    protected RecyclerView recyclerView;
    protected OneAppointment mOneAppointment;
    protected TeacherProfile mTeacherProfile;

    /**
     * Holds the open error dialog so the yes button's listener can dismiss it; it is reset to null
     * after dismissal.
     */
    protected AlertDialog newAlertTypeDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so the inflated layout resolves its
        // attributes against the current style.
        setTheme(StyleUtil.getStyle());
        setContentView(R.layout.activity_achievement_list_new);

        // Must run first, because it fills mOneAppointment, which the presenter receives and uses
        // to start the children request.
        setChoosedAppointments();
        setPresenter(mOneAppointment, this);
        initTopBar();
        // Assigns recyclerView, which setRecyclerViewAdapter depends on.
        setRecyclerView();
        Application.getInstance().setWorkActivity(this);
    }
    protected void initTopBar(){
        TextView title = findViewById(R.id.fragmentTitle);
        title.setText(getResources().getString(R.string.achevementPersonalCard));

        AppCompatImageView btnBack = findViewById(R.id.topbar_back);
        btnBack.setOnClickListener(view -> finish());
    }

    protected void setChoosedAppointments() {
        mTeacherProfile = UserDataRepo.getInstance().getTeacherProfile();
        try {
            // Without a schedule element, both appointment and part are cleared to null; the
            // presenter then starts no request and the list stays empty. Any exception while
            // reading is printed and leaves the fields as they were.
            if(mTeacherProfile.getTeacherScheduleElem() != null) {
                mOneAppointment = mTeacherProfile.getTeacherScheduleElem().getChoosedAppointment();
                part = mTeacherProfile.getTeacherScheduleElem().getChoosedAppointment().getOnePart();
            }else{
                mOneAppointment = null;
                part = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void setPresenter(OneAppointment mOneAppointment, AchievementListActivity activity) {
        AchievementListPresenter presenter = new AchievementListPresenter(mOneAppointment, AchievementListActivity.this);
    }

    protected void setRecyclerView(){
        recyclerView = findViewById(R.id.recyclerView_Achievement);
    }

    public void setRecyclerViewAdapter(List<OneChild> childs) {
        // Builds a fresh adapter for each result, giving it this activity, the children, and the
        // part and appointment read at creation; a vertical, non-reversed layout manager is set
        // each time as well.
        AchivementListAdapter adapter = new AchivementListAdapter(this, childs, part, mOneAppointment);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    public void showConnectErrorView() {
        LOG.info("");
        // Builds a yes/no dialog that follows the app's current dark-mode setting and shows the
        // bad-connection message; only the yes button, relabeled OK, does anything.
        YesNoDialogFragment yesNoDialogFragment = new YesNoDialogFragment(this, Application.getInstance().isDarkMode(), getString(R.string.bad_server_connection), new YesNoDialogListener() {
            @Override
            public void onYesBtnClicked() {
                // The field is assigned below before show, so it is already set by the time this
                // button can be pressed.
                newAlertTypeDialog.dismiss();
                newAlertTypeDialog = null;
            }

            @Override
            public void onNoBtnClicked() {

            }
        });
        yesNoDialogFragment.setNoBtnText(null);
        yesNoDialogFragment.setYesBtnText(getString(R.string.button_ok));
        newAlertTypeDialog = yesNoDialogFragment.buildDialog();
        newAlertTypeDialog.show();
    }

}
