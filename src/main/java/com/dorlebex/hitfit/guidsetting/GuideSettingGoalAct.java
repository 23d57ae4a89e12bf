/*
 * Last onboarding step, also used to edit goals from settings, where two rulers set a daily step
 * goal and a sleep goal. onCreate reads the profile and goal extras, setupPickers fits the rulers
 * and labels to the current goals, and the ruler listeners keep targetSteps and targetSleep in
 * line with the user's choices. Submit in settings mode (type "target") posts a session update
 * that changes only the goals. Otherwise the whole profile is saved, a notification is sent, and
 * the app moves to the home screen or to device scanning depending on Bluetooth state. Both modes
 * then mark the guide done and finish.
 */
package com.dorlebex.hitfit.guidsetting;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorlebex.hitfit.R;
import com.dorlebex.hitfit.base.BaseActivity;
import com.dorlebex.hitfit.mainpage.NewFragmentAct;
import com.dorlebex.hitfit.model.Session;
import com.dorlebex.hitfit.scandevice.NewDeviceAct;
import com.dorlebex.hitfit.service.MainService;
import com.dorlebex.hitfit.ui.ScaleRulerView;
import com.dorlebex.hitfit.utils.ActivityStatBuilder;
import com.dorlebex.hitfit.utils.HitFitApplication;
import com.dorlebex.hitfit.utils.PrefKeys;
import com.dorlebex.hitfit.utils.PreferenceUtils;
import com.dorlebex.hitfit.utils.StringUtils;
import com.mediatek.wearable.WearableManager;

import org.aiven.framework.controller.control.imp.Facede;
import org.aiven.framework.model.controlMode.imp.Notification;

public class GuideSettingGoalAct extends BaseActivity {

    @BindView(R.id.sport_picker)
    ScaleRulerView sportPicker;
    @BindView(R.id.sport_goal)
    TextView sportGoal;
    @BindView(R.id.sleep_picker)
    ScaleRulerView sleepPicker;
    @BindView(R.id.sleep_goal)
    TextView sleepGoal;
    @BindView(R.id.btn_submit)
    Button btnSubmit;
    @BindView(R.id.btn_pre)
    Button btnPre;
    int sex;
    String age;
    String height;
    String weight;
    /**
     * When this is "target", the screen edits the goals of an existing session instead of
     * completing onboarding.
     */
    String type;
    Handler handler = new Handler();

    private Session session;

    private Context context = this;

    /**
     * Steps per day; 10000 unless the sport extra gives another value.
     */
    int targetSteps = 10000;
    /**
     * Sleep goal in minutes; the ruler works in 10-minute units, so 480 shows as 48.
     */
    int targetSleep = 480;
    /**
     * Set after an onboarding submit; onResume calls onSubmit again while it is true.
     */
    boolean pendingSubmit;

    void readIntentExtras() {
        // A missing sex becomes -1, which saveSession stores as "-1".
        sex = getIntent().getIntExtra("sex", -1);
        age = getIntent().getStringExtra("age");
        height = getIntent().getStringExtra("height");
        weight = getIntent().getStringExtra("weight");
        targetSteps = getIntent().getIntExtra("sport", 10000);
        targetSleep = getIntent().getIntExtra("sleep", 480);
        type = getIntent().getStringExtra("type");
    }


    void setupPickers() {
        if (type != null && type.equals("target")) {
            btnPre.setVisibility(View.GONE);
        }
        // The clamp compares whole thousands using integer division: 25000 becomes 20000 and 3500
        // becomes 4000, but 20999 stays as it is because 20999 / 1000 is 20.
        if (WearableManager.getInstance().isAvailable() && !StringUtils.supportsFullStepRange()) {
            // the step picker works in thousands, limited to 4..20 here
            if (targetSteps / 1000 > 20) {
                targetSteps = 20 * 1000;
            } else if (targetSteps / 1000 < 4) {
                targetSteps = 4 * 1000;
            }
            sportPicker.initViewParam(targetSteps / 1000, 20, 4);
        } else {
            // Otherwise the goal is passed through unclamped, with 99 and 1 as the ruler's other
            // arguments.
            sportPicker.initViewParam(targetSteps / 1000, 99, 1);
        }
        // Minutes become ruler units here (480 / 10 = 48). The label splits the minutes into
        // zero-padded hours and minutes, so 480 reads 08 and 00, and 450 reads 07 and 30.
        sleepPicker.initViewParam(targetSleep / 10, 84, 24);
        sleepGoal.setText((targetSleep / 60 > 9 ? targetSleep / 60 : "0" + targetSleep / 60) + getResources().getString(R.string.unit_time_hour) + " " + (targetSleep % 60 > 9 ? targetSleep % 60 : "0" + targetSleep % 60) + getResources().getString(R.string.unit_time));
        sportGoal.setText(targetSteps + getString(R.string.unit_steps));
        //滑动标尺监听，如果回调值有变化则将回调值更改为新值
        sportPicker.setValueChangeListener(new ScaleRulerView.OnValueChangeListener() {
            @Override
            public void onValueChange(float value) {
                // Ruler values are thousands. Anything below 1 is raised to 1, so the smallest
                // goal is 1000; a value of 7.5 gives 7500 steps.
                if (value < 1) {
                    value = 1;
                }
                sportGoal.setText((int) (value * 1000) + getString(R.string.unit_steps));
                if (value != 0)
                    targetSteps = (int) (value * 1000);
            }
        });

        sleepPicker.setValueChangeListener(new ScaleRulerView.OnValueChangeListener() {
            @Override
            public void onValueChange(float value) {
                // 24 units is 240 minutes, the floor for sleep. The label truncates to whole units
                // before scaling, so 45.7 gives 450 minutes, shown as 07 and 30.
                if (value < 24) {
                    value = 24;
                }
                int minutes = (int) value * 10;
                int hour = minutes / 60;
                int minute = minutes % 60;
                sleepGoal.setText((hour > 9 ? hour : "0" + hour) + getResources().getString(R.string.unit_time_hour) + " " + (minute > 9 ? minute : "0" + minute) + getResources().getString(R.string.unit_time));
                if (value != 0)
                    targetSleep = (int) (value * 10);
            }
        });
    }

    void onSubmit() {
        // Read before the branch so that the posted runnable can compare against the goals stored
        // so far.
        session = HitFitApplication.getInstance().getSession();

        if (type != null && type.equals("target")) {
            //setting
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try{
                        // Stats are recorded only for goals that differ from the stored ones. Any
                        // exception here is swallowed, so the goals below are still saved.
                        if (targetSleep != session.getTargetSleep()) {//睡眠目标修改
                            ActivityStatBuilder activityStatBuilder = new ActivityStatBuilder();
                            activityStatBuilder.record(context, activityStatBuilder.activity_setting_edit_het_sleep);
                        }
                        if (targetSteps != session.getTargetSteps()) {//运动目标修改
                            ActivityStatBuilder activityStatBuilder = new ActivityStatBuilder();
                            activityStatBuilder.record(context, activityStatBuilder.activity_setting_edit_het_activity);
                        }
                    } catch (Exception e) {

                    }

                    session.setTargetSteps(targetSteps);
                    session.setTargetSleep(targetSleep);
                    HitFitApplication.getInstance().setSession(session);
                }
            });
        } else {
            // The profile is stored and the notification sent before the next screen is chosen.
            saveSession();
            if (isBluetoothConnected()) {
                //已经连接设备，直接进入首页
                changeView(NewFragmentAct.class);
            } else {
                //未连接设备，进入扫描页面，进行连接设备
                changeView(NewDeviceAct.class);
                ActivityStatBuilder activityStatBuilder = new ActivityStatBuilder();
                activityStatBuilder.record(context, activityStatBuilder.activity_launch_set_target_to_devicelist);

            }
            pendingSubmit = true;
        }

        // Written in both modes, after the mode-specific work.
        PreferenceUtils.putBoolean(this, PrefKeys.GUIDE_SETTING_DONE, true);

        // Under this package check, the unit setting is set to imperial and marked as initialized,
        // matching the conversion done in the previous step.
        if("com.dorlebex.hitfit".contains("timex")) {
            PreferenceUtils.putString(MainService.getContext(),"UNIT_SETTING", "UNIT_IMPERIAL");
            PreferenceUtils.putBoolean(MainService.getContext(), PrefKeys.UNIT_INITIALIZED, true);
        }
        finishWithoutResult();
    }

    /**
     * save session and send to service
     */
    private void saveSession() {
        session = HitFitApplication.getInstance().getSession();
        session.setAge(age);
        session.setSex(sex + "");
        session.setTargetSleep(targetSleep);
        session.setTargetSteps(targetSteps);
        session.setHeight(height);
        session.setWeight(weight);
        HitFitApplication.getInstance().setSession(session);

        Facede.getInstance().sendNotification(new Notification("CMD_PROJECT_PUBLIC", " ", 19, ""));
    }

    private void finishWithoutResult() {
        // Returns RESULT_CANCELED with an empty intent whatever happened, so the result code does
        // not show that a submit took place.
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }

    /**
     * 判断是否连接
     */
    private boolean isBluetoothConnected() {
        // A null adapter counts as not connected. Otherwise an A2DP or headset profile that is
        // connected or still connecting counts as connected.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            return false;
        }
        return adapter.getProfileConnectionState(BluetoothProfile.A2DP) == BluetoothProfile.STATE_CONNECTED
                || adapter.getProfileConnectionState(BluetoothProfile.A2DP) == BluetoothProfile.STATE_CONNECTING
                || adapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED
                || adapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTING;
    }

    /**
     * Current step goal, including ruler changes that are not yet saved.
     */
    public int getSportGoal() {
        return targetSteps;
    }

    @OnClick({R.id.btn_submit, R.id.btn_pre})
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.btn_submit:
                onSubmit();
                break;
            case R.id.btn_pre:
                // Goes back to the profile step with the current values but does not finish, so
                // this screen stays underneath. The age passed is years of age, which that step
                // uses as the picker index.
                intent = new Intent(this, GuideSettingAWHAct.class);
                intent.putExtra("sex", sex);
                intent.putExtra("age", age);
                intent.putExtra("height", height);
                intent.putExtra("weight", weight);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide_user_info3);
        ButterKnife.bind(this);
        readIntentExtras();
        setupPickers();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (pendingSubmit) {
            onSubmit();
        }
    }
}
