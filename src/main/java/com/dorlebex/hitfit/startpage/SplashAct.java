/*
 * Shows a splash screen, asks for a fixed set of runtime permissions and, once every one is
 * granted (or on versions before runtime permissions), runs launchApp. launchApp runs its body at
 * most once per instance: it sends a database-check command, starts MainService, schedules
 * navigation 2000 ms later and, for a logged-in user, starts or cancels data upload. The command
 * sent by checkDatabase reaches CheckDatabaseHandler through the mapping made in
 * registNotifications. The scheduled navigation opens the guide flow or the main page, finishes
 * the splash, and is dropped if the activity is destroyed first.
 */
package com.dorlebex.hitfit.startpage;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.dorlebex.hitfit.R;
import com.dorlebex.hitfit.command.CheckDatabaseHandler;
import com.dorlebex.hitfit.service.DataReporter;
import com.dorlebex.hitfit.base.BaseActivity;
import com.dorlebex.hitfit.guidsetting.GuideSettingSexAct;
import com.dorlebex.hitfit.mainpage.NewFragmentAct;
import com.dorlebex.hitfit.service.MainService;
import com.dorlebex.hitfit.utils.HitFitApplication;
import com.dorlebex.hitfit.utils.StringUtils;
import com.dorlebex.hitfit.utils.TimeUtils;
import com.dorlebex.hitfit.utils.ActivityStatBuilder;
import com.dorlebex.hitfit.utils.DbHelper;
import com.dorlebex.hitfit.utils.PrefKeys;
import com.dorlebex.hitfit.utils.PreferenceUtils;

import java.util.Map;

import org.aiven.framework.controller.database.sqlite.DbModel;
import org.aiven.framework.model.controlMode.imp.Notification;
import org.aiven.framework.model.controlMode.interf.INotification;

public class SplashAct extends BaseActivity {
    /**
     * Alias of the activity itself, used as the Context for preference reads and uploads in
     * launchApp.
     */
    private Context context = this;
    boolean resumed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId;
        // Packages whose name starts with this prefix get their own splash layout; every other
        // package uses activity_splsh.
        if (getPackageName().startsWith("com.dorlebex.dofitgps")) {
            layoutId = R.layout.dofit_spalsh;
        } else {
            layoutId = R.layout.activity_splsh;
        }
        setContentView(layoutId);
        requestPermissions();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 1009 is the request code passed by requestPermissions; any other code does nothing here.
        switch (requestCode) {
            case 1009: {
                boolean granted = true;
                // An empty grantResults array leaves granted true, so launchApp still runs.
                for (int grantResult : grantResults) {
                    // A single denial closes the splash screen without launching.
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        granted = false;
                    }
                }

                if (granted) {
                    launchApp();
                } else {
                    finish();
                }
                return;
            }
        }

    }

    @Override
    protected void onResume() {
        Log.d("dorlebex1", "onResume: *****");
        if (resumed) {
            resumed = false;
        }
        super.onResume();
    }

    /**
     * launchApp can be reached from onCreate and from the permission callback; this flag lets its
     * body run only once.
     */
    private boolean started = false;
    private final Handler handler = new Handler();

    private void launchApp() {
        if (!started) {
            started = true;
            // Sends CMD_CHECK_DATABASE, which registNotifications maps to CheckDatabaseHandler.
            checkDatabase();

            Intent intent = new Intent(SplashAct.this, MainService.class);
            // From API 26 a service started this way must use startForegroundService; older
            // versions use startService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                startForegroundService(intent);
            } else {
                startService(intent);
            }
            // Navigation to GuideSettingSexAct or NewFragmentAct
            scheduleNavigation();

            boolean isLogin = PreferenceUtils.getBoolean(this, PrefKeys.IS_LOGIN, false);
            // LOGIN_VALID defaults to true, so a missing key does not cancel. For a logged-in user
            // with an invalid login, cancelUpload runs here and startUpload runs right after on
            // the isLogin branch.
            if (!PreferenceUtils.getBoolean(this, PrefKeys.LOGIN_VALID, true) && isLogin) {
                DataReporter.getInstance().cancelUpload();
            }
            if (isLogin) {
                DataReporter.getInstance().startUpload();
                DbHelper.init();
                if (DbHelper.isReady()) {
                    for (DbModel dbModel : DbHelper.dbManager.queryPageBrowseRecord()) {
                        Map<String, Object> map = dbModel.getDataMap();
                        StringBuilder info = new StringBuilder();
                        info.append("recordId is ").append(map.get("recordId")).append("\t");
                        info.append("pageName is ").append(map.get("pageName")).append("\t");
                        info.append("pageId is ").append(map.get("pageId")).append("\t");
                        info.append("startTime is ").append(map.get("startTime")).append("\t");
                        info.append("endTime is ").append(map.get("endTime")).append("\t");
                        info.append("duration is ").append(map.get("duration")).append("\t");
                        info.append("date is ").append(map.get("date")).append("\t");
                        info.append("isUploaded is ").append(map.get("isUploaded")).append("\t");
                    }
                }
                // A uid of 0 counts as no session user, and the else branch cancels upload instead
                // of building stats.
                if (HitFitApplication.sharedInstance().getSession().getUid() != 0) {
                    try {
                        // The preference key is today's date (yyyy-MM-dd). Stats are
                        // built and uploaded only when a value was stored under that key. Any
                        // exception is swallowed so the splash still navigates.
                        String today = TimeUtils.getCurrentDate();
                        String todayStats = PreferenceUtils.getString(context, today, "");
                        if (!StringUtils.isEmpty(todayStats)) {
                            ActivityStatBuilder builder = new ActivityStatBuilder();
                            builder.build(context, builder.defaultType);
                            DataReporter.getInstance().uploadRecords(context);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    DataReporter.getInstance().cancelUpload();
                }
            }
        }
    }

    /**
     * Every permission must be granted. An empty array returns true.
     */
    private boolean checkPermissions(String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private void checkDatabase() {
        // The notification targets this activity's mediatorName and carries an empty body.
        sendNotification(new Notification("CMD_CHECK_DATABASE", mediatorName, ""));
    }


    @Override
    public void handNotification(INotification iNotification) {
        "RES_CHECK_UPDATE".equals(iNotification.getName());
    }

    @Override
    public String[] listNotificationInterests() {
        return new String[]{
                "RES_CHECK_UPDATE",
                "RES_CHECK_DATABASE"
        };
    }

    @Override
    public void registNotifications() {
        // Without this registration the command sent by checkDatabase would have no handler.
        registNotification("CMD_CHECK_DATABASE", new CheckDatabaseHandler());
    }

    @Override
    public void removeNotifications() {
        removeNotification("CMD_CHECK_UPDATE");
        removeNotification("CMD_CHECK_DATABASE");
    }

    /**
     * The navigation runs 2000 ms after launchApp; GUIDE_SETTING_DONE decides the target,
     * defaulting to the guide flow when the key is missing.
     */
    private void scheduleNavigation() {
        // The Handler binds to the main looper, where the activity is created. onDestroy drops the
        // pending navigation.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Class cls;
                if (PreferenceUtils.getBoolean(SplashAct.this, PrefKeys.GUIDE_SETTING_DONE, false)) {
                    cls = NewFragmentAct.class;
                } else {
                    // Before the first guide run, today's date is stored as the guide start date.
                    PreferenceUtils.put(SplashAct.this.getApplicationContext(), PrefKeys.GUIDE_START_DATE, TimeUtils.getCurrentDate());
                    // A failure while reading or saving time formats is caught, so navigation
                    // still happens.
                    try {
                        PreferenceUtils.put(SplashAct.this.getApplicationContext(), "TIME_FORMATS", TimeUtils.getTimeFormats());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    cls = GuideSettingSexAct.class;
                }
                changeView(cls);
                // Finishing removes the splash from the back stack, so Back does not return to it.
                finish();
            }
        }, 2000);
    }

    @Override
    protected void onDestroy() {
        // A null token removes every callback and message on this handler.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void requestPermissions() {
        // Before API 23 permissions are granted at install time, so the app launches directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.READ_SMS,
                    Manifest.permission.SEND_SMS,
                    Manifest.permission.READ_CALL_LOG,
                    Manifest.permission.WRITE_CALL_LOG,
                    Manifest.permission.CAMERA
            };

            // If all are held, launch now; otherwise the system dialog answers through
            // onRequestPermissionsResult with code 1009.
            if (checkPermissions(permissions)) {
                launchApp();
            } else {
                ActivityCompat.requestPermissions(this, permissions, 1009);
            }
        } else {
            launchApp();
        }
    }

}
