/*
 * Shows an appointment's rate columns as ViewPager pages, with one date tab per column. The user
 * can swipe between pages, pull to refresh the visible page, and open sheets and dialogs for
 * current-control, thematic and close-period columns. onCreate reads the intent extras, finds the
 * views and then hands control to a presenter built with this view, which drives the screen
 * through ISetRatePagerView. Page selections go back to the presenter. On the first onStart, the
 * presenter's wrapper list is searched to select the tab of the launching appointment. The inner
 * adapter records each page fragment it creates by position so that refresh can reach the visible
 * one.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.set_rate_pager;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.AppointmentColumnWrapper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneAppointment;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneColumn;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.old.BaseAppCompatActivity;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.bottom_sheet_dynamic_dialog.DynamicItem;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.bottom_sheet_dynamic_dialog.DynamicSheetAdapter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.dialog_dynamic_answers.DynamicActionsDialogFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.set_class_rates_pager.dialogs.close_period.ClosePeriodDialogFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.set_class_rates_pager.dialogs.current_control.CurrentControlDialogFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.set_class_rates_pager.dialogs.thematic_control.ThematicControlDialogFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.set_class_rates_pager.enums.ActionType;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.set_rate_pager.child_list_for_date_fragment.SetRateColumnFragment;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;
import com.talvorix.technology.usu_fp_schedule.dev.utils.general_utils.DateTimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SetRatePagerActivity extends BaseAppCompatActivity implements ISetRatePagerView {
    Logger LOG = LoggerFactory.getLogger(getClass());
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    protected TabLayout mTabLayout;
    /**
     * Holds the last sheet dialog built by showColumnActionsDialog.
     */
    protected AlertDialog fileSelectionDialog;
    protected ViewPager mPager;
    protected SetRatePagerPresenter mPresenter;
    /**
     * Starts empty. onCreate replaces it with the "classes" extra, and every page fragment
     * receives it through setClasses.
     */
    protected HashMap<Integer,String> classesMap = new HashMap<>();
    /**
     * Set only when the intent carries an "appointment" extra. onStart compares column appointment
     * ids against its id.
     */
    protected OneAppointment appointment;
    /**
     * Limits the delayed initial tab selection to the first onStart, so returning to this screen
     * later does not jump back to that tab.
     */
    boolean isFirstOpen = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LOG.info("");
        super.onCreate(savedInstanceState);
        System.out.println(""+getClass().getSimpleName());
        // The theme is applied before setContentView so that the inflated layout uses the rate
        // pager style.
        setTheme(StyleUtil.getRatePagerStyle());
        setContentView(R.layout.set_rate_pager_activity_new);
        mPresenter = new SetRatePagerPresenter(this);
        mSwipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        mTabLayout = findViewById(R.id.columnsDateTabs);
        mPager = findViewById(R.id.appointmentColumnPager);
        Intent intent = getIntent();
        if(intent!=null){
            try {
                // If the cast throws, the error is logged and the empty map is kept. If the extra
                // is absent, getSerializableExtra returns null and classesMap becomes null.
                classesMap = (HashMap<Integer,String>)intent.getSerializableExtra("classes");
            }catch (Exception e){
                LOG.error("",e);
            }
            OneAppointment oneAppointment = intent.getParcelableExtra("appointment");
            if(oneAppointment!=null) {
                this.appointment = oneAppointment;
            }
        }
        initCalendarBtn();
        initSwipeRefresh();
        // Called last so that any view method it triggers finds the pager, tabs, extras and
        // listeners already in place.
        mPresenter.onViewCreated();
    }

    public void setEmpty(){
        LOG.info("");
        TextView emptyDataText = findViewById(R.id.emptyDataText);
        emptyDataText.setVisibility(View.GONE);
    }

    @Override
    public void initTopBar(String title){
        LOG.info("");
        TextView topBarText = findViewById(R.id.fragmentTitle);
        topBarText.setText(title);

        AppCompatImageView backBtn = findViewById(R.id.topbar_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    public void initCalendarBtn(){
        LOG.info("");
        // The top bar avatar view acts as the button that opens the column action sheet.
        View calendarBtn = findViewById(R.id.topbar_avatar);
        calendarBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showColumnActionsDialog();
            }
        });
    }

    protected void initSwipeRefresh(){
        LOG.info("");
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull to refresh reloads only the page currently shown, taken from the adapter's
                // position map; if that page has no recorded fragment the refresh is just stopped.
                ColumnsPagerAdapter adapter = (ColumnsPagerAdapter)mPager.getAdapter();
                SetRateColumnFragment fragment = adapter.getItemFromMap(mPager.getCurrentItem());
                if(fragment==null){
                    stopRefresh();
                    return;
                }
                fragment.updateData();
            }
        });
    }

    public void stopRefresh() {
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void setPagerData(List<AppointmentColumnWrapper> oneColumns, int position){
        LOG.info("");
        ColumnsPagerAdapter mPagerAdapter = new ColumnsPagerAdapter(getSupportFragmentManager(), oneColumns);

        mPager.setAdapter(mPagerAdapter);

        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Every page change is reported to the presenter with the new page index.
                mPresenter.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Creates one tab per adapter page, in list order, so getTabAt(i) in the loop below
        // matches oneColumns.get(i).
        mTabLayout.setupWithViewPager(mPager);
        setBadges(oneColumns);
        for(int i=0; i<oneColumns.size(); i++) {
            TabLayout.Tab oneTab = mTabLayout.getTabAt(i);
            // The custom view replaces the default tab title, so the text is rebuilt here the same
            // way getPageTitle builds it.
            oneTab.setCustomView(R.layout.tab_item_new);
            OneColumn column = oneColumns.get(i).getOneColumn();
            String alias = String.valueOf(column.getAlias());
            try {
                String dateTitle = DateTimeUtil.formatDateWithLocale(column.getDate().toDate(), "dd.MM");
                if(dateTitle!=null&&dateTitle.length()>0&&!dateTitle.isEmpty()) {
                    // A column with alias 7 becomes "7" with its day and month on a second line.
                    // If date formatting throws, the title is the alias alone.
                    alias+="\n"+dateTitle;
                }
            }catch (Exception e){
                LOG.error("",e);
            }
            TextView tabName = (TextView) oneTab.getCustomView().findViewById(R.id.tab_text);
            TextView tabBadge = (TextView) oneTab.getCustomView().findViewById(R.id.tab_badge);
            tabName.setText(alias);
            // The badge is shown only for primary columns. Its "Н" text is set only through
            // initPrimBadge.
            if(oneColumns.get(i).getOneColumn().isPrimary()) {
                tabBadge.setVisibility(View.VISIBLE);
            } else {
                tabBadge.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setDataPosition(int position) {
        LOG.info("");
        // Tab indexes follow the order of the wrapper list passed to setPagerData.
        TabLayout.Tab oneTab = mTabLayout.getTabAt(position);
        mTabLayout.selectTab(oneTab, true);
    }

    /**
     * Начальный вызов выбора даты
     */
    @Override
    protected void onStart() {
        super.onStart();
        if(isFirstOpen) {
            // Runs 500 ms later on the main thread. Any exception, such as a null appointment or
            // an unfilled wrapper list, is logged, and isFirstOpen is cleared either way.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Every column whose appointment id matches is selected in turn, so the
                        // last match wins. For example, with ids 4, 9, 9 and appointment id 9, the
                        // tab at index 2 stays selected.
                        for(int i=0; i<mPresenter.mAppointmentColumnWrappers.size();i++){
                            if(mPresenter.mAppointmentColumnWrappers.get(i).getOneColumn().getAppointmentId()==appointment.getId())
                                setDataPosition(i);
                        }

                    } catch (Exception e) {
                        LOG.error("", e);
                    }
                    isFirstOpen = false;
                }
            }, 500);
        }
    }


    /**
     * Skips tabs that do not exist or have no custom view yet, so only tabs already given
     * tab_item_new are updated.
     */
    public void setBadges(List<AppointmentColumnWrapper> columns){
        LOG.info("");
        for(int i=0; i<columns.size(); i++) {
            OneColumn column = columns.get(i).getOneColumn();
            TabLayout.Tab oneTab = mTabLayout.getTabAt(i);
            if(oneTab==null)
                continue;
            View customView = oneTab.getCustomView();
            if(customView==null)
                continue;
            TextView tabBadge = customView.findViewById(R.id.tab_badge);
            initPrimBadge(tabBadge, column.isPrimary());
        }
    }

    /**
     * A null badge view is ignored. A primary column shows "Н", and any other column hides the
     * badge.
     */
    protected void initPrimBadge(TextView tabBadge, boolean primary){
        LOG.info("");
        if(tabBadge==null){
            return;
        }
        if(primary) {
            tabBadge.setText("Н");
            tabBadge.setVisibility(View.VISIBLE);
        }else{
            tabBadge.setVisibility(View.GONE);
        }
    }

    /**
     * Creates a fresh SetRateColumnFragment for each page it is asked for and records it by
     * position, which lets onRefresh find the page currently shown.
     */
    protected class ColumnsPagerAdapter extends FragmentStatePagerAdapter {
        Logger LOG = LoggerFactory.getLogger(getClass());
        protected List<AppointmentColumnWrapper> mColumns;
        protected Map<Integer, SetRateColumnFragment> mFragmentMap;


        public ColumnsPagerAdapter(FragmentManager fm, List<AppointmentColumnWrapper> columns) {
            super(fm);
            mColumns = columns;
            mFragmentMap = new HashMap<>();
            LOG.info(" columns"+columns);
        }

        @Override
        public SetRateColumnFragment getItem(int position) {
            AppointmentColumnWrapper column = mColumns.get(position);
            // The fragment gets this activity, its column wrapper and classesMap. A repeated
            // request for the same position replaces the map entry with the newest fragment.
            SetRateColumnFragment mFragment = new SetRateColumnFragment(SetRatePagerActivity.this, column);
            mFragment.setClasses(classesMap);
            mFragmentMap.put(position, mFragment);
            return mFragment;
        }

        public SetRateColumnFragment getItemFromMap(int position){
            return mFragmentMap.get(position);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            // The pages the system re-creates remove themselves, so none is taken back; getItem
            // makes each page anew.
        }

        @Override
        public int getCount() {
            return mColumns.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Builds the same alias-plus-date title as the tab loop in setPagerData. The tab's
            // custom view later covers this title.
            OneColumn column = mColumns.get(position).getOneColumn();
            String alias = String.valueOf(column.getAlias());
            try {
                String dateTitle = DateTimeUtil.formatDateWithLocale(column.getDate().toDate(), "dd.MM");
                if(dateTitle!=null&&dateTitle.length()>0&&!dateTitle.isEmpty()) {
                    alias+="\n"+dateTitle;
                }
            }catch (Exception e){
                LOG.error("",e);
            }
            return alias;
        }

    }

    public void showColumnActionsDialog() {
        LOG.info("");
        List<DynamicItem> array = new ArrayList<>();
        // Each sheet item carries an ActionType index as its id.
        array.add(new DynamicItem(getString(R.string.current_control_text),
                ActionType.ACTION_CURRENT_CONTROL.index));
        array.add(new DynamicItem(getString(R.string.thematic_text),
                ActionType.ACTION_THEMATIC.index));
        // The third item's label joins three string resources with ", ".
        String periodText = getString(R.string.semester_period_text)+", "+getString(R.string.year_periods_text)
                +", "+getString(R.string.dpa_text);
        array.add(new DynamicItem(periodText,
                ActionType.ACTION_CLOSE_PERIOD.index));


        DynamicSheetAdapter adapter = new DynamicSheetAdapter();
        adapter.setStyleId(StyleUtil.getStyle());
        adapter.setItems(array);
        DynamicActionsDialogFragment dialog = new DynamicActionsDialogFragment
                (this, Application.getInstance().isDarkMode(), null,adapter,mPresenter);
        dialog.setAttentionText(getString(R.string.create_column_text));
        // The built dialog is kept in fileSelectionDialog before it is shown.
        fileSelectionDialog = dialog.buildDialog();
        fileSelectionDialog.show();
    }

    @Override
    public void showCurrentControlView(List<OneColumn> mColumns) {
        LOG.info("");
        CurrentControlDialogFragment currentControlDialogFragment =
                new CurrentControlDialogFragment(mColumns,mPresenter);
        currentControlDialogFragment.show(getSupportFragmentManager(),"showCurrentControlView");
        return;
    }

    @Override
    public void showThematicView(List<OneColumn> mColumns) {
        LOG.info("");
        ThematicControlDialogFragment thematicControlDialogFragment =
                new ThematicControlDialogFragment(mColumns,mPresenter);
        thematicControlDialogFragment.show(getSupportFragmentManager(),"showThematicView");
        return;
    }

    @Override
    public void showClosePeriodView(List<OneColumn> mColumns) {
        LOG.info("");
        ClosePeriodDialogFragment closePeriodDialogFragment =
                new ClosePeriodDialogFragment(mColumns,mPresenter);
        closePeriodDialogFragment.show(getSupportFragmentManager(),"showClosePeriodView");
        return;
    }

    @Override
    public void showColumnCreationView() {
        // Column creation has no view of its own here, so this call does nothing.
        return;
    }

}
