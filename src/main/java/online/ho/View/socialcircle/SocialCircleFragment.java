/*
 * Shows two tabs, star and attention, each a text view paired with an indicator view, and keeps
 * exactly one pair in the selected state. Clicks only switch these selected states; no content
 * changes here.
 */
package online.ho.View.socialcircle;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sn.library.app.BaseFragment;

import online.ho.R;

public class SocialCircleFragment extends BaseFragment implements View.OnClickListener{
    private TextView textStar;
    private TextView textAttention;
    private View indicatorStar;
    private View indicatorAttention;
    /**
     * Builds the fragment without arguments; its views are set up in onCreateView.
     */
    public static Fragment newInstance() {
        SocialCircleFragment fragment = new SocialCircleFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_social_circle, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        textStar = (TextView) view.findViewById(R.id.text_star);
        textAttention = (TextView) view.findViewById(R.id.text_attention);
        indicatorStar = view.findViewById(R.id.indicator_star);
        indicatorAttention = view.findViewById(R.id.indicator_attention);
        // The star pair starts selected; the indicators get no click listener, so only the two
        // text views switch tabs.
        textStar.setSelected(true);
        indicatorStar.setSelected(true);
        textStar.setOnClickListener(this);
        textAttention.setOnClickListener(this);
    }

    @Override
    public void onClick(final View v) {
        // Each branch sets both pairs explicitly, so repeated taps on the tab that is already
        // selected leave the state unchanged.
        switch (v.getId()) {
            case R.id.text_star:
                textStar.setSelected(true);
                indicatorStar.setSelected(true);
                textAttention.setSelected(false);
                indicatorAttention.setSelected(false);
                break;
            case R.id.text_attention:
                textStar.setSelected(false);
                indicatorStar.setSelected(false);
                textAttention.setSelected(true);
                indicatorAttention.setSelected(true);
                break;
        }
    }
}
