/*
 * Binds a search-result row holder's two TextViews and its Button to views found by id, and nulls
 * them on unbind. The constructor fills the holder, and unbind may run only once; a second call
 * throws.
 */
package online.ho.View.personal.device;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import online.ho.R;

public class SearchDeviceAdpter$ViewHolder_ViewBinding implements Unbinder {
  private SearchDeviceAdpter.ViewHolder target;

  @UiThread
  public SearchDeviceAdpter$ViewHolder_ViewBinding(SearchDeviceAdpter.ViewHolder target, View source) {
    this.target = target;

    target.searchedDevice = Utils.findRequiredViewAsType(source, R.id.searched_device, "field 'searchedDevice'", TextView.class);
    target.searchedDeviceMac = Utils.findRequiredViewAsType(source, R.id.searched_device_mac, "field 'searchedDeviceMac'", TextView.class);
    // The view with this id must be a Button, otherwise binding throws when the row is inflated.
    target.searchTrigge = Utils.findRequiredViewAsType(source, R.id.search_trigge, "field 'searchTrigge'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchDeviceAdpter.ViewHolder target = this.target;
    // Once target is null the bindings are gone, so a repeated unbind throws instead of touching
    // the cleared holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchedDevice = null;
    target.searchedDeviceMac = null;
    target.searchTrigge = null;
  }
}
