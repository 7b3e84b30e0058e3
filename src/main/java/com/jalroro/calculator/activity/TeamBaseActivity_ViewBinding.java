/*
 * A ButterKnife binding that copies the required view_tzl view from the source hierarchy into the
 * target activity, failing if that view is missing. On unbind it nulls both that field and its own
 * target reference.
 */
package com.jalroro.calculator.activity;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.innovapp.calculator.free.R;

public class TeamBaseActivity_ViewBinding<T extends TeamBaseActivity> implements Unbinder {
  protected T target;

  @UiThread
  public TeamBaseActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.view_tzl = Utils.findRequiredView(source, R.id.view_tzl, "field 'view_tzl'");
  }

  @Override
  public void unbind() {
    // Because target is nulled here, a second unbind does nothing.
    if (target != null) {
      target.view_tzl = null;
      target = null;
    }
  }

}
