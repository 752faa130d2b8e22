/*
 * Shows a dialog in which a teacher picks a dated column, a column type, a main theme and a lesson
 * theme, then asks for a new current-control column. The two-argument constructor builds a
 * CurrentControlPresenter, attaches this view to it and hands it the columns. onCreateView
 * inflates the themed layout and wires the create button, and onStart calls loadData. The
 * presenter's callbacks then come back through the init*Selector methods to fill the four
 * spinners. Each spinner reports its selected position to the presenter, which keeps all selection
 * state; the show* methods report outcomes as toasts and closeView notifies the listener and
 * dismisses.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.set_class_rates_pager.dialogs.current_control;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneColumn;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneLessonTheme;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneLessonType;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.spiner_adapter.BaseSpinnerAdapter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.set_class_rates_pager.dialogs.base.BaseColumnCreationDialogFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.set_class_rates_pager.dialogs.current_control.presenter.ACurrentControlPresenter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.set_class_rates_pager.dialogs.current_control.presenter.CurrentControlPresenter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.views.CustomSpinner;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;
import com.talvorix.technology.usu_fp_schedule.dev.utils.general_utils.DateTimeUtil;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CurrentControlDialogFragment extends BaseColumnCreationDialogFragment implements ICurrentControlView {

    Logger LOG = LoggerFactory.getLogger(getClass());

    /**
     * Spinner of dated columns; its positions index the same list the presenter keeps, since both
     * come from the constructor argument.
     */
    protected CustomSpinner columnSelector;

    protected CustomSpinner typeColumnSelector;

    /**
     * Choosing here makes the presenter rebuild lessonThemSelector with the children of the chosen
     * main theme.
     */
    protected CustomSpinner mainThemSelector;

    protected CustomSpinner lessonThemSelector;

    protected Button createBtn;

    /**
     * Created only by the two-argument constructor, so it stays null when the no-argument
     * constructor is used.
     */
    protected ACurrentControlPresenter<ICurrentControlView> mPresenter;

    public CurrentControlDialogFragment(){
    }

    /**
     * Attaches the view before setColumns so later presenter callbacks have a view to call; the
     * columns are only stored here and reach the spinner in onStart.
     */
    public CurrentControlDialogFragment(List<OneColumn> columns, ICreationColumnListener listener){
        super(listener);
        mPresenter = new CurrentControlPresenter();
        mPresenter.onAttach(this);
        mPresenter.setColumns(columns);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LOG.info("");
        int style = StyleUtil.getStyle();
        // Wraps the context in the app style from StyleUtil so the inflated views use that theme,
        // not the host's.
        LayoutInflater i = LayoutInflater.from(new ContextThemeWrapper(inflater.getContext(), style));
        View view = i.inflate(R.layout.fragment_dialog_current_control_new, null, false);
        // Drops the dialog title bar; a window feature must be requested before content is set on
        // the window, which is why it happens during view creation.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        columnSelector = (CustomSpinner) view.findViewById(R.id.columnSelector);
        typeColumnSelector = (CustomSpinner) view.findViewById(R.id.typeColumnSelector);
        mainThemSelector = (CustomSpinner) view.findViewById(R.id.mainThemSelector);
        lessonThemSelector = (CustomSpinner) view.findViewById(R.id.lessonThemSelector);

        createBtn = (Button) view.findViewById(R.id.createBtn);
        createBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Validation and the creation request both live in the presenter; the button only
                // signals the click.
                mPresenter.onCreateBtnClicked();
            }
        });

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so a dialog that comes back to the foreground reloads its data and
        // rebuilds all spinners.
        mPresenter.loadData();
    }

    @Override
    public void onDestroy() {
        // Guarded because mPresenter is null if the no-argument constructor was used.
        if(mPresenter != null)
            mPresenter.onDetach();
        super.onDestroy();
    }

    @Override
    public void initColumnSelector(List<OneColumn> columnList) {
        LOG.info("");
        BaseSpinnerAdapter<OneColumn> adapter = new BaseSpinnerAdapter<>(requireContext(), R.layout.spinner_item_text_new, columnList
                , new BaseSpinnerAdapter.IViewItemGenerator<OneColumn>() {
            @Override
            public View bindItemData(OneColumn item, View view) {
                TextView text1 = view.findViewById(R.id.text1);

                // "-" marks the placeholder item
                String title;
                if(!item.getTitle().equals("-")) {
                    // A real column shows its date as day.month followed by its title, so a column
                    // titled "Test" reads like "dd.MM - Test".
                    title = DateTimeUtil.formatDateWithLocale(item.getDate().toDate(), "dd.MM");
                    title = String.format("%s - %s", title, item.getTitle());
                } else
                    title = "-";

                text1.setText(title);
                return view;
            }
        });
        adapter.setDropDownViewResource(R.layout.spinner_drop_down_item_text);
        int style = StyleUtil.getStyle();
        adapter.setViewTheme(style);

        columnSelector.setAdapter(adapter);
        // A Spinner reports its initial selection once laid out, so the presenter receives
        // position 0 without the user touching it.
        columnSelector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mPresenter.onColumnSelected(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });
    }

    @Override
    public void initTypeColumnSelector(List<OneLessonType> lessonTypes) {
        LOG.info("");
        // The list arrives from the presenter with a "-" placeholder at index 0, followed by the
        // allowed lesson types.
        BaseSpinnerAdapter<OneLessonType> adapter = new BaseSpinnerAdapter<>(requireContext(), R.layout.spinner_item_text_new, lessonTypes
                , new BaseSpinnerAdapter.IViewItemGenerator<OneLessonType>() {
            @Override
            public View bindItemData(OneLessonType item, View view) {
                TextView text1 = view.findViewById(R.id.text1);
                text1.setText(item.getTitle());
                return view;
            }
        });
        adapter.setDropDownViewResource(R.layout.spinner_drop_down_item_text);
        int style = StyleUtil.getStyle();
        adapter.setViewTheme(style);

        typeColumnSelector.setAdapter(adapter);
        typeColumnSelector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mPresenter.onColumnTypeSelected(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public void initMainThemSelector(List<OneLessonTheme> themes) {
        LOG.info("");
        BaseSpinnerAdapter<OneLessonTheme> adapter = new BaseSpinnerAdapter<>(requireContext(), R.layout.spinner_item_text_new, themes
                , new BaseSpinnerAdapter.IViewItemGenerator<OneLessonTheme>() {
            @Override
            public View bindItemData(OneLessonTheme item, View view) {
                TextView text1 = view.findViewById(R.id.text1);
                text1.setText(item.getTitle());
                return view;
            }
        });
        adapter.setDropDownViewResource(R.layout.spinner_drop_down_item_text);
        int style = StyleUtil.getStyle();
        adapter.setViewTheme(style);

        mainThemSelector.setAdapter(adapter);
        mainThemSelector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each new main theme replaces the lesson-theme spinner's adapter through the
                // presenter.
                mPresenter.onMainThemSelected(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });
    }

    @Override
    public void initLessonThemSelector(List<OneLessonTheme> themes) {
        LOG.info("");
        BaseSpinnerAdapter<OneLessonTheme> adapter = new BaseSpinnerAdapter<>(requireContext(), R.layout.spinner_item_text_new, themes
                , new BaseSpinnerAdapter.IViewItemGenerator<OneLessonTheme>() {
            @Override
            public View bindItemData(OneLessonTheme item, View view) {
                TextView text1 = view.findViewById(R.id.text1);

                String title;
                // Non-placeholder themes show their number and title, e.g. number 3 titled
                // "Fractions" reads "3 - Fractions"; the placeholder shows just "-".
                if(!item.getTitle().equals("-")) {
                    title = String.format("%d - %s", item.getNumber(), item.getTitle());
                } else
                    title = "-";

                text1.setText(title);
                return view;
            }
        });
        adapter.setDropDownViewResource(R.layout.spinner_drop_down_item_text);
        int style = StyleUtil.getStyle();
        adapter.setViewTheme(style);

        lessonThemSelector.setAdapter(adapter);
        lessonThemSelector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mPresenter.onLessonThemSelected(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });
    }

    @Override
    public void showColumnSelectionError() {
        LOG.info("");
        // Each selection error is a long toast; the dialog stays open so the user can correct the
        // choice.
        showToast(getString(R.string.select_column_creation_date_text));
    }

    @Override
    public void showColumnTypeSelectionError() {
        LOG.info("");
        showToast(getString(R.string.select_column_type_text));
    }

    @Override
    public void showThemeSelectionError() {
        LOG.info("");
        showToast(getString(R.string.select_column_them_text));
    }

    @Override
    public void showLessonThemeSelectionError() {
        LOG.info("");
        showToast(getString(R.string.select_lesson_them_text));
    }

    @Override
    public void showColumnCreationSuccess() {
        showToast(getString(R.string.column_creation_success_text));
    }

    @Override
    public void showColumnCreationError() {
        showToast(getString(R.string.column_creation_error_text));
    }

    public void showToast(String text){
        Toast.makeText(getContext(), text, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showProcessView(boolean isShow) {
        // requireView throws if the view has not been created yet, so this must only be called
        // after onCreateView.
        View container = requireView().findViewById(R.id.loadingContainer);
        if(isShow)
            container.setVisibility(View.VISIBLE);
        else
            container.setVisibility(View.GONE);
    }

    @Override
    public void closeView() {
        // Tells the listener given to the constructor that a column now exists before the dialog
        // is dismissed.
        listener.onColumnWasCreated();
        dismiss();
    }

}
