package com.dorlebex.hitfit.guidsetting;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioGroup;

import com.dorlebex.hitfit.R;
import com.dorlebex.hitfit.base.BaseActivity;

/**
 * First guide step: the user's sex, 1 for a man and 0 for a woman. Without a "sex" extra it starts
 * on a man.
 */
public class GuideSettingSexAct extends BaseActivity {
    int sex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide_user_sex);
        sex = getIntent().getIntExtra("sex", 1);
        RadioGroup group = findViewById(R.id.rg_sex);
        group.check(sex == 0 ? R.id.rb_female : R.id.rb_male);
        group.setOnCheckedChangeListener((RadioGroup radioGroup, int checkedId) -> sex = checkedId == R.id.rb_female ? 0 : 1);
        findViewById(R.id.btn_next).setOnClickListener(v -> {
            Intent intent = new Intent(this, GuideSettingAWHAct.class);
            intent.putExtra("sex", sex);
            startActivity(intent);
            finish();
        });
    }
}
