/*
 * Shows a subject's topics as an expandable list and turns user actions and view-model events into
 * dialogs and list edits. onCreateView binds the views, and onViewCreated then subscribes to the
 * SubjectTopicsViewModel's live data, so the observers find the views already bound. Clicks,
 * search text, pull-to-refresh and semester tabs are forwarded to the view model. The view model
 * answers through observables that rebuild the adapter, patch it in place, or open a dialog whose
 * listener is again the view model. A full topic list replaces the adapter, while incremental
 * events change whichever adapter is current.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.journal.topics_journal.topics_of_subject.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneTopicBig;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.actions_dialog.ActionItem;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.actions_dialog.ActionsDialog;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.actions_dialog.ActionsSheetAdapter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.actions_dialog.IActionModel;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.connections_error_dialog.ConnectionsErrorDialogFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.dialog_yes_no.YesNoDialogFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.dialog_yes_no.YesNoDialogListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.journal.topics_journal.topic_of_subject_lesson.SubjectLessonTopicActivity;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.journal.topics_journal.topics_of_subject.adapters.ExpandableTopicsAdapter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.journal.topics_journal.topics_of_subject.events.CreateMainTopicEvent;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.journal.topics_journal.topics_of_subject.events.CreateSubTopicEvent;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.journal.topics_journal.topics_of_subject.events.EditMainTopicEvent;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.journal.topics_journal.topics_of_subject.events.ShowTopicActionsEvent;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.journal.topics_journal.topics_of_subject.fragments.create_main_topic_fragment.CreateTopicDialog;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.journal.topics_journal.topics_of_subject.fragments.create_sub_topic_fragment.CreateSubTopicDialog;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.journal.topics_journal.topics_of_subject.fragments.edit_main_topic_fragment.EditTopicDialog;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.mvvm.ViewStatus;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SubjectTopicsFragment extends Fragment {

    Logger LOG = LoggerFactory.getLogger(getClass());

    /**
     * Obtained in onCreate, which runs before onCreateView, so the listeners set in initViews and
     * the observers can already call it.
     */
    protected SubjectTopicsViewModel viewModel;


    protected ExpandableListView expandableListView;
    /**
     * Rebuilt by initTopicsList for each full topic list. The add, update and remove observers
     * change whichever instance is current.
     */
    protected ExpandableTopicsAdapter mExpanAdapter;
    protected TextView subjectTitle;
    protected TextView partTitle;



    protected View loadingContainer;
    protected View addBtn;
    protected SearchView searchView;

    /**
     * Shown only when the topic list is empty. Its visibility is recomputed on a full load, an add
     * and a remove.
     */
    protected TextView emptyTopicListText;

    protected AlertDialog topicActionsDialog;
    /**
     * Set when the delete confirmation is built and cleared to null once either of its buttons
     * dismisses it.
     */
    protected AlertDialog deleteTopicAlert;
    protected AlertDialog connectionErrorDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ViewModelProviders.of(this) scopes the view model to this fragment, so the same instance
        // and its data survive a configuration change that recreates the view.
        viewModel = ViewModelProviders.of(this).get(SubjectTopicsViewModel.class);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LOG.info("");
        int style = StyleUtil.getStyle();
        // The ContextThemeWrapper applies the style from StyleUtil, so the inflated layout
        // resolves its attributes against that theme instead of the host activity's.
        ContextThemeWrapper wrapper = new ContextThemeWrapper(inflater.getContext(), style);
        View layout = LayoutInflater.from(wrapper).inflate(R.layout.fragment_subject_topics_new, null,false);
        initViews(layout);
        return layout;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Observers are registered only here, after initViews has assigned every view they touch.
        initModelViewObservables();
    }


    protected void initViews(View layout){
        loadingContainer = layout.findViewById(R.id.loadingContainer);

        subjectTitle = layout.findViewById(R.id.fragmentTitle);
        partTitle = layout.findViewById(R.id.class_title);

        // Declared final so the anonymous listener can stop this same layout's refresh indicator.
        final SwipeRefreshLayout swipeRefreshLayout = layout.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // The pull indicator is cleared at once instead of being tied to the load.
                        // viewStatus LOADING drives loadingContainer separately.
                        swipeRefreshLayout.setRefreshing(false);
                        viewModel.loadData();
                    }
                }
        );
        View backBtn = layout.findViewById(R.id.topbar_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back finishes the hosting activity outright rather than popping a fragment back
                // stack.
                requireActivity().finish();
            }
        });
        // The top-bar avatar view serves as the add button.
        addBtn = layout.findViewById(R.id.topbar_avatar);
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewModel.onAddBtnClicked();
            }
        });


        searchView = layout.findViewById(R.id.search_view);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to SearchView's default handling; filtering
                // happens on each text change instead.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Every change is forwarded, including clearing the field to an empty string.
                viewModel.onSearchTextChange(newText);
                return false;
            }
        });
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                viewModel.onSearchCloseBtnClick();
                // Returning false lets SearchView also run its default close behaviour after the
                // view model is notified.
                return false;
            }
        });

        emptyTopicListText = layout.findViewById(R.id.emptyTopicListText);

         expandableListView = layout.findViewById(R.id.list_of_themes_expan);

        TabLayout columnsDateTabs = layout.findViewById(R.id.columnsDateTabs);
        columnsDateTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Log.e(getClass().getName(), "onTabSelected: tab.getPosition() " + tab.getPosition() );

                // Tab positions start at 0 while semesters start at 1. For example, the first tab
                // (position 0) selects semester 1 and the second selects semester 2.
                viewModel.onSemesterSelected(tab.getPosition() + 1);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }



    protected void initModelViewObservables(){
        LOG.info("");
        // Observers use the fragment view as lifecycle owner, so they are removed with the view;
        // a second onViewCreated registers a single new set.
        viewModel.viewStatus.observe(getViewLifecycleOwner(), this::showProcessView );

        viewModel.subjectTitle.observe(getViewLifecycleOwner(), this::setSubjectTitle);
        viewModel.partTitle.observe(getViewLifecycleOwner(), this::setPartTitle);
        viewModel.topics.observe(getViewLifecycleOwner(), this::initTopicsList);
        viewModel.showTopicActions.observe(getViewLifecycleOwner(), event-> showTopicActionsView(event.getPayload()));
        viewModel.showCreateMainTopicView.observe(getViewLifecycleOwner(), event-> openCreateTopicView(event.getPayload()));
        viewModel.showCreateSubTopicView.observe(getViewLifecycleOwner(), event-> showCreationSubTopicDialog(event.getPayload()));

        viewModel.showEditMainTopicView.observe(getViewLifecycleOwner(), event-> openEditTopicView(event.getPayload()));
        viewModel.showEditSubTopicView.observe(getViewLifecycleOwner(), (v)-> openEditSubTopicView());

        viewModel.showDeleteMainTopicView.observe(getViewLifecycleOwner(), this::showDeleteTopicAlert);

        // The new topic is inserted and the main topics re-sorted. The empty label is then
        // recomputed because the list may have gone from zero items to one.
        viewModel.addTopicEvent.observe(getViewLifecycleOwner(), event -> {
            mExpanAdapter.addTopicBig(event.getPayload());
            mExpanAdapter.sortMainTopics();
            emptyTopicListText.setVisibility(mExpanAdapter.isEmpty() ? View.VISIBLE : View.GONE);
        });
        // Sorted again because the edited fields can change where the topic belongs in the order.
        viewModel.updateTopicEvent.observe(getViewLifecycleOwner(), event -> {
            mExpanAdapter.updateTopic(event.getPayload());
            mExpanAdapter.sortMainTopics();
        });
        // Removal matches on the payload's id only. The empty label reappears if this was the last
        // topic.
        viewModel.removeTopicEvent.observe(getViewLifecycleOwner(), event -> {
            mExpanAdapter.removeTopicById(event.getPayload().getId());
            emptyTopicListText.setVisibility(mExpanAdapter.isEmpty() ? View.VISIBLE : View.GONE);
        });


        // Places the sub-topic through the adapter's own positioning logic; the list is not
        // re-sorted here.
        viewModel.addSubTopicEvent.observe(getViewLifecycleOwner(), event -> {
            mExpanAdapter.addSubTopicInPosition(event.getPayload());
        });
        // Sub-topic removal and update only trigger a redraw; they change no adapter data
        // themselves. They do nothing before the first topic list has created an adapter.
        viewModel.removeSubTopicEvent.observe(getViewLifecycleOwner(), event -> {
            if(mExpanAdapter != null) {
                mExpanAdapter.notifyDataSetChanged();
            }
        });
        viewModel.updateSubTopicEvent.observe(getViewLifecycleOwner(), event -> {
            if(mExpanAdapter != null) {
                mExpanAdapter.notifyDataSetChanged();
            }
        });
    }


    protected void setSubjectTitle(String value){
        subjectTitle.setText(value);
    }
    protected void setPartTitle(String value){
        partTitle.setText(value);
    }


    protected void initTopicsList(List<OneTopicBig> value){
        // An empty list shows the placeholder but still installs an adapter, so later add events
        // have one to insert into.
        emptyTopicListText.setVisibility(value.isEmpty() ? View.VISIBLE : View.GONE);

       // The adapter receives the view model along with the list.
       mExpanAdapter = new ExpandableTopicsAdapter(value, viewModel);
       expandableListView.setAdapter(mExpanAdapter);
    }

    protected void showTopicActionsView(ShowTopicActionsEvent event){
        LOG.info("");
        List<IActionModel> items = new ArrayList<>();
        // Actions are listed as edit, then remove when allowed, then add lesson topic. With
        // haveColumns true the sheet has two entries; otherwise it has three.
        items.add(new ActionItem(getString(R.string.edit_topic_text), ()->{
            viewModel.onChangeTopicActionClick(event.getTopicBig());
        }));

        if(!event.isHaveColumns()){
            items.add(new ActionItem(getString(R.string.remove_topic_text), ()->{
                    viewModel.onDeleteTopicActionClick(event.getTopicBig());
            }));
        }
        items.add(new ActionItem(getString(R.string.add_lesson_topic_text), ()->{
            viewModel.onAddLessonTopicActionClick(event.getTopicBig());
        }));
        ActionsSheetAdapter actionsSheetAdapter = new ActionsSheetAdapter();
        actionsSheetAdapter.setStyleId(StyleUtil.getStyle());
        actionsSheetAdapter.setItems(items);
        // Dark mode is read from the application singleton. A new dialog is built for each request
        // and replaces the previous reference in topicActionsDialog.
        ActionsDialog actionsDialog = new ActionsDialog(requireContext(), Application.getInstance().isDarkMode(), null, actionsSheetAdapter);
        actionsDialog.setAttentionText(getString(R.string.select_action_type_text));
        topicActionsDialog = actionsDialog.buildDialog();
        topicActionsDialog.show();
    }

    protected void openCreateTopicView(CreateMainTopicEvent event){
        LOG.info("");
        // The semester is handed to the creation dialog together with the part.
        CreateTopicDialog dialog = CreateTopicDialog.newInstance( event.getmChoosedPart(), event.getSelectedSemester());
        dialog.setListener(viewModel);
        // The dialog is shown through the child fragment manager, so it belongs to this fragment.
        // Its listener is the view model, so results go there rather than to the fragment.
        dialog.show(getChildFragmentManager(), dialog.getClass().getName());
    }

    protected void openEditTopicView(EditMainTopicEvent event){
        LOG.info("");
        EditTopicDialog dialog = EditTopicDialog.newInstance( event.getmChoosedPart(), event.getTopicBig());
        dialog.setListener(viewModel);
        dialog.show(getChildFragmentManager(), dialog.getClass().getName());
    }
    protected void showDeleteTopicAlert(OneTopicBig value){
        LOG.info("");
        // The topic title fills the placeholder in the confirmation string. For example, a topic
        // titled Algebra is named inside the question.
        String attention = String.format(getString(R.string.do_you_want_delete_topic_text), value.getTitle());
        YesNoDialogFragment dialogFragment = new YesNoDialogFragment(requireContext(), Application.getInstance().isDarkMode(), attention, new YesNoDialogListener() {
            @Override
            public void onYesBtnClicked() {
                try{
                    // The view model is notified before the alert is dismissed and cleared. If the
                    // call throws, the exception is logged and the dismiss lines after it are
                    // skipped.
                    viewModel.onDeleteTopicBtnClick(value);
                    deleteTopicAlert.dismiss();
                    deleteTopicAlert = null;
                }catch (Exception ex){
                    LOG.error("", ex);
                }
            }

            @Override
            public void onNoBtnClicked() {
                try{
                    deleteTopicAlert.dismiss();
                    deleteTopicAlert = null;
                }catch (Exception ex){
                    LOG.error("", ex);
                }
            }
        });
        dialogFragment.setAttentionText(getString(R.string.attention_text));
        // Stored before show so the button callbacks, which run later, can find this alert in the
        // field.
        deleteTopicAlert = dialogFragment.buildDialog();
        deleteTopicAlert.show();
    }

    /**
     * Opens a dialog for adding a sub-topic under the event's main topic. The view model is the
     * dialog's listener, and the addSubTopicEvent observer then places the result in the adapter.
     */
    protected void showCreationSubTopicDialog(CreateSubTopicEvent event){
        LOG.info("");
        CreateSubTopicDialog dialog = CreateSubTopicDialog.newInstance(event.getmChoosedPart(), event.getTopicBig());
        dialog.setListener(viewModel);
        dialog.show(getChildFragmentManager(), dialog.getClass().getName());
    }
    public void openEditSubTopicView(){
        LOG.info("");
        // Starts SubjectLessonTopicActivity with no extras; the payload of showEditSubTopicView is
        // not passed on.
        Intent intent = new Intent(requireContext(), SubjectLessonTopicActivity.class);
        startActivity(intent);
    }


    public void showProcessView(ViewStatus viewStatus){
        // The overlay is visible only for LOADING and hidden for every other status. ERROR also
        // opens the connection error dialog.
        loadingContainer.setVisibility(viewStatus == ViewStatus.LOADING ? View.VISIBLE : View.GONE);
        if(viewStatus == ViewStatus.ERROR){
            showErrorView();
        }
    }
    protected void showErrorView(){
        LOG.info("");
        // An empty anonymous listener compiles only because every method of YesNoDialogListener
        // has a default body, so the OK button runs those defaults.
        ConnectionsErrorDialogFragment fragment = new ConnectionsErrorDialogFragment(requireContext(), Application.getInstance().isDarkMode(), new YesNoDialogListener() {});
        fragment.setAttentionText(getString(R.string.attention_text));
        fragment.setYesBtnText(getString(R.string.button_ok));
        connectionErrorDialog = fragment.buildDialog();
        connectionErrorDialog.show();
    }



}
