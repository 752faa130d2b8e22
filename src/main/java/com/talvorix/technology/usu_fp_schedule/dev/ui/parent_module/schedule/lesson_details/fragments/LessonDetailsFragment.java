/*
 * Shows one lesson's details (room, teacher, avatar, topics, homeworks, rates) plus stream and
 * test buttons, all driven by a fragment-scoped LessonDetailsViewModel. onCreateView inflates a
 * themed layout and caches its views in initViews, then onViewCreated binds one observer per
 * LiveData so that each emission redraws one section or fires a one-shot action such as opening a
 * link, dialog or fragment. For child profiles, a StreamStatusReceiver is registered between
 * onStart and onStop and feeds meeting status updates into the same view model. Button clicks go
 * back to the view model, which answers through the observed data.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.schedule.lesson_details.fragments;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.abdularis.civ.AvatarImageView;
import com.google.android.material.snackbar.Snackbar;
import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.URLSingleDb;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.OneRateParent;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneHomework;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneTopic;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.enums.MeetingStatus;
import com.talvorix.technology.usu_fp_schedule.dev.repository.other.UserDataRepo;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.new_dialogs.base_dialog.YesDialogBtnListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.new_dialogs.yes_no_dialog.NewYesNoDialogFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.connections_error_dialog.ConnectionsErrorDialogFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.dialog_yes_no.YesNoDialogListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.schedule.homework_details.HomeworkDetailsFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.schedule.lesson_details.adapters.LessonHomeworksAdapter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.schedule.lesson_details.adapters.LessonRatesAdapter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.schedule.lesson_details.adapters.TopicsAdapter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.schedule.lesson_details.dialogs.rate_history.RateHistoryFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.schedule.receivers.StreamStatusReceiver;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.images_utils.GlideUtil;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.mvvm.ViewStatus;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LessonDetailsFragment extends Fragment {

    /**
     * Per-instance logger named after the runtime class, so subclasses log under their own name.
     */
    Logger LOG = LoggerFactory.getLogger(this.getClass());

    /**
     * Obtained in onCreate from the fragment's own ViewModelProvider, so it outlives view
     * recreation and keeps the data the observers replay.
     */
    protected LessonDetailsViewModel viewModel;

    /**
     * Only created for child profiles in onStart; stays null otherwise, which is why onStop checks
     * it before unregistering.
     */
    protected StreamStatusReceiver updateStreamStatusReceiver;
    /**
     * Holds the last dialog built by showErrorView; each error status builds and shows a new one.
     */
    protected AlertDialog connectionErrorDialog;

    /**
     * May be absent from the layout, so every use is guarded by a null check; hidden until a
     * meeting status arrives.
     */
    protected Button streamBtn;
    protected Button testBtn;

    protected TextView topBarTitle;

    //processView
    protected View loadingContainer;

    //mainView
    protected RecyclerView topicsList;
    protected TextView mTeacherNameText;
    protected TextView mLessonTopics;
    protected TextView mLessonRoom;
    protected AvatarImageView mAvatarImageView;
    protected RecyclerView homeworkRecycler;
    protected RecyclerView ratesRecycler;
    /**
     * Card wrapping the rates list, hidden when the rates list is empty.
     */
    protected View ratesCard;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onViewCreated, because initModelViewObservables dereferences viewModel.
        viewModel = ViewModelProviders.of(this).get(LessonDetailsViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LOG.info("");
        // The layout is inflated through a ContextThemeWrapper, so theme attributes in it resolve
        // against the style StyleUtil returns rather than the activity theme.
        int styleId = StyleUtil.getChangeAppointmentStyle();
        ContextThemeWrapper ctx = new ContextThemeWrapper(requireContext(), styleId);
        LayoutInflater localInflater = LayoutInflater.from(ctx);
        // Inflated with a null parent and attachToRoot false, so the fragment manager attaches the
        // returned view itself.
        View view = localInflater.inflate(R.layout.fragment_parent_list_homeworks_new, null, false);
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Observers are bound here rather than in onCreate so they use getViewLifecycleOwner,
        // which exists only once the view does.
        initModelViewObservables();
    }


    @Override
    public void onStart() {
        LOG.info("");
        super.onStart();
        // Stream status updates only matter for child profiles; the same check in onStop keeps
        // registration and unregistration paired.
        if(UserDataRepo.getInstance().getCurrentUserProfile().isChild()) {
            updateStreamStatusReceiver = new StreamStatusReceiver(viewModel);
            // Registered on the activity, so the matching unregisterReceiver in onStop must use
            // the same activity and receiver instance.
            requireActivity().registerReceiver(updateStreamStatusReceiver,
                    new IntentFilter(StreamStatusReceiver.STREAM_STATUS_ACTION));
        }
    }

    @Override
    public void onStop() {
        LOG.info("");
        super.onStop();
        if(UserDataRepo.getInstance().getCurrentUserProfile().isChild()) {
            // Guards against unregistering when no receiver was ever created, which would throw.
            if (updateStreamStatusReceiver != null)
                requireActivity().unregisterReceiver(updateStreamStatusReceiver);
        }
    }

    protected void initViews(View lessonDetailsView) {

        // Clicks on topbar_back are set up twice in this method.
        lessonDetailsView.findViewById(R.id.topbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requireActivity().finish();
            }
        });

        topBarTitle = lessonDetailsView.findViewById(R.id.fragmentTitle);

        loadingContainer = lessonDetailsView.findViewById(R.id.loadingContainer);

        topicsList = lessonDetailsView.findViewById(R.id.list_of_topics);

        topBarTitle = lessonDetailsView.findViewById(R.id.fragmentTitle);
        AppCompatImageView backImage = lessonDetailsView.findViewById(R.id.topbar_back);
        // A view holds a single click listener, so this one replaces the listener set above on the
        // same topbar_back view, and a tap runs back navigation rather than finishing the activity
        // directly.
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requireActivity().onBackPressed();
            }
        });

        mTeacherNameText = lessonDetailsView.findViewById(R.id.teacher_name);
        mLessonTopics = lessonDetailsView.findViewById(R.id.lesson_topics);
        mLessonRoom = lessonDetailsView.findViewById(R.id.lesson_room);
        mAvatarImageView = lessonDetailsView.findViewById(R.id.teacher_avatar);
        homeworkRecycler = lessonDetailsView.findViewById(R.id.homeworksRecycler);
        ratesCard = lessonDetailsView.findViewById(R.id.ratesCard);
        ratesRecycler = lessonDetailsView.findViewById(R.id.ratesRecycler);



        streamBtn = lessonDetailsView.findViewById(R.id.streamBtn);
        // Hidden with its label preset; updateStreamButton reveals and colours it once a meeting
        // status is known.
        if(streamBtn != null) {
            streamBtn.setVisibility(View.GONE);
            streamBtn.setText(getResources().getText(R.string.stream_lesson_text));
        }

        testBtn = lessonDetailsView.findViewById(R.id.testBtn);
    }


    protected void initModelViewObservables() {
        // Every observer is bound to the fragment view's lifecycle.
        viewModel.viewStatus.observe(getViewLifecycleOwner(), mode -> showProcessView(mode));

        viewModel.topicsData.observe(getViewLifecycleOwner(), tops -> initTopicsAdapter(tops));

        // Room and teacher name both come from the same payload wrapper carried by the emission.
        viewModel.titleData.observe(getViewLifecycleOwner(), tup -> showTitles(tup.getPayload().getClassRoom(),
                tup.getPayload().getNicknameOrFullName()));

        viewModel.teacherAvatarData.observe(getViewLifecycleOwner(), avatarInfo ->
                setTeacherAvatar(avatarInfo.getPayload().getPhotoUrl(), avatarInfo.getPayload().getNicknameOrFullName()));

        viewModel.ratesData.observe(getViewLifecycleOwner(), rates -> initRatesRecycler(rates));

        viewModel.homeworksData.observe(getViewLifecycleOwner(), locList -> initHomeworksRecycler(locList));


        viewModel.meetingStatusData.observe(getViewLifecycleOwner(), status -> updateStreamButton(status));

        // One-shot event: the emitted value is ignored and only the dialog is shown.
        viewModel.showNotHaveZoomAppDialogEvent.observe(getViewLifecycleOwner(), o -> showNotHaveZoomAppDialog());

        viewModel.streamData.observe(getViewLifecycleOwner(), stream_url -> openZoomStream(stream_url));

        viewModel.testStatusData.observe(getViewLifecycleOwner(), status -> changeTestStatus(status));

        viewModel.testData.observe(getViewLifecycleOwner(), test_id -> openTestView(test_id));

        // The emitted id is not passed on; the homework screen opens without arguments.
        viewModel.showHomeworkViewEvent.observe(getViewLifecycleOwner(), id -> startHomeworkActivity());

        viewModel.textErrorEvent.observe(getViewLifecycleOwner(), e -> showToast(e.getPayload()));

        viewModel.openLinkInBrowserEvent.observe(getViewLifecycleOwner(), link -> openLinkInBrowser(link.getPayload()));
    }

    private void showNotHaveZoomAppDialog() {
        LOG.info("");
        // Offered when no app can handle the stream; the yes button sends the user to install
        // Zoom.
        NewYesNoDialogFragment dlg = new NewYesNoDialogFragment(getString(R.string.need_install_zoom_app));
        dlg.setYesBtnListener(new YesDialogBtnListener() {
            @Override
            public void onYesBtnClicked() {
                try {
                    // Any failure while opening the install screen is only logged, leaving the
                    // dialog flow intact.
                    Application.getInstance().openInstallZoomView(requireActivity());
                } catch (Exception e) {
                    LOG.error("", e);
                }
            }
        });
        dlg.setYesBtnText(getResources().getString(R.string.install_text));
        dlg.setAttentionText(getString(R.string.attention_text));
        // A timestamp tag keeps each shown dialog's tag distinct in the child fragment manager.
        dlg.show(getChildFragmentManager(), "" + System.currentTimeMillis());
    }

    public void showTitles(String lesson_room, String teacher) {
        LOG.info("");
        // The top bar shows the title of the schedule chosen in the parent profile, not lesson
        // data.
        topBarTitle.setText(UserDataRepo.getInstance().getParentProfile().getChoosedSchedule().getTitle());

        mLessonRoom.setText(lesson_room);
        mTeacherNameText.setText(teacher);
        // The topics text is hidden because topics are rendered in the topicsList recycler
        // instead.
        mLessonTopics.setVisibility(View.GONE);
    }

    public void setTeacherAvatar(String teacher_avatar_url, String teacher_name){
        //set teacher avatar
        GlideUtil.setPhotoAvatar(getContext(),mAvatarImageView, teacher_avatar_url, teacher_name);
    }

    private void initHomeworksRecycler(List<OneHomework> locList) {
        LOG.info("");
        // A new adapter and layout manager are built on every emission, replacing the previous
        // list entirely; the view model is passed in so item clicks reach it.
        LessonHomeworksAdapter locAdapter = new LessonHomeworksAdapter(locList, viewModel);
        LinearLayoutManager locLayoutManager =
                new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        homeworkRecycler.setLayoutManager(locLayoutManager);
        homeworkRecycler.setAdapter(locAdapter);
    }

    private void initRatesRecycler(List<OneRateParent> rates) {
        LOG.info("");
        LessonRatesAdapter locAdapter = new LessonRatesAdapter(rates,
                oneRate -> _showRateHistoryDialog(oneRate));
        LinearLayoutManager locLayoutManager =
                new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        ratesRecycler.setLayoutManager(locLayoutManager);
        ratesRecycler.setAdapter(locAdapter);

        // An empty list hides the whole card instead of showing an empty recycler.
        ratesCard.setVisibility(rates.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void _showRateHistoryDialog(OneRateParent oneRate) {
        RateHistoryFragment ratesDialog = RateHistoryFragment.newInstance(oneRate);
        ratesDialog.show(getChildFragmentManager(), "" + System.currentTimeMillis());
    }

    public void initTopicsAdapter(List<OneTopic> topicsList){
        LOG.info("");
        // The topics adapter receives null as its second argument, so topic rows get no click
        // handler from here.
        TopicsAdapter adapter = new TopicsAdapter(topicsList, null);
        LinearLayoutManager layoutManager =
                new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        this.topicsList.setLayoutManager(layoutManager);
        this.topicsList.setAdapter(adapter);
    }

    protected void changeTestStatus(int testStatus) {
        LOG.info("");
        // Made visible first; the default branch hides it again for any status other than 1, 2 or
        // 3.
        testBtn.setVisibility(View.VISIBLE);
        switch (testStatus) {
            // Status 1 is the only case that makes the button clickable, routing the tap to
            // viewModel.onTestBtnClicked.
            case 1:
                testBtn.setBackgroundColor(getResources().getColor(R.color.green_action_in_dark));
                testBtn.setOnClickListener(view -> viewModel.onTestBtnClicked());
                break;
            // Statuses 2 and 3 only recolour the button and attach no listener here.
            case 2:
                testBtn.setBackgroundColor(getResources().getColor(R.color.switch_bg_light));
                break;
            case 3:
                testBtn.setBackgroundColor(getResources().getColor(R.color.color_avatar_in_dark));
                break;
            default:
                testBtn.setVisibility(View.GONE);
        }
    }

    public void openTestView(String testId) {
        LOG.info(testId);

        // An empty id aborts with a toast before any URL is built.
        if(testId.isEmpty()) {
            Toast.makeText(getContext(), R.string.test_id_is_absent, Toast.LENGTH_LONG).show();
            return;
        }
        String token = UserDataRepo.getInstance().getUserToken();
        // Token and test id go into the query string as given, without encoding: with token abc
        // and id 7 the result is the tests URL followed by ?token=abc&test_id=7.
        Uri uri = Uri.parse(String.format("%s?token=%s&test_id=%s",
                                            URLSingleDb.getTestsUrl(), token, testId));
        LOG.info("tests url: {}", URLSingleDb.getTestsUrl());
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
        // A chooser always shows the app picker; if no app can handle the view intent,
        // startActivity throws and the catch below shows a toast.
        Intent chooser = Intent.createChooser(browserIntent,
                getString(R.string.open_in_text));

        try {
            startActivity(chooser);
        } catch (Exception e) {
            LOG.error("", e);
            Toast toast = Toast.makeText(requireContext(), requireContext().getString(R.string.not_found_programs_for_file_open), Toast.LENGTH_LONG);
            toast.show();
        }
    }

    public void updateStreamButton(MeetingStatus status) {
        LOG.info("streamStatus: " + status);
        // Only child profiles get a stream button, matching the receiver registration in onStart.
        if(!UserDataRepo.getInstance().getCurrentUserProfile().isChild()) return;
        if(streamBtn == null) return;
        try {
            // runOnUiThread runs the block immediately when already on the main thread and posts
            // it otherwise; requireActivity throws if the fragment is detached, which the
            // surrounding catch logs.
            requireActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    streamBtn.setVisibility(View.VISIBLE);
                    switch (status) {
                        // Only Started makes the button clickable, so joining is possible only for
                        // a running meeting.
                        case Started:
                            streamBtn.setBackgroundColor(getResources().getColor(R.color.green_action_in_dark));
                            streamBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    viewModel.onMeetingBtnClicked();
                                }
                            });
                            break;
                        // Created shows the button in a different colour but attaches no listener
                        // in this method.
                        case Created:
                            streamBtn.setBackgroundColor(getResources().getColor(R.color.color_avatar_in_dark));
                            break;
                        // Stopped recolours the button and then hides it, so the colour change is
                        // not visible.
                        case Stopped:
                            streamBtn.setBackgroundColor(getResources().getColor(R.color.switch_bg_light));
                            streamBtn.setVisibility(View.GONE);
                            break;
                        default:
                            streamBtn.setVisibility(View.GONE);
                    }
                }
            });
        } catch (Exception e) {
            LOG.error("", e);
        }
    }


    protected void openZoomStream(String streamUrl) {
        LOG.info("");

        ActivityManager.MemoryInfo mi = getAvailableMemory();

        // The system lowMemory flag blocks launching the stream and shows a short toast instead.
        if (mi.lowMemory) {
            Toast.makeText(requireContext(), R.string.low_memory_on_device_for_open_stream, Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Uri.parse does not validate the link; a link that no app can open makes
            // startActivity throw, which is reported as an incorrect lesson link.
            intent.setData(Uri.parse(streamUrl));
            Intent chooser = Intent.createChooser(intent,
                    getString(R.string.open_in_text));

            startActivity(chooser);
        } catch (Exception e) {
            LOG.error("", e);
            Toast.makeText(getContext(), R.string.incorrect_link_for_lesson_appointment, Toast.LENGTH_LONG).show();
        }
    }

    protected ActivityManager.MemoryInfo getAvailableMemory() {
        LOG.info("");
        // Uses the application context for the ActivityManager, so it works regardless of fragment
        // attachment.
        ActivityManager activityManager = (ActivityManager) Application.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        // getMemoryInfo fills the passed object in place; the filled object is what gets returned.
        activityManager.getMemoryInfo(memoryInfo);

        return memoryInfo;
    }

    public void startHomeworkActivity() {
        LOG.info("");
        HomeworkDetailsFragment hdq = new HomeworkDetailsFragment();
        // Shown through the application router as an additional fragment rather than started as an
        // activity.
        Application.getInstance().getRouter().showAdditionFragment(hdq);
    }

    public void showProcessView(ViewStatus mode) {
        // The loader is visible only for LOADING; any other status, ERROR included, hides it.
        loadingContainer.setVisibility(mode == ViewStatus.LOADING ? View.VISIBLE : View.GONE);

        if(mode == ViewStatus.ERROR) {
            // ERROR also raises a connection error dialog on top of hiding the loader.
            showErrorView();
        }
    }
    protected void showErrorView() {
        LOG.info("");
        // The listener passed is an anonymous YesNoDialogListener that overrides nothing, so the
        // buttons run no extra action from this fragment.
        ConnectionsErrorDialogFragment dlg = new ConnectionsErrorDialogFragment(requireContext(), Application.getInstance().isDarkMode(), new YesNoDialogListener(){});
        dlg.setAttentionText(getString(R.string.attention_text));
        dlg.setYesBtnText(getString(R.string.button_ok));
        // The built dialog is kept in connectionErrorDialog before being shown.
        connectionErrorDialog = dlg.buildDialog();
        connectionErrorDialog.show();
    }

    private void openLinkInBrowser(String link) {
        LOG.info(link);
        // Same chooser pattern as openTestView; failures to find a handler end in a long toast.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        Intent chooser = Intent.createChooser(browserIntent,
                getString(R.string.open_in_text));

        try {
            startActivity(chooser);
        } catch (Exception e) {
            LOG.error("", e);
            Toast toast = Toast.makeText(getContext(), getContext().getString(R.string.not_found_programs_for_file_open), Toast.LENGTH_LONG);
            toast.show();
        }
    }

    public void showToast(String text){
        try {
            // An indefinite Snackbar stays until dismissed; if it cannot be made, for example
            // because getView returns null, the catch falls back to a long Toast.
            Snackbar.make(getView(), text, Snackbar.LENGTH_INDEFINITE)
                    .show();
        } catch (Exception e){
            Toast.makeText(getContext(), text, Toast.LENGTH_LONG).show();
        }
    }

}
