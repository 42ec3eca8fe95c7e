/*
 * Binds the three TextViews of a history-list row holder to views found by id in the row view, and
 * clears them again on unbind. The constructor fills the holder's fields, and unbind may run only
 * once.
 */
package online.ho.View.personal.device;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import online.ho.R;

public class HistoryBTAdapter$ViewHolder_ViewBinding implements Unbinder {
  private HistoryBTAdapter.ViewHolder target;

  @UiThread
  public HistoryBTAdapter$ViewHolder_ViewBinding(HistoryBTAdapter.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the row layout or is not a TextView,
    // so a layout change shows up as an error at bind time.
    target.connectedDevice = Utils.findRequiredViewAsType(source, R.id.connected_device, "field 'connectedDevice'", TextView.class);
    target.connectedDeviceMac = Utils.findRequiredViewAsType(source, R.id.connected_mac, "field 'connectedDeviceMac'", TextView.class);
    target.historystate = Utils.findRequiredViewAsType(source, R.id.history_connected_state, "field 'historystate'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HistoryBTAdapter.ViewHolder target = this.target;
    // A null target means unbind already ran, so a second call fails here instead of clearing the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.connectedDevice = null;
    target.connectedDeviceMac = null;
    target.historystate = null;
  }
}
