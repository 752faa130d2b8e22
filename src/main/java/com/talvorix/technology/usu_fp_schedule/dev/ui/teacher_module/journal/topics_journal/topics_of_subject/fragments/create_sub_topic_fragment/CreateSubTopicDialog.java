/*
 * Shows a form for creating a sub-topic under a given main topic of a subject, and reports the new
 * topic back to its host. The part and main topic travel through the arguments bundle and reach
 * the view model in onCreate, before any view exists. Every text edit and the send click go
 * straight to the view model, which validates and publishes LiveData. The observers turn that data
 * into field error hints, the send button's enabled state, a loading overlay, an error dialog, a
 * toast on failure, a listener call on success and finally the dismissal of the dialog.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.journal.topics_journal.topics_of_subject.fragments.create_sub_topic_fragment;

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
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OnePart;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneTopicBig;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.connections_error_dialog.ConnectionsErrorDialogFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.dialog_yes_no.YesNoDialogListener;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.mvvm.ViewStatus;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *Фрагмент создания подтемы
 */
public class CreateSubTopicDialog extends DialogFragment {

    /**
     * Named after the runtime class, so a subclass logs under its own name.
     */
    Logger LOG = LoggerFactory.getLogger(this.getClass());

    /**
     * Held only in this field and not in the arguments bundle, so a fragment recreated by the
     * system has no listener until setListener is called again.
     */
    protected ISubTopicCreateListener listener;
    protected CreateSubTopicViewModel viewModel;
    protected AlertDialog connectionErrorDialog;

    //Views
    protected View loadingContainer;

    protected TextInputLayout topicNumberInputLayout;
    protected TextInputEditText topicNumber;
    protected TextInputLayout topicTitleInputLayout;
    protected TextInputEditText topicTitle;
    protected TextInputEditText topicDescription;

    protected Button sendBtn;

    /**
     * @param myPart - обхект предмета
     * @param myMainTopic - обхект темы, к которой привязана тема
     * @return - фрагмент создания подтемы
     */
    public static CreateSubTopicDialog newInstance(OnePart myPart, OneTopicBig myMainTopic){
        CreateSubTopicDialog fragment = new CreateSubTopicDialog();

        Bundle args = new Bundle();
        args.putParcelable("part",myPart);
        args.putParcelable("topic",myMainTopic);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The view model is scoped to this fragment, so it keeps the entered values across
        // configuration changes, and it must exist before initView attaches the text watchers that
        // call it.
        viewModel = ViewModelProviders.of(this).get(CreateSubTopicViewModel.class);

        Bundle bundle = this.getArguments();

        // Without arguments setData is never called, and the view model keeps no part or main
        // topic for the send request.
        if(bundle!=null){
            OnePart part = bundle.getParcelable("part");
            OneTopicBig topic = bundle.getParcelable("topic");


            viewModel.setData(part,topic);
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Removes the window title; the window feature has to be requested before the dialog's
        // content is set, which is why it happens first here.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        //Установка стиля отображения
        int style = StyleUtil.getStyle();
        // Inflating through a themed wrapper applies the app-selected style from StyleUtil to
        // every inflated view.
        ContextThemeWrapper wrapper = new ContextThemeWrapper(inflater.getContext(),style);
        // The layout is inflated without a parent; the dialog window becomes its container once
        // onCreateView returns it.
        View layout = LayoutInflater.from(wrapper).inflate(R.layout.fragment_create_sub_topic,(ViewGroup) null,false);
        initView(layout);

        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initModelViewObservables();
    }

    /**
     * Инициализация вью
     */
    protected void initView(View layout){
        // The loading overlay; showProcessView shows it only while the status is LOADING.
        loadingContainer = layout.findViewById(R.id.loadingContainer);

        topicNumberInputLayout = layout.findViewById(R.id.topicNumberInputLayout);
        topicNumber = layout.findViewById(R.id.topic_number_input);
        topicNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each finished edit sends the whole field text, so the view model revalidates the
                // number on every keystroke.
                viewModel.changeTopicNumber(s.toString());
            }
        });

        topicTitleInputLayout = layout.findViewById(R.id.topicTitleInputLayout);
        topicTitle = layout.findViewById(R.id.new_topic_input);
        topicTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty title makes the view model flag the field and disable sending.
                viewModel.changeTopicTitle(s.toString());
            }
        });
        topicDescription = layout.findViewById(R.id.new_topic_description_input);
        topicDescription.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The description is stored without validation and may stay empty.
                viewModel.changeTopicDescription(s.toString());
            }
        });

        sendBtn = layout.findViewById(R.id.send_btn);
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view model sends the request with the number, title and description it last
                // stored from the watchers.
                viewModel.onSendBtnClicked();
            }
        });

    }

    /**
     * Инициализация обсерверов MVVM
     */
    protected void initModelViewObservables(){
        // All observers are bound to the fragment's view lifecycle, so they are removed once
        // the dialog's view is destroyed.
        viewModel.viewStatus.observe(getViewLifecycleOwner(),viewStatus -> {
            // LOADING shows the overlay, ERROR also opens the connection error dialog, and any
            // other status just hides the overlay.
            showProcessView(viewStatus);
        });

        viewModel.checkTopicNumberEvent.observe(getViewLifecycleOwner(),booleanEvent -> {
            String errorText = "";

            // A true payload means the field is missing or invalid; for example, clearing the
            // number field sets the required-value text under it.
            if(booleanEvent.getPayload()){
                errorText = getString(R.string.requered_value_text);
            }

            topicNumberInputLayout.setError(errorText);
        });

        // Driven by both title edits and number edits, because the view model re-emits both checks
        // whenever either field changes.
        viewModel.checkTopicTitleEvent.observe(getViewLifecycleOwner(),booleanEvent -> {
            String errorText = "";

            if(booleanEvent.getPayload()){
                errorText = getString(R.string.requered_value_text);
            }

            topicTitleInputLayout.setError(errorText);
        });

        viewModel.saveBtnVisibilityEvent.observe(getViewLifecycleOwner(),booleanEvent -> {
            // Enabled only when the view model holds both a number and a non-empty title.
            sendBtn.setEnabled(booleanEvent.getPayload());
        });

        viewModel.topicNumberData.observe(getViewLifecycleOwner(),topicNumber1 -> {
            topicNumber.setText(""+topicNumber1);
        });

        viewModel.topicTitleData.observe(getViewLifecycleOwner(),newTopicTitle -> {
            topicTitle.setText(newTopicTitle);
        });

        viewModel.topicDescriptionData.observe(getViewLifecycleOwner(),newTopicDescription -> {
            topicDescription.setText(newTopicDescription);
        });

        viewModel.createTopicEvent.observe(getViewLifecycleOwner(),updateMainTopicEvent -> {
            // Success hands the created topic to the host, if a listener is set; dismissal comes
            // separately through closeViewEvent, which the view model emits right after this
            // event.
            if(updateMainTopicEvent.getPayload().isSuccess()){
                if(listener!=null){
                    listener.onSubTopicCreate(updateMainTopicEvent.getPayload().getTopic());
                }
            } else {
                // On failure the dialog stays open with the entered values, so the user can send
                // again.
                showToast(getString(R.string.create_data_error));
            }
        });

        viewModel.closeViewEvent.observe(getViewLifecycleOwner(),o -> {
            hide();
        });

    }

    /**
     * Calls the parent dismiss directly, bypassing any subclass override of dismiss.
     */
    protected void hide(){
        super.dismiss();
    }

    /**
     * Отображение сообщения пользователю
     * @param message - сообщение пользователю
     */
    public void showToast(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * Отображение процесса загрузки
     * @param loadingStatus - сатус загрузки
     */
    public void showProcessView(ViewStatus loadingStatus){

        //Отображение процесса загрузки
        loadingContainer.setVisibility(loadingStatus== ViewStatus.LOADING?View.VISIBLE:View.GONE);
        //Отображение ошибки
        if(loadingStatus==ViewStatus.ERROR){
            showErrorView();
        }
    }

    /**
     * Opens a separate alert with a single OK button; its listener is empty, so confirming only
     * closes the alert.
     */
    protected void showErrorView(){
        LOG.info("");

        ConnectionsErrorDialogFragment dialog = new ConnectionsErrorDialogFragment(requireContext(), Application.getInstance().isDarkMode(), new YesNoDialogListener() {});

        dialog.setAttentionText(getString(R.string.attention_text));
        dialog.setYesBtnText(getString(R.string.button_ok));

        // The latest alert is kept in a field, and each ERROR status builds and shows a new one.
        connectionErrorDialog = dialog.buildDialog();
        connectionErrorDialog.show();
    }

    public void setListener(ISubTopicCreateListener listener) {
        this.listener = listener;
    }

    /**
     * Implemented by the host to receive the topic the server created.
     */
    public interface ISubTopicCreateListener{
        void onSubTopicCreate(OneTopicBig newTopic);
    }
}
