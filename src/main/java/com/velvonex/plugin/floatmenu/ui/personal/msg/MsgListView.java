/*
 * Lists the messages in the "content" array of the data handed in by MsgContainer. It shows an
 * empty-state image and text instead when that data is null or the array is missing or empty.
 * Tapping a row builds a MsgDetailView for that row's object and hands it to the container's
 * goNextView, so the container's stack drives navigation.
 */
package com.velvonex.plugin.floatmenu.ui.personal.msg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvonex.plugin.floatmenu.ui.BaseRelativeLayout;
import com.velvonex.sdk.mkt.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MsgListView extends BaseRelativeLayout implements AdapterView.OnItemClickListener {

    private final MsgContainer mMsgContainer;
    private JSONObject mMsgData;

    /**
     * initVariable looks these views up, so it has to run before initView and initListener use
     * them.
     */
    private ListView mLvMsg;
    private View mDivide;
    private ImageView mIvEmpty;
    private TextView mTvEmpty;

    public MsgListView(Context context, MsgContainer msgContainer, JSONObject msgData) {
        super(context);
        mMsgContainer = msgContainer;
        mMsgData = msgData;
    }

    /**
     * Shows the list and divider, hides the empty-state views, then copies the array into a list
     * for the adapter. An entry that is not a JSON object becomes null in that list.
     */
    private void setContentView(JSONArray jsonArray) {
        mLvMsg.setVisibility(VISIBLE);
        mDivide.setVisibility(VISIBLE);
        mIvEmpty.setVisibility(GONE);
        mTvEmpty.setVisibility(GONE);
        List<JSONObject> msg = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            msg.add(jsonArray.optJSONObject(i));
        }
        MsgAdapter adapter = new MsgAdapter(mContext, msg);
        mLvMsg.setAdapter(adapter);
    }

    private void setEmptyView() {
        mLvMsg.setVisibility(GONE);
        mDivide.setVisibility(GONE);
        mIvEmpty.setVisibility(VISIBLE);
        mTvEmpty.setVisibility(VISIBLE);
    }

    @Override
    public void getContentView() {
        LayoutInflater.from(getContext()).inflate(R.layout.jh_float_msg_view, this);
    }

    @Override
    public void initListener() {
        mLvMsg.setOnItemClickListener(this);
    }

    @Override
    public void initVariable() {
        mLvMsg = findViewById(R.id.lv_msg);
        mDivide = findViewById(R.id.v_divide);
        mIvEmpty = findViewById(R.id.iv_empty);
        mTvEmpty = findViewById(R.id.tv_empty);
    }

    @Override
    public void initView() {
        // A missing key and a zero-length array both fall through to the empty state.
        if (mMsgData != null && mMsgData.optJSONArray("content") != null
                && mMsgData.optJSONArray("content").length() > 0) {
            setContentView(mMsgData.optJSONArray("content"));
        } else {
            setEmptyView();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cast expects the adapter's getItem to return the JSONObject at that position.
        JSONObject jsonObject = (JSONObject) parent.getAdapter().getItem(position);
        MsgDetailView msgDetailView = new MsgDetailView(mContext, mMsgContainer, jsonObject);
        mMsgContainer.goNextView(msgDetailView);
    }
}
