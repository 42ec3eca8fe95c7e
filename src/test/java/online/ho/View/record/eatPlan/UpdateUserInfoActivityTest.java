/*
 * Runs the profile flow against the HoServer started with TestSupport.startApp. The user logs in
 * and the labels table is synced, then height and weight are filled in UpdateUserInfoActivity and
 * labels are picked in UserLabelActivity. The form must refuse to go on while the weight is blank,
 * must store the trimmed weight locally, and must pass the height on. A label's colour must toggle
 * on repeated taps, and the profile and the picked tag must both reach the server.
 */
package online.ho.View.record.eatPlan;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import hoserver.HoServer;
import online.ho.Model.app.account.AccountManager;
import online.ho.Model.app.account.mydata.AccountData;
import online.ho.Model.dbms.HoDbManager;
import online.ho.Model.dbms.business.user.UserInfoOperator;
import online.ho.R;
import online.ho.TestSupport;
import online.ho.View.eating.food.SearchFoodActivityTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Height and weight, then the dietary labels synchronised from the server; both reach the server. */
@RunWith(RobolectricTestRunner.class)
public class UpdateUserInfoActivityTest {
    private HoServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startApp();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    @Test
    public void heightAndWeightThenLabels() throws Exception {
        final int id = SearchFoodActivityTest.login(server);
        // The label screen expects three rows, so the wait holds until three labels are in the
        // local database.
        AccountManager.GetInstance().SyncStaticTable("2");
        TestSupport.waitFor(() -> AccountData.getUserLabel(HoDbManager.GetHoDbManagerInstance().getReadableDatabase()).getCount() == 3);
        // The form is opened with the user row read back from the local database.
        UpdateUserInfoActivity form = Robolectric.buildActivity(UpdateUserInfoActivity.class,
                new Intent().putExtra("UpdateUserInfoActivity", new UserInfoOperator().getUserById(id))).setup().get();
        ((EditText) form.findViewById(R.id.user_height)).setText("175");
        form.findViewById(R.id.user_form_next).performClick();
        // With the weight still empty, next only shows the toast and starts no screen.
        assertEquals("请先完善信息", ShadowToast.getTextOfLatestToast());
        assertNull(TestSupport.nextStarted(form));
        ((EditText) form.findViewById(R.id.user_weight)).setText(" 68 ");
        form.findViewById(R.id.user_form_next).performClick();
        // The weight was typed as " 68 " and is stored trimmed to "68".
        assertEquals("68", new UserInfoOperator().getUserById(id).getWeight());

        Intent next = TestSupport.nextStarted(form);
        // The height reaches the label screen as a string extra of the intent.
        assertEquals("175", next.getStringExtra("height"));
        UserLabelActivity labels = Robolectric.buildActivity(UserLabelActivity.class, next).setup().get();
        RecyclerView list = labels.findViewById(R.id.user_label_rec);
        TestSupport.waitFor(() -> list.getChildCount() == 3);
        TextView first = (TextView) list.getChildAt(0);
        assertEquals("控糖新手", first.getText().toString());
        // The first tap selects the label and turns its text white. The second deselects it and
        // turns the text green again.
        first.performClick();
        assertEquals(Color.WHITE, first.getCurrentTextColor());
        first.performClick();
        assertEquals(labels.getResources().getColor(R.color.green), first.getCurrentTextColor());
        list.getChildAt(2).performClick(); // 体重超标
        labels.findViewById(R.id.text_confirm).performClick();
        TestSupport.waitFor(() -> server.userData(id).getJSONObject("userInfo").has("tagIds")
                && server.userData(id).getJSONObject("userInfo").has("height")); // two requests, in either order
        JSONObject info = server.userData(id).getJSONObject("userInfo");
        // Only the third label stays selected, because the first was deselected, so the server
        // holds the tag list [3].
        assertEquals("175 68 [3]", info.optString("height") + " " + info.optString("weight") + " " + info.optJSONArray("tagIds"));
    }
}
