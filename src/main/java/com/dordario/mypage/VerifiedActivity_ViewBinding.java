/*
 * Assigns VerifiedActivity's view fields (phone and code inputs, buttons, back button, code row)
 * by id, and unbind nulls them again. The one-argument constructor binds against the activity's
 * window decor view.
 */
package com.dordario.mypage;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordario.voice.R;

public class VerifiedActivity_ViewBinding implements Unbinder {
  private VerifiedActivity target;

  public VerifiedActivity_ViewBinding(VerifiedActivity target) {
    // Finds views in the decor view, so the activity must have set its content first.
    this(target, target.getWindow().getDecorView());
  }

  public VerifiedActivity_ViewBinding(VerifiedActivity target, View source) {
    this.target = target;

    // Each view is required and cast to the given type. A missing view fails with the description
    // naming the field.
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
    target.etCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'etCode'", EditText.class);
    target.btnCode = Utils.findRequiredViewAsType(source, R.id.btn_code, "field 'btnCode'", Button.class);
    target.btnVerified = Utils.findRequiredViewAsType(source, R.id.btn_verified, "field 'btnVerified'", Button.class);
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.verify_back, "field 'btnBack'", ImageButton.class);
    target.rlCode = Utils.findRequiredViewAsType(source, R.id.verified_code, "field 'rlCode'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    VerifiedActivity target = this.target;
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields stops the activity from holding its views after unbind.
    target.etPhone = null;
    target.etCode = null;
    target.btnCode = null;
    target.btnVerified = null;
    target.btnBack = null;
    target.rlCode = null;
  }
}
