/*
 * Displays one child's card and acts as the view for a ChildChooseItemPresenter built from the
 * Child passed in the fragment arguments. The lifecycle order matters: onCreateView binds widgets
 * and click handlers, onViewCreated creates and attaches the presenter, and onStart asks it to
 * load data, which calls back into the setter methods here. A tap on the photo hands the choice to
 * the presenter, which updates shared selection state and calls back to open the parent main
 * screen. The password dialog is kept in a field from when it is shown until the presenter's
 * request result closes it.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.child_chooser_pager.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.github.abdularis.civ.AvatarImageView;
import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.Child;
import com.talvorix.technology.usu_fp_schedule.dev.ui.additional.payment.ActyvityPayment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.new_dialogs.base_dialog.YesDialogBtnListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.new_dialogs.yes_no_dialog.NewYesNoDialogFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.dialog_input_text.InputTextDialogFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.dialog_input_text.InputTextDialogListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.main_pages.parent.ParentMainActivity;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.child_chooser_pager.fragments.presenter.AChildChooseItemPresenter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.child_chooser_pager.fragments.presenter.ChildChooseItemPresenter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.profile.parent_child_profile.ChildProfileActivity;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.images_utils.GlideUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChildChooseItemFragment extends Fragment implements IChildChooseItemView {
    /**
     * The logger is created per runtime class, so a subclass logs under its own name.
     */
    Logger LOG = LoggerFactory.getLogger(this.getClass());

    protected static final int BASIC_CHIP = R.drawable.chip_orange_light;
    protected static final int PRO_CHIP = R.drawable.chip_green_light;

    protected TextView mChildNameText;
    protected TextView mChildLogin;
    protected TextView mSubIndicator;
    protected ViewGroup mSubIndicatorContainer;
    protected TextView mSubIndicatorType;
    protected ImageView mImageView;

    protected AChildChooseItemPresenter<IChildChooseItemView> mPresenter;
    protected AlertDialog changeChildPswAlert;

    /**
     * Stores the child under the key "date"; onViewCreated reads the same key, so both places must
     * change together.
     */
    public static ChildChooseItemFragment newInstance(Child oneChild) {
        ChildChooseItemFragment fragment = new ChildChooseItemFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("date", oneChild);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LOG.info("");
        int currentStyle = StyleUtil.getStyle();
        // Wraps the context with the style id from StyleUtil, so the inflated views take the app's
        // current theme rather than the host's theme.
        LayoutInflater themeAwareInflater = LayoutInflater.from(new ContextThemeWrapper(inflater.getContext(), currentStyle));
        // There is no parent and no attaching here; the returned view is attached by the fragment
        // machinery.
        final View view = themeAwareInflater.inflate(R.layout.one_child_fragment_new, null, false);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments no presenter is created and mPresenter stays null.
        if (bundle != null) {
            Child chooseChild = bundle.getParcelable("date");
            mPresenter = new ChildChooseItemPresenter(chooseChild);
            mPresenter.onAttach(this);
        }
    }

    protected void initView(View view) {
        mImageView = view.findViewById(R.id.avatarView);
        // The handler reads mPresenter only when tapped, by which time onViewCreated has set it;
        // the avatar and the photo container both trigger the same choose action.
        mImageView.setOnClickListener((v) -> {
            mPresenter.onChildChooseClick();
        });
        View secondPlace = view.findViewById(R.id.item_photo_container);
        secondPlace.setOnClickListener((v) -> {
            mPresenter.onChildChooseClick();
        });
        mSubIndicator = view.findViewById(R.id.subscribe_indicator);
        mSubIndicatorType = view.findViewById(R.id.type_of_indicator);
        mSubIndicatorContainer = view.findViewById(R.id.subscribe_indicator_container);
        mChildNameText = view.findViewById(R.id.child_name_text);
        mChildLogin = view.findViewById(R.id.child_login);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Any exception from loading is logged instead of being thrown out of onStart, including
        // the one raised when no presenter was created because the arguments were absent.
        try {
            mPresenter.loadData();
        } catch (Exception e) {
            LOG.error("", e);
        }
    }

    @Override
    public void openPaymentView() {
        startActivity(new Intent(requireContext(), ActyvityPayment.class));
    }

    @Override
    public void initProSubIndicator(Child chooser) {
    }

    @Override
    public void initBasicSubIndicator() {
    }

    @Override
    public void initFreeOrgIndicator() {
        mSubIndicatorContainer.setVisibility(View.GONE);
    }

    @Override
    public void setAvatar(String photo, String fullName) {
        // The cast requires the layout's avatarView to be an AvatarImageView, or it throws
        // ClassCastException.
        GlideUtil.setPhotoAvatar(getContext(), (AvatarImageView) mImageView, photo, fullName);
    }

    @Override
    public void setChildName(String fullName) {
        mChildNameText.setText(fullName);
    }

    @Override
    public void setChildLogin(Child oneChild) {
        // This fallback text is shown when the phone is empty or when any lookup throws, for
        // example when the display params or the phone are null.
        String chooseName = "відсутній";
        try {
            if (!oneChild.getDisplayParams().getPhone().isEmpty()) {
                chooseName = oneChild.getDisplayParams().getPhone();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mChildLogin.setText(chooseName);
    }

    @Override
    public void startParentMainActivity() {
        LOG.info("");
        Intent intent = new Intent(requireContext(), ParentMainActivity.class);
        // With SINGLE_TOP an existing top instance is reused, and finishing the current activity
        // takes the chooser screen off the back stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        requireActivity().finish();
    }

    @Override
    public void showCreatePswChildView(Child mOneChild) {
        LOG.info("");
        // The validator's checkData returns an error string, or null when the input passes; the
        // yes listener forwards the entered text to the presenter.
        InputTextDialogFragment dialog = new InputTextDialogFragment(requireContext(),
                Application.getInstance().isDarkMode(),
                "",
                new InputTextDialogListener() {
                    @Override
                    public void onYesBtnClicked(String data) {
                        mPresenter.onConfirmNewChildPswClicked(data);
                    }

                    @Override
                    public void onNoBtnClicked() {

                    }
                }, new InputTextDialogFragment.IValidator() {
            @Override
            public String checkData(String data) {
                // Only a trimmed local copy is validated; a null input becomes the four-letter
                // text "null" and is rejected as too short.
                data = String.valueOf(data).trim();
                Integer validationData = validationData(data);
                if (validationData != null) {
                    return getString(validationData);
                }
                return null;
            }
        });
        dialog.setAttentionText(getString(R.string.password_text));
        dialog.setHintText(getString(R.string.password_text));
        dialog.setYesBtnText(getString(R.string.create_text));
        dialog.setNoBtnText(getString(R.string.cancel_text));
        // The reference is kept so that hideChangeChildPswView can dismiss this dialog after the
        // presenter's request finishes.
        changeChildPswAlert = dialog.buildDialog();
        changeChildPswAlert.show();
    }


    /**
     * Accepts only ASCII digits and Latin letters: "abc12Z" gives true, "abc_12" gives false
     * because of the underscore. An empty string gives true, so the length limit is enforced only
     * by validationData.
     */
    public boolean checkValidPass(String data) {
        for (int i = 0; i < data.length(); i++) {
            char chr = data.charAt(i);
            boolean fine = (chr >= '0' && chr <= '9') || (chr >= 'a' && chr <= 'z') || (chr >= 'A' && chr <= 'Z');
            if (!fine) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void hideChangeChildPswView() {
        // Expects the dialog from showCreatePswChildView to still be held; the presenter calls
        // this on both success and error.
        changeChildPswAlert.dismiss();
        changeChildPswAlert = null;
    }

    @Override
    public void showSuccessChildPswChangeView() {
        Toast.makeText(getContext(), "Пароль успішно, створено", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showFailChildPswChangeView() {
        String message = requireContext().getString(R.string.errorServer);
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showSamePhoneNumberDialog() {
        LOG.info("");
        NewYesNoDialogFragment dialog = new NewYesNoDialogFragment(getString(R.string.same_phone_number_on_child_and_parent));
        dialog.setYesBtnText(requireContext().getString(R.string.change_text));
        dialog.setYesBtnListener(new YesDialogBtnListener() {
            @Override
            public void onYesBtnClicked() {
                mPresenter.onOpenChildProfileBtnClick();
            }
        });
        dialog.setAttentionText(getString(R.string.dear_parents));
        // A time-based tag gives each shown dialog a distinct tag.
        dialog.show(getChildFragmentManager(), System.currentTimeMillis() + "");
    }

    @Override
    public void openChildProfile() {
        LOG.info("");
        Intent intent = new Intent(requireContext(), ChildProfileActivity.class);
        // NEW_TASK starts the profile activity in its own task rather than on the current back
        // stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Nullable
    protected Integer validationData(String inputText) {
        if (inputText.length() < 6) {
            return R.string.small_password_size;
        }
        if (!checkValidPass(inputText)) {
            return R.string.incorrect_password_symbols;
        }
        return null;
    }
}
