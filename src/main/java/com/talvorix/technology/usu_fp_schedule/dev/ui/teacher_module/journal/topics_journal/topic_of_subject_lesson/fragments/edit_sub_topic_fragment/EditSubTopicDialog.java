/*
 * Dialog for editing a sub-topic's number, title, description and homework. onCreate gets an
 * EditSubTopicViewModel scoped to this dialog and passes it the part and topic that newInstance
 * stored in the arguments. onCreateView inflates the themed layout and wires each text field and
 * the send button to view-model methods. onViewCreated then subscribes to the view model's
 * LiveData to show field errors, loading, field values and the save result. A successful update is
 * passed to the listener set through setListener, and the dialog closes when the view model fires
 * closeViewEvent.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.journal.topics_journal.topic_of_subject_lesson.fragments.edit_sub_topic_fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.events.Event;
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

public class EditSubTopicDialog extends DialogFragment {

    Logger LOG = LoggerFactory.getLogger(this.getClass());

    /**
     * Obtained through ViewModelProviders.of(this), so its lifetime is tied to this dialog, not to
     * the host.
     */
    protected EditSubTopicViewModel viewModel;

    protected View loadingContainer;

    protected TextInputLayout topicNumberInputLayout;
    protected TextInputLayout topicTitleInputLayout;

    protected TextInputEditText topicNumber;
    protected TextInputEditText topicTitle;
    protected TextInputEditText topicDescription;
    protected TextInputEditText topicHomework;

    protected Button sendBtn;
    /**
     * Holds the most recent error dialog; each ERROR status replaces it.
     */
    protected AlertDialog connectionErrorDialog;

    /**
     * May stay null, in which case a successful update is not passed on.
     */
    protected ISubTopicEditListener listener;

    /**
     * Data travels as Parcelable arguments under the keys "part" and "topic", which are read back
     * in onCreate, so a recreated dialog gets the same data.
     */
    public static EditSubTopicDialog newInstance(OnePart oneParts, OneTopicBig oneTopicBig) {
        EditSubTopicDialog localDialog = new EditSubTopicDialog();
        Bundle args = new Bundle();
        args.putParcelable("part", oneParts);
        args.putParcelable("topic", oneTopicBig);
        localDialog.setArguments(args);
        return localDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = ViewModelProviders.of(this).get(EditSubTopicViewModel.class);

        Bundle arguments = getArguments();
        // Without arguments setData is never called and the view model is left without data.
        if (arguments != null) {
            OnePart oneParts = arguments.getParcelable("part");
            OneTopicBig oneTopicBig = arguments.getParcelable("topic");
            viewModel.setData(oneParts, oneTopicBig);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Window features must be requested before content is attached, which is why this comes
        // first.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // Wrapping the inflater's context in the theme from StyleUtil makes the layout use that
        // theme instead of the host's.
        int style = StyleUtil.getStyle();
        Context contextThemeWrapper = new ContextThemeWrapper(inflater.getContext(), style);
        LayoutInflater localInflater = LayoutInflater.from(contextThemeWrapper);
        View rootView = localInflater.inflate(R.layout.fragment_edit_sub_topic, null, false);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Observers are attached only after initView has assigned every view they touch.
        initModelViewObservables();
    }

    protected void initView(View rootView) {
        loadingContainer = rootView.findViewById(R.id.loadingContainer);
        topicNumberInputLayout = rootView.findViewById(R.id.topicNumberInputLayout);
        topicNumber = rootView.findViewById(R.id.topic_number_input);
        // Each watcher forwards the full text after every change. This includes changes made by
        // setText in the observers below.
        topicNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                viewModel.changeTopicNumber(s.toString());
            }
        });

        topicTitleInputLayout = rootView.findViewById(R.id.topicTitleInputLayout);
        topicTitle = rootView.findViewById(R.id.new_topic_input);
        topicTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                viewModel.changeTopicTitle(s.toString());
            }
        });

        topicDescription = rootView.findViewById(R.id.new_topic_description_input);
        topicDescription.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                viewModel.changeTopicDescription(s.toString());
            }
        });

        topicHomework = rootView.findViewById(R.id.topicHomeworkInput);
        topicHomework.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                viewModel.changeTopicHomework(s.toString());
            }
        });

        sendBtn = rootView.findViewById(R.id.send_btn);
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewModel.onSendBtnClicked();
            }
        });
    }

    protected void initModelViewObservables() {
        // The view lifecycle is used as the lifecycle owner, so these observers are removed when
        // the dialog view is destroyed.
        viewModel.viewStatus.observe(getViewLifecycleOwner(), status -> {
            showProcessView(status);
        });
        // A true payload means the field failed its check. A false payload passes an empty text,
        // which clears the error shown on the layout.
        viewModel.checkTopicNumberEvent.observe(getViewLifecycleOwner(), event -> {
            String errorTxt = "";
            if (event.getPayload()) {
                errorTxt = getString(R.string.requered_value_text);
            }
            topicNumberInputLayout.setError(errorTxt);
        });
        viewModel.checkTopicTitleEvent.observe(getViewLifecycleOwner(), event -> {
            String errorTxt = "";
            if (event.getPayload()) {
                errorTxt = getString(R.string.requered_value_text);
            }
            topicTitleInputLayout.setError(errorTxt);
        });
        // The send button's enabled state follows the payload directly.
        viewModel.saveBtnVisibilityEvent.observe(getViewLifecycleOwner(), event -> {
            sendBtn.setEnabled(event.getPayload());
        });
        viewModel.topicNumberData.observe(getViewLifecycleOwner(), value -> {
            // String concatenation turns any payload into text: 3 becomes "3", and a null value
            // becomes "null".
            topicNumber.setText("" + value);
        });
        viewModel.topicTitleData.observe(getViewLifecycleOwner(), value -> {
            topicTitle.setText(value);
        });
        viewModel.topicDescriptionData.observe(getViewLifecycleOwner(), value -> {
            topicDescription.setText(value);
        });
        viewModel.topicHomeworkData.observe(getViewLifecycleOwner(), value -> {
            topicHomework.setText(value);
        });
        // On failure only a toast is shown; the dialog stays open unless closeViewEvent fires.
        viewModel.updateTopicEvent.observe(getViewLifecycleOwner(), event -> {
            if (event.getPayload().isSuccess()) {
                if (listener != null) {
                    listener.onSubTopicUpdate(event.getPayload().getTopic());
                }
            } else {
                showToast(getString(R.string.create_data_error));
            }
        });
        viewModel.closeViewEvent.observe(getViewLifecycleOwner(), event -> hide());
    }

    protected void hide() {
        super.dismiss();
    }

    public void showToast(String text) {
        Toast.makeText(getContext(), text, Toast.LENGTH_LONG).show();
    }


    /**
     * The loading container is visible only for LOADING. ERROR also opens an error dialog, and any
     * other status just hides the loader.
     */
    public void showProcessView(ViewStatus viewStatus) {
        loadingContainer.setVisibility(viewStatus == ViewStatus.LOADING ? View.VISIBLE : View.GONE);
        if (viewStatus == ViewStatus.ERROR) {
            showErrorView();
        }
    }

    protected void showErrorView() {
        LOG.info("");
        // The listener overrides nothing, and the dark-mode flag comes from the Application
        // instance.
        ConnectionsErrorDialogFragment connectionsErrorDialogFragment =
                new ConnectionsErrorDialogFragment(requireContext(),
                        Application.getInstance().isDarkMode(), new YesNoDialogListener() {
                });
        connectionsErrorDialogFragment.setAttentionText(getString(R.string.attention_text));
        connectionsErrorDialogFragment.setYesBtnText(getString(R.string.button_ok));
        connectionErrorDialog = connectionsErrorDialogFragment.buildDialog();
        connectionErrorDialog.show();
    }

    /**
     * Must be set before a successful update arrives, or the updated topic is dropped.
     */
    public void setListener(ISubTopicEditListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the topic returned by a successful update; LessonTopicViewModel implements it.
     */
    public interface ISubTopicEditListener {
        public void onSubTopicUpdate(OneTopicBig oneTopicBig);
    }
}
