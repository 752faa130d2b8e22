/*
 * Shows a dialog for editing a lesson topic's number, title and description, and keeps all form
 * state in a TopicEditViewModel. The appointment and topic travel in the fragment arguments.
 * onCreate reads them and pushes them into the view model, whose LiveData then fills the text
 * fields. Every edit flows back through text watchers to the view model, which answers with
 * validation, button-enable and status events that the observers render. A successful save goes to
 * the optional listener before the view model's close event dismisses the dialog.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.lesson_details.fragments.topic_edit_dialog;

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
import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneAppointment;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneTopic;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.connections_error_dialog.ConnectionsErrorDialogFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.dialog_yes_no.YesNoDialogListener;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.mvvm.ViewStatus;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TopicEditDialog extends DialogFragment {
    Logger LOG = LoggerFactory.getLogger(getClass());

    /**
     * Stores both objects in the arguments under the keys "appointment" and "topic", where
     * onCreate reads them back; arguments survive fragment recreation, unlike constructor
     * parameters.
     */
    public static TopicEditDialog newInstance(@NonNull OneAppointment appointment,
                                              @NonNull OneTopic topic){
        TopicEditDialog result = new TopicEditDialog();
        Bundle args = new Bundle();
        args.putParcelable("appointment", appointment);
        args.putParcelable("topic", topic);
        result.setArguments(args);

        return result;
    }

    /**
     * Scoped to this fragment, so it outlives configuration changes and keeps the typed values and
     * send callbacks.
     */
    protected TopicEditViewModel viewModel;

    protected View loadingContainer;
    protected TextInputLayout topicNumberInputLayout;
    protected TextInputEditText topicNumber;
    protected TextInputLayout topicTitleInputLayout;
    protected TextInputEditText topicTitle;
    protected TextInputEditText topicDescription;
    protected Button sendBtn;

    /**
     * Holds the most recently shown connection error dialog; each ERROR status builds a new one.
     */
    protected AlertDialog connectionErrorDialog;

    /**
     * Optional receiver of the saved topic. It is set only through setListener and is not kept in
     * the arguments, so a recreated dialog has none until it is set again.
     */
    protected ITopicEditListener listener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        viewModel = ViewModelProviders.of(this).get(TopicEditViewModel.class);
        Bundle args = getArguments();
        // Data reaches the view model only through these arguments, so the dialog has to be
        // created with newInstance.
        if(args != null){
            OneAppointment appointment = args.getParcelable("appointment");
            OneTopic topic = args.getParcelable("topic");
            viewModel.setData(appointment, topic);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The no-title feature has to be requested before the window gets its content, which is
        // why it comes before inflation.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        int style = StyleUtil.getStyle();

        // Inflating through a ContextThemeWrapper applies the style from StyleUtil.getStyle() to
        // the whole layout.
        ContextThemeWrapper contextWrapper = new ContextThemeWrapper(inflater.getContext(), style);
        inflater = LayoutInflater.from(contextWrapper);

        View root = inflater.inflate(R.layout.fragment_edit_lesson_topic_new, null, false);
        initView(root);

        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Observers are attached here rather than in onCreate because they write into the views
        // found by initView and need the view lifecycle owner, which exists only after
        // onCreateView.
        initModelViewObservables();
    }

    /**
     * Looks up the form views and wires each input to the view model, which does all validation.
     */
    protected void initView(View root){
        loadingContainer = root.findViewById(R.id.loadingContainer);

        topicNumberInputLayout = root.findViewById(R.id.topicNumberInputLayout);
        topicNumber = root.findViewById(R.id.topic_number_input);
        // Each watcher sends the full text after every change, including changes made when the
        // LiveData observers fill the fields. This is how the view model's number, title and
        // description first get their values.
        topicNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                viewModel.changeTopicNumber(editable.toString());
            }
        });

        topicTitleInputLayout = root.findViewById(R.id.topicTitleInputLayout);
        topicTitle = root.findViewById(R.id.new_topic_input);
        topicTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void afterTextChanged(Editable editable) {
                viewModel.changeTopicTitle(editable.toString());
            }
        });
        topicDescription = root.findViewById(R.id.new_topic_description_input);
        topicDescription.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void afterTextChanged(Editable editable) { viewModel.changeTopicDescription(editable.toString()); }
        });
        sendBtn = root.findViewById(R.id.send_btn);
        // The enabled state comes from saveBtnVisibilityEvent, so a click only happens once the
        // view model has judged the form complete.
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewModel.onSendBtnClicked();
            }
        });

    }

    protected void initModelViewObservables(){
        // Observers are bound to the fragment view lifecycle, so they are removed when the
        // dialog's view is destroyed.
        viewModel.viewStatus.observe(getViewLifecycleOwner(), viewStatus -> showProcessView(viewStatus));
        // A true payload means the number is missing and shows the required-value message;
        // otherwise an empty error text is set.
        viewModel.checkTopicNumberEvent.observe(getViewLifecycleOwner(), booleanEvent -> {
            String error = "";
            if(booleanEvent.getPayload()){
                error = getString(R.string.requered_value_text);
            }

            topicNumberInputLayout.setError(error);
        });
        // Same handling as for the number, applied to the title field.
        viewModel.checkTopicTitleEvent.observe(getViewLifecycleOwner(), booleanEvent -> {
            String error = "";
            if(booleanEvent.getPayload()){
                error = getString(R.string.requered_value_text);
            }

            topicTitleInputLayout.setError(error);
        });
        viewModel.saveBtnVisibilityEvent.observe(getViewLifecycleOwner(), booleanEvent -> sendBtn.setEnabled(booleanEvent.getPayload()));

        // Setting the text triggers the number watcher, so the view model re-parses the value it
        // just published; for a number 5 the field shows "5" and changeTopicNumber stores 5.
        viewModel.topicNumberData.observe(getViewLifecycleOwner(), aLong -> {
            topicNumber.setText(aLong+"");
        });
        viewModel.topicTitleData.observe(getViewLifecycleOwner(), s -> topicTitle.setText(s));
        viewModel.topicDescriptionData.observe(getViewLifecycleOwner(), s -> topicDescription.setText(s));

        // Success forwards the updated topic to the listener if one is set. Failure only shows a
        // toast and leaves the dialog open for another try.
        viewModel.updateTopicEvent.observe(getViewLifecycleOwner(), updateTopicEventEvent -> {
            if(updateTopicEventEvent.getPayload().isSuccess()){
                if(listener != null){
                    listener.onTopicUpdate(updateTopicEventEvent.getPayload().getTopic());
                }
            }else {
                showToast(getString(R.string.update_data_error));
            }
        });

        // The view model emits this right after the update event, so the dialog closes after the
        // listener has been called.
        viewModel.closeViewEvent.observe(getViewLifecycleOwner(), o -> hide());
    }

    protected void hide(){
        super.dismiss();
    }

    public void showToast(String text){
        Toast.makeText(getContext(), text, Toast.LENGTH_LONG).show();
    }

    /**
     * The loading overlay is visible only for LOADING and hidden for every other status; ERROR
     * also opens the connection error dialog.
     */
    public void showProcessView(ViewStatus viewStatus){
        loadingContainer.setVisibility(viewStatus == ViewStatus.LOADING ? View.VISIBLE : View.GONE);

        if(viewStatus == ViewStatus.ERROR){
            showErrorView();
        }
    }

    /**
     * Builds and shows a connection error dialog themed by the app's dark-mode flag, with an
     * attention text and an OK button.
     */
    protected void showErrorView(){
        LOG.info("");

        ConnectionsErrorDialogFragment dialog = new ConnectionsErrorDialogFragment(requireContext(), Application.getInstance().isDarkMode(), new YesNoDialogListener() {
           });
        dialog.setAttentionText(getString(R.string.attention_text));
        dialog.setYesBtnText(getString(R.string.button_ok));

        connectionErrorDialog = dialog.buildDialog();
        connectionErrorDialog.show();
    }

    /**
     * Call after creating the dialog to receive the updated topic.
     */
    public void setListener(ITopicEditListener listener){
        this.listener = listener;
    }
}
