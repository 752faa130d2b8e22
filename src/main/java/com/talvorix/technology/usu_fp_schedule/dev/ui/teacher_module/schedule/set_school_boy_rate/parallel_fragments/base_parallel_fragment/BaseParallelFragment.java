/*
 * Base for fragments that show rates and pass rate clicks on to an IParallelListener. The fragment
 * also implements that interface itself, so it can act as the listener for its own list. It stores
 * the outer listener and the current choice in prevRate. Subclasses decide how rates are taken in
 * and how selections are cleared.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.set_school_boy_rate.parallel_fragments.base_parallel_fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneRate;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BaseParallelFragment extends Fragment implements IParallelListener {


    protected IParallelListener listener;
    /**
     * The rate most recently marked as selected, or null if none is. Subclasses compare taps
     * against it to tell a new choice from a repeat.
     */
    protected OneRate prevRate;

    public BaseParallelFragment() {
    }

    public BaseParallelFragment(IParallelListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment the system re-creates has lost its listener and rates, so it is removed; the
        // screen adds a new one when it starts.
        if (listener == null) {
            getParentFragmentManager().beginTransaction().remove(this).commit();
        }
    }

    Logger LOG = LoggerFactory.getLogger(getClass());

    /**
     * Only logs here. Subclasses override it to take in the list.
     */
    public void setRates(List<OneRate> rates) {
        LOG.info("");
    }

    public void setSelectedRate(OneRate selectedRate) {
        prevRate = selectedRate;
    }

    public abstract void clearSelections();
}
