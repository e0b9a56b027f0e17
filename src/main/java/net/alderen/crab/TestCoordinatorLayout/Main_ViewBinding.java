/*
 * Wires a Main instance to its layout: the constructor looks up the tab strip and pager by id into
 * the target's fields and routes debounced clicks on the connect-server view to target.set(),
 * while unbind reverses each of these steps and may run only once.
 */
package net.alderen.crab.TestCoordinatorLayout;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.alderen.crab.R;

public class Main_ViewBinding<T extends Main> implements Unbinder {
  protected T target;

  private View connectServerView;

  @UiThread
  public Main_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tab = Utils.findRequiredViewAsType(source, R.id.tab, "field 'tab'", TabLayout.class);
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.vPager, "field 'viewpager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.connect_server, "method 'set'");
    connectServerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.set();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // The constructor always sets target, so this fails only after an earlier unbind has cleared
    // it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tab = null;
    target.viewpager = null;

    // Removing the listener drops the view's hold on the anonymous listener, which captures
    // target.
    connectServerView.setOnClickListener(null);
    connectServerView = null;

    this.target = null;
  }
}
