/*
 * Dialog subclass that passes all three Dialog constructors straight through. It gives the app's
 * dialogs a common type and adds no behaviour.
 */
package com.dorlebex.hitfit.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The base of the app's dialogs.
 */
public class HitFitBaseDialog extends Dialog {
    public HitFitBaseDialog(Context context) {
        super(context);
    }

    public HitFitBaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Protected like Dialog's own, so only subclasses can set cancelability and a cancel listener
     * at construction.
     */
    protected HitFitBaseDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
}
