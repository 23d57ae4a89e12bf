/*
 * Binds GuideSettingGoalAct to its layout. The constructor looks up the two ruler pickers, their
 * goal labels and two buttons in the source view, assigns them to the activity's fields, and
 * routes both button clicks to the activity's onClick. unbind reverses this: it nulls the fields
 * and detaches both listeners. It may run only once.
 */
package com.dorlebex.hitfit.guidsetting;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorlebex.hitfit.R;
import com.dorlebex.hitfit.ui.ScaleRulerView;

/**
 * Wires the views and the click handler of GuideSettingGoalAct.
 */
public class GuideSettingGoalAct_ViewBinding implements Unbinder {
  private GuideSettingGoalAct target;

  private View btnSubmitView;

  private View btnPreView;

  public GuideSettingGoalAct_ViewBinding(final GuideSettingGoalAct target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or of another type. The quoted text names
    // the field in that error.
    target.sportPicker = Utils.findRequiredViewAsType(source, R.id.sport_picker, "field 'sportPicker'", ScaleRulerView.class);
    target.sportGoal = Utils.findRequiredViewAsType(source, R.id.sport_goal, "field 'sportGoal'", TextView.class);
    target.sleepPicker = Utils.findRequiredViewAsType(source, R.id.sleep_picker, "field 'sleepPicker'", ScaleRulerView.class);
    target.sleepGoal = Utils.findRequiredViewAsType(source, R.id.sleep_goal, "field 'sleepGoal'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_submit, "field 'btnSubmit' and method 'onClick'");
    target.btnSubmit = Utils.castView(view, R.id.btn_submit, "field 'btnSubmit'", Button.class);
    // The raw view is kept so unbind can still remove its listener after the target's field has
    // been cleared.
    btnSubmitView = view;
    // DebouncingOnClickListener ignores further clicks until its posted re-enable runs, so a quick
    // double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_pre, "field 'btnPre' and method 'onClick'");
    target.btnPre = Utils.castView(view, R.id.btn_pre, "field 'btnPre'", Button.class);
    btnPreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    GuideSettingGoalAct target = this.target;
    // A second unbind fails here instead of touching views that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sportPicker = null;
    target.sportGoal = null;
    target.sleepPicker = null;
    target.sleepGoal = null;
    target.btnSubmit = null;
    target.btnPre = null;

    // Listeners are detached through the kept views, because the target's button fields were
    // nulled just above.
    btnSubmitView.setOnClickListener(null);
    btnSubmitView = null;
    btnPreView.setOnClickListener(null);
    btnPreView = null;
  }
}
