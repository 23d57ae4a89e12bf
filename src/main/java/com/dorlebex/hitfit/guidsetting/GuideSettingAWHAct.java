/*
 * Onboarding step where the user picks age, height and weight, reached from the sex step and
 * leading to the goal step. onCreate binds the views and reads the sex extra. initPicker then sets
 * defaults, lets intent extras override them and fills the pickers, and only after that are
 * listeners added to keep the age, height and weight fields current. When the "type" extra is
 * non-empty the screen works as a settings editor, and Next saves the values into the session.
 * Otherwise Next passes the values on to GuideSettingGoalAct.
 */
package com.dorlebex.hitfit.guidsetting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorlebex.hitfit.R;
import com.dorlebex.hitfit.base.BaseActivity;
import com.dorlebex.hitfit.model.Session;
import com.dorlebex.hitfit.ui.PickerView;
import com.dorlebex.hitfit.utils.HitFitApplication;
import com.dorlebex.hitfit.utils.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class GuideSettingAWHAct extends BaseActivity {

    //年龄选择器
    @BindView(R.id.age_picker)
    PickerView agePicker;
    //身高选择器
    @BindView(R.id.Height_picker)
    PickerView heightPicker;
    //体重选择器
    @BindView(R.id.Weight_picker)
    PickerView weightPicker;
    @BindView(R.id.btn_pre)
    Button btnPre;
    @BindView(R.id.btn_next)
    Button btnNext;

    //用户所选的年龄、身高、体重
    String age;
    String height;
    String heightFraction;
    String weight;
    String weightFraction;
    Handler handler = new Handler();
    int sex;

    /**
     * Fields keep their defaults when an extra is missing or empty. This must run after
     * ButterKnife.bind, because it changes the buttons.
     */
    void readIntentExtras() {
        String ageStr = getIntent().getStringExtra("age");
        String heightStr = getIntent().getStringExtra("height");
        String heightStrb = getIntent().getStringExtra("heightb");
        String weightStr = getIntent().getStringExtra("weight");
        String weightStrb = getIntent().getStringExtra("weightb");

        if (ageStr != null && !StringUtils.isEmpty(ageStr)) {
            this.age = ageStr;
        }
        if (heightStr != null && !StringUtils.isEmpty(heightStr)) {
            this.height = heightStr;
        }
        if (weightStr != null && !StringUtils.isEmpty(weightStr)) {
            this.weight = weightStr;
        }
        if (weightStrb != null && !StringUtils.isEmpty(weightStrb)) {
            this.weightFraction = weightStrb;
        }
        if (heightStrb != null && !StringUtils.isEmpty(heightStrb)) {
            this.heightFraction = heightStrb;
        }
        // Any non-empty type means settings mode; onClick checks the same extra to decide whether
        // to save or move on.
        String type = getIntent().getStringExtra("type");
        if (!StringUtils.isEmpty(type)) {
            //setting
            btnPre.setVisibility(View.GONE);
            btnNext.setText(getResources().getString(R.string.save));
        }
    }


    /**
     * 年龄，身高，体重选择器选择确认完毕，监听
     */
    public void addListeners() {
        agePicker.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                // The picker shows birth years, so the age is the current year minus the chosen
                // year; a year five less than the current one gives "5".
                age = "" + (Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(text));
            }
        });

        heightPicker.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                height = text;
            }
        });

        weightPicker.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                weight = text;
            }
        });
    }

    /**
     * 年龄身高体重初始化
     */
    public void initPicker() {
        // Under this package check, the defaults are in the units that onClick converts before
        // saving; otherwise they are used unchanged.
        if ("com.dorlebex.hitfit".contains("timex")) {
            age = "25";
            height = "67";
            weight = "132";
        } else {
            age = "25";
            height = "165";
            weight = "65";
        }
        heightFraction = "5.24";
        weightFraction = "144";
        // Extras are read after the defaults, so they take precedence.
        readIntentExtras();
        List<String> data = new ArrayList<String>();
        Calendar cal = Calendar.getInstance();
        //把年份写死  从1900到现在
        int maxYear = cal.get(Calendar.YEAR);
        int minYear = 1900;
        // Index i holds year maxYear - i, so the index equals the age; with the default "25", the
        // year 25 before the current one is selected.
        for (int i = maxYear; i >= minYear; i--) {
            //把动态年份加入到List
            data.add("" + i);
        }
        agePicker.setData(data);
        agePicker.setSelected(Integer.parseInt(age));

        List<String> dataHeight = new ArrayList<String>();
        if ("com.dorlebex.hitfit".contains("timex")) {
            for (int i = 1; i <= 95; i++) {
                dataHeight.add("" + i);
            }
        } else {
            for (int i = 1; i <= 240; i++) {
                dataHeight.add("" + i);
            }
        }
        heightPicker.setData(dataHeight);
        // Entries start at "1", so value n sits at index n - 1; the default "165" selects index
        // 164.
        heightPicker.setSelected(Integer.parseInt(height) - 1);

        List<String> dataWeight = new ArrayList<String>();
        if ("com.dorlebex.hitfit".contains("timex")) {
            for (int i = 1; i <= 270; i++) {
                dataWeight.add("" + i);
            }
        } else {
            for (int i = 1; i <= 600; i++) {
                dataWeight.add("" + i);
            }
        }
        weightPicker.setData(dataWeight);
        // Same n - 1 offset as height. parseInt throws if a weight extra is not a whole number.
        weightPicker.setSelected(Integer.parseInt(weight) - 1);

    }


    @OnClick({R.id.btn_next, R.id.btn_pre})
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.btn_next:
                if (!StringUtils.isEmpty(getIntent().getStringExtra("type"))) {
                    //setting
                    Session session = HitFitApplication.getInstance().getSession();

                    // The fields themselves are converted just before saving: 67 becomes (int)
                    // 170.18 = "170", and a weight of 132 becomes (int) 59.82 = "59".
                    if ("com.dorlebex.hitfit".contains("timex")) {
                        // inch(英寸)与cm(厘米)的换算为1英寸=2.54厘米
                        height = "" + (int) (Integer.parseInt(height) * 2.54);
                        weight = "" + (int) (Integer.parseInt(weight) * 0.4532);
                    }
                    session.setHeight(height);
                    session.setWeight(weight);
                    session.setAge(age);
                    HitFitApplication.getInstance().setSession(session);
                } else {
                    // Sex is forwarded unchanged, possibly -1, along with the profile values that
                    // the goal step stores.
                    intent = new Intent(this, GuideSettingGoalAct.class);
                    intent.putExtra("sex",sex);
                    intent.putExtra("age", age);

                    if ("com.dorlebex.hitfit".contains("timex")) {
                        // inch(英寸)与cm(厘米)的换算为1英寸=2.54厘米
                        height = "" + (int) (Integer.parseInt(height) * 2.54);
                        weight = "" + (int) (Integer.parseInt(weight) * 0.4532);
                    }

                    intent.putExtra("height", height);
                    intent.putExtra("weight", weight);
                    startActivity(intent);
                }
                // Both branches finish this screen, so going back from the goal step starts a new
                // instance.
                finish();
                break;
            case R.id.btn_pre:
                intent = new Intent(this, GuideSettingSexAct.class);
                // A sex of -1 means no sex extra arrived, and in that case none is forwarded.
                if (sex != -1) {
                    intent.putExtra("sex", sex);
                }
                startActivity(intent);
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide_user_info2);
        ButterKnife.bind(this);
        // Defaults to -1 when absent; it is only forwarded, never shown here.
        sex = getIntent().getIntExtra("sex", -1);

        initPicker();
        addListeners();

    }
}
