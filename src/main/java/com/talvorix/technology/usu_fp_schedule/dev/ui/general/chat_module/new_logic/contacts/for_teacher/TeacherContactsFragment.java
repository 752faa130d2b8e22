/*
 * Teacher-side contacts screen with two tab rows: one for contact groups backed by a ViewPager,
 * and one for user type. The fragment creates and attaches its presenter in onCreateView, forwards
 * onStart to it and detaches it in onDestroy. The presenter calls initListView, which builds the
 * pager adapter once. It calls setContactsType to push a type into the group fragments that the
 * fragment manager currently holds. Selecting a user-type tab reports its position plus one to the
 * presenter.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.contacts.for_teacher;

import android.content.Context;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.fragments_pager.BaseFragmentStatePagerAdapter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.contacts.for_teacher.class_list_fragment.ContactsGroupFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.contacts.for_teacher.presenter.AbstractTeacherContactsPresenter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.contacts.for_teacher.presenter.TeacherContactsPresenter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.contacts.models.ContactsGroup;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TeacherContactsFragment extends Fragment implements ITeacherContactsView {
    Logger LOG = LoggerFactory.getLogger(getClass());
    protected AbstractTeacherContactsPresenter<ITeacherContactsView> mPresenter;

    protected TabLayout mTabLayout;
    protected TabLayout userTypeTab;
    protected ViewPager mPager;

    protected BaseFragmentStatePagerAdapter<ContactsGroup, ContactsGroupFragment> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LOG.info("");
        int styleRes = StyleUtil.getChatContactsStyle();
        Context contextThemeWrapper = new ContextThemeWrapper(inflater.getContext(), styleRes);
        LayoutInflater localInflater = LayoutInflater.from(contextThemeWrapper);
        // The view is inflated with a null root, so no layout params from the container are
        // applied to its root view.
        View view = localInflater.inflate(R.layout.fragment_contact_teacher_new, null, false);

        // A new presenter is created on each onCreateView and attached before the tab listener is
        // registered, so any tab event finds it ready.
        mPresenter = new TeacherContactsPresenter();
        mPresenter.onAttach(this);
        mTabLayout = (TabLayout)view.findViewById(R.id.tabsLayout);
        userTypeTab = (TabLayout)view.findViewById(R.id.userTypeTab);
        mPager = (ViewPager)view.findViewById(R.id.pagerView);

        userTypeTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
               // Tab positions start at zero, and the presenter gets them shifted by one: the
               // first tab sends 1 and the second sends 2. Reselecting the current tab sends
               // nothing.
               mPresenter.onTypeSelected(userTypeTab.getSelectedTabPosition()+1);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        mPresenter.onStart();
    }

    @Override
    public void onDestroy() {
        // mPresenter is still null if onCreateView never ran.
        if(mPresenter != null){
            mPresenter.onDetach();
        }
        super.onDestroy();
    }

    @Override
    public void initListView(List<ContactsGroup> items) {
        LOG.info("");
        try {
            // The adapter is built only on the first call. Later calls reuse it, and their items
            // list is not given to it.
            if (adapter == null) {
                adapter = new BaseFragmentStatePagerAdapter<>(
                        items, getFragmentManager(),
                        new BaseFragmentStatePagerAdapter.ItemTitleGenerator<ContactsGroup>() {
                            @Override
                            public String generatePageTitle(ContactsGroup item) {
                                return item.getTitle();
                            }
                        }, new BaseFragmentStatePagerAdapter.ItemFragmentGenerator<ContactsGroup, ContactsGroupFragment>() {
                    @Override
                    public ContactsGroupFragment generateItemFragment(ContactsGroup item) {
                        // Each page receives the contact type that is current when the pager
                        // creates it. Pages created earlier are updated through setContactsType
                        // instead.
                        return ContactsGroupFragment.newInstance(item, mPresenter.getContactType());
                    }
                });
            }
            // setAdapter and the tab setup run only when the pager is not already showing this
            // adapter, so repeated calls do not rebuild the tabs.
            if (mPager.getAdapter() != adapter) {
                mPager.setAdapter(adapter);
                mTabLayout.setupWithViewPager(mPager);
            }

        } catch (Exception ex){
            LOG.error("", ex);
        }
    }

    @Override
    public void setContactsType(int contactsType) {
        LOG.info("");
        try {
            // getFragments holds only the pages the pager has already created, so any other page
            // picks up the type from getContactType when it is built. The inner try keeps a
            // failure on one fragment from stopping the others.
            List<Fragment> fragments = getFragmentManager().getFragments();
            for (Fragment fr : fragments) {
                try {
                    if (fr instanceof ContactsGroupFragment) {
                        ((ContactsGroupFragment) fr).setContactsType(contactsType);
                    }
                } catch (Exception ex) {
                    LOG.error("", ex);
                }
            }
        } catch (Exception ex){
            LOG.error("", ex);
        }
    }
}
