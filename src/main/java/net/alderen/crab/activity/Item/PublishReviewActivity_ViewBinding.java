/*
 * ButterKnife binding for PublishReviewActivity. The constructor puts the char_num TextView into
 * the target's charNum field. unbind nulls that field and drops the target, so each instance can
 * be unbound only once.
 */
package net.alderen.crab.activity.Item;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.alderen.crab.R;

/**
 * Binds char_num from the activity's view. A missing id fails at bind time.
 */
public class PublishReviewActivity_ViewBinding<T extends PublishReviewActivity> implements Unbinder {
  protected T target;

  @UiThread
  public PublishReviewActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.charNum = Utils.findRequiredViewAsType(source, R.id.char_num, "field 'charNum'", TextView.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.charNum = null;

    // Clearing target is what makes a second unbind fail the null check above with
    // IllegalStateException.
    this.target = null;
  }
}
