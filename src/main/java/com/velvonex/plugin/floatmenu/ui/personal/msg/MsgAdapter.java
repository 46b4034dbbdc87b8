/*
 * Adapter that turns a list of message JSON objects into rows of title and date. It keeps the
 * caller's list itself rather than a copy, so the caller must call notifyDataSetChanged after
 * changing it; item ids are list positions.
 */
package com.velvonex.plugin.floatmenu.ui.personal.msg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvonex.sdk.mkt.R;

import java.util.List;

import org.json.JSONObject;

/**
 * 消息列表：每行显示消息标题和日期
 */
public class MsgAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<JSONObject> mMsgList;

    public MsgAdapter(Context context, List<JSONObject> msgList) {
        mContext = context;
        mMsgList = msgList;
    }

    @Override
    public int getCount() {
        return mMsgList.size();
    }

    @Override
    public JSONObject getItem(int position) {
        return mMsgList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.jh_float_msg_listview_item, parent, false);
        }
        JSONObject msg = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_msg_title)).setText(msg.optString("title"));
        // Only the text before the first space is shown, which drops any time part; a value
        // without a space shows whole, and a missing key shows an empty string.
        String createdAt = msg.optString("created_at");
        ((TextView) convertView.findViewById(R.id.tv_msg_time)).setText(createdAt.split(" ")[0]);
        return convertView;
    }
}
