/*
 * Loads the user's labels from the local database into a three-column grid and keeps the ids of
 * the selected ones in mLabel. Each tap toggles an id in mLabel and restyles the tapped view. On
 * confirm, two requests go out, each over its own connection from NetManager. Each connection
 * sends its message once it opens and closes on the first reply; close and error events do
 * nothing.
 */
package online.ho.View.record.eatPlan;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sn.library.util.ActivityUtils;

import java.util.ArrayList;
import java.util.List;

import online.ho.Base.TitleBarActivity;
import online.ho.Model.app.HoManager;
import online.ho.Model.app.account.mydata.AccountData;
import online.ho.Model.dbms.HoDbManager;
import online.ho.Model.network.NetConnJsonCb;
import online.ho.Model.network.NetConnection;
import online.ho.Model.network.NetManager;
import online.ho.Model.network.NetMsg;
import online.ho.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lets the user toggle labels in a three-column grid; confirm sends the height and weight passed
 * in by start, and the chosen labels.
 */
public class UserLabelActivity extends TitleBarActivity implements View.OnClickListener {

    /**
     * This holds the ids of the selected labels. It is seeded from the isSelect column, then
     * toggled by taps, and its order is the order sent in tagIds.
     */
    private List<String> mLabel = new ArrayList<>();
    private List<UserLabelRecyclerAdapter.LabelItem> mDatas;
    private RecyclerView mLabelRec;

    private TextView confirm;

    /**
     * Height and weight travel as string extras. The calling activity is finished, so it no longer
     * sits under this one.
     */
    public static void start(Activity activity, String height, String weight) {
        Intent intent = new Intent(activity, UserLabelActivity.class);
        intent.putExtra("height", height);
        intent.putExtra("weight", weight);
        ActivityUtils.start(activity, intent);
        activity.finish();
    }


    @Override
    protected int getContentViewID() {
        return R.layout.activity_user_label;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBack();
        setTitle("");
        mLabelRec = (RecyclerView) findViewById(R.id.user_label_rec);
        confirm = (TextView) findViewById(R.id.text_confirm);
        confirm.setOnClickListener(this);

        initView();
    }

    private void initView() {


        // If the cursor is null, the grid is never set up and mDatas stays null.
        SQLiteDatabase db = HoDbManager.GetHoDbManagerInstance().getWritableDatabase();
        Cursor cursor = AccountData.getUserLabel(db);
        if (cursor != null) {
            mDatas = new ArrayList<>();
            while (cursor.moveToNext()) {
                UserLabelRecyclerAdapter.LabelItem item = new UserLabelRecyclerAdapter.LabelItem();
                item.setTitle(cursor.getString(cursor.getColumnIndex("tagName")));
                item.setId(cursor.getString(cursor.getColumnIndex("id")));
                // A stored isSelect of 1 means selected, and any other value means not selected.
                item.setSelect(cursor.getInt(cursor.getColumnIndex("isSelect")) == 1 ? true : false);
                if (item.isSelect()) {
                    mLabel.add(item.getId());
                }
                mDatas.add(item);
            }
            // The cursor is closed once every row has been read, before the adapter is created.
            cursor.close();

            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
            UserLabelRecyclerAdapter adapter = new UserLabelRecyclerAdapter(this, mDatas);

            mLabelRec.setLayoutManager(gridLayoutManager);
            mLabelRec.setAdapter(adapter);

            adapter.setOnItemClickLisitenter(new UserLabelRecyclerAdapter.onItemClickLisitenter() {
                @Override
                public void onItemClick(View v, int position) {
                    TextView labelView = (TextView) v;
                    String id = mDatas.get(position).getId();
                    if (!mLabel.contains(id)) {
                        mLabel.add(id);
                        labelView.setBackgroundResource(R.drawable.shape_user_label_pre);
                        labelView.setTextColor(Color.WHITE);
                    } else {
                        mLabel.remove(id);
                        labelView.setBackgroundResource(R.drawable.shape_user_label_nor);
                        labelView.setTextColor(getResources().getColor(R.color.green));
                    }
                }
            });

        }
    }

    /**
     * Opens a connection to the default URL and sends msg in onOpen. The first reply closes the
     * connection, and the reply's content is not read.
     */
    private void sendMsg(final NetMsg msg) {
        NetManager manager = NetManager.GetInstance();
        manager.SetupNetConnection(manager.GetDefaultUrl(), new NetConnJsonCb() {
            @Override
            public void onOpen(NetConnection conn) {
                conn.SendMsg(msg);
            }

            @Override
            public void onMessage(NetConnection conn, JSONObject msgJson) {
                conn.Close();
            }

            @Override
            public void onClose() {
            }

            @Override
            public void onError() {
            }
        });
    }

    // 用户身高体重描述请求
    private NetMsg describeMsg() {
        // The extras are read each time this is called. If one is absent, getStringExtra returns
        // null.
        JSONObject requestInfo = new JSONObject();
        String height = getIntent().getStringExtra("height");
        String weight = getIntent().getStringExtra("weight");
        try {
            requestInfo.put("userId", HoManager.GetInstance().GetUserId());
            requestInfo.put("height", height);
            requestInfo.put("weight", weight);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetMsg msg = new NetMsg(0, 23, requestInfo);
        return msg;
    }

    // 用户标签修改请求
    private NetMsg labelMsg() {
        // The ids are copied into tagIds in mLabel's order, so an empty selection sends an empty
        // array.
        JSONObject requestInfo = new JSONObject();
        try {
            requestInfo.put("userId", HoManager.GetInstance().GetUserId());
            JSONArray arrId = new JSONArray();
            int n = mLabel.size();
            for (int i = 0; i < n; i++) {
                arrId.put(mLabel.get(i));
            }

            requestInfo.put("tagIds", arrId);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetMsg msg = new NetMsg(0, 25, requestInfo);
        return msg;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.text_confirm:
                // Both requests go out back to back on separate connections, each sending only
                // when its own connection opens. The activity stays open afterwards.
                sendMsg(describeMsg());
                sendMsg(labelMsg());
                break;
        }
    }

}
