/*
 * Shows a parent's children in a ViewPager, one ChildChooseItemFragment per entry of mChildren.
 * ChildChooserPresenter fills that list through setPagerData after loadData. The activity itself
 * only displays things: it forwards activity results to the presenter, toggles the loading
 * container, shows thank notes and closes when the presenter asks. The adapter reads mChildren on
 * every call, so each change to the list must be followed by notifyDataSetChanged.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.child_chooser_pager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.OneThank;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.Child;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.mvp_base.BaseActivityNew;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.main_pages.base.ThankDialogFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.child_chooser_pager.fragments.ChildChooseItemFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.child_chooser_pager.presenter.AChildChooserPresenter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.child_chooser_pager.presenter.ChildChooserPresenter;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A parent's children, one page each; tapping a child's photo opens that child's main page.
 */
public class ChildChooserActivity extends BaseActivityNew implements IChildChooserView {
    static Logger LOG = LoggerFactory.getLogger(ChildChooserActivity.class);

    protected AChildChooserPresenter<IChildChooserView> mPresenter;
    protected ViewPager mViewPager;
    protected View mProcessView;
    /**
     * The adapter keeps no copy of this list. getCount and getItem read it directly, and it is
     * always refilled in place.
     */
    protected List<Child> mChildren = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(StyleUtil.getStyle());
        setContentView(R.layout.activity_child_chooser_new);
        mProcessView = findViewById(R.id.loadingContainer);
        mViewPager = findViewById(R.id.childrenPager);
        mViewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager(),
                FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                // A new page fragment is made for a position whenever the pager asks for one.
                // FragmentStatePagerAdapter saves and destroys pages that lie far from the current
                // one.
                return ChildChooseItemFragment.newInstance(mChildren.get(position));
            }

            @Override
            public int getCount() {
                return mChildren.size();
            }
        });
        // The adapter is set before loading starts, so the pager begins with zero pages and fills
        // in when setPagerData arrives.
        mPresenter = new ChildChooserPresenter();
        mPresenter.onAttach(this);
        mPresenter.loadData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on, and the presenter decides what to do by request code.
        mPresenter.onActivityResult(requestCode, resultCode);
    }

    @Override
    public void setPagerData(List<Child> children, int position) {
        LOG.info("" + children.size());
        // ViewPager throws IllegalStateException if the page count changes without
        // notifyDataSetChanged, so the refill and the notify have to stay together.
        mChildren.clear();
        mChildren.addAll(children);
        mViewPager.getAdapter().notifyDataSetChanged();
        // Passing false jumps without the scroll animation. For example, position 2 with three
        // children opens the third page. ViewPager clamps a position that is out of range to the
        // pages that exist.
        mViewPager.setCurrentItem(position, false);
    }

    @Override
    public void showInfoAlert(OneThank thank) {
        // The profile reply may come after the activity saved its state; the note is dropped then.
        if (!getSupportFragmentManager().isStateSaved()) {
            // The tag includes the thank's id, so notes for different thanks get different tags.
            new ThankDialogFragment(thank).show(getSupportFragmentManager(), "thank_" + thank.getId());
        }
    }

    @Override
    public void showProcessView(boolean isShow) {
        mProcessView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void closeView() {
        finish();
    }
}
