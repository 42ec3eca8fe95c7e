/*
 * Shows the account_device_search_item layout as an activity and binds its title TextView; nothing
 * else is set up.
 */
package online.ho.View.personal.device;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import online.ho.R;

public class SearchDeviceItemView extends Activity {

    @BindView(R.id.title_bar_name)
    TextView titleBarName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.account_device_search_item);
        // Binding must follow setContentView so the views it looks up already exist.
        ButterKnife.bind(this);

    }
}
