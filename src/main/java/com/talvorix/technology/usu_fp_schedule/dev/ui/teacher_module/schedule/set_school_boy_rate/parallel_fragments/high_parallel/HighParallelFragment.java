/*
 * Shows a set of rates in two grids and keeps track of which one is selected, passing clicks on to
 * a listener. setRates sorts the incoming rates by value and splits them into mRates (value 1 or
 * more) and mDopRates (below 1), skipping any rate with id -1. Once the view is inflated,
 * initViews finds both recycler views and makes their containers visible. onStart then builds one
 * RatesAdapterNew per list, with this fragment as its click handler, and hands each adapter its
 * list. The selected state is stored on the OneRate objects, and the inherited prevRate holds the
 * last selected rate across both grids.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.set_school_boy_rate.parallel_fragments.high_parallel;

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

public class HighParallelFragment extends BaseParallelFragment implements IParallelListener {

    protected RatesAdapterNew mRatesAdapter;
    protected RecyclerView mRatesRecyclerView;
    protected RatesAdapterNew mDopRatesAdapter;
    protected RecyclerView mDopRateRecyclerView;

    Logger LOG = LoggerFactory.getLogger(getClass());

    protected List<OneRate> mRates = new ArrayList<>();
    protected List<OneRate> mDopRates = new ArrayList<>();

    /**
     * Orders rates by ascending value, comparing by the difference of the two values;
     * separateRates sorts with it before splitting.
     */
    protected Comparator<OneRate> rateComparator =  new Comparator<OneRate>() {
        @Override
        public int compare(OneRate oneRate, OneRate t1) {
            return oneRate.getValue() - t1.getValue();
        }
    };

    public HighParallelFragment() {
    }

    public HighParallelFragment(IParallelListener listener) {
        super(listener);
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
     * Needs the inflated fragment_parallel_new layout. The recycler views stored here are used by
     * the init methods in onStart, so they must be found before then.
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
     * The adapter is built only on the first start, and later starts just pass it mRates again.
     * Exceptions thrown while building it are logged and not rethrown.
     */
    public void initRatesRecyclerView() {
        LOG.info("");
        if (mRatesAdapter == null) {
            try {
                // The main rates use a fixed grid of four columns.
                mRatesRecyclerView.setLayoutManager(new GridLayoutManager(requireContext(), 4));
                mRatesRecyclerView.setItemAnimator(new DefaultItemAnimator());
                mRatesAdapter= new RatesAdapterNew(this);
                int styleId = StyleUtil.getStyle();
                mRatesAdapter.setStyleId(styleId);
                mRatesRecyclerView.setAdapter(mRatesAdapter);
            } catch (Exception e) {
                LOG.error("", e);
            }
        }
        mRatesAdapter.setItems(mRates);
    }

    public void initDopRatesRecyclerView() {
        LOG.info("");
        if (mDopRatesAdapter == null) {
            try {
                // Column count is taken from the second list's size when the adapter is first
                // made, so all of those rates sit in one row; an empty list still gets one
                // column.
                mDopRateRecyclerView.setLayoutManager(new GridLayoutManager(requireContext(), Math.max(1, mDopRates.size())));
                mDopRateRecyclerView.setItemAnimator(new DefaultItemAnimator());
                mDopRatesAdapter= new RatesAdapterNew(this);
                int styleId = StyleUtil.getStyle();
                mDopRatesAdapter.setStyleId(styleId);
                mDopRateRecyclerView.setAdapter(mDopRatesAdapter);
            } catch (Exception e) {
                LOG.error("", e);
            }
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
    }

    /**
     * Sorts the given list in place, then appends each rate to the list already held, so each list
     * stays in ascending order. Example: values 3, 0 and 1 sort to 0, 1, 3; 0 goes to mDopRates,
     * and 1 and 3 go to mRates. A rate with id -1 is dropped from both lists. The last selected
     * rate in sorted order becomes prevRate.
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

    /**
     * Clicking the rate that is already prevRate toggles it. Clicking a different rate selects it
     * and unselects the previous one. The handler does not know which grid holds a rate, so it
     * asks both adapters to refresh the old rate and the new one. The listener hears of every
     * click, including a toggle that leaves nothing selected.
     */
    @Override
    public void onItemClick(OneRate oneRate) {
        LOG.info("");
        if (prevRate != null) {
            if (oneRate.equals(prevRate)){
                oneRate.setIsSelected(!oneRate.getIsSelected());
            }
            else {
                oneRate.setIsSelected(true);
                prevRate.setIsSelected(false);
                mDopRatesAdapter.updateItem(prevRate);
                mRatesAdapter.updateItem(prevRate);
            }
        }
        else {
            oneRate.setIsSelected(true);
        }

        // The clicked rate becomes prevRate even when the toggle has just unselected it.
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
