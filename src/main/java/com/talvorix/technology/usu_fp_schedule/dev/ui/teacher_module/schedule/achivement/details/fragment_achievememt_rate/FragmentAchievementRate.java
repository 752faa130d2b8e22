/*
 * Runs a bottom-sheet dialog where a teacher picks a rating for one achievement of a pupil, adds a
 * message, sends both and reports the result to the host. The host builds it with the activity,
 * ids and delegate, and must call setAchievementValue before the view is created. onCreateView
 * then builds the list through AchievementRateAdapter, which adds a default row to the same list
 * this fragment holds and sorts it. Selection changes live in that shared list, and sendRequest
 * reads them when save is tapped and calls AchievementApiHelper. On success the delegate's update
 * receives the chosen id and message.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.achivement.details.fragment_achievememt_rate;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.Achievement;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.AchievementValueSelected;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.TeacherProfile;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.achievement.AchievementApiHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.achievement.handlers.SetAchievementRateHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.other.UserDataRepo;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.achivement.details.AchievementDetailsActivity;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.CommentKeyBoardFix;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;

import java.util.List;

public class FragmentAchievementRate extends BottomSheetDialogFragment implements AchievementRateAdapter.AchievementRateAdapterDelegate, SetAchievementRateHandler.Listener {
    protected AchievementDetailsActivity mActivity;
    protected TextView topBar;
    protected RecyclerView recyclerView;
    protected AchievementRateAdapter adapter;
    /**
     * achievementValue is shared with the adapter; selectedAchievementValue receives that same
     * list back from selected() and is not read elsewhere here.
     */
    protected List<AchievementValueSelected> achievementValue, selectedAchievementValue;
    protected int achievementID;
    protected FragmentAchievementRateDelegate delegate;
    protected EditText messageInputText = null;
    protected String message = new String();
    protected int childId;
    protected int appoitmentId;
    protected AchievementApiHelper achievementApiHelper;
    protected TeacherProfile teacherProfile;
    protected TeacherProfile teacher;
    /**
     * -1 stands for no rating chosen and is sent as the value id in that case.
     */
    protected int selectedAchievementValueId = -1;
    /**
     * Input text read at save time; it becomes "null" when empty before the delegate gets it.
     */
    protected String selectedMessage = "";

    /**
     * Lets the system re-create the fragment; it leaves delegate and activity null, which onCreate
     * handles.
     */
    public FragmentAchievementRate() {
    }

    public FragmentAchievementRate(AchievementDetailsActivity activity, int childId, int appoitmentId, FragmentAchievementRateDelegate delegate) {
        this.delegate = delegate;
        this.mActivity = activity;
        this.childId = childId;
        this.appoitmentId = appoitmentId;
        System.out.println("appoitmentId ---> " + appoitmentId);
        achievementApiHelper = new AchievementApiHelper();
        // The profile is read once here; its achievements URL is used by every request this
        // fragment sends.
        teacherProfile = UserDataRepo.getInstance().getTeacherProfile();
        new CommentKeyBoardFix(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A dialog the system re-creates has lost its screen and pupil, so it is closed.
        if (delegate == null) {
            dismiss();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        System.out.println("" + this.getClass().getSimpleName());
        int styleID = StyleUtil.getStyle();
        Context context = new ContextThemeWrapper(inflater.getContext(), styleID);
        View view = LayoutInflater.from(context).inflate(R.layout.popup_achivement_rate_new, null, false);
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);

        // Order matters: setRecyclerView assigns recyclerView, which setRecyclerViewAdapter uses,
        // and achievementValue must already be set by setAchievementValue.
        setUI(view);
        setRecyclerView(view);
        setRecyclerViewAdapter();
        return view;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The sheet's container can be found only once the dialog is shown, so expanding happens
        // in the show listener.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                BottomSheetDialog d = (BottomSheetDialog) dialogInterface;
                FragmentAchievementRate.this.setupFullHeight(d);
            }
        });

        return dialog;
    }

    protected void setupFullHeight(BottomSheetDialog bottomSheetDialog) {
        // design_bottom_sheet is the Material library's container for the sheet content; setting
        // its behavior to expanded opens the sheet fully instead of at peek height.
        FrameLayout bottomSheet = bottomSheetDialog.findViewById(R.id.design_bottom_sheet);
        BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
        ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();
        bottomSheet.setLayoutParams(layoutParams);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Fills the input each time the dialog starts: with the message given to
        // setAchievementValue, or with empty text after a successful save.
        messageInputText.setText(message);
    }

    protected void setUI(View view) {
        topBar = view.findViewById(R.id.topbar_back);
        topBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing is left to the host through the delegate rather than dismissing here.
                delegate.dismiss();
            }
        });

        messageInputText = view.findViewById(R.id.achievement_rates_input);
        view.findViewById(R.id.saveEdit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendRequest();
            }
        });
    }

    /**
     * Sends exactly one rate request. It uses the id of the first selected row, or -1 when that
     * row is the default row or no row is selected. Example: with rows 113 (selected) and 7 it
     * sends -1; after row 7 is picked it sends 7.
     */
    protected void sendRequest() {
        System.out.println("sendRequest");
        selectedMessage = messageInputText.getText().toString();

        for (AchievementValueSelected a : achievementValue) {
            if (a.isSelected()) {

                // 113 is the id of the default "not chosen" row
                if (a.getId() != 113) {
                    selectedAchievementValueId = a.getId();
                    achievementApiHelper.setAchievementRate(teacherProfile.getAchievementsUrl(), childId, achievementID, selectedAchievementValueId, appoitmentId, selectedMessage, FragmentAchievementRate.this);
                } else {
                    selectedAchievementValueId = -1;
                    achievementApiHelper.setAchievementRate(teacherProfile.getAchievementsUrl(), childId, achievementID, selectedAchievementValueId, appoitmentId, selectedMessage, FragmentAchievementRate.this);
                }
                // Stops after the first selected row so only one request goes out.
                return;
            }
        }
        // Reached only when no row is selected.
        selectedAchievementValueId = -1;
        achievementApiHelper.setAchievementRate(teacherProfile.getAchievementsUrl(), childId, achievementID, selectedAchievementValueId, appoitmentId, selectedMessage, FragmentAchievementRate.this);
    }

    protected void setRecyclerView(View view) {
        recyclerView = view.findViewById(R.id.recyclerView_achievement_rates);
    }

    public void setRecyclerViewAdapter() {
        // Passes the fragment's own list, so the adapter's default row and sorting change it
        // directly.
        adapter = new AchievementRateAdapter(mActivity, achievementValue, this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Must run before onCreateView, which hands achievementValue to the adapter. A message that is
     * the string "null" is stored as empty so the input starts blank; the success handler does the
     * reverse.
     */
    public void setAchievementValue(List<AchievementValueSelected> achievementValue, Achievement achievement, String message) {
        this.achievementValue = achievementValue;
        this.achievementID = achievement.getId();
        System.out.println("message --> " + message);
        if ("null".equals(message)) {
            this.message = "";
        } else {
            this.message = message;
        }
    }

    @Override
    public void selected(List<AchievementValueSelected> achievementValue) {
        this.selectedAchievementValue = achievementValue;
    }

    @Override
    public void onReceiveSetAchievementRateSuccess() {
        // Clears the stored message so the dialog shows an empty input the next time it starts.
        this.message = "";

        // An empty message is reported as "null", the same form setAchievementValue receives and
        // turns back into "".
        if (selectedMessage.isEmpty()) {
            selectedMessage = "null";
        }
        messageInputText.setText(message);
        // Reports the id that was sent (-1 for no rating) and the message; the host decides what
        // to refresh or close.
        delegate.update(selectedAchievementValueId, selectedMessage);
    }


    @Override
    public void onReceiveSetAchievementRateFail() {

    }

    public interface FragmentAchievementRateDelegate {
        void dismiss();

        void update(int achievement_value, String message);
    }

}
