/*
 * Lets a ready list of fragments serve as the pages of a BaseFragmentPagerAdapter.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.statistics.statistics_list_with_skud_fragment.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.fragments_pager.BaseFragmentPagerAdapter;

import java.util.List;

/**
 * Pager over ready-made fragments: each item is its own page and pages have no titles.
 */
public class PagerFragmentsAdapter extends BaseFragmentPagerAdapter<Fragment, Fragment> {

    public PagerFragmentsAdapter(FragmentManager fm, List<Fragment> fragments) {
        // The first lambda gives every page a null title, and the second uses the item itself as
        // the page's fragment.
        super(fragments, fm, item -> null, item -> item);
    }
}
