/*
 * Follow-up shown after the user declines the privacy prompt. The "know" button accepts the
 * refusal, writing both PRIVACY_AUTHORIZED and AUTHORIZE_DIALOG_PENDING as false. The reauthorize
 * button opens a new AuthorizeDialog with the same theme and closes this one, so the user can go
 * back and agree.
 */
package com.dorlebex.hitfit.authorization;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.dorlebex.hitfit.R;
import com.dorlebex.hitfit.ui.HitFitBaseDialog;
import com.dorlebex.hitfit.utils.HitFitApplication;
import com.dorlebex.hitfit.utils.PrefKeys;
import com.dorlebex.hitfit.utils.PreferenceUtils;

public class ConfirmAuthorizeDialog extends HitFitBaseDialog {
    private Context context;
    private AuthorizeDialog reauthorizeDialog;

    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        final View view = View.inflate(this.context, R.layout.confirm_authorization, null);
        this.setContentView(view);
        // Not cancelable, so the dialog closes only through one of its two buttons; either the
        // refusal is recorded or the prompt reopens.
        this.setCancelable(false);
        final RelativeLayout knowButton = view.findViewById(R.id.rly_know);
        final RelativeLayout reauthorizeButton = view.findViewById(R.id.rly_reAuthorize);
        knowButton.setOnClickListener((View v) -> {
            PreferenceUtils.putBoolean(HitFitApplication.sharedInstance(), PrefKeys.PRIVACY_AUTHORIZED, false);
            PreferenceUtils.putBoolean(HitFitApplication.sharedInstance(), PrefKeys.AUTHORIZE_DIALOG_PENDING, false);
            this.dismiss();
        });
        reauthorizeButton.setOnClickListener((View v) -> {
            // A new instance every time, because the earlier AuthorizeDialog was already
            // dismissed.
            this.reauthorizeDialog = new AuthorizeDialog(this.context, R.style.AuthorizationDialog);
            this.reauthorizeDialog.show();
            this.dismiss();
        });
    }

    public ConfirmAuthorizeDialog(final Context context, final int themeResId) {
        super(context, themeResId);
        this.context = context;
    }
}
