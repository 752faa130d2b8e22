/*
 * Fragment that lists rate PDF files and acts as the view in an MVP pair with
 * PdfRatesListPresenter. It creates and attaches the presenter in onCreate, wires the toolbar
 * buttons to it in initViews, and asks it to load data on every onStart; results come back through
 * the IPdfRatesListView methods below. User choices go back to the presenter: a validated start
 * and end date through onPeriodSelected, a confirmed delete through onConfirmFileDelete, and row
 * actions through the adapter, which is given the presenter directly. Two dialog fields keep the
 * open date dialog and the latest yes/no dialog, so that button handlers can dismiss them.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.statistics.pdf_rates_list;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.DateClass;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.SubjectRatesFile;
import com.talvorix.technology.usu_fp_schedule.dev.ui.additional.pdf_reader.PdfReaderActivity;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.dialog_yes_no.YesNoDialogFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.dialog_yes_no.YesNoDialogListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.statistics.pdf_rates_list.adapter.SwipedPdfRatesAdapter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.statistics.pdf_rates_list.presenter.APdfRatesListPresenter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.statistics.pdf_rates_list.presenter.PdfRatesListPresenter;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;
import com.talvorix.technology.usu_fp_schedule.dev.utils.general_utils.DateTimeUtil;

import java.util.Calendar;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PdfRatesListFragment extends Fragment implements IPdfRatesListView {
    /**
     * Date-range dialog built in showDatePickerView; the Create button cancels it and clears this
     * field once a valid period has been passed on.
     */
    protected AlertDialog mAlertDialog;
    /**
     * Created in onCreate, so it exists before any view is inflated or any click listener can
     * fire.
     */
    protected APdfRatesListPresenter<IPdfRatesListView> mPresenter;
    /**
     * Toggled opposite each other in initRecycler: emptyText only for an empty list, infoText only
     * for a non-empty one.
     */
    protected View emptyText, infoText;
    protected RecyclerView mRecycler;
    /**
     * Built lazily in initRecycler around the presenter, so actions on a row reach the presenter
     * without going through this fragment.
     */
    protected SwipedPdfRatesAdapter mAdapter;

    /**
     * Holds the most recently built yes/no dialog, either the delete confirmation or the
     * connection error; the delete handlers dismiss whatever it holds when they are clicked.
     */
    protected androidx.appcompat.app.AlertDialog newAlertTypeDialog;

    /**
     * Named after the runtime class, so subclasses log under their own name.
     */
    Logger LOG = LoggerFactory.getLogger(getClass());

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is attached before onCreateView, so it holds this view for the whole
        // fragment lifetime and not only while views exist.
        mPresenter = new PdfRatesListPresenter();
        mPresenter.onAttach(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LOG.info("");

        int style = StyleUtil.getStyle();
        // The inflater is wrapped with the StyleUtil style so the layout uses the app's chosen
        // theme; with a null parent and attach false, the root is not bound to any container's
        // layout params.
        View mView = LayoutInflater.from(new ContextThemeWrapper(inflater.getContext(), style))
                .inflate(R.layout.fragment_pdf_rates_list, null, false);
        initViews(mView);
        return mView;
    }

    protected void initViews(View mView) {
        LOG.info("");
        mRecycler = mView.findViewById(R.id.mRecycler);
        emptyText = mView.findViewById(R.id.emptyText);
        infoText = mView.findViewById(R.id.infoText);

        TextView toolbarTitle = mView.findViewById(R.id.fragmentTitle);
        toolbarTitle.setText(R.string.statistics_pdfs_text);

        // Back only notifies the presenter; the fragment itself leaves only through closeView.
        mView.findViewById(R.id.topbar_back)
                .setOnClickListener(view -> mPresenter.onBackPressed());

        mView.findViewById(R.id.add_new_pdf_rates)
                .setOnClickListener(view -> mPresenter.onAddBtnClicked());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, including a return from the PDF reader, so the data is requested
        // again each time the screen becomes visible.
        mPresenter.loadData();
        Application.getInstance().setTabBarVisibility(false);
    }

    @Override
    public void closeView() {
        // The back navigation is requested first, and the presenter's user-data update runs after
        // it.
        requireActivity().onBackPressed();
        mPresenter.updateUserContainerData();
    }

    /**
     * The returned listener writes the picked date into dateClass and shows it in textView as
     * dd.MM.yyyy. DatePicker months are 0-based and are stored unchanged, so March is stored as 2;
     * showDatePickerView passes them back to Calendar.set, which uses the same convention.
     */
    protected DatePickerDialog.OnDateSetListener createListener(final TextView textView, final DateClass dateClass) {
        return new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                dateClass.setDay(dayOfMonth);
                dateClass.setMonth(monthOfYear);
                dateClass.setYear(year);
                textView.setText(DateTimeUtil.formatDateWithLocale(dateClass.toDate(), "dd.MM.yyyy"));
            }
        };
    }

    public void showToast(String text) {
        Toast.makeText(getContext(), text, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showDeleteAlert() {
        LOG.info("");
        // On Yes, the delete is requested from the presenter before the dialog closes. Both
        // buttons read newAlertTypeDialog at click time, not the dialog that existed when the
        // listener was made.
        YesNoDialogFragment yesNoDialogFragment =
                new YesNoDialogFragment(requireContext(), Application.getInstance().isDarkMode(),
                        getString(R.string.do_you_want_delete_period_rates_file), new YesNoDialogListener() {
                    @Override
                    public void onYesBtnClicked() {
                        mPresenter.onConfirmFileDelete();

                        newAlertTypeDialog.dismiss();
                        newAlertTypeDialog = null;
                    }

                    @Override
                    public void onNoBtnClicked() {
                        newAlertTypeDialog.dismiss();
                        newAlertTypeDialog = null;
                    }
                });
        yesNoDialogFragment.setAttentionText(getString(R.string.attention_text));
        // Assigned before show so that the button handlers can find the dialog in the field.
        newAlertTypeDialog = yesNoDialogFragment.buildDialog();
        newAlertTypeDialog.show();
    }

    @Override
    public void initRecycler(List<SubjectRatesFile> items) {
        LOG.info("");
        // Layout manager and adapter are set up once per view; later calls only swap the items.
        if(mAdapter == null || mRecycler.getAdapter() == null) {
            LinearLayoutManager llm = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
            mRecycler.setLayoutManager(llm);
            mAdapter = new SwipedPdfRatesAdapter(mPresenter);
            mRecycler.setAdapter(mAdapter);
        }

        emptyText.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        infoText.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
        mAdapter.setItems(items);
        // Redraws the whole list, since the new list may differ from the old one in any way.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void openSelectedFile(SubjectRatesFile item) {
        LOG.info("");
        Intent intent = new Intent(requireContext(), PdfReaderActivity.class);
        // The reader activity gets the file's title and URL under these two keys.
        intent.putExtra("PDF_TITLE", item.getTitle());
        intent.putExtra("PDF_URL", item.getUrl());
        // Clears the new flag on the item object only; the list is not redrawn here.
        item.setNew(false);
        requireActivity().startActivity(intent);
    }

    @Override
    public void showDatePickerView() {
        LOG.info("");
        // A new pair is made for each dialog, and the checks below treat a year of 0 as a date not
        // yet picked.
        DateClass dateClassStart = new DateClass();
        DateClass dateClassEnd = new DateClass();

        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());

        int style = StyleUtil.getStyle();
        View view = LayoutInflater.from(new android.view.ContextThemeWrapper(requireContext(), style))
                .inflate(R.layout.popup_input_dates_new, null, false);

        ViewGroup containerStart = view.findViewById(R.id.container_start_date);
        View btnStart = view.findViewById(R.id.calendarButton);

        ViewGroup containerEnd = view.findViewById(R.id.container_end_date);
        View btnEnd = view.findViewById(R.id.calendarButton2);

        final TextView text_start_date = view.findViewById(R.id.text_start_date);
        final TextView text_end_date = view.findViewById(R.id.text_end_date);

        // Both pickers open on today's date, whatever has been picked before.
        final Calendar todayCalendar = Calendar.getInstance();
        btnStart.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                DatePickerDialog dialog = new DatePickerDialog(requireActivity(), StyleUtil.getDataPickerStyle(), createListener(text_start_date, dateClassStart), todayCalendar.get(Calendar.YEAR), todayCalendar.get(Calendar.MONTH),
                        todayCalendar.get(Calendar.DAY_OF_MONTH));

                // Once an end date exists, the start picker is limited to the month ending on it.
                // For example, an end of month index 5, day 20 allows start dates from month index
                // 4, day 20 up to that end.
                if (dateClassEnd.getYear() != 0) {
                    Calendar maxCalendar = Calendar.getInstance();
                    maxCalendar.set(dateClassEnd.getYear(), dateClassEnd.getMonth(), dateClassEnd.getDay());
                    dialog.getDatePicker().setMaxDate(maxCalendar.getTimeInMillis());


                    maxCalendar.add(Calendar.MONTH, -1);
                    dialog.getDatePicker().setMinDate(maxCalendar.getTimeInMillis());
                }
                dialog.show();
                // The window exists only after show, so its size is set afterwards.
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });
        btnEnd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                DatePickerDialog dialog = new DatePickerDialog(requireActivity(), StyleUtil.getDataPickerStyle(), createListener(text_end_date, dateClassEnd), todayCalendar.get(Calendar.YEAR), todayCalendar.get(Calendar.MONTH),
                        todayCalendar.get(Calendar.DAY_OF_MONTH));

                // Once a start date exists, the end picker is limited to at most one month after
                // it. The minimum is placed one second before the start instant.
                if (dateClassStart.getYear() != 0) {
                    Calendar minCalendar = Calendar.getInstance();
                    minCalendar.set(dateClassStart.getYear(), dateClassStart.getMonth(), dateClassStart.getDay());
                    dialog.getDatePicker().setMinDate(minCalendar.getTimeInMillis() - 1000);

                    minCalendar.add(Calendar.MONTH, 1);
                    dialog.getDatePicker().setMaxDate(minCalendar.getTimeInMillis());
                }

                dialog.show();
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });

        Button doneSelectedBtn = view.findViewById(R.id.doneSelectedBtn);
        doneSelectedBtn.setText(R.string.create_text);
        doneSelectedBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The checks run in order: start missing, end missing, start later than end. Only
                // a period that passes all three reaches the presenter. Equal dates pass, because
                // only a compareTo result above 0 is rejected.
                if (dateClassStart.getYear() == 0) {
                    showToast(getString(R.string.select_start_date_text));
                } else if (dateClassEnd.getYear() == 0) {
                    showToast(getString(R.string.select_end_date_text));
                } else if (dateClassStart.compareTo(dateClassEnd) > 0) {
                    showToast(getString(R.string.start_date_must_be_early_of_end_date_text));
                } else {
                    mPresenter.onPeriodSelected(dateClassStart, dateClassEnd);
                    // The dialog is closed and the field cleared, so the next call builds a fresh
                    // dialog with new dates.
                    mAlertDialog.cancel();
                    mAlertDialog = null;
                }
            }
        });

        builder.setView(view);
        // The field is set before show so that the Create handler can cancel this dialog.
        mAlertDialog = builder.create();
        mAlertDialog.show();
    }

    @Override
    public void showSuccessPeriodRateFileCreationView() {
        LOG.info("");
        showToast(getString(R.string.period_rate_file_was_created));
    }

    @Override
    public void showFailPeriodRateFileCreationView() {
        LOG.info("");
        showToast(getString(R.string.period_rate_file_wasnt_create));
    }

    @Override
    public void showFailPeriodRateFileDeleteView() {
        LOG.info("");
        showToast(getString(R.string.period_rate_file_wasnt_delete));
    }

    @Override
    public void showProcessView(boolean status) {
        LOG.info("");
        // Looked up on each call; does nothing before onCreateView or after onDestroyView.
        if (getView() == null) {
            return;
        }
        View loadingContainer = requireView().findViewById(R.id.loadingContainer);
        // true shows the loading overlay and false hides it completely with GONE.
        if(status)
            loadingContainer.setVisibility(View.VISIBLE);
        else
            loadingContainer.setVisibility(View.GONE);
    }

    @Override
    public void showConnectErrorView() {
        LOG.info("");
        // A one-element array lets the listener, which is created before the dialog exists, reach
        // the dialog assigned below, because captured locals must be effectively final.
        final androidx.appcompat.app.AlertDialog[] shownDialog = new androidx.appcompat.app.AlertDialog[1];
        YesNoDialogFragment yesNoDialogFragment =
                new YesNoDialogFragment(requireContext(), Application.getInstance().isDarkMode(),
                        getString(R.string.bad_server_connection), new YesNoDialogListener() {
                    @Override
                    public void onYesBtnClicked() {
                        // Dismisses the dialog this listener belongs to; the field holds only the
                        // latest one.
                        shownDialog[0].dismiss();
                        if (newAlertTypeDialog == shownDialog[0]) newAlertTypeDialog = null;
                    }

                    @Override
                    public void onNoBtnClicked() { }
                });
        // The No text is set to null and Yes is relabelled OK; the No handler does nothing.
        yesNoDialogFragment.setNoBtnText(null);
        yesNoDialogFragment.setYesBtnText(getString(R.string.button_ok));
        newAlertTypeDialog = yesNoDialogFragment.buildDialog();
        // The array slot is filled before show, so a tap on OK always finds this dialog.
        shownDialog[0] = newAlertTypeDialog;
        newAlertTypeDialog.show();
    }
}
