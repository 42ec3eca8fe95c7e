/*
 * Shows the "my device" menu. Only the economics item has a click listener here, and it opens
 * BlueToothManagerActivity. itemTang is looked up but given no listener, so taps on it do nothing.
 */
package online.ho.View.personal.device;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.sn.library.util.ActivityUtils;

import online.ho.Base.TitleBarActivity;
import online.ho.R;

public class DeviceActivity extends TitleBarActivity implements View.OnClickListener {
    private RelativeLayout itemEconomics;
    private RelativeLayout itemTang;

    /**
     * Opens this screen from the given activity through the library's ActivityUtils.
     */
    public static void start(Activity activity) {
        ActivityUtils.start(activity, DeviceActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        showBack();
        setTitle(R.string.account_mydevice);
        itemEconomics= (RelativeLayout) findViewById(R.id.item_economics);
        itemTang = (RelativeLayout) findViewById(R.id.item_tang);
        // Only this item is registered with this listener, so the title_bar_back case in onClick
        // runs only if that view is wired to this listener elsewhere.
        itemEconomics.setOnClickListener(this);
    }

    @Override
    protected int getContentViewID() {
        return R.layout.accout_mydevice;
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_bar_back:
                finish();
                break;
            case R.id.item_economics:
                startActivity(new Intent(this,BlueToothManagerActivity.class));
                break;
        }
    }
}
