/*
 * Launch screen that shows a loader layout and hands its start-up work to a SplashPresenter
 * created with this activity. It offers public methods that show a forced update prompt, a
 * role-choice list, or the policy screen, and that move on to the next activity. Results from the
 * policy screen are forwarded to the presenter, and each resume registers this activity with the
 * Application singleton.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.general.splash;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.ui.additional.policy.PolicyWebViewActivity;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.old.BaseAppCompatActivity;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.dialog_list.ListDialogFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.dialog_list.ListDialogListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.login.adapters.ProfileWrapper;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.login.adapters.UserProfileAdapter;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.OtherUtils;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SplashActivity extends BaseAppCompatActivity {
    Logger LOG = LoggerFactory.getLogger(getClass());

    protected SplashPresenter mPresenter;

    protected AlertDialog roleSelectionDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LOG.info("");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loader_screen_low_versions_new);
        // The presenter is built only after setContentView, so the layout already exists when
        // onViewCreated runs.
        mPresenter = new SplashPresenter(this);
        mPresenter.onViewCreated();
        OtherUtils.bindAppVersion(findViewById(R.id.versionText));

    }

    @Override
    protected void onResume() {
        LOG.info("");
        super.onResume();
        Application.getInstance().setWorkActivity(this);
    }

    @Override
    protected void onDestroy() {
        LOG.info("");
        // This only asks the runtime to collect garbage; it may ignore the request.
        Runtime.getRuntime().gc();
        super.onDestroy();
    }

    public void openPopupNewVersion() {
        LOG.info("");
        // The fully qualified framework AlertDialog is used because the androidx AlertDialog is
        // imported under the same simple name.
        final android.app.AlertDialog.Builder dialogBuilder =
                new android.app.AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog);
        dialogBuilder.setTitle(getString(R.string.update_title));
        dialogBuilder.setMessage(getString(R.string.update_message));
        // Back and outside taps cannot dismiss the dialog, so the user must choose either update
        // or exit.
        dialogBuilder.setCancelable(false);

        dialogBuilder.setPositiveButton(getString(R.string.update_title), (di, i) -> {
            final String apkUrl = getString(R.string.apk_url);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(apkUrl));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Starts the viewer only if some app can handle the URL, which avoids
            // ActivityNotFoundException when none is installed.
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            }
        });
        dialogBuilder.setNegativeButton(getString(R.string.exit), (di, i) -> {
            finish();
            // Ends the whole process after finishing this activity.
            System.exit(0);
        });
        dialogBuilder.create().show();
    }
    public void openPopupChooseRole(List<ProfileWrapper> profileWrapperList) {
        LOG.info("");
        UserProfileAdapter mUserProfileAdapter = new UserProfileAdapter();
        mUserProfileAdapter.setItems(profileWrapperList);

        ListDialogFragment<ProfileWrapper> dialog = new ListDialogFragment<>(
                this, Application.getInstance().isDarkMode(),
                mUserProfileAdapter,
                new ListDialogListener<ProfileWrapper>() {
                    @Override
                    public void onYesBtnClicked(ProfileWrapper mProfileWrapper) {
                        mPresenter.onClickRoleChoose(mProfileWrapper.getProfile());
                    }
                });
        dialog.setAttentionText(getString(R.string.choose_role));
        dialog.setYesBtnText(getString(R.string.button_ok));
        // A null No-button text, together with setIsCancelable(false), leaves confirming a profile
        // as the only action.
        dialog.setNoBtnText(null);
        dialog.setIsCancelable(false);
        roleSelectionDialog = dialog.buildDialog();
        // Makes the profile list fill the dialog width and wrap its rows in height; this is done
        // after buildDialog and before show.
        dialog.getRecyclerView().setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        roleSelectionDialog.show();
    }

    public void startNextActivity(Class nextActivityClass) {
        LOG.info("");
        startActivity(new Intent(this, nextActivityClass));
        // Finishing removes the splash screen, so Back from the next screen does not return to it.
        finish();
    }

    public void openPolicy(){
        LOG.info("");
        // Request code 200 comes back to onActivityResult, which passes it on to the presenter.
        startActivityForResult(new Intent(requireActivity(), PolicyWebViewActivity.class), 200);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LOG.info("");
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request and result codes are forwarded; the returned Intent is dropped.
        mPresenter.onActivityResult(requestCode, resultCode);
    }

    @Override
    public Activity requireActivity(){
        return this;
    }
}
