/*
 * Lets a parent fill in and submit an absence document for a child: start and end dates, an
 * absence type, a reason text and attached files, with a password confirmation at the end. The
 * fragment is a passive view. Every click and text edit is forwarded to AbsentDocumentViewModel,
 * and every screen change comes back through LiveData observers registered in
 * initModelViewObservables. initViews must run before those observers are attached, because the
 * observers write into the views. Files are picked through Matisse (request code 200) or a system
 * chooser (201), after a storage permission check (332), and the resulting Uris are handed back to
 * the view model.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.profile.child_absents_part.child_absent_item_info.fragments;

import android.Manifest.permission;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.abdularis.civ.AvatarImageView;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.DateClass;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.AbsentType;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.Child;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.spiner_adapter.BaseSpinnerAdapter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.listeners.IOnBackPressedListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.mvp_base.BaseFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.new_dialogs.base_dialog.NoDialogBtnListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.new_dialogs.base_dialog.YesDialogBtnListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.new_dialogs.input_password_dialog.InputPasswordDialogFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.bottom_sheet_dynamic_dialog.DynamicItem;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.bottom_sheet_dynamic_dialog.DynamicSheetAdapter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.connections_error_dialog.ConnectionsErrorDialogFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.dialog_dynamic_answers.DynamicActionsDialogFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.dialog_yes_no.YesNoDialogListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.chat_messages.adapter.preupload_file_adapter.PreUploadFilesAdapter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.chat_messages.adapter.preupload_file_adapter.PreviewFileModel;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.profile.child_absents_part.child_absent_item_info.adapters.SwipedFilesAdapter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.profile.child_absents_part.child_absent_item_info.events.EDataStatus;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.profile.child_absents_part.child_absent_item_info.events.EDateType;
import com.talvorix.technology.usu_fp_schedule.dev.ui.views.CustomSpinner;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.HelperService;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.images_utils.GlideUtil;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.mvvm.ViewStatus;
import com.talvorix.technology.usu_fp_schedule.dev.utils.general_utils.DateTimeUtil;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements IOnBackPressedListener, but its onBackPressed only returns true. Closing the screen
 * goes through closeView, which asks the activity to handle a back press.
 */
public class AbsentDocumentFragment extends BaseFragment implements IOnBackPressedListener {
    Logger LOG = LoggerFactory.getLogger(getClass());


    /**
     * Created in onCreate. Scoped to this fragment, so it outlives view re-creation and keeps the
     * entered form data.
     */
    protected AbsentDocumentViewModel viewModel;
    protected View loadingContainer;
    protected TextView title;
    protected AvatarImageView avatarView;

    protected MaterialCardView startDateCard;
    protected TextView startDateText;
    protected View startDateBtn;

    protected MaterialCardView endDateCard;
    protected TextView endDateText;
    protected View endDateBtn;

    protected CustomSpinner absentTypeSelector;
    protected TextView absentSelectorError;


    protected TextInputEditText reasonText;
    protected TextView reasonErrorText;

    protected RecyclerView attachedFilesList;
    protected View attachedFilesListContainer;

    protected View attachFileHeader;
    protected View attachFileBtn;

    protected Button confirmBtn;


    protected RecyclerView filesForSendRecyclerView;
    protected View filesForSendContainer;

    /**
     * Created lazily on the first files-for-send emission and reused afterwards, so later lists
     * only replace its items.
     */
    protected PreUploadFilesAdapter mPreloadFilesAdapter;




    /**
     * Kept after being shown so the built dialogs stay reachable from the fragment.
     */
    protected AlertDialog connectionErrorDialog;
    protected AlertDialog fileSelectionDialog;

    /**
     * Filled once in the constructor according to the running API level.
     * isStoragePermissionGranted and requestStoragePermissions both read it.
     */
    protected final ArrayList<String> storagePermissions = new ArrayList<>();

    /**
     * On API 23 to 29 the list holds WRITE_EXTERNAL_STORAGE and READ_EXTERNAL_STORAGE. On 30 to 32
     * it holds only READ_EXTERNAL_STORAGE. Below 23 or from 33 on it stays empty. For example, an
     * API 31 device asks only for read access.
     */
    public AbsentDocumentFragment() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q)
            storagePermissions.add(permission.WRITE_EXTERNAL_STORAGE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2)
            storagePermissions.add(permission.READ_EXTERNAL_STORAGE);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ViewModelProviders.of(this) ties the view model to this fragment rather than to the
        // activity, so sibling fragments do not share its state.
        viewModel = ViewModelProviders.of(this).get(AbsentDocumentViewModel.class);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LOG.info("");
        // Inflates through a ContextThemeWrapper built from StyleUtil.getStyle(), so the layout
        // picks up the app's current style instead of the host activity's theme. With a null
        // parent, the root's XML layout params are not resolved against the container.
        int targetId = StyleUtil.getStyle();
        Context styleContext = new ContextThemeWrapper(inflater.getContext(), targetId);
        LayoutInflater styleInflater = LayoutInflater.from(styleContext);
        return styleInflater.inflate(R.layout.fragment_absent_document, null, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order matters. Views must exist before observers write into them, and checkData is
        // called last so whatever it publishes reaches observers that are already registered.
        initViews(view);
        initModelViewObservables();
        viewModel.checkData();
    }

    /**
     * Finds every view and wires the user inputs to view model callbacks. Display state is not set
     * here; it arrives later through the observers.
     */
    protected void initViews(View view) {
        view.findViewById(R.id.topbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeView();
            }
        });
        loadingContainer = view.findViewById(R.id.loadingContainer);
        title = view.findViewById(R.id.fragmentTitle);
        avatarView = view.findViewById(R.id.avatarView);

        startDateCard = view.findViewById(R.id.startDateCard);
        startDateText = view.findViewById(R.id.startDateText);
        startDateBtn = view.findViewById(R.id.startDateBtn);
        startDateBtn.setOnClickListener(clickedView -> viewModel.onStartDateBtnClick());

        endDateCard = view.findViewById(R.id.endDateCard);
        endDateText = view.findViewById(R.id.endDateText);
        endDateBtn = view.findViewById(R.id.endDateBtn);
        endDateBtn.setOnClickListener(clickedView -> viewModel.onEndDateBtnClick());

        absentTypeSelector = view.findViewById(R.id.absentTypeSelector);
        absentSelectorError = view.findViewById(R.id.absentSelectorError);
        // The error label's text is fixed once. The absentTypeSelectionError observer only toggles
        // its error flag and visibility.
        absentSelectorError.setText(R.string.requered_value_text);

        reasonText = view.findViewById(R.id.reasonText);
        reasonText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clears any error shown on the field as soon as the user types, then pushes the
                // full current text to the view model. Programmatic setText calls, such as the
                // reasonData observer's, also pass through here.
                reasonText.setError(null);
                viewModel.onReasonTextChange(s.toString());
            }
        });
        reasonErrorText = view.findViewById(R.id.reasonErrorText);
        reasonErrorText.setText(R.string.requered_value_text);

        attachedFilesList = view.findViewById(R.id.attachedFilesList);
        attachedFilesListContainer = view.findViewById(R.id.attachedFilesListContainer);

        // The ids are crossed over: the attachFileBtn view id becomes the clickable header, and
        // appCompatImageView6 becomes the icon whose visibility is toggled.
        attachFileHeader = view.findViewById(R.id.attachFileBtn);
        attachFileBtn = view.findViewById(R.id.appCompatImageView6);
        confirmBtn = view.findViewById(R.id.confirmBtn);
        confirmBtn.setOnClickListener((clickedView) -> viewModel.onConfirmBtnClick());

        filesForSendRecyclerView = view.findViewById(R.id.filesForSendRecyclerView);
        filesForSendContainer = view.findViewById(R.id.filesForSendContainer);
    }

    protected void initModelViewObservables() {
        // Every observer is tied to the fragment's view lifecycle.
        viewModel.getViewStatus().observe(getViewLifecycleOwner(), (status) -> showProcessView(status));
        viewModel.childData.observe(getViewLifecycleOwner(), (child) -> initChildInfo(child));
        viewModel.startDateData.observe(getViewLifecycleOwner(), (dc) -> setStartDateText(dc));
        viewModel.endDateData.observe(getViewLifecycleOwner(), (dc) -> setEndDateText(dc));
        // The date picker gets the current date and a minimum date from the event payload. The
        // date type in the payload decides which view model callback receives the picked date.
        viewModel.dateSelectionEvent.observe(getViewLifecycleOwner(), (event) ->
                showDateSelectionDialog(
                        event.getPayload().getDate(),
                        event.getPayload().getMinDate(),
                        event.getPayload().getMaxDate(),
                        event.getPayload().getDateType()
                ));
        // Setting the text fires the TextWatcher above, so the same string is sent straight back
        // to onReasonTextChange.
        viewModel.reasonData.observe(getViewLifecycleOwner(), (s) -> reasonText.setText(s));
        viewModel.fileTypeSelectionEvent.observe(getViewLifecycleOwner(), (event) -> showSelectFileForAttachmentView());
        viewModel.photoSelectionEvent.observe(getViewLifecycleOwner(), (event) -> openImageGalleryView());
        viewModel.fileSelectionEvent.observe(getViewLifecycleOwner(), (event) -> openFilesGalleryView());
        viewModel.filesForSend.observe(getViewLifecycleOwner(), (list) -> initFilesForSendView(list));
        viewModel.confirmationBtnVisibilityEvent.observe(getViewLifecycleOwner(), (event) -> {});
        viewModel.confirmationViewEvent.observe(getViewLifecycleOwner(), (event) -> showConfirmationView());
        viewModel.closeViewEvent.observe(getViewLifecycleOwner(), (event) -> closeView());
        viewModel.absentTypeData.observe(getViewLifecycleOwner(), (list) -> initAbsentTypeSelector(list));
        // Setting the error to null clears the TextView's error indicator, and setting it to an
        // empty string shows one. INVISIBLE rather than GONE keeps the label's space, so the
        // layout does not jump when validation fails.
        viewModel.absentTypeSelectionError.observe(getViewLifecycleOwner(), (status) -> {
            absentSelectorError.setError(status == EDataStatus.OK ? null : "");
            absentSelectorError.setVisibility(status == EDataStatus.OK ? View.INVISIBLE : View.VISIBLE);
        });
        viewModel.absentReasonEmptyError.observe(getViewLifecycleOwner(), (status) -> {
            reasonErrorText.setError(status == EDataStatus.OK ? null : "");
            reasonErrorText.setVisibility(status == EDataStatus.OK ? View.INVISIBLE : View.VISIBLE);

        });
        // Empty-date validation is shown only by the card outline: transparent when the status is
        // OK, red otherwise.
        viewModel.startDateEmptyError.observe(getViewLifecycleOwner(), (status) -> {
            startDateCard.setStrokeColor(
                    status == EDataStatus.OK ?
                            getResources().getColor(R.color.trans) :
                            getResources().getColor(R.color.red_middle) );
        });
        viewModel.endDateEmptyError.observe(getViewLifecycleOwner(), (status) -> {
            endDateCard.setStrokeColor(
                    status == EDataStatus.OK ?
                            getResources().getColor(R.color.trans) :
                            getResources().getColor(R.color.red_middle) );
        });
        viewModel.selectedAbsentTypeData.observe(getViewLifecycleOwner(), (integer) -> setCurrentAbsentType(integer));
        viewModel.attachedFilesData.observe(getViewLifecycleOwner(), (s) -> {initAttachedFilesView(s);});
        viewModel.showSharingViewEvent.observe(getViewLifecycleOwner(), (file) -> showSharingView(file));
        viewModel.openImagesEvent.observe(getViewLifecycleOwner(), (strings) -> openImagesFiles(strings));
        viewModel.openFileEvent.observe(getViewLifecycleOwner(), (file) -> openFile(file));
    }

    /**
     * Puts the child's first name into the title bar and loads the avatar. GlideUtil receives both
     * the photo Uri and the avatar name, so it can draw a fallback when there is no photo.
     */
    private void initChildInfo(Child data) {
        LOG.info("");
        title.setText(data.getDisplayParams().getFirstName());
        String photoUri = data.getDisplayParams().getPhotoUri();
        String avatarName = data.getDisplayParams().getAvatarName();
        GlideUtil.setPhotoAvatar(getContext(), avatarView, photoUri, avatarName);
    }

    /**
     * Only LOADING shows the overlay; every other status hides it. ERROR additionally opens the
     * connection error dialog, so each ERROR emission shows a new dialog.
     */
    public void showProcessView(ViewStatus status) {
        loadingContainer.setVisibility(status == ViewStatus.LOADING ? View.VISIBLE : View.GONE);
        if (status == ViewStatus.ERROR)
            showErrorView();
    }

    /**
     * A null current date falls back to today. The DateClass month is passed to DatePickerDialog
     * as is, and onDateSet stores the picker's month back unchanged. DatePicker months are
     * zero-based, so March travels as 2 in both directions. maxDate is received but not applied to
     * the picker.
     */
    public void showDateSelectionDialog(DateClass curentDate, DateClass minDate, DateClass maxDate, EDateType dateType) {
        LOG.info("");

        if (curentDate == null) {
            Calendar calendar = Calendar.getInstance();
            curentDate = new DateClass(calendar);
        }
        DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                DateClass dateClass = new DateClass();
                dateClass.setDay(day);
                dateClass.setMonth(month);
                dateClass.setYear(year);
                if(dateType == EDateType.BEGIN)
                    viewModel.onStartDateSelected(dateClass);
                else
                    viewModel.onEndDateSelected(dateClass);
            }
        };
        DatePickerDialog dialog = new DatePickerDialog(requireActivity(), StyleUtil.getDataPickerStyle(), dateSetListener,
                curentDate.getYear(),
                curentDate.getMonth(),
                curentDate.getDay());
        if (minDate != null) {
            Calendar minDay = Calendar.getInstance();
            // Calendar.set also takes a zero-based month, which matches how DateClass months are
            // fed to the picker. A min date of year 2024, month 2, day 10 therefore blocks days
            // before March 10.
            minDay.set(minDate.getYear(), minDate.getMonth(), minDate.getDay());
            dialog.getDatePicker().setMinDate(minDay.getTimeInMillis());
        }
        dialog.show();

        // The window is resized only after show(). Sizing it to WRAP_CONTENT keeps the styled
        // picker from stretching across the screen.
        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    private void setStartDateText(DateClass dateClass) {
        LOG.info("");
        setDateText(startDateText, dateClass);
    }

    private void setEndDateText(DateClass dateClass) {
        LOG.info("");
        setDateText(endDateText, dateClass);
    }

    /**
     * Formats the date as day.month.year with zero padding, for example 05.03.2024. A failing
     * conversion, including a null DateClass, is logged and leaves the previous label text in
     * place.
     */
    private void setDateText(TextView target, DateClass dateClass) {
        try {
            target.setText(DateTimeUtil.format(dateClass.toDate(), "dd.MM.yyyy"));
        } catch (Exception e) {
            LOG.error("", e);
        }
    }

    /**
     * Builds a fresh adapter on each emission, so a new type list replaces the old one, and the
     * previous selection is lost until selectedAbsentTypeData sets it again. The closed spinner
     * shows each item's title in text1, and the drop-down uses its own item layout.
     */
    private void initAbsentTypeSelector(List<AbsentType> types) {
        LOG.info("");
        BaseSpinnerAdapter<AbsentType> adapter = new BaseSpinnerAdapter<>(requireContext(), R.layout.spinner_item_text_new, types,
                new BaseSpinnerAdapter.IViewItemGenerator<AbsentType>() {

                    @Override
                    public View bindItemData(AbsentType item, View itemView) {
                        TextView textView = itemView.findViewById(R.id.text1);
                        textView.setText(item.getTitle());
                        return itemView;
                    }
                });
        adapter.setDropDownViewResource(R.layout.spinner_drop_down_item_text);
        adapter.setViewTheme(StyleUtil.getStyle());
        absentTypeSelector.setAdapter(adapter);

    }

    /**
     * A position of -1 leaves the spinner's current selection untouched. Each call replaces the
     * item listener; the new one forwards every chosen position to the view model.
     */
    private void setCurrentAbsentType(Integer pos) {
        if (pos != -1)
            absentTypeSelector.setSelection(pos);
        absentTypeSelector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                viewModel.onAbsentTypeSelected(position);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Shows already attached files in a three-column grid with a new adapter each time. The
     * adapter gets the view model so item actions go to it. With an empty list the grid hides, the
     * attach icon shows and the header starts the attach flow. Otherwise the header gets a no-op
     * listener, so tapping it does nothing.
     */
    public void initAttachedFilesView(List<SwipedFilesAdapter.ISwipedFile> fileViewModels) {
        LOG.info("");
        attachedFilesList.setLayoutManager(new GridLayoutManager(getContext(), 3));
        SwipedFilesAdapter adapter = new SwipedFilesAdapter(fileViewModels, viewModel);
        attachedFilesList.setAdapter(adapter);
        attachedFilesListContainer.setVisibility(fileViewModels.isEmpty() ? View.GONE : View.VISIBLE);
        attachFileBtn.setVisibility(fileViewModels.isEmpty() ? View.VISIBLE : View.GONE);
        if (fileViewModels.isEmpty()) {
            attachFileHeader.setOnClickListener((view) -> viewModel.onAttachFilesBtnClick());
        } else {
            attachFileHeader.setOnClickListener((view) -> {
            });
        }
    }

    /**
     * On API 33 and above, one item with id 5 covers both photos and documents. Below that, two
     * items are offered: id 1 for photos and id 5 for documents. The view model is passed to the
     * dialog as its handler, so the chosen id goes back to it.
     */
    public void showSelectFileForAttachmentView() {
        LOG.info("");
        List<DynamicItem> actions = new ArrayList<>();
        // 1 - image, 5 - document
        if (Build.VERSION.SDK_INT >= 33) {
            actions.add(new DynamicItem(getString(R.string.add_photo_or_document_text), 5));
        } else {
            actions.add(new DynamicItem(getString(R.string.add_photo_text), 1));
            actions.add(new DynamicItem(getString(R.string.add_document_text), 5));

        }

        DynamicSheetAdapter adapter = new DynamicSheetAdapter();
        adapter.setStyleId(StyleUtil.getStyle());
        adapter.setItems(actions);

        DynamicActionsDialogFragment dialog = new DynamicActionsDialogFragment(requireContext(), Application.getInstance().isDarkMode(), "", adapter, viewModel);
        dialog.setAttentionText(requireContext().getString(R.string.select_file_type_text));

        fileSelectionDialog = dialog.buildDialog();
        fileSelectionDialog.show();

    }


    /**
     * Outside API 23 to 32 this returns true without checking anything. Inside that range, every
     * entry in storagePermissions must be granted, and the first missing one returns false.
     */
    public boolean isStoragePermissionGranted() {
        LOG.info("");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
            Activity activity = requireActivity();
            for (String permissionString : storagePermissions) {
                boolean haveResult = activity.checkSelfPermission(permissionString) == PackageManager.PERMISSION_GRANTED;
                if (!haveResult)
                    return false;
            }
        }
        return true;
    }

    /**
     * Sends the whole list in one request under code 332. The reply arrives in
     * onRequestPermissionsResult.
     */
    protected void requestStoragePermissions() {
        String[] array = new String[storagePermissions.size()];
        array = storagePermissions.toArray(array);
        requestPermissions(array, 332);
    }

    /**
     * Without the permission, this only requests it; the gallery does not open even if the user
     * grants it. With the permission, Matisse shows images only, allows up to 10 picks with count
     * badges, no original-size toggle and no preview, and returns under code 200.
     */
    public void openImageGalleryView() {
        LOG.info("");
        if (isStoragePermissionGranted()) {
            Set<MimeType> mimeTypes = MimeType.ofImage();
            Matisse.from(this)
                    .choose(mimeTypes)
                    .originalEnable(false)
                    .countable(true)
                    .maxSelectable(10)
                    .gridExpectedSize(200)
                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                    .thumbnailScale(0.85f)
                    .imageEngine(new GlideEngine())
                    .showPreview(false)
                    .forResult(200);
        } else
            requestStoragePermissions();
    }

    /**
     * Opens a system chooser for any MIME type and returns under code 201. As with images, a
     * missing permission leads only to a permission request.
     */
    public void openFilesGalleryView() {
        LOG.info("");
        if (isStoragePermissionGranted()) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("*/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent, ""), 201);
        } else
            requestStoragePermissions();
    }



    /**
     * Exceptions from handling a result are caught and logged, so a malformed result Intent cannot
     * crash the fragment.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LOG.info(" requestCode --> " + requestCode);
        LOG.info(" resultCode --> " + resultCode);
        try {
            processedActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            LOG.error("", e);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LOG.info("");
        permissionProcessing(grantResults);
    }

    /**
     * If any result is not granted, the no-permission view is shown once and the loop stops. An
     * empty results array, as delivered when the request is interrupted, shows nothing. When
     * everything is granted, nothing further happens here.
     */
    protected void permissionProcessing(int[] grantResults) {
        LOG.info("");
        for (int result : grantResults)
            if (result != PackageManager.PERMISSION_GRANTED) {
                showNotHavePermissionsView();
                return;
            }
    }

    /**
     * Only RESULT_OK with a non-null Intent is processed. Cancellation is only logged, and other
     * result codes are ignored.
     */
    protected void processedActivityResult(int requestCode, int resultCode, @Nullable final Intent data) {

        if (resultCode == Activity.RESULT_OK) {
            if (data == null) {
                LOG.info("onActivityResult: DATA == NULL!!!");
                return;
            }
            switch (requestCode) {
                case 200:
                // Codes 200 and 203 are handled the same way. Matisse's Uri list is used when
                // present; otherwise the Intent's single data Uri is wrapped in a one-element
                // list, so the view model always receives a list.
                case 203: {
                    LOG.info("");
                    List<Uri> list = new ArrayList<>();
                    if (Matisse.obtainResult(data) != null) {
                        list = Matisse.obtainResult(data);
                    } else
                        list.add(data.getData());
                    viewModel.onMultiFilesSelected(list);
                }
                break;
                case 201: {
                    LOG.info("");
                    String path = data.getStringExtra("fileUri");
                    Uri result = null;
                    LOG.info("requestCode == ONE_FILE_PICK_CODE");
                    LOG.info("path: " + path);
                    if (path != null && !path.isEmpty()) {
                        result = Uri.fromFile(new File(path));
                    } else {
                        result = data.getData();
                        if (result == null) {
                            String uriStr = data.getStringExtra("output");
                            if (uriStr != null && !uriStr.isEmpty()) {
                                result = Uri.parse(uriStr);
                            }
                        }
                    }
                    viewModel.onOneFileSelected(result);
                }
                // Case 201 has no break of its own, so it continues into this label, whose break
                // ends the switch. Code 321 by itself does nothing.
                case 321:
                break;
                default: {
                    LOG.error("default: requestCode: " + requestCode);
                }
            }
            LOG.error("onActivityResult: requestCode: " + requestCode);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            LOG.info("Canceled");
        }
    }

    /**
     * On the first call the adapter is created, attached with a horizontal layout and given the
     * list. setNewItems then runs on every call, including the first. This method and
     * initAttachedFilesView both set the attach icon and header listener, so whichever observer
     * fires last decides their state.
     */
    public void initFilesForSendView(List<PreviewFileModel> list) {
        LOG.info("");
        if (mPreloadFilesAdapter == null) {
            mPreloadFilesAdapter = new PreUploadFilesAdapter(viewModel);
            filesForSendRecyclerView.setAdapter(mPreloadFilesAdapter);
            filesForSendRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            mPreloadFilesAdapter.setItems(list);

        }
        mPreloadFilesAdapter.setNewItems(list);
        filesForSendContainer.setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
        attachFileBtn.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
        // As with attached files, the header starts attaching only while the list is empty;
        // otherwise it gets a no-op listener.
        if (list.isEmpty())
            attachFileHeader.setOnClickListener((view) -> viewModel.onAttachFilesBtnClick());
        else
            attachFileHeader.setOnClickListener((view) -> {});
    }

    /**
     * The keyboard is hidden before onPasswordConfirmed runs, so it does not stay over the screen
     * afterwards. Cancelling does nothing more than close the dialog.
     */
    private void showConfirmationView() {
        LOG.info("");
        InputPasswordDialogFragment dialog = new InputPasswordDialogFragment();

        dialog.setYesBtnListener(new YesDialogBtnListener() {
            @Override
            public void onYesBtnClicked() {
                HelperService.hideKeyBoard(getActivity());
                viewModel.onPasswordConfirmed();
            }
        });
        dialog.setNoBtnListener(new NoDialogBtnListener() {
            @Override
            public void onNoBtnClicked() {

            }
        });

        dialog.setAttentionText(getString(R.string.enter_confirmation_password));
        dialog.setYesBtnText(getString(R.string.confirm_text));
        dialog.setNoBtnText(getString(R.string.cancel_text));
        // Using the current time in milliseconds as the tag gives each shown dialog a distinct tag
        // in the child fragment manager.
        dialog.show(getChildFragmentManager(), System.currentTimeMillis() + "");
    }

    /**
     * Hands the image paths to the app's slider activity, with an empty string as the last
     * argument.
     */
    public void openImagesFiles(String[] filesArray) {
        Application.getInstance().openFileSliderActivity(requireContext(), filesArray, "");
    }

    public void openFile(File file) {
        LOG.info("");
        Application.openFile(file, requireActivity());
    }

    public void showSharingView(File file) {
        LOG.info("");
        Application.getInstance().shareFile(file, requireActivity());
    }

    /**
     * The YesNoDialogListener is empty, so the OK button only dismisses the dialog.
     */
    protected void showErrorView() {
        LOG.info("");
        ConnectionsErrorDialogFragment dialog = new ConnectionsErrorDialogFragment(requireContext(), Application.getInstance().isDarkMode(), new YesNoDialogListener() {
        });
        dialog.setAttentionText(getString(R.string.attention_text));
        dialog.setYesBtnText(getString(R.string.button_ok));
        connectionErrorDialog = dialog.buildDialog();
        connectionErrorDialog.show();
    }

    /**
     * Delegates closing to the activity's back handling. Errors, such as requireActivity failing
     * once the fragment is detached, are logged instead of thrown.
     */
    public void closeView() {
        try {
            requireActivity().onBackPressed();
        } catch (Exception e) {
            LOG.error("", e);
        }
    }

    @Override
    public boolean onBackPressed() {
        return true;
    }
}
