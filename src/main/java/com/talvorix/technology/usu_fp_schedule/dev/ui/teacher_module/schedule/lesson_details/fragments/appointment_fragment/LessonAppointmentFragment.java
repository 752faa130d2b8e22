/*
 * Shows one appointment with its topics and homework, and routes every user action through
 * LessonAppointmentViewModel. newInstance stores the appointment in the fragment arguments.
 * onCreate hands it to the view model, and onCreateView inflates a themed layout and wires each
 * button to a view model method. onViewCreated then subscribes to the view model's LiveData and
 * events and turns them into list rebuilds, dialogs, activity launches and messages. The observers
 * write to views found in initViews, so initViews must run first. The view model also serves as
 * the listener for both list adapters and both topic dialogs.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.lesson_details.fragments.appointment_fragment;

import android.content.Intent;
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
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneAppointment;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneHomework;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneTopic;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.dialog_yes_no.YesNoDialogFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.dialog_yes_no.YesNoDialogListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.achivement.list.AchievementListActivity;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.homework_details.ChangeLessonHomeworkActivity;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.lesson_details.adapters.AppointmentHomeworkAdapter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.lesson_details.adapters.AppointmentTopicsAdapter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.lesson_details.fragments.topic_creation_dialog.TopicCreationDialog;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.lesson_details.fragments.topic_edit_dialog.TopicEditDialog;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.set_class_rates_pager.SetClassRatesActivity;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LessonAppointmentFragment extends Fragment {
	/**
	 * The logger is named after the runtime class, so a subclass logs under its own name.
	 */
	Logger LOG = LoggerFactory.getLogger(this.getClass());

	protected TextView mTitle;
	protected Button mSetRate, mSetAchievement;
	protected RecyclerView mTopicsList, mHomeworsList;
	protected TextView mDefaultTopics, mDefaultHomework;
	protected View addTopicBtn, addHomeworkBtn;
	protected LessonAppointmentViewModel viewModel;
	/**
	 * The field stays null until the first homework list arrives; onStart refreshes the list only
	 * when it is set.
	 */
	protected AppointmentHomeworkAdapter adapter;
	/**
	 * Holds the delete confirmation currently on screen so its button callbacks can dismiss it; it
	 * is reset to null after either answer.
	 */
	protected AlertDialog deleteHomeworkAlert;

	public LessonAppointmentFragment() {
		super();
	}

	/**
	 * The "appointment" key must match the one onCreate reads. Arguments survive re-creation of
	 * the fragment, unlike constructor parameters.
	 */
	public static LessonAppointmentFragment newInstance(OneAppointment appointment) {
		LessonAppointmentFragment instance = new LessonAppointmentFragment();

		Bundle bundle = new Bundle();
		bundle.putParcelable("appointment", appointment);
		instance.setArguments(bundle);

		return instance;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The view model is scoped to this fragment, so it outlives configuration changes. Even
		// so, setAppointment runs again on every onCreate.
		viewModel = ViewModelProviders.of(this).get(LessonAppointmentViewModel.class);
		Bundle args = getArguments();
		// Without arguments the view model is given no appointment at all.
		if (args != null) {
			OneAppointment appointment = args.getParcelable("appointment");
			viewModel.setAppointment(appointment);
		}
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		LOG.info("");
		int style = StyleUtil.getStyle();
		// The ContextThemeWrapper makes the layout inflate with the style from StyleUtil rather
		// than the host's theme.
		ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(getContext(), style);
		// Inflating with a null parent means the root's layout_* attributes are not applied
		// against the container.
		View view = LayoutInflater.from(contextThemeWrapper).inflate(R.layout.one_lesson_appointment_item_new, null, false);
		// The views are bound here, before onViewCreated registers observers that write to them.
		initViews(view);
		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initModelViewObservables();
	}

	protected void initViews(View view) {
		mTitle = view.findViewById(R.id.info_class_title);
		mSetRate = view.findViewById(R.id.set_rate_btn);
		// The clicks only notify the view model; any resulting navigation comes back through the
		// observed events.
		mSetRate.setOnClickListener(v -> viewModel.onSetRateBtnClicked());
		mSetAchievement = view.findViewById(R.id.set_achievement_btn);
		mSetAchievement.setOnClickListener(v -> viewModel.onSetAchievementBtnClicked());
		mTopicsList = view.findViewById(R.id.list_of_topics);
		mDefaultTopics = view.findViewById(R.id.default_text_topic);
		addTopicBtn = view.findViewById(R.id.addTopicBtn);
		addTopicBtn.setOnClickListener(v -> viewModel.onAddTopicBtnClick());
		mHomeworsList = view.findViewById(R.id.list_of_homeworks);
		mDefaultHomework = view.findViewById(R.id.default_text_homework);
		addHomeworkBtn = view.findViewById(R.id.addHomeworkBtn);
		addHomeworkBtn.setOnClickListener(v -> viewModel.onCreateNewHomeworkBtnClicked());
	}

	protected void initModelViewObservables() {
		// These observers use the fragment's view lifecycle as owner, so they live as long as
		// this fragment's view.
		viewModel.title.observe(getViewLifecycleOwner(), s -> mTitle.setText(s));
		// True shows the achievement button and false hides it; GONE also frees its space in the
		// layout.
		viewModel.achievement.observe(getViewLifecycleOwner(), aBoolean -> {
			int visibility = aBoolean ? View.VISIBLE : View.GONE;
			mSetAchievement.setVisibility(visibility);
		});
		// The payload is the appointment, which is passed on to showSetRateView.
		viewModel.showSetRateViewEvent.observe(getViewLifecycleOwner(), appointmentClickEvent -> showSetRateView(appointmentClickEvent.getPayload()));
		viewModel.showSetAchievementViewEvent.observe(getViewLifecycleOwner(), voidClickEvent -> showSetAchievementView());
		// Each emission of either list builds a fresh layout manager and adapter instead of
		// updating the old ones.
		viewModel.topics.observe(getViewLifecycleOwner(), oneTopics -> initTopics(oneTopics));
		viewModel.homeworks.observe(getViewLifecycleOwner(), oneHomeworks -> initHomeworks(oneHomeworks));
		viewModel.showHomeworkViewEvent.observe(getViewLifecycleOwner(), homeworkClickEvent -> showHomeworkView());
		viewModel.showDeleteHomeworkPopupEvent.observe(getViewLifecycleOwner(), oneHomeworkClickEvent -> showDeleteHomeworkAlertView(oneHomeworkClickEvent.getPayload()));
		viewModel.showCreateTopicViewEvent.observe(getViewLifecycleOwner(), appointmentClickEvent -> showCreationTopicDialog(appointmentClickEvent.getPayload()));
		viewModel.deleteHomeworkErrorEvent.observe(getViewLifecycleOwner(), event -> showToast(getString(R.string.delete_homework_error_text)));
		// One payload carries both the appointment and the topic that the edit dialog needs.
		viewModel.showEditTopicViewEvent.observe(getViewLifecycleOwner(), event -> showEditTopicDialog(event.getPayload().getAppointment(), event.getPayload().getTopic()));


	}

	@Override
	public void onStart() {
		super.onStart();
		// The check is skipped until homework has loaded. After that, returning to the screen
		// redraws the rows from the adapter's current data and resets the placeholder to match it.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
			mDefaultHomework.setVisibility(adapter.getData().isEmpty()?View.VISIBLE:View.GONE);
		}
	}

	protected void initHomeworks(List<OneHomework> list) {
		// A null list is ignored, so the previous adapter and placeholder state stay as they are.
		if (list != null) {
			// For example, an empty list shows the "no homework" text, and three items hide it.
			int visibility = list.isEmpty() ? View.VISIBLE : View.GONE;
			mDefaultHomework.setVisibility(visibility);
			LinearLayoutManager llm = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
			mHomeworsList.setLayoutManager(llm);
			adapter = new AppointmentHomeworkAdapter(list, viewModel);
			mHomeworsList.setAdapter(adapter);
		}
	}

	protected void initTopics(List<OneTopic> topicList) {
		// The add button and the placeholder share one visibility. With 0 topics both are VISIBLE;
		// with 1 or more both are GONE, so the add button appears only while there are no topics.
		int visibility = topicList.isEmpty() ? View.VISIBLE : View.GONE;
		addTopicBtn.setVisibility(visibility);
		mDefaultTopics.setVisibility(visibility);

		LinearLayoutManager llm = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
		mTopicsList.setLayoutManager(llm);
		// This local adapter shadows the field, so onStart refreshes only the homework adapter.
		AppointmentTopicsAdapter adapter = new AppointmentTopicsAdapter(topicList, viewModel);
		mTopicsList.setAdapter(adapter);
	}

	protected void showSetRateView(OneAppointment appointment) {
		// requireContext throws if the fragment is no longer attached. The intent carries no
		// extras.
		Intent intent = new Intent(requireContext(), SetClassRatesActivity.class);
		startActivity(intent);
	}

	protected void showSetAchievementView() {
		Intent intent = new Intent(requireContext(), AchievementListActivity.class);
		startActivity(intent);
	}

	protected void showDeleteHomeworkAlertView(OneHomework homework) {
		// The dialog uses the app's current dark mode flag. The callbacks dismiss it through the
		// field, which is assigned before show, so it is set by the time a button is pressed.
		YesNoDialogFragment builder = new YesNoDialogFragment(requireContext(), Application.getInstance().isDarkMode(), getString(R.string.do_you_want_delete_homework_text), new YesNoDialogListener() {
			@Override
			public void onYesBtnClicked() {
				// The deletion itself is left to the view model; the fragment only closes the
				// dialog.
				viewModel.deleteHomeworkItem(homework);
				deleteHomeworkAlert.dismiss();
				deleteHomeworkAlert = null;
			}

			@Override
			public void onNoBtnClicked() {
				deleteHomeworkAlert.dismiss();
				deleteHomeworkAlert = null;
			}
		});
		builder.setAttentionText(getString(R.string.attention_text));
		deleteHomeworkAlert = builder.buildDialog();
		deleteHomeworkAlert.show();
	}

	protected void showCreationTopicDialog(OneAppointment appointment) {
		LOG.info("");
		TopicCreationDialog dialog = TopicCreationDialog.newInstance(appointment);
		// Setting the view model as listener sends the dialog's results straight to it. The child
		// fragment manager ties the dialog to this fragment.
		dialog.setListener(viewModel);
		dialog.show(getChildFragmentManager(), "9-1-1");
	}

	protected void showEditTopicDialog(OneAppointment appointment, OneTopic topic) {
		LOG.info("");
		TopicEditDialog dialog = TopicEditDialog.newInstance(appointment, topic);
		dialog.setListener(viewModel);
		// This follows the same pattern as topic creation, with its own tag "9-1-2".
		dialog.show(getChildFragmentManager(), "9-1-2");
	}

	protected void showHomeworkView() {
		Intent intent = new Intent(requireContext(), ChangeLessonHomeworkActivity.class);
		startActivity(intent);
	}

	public void showToast(String text) {
		try {
			// requireView throws when the fragment has no view. In that case the message falls
			// back to a Toast built from the context.
			Snackbar.make(requireView(), text, Snackbar.LENGTH_LONG).show();
		} catch (Exception e) {
			Toast.makeText(getContext(), text, Toast.LENGTH_LONG).show();
		}
	}
}
