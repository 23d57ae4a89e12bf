/*
 * Asks the user to confirm clearing their data. Yes tells DataReporter to clear user data, sets
 * the session uid to 0, stores the session back, and sets PRIVACY_AUTHORIZED to false so that
 * consent must be given again. No only closes the dialog. AUTHORIZE_DIALOG_PENDING is left as it
 * is.
 */
package com.dorlebex.hitfit.authorization;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.dorlebex.hitfit.R;
import com.dorlebex.hitfit.model.Session;
import com.dorlebex.hitfit.service.DataReporter;
import com.dorlebex.hitfit.utils.HitFitApplication;
import com.dorlebex.hitfit.utils.PrefKeys;
import com.dorlebex.hitfit.utils.PreferenceUtils;

public class ClearUserDataDialog  extends Dialog {
    private Context context;

    public ClearUserDataDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(context, R.layout.dialog_clear_user_data, null);
        setContentView(view);
        // The back key can dismiss the dialog, which leaves all data untouched, just as No does.
        this.setCancelable(true);

        RelativeLayout rly_yes= view.findViewById(R.id.rly_yes);
        RelativeLayout rly_no = view.findViewById(R.id.rly_no);

        rly_yes.setOnClickListener(v -> {
            DataReporter.getInstance().clearUserData();
            // The same read-modify-write pattern used for session fields elsewhere: fetch the
            // session, change the uid, pass it back through setSession.
            Session session = HitFitApplication.getInstance().getSession();
            session.setUid(0);
            HitFitApplication.getInstance().setSession(session);
            PreferenceUtils.putBoolean(HitFitApplication.getInstance(), PrefKeys.PRIVACY_AUTHORIZED, false);
            this.dismiss();
        });
        rly_no.setOnClickListener(v -> {
            this.dismiss();
        });
    }

}
