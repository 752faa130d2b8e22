/*
 * Shows the rates with a value below 1 as a single row of selectable cards and tells the listener
 * when the choice changes. setRates sorts the given list by value, appends the qualifying rates to
 * mDopRates and records an already-selected rate as prevRate. onStart builds the grid the first
 * time and then hands mDopRates to the adapter. Taps come back through onItemClick, which unflags
 * the old choice and redraws both rows before telling the listener. setRates must run before the
 * first onStart, because the column count is fixed when the adapter is made.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.set_school_boy_rate.parallel_fragments.first_parallel;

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

public class FirstParallelFragment extends BaseParallelFragment implements IParallelListener {


    protected RecyclerView mDopRateRecyclerView;
    protected RatesAdapterNew mDopRatesAdapter;

    Logger LOG = LoggerFactory.getLogger(getClass());


    /**
     * Only separateRates adds to this list and nothing here removes from it, so each setRates call
     * appends to what is already there.
     */
    protected List<OneRate> mDopRates = new ArrayList<>();

    public FirstParallelFragment() {
    }

    public FirstParallelFragment(IParallelListener listener) {
        super(listener);
    }


    @Override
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

    protected void initViews(View view) {
        LOG.info("");
        mDopRateRecyclerView = view.findViewById(R.id.dopRateRecyclerView);
        // Makes the rate row's container visible, whatever visibility the layout gives it.
        view.<ViewGroup>findViewById(R.id.dop_rate_linearLayout).setVisibility(View.VISIBLE);
    }

    @Override
    public void onStart() {
        LOG.info("");
        super.onStart();
        // Runs on every start. The adapter is created only once; later starts just push the
        // current list again.
        initDopRatesRecyclerView();
    }

    public void initDopRatesRecyclerView() {
        LOG.info("");
        if (mDopRatesAdapter == null) {
            // One column per rate puts all rates in a single row. With an empty list one column is
            // used, since GridLayoutManager does not accept a span count of 0.
            GridLayoutManager layoutManager = new GridLayoutManager(requireContext(), Math.max(1, mDopRates.size()));
            mDopRateRecyclerView.setLayoutManager(layoutManager);
            mDopRateRecyclerView.setItemAnimator(new DefaultItemAnimator());
            mDopRatesAdapter = new RatesAdapterNew(this);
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
        for (OneRate rate : mDopRates) {
            rate.setIsSelected(false);
        }
        // With prevRate cleared, the next tap counts as a fresh choice, and no earlier rate is
        // unflagged. This method needs the adapter, so it must not run before the first onStart.
        prevRate = null;
        mDopRatesAdapter.notifyDataSetChanged();
    }

    protected Comparator<OneRate> rateComparator = new Comparator<OneRate>() {
        @Override
        public int compare(OneRate o1, OneRate o2) {
            // Sorts ascending by value. For example, values 0 and 5 give -5, so 0 comes first.
            return o1.getValue() - o2.getValue();
        }
    };

    public void separateRates(List<OneRate> rates) {
        LOG.info("");
        // Sorts the caller's list in place, so the caller also sees the new order.
        Collections.sort(rates, rateComparator);
        for (OneRate rate : rates)
        {
            // A rate with id -1 is skipped completely: it is neither shown nor taken as the
            // current choice.
            if (rate.getId() == -1)
                continue;
            // Only values below 1, such as 0, are shown. A rate of 1 or more is not added, but it
            // can still become prevRate below. If several rates are selected, the last one in
            // sorted order wins.
            if (rate.getValue() < 1)
                mDopRates.add(rate);

            if (rate.getIsSelected())
                prevRate = rate;
        }
    }


    @Override
    public void onItemClick(OneRate oneRate) {
        LOG.info("");
        // The flag is set before the equality check. Tapping the current choice therefore keeps it
        // selected, with no redraw and no listener call.
        oneRate.setIsSelected(true);
        if (oneRate.equals(prevRate))
            return;
        if (prevRate != null)
        {
            // Unflagging the old choice changes its view type, so redrawing it gives it the
            // unselected style.
            prevRate.setIsSelected(false);
            mDopRatesAdapter.updateItem(prevRate);
        }
        prevRate = oneRate;
        mDopRatesAdapter.updateItem(prevRate);
        // The outer listener is told only when the choice changes, and only after both rows have
        // been redrawn.
        listener.onItemClick(oneRate);
    }

    @Override
    public void onItemLongClick(OneRate oneRate) {
        // Long presses are passed straight on and do not change the selection.
        listener.onItemLongClick(oneRate);
    }
}
