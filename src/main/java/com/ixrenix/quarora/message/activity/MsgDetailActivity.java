package com.ixrenix.quarora.message.activity;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixrenix.im.activity.BaseActivity;
import com.ixrenix.quarora.message.bean.MqttMessageBean;

/**
 * 推送消息详情：显示 Intent "detail" 中消息的标题、时间和内容
 */
public class MsgDetailActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityStyle(ACTIVITY_STYLE_CLOSE_ONLY);
        MqttMessageBean bean = (MqttMessageBean) getIntent().getSerializableExtra("detail");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        TextView tvTitle = new TextView(this);
        TextView tvTime = new TextView(this);
        TextView tvContent = new TextView(this);
        if (bean != null) {
            setTitle(bean.getTitle());
            tvTitle.setText(bean.getTitle());
            tvTime.setText(bean.getTime());
            tvContent.setText(bean.getContent());
        }
        root.addView(tvTitle);
        root.addView(tvTime);
        root.addView(tvContent);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(root);
        setContentView(scroll);
    }
}
