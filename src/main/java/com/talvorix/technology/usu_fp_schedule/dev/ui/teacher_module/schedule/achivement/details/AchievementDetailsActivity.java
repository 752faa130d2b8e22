/*
 * Screen that lists a child's goals and skills for the teacher's chosen appointment and lets the
 * teacher add, remove, sort, edit and rate them. onCreate sets the layout and wires the views
 * before it builds the presenter, whose repository starts loading at once and later calls
 * setRecyclerViewAdapter to create the adapter. The adapter reports item actions through the
 * delegate methods below, and these are passed on to the presenter. One rating fragment is built
 * in onCreate and reused for every selection. The adapter field stays null until the first load
 * returns data, so the top-bar buttons check it before use.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.achivement.details;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.KeyListener;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.Achievement;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.AchievementSchoolboy;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.AchievementValue;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.AchievementValueSelected;
import com.talvorix.technology.usu_fp_schedule.dev.repository.other.UserDataRepo;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.old.BaseAppCompatActivity;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.achivement.adapter.AchievementDetailsAdapter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.achivement.details.fragment_achievememt_rate.FragmentAchievementRate;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;

import java.util.List;

public class AchievementDetailsActivity extends BaseAppCompatActivity implements
        AchievementDetailsAdapter.AchievementDetailsAdapterDelegate, FragmentAchievementRate.FragmentAchievementRateDelegate {

    protected AchievementDetailsPresenter presenter;
    protected FragmentAchievementRate fragment;
    protected RecyclerView recyclerView;
    protected Button addNewAchievementButton;
    /**
     * Public because the presenter calls the adapter directly once server calls finish. It is null
     * until setRecyclerViewAdapter runs, and it is replaced on every reload.
     */
    public AchievementDetailsAdapter adapter;
    /**
     * Set by showAlert. Both dialog buttons dismiss it, and they can only be clicked after show,
     * so by then it is assigned.
     */
    protected AlertDialog mAlertDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run first: it applies the theme and sets the content view, and every findViewById
        // call below depends on that layout.
        setDarkMode();
        initTopBar("Ціль або Вміння");
        setRecyclerView();
        setButton();
        Intent intent = getIntent();
        // If an extra is missing, its id falls back to 0.
        int childId = intent.getIntExtra("childId", 0);
        int oneAppointmentId = intent.getIntExtra("OneAppointment", 0);
        // The presenter's repository starts loading in its constructor, so recyclerView must
        // already be found (setRecyclerView above) before the adapter arrives.
        presenter = new AchievementDetailsPresenter(this, UserDataRepo.getInstance().getTeacherProfile(), childId);
        // Created once and shown again for each selected item. setAchievementValue loads the new
        // data into it before each show.
        fragment = new FragmentAchievementRate(this, childId, oneAppointmentId, this);
    }

    protected void setDarkMode (){
        this.setTheme(StyleUtil.getStyle());
        this.setContentView(R.layout.activity_achievement_details_new);
    }

    protected void initTopBar (String title){
        TextView fragmentTitle  = findViewById(R.id.fragmentTitle);
        fragmentTitle.setText(title);
        AppCompatImageView backButton = findViewById(R.id.topbar_back);
        AppCompatImageView removeButton = findViewById(R.id.removeAchievementBtn);
        AppCompatImageView sortButton = findViewById(R.id.sort_achievement);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter is still null before the load finishes, or when no achievements were
                // found, so the click does nothing then.
                if (adapter != null){
                    adapter.showRemoveIcon();
                }
            }
        });
        sortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter != null){
                    adapter.sort();
                }
            }
        });
    }

    protected void setButton () {
        addNewAchievementButton = findViewById(R.id.addNewAchievement_button);
        addNewAchievementButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAlert();
            }
        });
    }

    protected void setRecyclerView() {
        recyclerView = findViewById(R.id.recyclerView_AchievementDetails);
    }

    /**
     * Called by the presenter when the chain of three loads completes. After a create it runs
     * again, and the new adapter replaces the old one.
     */
    public void setRecyclerViewAdapter(List<Achievement> achievement,
                                       List<AchievementValue> achievementValues,
                                       List<AchievementSchoolboy> schoolboyAchievement) {
        adapter = new AchievementDetailsAdapter(this, achievement, achievementValues, schoolboyAchievement, this);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    protected void showAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        int theme = StyleUtil.getStyle();
        LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(this, theme));
        // Inflated through a themed context so the dialog layout uses the same style that
        // setDarkMode chose for the activity.
        final View dialogView = inflater.inflate(R.layout.default_alert_new_achievement_two_buttons_dark, null, false);
        final EditText editText = dialogView.findViewById(R.id.popup_message);
        // The key listener is saved and cleared here, then restored before the dialog shows, so
        // the field opens editable. The focus handler clears it again once focus leaves.
        KeyListener listener = editText.getKeyListener();
        editText.setKeyListener(null);
        View confirm = dialogView.findViewById(R.id.material_button_comfirm);
        View cancel = dialogView.findViewById(R.id.material_button_cancel);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = editText.getText().toString();
                // Empty input only closes the dialog and sends no request. Text of spaces alone is
                // not empty, so it is sent.
                if (!text.isEmpty()){
                    presenter.createNewAchievement(text);
                }
                mAlertDialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertDialog.dismiss();
            }
        });
        editText.setKeyListener(listener);
        editText.requestFocus();
        // Asks for the soft keyboard at once so the user can type without tapping the field first.
        InputMethodManager inputMethodManager=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        // Hide the keyboard and lock editing once the field loses focus
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    editText.setKeyListener(null);
                }
            }
        });
        builder.setView(dialogView);
        // Each call to showAlert overwrites this reference, so the button handlers always close
        // the latest dialog.
        mAlertDialog = builder.create();
        mAlertDialog.show();
    }

    /**
     * Reached when the repository gets an achievement list of size zero.
     */
    public void notFound() {
            Toast.makeText(this, "Ціль аба вміння відсутнні", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void itemSelectedWith(List<AchievementValueSelected> achievementValue, Achievement achievement, String message) {
        fragment.setAchievementValue(achievementValue, achievement, message);
        fragment.show(getSupportFragmentManager(), fragment.getTag());
    }

    /**
     * Handled the same way as itemSelectedWith: the fragment is filled and shown whether or not
     * the item has a value.
     */
    @Override
    public void itemSelectedWithNoValue(List<AchievementValueSelected> achievementValue, Achievement achievement, String message) {
        fragment.setAchievementValue(achievementValue, achievement, message);
        fragment.show(getSupportFragmentManager(), fragment.getTag());
    }


    @Override
    public void removeItem(int id) {
        presenter.removeItem(id);
    }

    @Override
    public void updateAchiement(String updateText, int id) {
        presenter.updateAchievement(updateText, id);
    }

    @Override
    public void dismiss() {
        fragment.dismiss();
    }

    /**
     * The presenter stores the id and message and fetches the child's achievements again. The
     * fragment closes right away; the list updates only when that fetch succeeds.
     */
    @Override
    public void update(int ahievementValueId, String massage) {
        presenter.setUpdateData(ahievementValueId, massage);
        fragment.dismiss();
    }
}
