/*
 * Shows the details of one lesson topic: the subject and part titles, the main topic title, the
 * lesson topic's number, title, description and homework, and the columns (dates) linked to it.
 * onCreate gets the LessonTopicViewModel. onCreateView inflates a themed layout and binds views
 * and click listeners, and onViewCreated then subscribes to the view model's LiveData fields. Each
 * emission either writes into a bound view or opens a dialog: edit, delete confirmation, date
 * selection, unlink confirmation or connection error. Clicks and dialog choices go back through
 * view model callbacks. This order matters because observers write into view fields that initViews
 * must already have set.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.journal.topics_journal.topic_of_subject_lesson.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneColumn;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneTopicBig;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.connections_error_dialog.ConnectionsErrorDialogFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.dialog_list.ListDialogFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.dialog_list.ListDialogListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.dialog_yes_no.YesNoDialogFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.dialog_yes_no.YesNoDialogListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.journal.topics_journal.topic_of_subject_lesson.adapters.OneColumnWrapper;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.journal.topics_journal.topic_of_subject_lesson.adapters.SelectedAppointmentAdapter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.journal.topics_journal.topic_of_subject_lesson.adapters.TopicColumnsAdapter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.journal.topics_journal.topic_of_subject_lesson.fragments.edit_sub_topic_fragment.EditSubTopicDialog;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.journal.topics_journal.topics_of_subject.events.EditMainTopicEvent;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.mvvm.ViewStatus;
import com.talvorix.technology.usu_fp_schedule.dev.utils.general_utils.DateTimeUtil;
import com.talvorix.technology.usu_fp_schedule.dev.utils.general_utils.StringUtil;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LessonTopicFragment extends Fragment {

    /**
     * Scoped to this fragment through ViewModelProviders.of(this), so it survives configuration
     * changes. It is shared by the click listeners, the columns adapter, the dialog listeners and
     * the edit dialog.
     */
    protected LessonTopicViewModel viewModel;

    protected TextView subjectTitle;
    protected TextView partTitle;
    protected View addAppointmentBtn;
    protected View topicMenu;

    protected TextView mainTopicTitle;
    protected TextView lessonTopicTitle;
    protected TextView lessontTopicNumber;
    protected TextView lessonTopicDescription;
    protected TextView lessonTopicHomework;
    protected TextView datesNotLinked;
    protected RecyclerView columnsRecycler;
    protected RecyclerView homeworkRecycler;

    /**
     * Each field holds the most recently built dialog of its kind. yesNoAlert is shared by the
     * delete and unlink alerts, so opening one overwrites the reference to the other.
     */
    protected AlertDialog connectionErrorDialog;
    protected AlertDialog yesNoAlert;
    protected AlertDialog appointmentSelectionDialog;

    /**
     * Created from the runtime class, so a subclass logs under its own class name.
     */
    Logger LOG = LoggerFactory.getLogger(getClass());

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before onCreateView and onViewCreated run, because both the click listeners and
        // the observers read this field.
        viewModel = ViewModelProviders.of(this).get(LessonTopicViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LOG.info("");

        // Wraps the inflater's context in the style that StyleUtil picks, so the layout's theme
        // attributes resolve against that style instead of the host's theme.
        int themeMode = StyleUtil.getStyle();
        Context contextThemeWrapper = new ContextThemeWrapper(inflater.getContext(), themeMode);
        LayoutInflater localInflater = LayoutInflater.from(contextThemeWrapper);

        // Inflate the layout for this fragment
        View view = localInflater.inflate(R.layout.fragment_lesson_topic_details, null, false);

        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initModelViewObservables();
    }


    /**
     * Must run before initModelViewObservables, because every observer writes into one of the
     * views found here.
     */
    protected void initViews (View view) {
        // Back does not pop the fragment itself. The view model decides, and closeViewEvent then
        // finishes the activity.
        view.findViewById(R.id.topbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewModel.onBackBtnPressed();
            }
        });

        topicMenu = view.findViewById(R.id.topicMenu);
        topicMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTopicMenu(v);
            }
        });

        subjectTitle = view.findViewById(R.id.fragmentTitle);
        partTitle = view.findViewById(R.id.class_title);

        addAppointmentBtn = view.findViewById(R.id.addAppointmentBtn);
        addAppointmentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewModel.onAddColumnBtnClicked();
            }
        });

        mainTopicTitle = view.findViewById(R.id.mainTopicTitle);
        lessonTopicTitle = view.findViewById(R.id.lessonTopicTitle);
        lessontTopicNumber = view.findViewById(R.id.topicNumber);
        lessonTopicDescription = view.findViewById(R.id.lessonTopicDescription);
        lessonTopicHomework = view.findViewById(R.id.lessonTopicHomework);
        datesNotLinked = view.findViewById(R.id.datesNotLinked);
        columnsRecycler = view.findViewById(R.id.list_of_dates_theme);
        homeworkRecycler = view.findViewById(R.id.list_of_homeworks);
    }



    protected void initModelViewObservables () {
        LOG.info("");

        // These observers use the fragment view as lifecycle owner, so they are removed with the
        // view, and a recreated view registers a single new set.
        viewModel.viewStatus.observe(getViewLifecycleOwner(), (viewStatus) -> {
            showProcessView(viewStatus);
        });

        // Finishes the whole hosting activity rather than removing only this fragment.
        viewModel.closeViewEvent.observe(getViewLifecycleOwner(), (closeEvent) -> {
            requireActivity().finish();
        });

        viewModel.subjectTitle.observe(getViewLifecycleOwner(), (value) -> {
            setSubjectTitle(value);
        });

        viewModel.partTitle.observe(getViewLifecycleOwner(), (value) -> {
            setPartTitle(value);
        });

        viewModel.mainTopic.observe(getViewLifecycleOwner(), (value) -> {
            setMainTopicData(value);
        });

        viewModel.lessonTopic.observe(getViewLifecycleOwner(), (value) -> {
            setLessonTopicData(value);
        });

        viewModel.columns.observe(getViewLifecycleOwner(), (value) -> {
            setColumns(value);
        });

        // The emitted value is ignored. Every emission shows the same fixed message through
        // showToast.
        viewModel.haveColumnsEvent.observe(getViewLifecycleOwner(), (value) -> {
            showToast(getString(R.string.need_unlink_column_from_topic_text));
        });

        // The emission wraps an EditMainTopicEvent, which getPayload unwraps before the dialog is
        // built.
        viewModel.showEditTopicView.observe(getViewLifecycleOwner(), (value) -> {
            showEditSubTopicDialog(value.getPayload());
        });

        viewModel.showDeleteTopicView.observe(getViewLifecycleOwner(), (value) -> {
            showDeleteTopicAlert(value);
        });

        viewModel.columnsForSelection.observe(getViewLifecycleOwner(), (value) -> {
            showDateSelectionView(value);
        });

        viewModel.showUnlinkColumnAlert.observe(getViewLifecycleOwner(), (value) -> {
            showUnlinkColumnAlert(value);
        });
    }



    /**
     * Each wrapper from the view model becomes a row of the list dialog. On confirm, only the
     * inner column of the selected wrapper reaches onColumnSelected, not the wrapper itself.
     */
    public void showDateSelectionView(List<OneColumnWrapper> items) {
        LOG.info("");

        SelectedAppointmentAdapter adapter = new SelectedAppointmentAdapter();
        adapter.setItems(items);

        ListDialogListener<OneColumnWrapper> listener = new ListDialogListener<OneColumnWrapper>() {
            @Override
            public void onYesBtnClicked(OneColumnWrapper selectedItem) {
                viewModel.onColumnSelected(selectedItem.getColumn());
            }
        };

        ListDialogFragment dialogBuilder = new ListDialogFragment(requireContext(), Application.getInstance().isDarkMode(), adapter, listener);
        dialogBuilder.setAttentionText(getString(R.string.selecte_date_for_topic_text));
        dialogBuilder.setYesBtnText(getString(R.string.add_date_text));
        dialogBuilder.setNoBtnText(getString(R.string.cancel_text));

        // A new dialog is built for every emission, and the field then points at the newest one.
        appointmentSelectionDialog = dialogBuilder.buildDialog();

        appointmentSelectionDialog.show();

    }

    protected void showTopicMenu(View v) {

        // The popup is themed separately from the layout, with the popup menu style from
        // StyleUtil.
        int menuStyle = StyleUtil.getPopupMenuStyle();
        Context contextThemeWrapper = new ContextThemeWrapper(requireContext(), menuStyle);

        PopupMenu popUpMenu = new PopupMenu(contextThemeWrapper, v);
        popUpMenu.inflate(R.menu.menu_lesson_topic);


        popUpMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                LOG.info("");

                // Only the edit and remove ids have handlers. Any other item id falls through
                // without action.
                switch (item.getItemId()) {
                    case R.id.editTopic:
                        viewModel.onEditBtnClick();
                        break;

                    case R.id.removeTopic:
                        viewModel.onDeleteBtnClick();
                        break;
                }

                // Returns true for every item, including unmatched ids, so the click always counts
                // as handled.
                return true;
            }
        });
        popUpMenu.show();
    }

    protected void setMainTopicData (OneTopicBig value) {
        LOG.info("");

        mainTopicTitle.setText(value.getTitle());
    }

    protected void setLessonTopicData (OneTopicBig value) {
        LOG.info("");

        lessonTopicTitle.setText(value.getTitle());
        // Concatenating with an empty string yields a String, so setText(CharSequence) is chosen.
        // With a numeric argument, setText(int) would be picked and would treat the number as a
        // string resource id; for example, 3 becomes "3".
        lessontTopicNumber.setText(value.getNumber() + "");

        setLessonTopicDescription(value);
        setHomeworkDescription(value);
    }

    protected void setLessonTopicDescription (OneTopicBig item) {
        String description = item.getDescription();
        // The placeholder replaces a description that is null or empty, or that contains "null"
        // anywhere. For example, both "null" and "see null section" show the empty-description
        // text.
        description = description == null || description.isEmpty() || description.contains("null") ?
                getString(R.string.descriptions_is_empty) :
                description;

        lessonTopicDescription.setText(description);
    }

    protected void setHomeworkDescription (OneTopicBig item) {
        // The homework goes through StringUtil.getNotNullString before the emptiness check. An
        // empty result shows the homework-absent text instead.
        String homework = StringUtil.getNotNullString(item.getHomework());
        if (homework.isEmpty()) {
            homework = getString(R.string.homework_is_absent);
        }

        lessonTopicHomework.setText(homework);
    }

    protected void setColumns (List<OneColumn> value) {
        LOG.info("");

        // Every emission creates a new adapter and layout manager, which replace the old ones. The
        // adapter also receives the view model.
        TopicColumnsAdapter columnsAdapter = new TopicColumnsAdapter(value, viewModel);
        columnsRecycler.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        columnsRecycler.setAdapter(columnsAdapter);

        // The placeholder is hidden first and shown again only for an empty list, so each emission
        // resets its visibility. For example, [] makes it visible and a one-column list hides it.
        datesNotLinked.setVisibility(View.GONE);
        if (value.isEmpty()) {
            datesNotLinked.setVisibility(View.VISIBLE);
        }
    }


    protected void setSubjectTitle (String title) {
        LOG.info("");

        subjectTitle.setText(title);
    }

    protected void setPartTitle (String title) {
        LOG.info("");

        partTitle.setText(title);
    }

    protected void showDeleteTopicAlert (OneTopicBig item) {
        LOG.info("");

        String phraseTemplate = getString(R.string.do_you_want_delete_topic_text);
        // Inserts the topic title into the localized template.
        String phraseForShow = String.format(phraseTemplate, item.getTitle());
        YesNoDialogFragment dialogBuilder = new YesNoDialogFragment(requireContext(), Application.getInstance().isDarkMode(), phraseForShow, new YesNoDialogListener() {
            @Override
            public void onYesBtnClicked() {
                // If onDeleteTopic throws, dismiss is skipped and the dialog stays open. The
                // exception is logged and does not propagate.
                try {
                    viewModel.onDeleteTopic();
                    yesNoAlert.dismiss();
                    yesNoAlert = null;

                } catch (Exception e) {
                    LOG.error("", e);
                }
            }

            @Override
            public void onNoBtnClicked() {
                try {

                    // Dismisses the alert and clears the shared reference, so a later alert starts
                    // with a fresh field.
                    yesNoAlert.dismiss();
                    yesNoAlert = null;

                } catch (Exception e) {
                    LOG.error("", e);
                }
            }
        });
        dialogBuilder.setAttentionText(getString(R.string.attention_text));

        yesNoAlert = dialogBuilder.buildDialog();

        yesNoAlert.show();
    }

    protected void showUnlinkColumnAlert (OneColumn column) {
        // This is the column that the anonymous listener captures and passes to onUnlinkColumn.
        OneColumn finalColumn = column;
        // The column's date is formatted with its day of week, then inserted into the unlink
        // template.
        String printDate = DateTimeUtil.getPrintDateWithDayOfWeek(finalColumn.getDate());

        String phraseTemplate = getString(R.string.unlink_column_from_topic_text);
        String phraseForShow = String.format(phraseTemplate, printDate);
        YesNoDialogFragment dialogBuilder = new YesNoDialogFragment(requireContext(), Application.getInstance().isDarkMode(), phraseForShow, new YesNoDialogListener() {
            @Override
            public void onYesBtnClicked() {
                try {
                    // These handlers clear the shared yesNoAlert reference but do not call dismiss
                    // here.
                    viewModel.onUnlinkColumn(finalColumn);
                    yesNoAlert = null;

                } catch (Exception e) {
                    LOG.error("", e);
                }
            }

            @Override
            public void onNoBtnClicked() {
                try {

                    yesNoAlert = null;

                } catch (Exception e) {
                    LOG.error("", e);
                }
            }
        });
        dialogBuilder.setAttentionText(getString(R.string.attention_text));

        yesNoAlert = dialogBuilder.buildDialog();

        yesNoAlert.show();
    }

    protected void showEditSubTopicDialog(EditMainTopicEvent event) {
        LOG.info("");

        // Builds the edit dialog from the part and topic carried by the event. The view model is
        // set as its listener, so the dialog's results go to the view model.
        EditSubTopicDialog fragment = EditSubTopicDialog.newInstance(event.getmChoosedPart(), event.getTopicBig());
        fragment.setListener(viewModel);
        // Shown through the child fragment manager, so the dialog is tied to this fragment. The
        // dialog's class name serves as its tag.
        fragment.show(getChildFragmentManager(), fragment.getClass().getName());
    }

    /**
     * The Snackbar is anchored to this fragment's view. When requireView throws because there is
     * no view, the catch falls back to a Toast.
     */
    public void showToast(String text) {
        try {

            Snackbar customBar = Snackbar.make(requireView(), text, Snackbar.LENGTH_LONG);

            customBar.show();

        } catch (Exception e) {
            Toast.makeText(getContext(), text, Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Only ViewStatus.ERROR triggers a reaction here. Every other status is ignored.
     */
    public void showProcessView(ViewStatus status) {
        if (status == ViewStatus.ERROR) {
            showErrorView();
        }

    }

    protected void showErrorView() {

        LOG.info("");

        // The listener overrides no methods, so button presses add no behaviour from this
        // fragment. Each ERROR emission builds and shows a new dialog and replaces
        // connectionErrorDialog.
        ConnectionsErrorDialogFragment dialogBuilder = new ConnectionsErrorDialogFragment(requireContext(), Application.getInstance().isDarkMode(), new YesNoDialogListener() {});
        dialogBuilder.setAttentionText(getString(R.string.attention_text));
        dialogBuilder.setYesBtnText(getString(R.string.button_ok));
        connectionErrorDialog = dialogBuilder.buildDialog();

        connectionErrorDialog.show();
    }

}
