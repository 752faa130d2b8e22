/*
 * Dialog fragment through which a teacher sets a lesson topic, either by picking from main and sub
 * topic spinners or by typing a number, title and description; TopicCreationViewModel holds all
 * state and rules. newInstance stores the appointment in the arguments, onCreate passes it to the
 * view model, onCreateView inflates a themed layout and wires every widget to a view model call,
 * and onViewCreated subscribes observers that push results back into those widgets. The observers
 * use the fields that initView assigns, so initView must run first. A successful topic change goes
 * to the listener set through setListener.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.lesson_details.fragments.topic_creation_dialog;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneAppointment;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneTopic;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.spiner_adapter.BaseSpinnerAdapter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.connections_error_dialog.ConnectionsErrorDialogFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.dialog_yes_no.YesNoDialogListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.views.CustomSpinner;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.mvvm.ViewStatus;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TopicCreationDialog extends DialogFragment {

    /**
     * Created per instance with getClass(), so a subclass logs under its own class name.
     */
    Logger LOG = LoggerFactory.getLogger(getClass());
    /**
     * Obtained in onCreate, scoped to this fragment, so it outlives view recreation and keeps the
     * selections and typed values.
     */
    protected TopicCreationViewModel viewModel;
    protected View loadingContainer;
    protected ViewFlipper flipper;
    protected CustomSpinner mainTopicSelector;
    protected TextView mainTopicSelectionError;
    protected CustomSpinner subTopicsSelector;
    protected TextView subTopicSelectionError;
    protected TextInputLayout topicNumberInputLayout;
    protected TextInputLayout topicTitleInputLayout;
    protected Button sendBtn;
    /**
     * Holds the most recent error dialog built by showErrorView; each error replaces it with a new
     * dialog.
     */
    protected AlertDialog connectionErrorDialog;

    /**
     * Stays null unless setListener is called; a successful change with no listener shows an error
     * message instead of being delivered.
     */
    protected ITopicCreationListener listener;

    /**
     * The "appointment" key must match the one read in onCreate. Using fragment arguments rather
     * than a constructor lets the system restore the appointment when it recreates the fragment.
     */
    public static TopicCreationDialog newInstance(@NonNull OneAppointment appointment) {
        TopicCreationDialog dialog = new TopicCreationDialog();

        Bundle bundle = new Bundle();
        bundle.putParcelable("appointment", appointment);
        dialog.setArguments(bundle);

        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the arguments are read, because the appointment is handed straight to
        // the view model.
        viewModel = ViewModelProviders.of(this).get(TopicCreationViewModel.class);
        Bundle bundle = getArguments();
        // When the dialog is constructed without newInstance there are no arguments, and the view
        // model never receives an appointment.
        if (bundle != null) {
            OneAppointment appointment = bundle.getParcelable("appointment");
            viewModel.setAppointment(appointment);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // request a window without the title
        this.getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // Wrapping the context in the app style lets the layout follow the app's current theme
        // instead of the dialog's default. Passing a null parent is acceptable because
        // DialogFragment places the returned view in the dialog itself.
        int appStyle = StyleUtil.getStyle();
        LayoutInflater localInflater = LayoutInflater.from(new ContextThemeWrapper(inflater.getContext(), appStyle));
        View view = localInflater.inflate(R.layout.fragment_create_lesson_topic_new, null, false);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered here rather than in onCreate, because the observers write into views that
        // exist only after initView and must be bound to the view lifecycle.
        initModelViewObservables();
    }

    protected void initView(View view) {
        loadingContainer = view.findViewById(R.id.loadingContainer);
        flipper = (ViewFlipper) view.findViewById(R.id.main_flipper);
        TabLayout columnsDateTabs = (TabLayout) view.findViewById(R.id.columnsDateTabs);
        // The tab only forwards its index. The flipper changes page when onTabSelectedEvent comes
        // back, so tab order must match the order of the flipper's children.
        columnsDateTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Log.e(getClass().getName(), "onTabSelected: tab.getPosition() " + tab.getPosition());
                viewModel.onTabSelected(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        mainTopicSelector = (CustomSpinner) view.findViewById(R.id.choose_main_topic_spinner);
        mainTopicSelectionError = (TextView) view.findViewById(R.id.mainTopicSelectionError);

        subTopicsSelector = (CustomSpinner) view.findViewById(R.id.choose_topic_spinner);
        subTopicSelectionError = (TextView) view.findViewById(R.id.subTopicSelectionError);

        topicNumberInputLayout = (TextInputLayout) view.findViewById(R.id.topicNumberInputLayout);
        TextInputEditText topicNumberVal = (TextInputEditText) view.findViewById(R.id.topic_number_input);
        // Sends the whole current text after every edit, so the view model always holds the latest
        // value and can validate it immediately.
        topicNumberVal.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                viewModel.changeTopicNumber(s.toString());
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        topicTitleInputLayout = (TextInputLayout) view.findViewById(R.id.topicTitleInputLayout);
        TextInputEditText topicTextVal = (TextInputEditText) view.findViewById(R.id.new_topic_input);
        topicTextVal.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                viewModel.changeTopicTitle(s.toString());
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        TextInputEditText topicDescriptionVal = (TextInputEditText) view.findViewById(R.id.new_topic_description_input);
        topicDescriptionVal.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                viewModel.changeTopicDescription(s.toString());
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        sendBtn = (Button) view.findViewById(R.id.send_btn);
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index of the displayed page tells the view model which input mode to submit,
                // for example 0 for the first flipper child and 1 for the second.
                viewModel.onSendBtnClicked(flipper.getDisplayedChild());
            }
        });
    }

    protected void initModelViewObservables() {
        // Observers are bound to the fragment's view lifecycle, not the activity lifecycle.
        viewModel.viewStatus.observe(getViewLifecycleOwner(), status -> showProcessView(status));
        // Every emission of a new list rebuilds the spinner adapter and its selection listener
        // from scratch.
        viewModel.mainTopics.observe(getViewLifecycleOwner(), topics -> initMainTopicSelectionView(topics));
        viewModel.subTopics.observe(getViewLifecycleOwner(), topics -> initSubTopicSelectionView(topics));
        // The payload is the integer status decoded by setMainTopicsSelectionStatus.
        viewModel.mainTopicsSelectionStatus.observe(getViewLifecycleOwner(), event -> setMainTopicsSelectionStatus(event.getPayload()));
        viewModel.subTopicsSelectionStatus.observe(getViewLifecycleOwner(), event -> setSubTopicsSelectionStatus(event.getPayload()));
        viewModel.onTabSelectedEvent.observe(getViewLifecycleOwner(), event -> flipper.setDisplayedChild(event.getPayload()));
        viewModel.checkTopicNumberEvent.observe(getViewLifecycleOwner(), event -> {
            // A true payload means the value failed the check. An empty string clears the error
            // text on the layout.
            String error = event.getPayload() ? getString(R.string.requered_value_text) : "";
            topicNumberInputLayout.setError(error);
        });
        viewModel.checkTopicTitleEvent.observe(getViewLifecycleOwner(), event -> {
            String error = event.getPayload() ? getString(R.string.requered_value_text) : "";
            topicTitleInputLayout.setError(error);
        });
        // The send button is enabled only while the view model reports the input as complete.
        viewModel.saveBtnVisibilityEvent.observe(getViewLifecycleOwner(), event -> sendBtn.setEnabled(event.getPayload()));
        // Closes the dialog once the view model reports that its work is done.
        viewModel.closeViewEvent.observe(getViewLifecycleOwner(), event -> hide());
        viewModel.topicCreationErrorEvent.observe(getViewLifecycleOwner(), event -> {
            showToast(getString(R.string.topic_creation_error));
        });
        // Payloads that do not report success are ignored here; only a successful change reaches
        // the listener.
        viewModel.changeTopicEvent.observe(getViewLifecycleOwner(), event -> {
            if (event.getPayload().isSuccess()) {
                if (listener != null) {
                    listener.onChangeTopic(event.getPayload().getTopic());
                } else {
                    showToast(getString(R.string.create_data_error));
                }
            }
        });
    }

    // status: -1 = error, 0 = empty list, anything else = success
    protected void setMainTopicsSelectionStatus(Integer status) {
        LOG.info("");
        // The boxed status is unboxed by the switch, so a null payload would throw
        // NullPointerException.
        switch (status) {
            case -1:
                mainTopicSelectionError.setVisibility(View.VISIBLE);
                mainTopicSelectionError.setText(R.string.incorrect_data);
                mainTopicSelectionError.setError("");
                break;
            case 0:
                mainTopicSelectionError.setVisibility(View.VISIBLE);
                mainTopicSelectionError.setText(R.string.topic_list_is_empty);
                mainTopicSelectionError.setError("");
                break;
            default:
                // GONE rather than INVISIBLE, so the error line takes no space when the status is
                // fine.
                mainTopicSelectionError.setVisibility(View.GONE);
                break;
        }
    }

    // status: -1 = error, 0 = empty list, anything else = success
    protected void setSubTopicsSelectionStatus(Integer status) {
        LOG.info("");
        switch (status) {
            case -1:
                subTopicSelectionError.setVisibility(View.VISIBLE);
                subTopicSelectionError.setText(R.string.incorrect_data);
                subTopicSelectionError.setError("");
                break;
            case 0:
                subTopicSelectionError.setVisibility(View.VISIBLE);
                subTopicSelectionError.setText(R.string.topic_list_is_empty);
                subTopicSelectionError.setError("");
                break;
            default:
                subTopicSelectionError.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * The listener below captures this exact list, so positions are resolved against the list the
     * adapter was built from.
     */
    protected void initMainTopicSelectionView(List<OneTopic> items) {
        BaseSpinnerAdapter adapter = new BaseSpinnerAdapter<>(
                requireContext(), R.layout.spinner_item_text_new, items,
                new BaseSpinnerAdapter.IViewItemGenerator<OneTopic>() {
                    @Override
                    public View bindItemData(OneTopic item, View view) {
                        TextView textView = view.findViewById(R.id.text1);
                        textView.setText(generateTopicTitle(item));
                        return view;
                    }
                });
        // The closed spinner and its open drop-down use different row layouts; both receive the
        // app theme.
        adapter.setDropDownViewResource(R.layout.spinner_drop_down_item_text);
        adapter.setViewTheme(StyleUtil.getStyle());
        mainTopicSelector.setAdapter(adapter);

        mainTopicSelector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Guards against a position that has no matching list entry, so items.get never
                // throws IndexOutOfBoundsException.
                if (position >= items.size()) {
                    viewModel.setChoosedTopicSub(null);
                } else {
                    OneTopic item = items.get(position);
                    viewModel.setChoosedTopicMain(item);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Builds "number - title", for example number 3 and title "Intro" give "3 - Intro". An item
     * with id -1 shows the title alone, so the same item renders simply as "Intro".
     */
    protected String generateTopicTitle(@NonNull OneTopic item) {
        String resultText = item.getNumber() + " - " + item.getTitle();
        resultText = (item.getId() == -1) ? item.getTitle() : resultText;
        return resultText;
    }

    /**
     * Mirrors the main topic setup, but reports the choice through setChoosedTopicSub.
     */
    protected void initSubTopicSelectionView(List<OneTopic> items) {
        BaseSpinnerAdapter adapter = new BaseSpinnerAdapter<>(
                requireContext(), R.layout.spinner_item_text_new, items,
                new BaseSpinnerAdapter.IViewItemGenerator<OneTopic>() {
                    @Override
                    public View bindItemData(OneTopic item, View view) {
                        TextView textView = view.findViewById(R.id.text1);
                        textView.setText(generateTopicTitle(item));
                        return view;
                    }
                });
        adapter.setDropDownViewResource(R.layout.spinner_drop_down_item_text);
        adapter.setViewTheme(StyleUtil.getStyle());
        subTopicsSelector.setAdapter(adapter);

        subTopicsSelector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A position beyond the list clears the sub-topic choice by passing null.
                if (position >= items.size()) {
                    viewModel.setChoosedTopicSub(null);
                } else {
                    OneTopic item = items.get(position);
                    viewModel.setChoosedTopicSub(item);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Calls super.dismiss directly, so any dismiss override in a subclass is bypassed when the
     * view model closes the view.
     */
    protected void hide() {
        super.dismiss();
    }

    /**
     * Prefers a Snackbar on the dialog's view. Snackbar.make throws when getView() is null or has
     * no suitable parent, and the catch then falls back to a Toast on the context.
     */
    public void showToast(String text) {
        try {
            Snackbar.make(getView(), text, Snackbar.LENGTH_LONG).show();
        } catch (Exception ex) {
            Toast.makeText(getContext(), text, Toast.LENGTH_LONG).show();
        }
    }

    public void showProcessView(ViewStatus viewStatus) {
        // The overlay shows only while the status is LOADING; any other status, including ERROR,
        // hides it.
        loadingContainer.setVisibility((viewStatus == ViewStatus.LOADING) ? View.VISIBLE : View.GONE);
        // An error also opens the connection error dialog on top of the hidden overlay.
        if(viewStatus == ViewStatus.ERROR) {
            showErrorView();
        }
    }

    /**
     * Builds a fresh dialog that follows the app's dark mode setting and has only an OK button,
     * then shows it at once and stores it in connectionErrorDialog.
     */
    protected void showErrorView() {
        LOG.info("");
        YesNoDialogListener listener = new YesNoDialogListener() {};
        ConnectionsErrorDialogFragment dialogFragment = new ConnectionsErrorDialogFragment(requireContext(), Application.getInstance().isDarkMode(), listener);
        dialogFragment.setAttentionText(getString(R.string.attention_text));
        dialogFragment.setYesBtnText(getString(R.string.button_ok));
        connectionErrorDialog = dialogFragment.buildDialog();
        connectionErrorDialog.show();
    }

    /**
     * Should be set before the user submits, since changeTopicEvent reads the field only at the
     * moment of delivery.
     */
    public void setListener(ITopicCreationListener listener) { this.listener = listener; }

    public ITopicCreationListener getListener() { return listener; }
}
