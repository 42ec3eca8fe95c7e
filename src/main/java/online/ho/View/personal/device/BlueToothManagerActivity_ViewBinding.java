/*
 * Binds the device manager screen's views to its fields by layout id, when ButterKnife.bind runs
 * on that activity. It also attaches click listeners to the back bar and the search button that
 * forward to the activity's onClick. Those two views are kept so unbind can detach their
 * listeners. unbind then nulls every bound field and refuses to run twice.
 */
package online.ho.View.personal.device;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import online.ho.R;

public class BlueToothManagerActivity_ViewBinding implements Unbinder {
  private BlueToothManagerActivity target;

  /**
   * Kept only so unbind can remove the listener that was attached to this view.
   */
  private View view2131755751;

  private View view2131755166;

  @UiThread
  public BlueToothManagerActivity_ViewBinding(BlueToothManagerActivity target) {
    // Uses the window's decor view as the search root, so any id in the activity's content layout
    // can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BlueToothManagerActivity_ViewBinding(final BlueToothManagerActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout. The message names the field
    // and method that needed it.
    view = Utils.findRequiredView(source, R.id.title_bar_back, "field 'titleBarBack' and method 'onClick'");
    target.titleBarBack = Utils.castView(view, R.id.title_bar_back, "field 'titleBarBack'", LinearLayout.class);
    view2131755751 = view;
    // The debouncing listener ignores a second click until the main thread has handled the first
    // one. Then it calls the activity's onClick with the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.titleBarName = Utils.findRequiredViewAsType(source, R.id.title_bar_name, "field 'titleBarName'", TextView.class);
    target.historyConnected = Utils.findRequiredViewAsType(source, R.id.history_connected, "field 'historyConnected'", ListView.class);
    view = Utils.findRequiredView(source, R.id.search_device, "field 'searchDevice' and method 'onClick'");
    target.searchDevice = Utils.castView(view, R.id.search_device, "field 'searchDevice'", Button.class);
    view2131755166 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.alreadyConnected = Utils.findRequiredViewAsType(source, R.id.already_connected, "field 'alreadyConnected'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BlueToothManagerActivity target = this.target;
    // A second unbind throws, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBarBack = null;
    target.titleBarName = null;
    target.historyConnected = null;
    target.searchDevice = null;
    target.alreadyConnected = null;

    view2131755751.setOnClickListener(null);
    view2131755751 = null;
    view2131755166.setOnClickListener(null);
    view2131755166 = null;
  }
}
