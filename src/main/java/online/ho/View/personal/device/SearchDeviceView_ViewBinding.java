/*
 * Binds SearchDeviceView's back button, title and device list, and routes back-button clicks to
 * the activity's onClick. The back view is also kept in titleBarBackView so unbind can detach its
 * listener and drop every reference; unbind may run only once.
 */
package online.ho.View.personal.device;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import online.ho.R;

public class SearchDeviceView_ViewBinding implements Unbinder {
  private SearchDeviceView target;

  private View titleBarBackView;

  @UiThread
  public SearchDeviceView_ViewBinding(SearchDeviceView target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchDeviceView_ViewBinding(final SearchDeviceView target, View source) {
    this.target = target;

    View view;
    // The view is fetched untyped first because it serves both the titleBarBack field and the
    // click binding.
    view = Utils.findRequiredView(source, R.id.title_bar_back, "field 'titleBarBack' and method 'onClick'");
    target.titleBarBack = Utils.castView(view, R.id.title_bar_back, "field 'titleBarBack'", LinearLayout.class);
    titleBarBackView = view;
    // DebouncingOnClickListener collapses rapid repeated clicks into one, so a double tap calls
    // onClick and finish only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These lookups throw if the layout lacks the ids or holds views of another type.
    target.titleBarName = Utils.findRequiredViewAsType(source, R.id.title_bar_name, "field 'titleBarName'", TextView.class);
    target.deviceSearched = Utils.findRequiredViewAsType(source, R.id.device_searched, "field 'deviceSearched'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchDeviceView target = this.target;
    // A second unbind throws here, before the listener or fields are touched again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBarBack = null;
    target.titleBarName = null;
    target.deviceSearched = null;

    // The anonymous listener references the activity, so removing it keeps the view from holding
    // the activity after unbind.
    titleBarBackView.setOnClickListener(null);
    titleBarBackView = null;
  }
}
