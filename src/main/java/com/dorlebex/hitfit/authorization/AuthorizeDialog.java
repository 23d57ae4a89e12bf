/*
 * Shows the privacy-authorization prompt. A web view loads a policy page chosen from
 * package-string checks, the region code and the locale, and Agree or Disagree settles the
 * outcome. Agree reports the consent, stores PRIVACY_AUTHORIZED as true and clears
 * AUTHORIZE_DIALOG_PENDING. Disagree hands over to ConfirmAuthorizeDialog, which can open a fresh
 * AuthorizeDialog, so the two dialogs can alternate until the user decides. The constructor must
 * store the context before onCreate runs, because inflation uses it.
 */
package com.dorlebex.hitfit.authorization;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.dorlebex.hitfit.R;
import com.dorlebex.hitfit.service.DataReporter;
import com.dorlebex.hitfit.ui.HitFitBaseDialog;
import com.dorlebex.hitfit.utils.HitFitApplication;
import com.dorlebex.hitfit.utils.LocaleUtils;
import com.dorlebex.hitfit.utils.PrefKeys;
import com.dorlebex.hitfit.utils.PreferenceUtils;
import com.dorlebex.hitfit.utils.RegionHelper;
import com.tencent.smtt.sdk.WebView;

public class AuthorizeDialog extends HitFitBaseDialog {
    /**
     * Holds a reference to the follow-up dialog; a new one is created on every Disagree tap.
     */
    private ConfirmAuthorizeDialog confirmDialog;
    private Context context;
    private WebView webView;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        String htmlPath;
        super.onCreate(savedInstanceState);
        final View view = View.inflate(this.context, R.layout.authorize_dialog, null);
        this.setContentView(view);
        this.webView = view.findViewById(R.id.webView_authorization);
        // Read once and used for both the local and the remote page choice below.
        final String localeCode = LocaleUtils.getLocaleCode();
        if ("com.dorlebex.hitfit".contains("multilaser")) {
            if (-1 == RegionHelper.getRegionCode(this.context)) {
                this.webView.loadUrl("file:///android_asset/html/pt.html");
            } else {
                this.webView.loadUrl("http://privacy.example/privacy/watch-a/");
            }
        } else if ("com.dorlebex.hitfit".contains("spwatch")) {
            if (-1 == RegionHelper.getRegionCode(this.context)) {
                this.webView.loadUrl("file:///android_asset/html/spwatch_en.html");
            } else {
                this.webView.loadUrl("http://privacy.example/privacy/watch-b/");
            }
        } else if ("com.dorlebex.hitfit".contains("foreverswatch")) {
            if (-1 == RegionHelper.getRegionCode(this.context)) {
                this.webView.loadUrl("file:///android_asset/html/forever_en.html");
            } else {
                this.webView.loadUrl("http://privacy.example/privacy/watch-c/en.html");
            }
        } else if (-1 == RegionHelper.getRegionCode(this.context)) {
            if (!"RU".equalsIgnoreCase(localeCode) && !"el".equalsIgnoreCase(localeCode)) {
                htmlPath = "file:///android_asset/html/authorization.html";
            } else {

                // The locale code is inserted as returned, so "ru" loads ru.html while "RU" loads
                // RU.html; any other code gets the generic page.
                htmlPath = "file:///android_asset/html/" + localeCode + ".html";
            }
            this.webView.loadUrl(htmlPath);
        } else if (!"RU".equalsIgnoreCase(localeCode) && !"el".equalsIgnoreCase(localeCode)) {
            this.webView.loadUrl("http://privacy.example/privacy/app/");
        } else {
            webView.loadUrl("http://privacy.example/privacy/app/" + localeCode + ".html");
        }
        // Taps outside the dialog do not close it, so a decision comes through one of the two
        // buttons.
        this.setCanceledOnTouchOutside(false);
        final Window window = this.getWindow();
        // The y of 50 is an offset down from the top edge.
        window.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        // The attributes are read, changed and written back; changing y without setAttributes
        // would not move the window.
        final WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.y = 50;
        window.setAttributes(attributes);
        final RelativeLayout agreeButton = view.findViewById(R.id.rly_authorizeAgree);
        final RelativeLayout disagreeButton = view.findViewById(R.id.rly_authorizeDisgree);
        // Both flags are written, so a later check sees consent given and no prompt still
        // outstanding.
        agreeButton.setOnClickListener((View v) -> {
            DataReporter.getInstance().onAuthorized();
            PreferenceUtils.putBoolean(HitFitApplication.sharedInstance(), PrefKeys.PRIVACY_AUTHORIZED, true);
            PreferenceUtils.putBoolean(HitFitApplication.sharedInstance(), PrefKeys.AUTHORIZE_DIALOG_PENDING, false);
            this.dismiss();
        });
        // The confirm dialog gets the same context and is shown before this one closes; neither
        // preference changes on this path.
        disagreeButton.setOnClickListener((View v) -> {
            this.confirmDialog = new ConfirmAuthorizeDialog(this.context, R.style.AuthorizationDialog);
            this.confirmDialog.show();
            this.dismiss();
        });
    }

    /**
     * Saves the context for inflation in onCreate and for the dialogs opened from the buttons.
     */
    public AuthorizeDialog(final Context context, final int themeResId) {
        super(context, themeResId);
        this.context = context;
    }
}
