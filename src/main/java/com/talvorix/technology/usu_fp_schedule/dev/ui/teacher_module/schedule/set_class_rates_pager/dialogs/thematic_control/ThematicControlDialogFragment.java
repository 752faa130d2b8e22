/*
 * Dialog that lets a teacher pick a column and a top-level open theme and, after a yes/no
 * confirmation, sends a request to close that theme against that column. It is a passive view:
 * every click and spinner selection goes to a ThematicControlPresenter built in the constructor.
 * The presenter calls back through IThematicControlView to fill the spinners, toggle the loading
 * overlay and show toasts. The flow runs onCreateView, then onStart triggering loadData, then the
 * selections, the close button and the confirmation. On success closeView notifies the creation
 * listener and dismisses the dialog.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.set_class_rates_pager.dialogs.thematic_control;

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
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneLessonTheme;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.spiner_adapter.BaseSpinnerAdapter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.dialog_yes_no.YesNoDialogFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.dialog_yes_no.YesNoDialogListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.set_class_rates_pager.dialogs.base.BaseColumnCreationDialogFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.set_class_rates_pager.dialogs.thematic_control.presenter.AThematicControlPresenter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.set_class_rates_pager.dialogs.thematic_control.presenter.ThematicControlPresenter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.views.CustomSpinner;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;
import com.talvorix.technology.usu_fp_schedule.dev.utils.general_utils.DateTimeUtil;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ThematicControlDialogFragment extends BaseColumnCreationDialogFragment implements IThematicControlView {

    Logger LOG = LoggerFactory.getLogger(this.getClass());

    protected CustomSpinner columnSelector;

    protected CustomSpinner themColumnSelector;
    protected Button closeBtn;
    protected AlertDialog newAlertTypeDialog;


    /**
     * Created only by the two-argument constructor; the no-argument constructor leaves it null.
     */
    protected AThematicControlPresenter<IThematicControlView> mPresenter;

    public ThematicControlDialogFragment() {
    }

    /**
     * Attaches the presenter to this view and hands it the column list before the dialog is shown,
     * so loadData in onStart has columns to offer without a network call.
     */
    public ThematicControlDialogFragment(List<OneColumn> columns, ICreationColumnListener listener) {
        super(listener);

        mPresenter = new ThematicControlPresenter();
        mPresenter.onAttach(this);
        mPresenter.setColumns(columns);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LOG.info("");
        int style = StyleUtil.getStyle();
        Context contextThemeWrapper = new ContextThemeWrapper(inflater.getContext(), style);
        View rootView = LayoutInflater.from(contextThemeWrapper)
                .inflate(R.layout.fragment_dialog_thematic_control_new, null, false);


        // Removes the title bar from the dialog window; window features have to be requested
        // before the window's content is set, which is why this happens while the view is still
        // being created.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        columnSelector = rootView.findViewById(R.id.columnSelector);
        themColumnSelector = rootView.findViewById(R.id.mainThemSelector);

        closeBtn = rootView.findViewById(R.id.closeBtn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onCloseBtnClicked();
            }
        });


        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Loading runs on every start, so the spinners are rebuilt and themes fetched again
        // whenever the dialog starts again.
        mPresenter.loadData();
    }

    @Override
    public void onDestroy() {
        // Guarded because a dialog built with the no-argument constructor has no presenter.
        if (mPresenter != null)
            mPresenter.onDetach();
        super.onDestroy();
    }

    @Override
    public void showProcessView(boolean isShow) {
        // requireView throws if the view hierarchy does not exist yet, so this must only be called
        // after onCreateView; loadData runs from onStart, which meets that.
        View loadingContainer = requireView().findViewById(R.id.loadingContainer);

        if (isShow)
            loadingContainer.setVisibility(View.VISIBLE);
        else
            loadingContainer.setVisibility(View.GONE);
    }

    @Override
    public void initColumnSelector(List<OneColumn> columns) {
        LOG.info("");
        BaseSpinnerAdapter<OneColumn> adapter = new BaseSpinnerAdapter<>(
                requireContext(),
                R.layout.spinner_item_text_new,
                columns,
                new BaseSpinnerAdapter.IViewItemGenerator<OneColumn>() {
                    @Override
                    public View bindItemData(OneColumn oneElement, View row) {
                        // A column titled "-" is the empty choice and shows as "-" alone; any
                        // other column shows its date as day.month before the title, e.g. a column
                        // dated 5 March titled Quiz renders as "05.03 - Quiz".
                        String text = !oneElement.getTitle().equals("-") ?
                                String.format("%s - %s", DateTimeUtil.formatDateWithLocale(oneElement.getDate().toDate(), "dd.MM"), oneElement.getTitle())
                                : "-";
                        TextView tv = row.findViewById(R.id.text1);
                        tv.setText(text);

                        return row;
                    }
                });
        adapter.setDropDownViewResource(R.layout.spinner_drop_down_item_text);

        adapter.setViewTheme(StyleUtil.getStyle());

        columnSelector.setAdapter(adapter);
        columnSelector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                // The presenter resolves the position against its own column list, so the adapter
                // must be built from that same list in the same order.
                mPresenter.onColumnSelected(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }


        });
    }

    @Override
    public void initThemColumnSelector(List<OneLessonTheme> mainThemes) {
        LOG.info("");
        BaseSpinnerAdapter<OneLessonTheme> adapter = new BaseSpinnerAdapter<>(
                requireContext(),
                R.layout.spinner_item_text_new,
                mainThemes,
                new BaseSpinnerAdapter.IViewItemGenerator<OneLessonTheme>() {
                    @Override
                    public View bindItemData(OneLessonTheme oneElement, View row) {

                        TextView tv = row.findViewById(R.id.text1);
                        tv.setText(oneElement.getTitle());

                        return row;
                    }
                });
        adapter.setDropDownViewResource(R.layout.spinner_drop_down_item_text);

        adapter.setViewTheme(StyleUtil.getStyle());

        themColumnSelector.setAdapter(adapter);
        themColumnSelector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                // Position 0 is the presenter's "-" placeholder, which validation later rejects.
                mPresenter.onThemSelected(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }


        });
    }

    @Override
    public void showConfirmationAlert(String selectedThemTitle) {
        LOG.info("");
        // The format string from resources receives the selected theme title.
        final String descriptionContent = String.format(getString(R.string.thematic_column_creation_description), selectedThemTitle);

        YesNoDialogFragment dialogFragment = new YesNoDialogFragment(
                requireContext(),
                Application.getInstance().isDarkMode(),
                descriptionContent,
                new YesNoDialogListener() {
                    @Override
                    public void onYesBtnClicked() {
                        // Only the yes branch sends the close request; both branches dismiss the
                        // alert and drop the reference so a later confirmation builds a fresh one.
                        mPresenter.closeThem();
                        newAlertTypeDialog.dismiss();
                        newAlertTypeDialog = null;
                    }

                    @Override
                    public void onNoBtnClicked() {
                        newAlertTypeDialog.dismiss();
                        newAlertTypeDialog = null;
                    }
                });

        dialogFragment.setAttentionText(getString(R.string.attention_text));
        // YesNoDialogFragment is used only to build a plain AlertDialog, kept in
        // newAlertTypeDialog so the button callbacks can dismiss it.
        newAlertTypeDialog = dialogFragment.buildDialog();
        newAlertTypeDialog.show();
    }

    @Override
    public void showColumnSelectionError() {
        LOG.info("");
        showToast(getString(R.string.select_column_place));
    }

    @Override
    public void showThemeSelectionError() {
        LOG.info("");
        showToast(getString(R.string.select_them_text));
    }

    @Override
    public void showColumnCreationSuccess() {
        showToast(getString(R.string.column_creation_success_text));

    }

    @Override
    public void showColumnCreationError() {
        showToast(getString(R.string.column_creation_error_text));
    }

    public void showToast(String message) {
        // Long toasts on the fragment's current context carry every validation and result message.
        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void closeView() {
        // Reached from the presenter after a successful close; the listener inherited from the
        // base dialog is notified first, then the dialog is dismissed.
        listener.onColumnWasCreated();
        dismiss();
    }
}
