/*
 * Dialog where the user picks a column and closes a period: first semester, second semester, year
 * or DPA. The constructor creates a ClosePeriodPresenter, attaches this view to it and hands it
 * the columns. Each onStart asks the presenter to fill the spinner. A period button goes to the
 * presenter, which checks that a column is selected and then asks this view to show a yes/no
 * confirmation. Confirming makes the presenter send the close request. The presenter then reports
 * the result through the toast methods, and on success closeView notifies the listener and
 * dismisses the dialog.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.set_class_rates_pager.dialogs.close_period;

import android.content.Context;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneColumn;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.spiner_adapter.BaseSpinnerAdapter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.dialog_yes_no.YesNoDialogFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.dialog_yes_no.YesNoDialogListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.set_class_rates_pager.dialogs.base.BaseColumnCreationDialogFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.set_class_rates_pager.dialogs.close_period.enums.ClosePeriodType;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.set_class_rates_pager.dialogs.close_period.presenter.AClosePeriodPresenter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.set_class_rates_pager.dialogs.close_period.presenter.ClosePeriodPresenter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.views.CustomSpinner;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;
import com.talvorix.technology.usu_fp_schedule.dev.utils.general_utils.DateTimeUtil;

import java.util.HashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClosePeriodDialogFragment extends BaseColumnCreationDialogFragment implements IClosePeriodView {
    Logger LOG = LoggerFactory.getLogger(this.getClass());
    protected AClosePeriodPresenter<IClosePeriodView> mPresenter;
    protected CustomSpinner columnSelector;
    /**
     * Maps each period type to the string resource named in the confirmation text. Both semester
     * types share one string, so SEMESTER_FIRST_TYPE and SEMESTER_SECOND_TYPE produce the same
     * message. Each of the four enum values has an entry, so the lookup in showConfirmationAlert
     * never gets null.
     */
    protected HashMap<ClosePeriodType, Integer> closePeriodMap = new HashMap<ClosePeriodType, Integer>() {{
        put(ClosePeriodType.SEMESTER_FIRST_TYPE, R.string.semester_period_text_little);
        put(ClosePeriodType.SEMESTER_SECOND_TYPE, R.string.semester_period_text_little);
        put(ClosePeriodType.YEAR_TYPE, R.string.year_periods_text_little);
        put(ClosePeriodType.DPA_TYPE, R.string.dpa_text);
    }};
    protected Button firstSemestrBtn, secondSemestrBtn, yearBtn, dpaBtn;

    protected AlertDialog newAlertTypeDialog;

    public ClosePeriodDialogFragment() {
    }

    /**
     * The presenter exists only when this constructor is used. With the no-argument constructor
     * mPresenter stays null, which is why onDestroy checks it before detaching.
     */
    public ClosePeriodDialogFragment(List<OneColumn> mColumns,
                                     BaseColumnCreationDialogFragment.ICreationColumnListener listener) {
        super(listener);
        mPresenter = new ClosePeriodPresenter();
        mPresenter.onAttach(this);
        mPresenter.setColumns(mColumns);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LOG.info("");
        int style = StyleUtil.getStyle();
        Context contextThemeWrapper = new ContextThemeWrapper(requireContext(), style);
        View v = LayoutInflater.from(contextThemeWrapper).inflate(R.layout.fragment_dialog_close_period_new, null, false);
        // Turns off the dialog's title bar. A window feature has to be requested before content is
        // set, and the returned view becomes the dialog's content only after onCreateView returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        columnSelector = v.findViewById(R.id.selector);
        firstSemestrBtn = v.findViewById(R.id.firstSemestrBtn);
        // Each button only names a period type to the presenter. Selection checks and confirmation
        // happen there, not in the view.
        firstSemestrBtn.setOnClickListener(view -> mPresenter.onFirstSemesterBtnClick());
        secondSemestrBtn = v.findViewById(R.id.secondSemestrBtn);
        secondSemestrBtn.setOnClickListener(view -> mPresenter.onSecondSemesterBtnClick());
        yearBtn = v.findViewById(R.id.yearBtn);
        yearBtn.setOnClickListener(view -> mPresenter.onYearBtnClick());
        dpaBtn = v.findViewById(R.id.createBtn);
        dpaBtn.setOnClickListener(view -> mPresenter.onDpaBtnClick());

        return v;
    }

    @Override
    public void onStart() {
        LOG.info("");
        super.onStart();
        // onCreateView has already set columnSelector by now. The presenter's loadData passes back
        // the stored list at once, so the spinner adapter is rebuilt every time the dialog starts.
        mPresenter.loadData();
    }


    @Override
    public void onDestroy() {
        LOG.info("");
        if (mPresenter != null)
            mPresenter.onDetach();
        super.onDestroy();
    }

    @Override
    public void initColumnSelector(List<OneColumn> items) {
        LOG.info("");
        // The list given here is the presenter's own column list, so a spinner position indexes
        // the same entries the presenter reads in onColumnSelected.
        BaseSpinnerAdapter<OneColumn> ca = new BaseSpinnerAdapter<>(
                requireContext(),
                R.layout.spinner_item_text_with_error_new,
                items,
                new BaseSpinnerAdapter.IViewItemGenerator<OneColumn>() {
                    @Override
                    public View bindItemData(OneColumn _object, View rootView) {
                        // A title of exactly "-" is shown bare, with no date. Any other column is
                        // shown as "dd.MM - title". For example, a column dated 5 March titled
                        // "Test" shows as "05.03 - Test".
                        String name = "-";
                        if (!_object.getTitle().equals("-")) {
                            name = String.format("%s - %s",
                                    DateTimeUtil.formatDateWithLocale(_object.getDate().toDate(), "dd.MM"),
                                    _object.getTitle());
                        }
                        ((TextView) rootView.findViewById(R.id.text1)).setText(name);
                        return rootView;
                    }
                });
        ca.setDropDownViewResource(R.layout.spinner_drop_down_item_text);
        ca.setViewTheme(StyleUtil.getStyle());
        columnSelector.setAdapter(ca);
        columnSelector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                // Reports only the position. The presenter turns it into the selected OneColumn,
                // which later gates the period buttons.
                mPresenter.onColumnSelected(pos);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    @Override
    public void showConfirmationAlert(ClosePeriodType _type) {
        LOG.info("");
        // The period name is put into the description string. For YEAR_TYPE it is the text of
        // year_periods_text_little.
        String mess = String.format(getString(R.string.period_column_creation_description),
                getString(closePeriodMap.get(_type)));

        YesNoDialogFragment builder = new
                YesNoDialogFragment(
                requireContext(),
                Application.getInstance().isDarkMode(),
                mess,
                new YesNoDialogListener() {
                    @Override
                    public void onYesBtnClicked() {
                        // The close request goes out before the alert closes. Clearing the field
                        // lets a later call build a fresh alert.
                        mPresenter.closePeriod(_type);
                        newAlertTypeDialog.dismiss();
                        newAlertTypeDialog = null;
                    }

                    @Override
                    public void onNoBtnClicked() {
                        newAlertTypeDialog.dismiss();
                        newAlertTypeDialog = null;
                    }
                });
        builder.setAttentionText(getString(R.string.attention_text));
        // The field is assigned before show(), so it is already set when either button handler
        // runs and dismisses it.
        newAlertTypeDialog = builder.buildDialog();
        newAlertTypeDialog.show();
    }


    /**
     * Called by the presenter when no usable column is selected. The dialog stays open.
     */
    public void showColumnSelectionError() {
        showToast(getString(R.string.set_close_period_type_text));
    }

    public void showColumnCreationSuccess() {
        showToast(getString(R.string.column_creation_success_text));
    }

    public void showColumnCreationError() {
        showToast(getString(R.string.column_creation_error_text));
    }

    public void showToast(String _text) {
        Toast.makeText(getContext(), _text, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showProcessView(boolean _show) {
        // Looks the container up on each call, so the fragment's view must already exist. The
        // presenter calls this from onLoadingStart and onLoadingStop.
        View loadingContainer = requireView().findViewById(R.id.loadingContainer);
        if (_show)
            loadingContainer.setVisibility(View.VISIBLE);
        else
            loadingContainer.setVisibility(View.GONE);
    }

    @Override
    public void closeView() {
        // Called by the presenter only after a success callback. The listener is told before the
        // dialog is dismissed.
        listener.onColumnWasCreated();
        this.dismiss();
    }
}
