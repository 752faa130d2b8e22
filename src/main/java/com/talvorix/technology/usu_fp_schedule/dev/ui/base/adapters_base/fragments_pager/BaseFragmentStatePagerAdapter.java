/*
 * Follows the same item-to-fragment delegation as the FragmentPagerAdapter variant, but on
 * FragmentStatePagerAdapter. That base class destroys off-screen fragments and keeps only their
 * saved state. getItemPosition always answers POSITION_NONE, so every notifyDataSetChanged from
 * updateData drops all current fragments. The pager then asks getItem for fresh ones built from
 * the new list.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.fragments_pager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BaseFragmentStatePagerAdapter<Item, Frag extends Fragment> extends FragmentStatePagerAdapter {
    Logger LOG = LoggerFactory.getLogger(getClass());

    protected List<Item> items;
    protected ItemTitleGenerator<Item> itemTitleGenerator;
    protected ItemFragmentGenerator<Item, Frag> itemFragmentGenerator;

    public BaseFragmentStatePagerAdapter(List<Item> items, FragmentManager fm, ItemTitleGenerator<Item> itemTitleGenerator, ItemFragmentGenerator<Item, Frag> itemFragmentGenerator) {
        super(fm);
        this.items = items;
        this.itemTitleGenerator = itemTitleGenerator;
        this.itemFragmentGenerator = itemFragmentGenerator;
    }

    @Override
    public Frag getItem(int position) {
        // The base class calls this for any position whose fragment was destroyed or never
        // created. It can therefore run many times for one item as the user scrolls.
        Item item = items.get(position);
        return itemFragmentGenerator.generateItemFragment(item);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE marks every existing page as gone. For example, if updateData replaces 5
        // items with 3, pages 0 to 2 are rebuilt through the generator instead of keeping
        // fragments of the old items.
        return POSITION_NONE;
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
        // Replaces the list reference and triggers the full rebuild described at getItemPosition.
        items = newDate;
        notifyDataSetChanged();
    }

    public interface ItemTitleGenerator<Item> {
        String generatePageTitle(Item item);
    }

    /**
     * Here too the type variable named Fragment shadows the androidx class. It is bound to Frag by
     * the adapter's field type.
     */
    public interface ItemFragmentGenerator<Item, Fragment> {
        Fragment generateItemFragment(Item item);
    }
}
