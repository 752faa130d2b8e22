/*
 * Generic ViewPager adapter over a list of data items. For each position it looks up the item and
 * passes it to two caller-supplied interfaces: one builds the page's fragment and the other its
 * title. The page count follows the list size, and updateData swaps the list and notifies the
 * pager. As a FragmentPagerAdapter, it leaves created fragments in the FragmentManager when their
 * pages scroll off screen.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.fragments_pager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BaseFragmentPagerAdapter<Item, Frag extends Fragment> extends FragmentPagerAdapter {
    Logger LOG = LoggerFactory.getLogger(getClass());

    protected List<Item> items;
    protected ItemTitleGenerator<Item> itemTitleGenerator;
    protected ItemFragmentGenerator<Item, Frag> itemFragmentGenerator;

    public BaseFragmentPagerAdapter(List<Item> items, FragmentManager fm, ItemTitleGenerator<Item> itemTitleGenerator, ItemFragmentGenerator<Item, Frag> itemFragmentGenerator) {
        super(fm);
        this.items = items;
        this.itemTitleGenerator = itemTitleGenerator;
        this.itemFragmentGenerator = itemFragmentGenerator;
    }

    @Override
    public Frag getItem(int position) {
        // The base class calls this only for a position that has no fragment yet, so the generator
        // should hand back a new instance.
        Item item = items.get(position);
        return itemFragmentGenerator.generateItemFragment(item);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        Item item = items.get(position);
        return itemTitleGenerator.generatePageTitle(item);
    }

    public Item getDataItem(int position) {
        return items.get(position);
    }

    /**
     * Update data to the fragment
     * Assumed that PagerAdapter was instantiated before binding the data
     *
     * @param newDate: update data view;
     */
    public void updateData(List<Item> newDate) {
        // Stores the new list without copying it. getCount and getPageTitle read from it right
        // after notifyDataSetChanged.
        items = newDate;
        notifyDataSetChanged();
    }

    public interface ItemTitleGenerator<Item> {
        String generatePageTitle(Item item);
    }

    /**
     * The type variable named Fragment shadows the androidx Fragment inside this interface. The
     * adapter binds it to Frag.
     */
    public interface ItemFragmentGenerator<Item, Fragment> {
        Fragment generateItemFragment(Item item);
    }
}
