/*
 * Builds the main screen. onCreate wires the activity dots, profile, goals, export and clear
 * controls to their screens and dialogs, and opens the consent dialog while the pending flag
 * holds. onResume recomputes the current week each time the screen returns, so new sport rows or
 * edited goals show on coming back. It sums steps per date from all stored rows, walks Sunday to
 * Saturday, then feeds the step list to the chart and the goal dots to the activity view.
 */
package com.dorlebex.hitfit.mainpage;

import android.content.Intent;
import android.os.Bundle;

import com.dorlebex.hitcommon.model.htModel.HtSportBase;
import com.dorlebex.hitfit.R;
import com.dorlebex.hitfit.authorization.AuthorizeDialog;
import com.dorlebex.hitfit.authorization.ClearUserDataDialog;
import com.dorlebex.hitfit.authorization.ExportDataDialog;
import com.dorlebex.hitfit.base.BaseActivity;
import com.dorlebex.hitfit.db.HtSportBaseDao;
import com.dorlebex.hitfit.guidsetting.GuideSettingAWHAct;
import com.dorlebex.hitfit.guidsetting.GuideSettingGoalAct;
import com.dorlebex.hitfit.model.Session;
import com.dorlebex.hitfit.ui.ActivityChangeDialog;
import com.dorlebex.hitfit.ui.ActivityView;
import com.dorlebex.hitfit.ui.WeeklySportChart;
import com.dorlebex.hitfit.utils.HitFitApplication;
import com.dorlebex.hitfit.utils.PrefKeys;
import com.dorlebex.hitfit.utils.PreferenceUtils;
import com.dorlebex.hitfit.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The main page: this week's steps and activity dots, and the settings. Until the user has
 * answered it, the privacy consent opens over it.
 */
public class NewFragmentAct extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.activity_view).setOnClickListener(v -> new ActivityChangeDialog(this).show());
        findViewById(R.id.btn_profile).setOnClickListener(v -> {
            Session session = HitFitApplication.getInstance().getSession();
            // Reuses the profile screen in "setting" mode, prefilled with the session's age,
            // height and weight strings.
            Intent intent = new Intent(this, GuideSettingAWHAct.class);
            intent.putExtra("type", "setting");
            intent.putExtra("age", session.getAge());
            intent.putExtra("height", session.getHeight());
            intent.putExtra("weight", session.getWeight());
            startActivity(intent);
        });
        findViewById(R.id.btn_goals).setOnClickListener(v -> {
            Session session = HitFitApplication.getInstance().getSession();
            // Opens the goal screen in "target" mode, passing the session's current step and sleep
            // goals as the sport and sleep extras.
            Intent intent = new Intent(this, GuideSettingGoalAct.class);
            intent.putExtra("type", "target");
            intent.putExtra("sport", session.getTargetSteps());
            intent.putExtra("sleep", session.getTargetSleep());
            startActivity(intent);
        });
        findViewById(R.id.btn_export).setOnClickListener(v -> new ExportDataDialog(this, R.style.AuthorizationDialog).show());
        findViewById(R.id.btn_clear).setOnClickListener(v -> new ClearUserDataDialog(this, R.style.AuthorizationDialog).show());
        // The flag defaults to true, so with nothing stored the consent dialog opens on every
        // create until something stores false.
        if (PreferenceUtils.getBoolean(this, PrefKeys.AUTHORIZE_DIALOG_PENDING, true)) {
            new AuthorizeDialog(this, R.style.AuthorizationDialog).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        int targetSteps = HitFitApplication.getInstance().getSession().getTargetSteps();
        Map<String, Integer> steps = new HashMap<>();
        for (HtSportBase base : HtSportBaseDao.getInstance().getAllData()) {
            // merge adds on a repeated date, so rows of 3000 and 2500 steps for one day become
            // 5500.
            steps.merge(base.getDate(), base.getTotal_steps(), Integer::sum);
        }
        // This week, Sunday first: the day's steps, and its dot (1 goal reached, 0 below it, 2 no
        // record).
        Calendar day = Calendar.getInstance();
        // Steps back to this week's Sunday. On a Wednesday DAY_OF_WEEK is 4 and SUNDAY is 1, so it
        // adds −3 days; on a Sunday it adds 0. The time of day is left as is, since only the
        // formatted date is compared.
        day.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - day.get(Calendar.DAY_OF_WEEK));
        List<Integer> week = new ArrayList<>();
        int[] dots = new int[7];
        for (int i = 0; i < 7; i++) {
            // The formatted day must equal the date text stored in ht_sport_base, or the day reads
            // as having no record.
            Integer total = steps.get(TimeUtils.formatTime(String.valueOf(day.getTimeInMillis()), 1));
            week.add(total == null ? 0 : total);
            // A day with no record still plots 0 steps but gets dot 2. With a goal of 10000, 10000
            // steps gives 1 and 9999 gives 0.
            dots[i] = total == null ? 2 : total >= targetSteps ? 1 : 0;
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        WeeklySportChart chart = findViewById(R.id.weekly_chart);
        chart.setDataType(PrefKeys.TYPE_STEPS);
        chart.setDataList(week);
        chart.setCurrentWeek(true);
        chart.invalidate();
        ((ActivityView) findViewById(R.id.activity_view)).setData(dots);
    }
}
