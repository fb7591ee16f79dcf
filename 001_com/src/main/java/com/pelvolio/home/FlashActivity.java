package com.pelvolio.home;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.beltevel.myradio.R;
import com.pelvolio.KaolaApplication;
import com.pelvolio.dao.model.FlashScreenData;
import com.pelvolio.home.base.KaolaBaseFragmentActivity;
import com.pelvolio.loadimage.UniversalView;
import com.pelvolio.statistics.CommonEvent;
import com.pelvolio.statistics.SessionTracker;
import com.pelvolio.statistics.StatisticsEvent;
import com.pelvolio.statistics.StatisticsManager2;
import com.pelvolio.user.DeviceActivator;
import com.pelvolio.util.AppInitializer;
import com.pelvolio.util.AppPreferenceUtils;
import com.pelvolio.util.CommonDialogUtil;
import com.pelvolio.util.DeviceInfo;
import com.pelvolio.util.PlaybackRatioManager;
import com.pelvolio.util.PreferenceHelper;
import com.pelvolio.util.ThrottledClickListener;

import java.util.concurrent.Callable;

/**
 * Launch screen.
 * Requests the needed permissions, then shows either the default launch image
 * or the flash screen controlled by FlashController, and moves on to the
 * guide page or the home screen.
 */
public class FlashActivity extends KaolaBaseFragmentActivity {

    /**
     * Created in onCreate and kept so checkPermissions can re-test single permissions later.
     */
    private com.tbruyelle.rxpermissions2.RxPermissions permissionHelper;
    private FlashController adController;

    /**
     * Set when Skip is tapped, so a later message 0 on jumpHandler does not open the next screen a
     * second time.
     */
    private boolean skipped = false;
    /**
     * Set once the app settings screen has been opened. From then on every onResume runs
     * checkPermissions again.
     */
    private boolean returnedFromSettings = false;

    private Handler jumpHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Message 0 leaves the launch screen, unless Skip has already done so.
                case 0:
                    if (!skipped) {
                        enterMainScreen();
                    }
                    break;

                default:
                    break;
            }
        }
    };
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // No layout is set here. setContentView runs only in onPermissionsGranted, so nothing is
        // drawn until the permission result arrives.
        initPermissionHelper();

        ActivityStack.getInstance().addActivity(this);
    }


    /**
     * Display the default launch image with no ads.
     */
    private void showSplash() {
        saveCurrentVersion();
        // Saving the version and setting firstShow lets the next launch on this same version show
        // the flash screen instead of this default image.
        setFirstShow(true);
        // Wait 2s, then leave the launch screen.
        new Handler().postDelayed(this::enterMainScreen, 2000);
    }


    /**
     * Show Skip button.
     */
    private void setupSkipButton() {
        // Show a Skip button while the flash screen is displayed.
        TextView flash_skip_textView = (TextView) findViewById(R.id.flash_skip_textView);
        flash_skip_textView.setVisibility(View.VISIBLE);
        flash_skip_textView.setOnClickListener(new ThrottledClickListener(this) {
            @Override
            public void onValidClick(View v) {
                // Must be set before enterMainScreen, so the controller's later message 0 is
                // ignored.
                skipped = true;
                enterMainScreen();

                // Statistics errors are caught so they cannot stop the screen change. The event id
                // is "0" when no flash data is known.
                try {
                    CommonEvent commonEvent = new CommonEvent();
                    FlashScreenData flashScreenData = null;
                    if (adController != null) {
                        flashScreenData = adController.getFlashData();
                    }
                    if (flashScreenData != null) {
                        commonEvent.setEventId(flashScreenData.getOid());
                    } else {
                        commonEvent.setEventId("0");
                    }
                    commonEvent.setEventCode("100012");
                    StatisticsManager2.getInstance(v.getContext()).dispatchEvent((StatisticsEvent) commonEvent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (returnedFromSettings) {
            checkPermissions();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    /**
     * Transition from this splash screen to the main screen.
     * First time users may be sent to GuidePageActivity.
     */
    private void enterMainScreen() {
        boolean isFirstEnterApp = isFirstEnterApp();
        // The guide page is offered only on the first entry, and never for the channel that
        // DeviceInfo.isXiaomiChannel reports.
        if (isFirstEnterApp && !DeviceInfo.isXiaomiChannel(this)) {
            openGuidePage();
        } else {
            openHomeActivity(null);
        }

        // Cleared whichever screen was chosen, so the guide page is offered at most once.
        setFirstEnter(false);

        this.finish();
    }


    /**
     * Go to the Guide Page.
     */
    private void openGuidePage() {
        Intent intent = new Intent(this, GuidePageActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.alpha_in_500, R.anim.alpha_out_500);
        this.finish();
    }


    /**
     * Go to the home screen, passing on the given data uri if there is one.
     */
    public void openHomeActivity(Uri data) {
        // Recorded before HomeActivity is started, so it stays set even if the start throws and
        // the error is dropped.
        AppPreferenceUtils.markUserGuided(getApplicationContext());

        try {
            Intent intent = new Intent(this, HomeActivity.class);
            if (data != null) {
                intent.setData(data);
            }
            startActivity(intent);
            overridePendingTransition(R.anim.alpha_in_500, R.anim.alpha_out_500);

            this.finish();

        } catch (Throwable e) {
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adController != null) {
            adController.destroy();
        }

        // Pairs with addActivity in onCreate.
        ActivityStack.getInstance().removeActivity(this);
    }


    // Misc preference helper methods to keep track of app versions/info
    private void saveCurrentVersion() {
        // All launch flags live in the "firstEnterApp" preferences: currentVersion, firstShow and
        // firstEnterValue.
        PreferenceHelper sharedpreferenceUtil =
                PreferenceHelper.open(this, "firstEnterApp", MODE_PRIVATE);
        sharedpreferenceUtil.putInt("currentVersion", DeviceInfo.getVersionCode(this));
    }

    private int getSavedVersionCode() {
        PreferenceHelper sharedpreferenceUtil =
                PreferenceHelper.open(this, "firstEnterApp", MODE_PRIVATE);
        // Defaults to the running version code, so with nothing saved the codes compare equal.
        // Saved 119 and running 120 differ, which shows the default image.
        return sharedpreferenceUtil.getInt("currentVersion",  DeviceInfo.getVersionCode(this));
    }

    private void setFirstShow(boolean bFirstShow) {
        PreferenceHelper.open(this, "firstEnterApp", MODE_PRIVATE)
                .putBoolean("firstShow", bFirstShow);
    }

    private boolean isFirstShow() {
        // Defaults to false, so the flash screen never appears before showSplash has run at least
        // once on this version.
        return PreferenceHelper.open(this, "firstEnterApp", MODE_PRIVATE)
                .getBoolean("firstShow", false);
    }

    private void setFirstEnter(boolean bFirstEnter) {
        PreferenceHelper.open(this, "firstEnterApp", MODE_PRIVATE)
                .putBoolean("firstEnterValue", bFirstEnter);
    }

    private boolean isFirstEnterApp() {
        // Defaults to true, so a fresh install counts as a first entry.
        return PreferenceHelper.open(this, "firstEnterApp", MODE_PRIVATE)
                .getBoolean("firstEnterValue", true);
    }


    /**
     * Check if user has granted this app the permissions required for operation.
     */
    private void checkPermissions() {

        // Only these three permissions are required. The two location permissions requested in
        // initPermissionHelper are not tested, so denying only those still continues the launch.
        boolean isShowRequestPermissionDialog = false;
        if (!permissionHelper.isGranted(Manifest.permission.CALL_PHONE)) {
            isShowRequestPermissionDialog = true;
        }
        if (!permissionHelper.isGranted(Manifest.permission.READ_PHONE_STATE)) {
            isShowRequestPermissionDialog = true;
        }
        if (!permissionHelper.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            isShowRequestPermissionDialog = true;
        }

        // In the dialog, confirm closes the app and cancel opens the app settings.
        if (isShowRequestPermissionDialog) {
            // Permissions are required, so prompt the user.
            showPermissionDeniedDialog();
        } else {
            // All the needed permissions have been granted already. Resume.
            onPermissionsGranted();
        }
    }


    /**
     * Initialize Rx request for permissions.
     */
    private void initPermissionHelper() {
        // A true result continues the launch. Any other result re-tests the three required
        // permissions.
        permissionHelper = new com.tbruyelle.rxpermissions2.RxPermissions(this);
        permissionHelper
                .request(Manifest.permission.CALL_PHONE,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe((io.reactivex.functions.Consumer<Boolean>) isGranted -> {
                    if (isGranted) {
                        onPermissionsGranted();
                    } else {
                        checkPermissions();
                    }
                });
    }


    /**
     * As required permissions get granted, we continue with the initialization
     */
    private void onPermissionsGranted() {

        // Initialize the Android environment on first permissions grant
        if (!AppInitializer.permissionsGranted) {
            // Runs only while AppInitializer.permissionsGranted is false, because this method can
            // be reached again after returning from settings.
            AppInitializer.initAfterPermissions(KaolaApplication.appContext);
        }
        initServices();

        // Check whether the launching intent carries data.
        Intent intent = this.getIntent();
        Uri uri = intent.getData();
        // A launch that carries data skips the flash screen and hands the uri to HomeActivity.
        if (uri != null) {
            // Pass the data on to the home screen
            openHomeActivity(uri);
        } else {
            // Default behavior. Determine whether to show the flash screen.
            setContentView(R.layout.activity_flash);
            // Binding must follow setContentView so the views exist.
            ButterKnife.bind(this);

            UniversalView mFlashIv = (UniversalView) findViewById(R.id.img_flash);
            ImageView mImageView = (ImageView) findViewById(R.id.img_flash_imageview);
            mFlashIv.setImageByImageResource(R.drawable.bg_default_launch_flash);

            int currentVersionCode = DeviceInfo.getVersionCode(this);
            int preVersionCode = getSavedVersionCode();
            // The flash screen shows only when the version is unchanged and firstShow is set. A
            // new version always gets the default image.
            if (currentVersionCode == preVersionCode) {
                boolean bFirstShow = isFirstShow();
                if (bFirstShow) {
                    setupSkipButton();
                    // The controller exists only on this path. onDestroy and the Skip handler
                    // check it for null.
                    adController = new FlashController(this, mFlashIv, mImageView);
                    adController.start(jumpHandler);
                } else {
                    showSplash();
                }
            } else {
                // for new version show the default launch image
                showSplash();
            }
        }
    }


    /**
     * Initialize background tasks.
     */
    private void initServices() {
        // This must run before enterMainScreen clears firstEnterValue, or a first launch would be
        // reported as "0".
        reportFirstLaunch();
        initBackgroundTasks();
    }


    /**
     * Start background asynchronous startup tasks.
     */
    private void initBackgroundTasks() {
        // The returned string carries nothing, and the consumer ignores it.
        io.reactivex.Single.fromCallable((Callable<String>) () -> {
            PlaybackRatioManager.getInstance().load();
            final Context context = getApplicationContext();
            DeviceActivator.getInstance(context).checkVersions();
            return "";

        }).subscribe((io.reactivex.functions.Consumer<String>) s -> {});
    }


    /**
     * Used for user analytics.
     */
    private void reportFirstLaunch() {
        // "1" on the first entry, "0" after enterMainScreen has cleared the flag.
        String isFirst = "1";
        if (!isFirstEnterApp()) {
            isFirst = "0";
        }

        SessionTracker.getInstance(getApplicationContext()).sendLaunchEvent(1, isFirst);
    }

    
    /**
     * Prompt the user to grant necessary permissions
     */
    private void showPermissionDeniedDialog(){
        CommonDialogUtil commonDialogUtil = new CommonDialogUtil();
        commonDialogUtil.setOperationListener(new CommonDialogUtil.OperationListener() {
            @Override
            public void onConfirm() {
                finish();
            }

            @Override
            public void onCancel() {
                // Go to settings to grant permissions
                openAppSettings();
            }
        });
        commonDialogUtil.showContentDialogWithTip(this, 
                R.string.get_rich_permissions_error,
                        R.string.rich_permissions_error_close,
                        R.string.get_rich_permissions_error_setting, false);
    }

    /**
     * Go to the operating system's settings screen, to grant permissions for this application.
     * Permissions are checked again in onResume().
     */
    private void openAppSettings() {
        // Set before leaving, so onResume re-tests the permissions when the user comes back.
        returnedFromSettings = true;
        Uri packageURI = Uri.parse("package:" + getApplicationInfo().packageName);
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
        // Settings opens in its own task, apart from this launch screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
