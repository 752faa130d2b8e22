/*
 * Shows a teacher the details of one lesson: a title, a list of appointments, and buttons to
 * create, start, stop or cancel an online meeting. The fragment holds no lesson state of its own.
 * It passes every button click to LessonDetailsViewModel and redraws from the LiveData values and
 * events that model exposes. onCreate must get the view model before initViews wires click
 * listeners to it, and initViews must find the views before the observers set up in onViewCreated
 * touch them. Failures show up as a connection error dialog, a snackbar or toast, or a prompt to
 * install the Zoom app.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.lesson_details.fragments.lesson_details;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneAppointment;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.TeacherProfile;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.enums.MeetingStatus;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.new_dialogs.base_dialog.YesDialogBtnListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.new_dialogs.yes_no_dialog.NewYesNoDialogFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.connections_error_dialog.ConnectionsErrorDialogFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.dialog_yes_no.YesNoDialogListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.lesson_details.adapters.LessonAppointmentAdapter;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.mvvm.ViewStatus;

import java.util.List;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LessonDetailsFragment extends Fragment {

    /**
     * The logger is keyed to the runtime class, so a subclass logs under its own name.
     */
    Logger LOG = LoggerFactory.getLogger(getClass());

    protected LessonDetailsViewModel viewModel;

    protected View loadingContainer;

    protected TextView topBarTitle;
    protected RecyclerView list_of_groups;



    protected View createZoomMeetingBtn;
    protected View createMeetMeetingBtn;
    protected View startMeetingBtn;
    protected TextView startMeetingBtnText;
    protected View stopMeetingBtn;
    protected View cancelMeetingBtn;


    public LessonDetailsFragment() {

    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ViewModelProviders.of(this) scopes the model to this fragment, so it outlives a view
        // that is torn down and rebuilt, for example on rotation. The click listeners built in
        // initViews read this field, so it must be set first.
        viewModel =
                ViewModelProviders.of(this)
                        .get(LessonDetailsViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LOG.info("");


        // Inflating through a themed context applies the theme StyleUtil picks to this fragment's
        // views only, not to the hosting activity.
        int themeResId = StyleUtil.getChangeAppointmentStyle();

        ContextThemeWrapper contextThemeWrapper =
                new ContextThemeWrapper(requireContext(), themeResId);

        LayoutInflater localInflater = LayoutInflater.from(contextThemeWrapper);
        // A null parent with attachToRoot false returns the root unattached, and the fragment
        // manager then adds it to the container.
        View v = localInflater.inflate(R.layout.fragment_change_lesson_new,
                null, false);

        initViews(v);

        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initModelViewObservables();
    }

    protected void initViews(View v) {
        // The back button finishes the whole hosting activity rather than popping a fragment back
        // stack.
        v.findViewById(R.id.topbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requireActivity().finish();
            }
        });
        topBarTitle = (TextView) v.findViewById(R.id.fragmentTitle);

        loadingContainer = (View) v.findViewById(R.id.loadingContainer);
        list_of_groups = (RecyclerView) v.findViewById(R.id.list_of_groups);

        createZoomMeetingBtn = v.findViewById(R.id.createZoomMeetingBtn);
        // Each meeting button only reports its click to the view model; setStreamStatus later
        // decides which of these buttons are visible.
        createZoomMeetingBtn.setOnClickListener((view) -> {
            viewModel.onCreateZoomMeetingBtnClicked();
        });

        createMeetMeetingBtn = v.findViewById(R.id.createMeetMeetingBtn);
        createMeetMeetingBtn.setOnClickListener((view) -> {
            viewModel.onCreateMeetMeetingBtnClicked();
        });



        startMeetingBtnText = (TextView) v.findViewById(R.id.startMeetingBtnText);
        startMeetingBtn = v.findViewById(R.id.startMeetingBtn);
        startMeetingBtn.setOnClickListener((view) -> {
            viewModel.onStartMeetingBtnClicked();
        });

        stopMeetingBtn = v.findViewById(R.id.stopMeetingBtn);
        stopMeetingBtn.setOnClickListener((view) -> {
            viewModel.onStopMeetingBtnClicked();
        });

        cancelMeetingBtn = v.findViewById(R.id.cancelMeetingBtn);
        cancelMeetingBtn.setOnClickListener((view) -> {
            viewModel.onCancelMeetingBtnClicked();
        });
    }

    protected void initModelViewObservables() {
        // Observers are bound to the view lifecycle, not to the activity lifecycle. Each one is
        // removed when its view is destroyed, so a recreated view registers only its own.
        viewModel.viewStatus.observe(getViewLifecycleOwner(), (status -> {
            showProcessView(status);
        }));

        viewModel.title.observe(getViewLifecycleOwner(), (title) -> {
            topBarTitle.setText(title);
        });

        viewModel.meetingStatusValue.observe(getViewLifecycleOwner(), (status -> {
            setStreamStatus(status);
        }));

        viewModel.appointments.observe(getViewLifecycleOwner(), (appointments) -> {
            initAppointmentsList(appointments);
        });

        // The event wraps both the appointment to open and a teacher profile, and they are
        // unpacked here into openZoomStream's arguments.
        viewModel.openZoomStreamEvent.observe(getViewLifecycleOwner(), (payload) -> {
            openZoomStream(payload.getPayload().getmChoosedAppointment(),
                    payload.getPayload().getmTeacherProfile());
        });

        viewModel.textErrorEvent.observe(getViewLifecycleOwner(), (errToast) -> {
            showToast(errToast.getPayload());
        });

        // The payload is ignored, since this event only signals that the install prompt should
        // appear.
        viewModel.showNotHaveZoomAppDialogEvent.observe(getViewLifecycleOwner(), (o) -> {
            showNotHaveZoomAppDialog();
        });

        viewModel.openLinkInBrowserEvent.observe(getViewLifecycleOwner(), (event) -> {
            Application.openLinkInBrowser(event.getPayload(), requireContext());
        });
    }

    private void showNotHaveZoomAppDialog() {
        LOG.info("");

        NewYesNoDialogFragment dialog = new NewYesNoDialogFragment(getString(R.string.need_install_zoom_app));

        dialog.setYesBtnListener(new YesDialogBtnListener() {
            @Override
            public void onYesBtnClicked() {
                // Any exception from opening the install view is logged and swallowed, so tapping
                // the dialog's button cannot crash the fragment.
                try {
                    Application.getInstance().openInstallZoomView(requireActivity());
                } catch (Exception e) {
                    LOG.error("", e);
                }
            }
        });

        dialog.setYesBtnText(requireContext().getString(R.string.install_text));
        dialog.setAttentionText(getString(R.string.attention_text));

        // The current time in milliseconds serves as the dialog's fragment tag, so each prompt
        // shown gets its own tag.
        dialog.show(getChildFragmentManager(), System.currentTimeMillis() + "");
    }

    /**
     * Hides all five meeting buttons first and then shows only those that fit the status, so no
     * button from an earlier status stays on screen. Created shows start and cancel. Started shows
     * start, stop and cancel. Any other status value shows only the two create buttons.
     */
    protected void setStreamStatus(MeetingStatus status) {
        LOG.info("");

        createZoomMeetingBtn.setVisibility(View.GONE);
        createMeetMeetingBtn.setVisibility(View.GONE);

        startMeetingBtn.setVisibility(View.GONE);
        cancelMeetingBtn.setVisibility(View.GONE);
        stopMeetingBtn.setVisibility(View.GONE);

        switch (status) {
            case Created: {
                startMeetingBtn.setVisibility(View.VISIBLE);
                // The same start button gets a different label resource for Created than for
                // Started.
                startMeetingBtnText.setText(R.string.start_meeting_lesson_text);
                cancelMeetingBtn.setVisibility(View.VISIBLE);
                break;
            }
            case Started: {
                startMeetingBtn.setVisibility(View.VISIBLE);
                startMeetingBtnText.setText(R.string.entry_meeting_lesson_text);
                stopMeetingBtn.setVisibility(View.VISIBLE);
                cancelMeetingBtn.setVisibility(View.VISIBLE);
                break;
            }
            default: {
                createZoomMeetingBtn.setVisibility(View.VISIBLE);
                createMeetMeetingBtn.setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    /**
     * Each emission builds a new adapter and layout manager and replaces the list as a whole
     * instead of updating rows in place; an empty list simply shows no rows.
     */
    protected void initAppointmentsList(List<OneAppointment> data) {
        LOG.info("");

        LessonAppointmentAdapter adapter =
                new LessonAppointmentAdapter(getChildFragmentManager(),
                        data);

        list_of_groups.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        list_of_groups.setAdapter(adapter);
    }

    public void showProcessView(ViewStatus viewStatus) {
        // The loading overlay is visible only for LOADING; every other status, ERROR included,
        // hides it.
        loadingContainer.setVisibility(viewStatus == ViewStatus.LOADING
                ? View.VISIBLE
                : View.GONE);

        // Every ERROR emission builds and shows a fresh connection error dialog.
        if(viewStatus == ViewStatus.ERROR) {
            showErrorView();
        }
    }

    /**
     * Holds the most recently shown error dialog; each call to showErrorView overwrites it with
     * the new one.
     */
    protected AlertDialog connectionErrorDialog;
    protected void showErrorView() {
        LOG.info("");

        ConnectionsErrorDialogFragment dialog
                = new ConnectionsErrorDialogFragment(requireContext(),
                Application.getInstance().isDarkMode(),
                new YesNoDialogListener() {} );

        dialog.setAttentionText(getString(R.string.attention_text));
        dialog.setYesBtnText(getString(R.string.button_ok));

        connectionErrorDialog = dialog.buildDialog();
        connectionErrorDialog.show();
    }

    /**
     * Parses the appointment's zoomStreamOptions as JSON and opens its startUrl value as a VIEW
     * intent. There are two ways to fail. If the options do not parse or lack startUrl, the outer
     * catch shows the incorrect-link toast. If starting the chooser throws, the inner catch shows
     * the no-programs toast instead.
     */
    public void openZoomStream(OneAppointment appointment, TeacherProfile mTeacherProfile) {
        LOG.info("");

        try {
            String zoomStreamOptions = appointment.getZoomStreamOptions();
            String startUrl = new JSONObject(zoomStreamOptions).getString("startUrl");

            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(startUrl));
            // Wrapping the intent in a chooser lets the user pick which app opens the link.
            Intent chooser = Intent.createChooser(i, getString(R.string.open_in_text));
            try {
                startActivity(chooser);
            } catch (Exception e) {
                LOG.error("", e);
                Toast.makeText(requireContext(),
                        requireContext()
                                .getString(R.string.not_found_programs_for_file_open),
                        Toast.LENGTH_LONG).show();
            }

        } catch (Exception e) {
            LOG.error("", e);
            Toast.makeText(getContext(),
                    R.string.incorrect_zoom_link, Toast.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * Uses a snackbar on the fragment's view where possible. If Snackbar.make throws, as it does
     * when getView() returns null after the view is gone, the message falls back to a toast.
     */
    public void showToast(String message) {
        try {
            Snackbar.make(getView(), message, BaseTransientBottomBar.LENGTH_LONG)
                    .show();
        } catch (Exception e) {
            Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
        }
    }
}
