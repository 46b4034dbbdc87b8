/*
 * Shows one message from its JSON object: the title, the first space-separated part of created_at,
 * and the content rendered as HTML, with a clock icon beside the time. Its back button asks the
 * owning MsgContainer to return to the previous screen.
 */
package com.velvonex.plugin.floatmenu.ui.personal.msg;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvonex.plugin.floatmenu.ui.BaseRelativeLayout;
import com.velvonex.sdk.mkt.R;

import org.json.JSONObject;

public class MsgDetailView extends BaseRelativeLayout {

    private final MsgContainer mMsgContainer;
    private final JSONObject mMsgContent;

    private ImageView mIvClose;
    private TextView mTvMsgTitle;
    private TextView mTvMsgTime;
    private TextView mTvMsgContent;

    public MsgDetailView(Context context, MsgContainer msgContainer, JSONObject jsonObject) {
        super(context);
        mMsgContainer = msgContainer;
        mMsgContent = jsonObject;
    }

    @Override
    public void getContentView() {
        LayoutInflater.from(getContext()).inflate(R.layout.jh_float_msg_detail_view, this);
    }

    @Override
    public void initListener() {
        mIvClose.setOnClickListener(this);
    }

    @Override
    public void initVariable() {
        mIvClose = findViewById(R.id.jh_back);
        mTvMsgTitle = findViewById(R.id.tv_msg_title);
        mTvMsgTime = findViewById(R.id.tv_msg_time);
        mTvMsgContent = findViewById(R.id.tv_msg_content);
    }

    @Override
    public void initView() {
        Drawable drawableTime = mContext.getResources().getDrawable(R.drawable.jh_float_msg_time_icon);
        // setCompoundDrawables only draws a drawable whose bounds are already set, so the icon is
        // fixed here at 30 by 30 pixels.
        drawableTime.setBounds(0, 0, 30, 30);
        mTvMsgTime.setCompoundDrawables(drawableTime, null, null, null);

        mTvMsgTitle.setText(mMsgContent.optString("title"));
        // optString returns an empty string when the key is missing, and the check below then
        // leaves the time text unset.
        String createdAt = mMsgContent.optString("created_at");
        if (!createdAt.isEmpty()) {
            // Keeps only the text before the first space; for example, "day time" shows as "day".
            mTvMsgTime.setText(createdAt.split(" ")[0]);
        }
        mTvMsgContent.setText(Html.fromHtml(mMsgContent.optString("content")));
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.jh_back) {
            // Removes this view and restores the list that sits beneath it on the container's
            // stack.
            mMsgContainer.backFrontView();
        }
    }
}
