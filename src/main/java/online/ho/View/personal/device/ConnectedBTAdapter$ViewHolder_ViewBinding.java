/*
 * Fills a connected-device row holder's three TextViews from the row view by id. unbind nulls them
 * and throws if it is called a second time.
 */
package online.ho.View.personal.device;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import online.ho.R;

public class ConnectedBTAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ConnectedBTAdapter.ViewHolder target;

  @UiThread
  public ConnectedBTAdapter$ViewHolder_ViewBinding(ConnectedBTAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.itemConnectedDevice = Utils.findRequiredViewAsType(source, R.id.item_connected_device, "field 'itemConnectedDevice'", TextView.class);
    target.itemConnecteddDeviceMac = Utils.findRequiredViewAsType(source, R.id.item_connectedd_device_mac, "field 'itemConnecteddDeviceMac'", TextView.class);
    // The connectState field is bound to the view with id disconnect, which is the id
    // ConnectedBTAdapter.onClick switches on.
    target.connectState = Utils.findRequiredViewAsType(source, R.id.disconnect, "field 'connectState'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConnectedBTAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemConnectedDevice = null;
    target.itemConnecteddDeviceMac = null;
    target.connectState = null;
  }
}
