/*
 * Binds titleBarName of SearchDeviceItemView to its view and clears it again on unbind, which may
 * run only once.
 */
package online.ho.View.personal.device;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import online.ho.R;

public class SearchDeviceItemView_ViewBinding implements Unbinder {
  private SearchDeviceItemView target;

  @UiThread
  public SearchDeviceItemView_ViewBinding(SearchDeviceItemView target) {
    // This constructor searches the activity's whole window decor view, so it only works after
    // setContentView has run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchDeviceItemView_ViewBinding(SearchDeviceItemView target, View source) {
    this.target = target;

    target.titleBarName = Utils.findRequiredViewAsType(source, R.id.title_bar_name, "field 'titleBarName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchDeviceItemView target = this.target;
    // A null target means the bindings were already cleared, so a repeated unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBarName = null;
  }
}
