/*
 * Shows a dialog for editing a topic's semester, number, title and description, with all state
 * kept in EditTopicViewModel. The arguments from newInstance go to the view model in onCreate.
 * initView wires the tabs, text fields and send button to view model methods, and
 * initModelViewObservables draws the view model's LiveData back into those views. Values the view
 * model writes into the text fields pass back through their watchers, so the initial values are
 * validated too. On a successful update the registered ITopicEditListener gets the new topic and
 * the dialog closes; a failure shows a toast, and a connection error opens a separate error
 * dialog.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.journal.topics_journal.topics_of_subject.fragments.edit_main_topic_fragment;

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

public class EditTopicDialog extends DialogFragment  {
    Logger LOG = LoggerFactory.getLogger(this.getClass());

    protected EditTopicViewModel viewModel;

    protected View loadingContainer;

    protected TabLayout tabLayout;

    protected TextInputLayout topicNumberInputLayout;
    protected TextInputEditText topicNumber;

    protected TextInputLayout topicTitleInputLayout;
    protected TextInputEditText topicTitle;
    protected TextInputEditText topicDescription;

    protected Button sendBtn;

    /**
     * Holds the most recently built connection error dialog; it stays null until the first ERROR
     * status arrives.
     */
    @Nullable
    protected AlertDialog connectionErrorDialog;

    /**
     * The keys "part" and "topic" must match the ones read back in onCreate.
     */
    public static EditTopicDialog newInstance(OnePart onePart, OneTopicBig oneTopicBig) {

        EditTopicDialog frag = new EditTopicDialog();
        Bundle args = new Bundle();

        args.putParcelable("part", onePart);
        args.putParcelable("topic", oneTopicBig);

        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The view model is scoped to this fragment, so it outlives a recreated view.
        viewModel = ViewModelProviders.of(this).get(EditTopicViewModel.class);

        Bundle args = this.getArguments();

        // Without arguments setData is never called, chooseMainTopic stays null, and the view
        // model keeps the send button disabled.
        if (args != null) {
            OnePart currentPart = args.getParcelable("part");
            OneTopicBig oneTopicBig = args.getParcelable("topic");

            // The LiveData values are set here, before any observer exists; LiveData hands each
            // observer the latest value once it registers in onViewCreated.
            viewModel.setData(
                currentPart,
                oneTopicBig
            );
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A window feature must be requested before the dialog's content is set, which is why this
        // runs here rather than after the view is built.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        int styleId = StyleUtil.getStyle();
        // Inflating through this themed wrapper makes the layout resolve its attributes against
        // the style id from StyleUtil rather than the host's theme.
        ContextThemeWrapper contextWrapper = new ContextThemeWrapper(inflater.getContext(), styleId);

        LayoutInflater layoutInflater = LayoutInflater.from(contextWrapper);
        View root = layoutInflater.inflate(R.layout.fragment_create_part_topic_new, null, false);

        initView(root);

        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initModelViewObservables();
    }

    protected void initView(View root) {
        loadingContainer = root.findViewById(R.id.loadingContainer);

        tabLayout = (TabLayout) root.findViewById(R.id.tabs_semester);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Log.e(getClass().getName(), "onTabSelected: tab.getPosition() " + tab.getPosition());

                // Tab positions start at 0 and semesters at 1, so the second tab (position 1)
                // selects semester 2.
                viewModel.onSemesterSelected(tab.getPosition() + 1);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        topicNumberInputLayout = (TextInputLayout) root.findViewById(R.id.topicNumberInputLayout);
        topicNumber = (TextInputEditText) root.findViewById(R.id.topic_number_input);

        topicNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // This also fires when the topicNumberData observer calls setText, so the value
                // loaded from the topic is validated as well.
                viewModel.changeTopicNumber(s.toString());
            }
        });

        topicTitleInputLayout = (TextInputLayout) root.findViewById(R.id.topicTitleInputLayout);
        topicTitle = (TextInputEditText) root.findViewById(R.id.new_topic_input);

        topicTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                viewModel.changeTopicTitle(s.toString());
            }
        });

        topicDescription = (TextInputEditText) root.findViewById(R.id.new_topic_description_input);
        topicDescription.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                viewModel.changeTopicDescription(s.toString());
            }
        });

        sendBtn = (Button) root.findViewById(R.id.send_btn);
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The view model enables this button only while the number and title are valid,
                // through saveBtnVisibilityEvent.
                viewModel.onSendBtnClicked();
            }
        });
    }

    /**
     * Every observer uses the dialog's view as its lifecycle owner, so it is removed when the
     * dialog is dismissed.
     */
    protected void initModelViewObservables(){
        //show / hide loader
        viewModel.viewStatus.observe(getViewLifecycleOwner(), status->{
            showProcessView(status);
        });

        // Maps the semester back to a tab index: semester 3 selects tab 2, while a value of 0 or
        // less is used as the index itself, so 0 selects tab 0. Selecting a different tab runs
        // onTabSelected, which writes the semester back to the view model.
        viewModel.topicSemesterData.observe(getViewLifecycleOwner(), semester->{
            int selectedTab;
            if(semester > 0)
                selectedTab = semester.intValue() - 1;
            else
                selectedTab = semester.intValue();

            tabLayout.selectTab(tabLayout.getTabAt(selectedTab));
        });

        // A payload of true means the number is missing; the error is shown on the layout, not on
        // the field itself.
        viewModel.checkTopicNumberEvent.observe(getViewLifecycleOwner(), event->{
            String errorMessage = "";
            if(event.getPayload()){
                errorMessage = getString(R.string.requered_value_text);
            }

            topicNumberInputLayout.setError(errorMessage);
        });

        viewModel.checkTopicTitleEvent.observe(getViewLifecycleOwner(), event->{
            String errorMessage = "";
            if(event.getPayload()){
                errorMessage = getString(R.string.requered_value_text);
            }

            topicTitleInputLayout.setError(errorMessage);
        });

        // Sets the button's enabled state, not its visibility.
        viewModel.saveBtnVisibilityEvent.observe(getViewLifecycleOwner(), event->{
            sendBtn.setEnabled(event.getPayload());
        });

        viewModel.topicNumberData.observe(getViewLifecycleOwner(), number->{
            // The string concatenation turns the Long into text, for example 5 becomes "5". This
            // setText runs the watcher and so calls changeTopicNumber again.
            topicNumber.setText("" + number);
        });

        viewModel.topicTitleData.observe(getViewLifecycleOwner(), title->{
            topicTitle.setText(title);
        });

        viewModel.topicDescriptionData.observe(getViewLifecycleOwner(), description->{
            topicDescription.setText(description);
        });

        // The listener is told only on success. On failure the view model sends no close event, so
        // the dialog stays open after the toast.
        viewModel.updateTopicEvent.observe(getViewLifecycleOwner(), event->{
            if(event.getPayload().isSuccess()){
                if(listener != null){
                    listener.onTopicUpdate(event.getPayload().getTopic());
                }
            }else{
                showToast(getString(R.string.update_data_error));
            }
        });

        viewModel.closeViewEvent.observe(getViewLifecycleOwner(), event->{
            hide();
        });
    }

    protected void hide(){
        // Closes the dialog; the view model sends this only after a successful update.
        super.dismiss();
    }

    public void showToast(String text){
        Toast.makeText(getContext(), text, Toast.LENGTH_LONG).show();
    }

    public void showProcessView(ViewStatus status){
        // Only LOADING shows the loader; SUCCESS and ERROR both hide it.
        loadingContainer.setVisibility(status == ViewStatus.LOADING ? View.VISIBLE : View.GONE);

        if(status == ViewStatus.ERROR){
            showErrorView();
        }
    }

    protected void showErrorView(){
        LOG.info("");
        ConnectionsErrorDialogFragment dialog = new ConnectionsErrorDialogFragment(requireContext(),
                Application.getInstance().isDarkMode(), new YesNoDialogListener() {});

        dialog.setAttentionText(getString(R.string.attention_text));
        dialog.setYesBtnText(getString(R.string.button_ok));

        // Each ERROR status builds and shows a new dialog and replaces the stored reference.
        connectionErrorDialog = dialog.buildDialog();
        connectionErrorDialog.show();
    }

    /**
     * A plain field, not stored in the arguments, so a recreated fragment has no listener until
     * setListener is called again; the update observer checks it for null.
     */
    protected ITopicEditListener listener;

    public void setListener(ITopicEditListener listener) {
        this.listener = listener;
    }

    public interface ITopicEditListener{
        void onTopicUpdate(OneTopicBig updatedTopic);
    }
}
