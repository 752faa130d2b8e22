/*
 * Screen where a teacher sets one child's rate, built as the passive view of a
 * SetSchoolBoyRatePresenter. onCreate creates and attaches the presenter, and every button,
 * switch, back press and dialog answer is forwarded to it. The presenter calls back through
 * ISchoolBoyRateView to fill in the name, homework and absence state, show the rate fragment for a
 * parallel, and raise note and confirmation dialogs. The shared dialog fields hold the last dialog
 * shown, so the connect-error dialog's buttons can dismiss the dialog that owns them. onDestroy
 * detaches the presenter and drops the fragment reference.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.set_school_boy_rate;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneRate;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.models.RateParentCommentApiModel;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.old.BaseAppCompatActivity;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.dialog_input_text.InputTextDialogFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.dialog_input_text.InputTextDialogListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.simple_recycler_adapter.BaseRecyclerAdapter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.dialog_parent_comments_list.ParentCommentsListDialogFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.dialog_parent_comments_list.ParentCommentsListDialogListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.dialog_yes_no.YesNoDialogFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.dialog_yes_no.YesNoDialogListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.set_school_boy_rate.adapters.parent_comments_adapter.ParentCommentAdapter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.set_school_boy_rate.parallel_fragments.base_parallel_fragment.BaseParallelFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.set_school_boy_rate.parallel_fragments.high_parallel.HighParallelFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.set_school_boy_rate.presenter.ASetSchoolBoyRatePresenter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.set_school_boy_rate.presenter.SetSchoolBoyRatePresenter;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SetSchoolBoyRateActivity extends BaseAppCompatActivity implements ISchoolBoyRateView {

    Logger LOG = LoggerFactory.getLogger(getClass());

    /**
     * Created in onCreate. The click lambdas read this field when they fire, not when they are
     * registered.
     */
    protected ASetSchoolBoyRatePresenter<ISchoolBoyRateView> _mPresenter;

    protected AlertDialog inputDescriptionsAlert;
    protected Button mTeacherNoteBtn;
    protected Button mParentNoteBtn;
    protected Button mChildNoteBtn;
    protected android.app.AlertDialog mFeedbackAlert;
    protected CheckBox mDoneHomeworkSwitch;
    protected CardView mAbsentBtn;
    protected TextView mAbsentBtnText;
    protected TextView mChildNameTextView;
    protected AlertDialog saveChangesAlert;
    /**
     * Assigned only by showHighRatesParallel. clearSelectedRates dereferences it, so that method
     * needs a high parallel to have been shown first.
     */
    protected BaseParallelFragment parallelFragment;
    /**
     * Kept so the connect-error dialog's own button handlers can dismiss it and clear the field.
     */
    protected AlertDialog newAlertTypeDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LOG.info("");
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so the layout is inflated with the chosen
        // style.
        setTheme(StyleUtil.getStyle());
        setContentView(R.layout.activity_school_boy_rate_new);
        _mPresenter = new SetSchoolBoyRatePresenter();
        // The presenter is attached before initViews, so it has this view before any listener can
        // fire.
        _mPresenter.onAttach(this);
        initViews();
    }

    @Override
    protected void onStart() {
        LOG.info("");
        super.onStart();
        // The presenter gets onStart every time the activity becomes visible, not only after
        // creation.
        _mPresenter.onStart();
    }

    @Override
    protected void onDestroy() {
        LOG.info("");
        // Detach is guarded against a null presenter. Clearing parallelFragment releases the
        // fragment, which holds the presenter.
        if(_mPresenter != null)
            _mPresenter.onDetach();
        parallelFragment = null;
        super.onDestroy();
    }

    protected void initTopBar(){
        LOG.info("");
        TextView fragmentTitle = (TextView)findViewById(R.id.fragmentTitle);
        AppCompatImageView backView = (AppCompatImageView)findViewById(R.id.topbar_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar back arrow and the system back key both go to the presenter, so the
                // presenter alone decides whether to close.
                _mPresenter.onBackBtnClicked();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called. The activity closes only when the presenter calls
        // closeView.
        _mPresenter.onBackBtnClicked();
    }

    protected void initViews(){
        LOG.info("");
        initTopBar();
        mChildNameTextView = (TextView)findViewById(R.id.childNameTextView);
        mAbsentBtn = (CardView)findViewById(R.id.cardItem);
        mAbsentBtnText = (TextView)findViewById(R.id.rateValue);

        mAbsentBtn.setOnClickListener(view -> {
            _mPresenter.onAbsentBtnClicked();
        });

        mTeacherNoteBtn = (Button)findViewById(R.id.teacherNoteBtn);
        mTeacherNoteBtn.setOnClickListener(view -> _mPresenter.onTeacherNoteBtnClicked());

        mParentNoteBtn = (Button)findViewById(R.id.parentNoteBtn);
        mParentNoteBtn.setOnClickListener(view -> _mPresenter.onParentNoteBtnClicked());

        mChildNoteBtn = (Button)findViewById(R.id.childNoteBtn);
        mChildNoteBtn.setOnClickListener(view -> _mPresenter.onChildNoteBtnClicked());

        mDoneHomeworkSwitch = (CheckBox)findViewById(R.id.isDoneHomeworkSwitch);
        // This listener also fires when setHomeWorkStatus calls setChecked, so the presenter
        // receives onDoneHomeworkSwitchClicked for its own updates too.
        mDoneHomeworkSwitch.setOnCheckedChangeListener((button, isChecked) -> _mPresenter.onDoneHomeworkSwitchClicked(isChecked));
    }

    @Override
    public void closeView(){
        LOG.info("");
        finish();
    }

    @Override
    public void showForTeacherNotesView(String notes) {
        LOG.info("");
        // The dialog is prefilled with the current notes. Yes sends the edited text to
        // setTeacherDescription, and No leaves everything unchanged.
        InputTextDialogFragment dialog = new InputTextDialogFragment(this,
                Application.getInstance().isDarkMode(),
                notes ,new InputTextDialogListener() {
            @Override
            public void onYesBtnClicked(String inputText) {
                _mPresenter.setTeacherDescription(inputText);
            }

            @Override
            public void onNoBtnClicked() {
            }
        });

        dialog.setAttentionText(getString(R.string.for_teacher_rate_descriptions));
        dialog.setYesBtnText(getString(R.string.save_text));
        dialog.setNoBtnText(getString(R.string.cancel_text));
        dialog.setHintText(getString(R.string.comments_text));

        // inputDescriptionsAlert is shared by all the note dialogs and the change-description
        // dialog, so it always refers to the last one shown.
        inputDescriptionsAlert = dialog.buildDialog();
        inputDescriptionsAlert.show();
    }

    @Override
    public void showForParentNotesView(String notes) {
        LOG.info("");
        // This is the same flow as the teacher note, except Yes sends the edited text to
        // setParentDescription.
        InputTextDialogFragment dialog = new InputTextDialogFragment(this,
                Application.getInstance().isDarkMode(),
                notes ,new InputTextDialogListener() {
            @Override
            public void onYesBtnClicked(String inputText) {
                _mPresenter.setParentDescription(inputText);
            }

            @Override
            public void onNoBtnClicked() {
            }
        });

        dialog.setAttentionText(getString(R.string.for_parent_rate_descriptions));
        dialog.setYesBtnText(getString(R.string.save_text));
        dialog.setNoBtnText(getString(R.string.cancel_text));
        dialog.setHintText(getString(R.string.comments_text));

        inputDescriptionsAlert = dialog.buildDialog();
        inputDescriptionsAlert.show();
    }

    @Override
    public void showForChildNotesView(List<RateParentCommentApiModel> notes, RateParentCommentApiModel selectedParentComment) {
        LOG.info("");
        ParentCommentAdapter adapter = new ParentCommentAdapter();
        adapter.setItems(notes);
        ParentCommentsListDialogFragment<RateParentCommentApiModel>
                dialog = new ParentCommentsListDialogFragment<>(this,
                Application.getInstance().isDarkMode(),
                (BaseRecyclerAdapter) adapter,
                new ParentCommentsListDialogListener<RateParentCommentApiModel>() {
                    @Override
                    public void onYesBtnClicked(RateParentCommentApiModel selectedItem, String notes) {
                        // If nothing was picked from the list, a fresh model is created so the
                        // typed text is still sent as the description.
                        if(selectedItem == null)
                            selectedItem = new RateParentCommentApiModel();

                        // Any exception from setting the text or from the presenter is logged, and
                        // the dialog callback returns normally.
                        try {
                            selectedItem.setDescription(notes);
                            _mPresenter.setChildDescription(selectedItem);
                        }catch (Exception e){
                            LOG.error("",e);
                        }
                    }

                    @Override
                    public void onNoBtnClicked() {
                        LOG.info("");
                    }
                });

        dialog.setAttentionText(getString(R.string.for_child_rate_descriptions));
        dialog.setYesBtnText(getString(R.string.save_text));
        dialog.setNoBtnText(getString(R.string.cancel_text));

        // If a comment is already selected, its text and selection are restored in the dialog.
        if(selectedParentComment != null){
           dialog.setDescriptionText(selectedParentComment.getDescription());
           dialog.setSelectedItem(selectedParentComment);
        }

        inputDescriptionsAlert = dialog.buildDialog();
        inputDescriptionsAlert.show();
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(this,msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showHighRatesParallel(List<OneRate> rates) {
        // If the list has rates, a HighParallelFragment is built around the presenter and added.
        // If the list is empty, a short toast is shown and the screen finishes, so a child with no
        // rate types never sees the picker.
        if(!rates.isEmpty()) {
            parallelFragment = new HighParallelFragment(_mPresenter);
            parallelFragment.setRates(rates);
            showParallelFragment(parallelFragment);
        }else{
            Toast.makeText(getApplicationContext(),R.string.rates_type_not_found_text, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void showFirstRatesParallel(List<OneRate> rates) {

    }

    @Override
    public void showThirdRatesParallel(List<OneRate> rates) {

    }

    @Override
    public void setHomeWorkStatus(boolean isDone) {
        LOG.info("");
        mDoneHomeworkSwitch.setChecked(isDone);
    }

    @Override
    public void setDefaultAbsentRate(boolean isSelected) {
        LOG.info("");
        // Selected state uses a filled background with white text. Unselected state uses an
        // outline background with the primary text color. Each state picks its drawable and color
        // by the app's dark-mode flag.
        if(isSelected) {
            if(Application.getInstance().isDarkMode()){
                mAbsentBtn.setBackgroundResource(R.drawable.chip_blue_in_dark);
            }else {
                mAbsentBtn.setBackgroundResource(R.drawable.background_button_choose_child);
            }
            mAbsentBtnText.setTextColor(Color.WHITE);
        }else {
            if(Application.getInstance().isDarkMode()){
                mAbsentBtnText.setTextColor(getResources().getColor(R.color.primary_color_dark));
                mAbsentBtn.setBackgroundResource(R.drawable.background_n_rate_dark);
            }else{
                mAbsentBtnText.setTextColor(getResources().getColor(R.color.primary_color_light));
                mAbsentBtn.setBackgroundResource(R.drawable.background_n_rate_light);
            }

        }
    }

    @Override
    public void clearSelectedRates() {
        LOG.info("");
        parallelFragment.clearSelections();
    }

    @Override
    public void bindChildName(String fullName) {
        LOG.info("");
        mChildNameTextView.setText(fullName);
    }

    @Override
    public void showChangeInformationAlert() {
        LOG.info("");
        // Yes saves the rate with an empty description string, and No asks the presenter to cancel
        // the change. The dialog can't be dismissed without choosing one of them.
        YesNoDialogFragment dialog = new YesNoDialogFragment(this,
                Application.getInstance().isDarkMode(),
                getString(R.string.rate_was_changed_text),
                "\u0417\u0431\u0435\u0440\u0435\u0433\u0442\u0438 \u043e\u0446\u0456\u043d\u043a\u0443",
                "\u0417\u0430\u043b\u0438\u0448\u0438\u0442\u0438 \u0431\u0435\u0437 \u0437\u043c\u0456\u043d",
                new YesNoDialogListener() {
                    @Override
                    public void onYesBtnClicked() {
                        _mPresenter.onSaveRate("");
                    }

                    @Override
                    public void onNoBtnClicked() {
                        _mPresenter.onCancelChangeBtnClicked();
                    }
                });

        dialog.setAttentionText(getString(R.string.attention_text));
        dialog.setIsCancelable(false);

        saveChangesAlert = dialog.buildDialog();
        saveChangesAlert.show();
    }

    /**
     * This method is not part of ISchoolBoyRateView. Yes saves the rate with whatever was typed,
     * which may be empty. The validator accepts any input by returning null.
     */
    public void showChangeRateDescriptionAlert() {
        LOG.info("");
        InputTextDialogFragment dialog = new InputTextDialogFragment(this,
                Application.getInstance().isDarkMode(),
                "",
                new InputTextDialogListener() {
                    @Override
                    public void onYesBtnClicked(String inputText) {
                        _mPresenter.onSaveRate(inputText);
                    }

                    @Override
                    public void onNoBtnClicked() {

                    }
                }, new InputTextDialogFragment.IValidator() {
            @Override
            public String checkData(String data) {
                return null;
            }
        });


        dialog.setAttentionText(getString(R.string.entry_change_rate_descriptions));
        dialog.setYesBtnText(getString(R.string.save_text));
        dialog.setNoBtnText(getString(R.string.cancel_text));
        dialog.setHintText(getString(R.string.comments_text));
        dialog.setPlaceholderText("\u0414\u043e\u0434\u0430\u0439\u0442\u0435 \u043a\u043e\u043c\u0435\u043d\u0442\u0430\u0440 \u0430\u0431\u043e \u0437\u0430\u043b\u0438\u0448\u0456\u0442\u044c \u0446\u0435 \u043f\u043e\u043b\u0435 \u043f\u0443\u0441\u0442\u0438\u043c");

        inputDescriptionsAlert = dialog.buildDialog();
        inputDescriptionsAlert.show();
    }

    @Override
    public void showChangeSummaryRateAlert() {
        LOG.info("");
        YesNoDialogFragment dialog = new YesNoDialogFragment(this,
                Application.getInstance().isDarkMode(),
                getString(R.string.is_not_may_change_rate_after_save_text),
                new YesNoDialogListener() {
                    @Override
                    public void onYesBtnClicked() {
                        // Unlike showChangeInformationAlert, confirmation here saves with a null
                        // description rather than an empty string.
                        _mPresenter.onSaveRate(null);
                    }

                    @Override
                    public void onNoBtnClicked() {
                        _mPresenter.onCancelChangeBtnClicked();
                    }
                });

        dialog.setAttentionText(getString(R.string.attention_text));
        // Non-cancelable, so the user must either confirm or reject.
        dialog.setIsCancelable(false);

        dialog.setYesBtnText(getString(R.string.confirm_text));
        dialog.setNoBtnText(getString(R.string.reject_text));

        saveChangesAlert = dialog.buildDialog();
        saveChangesAlert.show();
    }

    @Override
    public void showLoadingView(boolean isNeedShow) {
        // The loading view is looked up on each call and only its visibility is toggled.
        View view = findViewById(R.id.loadingView);
        if(isNeedShow){
            view.setVisibility(View.VISIBLE);
        }else{
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public void showInfoView(String msg) {
        LOG.info("");
        showToast(msg);
    }

    @Override
    public void showRatesIsEmptyView() {
        LOG.info("");
        // This has the same outcome as an empty list in showHighRatesParallel: a notice is shown
        // and the screen closes.
        showToast("\u0422\u0438\u043f \u043e\u0446i\u043d\u043e\u043a \u043d\u0435 \u0437\u043d\u0430\u0439\u0434\u0435\u043d\u043d\u043e");
        finish();
    }

    public void showParallelFragment(Fragment fragment){
        // Each call adds another fragment to the container rather than replacing one, so two calls
        // would stack two rate fragments.
        getSupportFragmentManager().beginTransaction().
                add(R.id.rateFragmentContainer,fragment)
                .commit();
    }

    @Override
    public void showConnectErrorView() {
        LOG.info("");
        // Both buttons dismiss this dialog through newAlertTypeDialog and clear that field before
        // forwarding. Yes retries the save with a null description, and No cancels the change.
        // Exceptions in either handler are printed and otherwise ignored.
        YesNoDialogFragment dialog = new YesNoDialogFragment(this,
                Application.getInstance().isDarkMode(),
                getString(R.string.bad_server_connection),
                new YesNoDialogListener() {
                    @Override
                    public void onYesBtnClicked() {
                        try {
                            newAlertTypeDialog.dismiss();
                            newAlertTypeDialog = null;
                            _mPresenter.onSaveRate(null);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onNoBtnClicked() {
                        try {
                            newAlertTypeDialog.dismiss();
                            newAlertTypeDialog = null;
                            _mPresenter.onCancelChangeBtnClicked();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });

        dialog.setYesBtnText(getString(R.string.try_again_text));
        dialog.setNoBtnText(getString(R.string.exit));

        // The field is assigned before show(), so it is already set when a button handler reads
        // it.
        newAlertTypeDialog = dialog.buildDialog();
        newAlertTypeDialog.show();
    }
}
