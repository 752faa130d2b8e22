/*
 * Runs the parent statistics screen. It shows a list of average rates, month and year missing
 * counts with ring charts, the child's avatar and buttons for the rate sheets. onCreate creates a
 * StatisticsPresenter and attaches this fragment to it. Every click and swipe-to-refresh is
 * forwarded to the presenter, which calls back through IStatisticView to update views or navigate.
 * The first onStart registers an UpdateRatesInfoReceiver that wraps the presenter, and onDestroy
 * unregisters it. openLessonRateStatistic sends that receiver's action two seconds after opening a
 * lesson screen, so the presenter hears about it.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.statistics.statistics_list_fragment_new;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.abdularis.civ.AvatarImageView;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.models.RateAvgApiModel;
import com.talvorix.technology.usu_fp_schedule.dev.services.ChildrenRatesLoadingIntentService;
import com.talvorix.technology.usu_fp_schedule.dev.ui.additional.pdf_reader.PdfReaderActivity;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.dialog_yes_no.YesNoDialogFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.dialog_yes_no.YesNoDialogListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.statistics.pdf_rates_list.PdfRatesListFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.statistics.statistic_for_one_lesson_new.LessonStatisticFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.statistics.statistics_list_fragment_new.adapters.RateAvgAdapter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.statistics.statistics_list_fragment_new.broadcastas.UpdateRatesInfoReceiver;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.statistics.statistics_list_fragment_new.presenter.AbstractStatisticsPresenter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.statistics.statistics_list_fragment_new.presenter.StatisticsPresenter;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.images_utils.GlideUtil;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FragmentParentsStatisticNew extends Fragment implements IStatisticView {
    /**
     * The logger is per instance and keyed by the runtime class, so subclasses log under their own
     * name.
     */
    Logger LOG = LoggerFactory.getLogger(getClass());

    protected View mView;
    /**
     * Stays null until the first onStart; a non-null value is what stops later starts from
     * registering a second receiver.
     */
    protected BroadcastReceiver updateDataReceiver;

    /**
     * Created in onCreate, before any view exists. Callbacks that touch views depend on
     * onCreateView having run, because the view fields are only assigned there.
     */
    protected AbstractStatisticsPresenter<IStatisticView> mPresenter;
    protected RecyclerView mRecyclerView;
    protected LinearLayoutManager lManager;
    protected RateAvgAdapter mAdapter;
    protected AlertDialog newAlertTypeDialog;
    protected AvatarImageView mChildAvatar;
    protected ConstraintLayout mPopupPayment;
    protected View parentLogicContainer;

    protected View openMonthsRatesBtn;
    protected View ratesSheetBtn;
    protected View juniorsRatesSheetBtn;
    protected View loadingProcess;

    /**
     * Resolved by initColors after each inflation and used for the pie slices and the chart hole.
     */
    protected int
            color_default,
            color_old,
            color_empty,
            color_main_bg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LOG.info("");
        super.onCreate(savedInstanceState);
        mPresenter = new StatisticsPresenter();
        mPresenter.onAttach(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LOG.info("");
        // Inflating through a ContextThemeWrapper applies the style from StyleUtil to this layout.
        // With a null root and attach false, the container does not supply the root's layout
        // params.
        mView = LayoutInflater
                .from(new ContextThemeWrapper(requireContext(), StyleUtil.getStyle()))
                .inflate(R.layout.fragment_parents_statistic_new, null, false);
        initViews(mView);
        initColors();

        return mView;
    }

    /**
     * In both branches color_empty ends up as gray_tr3. Only color_default and color_main_bg
     * differ between dark and light mode.
     */
    protected void initColors() {
        color_empty = ContextCompat.getColor(
                requireContext(),
                R.color.none_have_absent_color
        );

        if (Application.getInstance().isDarkMode()) {
            color_default = ContextCompat.getColor(
                    requireContext(),
                    R.color.primary_color_dark
            );
            color_empty = ContextCompat.getColor(
                    requireContext(),
                    R.color.gray_tr3
            );
            color_main_bg = ContextCompat.getColor(
                    requireContext(),
                    R.color.surface_color_dark
            );
        } else {
            color_default = ContextCompat.getColor(
                    requireContext(),
                    R.color.primary_color_light
            );
            color_empty = ContextCompat.getColor(
                    requireContext(),
                    R.color.gray_tr3
            );
            color_main_bg = ContextCompat.getColor(
                    requireContext(),
                    R.color.back_bars_in_light
            );
        }
    }

    /**
     * Each button and the refresh gesture maps to exactly one presenter call. The layout must
     * contain every id looked up here, otherwise the setOnClickListener calls throw on a null
     * view.
     */
    protected void initViews(View mView) {
        mRecyclerView = mView.findViewById(R.id.statistic_subject_list_container);
        mChildAvatar = mView.findViewById(R.id.avatarView);
        mPopupPayment = mView.findViewById(R.id.popup_bg_payment);
        parentLogicContainer = mView.findViewById(R.id.parentLogicContainer);

        openMonthsRatesBtn = mView.findViewById(R.id.openMonthsRatesBtn);
        openMonthsRatesBtn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPresenter.onParentExpandedRatesBtnClicked();
                    }
                }
        );
        ratesSheetBtn = mView.findViewById(R.id.ratesSheetBtn);
        ratesSheetBtn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPresenter.onRatesSheetBtnClicked();
                    }
                }
        );
        juniorsRatesSheetBtn = mView.findViewById(R.id.juniorsRatesSheetBtn);
        juniorsRatesSheetBtn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPresenter.onJuniorRatesSheetBtnClicked();
                    }
                }
        );
        SwipeRefreshLayout refreshLayout = mView.findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        mPresenter.onRefreshAction();
                    }
                }
        );
        // Toggled only through showProcessView.
        loadingProcess = mView.findViewById(R.id.loadingContainer);
    }

    @Override
    public void setRateSheetBtnVisibility(boolean isVisible) {
        LOG.info("");
        // GONE rather than INVISIBLE, so a hidden button gives up its space in the layout.
        ratesSheetBtn.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setJuniorsRatesSheetBtnBtnVisibility(boolean isVisible) {
        LOG.info("");
        juniorsRatesSheetBtn.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onStart() {
        LOG.info("");
        super.onStart();
        // Runs on every start, not just the first, so returning to this screen reloads the data.
        mPresenter.loadData();
        Application.getInstance().setTabBarVisibility(true);
        // The receiver is registered on the first onStart only and unregistered once in onDestroy.
        if (updateDataReceiver != null) return;
        updateDataReceiver = new UpdateRatesInfoReceiver(mPresenter);
        // If registration throws, the error is only logged. The field is already non-null, so
        // later starts will not try to register again.
        try {
            requireContext().registerReceiver(
                    updateDataReceiver,
                    new IntentFilter(UpdateRatesInfoReceiver.UPDATE_RATE_ACTION)
            );
        } catch (Exception e) {
            LOG.error("", e);
        }
    }

    @Override
    public void onDestroy() {
        LOG.info("");
        // Unregistering before detaching the presenter means no broadcast can reach the presenter
        // after onDetach. Exceptions, such as unregistering a receiver that never registered, are
        // logged.
        if (updateDataReceiver != null) {
            try {
                requireContext().unregisterReceiver(updateDataReceiver);
            } catch (Exception e) {
                LOG.error("", e);
            }
        }
        if (mPresenter != null) mPresenter.onDetach();
        super.onDestroy();
    }

    @Override
    public void showAvgRates(List<RateAvgApiModel> items) {
        // Builds a fresh adapter and layout manager on each call, so the new items replace the
        // whole list. The adapter receives the presenter rather than this view.
        LOG.info("");
        mAdapter = new RateAvgAdapter(mPresenter);
        mRecyclerView.setAdapter(mAdapter);
        lManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(lManager);
        mAdapter.setItems(items);
    }

    @Override
    public void showMissingForMonth(int i) {
        LOG.info("");
        // The count appears only as text. The chart gets a single entry of 1f, so it draws one
        // full slice, and MPAndroidChart colours that slice with the first list colour,
        // color_default.
        try {
            TextView monthMissingValue = requireView().findViewById(R.id.monthMissingValue);
            monthMissingValue.setText(String.valueOf(i));

            PieChart monthMissingPie = requireView().findViewById(R.id.monthMissingChart);

            List<Integer> colors = new ArrayList<>();
            colors.add(color_default);
            colors.add(color_old);
            colors.add(color_empty);

            initOnePie(monthMissingPie, 1f, colors);
        } catch (Exception e) {
            LOG.error("");
        }
    }

    @Override
    public void showMissingForYear(int i) {
        LOG.info("");
        // Works the same way as the month variant: the number goes to the text view and the ring
        // is always a full single slice.
        try {
            TextView yearMissingValue = requireView().findViewById(R.id.yearMissingValue);
            yearMissingValue.setText(String.valueOf(i));

            List<Integer> colors = new ArrayList<>();
            colors.add(color_default);
            colors.add(color_old);
            colors.add(color_empty);

            PieChart yearMissingChart = requireView().findViewById(R.id.yearMissingChart);
            initOnePie(yearMissingChart, 1f, colors);
        } catch (Exception e) {
            LOG.error("");
        }
    }

    /**
     * Walks the colour array and returns the first entry i where value <= i * curPos. Zero is
     * checked first and gets the absent colour. Example: curPos 2 with 4 colours gives value 1 →
     * colors[1] (1 <= 2) and value 9 → colors[3] (9 > 8).
     */
    protected int getValueColor(int value, int curPos) {
        int[] colors = requireActivity().getResources().getIntArray(R.array.value_colors);

        if (value == 0) return ContextCompat.getColor(requireContext(), R.color.none_have_absent_color);

        for (int i = 0; i < colors.length; i++) {
            if (value <=  i * curPos) return colors[i];
        }

        if (value > colors.length * curPos) return colors[colors.length - 1];

        return ContextCompat.getColor(requireContext(), R.color.none_have_absent_color);
    }

    /**
     * Strips every interactive and decorative part of the chart (legend, markers, tap highlight,
     * rotation, description), so only a coloured ring remains.
     */
    protected void initOnePie(PieChart chartView, float value, List<Integer> colors) {
        LOG.info("");

        List<PieEntry> values = new ArrayList<>();
        values.add(new PieEntry(value));

        PieData pieData = chartView.getData();

        chartView.getLegend().setEnabled(false);
        chartView.setDrawMarkers(false);
        chartView.setHighlightPerTapEnabled(false);
        // The hole uses the screen background colour, so an 80% hole leaves a thin ring instead of
        // a filled disc.
        chartView.setHoleColor(color_main_bg);
        chartView.setHoleRadius(80f);
        chartView.setRotationEnabled(false);
        chartView.getDescription().setEnabled(false);

        PieDataSet pieDataSet = new PieDataSet(values, "");
        pieDataSet.setColors(colors);
        pieDataSet.setSliceSpace(0);
        // A text size of zero hides the slice's value label.
        pieDataSet.setValueTextSize(0f);

        pieData = new PieData(pieDataSet);

        chartView.animateY(1000);
        chartView.setData(pieData);
    }

    @Override
    public void openLessonRateStatistic(RateAvgApiModel rateAvgModel) {
        LOG.info("");
        // Opens the lesson screen through the application router on top of this one.
        Fragment lessonStatisticFragment =
                LessonStatisticFragment.newInstance(rateAvgModel.getSubjectId());
        Application.getInstance().getRouter()
                .showAdditionFragment(lessonStatisticFragment);

        // Waits two seconds and then broadcasts UPDATE_RATE_ACTION, which the receiver registered
        // in onStart hands to the presenter. RxJava's delay runs the callback on its computation
        // scheduler. requireContext throws if the fragment has been detached by then, and that
        // exception is caught and logged.
        Observable.just(0)
                .delay(2, TimeUnit.SECONDS)
                .subscribe(
                        integer -> {
                            try {
                                Intent updateRatesDataIntent =
                                        new Intent(UpdateRatesInfoReceiver.UPDATE_RATE_ACTION);
                                requireContext().sendBroadcast(updateRatesDataIntent);
                            } catch (Exception e) {
                                LOG.error("", e);
                            }
                        }
                );
    }

    @Override
    public void setChildAvatar(String url, String fullName) {
        LOG.info("");
        // Reads from mView, so this only works after onCreateView has inflated the layout.
        mChildAvatar = mView.findViewById(R.id.avatarView);
        GlideUtil.setPhotoAvatar(getContext(), mChildAvatar, url, fullName);
    }

    @Override
    public void showExpandedRatesInfoView() {
        LOG.info("");
        // Pushed through the same router as the lesson screen.
        PdfRatesListFragment fragment = new PdfRatesListFragment();
        Application.getInstance().getRouter().showAdditionFragment(fragment);
    }

    @Override
    public void setStatisticsFilesCount(int unreadFileCount) {
        LOG.info("");
        TextView rateCountTextView = mView.findViewById(R.id.newRateCounter);
        // Zero and negative counts hide the badge. For example, 3 makes it visible with the text
        // "3".
        if (unreadFileCount <= 0) {
            rateCountTextView.setVisibility(View.GONE);
        } else {
            rateCountTextView.setVisibility(View.VISIBLE);
            rateCountTextView.setText(String.valueOf(unreadFileCount));
        }
    }

    @Override
    public void sendLoadingChildDataIntent() {
        LOG.info("Start loading child date");
        ChildrenRatesLoadingIntentService.startLoadingCurrentChildDataAction(
                requireContext()
        );
    }

    @Override
    public void onStopRefreshView() {
        // Clears the spinner that the swipe gesture started in initViews.
        SwipeRefreshLayout refreshLayout = mView.findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void showProcessView(boolean isShow) {
        if (isShow) {
            // Shows or hides the loading overlay looked up in initViews.
            loadingProcess.setVisibility(View.VISIBLE);
        } else {
            loadingProcess.setVisibility(View.GONE);
        }
    }

    @Override
    public void showStatisticsPdfListBtn() {
        try {
            // No method in this class hides the container again.
            parentLogicContainer.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            LOG.error("", e);
        }
    }

    @Override
    public void showRatesSheetView(String pathFile, boolean isJuniorSheet) {
        // The flag only chooses between the junior and middle school titles; the same path is
        // passed for both. The extras go to PdfReaderActivity under literal string keys.
        LOG.info(pathFile);
        Intent intent = new Intent(requireContext(), PdfReaderActivity.class);
        intent.putExtra("PDF_TITLE",
                        isJuniorSheet ?
                                getString(R.string.rates_junior_school_sheet) :
                                getString(R.string.rates_middle_school_sheet)
        );
        intent.putExtra("IS_NEED_LOAD_TO_CACHE", false);
        intent.putExtra("PDF_URL", pathFile);
        requireContext().startActivity(intent);
    }

    @Override
    public void showConnectErrorView() {
        LOG.info("");
        // A one-element array lets the anonymous listener reach a dialog that is only built after
        // the listener exists. A captured local would have to be effectively final and already
        // assigned.
        final AlertDialog[] shownDialog = new AlertDialog[1];
        YesNoDialogFragment dialogFragment =
                new YesNoDialogFragment(
                        requireContext(),
                        Application.getInstance().isDarkMode(),
                        getString(R.string.bad_server_connection),
                        new YesNoDialogListener() {
                            @Override
                            public void onYesBtnClicked() {
                                // Dismisses the dialog this listener belongs to; the field holds
                                // only the latest one.
                                shownDialog[0].dismiss();
                                // Clears the field only while it still points to this dialog, so a
                                // newer dialog's reference is not lost.
                                if (newAlertTypeDialog == shownDialog[0]) newAlertTypeDialog = null;
                            }

                            @Override
                            public void onNoBtnClicked() {}
                        }
                );
        dialogFragment.setNoBtnText(null);
        dialogFragment.setYesBtnText(getString(R.string.button_ok));
        // The slot is filled before show(), so it is set by the time the OK button can fire the
        // listener.
        newAlertTypeDialog = dialogFragment.buildDialog();
        shownDialog[0] = newAlertTypeDialog;
        newAlertTypeDialog.show();
    }
}
