/*
 * Displays a PDF in an activity driven by PdfReaderViewModel. onCreate reads the intent extras,
 * hands the URL and cache flag to the view model and subscribes to its LiveData. onStart then asks
 * the view model to load, and the observers toggle the loading overlay, render the file, share it
 * or show error views. Each permission result retries loading once both storage permissions are
 * granted. The top-bar button opens a save/share menu on Lollipop and later, and shares directly
 * on older versions.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.additional.pdf_reader;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.lifecycle.ViewModelProviders;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.util.FitPolicy;
import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.old.BaseAppCompatActivity;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.new_dialogs.base_dialog.NoDialogBtnListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.new_dialogs.base_dialog.YesDialogBtnListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.new_dialogs.yes_no_dialog.NewYesNoDialogFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.connections_error_dialog.ConnectionsErrorDialogFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.dialog_yes_no.YesNoDialogListener;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.mvvm.ViewStatus;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Activity for PDF file displaying.
 * To open it start activity with extra values:
 * PDF_URL - pass sting with path to pdf file
 * PDF_TITLE - [optional] string with title text
 * SHOW_MENU - [optional] true/false (default true) defines, whether show menu or  not
 * IS_NEED_LOAD_TO_CACHE - [optional] true/false (default true) defines, whether load file to cashe
 * or  not
 */

public class PdfReaderActivity extends BaseAppCompatActivity {

    public static final String PDF_URL = "PDF_URL";
    public static final String PDF_TITLE = "PDF_TITLE";
    public static final String SHOW_MENU = "SHOW_MENU";
    public static final String IS_NEED_LOAD_TO_CACHE = "IS_NEED_LOAD_TO_CACHE";

    /**
     * The logger is named after the runtime class, so subclasses log under their own name.
     */
    protected Logger LOG = LoggerFactory.getLogger(getClass());

    protected TextView titleView;
    protected AlertDialog connectionErrorDialog;
    protected AppCompatImageView shareBtn;
    protected View notLoadFile;
    protected ConstraintLayout loadingContainer;
    protected PdfReaderViewModel viewModel;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(StyleUtil.getStyle());
        setContentView(R.layout.activity_pdf_new);

        // ViewModelProviders keeps the same view model across configuration changes, so state such
        // as the URL survives rotation.
        viewModel = ViewModelProviders.of(this).get(PdfReaderViewModel.class);

        Application.getInstance().setWorkActivity(this);
        // Must come before the extra handling below, which writes to titleView and shareBtn
        // assigned in initViews.
        initViews();

        //getting Intent data
        Intent intent = getIntent();
        if (intent == null) finish();
        String title = intent.getStringExtra(PDF_TITLE);
        if (title != null) {
            titleView.setText(title);
        }
        boolean showMenu = intent.getBooleanExtra(SHOW_MENU, true);
        if (showMenu) shareBtn.setVisibility(View.VISIBLE);
        else shareBtn.setVisibility(View.GONE);
        String url = intent.getStringExtra(PDF_URL);
        // Stored in the view model, which the save menu item reads back through getUrl.
        viewModel.setUrl(url);
        boolean needLoadToCache = intent.getBooleanExtra(IS_NEED_LOAD_TO_CACHE, true);
        viewModel.setIsNeedCache(needLoadToCache);
        // Subscribed only after the URL and cache flag are set; each observer is tied to this
        // activity's lifecycle.
        initModelViewObservables();

    }

    private void initViews() {
        LOG.info("");
        loadingContainer = findViewById(R.id.loadingContainer);
        notLoadFile = findViewById(R.id.notLoadFile);
        titleView = findViewById(R.id.fragmentTitle);
        AppCompatImageView backBtn = findViewById(R.id.topbar_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        shareBtn = findViewById(R.id.topbar_avatar);
        // Lollipop and later get the dots icon with the save/share popup; older versions get a
        // share icon that shares straight away.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            shareBtn.setImageResource(R.drawable.ic_menu_dots_dark);
            shareBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPopupDeleteMenu(v);
                }
            });
        } else {
            shareBtn.setImageResource(R.drawable.ic_share_new_dark);
            shareBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewModel.onShareBtnClick();
                }
            });
        }
    }

    protected void initModelViewObservables() {
        viewModel.viewStatus.observe(this, viewStatus -> {
            showProcessView(viewStatus);
        });
        viewModel.showSharingViewEvent.observe(this, file -> {
            showSharingView(file);
        });
        viewModel.fileData.observe(this, uri -> {
            showPdfFile(uri);
        });
        // Only an event with a non-null payload reveals the not-loaded view; other events are
        // ignored.
        viewModel.loadingFileErrorEvent.observe(this, event -> {
            if (event.getPayload() != null) {
                showFileLoadingErrorView();
            }
        });

    }


    /**
     * Loads every time the activity starts, including on return from the background; any exception
     * from loadData closes the screen.
     */
    @Override
    protected void onStart() {
        LOG.info("");
        super.onStart();
        try {
            viewModel.loadData();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    /**
     * Every request code is handled the same way: both permissions are checked again and loading
     * is retried only if both are granted. A load failure here is logged, not fatal.
     */
    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (checkPermission()) {
            try {
                viewModel.loadData();
            } catch (Exception e) {
                LOG.error("", e);
            }

        }

    }

    /**
     * The && short-circuits: if read access is missing, the explanation dialog opens and write
     * access is not checked, so write access is requested only once read access is granted. Each
     * check may itself start a request, so calling this can trigger another permission round.
     */
    public boolean checkPermission() {
        return isReadStoragePermissionGranted() && isWriteStoragePermissionGranted();
    }

    protected boolean isReadStoragePermissionGranted() {
        LOG.info("");
        // Runtime permissions exist from API 23; below that, install-time grants make the check
        // true.
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {

                // Read access is explained in a dialog first, using request code 3.
                openPopupNeedPermit(Manifest.permission.READ_EXTERNAL_STORAGE, 3);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            return true;
        }
    }


    protected boolean isWriteStoragePermissionGranted() {
        LOG.info("");
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                // Write access is requested directly, with request code 2.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            return true;
        }
    }

    /**
     * Shows a yes/no dialog. Yes requests the given permission with the given code, whose result
     * arrives in onRequestPermissionsResult; no just closes it. The tag uses the current time, so
     * each dialog gets a fresh tag.
     */
    protected void openPopupNeedPermit(final String permit, final int code) {
        LOG.info("");
        NewYesNoDialogFragment newYesNoDialogFragment =
                new NewYesNoDialogFragment(getString(R.string.need_permissions_text));
        newYesNoDialogFragment.setYesBtnText(getResources().getString(R.string.allow_text));
        newYesNoDialogFragment.setYesBtnListener(new YesDialogBtnListener() {
            @Override
            public void onYesBtnClicked() {
                ActivityCompat.requestPermissions(PdfReaderActivity.this, new String[]{permit}, code);
            }
        });
        newYesNoDialogFragment.setNoBtnText(getResources().getString(R.string.close_text));
        newYesNoDialogFragment.setNoBtnListener(new NoDialogBtnListener() {
            @Override
            public void onNoBtnClicked() {
            }
        });
        newYesNoDialogFragment.setAttentionText(getString(R.string.attention_text));
        newYesNoDialogFragment.show(getSupportFragmentManager(), "" + System.currentTimeMillis());
    }

    /**
     * Shows a popup from share_save_menu anchored to the tapped view. Save downloads the view
     * model URL through Application.downloadFile and share goes to the view model; only these two
     * items report the click as handled.
     */
    protected void openPopupDeleteMenu(View view) {
        PopupMenu popupMenu = new PopupMenu(this, view);
        popupMenu.inflate(R.menu.share_save_menu);
        popupMenu
                .setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        switch (item.getItemId()) {
                            case R.id.save:
                                Application.downloadFile(viewModel.getUrl(), PdfReaderActivity.this);
                                return true;
                            case R.id.share:
                                viewModel.onShareBtnClick();
                                return true;
                            default:
                                return false;
                        }

                    }


                });
        popupMenu.show();
    }

    /**
     * Renders the file with the page height fitted to the view and night mode matching the app's
     * dark mode; loading finishes through the callbacks below.
     */
    public void showPdfFile(Uri uri) {
        PDFView pdfView = findViewById(R.id.pdf_reader);
        pdfView.fromUri(uri)
                .onPageError(new OnPageErrorListener() {
                    @Override
                    public void onPageError(int page, Throwable error) {
                        LOG.error("", error);
                        // A page error is logged and reported as SUCCESS so the loading overlay
                        // still goes away.
                        showProcessView(ViewStatus.SUCCESS);
                    }
                })
                .onLoad(new OnLoadCompleteListener() {
                    @Override
                    public void loadComplete(int nbPages) {
                        LOG.info("dComplete::: " + nbPages);
                        showProcessView(ViewStatus.SUCCESS);
                    }
                })
                .pageFitPolicy(FitPolicy.HEIGHT)
                .nightMode(Application.getInstance().isDarkMode())
                .load();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 200 with a returned URI saves the file there through the view model;
        // anything else is logged.
        if (data != null && data.getData() != null &&
                requestCode == 200) {
            viewModel.saveFileInPath(data.getData());

        } else
            LOG.error("date ======= null");
    }

    public void showSharingView(File file) {
        LOG.info("");
        Application.getInstance().shareFile(file, requireActivity());
    }

    /**
     * The overlay shows only for LOADING and hides for every other state; ERROR also opens the
     * connection error dialog.
     */
    public void showProcessView(ViewStatus viewState) {
        loadingContainer.setVisibility((viewState == ViewStatus.LOADING)
                ? View.VISIBLE
                : View.GONE);
        if (viewState == ViewStatus.ERROR) {
            showErrorView();
        }
    }

    protected void showErrorView() {
        LOG.info("");
        // The listener overrides no methods, and each call builds a new dialog stored in
        // connectionErrorDialog.
        ConnectionsErrorDialogFragment dialogFrag = new ConnectionsErrorDialogFragment(
                this,
                Application.getInstance().isDarkMode(),
                new YesNoDialogListener() {
                }
        );
        dialogFrag.setAttentionText(getString(R.string.attention_text));
        dialogFrag.setYesBtnText(getString(R.string.button_ok));
        connectionErrorDialog = dialogFrag.buildDialog();
        connectionErrorDialog.show();
    }

    public void showFileLoadingErrorView() {
        // Nothing in this class hides this view again once it is shown.
        notLoadFile.setVisibility(View.VISIBLE);
    }
}
