/*
 * Holds the process-wide singleton that builds the database, chat topic, preference and file
 * storage helpers in onCreate and hands them out through getters, along with shared helpers for
 * launching intents. Other code reaches it through the static instance, which is set only once
 * onCreate has run, so getInstance returns null before that. Activities register themselves
 * through setmBaseActivityInterface or setWorkActivity, and logout depends on that stored
 * activity. Most intent helpers follow one pattern: build an intent, wrap it in a chooser and
 * start it, or show a toast when no app can handle it or the launch throws.
 */
package com.talvorix.technology.usu_fp_schedule.dev.application;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.util.TypedValue;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ShareCompat;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;
import com.talvorix.technology.usu_fp_schedule.BuildConfig;
import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.URLSingleDb;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.retrofit_request_controller.SSLTrustManager;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.AbstractDatabaseHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.DatabaseHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.other.UserDataRepo;
import com.talvorix.technology.usu_fp_schedule.dev.repository.preferences.AAppPreferenceHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.preferences.AppPreferenceHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.storage.AbstractFileStorageHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.storage.InternalFileStorageHelper;
import com.talvorix.technology.usu_fp_schedule.dev.ui.additional.image_slider.FilesSliderActivity;
import com.talvorix.technology.usu_fp_schedule.dev.ui.additional.image_slider.holders.IFileListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.old.BaseActivityInterface;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.check_chat_topics_service.ChatTopicsHelper;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.model.IFilesMessage;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.main_pages.parent.ParentMainFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.splash.SplashActivity;
import com.talvorix.technology.usu_fp_schedule.dev.ui.utils.IRouter;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.FileUtil;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.video_view_manager.VideoViewManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Application
        extends FlutterEngineApplication {
    static Logger LOG = LoggerFactory.getLogger(Application.class);
    /**
     * Assigned in onCreate; static helpers such as isHasConnection and downloadFile's callers read
     * it through getInstance, so they must not run before the application is created.
     */
    public static Application instance;
    /**
     * Set by setmBaseActivityInterface, which also updates mWorkActivity from the same interface.
     */
    protected BaseActivityInterface mBaseActivityInterface;
    protected AbstractDatabaseHelper databaseHelper;
    /**
     * Two separate preference stores: the user one is built with the default constructor, the
     * general one is opened under the name "General".
     */
    protected AAppPreferenceHelper userPreferenceHelper, generalPreferenceHelper;
    protected AbstractFileStorageHelper fileStorageHelper;
    /**
     * Activity that logout uses to restart at the splash screen; kept current by setWorkActivity
     * or setmBaseActivityInterface.
     */
    protected Activity mWorkActivity;
    /**
     * Defaults to a no-op so callers can run it without a null check.
     */
    protected Runnable
            showDebugToast = () -> {
    };
    protected VideoViewManager mVideoViewManager;
    protected IRouter router;
    protected ChatTopicsHelper chatTopicsHelper;
    
    @Override
    public void onCreate() {
        Log.i(this.getClass().getName(), "| onCreate()");
        super.onCreate();
        
        mVideoViewManager = VideoViewManager.getInstance();
        
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        // Published before the helpers below are constructed, so code reached from their
        // constructors can already call getInstance.
        instance = this;
        
        databaseHelper = new DatabaseHelper(this);
        chatTopicsHelper = new ChatTopicsHelper(this);
        
        userPreferenceHelper = new AppPreferenceHelper(this);
        generalPreferenceHelper = new AppPreferenceHelper(this, "General");
        
        fileStorageHelper = new InternalFileStorageHelper(getApplicationContext());
        
        // функция срабатывает каждый раз при открытии приложения
        instance = this;
        // Firebase is initialized last, after every local helper exists.
        FirebaseApp.initializeApp(this);
    }
    
    public static Application getInstance() {
        return instance;
    }
    
    public AbstractDatabaseHelper getDatabaseHelper() {
        return databaseHelper;
    }
    
    public ChatTopicsHelper getChatTopicsHelper() {
        return chatTopicsHelper;
    }
    
    public BaseActivityInterface getmBaseActivityInterface() {
        return mBaseActivityInterface;
    }
    
    public void setmBaseActivityInterface(BaseActivityInterface mBaseActivityInterface) {
        this.mBaseActivityInterface = mBaseActivityInterface;
        // Goes through getInstance rather than this; both refer to the same object once onCreate
        // has run.
        getInstance()
                .setWorkActivity(mBaseActivityInterface.requireActivity());
    }
    
    public AbstractFileStorageHelper getFileStorageHelper() {
        return fileStorageHelper;
    }
    
    /**
     * Returns true when the active network is connected or connecting, and false when the
     * connectivity service is unavailable or there is no active network at all.
     */
    public static boolean isHasConnection() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getInstance()
                .getApplicationContext()
                .getSystemService(
                        Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = null;
        if (connectivityManager != null) {
            activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        }
        
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }
    
    public void setTabBarVisibility(boolean isShow) {
        // The action string is the receiver class's simple name, so the receiver must register for
        // that same action to receive the isShow extra.
        Intent intent = new Intent(ParentMainFragment.ShowTabBarReceiver.class.getSimpleName());
        intent.putExtra("isShow", isShow);
        LocalBroadcastManager.getInstance(getApplicationContext())
                .sendBroadcast(intent);
    }
    
    public void sendLocalBroadcast(Intent intent) {
        LocalBroadcastManager.getInstance(this)
                .sendBroadcast(intent);
    }
    
    public AAppPreferenceHelper getUserPreferenceHelper() {
        return userPreferenceHelper;
    }
    
    public AAppPreferenceHelper getGeneralPreferenceHelper() {
        return generalPreferenceHelper;
    }
    
    public void setRouter(IRouter router) {
        this.router = router;
    }
    
    public IRouter getRouter() {
        return router;
    }
    
    /**
     * Wraps every path, and the main path separately, in IFilesMessage.File objects; the main path
     * therefore need not be one of filesStrings.
     */
    public void openFileSliderActivity(Context context, String[] filesStrings, String mainImgPath) {
        IFilesMessage.File showFileItem = new IFilesMessage.File(mainImgPath);
        List<IFilesMessage.File> filesItems = new ArrayList<>();
        
        for (String path : filesStrings) {
            filesItems.add(new IFilesMessage.File(path));
        }
        
        openFileSliderActivity(context, filesItems, showFileItem);
    }
    
    /**
     * Passes the list and the main file to FilesSliderActivity as Gson JSON strings, so the slider
     * must parse them back into a matching shape. The intent targets the application context but
     * is started from the caller's context.
     */
    public void openFileSliderActivity(Context context, List<? extends IFileListener.IFile> files, IFileListener.IFile mainFile) {
        Gson gson = new Gson();
        String imagesUrlJson = gson.toJson(files);
        String imgMainUrlJson = gson.toJson(mainFile);
        
        Intent intent = new Intent(this, FilesSliderActivity.class);
        intent.putExtra(FilesSliderActivity.EXTRA_STRING_ARR, imagesUrlJson);
        intent.putExtra(FilesSliderActivity.EXTRA_STRING_MAIN, imgMainUrlJson);
        context.startActivity(intent);
    }
    
    public interface IClipboardListener {
        void onSaveSuccess();
        
        void onSaveFail();
    }
    
    /**
     * One trust manager per application, created together with the instance and returned unchanged
     * by getSSLTrustManager.
     */
    SSLTrustManager trustManager = new SSLTrustManager();
    
    public SSLTrustManager getSSLTrustManager() {
        return trustManager;
    }
    
    /**
     * content: URIs ask the content resolver. Any other scheme derives the type from the URL's
     * extension, lowercased first, so a path ending in .PDF is looked up as pdf. Either branch can
     * return null when the type is unknown.
     */
    public String getMimeType(Uri uri) {
        String mimeType;
        if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
            mimeType = getInstance().getContentResolver().getType(uri);
        } else {
            String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            mimeType = MimeTypeMap.getSingleton()
                    .getMimeTypeFromExtension(extension.toLowerCase());
        }
        return mimeType;
    }
    
    /**
     * Returns null for content: URIs before KitKat or when the lookup throws. Any other scheme
     * becomes a File built straight from the URI path.
     */
    public File getFileFromUri(Uri uri) {
        File fileToUpload = null;
        if (uri.getScheme()
                .equals(ContentResolver.SCHEME_CONTENT)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                try {
                    fileToUpload = getRealPathFromURI(uri, getInstance());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            fileToUpload = new File(uri.getPath());
        }
        
        return fileToUpload;
    }
    
    /**
     * Returns what FileUtil.from produces. If that throws, or before KitKat, it falls back to a
     * File built from the URI's path, which for a content: URI need not exist on disk.
     */
    public File getRealPathFromURI(Uri contentUri, Context ctx) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                return FileUtil.from(ctx, contentUri);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        // Fallback when the content could not be copied to a local file
        return new File(contentUri.getPath());
    }
    
    /**
     * Reports through the listener: onSaveSuccess after the clip is set, onSaveFail for any
     * exception, including a missing clipboard service. The listener must be non-null.
     */
    public void setClipboard(String text, IClipboardListener clipboardListener) {
        try {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(
                    Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Copied Text", text);
            clipboard.setPrimaryClip(clip);
    
            clipboardListener.onSaveSuccess();
        } catch (Exception e) {
            e.printStackTrace();
            clipboardListener.onSaveFail();
        }
    }
    
    /**
     * Requires a work activity to have been set beforehand.
     */
    public void logout() {
        LOG.info("");
        
        LOG.info("open SplashActivity");
        Activity workActivity = getWorkActivity();
        Intent mainIntent = new Intent(workActivity, SplashActivity.class);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // finishAffinity closes the whole task stack before the splash screen starts, so the user
        // cannot go back into screens from the old session; CLEAR_TOP also removes any splash
        // instance already on the stack.
        ActivityCompat.finishAffinity(workActivity);
        workActivity.startActivity(mainIntent);
        workActivity.finish();
    }
    
    public static void openFile(File file, Context context) {
        try {
            // The authority must equal the one declared for the FileProvider, APPLICATION_ID plus
            // ".fileprovider". A file outside the provider's configured paths makes getUriForFile
            // throw, and that lands in the catch below.
            Uri path = FileProvider.getUriForFile(context,
                    BuildConfig.APPLICATION_ID + ".fileprovider",
                    file);
            
            // Despite its name this holds the file extension; the next line turns it into the MIME
            // type, which may be null.
            String mimeType = MimeTypeMap.getFileExtensionFromUrl(path.toString());
            String mineTypeId = MimeTypeMap.getSingleton().getMimeTypeFromExtension(mimeType);
            
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(path, mineTypeId);
            // Grants the chosen viewer read access to the content URI; without it the viewer
            // cannot open the file.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(
                    Intent.createChooser(intent, context.getString(R.string.open_file_with)));
        } catch (Exception e) {
            LOG.error("", e);
            Toast.makeText(context,
                    context.getString(R.string.not_found_programs_for_file_open),
                    Toast.LENGTH_LONG)
                    .show();
        }
    }
    
    /**
     * A failure to start the chooser is logged and shown as a toast instead of being thrown.
     */
    public static void openLinkInBrowser(String url, Context context) {
        LOG.info("");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        
        Intent chooserIntent = Intent.createChooser(intent, context.getString(R.string.open_in_text));
        try {
            context.startActivity(chooserIntent);
        } catch (Exception e) {
            LOG.error("", e);
            Toast.makeText(context,
                    context.getString(R.string.not_found_programs_for_file_open),
                    Toast.LENGTH_LONG)
                    .show();
        }
    }
    public static void downloadFile(String url, Context context) {
        LOG.info(url);
        try {
            // The user token goes into the query string here as well as into the headers below.
            String urlPat = url + "?token=" + UserDataRepo.getInstance().getUserToken();
            Uri uri = Uri.parse(urlPat);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Bundle headers = new Bundle();
            intent.setData(uri);

            headers.putString("Api-key", URLSingleDb.getApiKey());
            headers.putString("X-Auth-Token", UserDataRepo.getInstance().getUserToken());

            // NEW_TASK lets the caller pass a non-activity context; NO_HISTORY keeps the opened
            // viewer out of the back stack.
            intent.addFlags(
                    Intent.FLAG_ACTIVITY_NO_HISTORY
                            | Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                            | Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);

            // Browsers that honor the com.android.browser.headers extra send these entries as HTTP
            // headers; other apps ignore the extra.
            intent.putExtra("com.android.browser.headers", headers);
            context.startActivity(
                    Intent.createChooser(intent,
                    context.getString(R.string.select_action_type_text)));
        } catch (Exception ex) {
            // Unlike openFile, the exception is not logged here; the user only sees the toast.
            Toast.makeText(context,
                            context.getString(R.string.not_found_programs_for_file_open),
                            Toast.LENGTH_LONG).show();
        }
    }
    
    public void shareFile(File file, Activity activity) {
        LOG.info(file.getAbsolutePath());
        
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        
        Uri fileURI = FileProvider.getUriForFile(this,
                BuildConfig.APPLICATION_ID + ".fileprovider",
                file);
        String mimeType = InternalFileStorageHelper.getMimeType(fileURI, this);
        
        Intent fileTypeIntent = ShareCompat.IntentBuilder.from(activity)
                .setStream(fileURI)
                .setType(mimeType)
                .getIntent();

        // ACTION_SEND is set explicitly on the builder's intent, which already carries the stream
        // URI and type, and read permission is then granted so the receiving app can open the
        // content URI.
        fileTypeIntent.setAction(Intent.ACTION_SEND);
        fileTypeIntent.removeExtra(Intent.EXTRA_EMAIL);
        fileTypeIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        Intent chooserIntent = Intent.createChooser(fileTypeIntent,
                getString(R.string.share_text));
        // The plain intent is resolved, not the chooser, because a chooser always resolves and
        // could never show that no app accepts this MIME type.
        if (fileTypeIntent.resolveActivity(getPackageManager()) != null) {
            activity.startActivity(chooserIntent);
        } else {
            Toast.makeText(this,
                    getString(R.string.not_found_programs_for_file_open),
                    Toast.LENGTH_LONG)
                    .show();
        }
    }
   
    public Activity getWorkActivity() {
        return mWorkActivity;
    }
    
    public void setWorkActivity(Activity workActivity) {
        mWorkActivity = workActivity;
    }
    
    /**
     * True only for MODE_NIGHT_YES, so a stored 0 on releases before Android 10 counts as light.
     */
    public boolean isDarkMode() {
        return appThemeMode() == AppCompatDelegate.MODE_NIGHT_YES;
    }
    
    /**
     * Returns the stored theme mode, except that on Android 10 and newer a stored 0 is replaced by
     * the current system night setting. Example: a stored 0 with the system in dark mode gives
     * MODE_NIGHT_YES; below Android 10 the same stored value stays 0.
     */
    public int appThemeMode() {
        int themeMode = userPreferenceHelper.themeMode();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            int systemMode = (getResources().getConfiguration().uiMode
                    & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
                    ? AppCompatDelegate.MODE_NIGHT_YES
                    : AppCompatDelegate.MODE_NIGHT_NO;
            // 0 means no explicit choice: follow the system mode
            if (themeMode == 0) {
                themeMode = systemMode;
            }
        }
        return themeMode;
    }
    
    public TypedArray getThemeColors(@NonNull int[] attr) {
        TypedValue typedValue = new TypedValue();
        
        return getApplicationContext()
                .obtainStyledAttributes(typedValue.data, attr);
    }
    
    /**
     * First asks the package manager for the exact name. If that fails, it scans all installed
     * applications and returns true when any package name contains the argument as a substring, so
     * "abc" matches "abc.pro". Returns false only when both checks find nothing.
     */
    public boolean isInstalledAppOnDevice(String packageName) {
        PackageManager manager = getPackageManager();
        try {
            // Android 13 added the PackageInfoFlags overload; older releases take the int-flag
            // form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                manager.getPackageInfo(packageName, PackageManager.PackageInfoFlags.of(PackageManager.GET_ACTIVITIES));
            } else {
                manager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            }
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            LOG.error("", e);
    
            List<ApplicationInfo> packages = manager.getInstalledApplications(
                    PackageManager.GET_META_DATA);
    
            for (ApplicationInfo packageInfo : packages) {
                String applicationName = packageInfo.packageName;
                if (applicationName.contains(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * The target link comes from the zoom_app_link string resource; failures are logged and shown
     * as a toast.
     */
    public void openInstallZoomView(Activity activity) {
        LOG.info("");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(activity.getBaseContext()
                .getString(R.string.zoom_app_link)));
        
        Intent chooserIntent = Intent.createChooser(intent, getString(R.string.open_in_text));
        try {
            activity.startActivity(chooserIntent);
        } catch (Exception e) {
            LOG.error("", e);
            Toast.makeText(activity,
                    activity.getString(R.string.not_found_programs_for_file_open),
                    Toast.LENGTH_LONG)
                    .show();
        }
    }
    
    public interface IAppRateListener {
        void onRateSet();
        void onRateNotSet();
    }
    
    /**
     * Asks the Play review API for a review flow. A failed request calls onRateNotSet; otherwise
     * the flow is launched and onRateSet runs when it completes, since the API does not report
     * whether the user actually left a rating.
     */
    public static void askAppRatings(Activity activity, IAppRateListener rateListener) {
        ReviewManager manager = ReviewManagerFactory.create(activity);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(requestTask -> {
            if (requestTask.isSuccessful()) {
                // We can get the ReviewInfo object
                ReviewInfo reviewInfo = requestTask.getResult();
                Task<Void> flow = manager.launchReviewFlow(activity, reviewInfo);
                flow.addOnCompleteListener(task -> {
                    rateListener.onRateSet();
                });
                flow.addOnFailureListener(e -> {
                    rateListener.onRateNotSet();
                });
            } else {
                rateListener.onRateNotSet();
            }
        });
    }
}
