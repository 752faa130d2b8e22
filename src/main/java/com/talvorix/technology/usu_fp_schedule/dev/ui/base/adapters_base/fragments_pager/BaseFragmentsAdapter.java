/*
 * ViewPager2 adapter that builds each page's fragment by passing the item at that position to an
 * ItemFragmentGenerator; the page count is the list size. It is constructed from a host Fragment,
 * whose child FragmentManager and lifecycle the FragmentStateAdapter base class uses to manage the
 * pages.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.fragments_pager;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * FragmentStateAdapter — implementation of ViewPager2 with Fragments.
 *
 * Use the ViewPager2 instead of ViewPager;
 *
 */
public class BaseFragmentsAdapter <Item, Frag extends Fragment> extends FragmentStateAdapter {
    Logger LOG = LoggerFactory.getLogger(getClass());

    protected List<Item> items;
    protected ItemFragmentGenerator<Item, Frag> itemFragmentGenerator;

    public BaseFragmentsAdapter(List<Item> items, Fragment fragment, ItemFragmentGenerator<Item, Frag> itemFragmentGenerator) {
        super(fragment);
        this.items = items;
        this.itemFragmentGenerator = itemFragmentGenerator;
    }

    @Override
    public Fragment createFragment(int position) {
        // ViewPager2 calls this only when the page has no fragment yet, so a new instance must be
        // returned each time.
        Item item = items.get(position);
        return itemFragmentGenerator.generateItemFragment(item);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface ItemTitleGenerator<Item> {
        String generatePageTitle(Item item);
    }

    /**
     * The type variable named Fragment shadows the androidx class within this interface. The field
     * binds it to Frag.
     */
    public interface ItemFragmentGenerator<Item, Fragment> {
        Fragment generateItemFragment(Item item);
    }
}
