/*
 * Shows a swipeable full-screen viewer for a set of files (images, videos, documents) passed as
 * JSON in the intent extras. A presenter drives the screen through ISliderView. onCreate sets up
 * the image loader, creates and attaches the presenter, and hands it the parsed files. The
 * presenter then calls back to build the pager, the thumbnail tab strip and the scroll position.
 * Scrolling the pager rescales the thumbnails and reports the current page to the presenter, which
 * uses it for save and share. Saving needs storage permissions, which this screen checks, requests
 * and explains with a dialog when they are refused.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.additional.image_slider;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.github.piasy.biv.BigImageViewer;
import com.github.piasy.biv.loader.glide.GlideCustomImageLoader;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.gson.Gson;
import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.interceptors.ApiKeyInterceptor;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.interceptors.TokenInterceptor;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.retrofit_request_controller.RetrofitModule;
import com.talvorix.technology.usu_fp_schedule.dev.ui.additional.image_slider.adapters.pager_veiw.ScreenSlidePagerAdapter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.additional.image_slider.holders.IFileListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.additional.image_slider.holders.base.FileItemHolder;
import com.talvorix.technology.usu_fp_schedule.dev.ui.additional.image_slider.holders.document.DocumentHolder;
import com.talvorix.technology.usu_fp_schedule.dev.ui.additional.image_slider.holders.image.ImageHolder;
import com.talvorix.technology.usu_fp_schedule.dev.ui.additional.image_slider.holders.video.VideoHolder;
import com.talvorix.technology.usu_fp_schedule.dev.ui.additional.image_slider.presenter.AbstractFilesSliderPresenter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.additional.image_slider.presenter.FilesSliderPresenter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.old.BaseAppCompatActivity;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.enums.ContentFileType;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.model.IFilesMessage;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;
import com.talvorix.technology.usu_fp_schedule.dev.utils.general_utils.StringUtil;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

import okhttp3.OkHttpClient;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FilesSliderActivity extends BaseAppCompatActivity implements ISliderView {
    Logger LOG = LoggerFactory.getLogger(getClass());

    protected ConstraintLayout mTopbar;
    protected ImageButton mBackBtn;
    protected ImageButton mActionsBtn;
    protected RecyclerView mNavigationTab;
    protected ViewPager2 mImageViewPager;
    @Inject
    AbstractFilesSliderPresenter<ISliderView> mPresenter;
    protected ScreenSlidePagerAdapter mPagerAdapter;
    protected TabLayout tabLayout;

    /**
     * Kept in a field so that the dialog's own button can dismiss it.
     */
    protected AlertDialog mPermAlert;

    public final int SAVE_FILE_REQUEST_CODE = 333;
    /**
     * Extra keys: EXTRA_STRING_ARR holds a JSON array of IFilesMessage.File for every file, and
     * EXTRA_STRING_MAIN holds one JSON object for the file opened first.
     */
    public static String EXTRA_STRING_ARR = "IMG_URL";
    public static String EXTRA_STRING_MAIN = "MAIN_URI";
    /**
     * Checked together in isPermissionGranted and requested together under request code 332.
     */
    protected final String[]
            permissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LOG.info("");

        super.onCreate(savedInstanceState);

        // Image loading gets its own OkHttp client, so image requests go through ApiKeyInterceptor
        // and TokenInterceptor like the app's other calls.
        OkHttpClient.Builder okHttpBuilder = RetrofitModule.getSafeOkHttpBuilder();
        okHttpBuilder.addInterceptor(ApiKeyInterceptor.getInstance());
        okHttpBuilder.addInterceptor(new TokenInterceptor());
        OkHttpClient okHttpClient = okHttpBuilder.build();

        BigImageViewer.initialize(GlideCustomImageLoader.with(getApplicationContext(), okHttpClient));

        // Android requires the theme to be set before setContentView, so the layout inflates with
        // the style chosen by StyleUtil.
        setTheme(StyleUtil.getStyle());
        setContentView(R.layout.activity_image_slider_new);

        // Assigns a new presenter built on the app's file storage helper, replacing any injected
        // one, and attaches this activity as its view.
        mPresenter = new FilesSliderPresenter(Application.getInstance().getFileStorageHelper());
        mPresenter.onAttach((ISliderView) this);

        Bundle filesData = getIntent().getExtras();
        String imgsData = filesData.getString(EXTRA_STRING_ARR);
        String mainImgsData = filesData.getString(EXTRA_STRING_MAIN);
        List<IFilesMessage.File> fileList = null;
        IFilesMessage.File mainImg = null;
        Gson gson = new Gson();
        // Gson returns null for a missing extra, and Arrays.asList then throws on the null array.
        // In that case the error is logged and calculateFilesList is never called.
        try {
            IFilesMessage.File[] mainImgRep = gson.fromJson(imgsData, IFilesMessage.File[].class);
            IFilesMessage.File mainImgRep2 = gson.fromJson(mainImgsData, IFilesMessage.File.class);
            fileList = Arrays.asList(mainImgRep);
            mainImg = mainImgRep2;
            // Runs before initViews, so the view fields are still null at this point.
            mPresenter.calculateFilesList(mainImg, fileList);
        } catch (Exception e) {
            LOG.error("", e);
        }

        initViews();
    }

    protected void initViews() {
        mTopbar = findViewById(R.id.topbar);
        mNavigationTab = findViewById(R.id.previewRecycler);
        mImageViewPager = findViewById(R.id.viewPager);
        // Re-created pages remove themselves, so the pager keeps no pages to hand back to a new
        // adapter; it makes them anew.
        mImageViewPager.setSaveEnabled(false);
        mBackBtn = findViewById(R.id.topbar_back);
        tabLayout = findViewById(R.id.columnsDateTabs);
        // Both top-bar buttons only forward to the presenter, which decides whether to close the
        // screen or open the menu.
        mBackBtn.setOnClickListener(event -> mPresenter.onBackBtnClicked());
        mActionsBtn = findViewById(R.id.actionsBtn);
        mActionsBtn.setOnClickListener(event -> mPresenter.onActionsBtnClicked());
        mActionsBtn.setImageResource(R.drawable.ic_menu_dots_dark);
    }

    @Override
    public void showActionsMenu() {
        LOG.info("");
        PopupMenu popupMenu = new PopupMenu(this, mActionsBtn);
        popupMenu.inflate(R.menu.share_save_menu);
        // Save and share map to presenter actions. Any other item returns false, so the click is
        // left to default handling.
        popupMenu.setOnMenuItemClickListener(item -> {
            int itemId = item.getItemId();
            if (itemId == R.id.save) {
                mPresenter.onSaveAction();
                return true;
            } else if (itemId == R.id.share) {
                mPresenter.onShareAction();
                return true;
            } else {
                return false;
            }
        });
        popupMenu.show();
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Forwarded after super.onStart so that the presenter starts only once the activity is
        // started.
        mPresenter.onStart();
    }

    @Override
    protected void onDestroy() {

        if (mPresenter != null) {
            mPresenter.onDetach();
        }
        // Cancels pending loads in the shared image loader, so no request completes into a
        // destroyed screen.
        BigImageViewer.imageLoader().cancelAll();
        super.onDestroy();
    }

    @Override
    public void initRecyclerView(List<? extends IFileListener.IFile> list) {
        LOG.info("");
        // The adapter is made only on the first call. Later calls, even with a different list,
        // leave the pager on the first list.
        if (mPagerAdapter == null) {
            mPagerAdapter = new ScreenSlidePagerAdapter(this, list, mPresenter);
            mImageViewPager.setAdapter(mPagerAdapter);
        }
    }

    @Override
    public void scrollToPosition(int position) {
        LOG.info("");
        // ViewPager2 animates to the page here, and the resulting scroll callbacks also update the
        // thumbnail scaling.
        mImageViewPager.setCurrentItem(position);
    }

    @Override
    public void showTopBar(boolean show) {
        LOG.info("");
        mTopbar.setVisibility(setVisibility(show));
    }

    @Override
    public void showBottomBar(boolean show) {
        LOG.info("");
        tabLayout.setVisibility(setVisibility(show));
    }

    @Override
    public void closeView() {
        finish();
    }

    @Override
    public void showSharingView(File file) {
        LOG.info("");
        Application.getInstance().shareFile(file, this);
    }

    protected String getMimeType(Uri uri) {
        String mimeType;
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            ContentResolver cr = getContentResolver();
            mimeType = cr.getType(uri);
        } else {
            String fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri
                    .toString());
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                    fileExtension.toLowerCase());
        }
        return mimeType;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LOG.info("");
        LOG.info(" requestCode --> " + requestCode);
        LOG.info(" resultCode --> " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        // Returns quietly when an OK result carries data and logs otherwise. Nothing else happens
        // in either case, including the 332 result from the settings screen.
        if (data != null && (null != data.getData()) && resultCode == RESULT_OK) {
            return;
        }
        LOG.info("date ======= null");
    }

    @Override
    public boolean isPermissionGranted() {
        return isPermissionGranted(permissions);
    }

    public boolean isPermissionGranted(String[] permissions) {
        // Runtime permissions exist only from API 23. Below that they are granted at install time,
        // so true is returned.
        if (Build.VERSION.SDK_INT >= 23) {
            boolean res = true;
            for (String item : permissions) {
                res = res && (checkSelfPermission(item) == PackageManager.PERMISSION_GRANTED);
                // Stops at the first permission that is not granted, so one denial makes the
                // result false.
                if (!res)
                    return res;
            }
            return res;
        } else {
            return true;
        }
    }

    @Override
    public void showPermissionsGettingView() {
        ActivityCompat.requestPermissions(this, permissions, 332);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The request code is not checked, so any permission result goes through the same denial
        // check.
        requestPermissions(grantResults);
    }

    /**
     * Opens the explanation dialog at most once, at the first result that is not granted. An empty
     * result array, as with an interrupted request, shows nothing.
     */
    protected void requestPermissions(@NonNull int[] grantResults) {
        for (int item : grantResults) {
            if (item != PackageManager.PERMISSION_GRANTED) {
                showNotHavePermissionsView();
                break;
            }
        }
    }

    @Override
    public void showNotHavePermissionsView() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // In dark mode the builder uses the activity with a DayNight dialog theme.
            if (Application.getInstance().isDarkMode()) {
                builder = new AlertDialog.Builder(this, R.style.Theme_AppCompat_DayNight_Dialog);
            }
            // The dialog has only the settings button and is cancelable, so back or an outside tap
            // simply closes it.
            builder.setTitle(R.string.attention_text);
            builder.setMessage(R.string.need_permissions_text);
            builder.setPositiveButton(R.string.open_app_settings_text, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Opens this app's settings page, then dismisses the dialog through the stored
                    // reference.
                    openApplicationSettings();
                    mPermAlert.dismiss();
                }
            });
            builder.setCancelable(true);
            mPermAlert = builder.create();
            mPermAlert.show();
        } catch (Exception e) {
            // Failures while building or showing the dialog are logged, not thrown.
            LOG.error("", e);
        }
    }

    @Override
    public void initPreview(List<? extends IFileListener.IFile> files, int selectedItemPosition) {
        FilesSliderActivity context = this;
        // The mediator makes one tab per pager page. Each tab gets a thumbnail whose holder is
        // chosen by the file type of its path. This relies on files having an entry for every
        // pager position, in the same order.
        new TabLayoutMediator(tabLayout, mImageViewPager,
                new TabLayoutMediator.TabConfigurationStrategy() {
                    @Override
                    public void onConfigureTab(@NonNull TabLayout.Tab tab,
                                               int position) {
                        LayoutInflater inflater = LayoutInflater.from(context);
                        View view = inflater.inflate(R.layout.chat_document_item_view_liner_left, tab.parent, false);
                        FileItemHolder holder;
                        IFileListener.IFile file = files.get(position);
                        ContentFileType fileType = StringUtil.checkFileType(file.getFilePath());
                        switch (fileType) {
                            case IMAGE_TYPE:
                                holder = new ImageHolder(view, previewListener);
                                break;
                            case VIDEO_TYPE:
                                holder = new VideoHolder(view, previewListener);
                                break;
                            default:
                                holder = new DocumentHolder(view, previewListener);
                        }
                        holder.bind(file, 80);
                        tab.setCustomView(holder.itemView);
                    }
                }
        ).attach();
        // Rescales every thumbnail on each scroll step, enlarging the tab nearer the viewport
        // centre. At position 2 with offset 0.3, tab 2 is 1.2 and the others 0.75. At offset 0.7,
        // tab 3 is 1.2 and tab 2 drops to 0.75. At exactly 0.5, both are 1.0. With no scroll in
        // progress, the current tab is 1.5.
        mImageViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position,
                                       float positionOffset, int positionOffsetPixels) {
                float scale;

                int count = tabLayout.getTabCount();
                for (int i = 0; i < count; i++) {
                    TabLayout.Tab tab = tabLayout.getTabAt(i);

                    if (tab != null && tab.getCustomView() != null) {

                        if (i == position && positionOffset <= 0.5f) {
                            scale = 1.5f - positionOffset;
                        } else if (i == position + 1 && positionOffset >= 0.5f) {
                            scale = 0.5f + positionOffset;
                        } else {
                            scale = 0.75f;
                        }

                        tab.getCustomView().setScaleX(scale);
                        tab.getCustomView().setScaleY(scale);
                    }
                }

                // ViewPager2 passes the leftmost visible page here. During a swipe the presenter
                // therefore keeps the old page until the swipe goes past it.
                mPresenter.setSelectedItemPosition(position);
            }
        });
        // Selecting a tab also moves the pager there through the mediator, so the chosen file
        // opens first.
        TabLayout.Tab tab1 = tabLayout.getTabAt(selectedItemPosition);
        tabLayout.selectTab(tab1, true);
    }

    /**
     * Only a plain click does anything: it forwards the tapped thumbnail's file to the presenter.
     * Long clicks and container clicks are ignored.
     */
    IFileListener previewListener = new IFileListener() {
        @Override
        public void onItemClick(IFileListener.IFile file) {
            mPresenter.onPreviewItemClicked(file);
        }

        @Override
        public void onItemLongClick(IFileListener.IFile item) {
        }

        @Override
        public void onItemFileClick(IFileContainer parent, IFileListener.IFile file) {

        }

        @Override
        public void onItemFileLongClick(IFileContainer parent, IFileListener.IFile file) {

        }
    };

    public void openApplicationSettings() {
        Intent appSettingsIntent = new Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + getPackageName()));
        // Uses code 332, the same as the permission request. The result reaches onActivityResult,
        // which only logs it.
        startActivityForResult(appSettingsIntent, 332);
    }

    @Override
    public void showProcessView(boolean show) {
        // The progress view is looked up on every call instead of being stored in a field.
        View progresView = this.findViewById(R.id.loadingContainer);
        if (show) {
            progresView.setVisibility(View.VISIBLE);
        } else {
            progresView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showStartSavingText() {
        LOG.info("");
        showToast(getString(R.string.start_file_saving));
    }

    @Override
    public void showSavingCompleteView() {
        LOG.info("");
        showToast(getString(R.string.file_saving_complete));
    }

    @Override
    public void showSavingFailView() {
        LOG.info("");
        showToast(getString(R.string.file_saving_error));
    }

    @Override
    public void showStartLoadingText() {
        LOG.info("");
        showToast(getString(R.string.start_file_loading));
    }

    @Override
    public void showLoadingCompleteView() {
        LOG.info("");
        showToast(getString(R.string.file_loading_complete));
    }

    @Override
    public void showLoadingFailView() {
        LOG.info("");
        showToast(getString(R.string.file_loading_error));
    }

    protected void showToast(String message) {
        // Uses the application context, so the toast does not keep the activity alive.
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Hides with INVISIBLE rather than GONE, so hidden bars keep their layout space and the pager
     * does not resize when they toggle.
     */
    protected int setVisibility(boolean show) {
        if (show) {
            return View.VISIBLE;
        } else {
            return View.INVISIBLE;
        }
    }

}
