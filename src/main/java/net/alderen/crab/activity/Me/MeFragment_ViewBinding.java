/*
 * Connects MeFragment's two label fields to their views. The constructor looks up each required
 * TextView by id in the inflated source view. unbind clears both fields and drops the target.
 */
package net.alderen.crab.activity.Me;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.alderen.crab.R;

public class MeFragment_ViewBinding<T extends MeFragment> implements Unbinder {
  protected T target;

  @UiThread
  public MeFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.theme_text = Utils.findRequiredViewAsType(source, R.id.theme_text, "field 'theme_text'", TextView.class);
    target.item_text = Utils.findRequiredViewAsType(source, R.id.item_text, "field 'item_text'", TextView.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.theme_text = null;
    target.item_text = null;

    this.target = null;
  }
}
