/*
 * Wires GuideSettingAWHAct to its layout. Each annotated field is looked up by id and cast to its
 * type, and a missing view fails with the quoted field name. Both buttons route taps to the
 * activity's onClick through a debouncing listener. unbind may be called only once; it clears the
 * fields and removes the listeners.
 */
package com.dorlebex.hitfit.guidsetting;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorlebex.hitfit.R;
import com.dorlebex.hitfit.ui.PickerView;

public class GuideSettingAWHAct_ViewBinding implements Unbinder {
  private GuideSettingAWHAct target;

  /**
   * The button views are kept here so that unbind can remove their listeners after the activity's
   * fields are nulled.
   */
  private View btnPreView;

  private View btnNextView;

  public GuideSettingAWHAct_ViewBinding(final GuideSettingAWHAct target, View source) {
    this.target = target;

    View view;
    target.agePicker = Utils.findRequiredViewAsType(source, R.id.age_picker, "field 'agePicker'", PickerView.class);
    target.heightPicker = Utils.findRequiredViewAsType(source, R.id.Height_picker, "field 'heightPicker'", PickerView.class);
    target.weightPicker = Utils.findRequiredViewAsType(source, R.id.Weight_picker, "field 'weightPicker'", PickerView.class);
    view = Utils.findRequiredView(source, R.id.btn_pre, "field 'btnPre' and method 'onClick'");
    target.btnPre = Utils.castView(view, R.id.btn_pre, "field 'btnPre'", Button.class);
    btnPreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onClick'");
    target.btnNext = Utils.castView(view, R.id.btn_next, "field 'btnNext'", Button.class);
    btnNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    GuideSettingAWHAct target = this.target;
    // A second unbind throws instead of acting on views that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.agePicker = null;
    target.heightPicker = null;
    target.weightPicker = null;
    target.btnPre = null;
    target.btnNext = null;

    btnPreView.setOnClickListener(null);
    btnPreView = null;
    btnNextView.setOnClickListener(null);
    btnNextView = null;
  }
}
