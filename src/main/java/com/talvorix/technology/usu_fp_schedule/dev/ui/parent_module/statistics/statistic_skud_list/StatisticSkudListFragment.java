/*
 * Shows entry and exit records for a chosen period and serves as the view half of a presenter
 * pair. onCreate builds the presenter and attaches this fragment to it. A host calls
 * loadSkudDataByPeriod, and the presenter calls back into showProcessView, initRecyclerView and
 * showEmptyDataView. Each callback finds its widget in the current view and returns quietly when
 * there is no view.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.statistics.statistic_skud_list;

import android.content.Context;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.SkudApiModel;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.statistics.statistic_skud_list.adapters.SkudAdapter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.statistics.statistic_skud_list.presenter.StatisticSkudPresenter;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StatisticSkudListFragment extends Fragment implements IStatisticSkudView {
    Logger LOG = LoggerFactory.getLogger(getClass());
    protected StatisticSkudPresenter mPresenter;

    @Override
    public void onCreate(@Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //init presenter
        mPresenter = new StatisticSkudPresenter();
        // The presenter is attached in onCreate and detached in onDestroy, so it outlives view
        // recreation; its callbacks do nothing while no view exists.
        mPresenter.onAttach(this);
    }

    @Nullable
    @org.jetbrains.annotations.Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable @org.jetbrains.annotations.Nullable ViewGroup container, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        // Wrapping the context in the style from StyleUtil makes the inflated layout resolve its
        // theme attributes against that style rather than the activity theme.
        int fragmentStyle = StyleUtil.getStyle();
        Context context = new ContextThemeWrapper(requireContext(), fragmentStyle);
        // Inflated without a parent; the fragment machinery adds the returned view to its
        // container.
        return LayoutInflater.from(context).inflate(R.layout.fragment_statistic_skud_list_new, null, false);
    }

    @Override
    public void onStart() {
        LOG.info("");
        super.onStart();
    }

    @Override
    public void onDestroy() {
        LOG.info("");

        if (mPresenter != null) {
            mPresenter.onDetach();
        }

        super.onDestroy();
    }

    @Override
    public void initRecyclerView(List<SkudApiModel> items) {
        LOG.info("");
        // Results can arrive while no view exists, since the presenter lives from onCreate to
        // onDestroy; returning here keeps requireView from throwing.
        if (getView() == null) {
            return;
        }
        //init skud recycler view
        RecyclerView recyclerView = requireView().findViewById(R.id.skudRecycler);

        // A new layout manager and adapter are built on every call, so each period's result
        // replaces the whole list instead of merging into it.
        LinearLayoutManager lm = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(lm);
        // The presenter doubles as the item listener, so row clicks reach it.
        SkudAdapter chooseChildRecyclerAdapter = new SkudAdapter(mPresenter);
        chooseChildRecyclerAdapter.setItems(items);
        recyclerView.setAdapter(chooseChildRecyclerAdapter);
    }

    @Override
    public void showEmptyDataView(boolean bool) {
        LOG.info("");
        if (getView() == null) {
            return;
        }
        TextView emptyDataText = requireView().findViewById(R.id.emptyDataText);

        String errorMessage = requireContext().getString(R.string.not_found_data_for_period_text);

        emptyDataText.setText(errorMessage);

        // True shows the message; false uses GONE, so it takes no layout space.
        if(bool){
            emptyDataText.setVisibility(View.VISIBLE);
        }else{
            emptyDataText.setVisibility(View.GONE);
        }
    }

    @Override
    public void showProcessView(boolean bool) {
        if (getView() == null) {
            return;
        }
        View loadingContainer = requireView().findViewById(R.id.loadingContainer);

        // GONE rather than INVISIBLE, so the loading container frees its space once loading stops.
        if(bool){
            loadingContainer.setVisibility(View.VISIBLE);
        }else{
            loadingContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Entry point for a host: start and end go to the presenter unchanged, and onCreate must have
     * run, because that is where mPresenter is set.
     */
    public void loadSkudDataByPeriod(String start, String end) {
        LOG.info("");
        mPresenter.loadData(start, end);
    }
}
