package com.ixrenix.quarora.message.activity;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.ixrenix.im.activity.BaseActivity;
import com.ixrenix.quarora.ui.base.InformationFileFragment;

/**
 * 文件管理页：承载资讯中心的文件列表（InformationFileFragment）；返回时消息盒子刷新文件类
 */
public class FileManagementActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityStyle(ACTIVITY_STYLE_CLOSE_ONLY);
        setTitle("文件");
        FrameLayout container = new FrameLayout(this);
        container.setId(android.R.id.custom);
        setContentView(container);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.custom, new InformationFileFragment()).commit();
        }
    }

    @Override
    public void finish() {
        setResult(RESULT_OK);
        super.finish();
    }
}
