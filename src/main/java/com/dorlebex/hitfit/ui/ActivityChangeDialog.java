package com.dorlebex.hitfit.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import com.dorlebex.hitfit.R;

/**
 * Dialog showing the dialog_change layout. Every constructor calls init, so textView is set before
 * show can animate it.
 */
public class ActivityChangeDialog extends HitFitBaseDialog {
    public ActivityChangeDialog(Context context) {
        super(context);
        init(context);
    }

    public ActivityChangeDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    protected ActivityChangeDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    TextView textView;

    private void init(Context context) {
        View content = LayoutInflater.from(context).inflate(R.layout.dialog_change, null);
        textView = content.findViewById(R.id.tv);
        setContentView(content);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;

    }

    private void showAnim() {
        // This scales textView from 0 to its normal size on both axes over 200 ms. With no pivot
        // given, the growth is anchored at the view's top-left corner.
        ScaleAnimation animation = new ScaleAnimation(0, 1, 0, 1);
        animation.setDuration(200);
        textView.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    public void show() {
        super.show();
        // The animation starts after super.show, so textView is already attached to a visible
        // window.
        showAnim();
    }
}
