/*
 * Shows a single message, built in code without a layout file, saying no band is connected. It
 * still gets BaseActivity's Facede registration and page-browse logging.
 */
package com.dorlebex.hitfit.scandevice;

import android.os.Bundle;
import android.widget.TextView;

import com.dorlebex.hitfit.R;
import com.dorlebex.hitfit.base.BaseActivity;

/**
 * The band page: no band is connected.
 */
public class NewDeviceAct extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(R.string.no_band);
        setContentView(text);
    }
}
