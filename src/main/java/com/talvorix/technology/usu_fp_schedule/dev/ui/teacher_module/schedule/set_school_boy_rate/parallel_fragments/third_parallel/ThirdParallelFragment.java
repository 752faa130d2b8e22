/*
 * Splits a list of rates into two grids, one for values of 1 or more and one for values below 1,
 * and keeps only the most recently clicked rate selected. Clicks are passed on to a listener.
 * setRates sorts and divides the rates. onViewCreated finds the recycler views, and onStart
 * creates one adapter per list with this fragment as its click handler. The selection is held in
 * the inherited prevRate, which clearSelections resets along with every rate's flag.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.set_school_boy_rate.parallel_fragments.third_parallel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneRate;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.set_school_boy_rate.adapters.rates_adapter.RatesAdapterNew;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.set_school_boy_rate.parallel_fragments.base_parallel_fragment.BaseParallelFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.set_school_boy_rate.parallel_fragments.base_parallel_fragment.IParallelListener;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ThirdParallelFragment extends BaseParallelFragment implements IParallelListener{

    protected RatesAdapterNew mRatesAdapter;
    protected RecyclerView mRatesRecyclerView;
    protected RatesAdapterNew mDopRatesAdapter;
    protected RecyclerView mDopRateRecyclerView;

    Logger LOG = LoggerFactory.getLogger(getClass());


    protected List<OneRate> mRates = new ArrayList<>();
    protected List<OneRate> mDopRates = new ArrayList<>();

    /**
     * Sorts rates by ascending value, using the difference of the two values.
     */
    protected Comparator<OneRate> rateComparator =  new Comparator<OneRate>() {
        @Override
        public int compare(OneRate oneRate, OneRate t1) {
            return oneRate.getValue() - t1.getValue();
        }
    };

    public ThirdParallelFragment() {
    }

    public ThirdParallelFragment(IParallelListener paralleListener){super(paralleListener);
    }

    public void onCreate(Bundle savedInstanceState) {
        LOG.info("");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LOG.info("");
        return inflater.inflate(R.layout.fragment_parallel_new, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        LOG.info("");
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    /**
     * Runs from onViewCreated. The two recycler views it stores must be set before onStart builds
     * the adapters.
     */
    protected void initViews(View v){
        LOG.info("");
        mRatesRecyclerView = v.findViewById(R.id.rateRecyclerView);
        mDopRateRecyclerView = v.findViewById(R.id.dopRateRecyclerView);

        ViewGroup rate = v.findViewById(R.id.main_rate_linearLayout);
        rate.setVisibility(View.VISIBLE);

        ViewGroup dopRate = v.findViewById(R.id.dop_rate_linearLayout);
        dopRate.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStart() {
        LOG.info("");
        super.onStart();
        initRatesRecyclerView();
        initDopRatesRecyclerView();
    }

    /**
     * Creates the four-column grid and its adapter on the first start only, with no exception
     * handling around it. Later starts just hand the existing adapter mRates again.
     */
    public void initRatesRecyclerView() {
        LOG.info("");
        if (mRatesAdapter == null) {
            mRatesRecyclerView.setLayoutManager(new GridLayoutManager(requireContext(), 4));
            mRatesRecyclerView.setItemAnimator(new DefaultItemAnimator());
            mRatesAdapter= new RatesAdapterNew(this);
            int styleId = StyleUtil.getStyle();
            mRatesAdapter.setStyleId(styleId);
            mRatesRecyclerView.setAdapter(mRatesAdapter);
        }
        mRatesAdapter.setItems(mRates);
    }

    public void initDopRatesRecyclerView() {
        LOG.info("");
        if (mDopRatesAdapter == null) {
            // The second list's size sets the column count, putting all of those rates in one row;
            // with an empty list one column is used, since GridLayoutManager rejects zero.
            mDopRateRecyclerView.setLayoutManager(new GridLayoutManager(requireContext(), Math.max(1, mDopRates.size())));
            mDopRateRecyclerView.setItemAnimator(new DefaultItemAnimator());
            mDopRatesAdapter= new RatesAdapterNew(this);
            int styleId = StyleUtil.getStyle();
            mDopRatesAdapter.setStyleId(styleId);
            mDopRateRecyclerView.setAdapter(mDopRatesAdapter);
        }
        mDopRatesAdapter.setItems(mDopRates);
    }

    @Override
    public void setRates(List<OneRate> rates) {
        LOG.info("");
        separateRates(rates);
    }

    @Override
    public void clearSelections() {
        LOG.info("");
        for (OneRate rate: mDopRates){
            rate.setIsSelected(false);
        }
        mDopRatesAdapter.notifyDataSetChanged();

        for (OneRate rate: mRates){
            rate.setIsSelected(false);;
        }
        mRatesAdapter.notifyDataSetChanged();
        prevRate = null;
    }

    /**
     * Example: values 2, 0, 4 plus one rate with id -1 sort by value; the id -1 rate is skipped, 0
     * is appended to mDopRates, and 2 and 4 to mRates. Any rate that arrives flagged as selected
     * becomes prevRate, and the last such rate wins.
     */
    public void separateRates(List<OneRate> rates){
        LOG.info("");
        Collections.sort(rates, rateComparator);
        for (OneRate rate: rates){
            if (rate.getId() == -1){
                continue;
            }
            if (rate.getValue() >= 1) {
                mRates.add(rate);
            }
            else {
                mDopRates.add(rate);
            }
            if (rate.getIsSelected()){
                prevRate = rate;
            }
        }
    }

    @Override
    public void onItemClick(OneRate oneRate) {
        LOG.info("");
        oneRate.setIsSelected(true);
        if (oneRate.equals(prevRate)){
            return;
        }
        if (prevRate != null){
            prevRate.setIsSelected(false);
            mDopRatesAdapter.updateItem(prevRate);
            mRatesAdapter.updateItem(prevRate);
        }

        prevRate = oneRate;
        mDopRatesAdapter.updateItem(prevRate);
        mRatesAdapter.updateItem(prevRate);
        listener.onItemClick(oneRate);
    }

    @Override
    public void onItemLongClick(OneRate oneRate) {
        listener.onItemLongClick(oneRate);
    }

}
