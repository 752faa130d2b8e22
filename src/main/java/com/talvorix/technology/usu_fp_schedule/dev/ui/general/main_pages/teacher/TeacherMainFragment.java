/*
 * Builds the teacher's main page on top of BaseMainFragment. In onCreate the fragment makes and
 * attaches its own TeacherPagePresenter. Once the view exists, it wires the four tab views to the
 * presenter's click handlers. It forwards data loading, the quiz helper and the password and
 * informed buttons to the presenter. The presenter answers through the open*View methods, each of
 * which marks one tab as selected and asks mRouter to show a new child fragment.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.general.main_pages.teacher;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.topics_new.teacher_topics.TeacherTopicsFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.main_pages.base.BaseMainFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.main_pages.base.quiz_presenter.AQuizHelper;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.main_pages.teacher.presenter.TeacherPagePresenter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.journal.subject_parts_groups.ThemeJournalFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.profile.teacher_profile.TeacherProfileFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.schedule_pager.mvvm.TeacherMonthSchedulePagerFragment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Main page of a teacher: schedule, journal (not for school type 2), chat and profile tabs, the new
 * messages badge and the popups TeacherPagePresenter opens.
 */
public class TeacherMainFragment extends BaseMainFragment<TeacherPagePresenter> implements ITeacherPageView {
    static Logger LOG = LoggerFactory.getLogger(TeacherMainFragment.class);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created in onCreate, before onViewCreated binds the tab lambdas, so
        // every click handler finds mPresenter set. A new presenter is made each time the fragment
        // is created.
        mPresenter = new TeacherPagePresenter();
        mPresenter.onAttach(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_teacher_main_new;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A tab click only notifies the presenter. The tab is highlighted later, when the
        // presenter calls back one of the open methods below.
        initTab(view, R.id.scheduleTab, v -> mPresenter.onScheduleItemClicked());
        initTab(view, R.id.journalTab, v -> mPresenter.onJournalItemClicked());
        initTab(view, R.id.chatTab, v -> mPresenter.onChatItemClicked());
        initTab(view, R.id.profileTab, v -> mPresenter.onProfileItemClicked());
    }

    @Override
    protected void loadData() {
        mPresenter.loadData();
    }

    @Override
    protected AQuizHelper getQuizHelper() {
        return mPresenter.getQuizHelper();
    }

    @Override
    protected void onChangePasswordBtnClick() {
        mPresenter.onChangePasswordBtnClick();
    }

    @Override
    protected void onInformedBtnClick() {
        mPresenter.onInformedBtnClick();
    }

    @Override
    public void hideJournalTabBarItem() {
        LOG.info("");
        // requireView throws IllegalStateException when the fragment has no view, so this works
        // only while the view exists, between onViewCreated and the view's destruction.
        requireView().findViewById(R.id.journalTab).setVisibility(View.GONE);
    }

    @Override
    public void openScheduleView() {
        LOG.info("");
        selectTab(R.id.scheduleTab);
        // showMainFragment always receives a new fragment instance, so each tab switch passes a
        // fresh screen rather than one kept from earlier.
        mRouter.showMainFragment(new TeacherMonthSchedulePagerFragment());
    }

    @Override
    public void openJournalView() {
        LOG.info("");
        selectTab(R.id.journalTab);
        mRouter.showMainFragment(new ThemeJournalFragment());
    }

    @Override
    public void openChatView() {
        LOG.info("");
        selectTab(R.id.chatTab);
        mRouter.showMainFragment(new TeacherTopicsFragment());
    }

    @Override
    public void openProfileView() {
        LOG.info("");
        selectTab(R.id.profileTab);
        mRouter.showMainFragment(new TeacherProfileFragment());
    }
}
