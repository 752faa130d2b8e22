/*
 * Presents a form for creating a topic inside a part by passing every edit to CreateTopicViewModel
 * and redrawing from the LiveData it exposes. newInstance packs the part and semester into
 * arguments, onCreate hands them to the view model, onCreateView inflates the themed layout and
 * wires the inputs in initView, and onViewCreated subscribes the observers. Text watchers and the
 * semester tabs push values in, and the view model answers with validation flags, button state,
 * loading status and the create result. On success the listener set through setListener receives
 * the new topic and the close event dismisses the dialog; on failure a toast appears and the form
 * stays open.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.journal.topics_journal.topics_of_subject.fragments.create_main_topic_fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OnePart;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneTopicBig;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.connections_error_dialog.ConnectionsErrorDialogFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.dialog_yes_no.YesNoDialogListener;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.mvvm.ViewStatus;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CreateTopicDialog extends DialogFragment {

    Logger LOG = LoggerFactory.getLogger(getClass());

    protected CreateTopicViewModel viewModel;

    protected View loadingContainer;
    protected TabLayout tabLayout;
    protected TextInputLayout topicNumberInputLayout;
    protected TextInputEditText topicNumber;
    protected TextInputLayout topicTitleInputLayout;
    protected TextInputEditText topicTitle;
    protected TextInputEditText topicDescription;
    protected Button sendBtn;

    /**
     * Holds the most recent connection error dialog built in showErrorView; each error replaces it
     * with a new one.
     */
    protected AlertDialog connectionErrorDialog;

    /**
     * May be null, so the create result observer checks it before passing on the topic.
     */
    protected ITopicCreateListener listener;

    public CreateTopicDialog() {
    }

    /**
     * The keys "part" and "semester" must match those read back in onCreate; semester is 1-based,
     * so 2 later selects the second tab.
     */
    public static CreateTopicDialog newInstance(OnePart onePart, int semester) {
        CreateTopicDialog fragment = new CreateTopicDialog();

        Bundle args = new Bundle();
        args.putParcelable("part", onePart);
        args.putInt("semester", semester);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle saved) {
        super.onCreate(saved);
        // ViewModelProviders.of(this) scopes the view model to this fragment, so the same instance
        // is returned while the fragment's state lives, including across configuration changes.
        viewModel = ViewModelProviders.of(this).get(CreateTopicViewModel.class);

        Bundle bundle = getArguments();
        if(bundle != null){
            OnePart onePart = bundle.getParcelable("part");
            viewModel.setData(onePart);

            // Falls back to semester 1 when the key is absent; without any arguments the view
            // model keeps its own default of 1.
            int semester = bundle.getInt("semester", 1);
            viewModel.selectedSemester = semester;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requestFeature must be called before the window's content is set, which is why it runs
        // here before the root view is returned.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // Inflating through a ContextThemeWrapper makes the layout take the style chosen by
        // StyleUtil instead of the dialog's own theme.
        int style = StyleUtil.getStyle();
        Context contextThemeWrapper = new ContextThemeWrapper(inflater.getContext(), style);
        inflater = LayoutInflater.from(contextThemeWrapper);

        // Null parent with attachToRoot false, because the DialogFragment attaches the returned
        // view itself.
        View root = inflater.inflate(R.layout.fragment_create_part_topic_new, null, false);
        initView(root);

        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Observers are set up here rather than in onCreateView because getViewLifecycleOwner is
        // only available once onCreateView has returned a view.
        initModelViewObservables();
    }

    protected void initView(View root){
        loadingContainer = root.findViewById(R.id.loadingContainer);

        tabLayout = root.findViewById(R.id.tabs_semester);
        // Tab positions are 0-based while semesters are 1-based, so selecting position 1 reports
        // semester 2.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Log.e(getClass().getName(), "onTabSelected: tab.getPosition() "+tab.getPosition() );
                viewModel.onSemesterSelected(tab.getPosition()+1);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Preselects the tab for the stored semester, e.g. semester 2 gives getTabAt(1); since the
        // listener is added first, a change of tab here writes the same semester back to the view
        // model.
        tabLayout.selectTab(tabLayout.getTabAt(viewModel.selectedSemester-1));

        topicNumberInputLayout = root.findViewById(R.id.topicNumberInputLayout);
        topicNumber = root.findViewById(R.id.topic_number_input);
        topicNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, including clearing the field, is sent as a raw string; parsing and
                // validation happen in the view model.
                viewModel.changeTopicNumber(s.toString());
            }
        });

        topicTitleInputLayout = root.findViewById(R.id.topicTitleInputLayout);
        topicTitle = root.findViewById(R.id.new_topic_input);
        topicTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Sends the title on each change so the view model can re-check it and the send
                // button.
                viewModel.changeTopicTitle(s.toString());
            }
        });

        topicDescription = root.findViewById(R.id.new_topic_description_input);
        topicDescription.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The description is forwarded without any validation.
                viewModel.changeTopicDescription(s.toString());
            }
        });

        sendBtn = root.findViewById(R.id.send_btn);
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The send uses the values already stored in the view model, not a fresh read of
                // the input fields.
                viewModel.onSendBtnClicked();
            }
        });
    }

    protected void initModelViewObservables() {
        // Observers are bound to the dialog's view lifecycle, so they stop firing once the
        // dialog's view is destroyed.
        viewModel.viewStatus.observe(getViewLifecycleOwner(), viewStatus -> showProcessView(viewStatus));

        // A true payload means the number is missing, which shows the required-value text; the
        // empty string hides the error.
        viewModel.checkTopicNumberEvent.observe(getViewLifecycleOwner(), event -> {
            String topicNumberError = event.getPayload() ?
                    getString(R.string.requered_value_text) :
                    "";
            topicNumberInputLayout.setError(topicNumberError);
        });

        viewModel.checkTopicTitleEvent.observe(getViewLifecycleOwner(), event -> {
            String topicTitleError = event.getPayload() ?
                    getString(R.string.requered_value_text) :
                    "";
            topicTitleInputLayout.setError(topicTitleError);
        });

        // The button is enabled only while both the number and the title are filled in.
        viewModel.saveBtnVisibilityEvent.observe(getViewLifecycleOwner(), event -> sendBtn.setEnabled(event.getPayload()));

        // Concatenating with "" turns the Long into text; setText fires the number's TextWatcher,
        // which sends the value back to the view model.
        viewModel.topicNumberData.observe(getViewLifecycleOwner(), number -> topicNumber.setText(number + ""));
        viewModel.topicTitleData.observe(getViewLifecycleOwner(), title -> topicTitle.setText(title));
        viewModel.topicDescriptionData.observe(getViewLifecycleOwner(), descr -> topicDescription.setText(descr));

        viewModel.createTopicEvent.observe(getViewLifecycleOwner(), event -> {
            // The success path only notifies the listener; the dialog is dismissed by the close
            // event the view model posts right after this one.
            if(event.getPayload().isSuccess() ) {
                if(listener != null)
                    listener.onTopicCreate(event.getPayload().getTopic());
            }
            else{
                // On failure no close event follows, so the form stays open with its values for
                // another attempt.
                showToast(getString(R.string.create_data_error));
            }
        });

        viewModel.closeViewEvent.observe(getViewLifecycleOwner(), event -> hide());
    }

    protected void hide(){
        super.dismiss();
    }

    public void showToast(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
    }

    public void showProcessView(ViewStatus viewStatus) {
        // The loading overlay is visible only for LOADING; SUCCESS and ERROR both hide it.
        loadingContainer.setVisibility(viewStatus == ViewStatus.LOADING ? View.VISIBLE : View.GONE);
        if(viewStatus == ViewStatus.ERROR)
            showErrorView();
    }

    protected void showErrorView() {
        LOG.info("");

        // Built with the current dark mode flag and an anonymous listener that overrides nothing.
        ConnectionsErrorDialogFragment builder = new ConnectionsErrorDialogFragment(
                requireContext(),
                Application.getInstance().isDarkMode(),
                new YesNoDialogListener() {});

        builder.setAttentionText(getString(R.string.attention_text));
        builder.setYesBtnText(getString(R.string.button_ok));

        // Each ERROR status builds and shows a new dialog, keeping the latest in
        // connectionErrorDialog.
        connectionErrorDialog = builder.buildDialog();
        connectionErrorDialog.show();
    }

    public void setListener(ITopicCreateListener listener) {
        this.listener = listener;
    }

    public interface ITopicCreateListener{
        void onTopicCreate(OneTopicBig topic);
    }
}
