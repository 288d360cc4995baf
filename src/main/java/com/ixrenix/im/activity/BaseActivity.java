package com.ixrenix.im.activity;

import com.ixrenix.quarora.ui.base.BasicSherlockActivity;

/**
 * 消息模块页面的基类：沿用应用的 BasicSherlockActivity（ActionBar 样式、后台任务 eventTask、系统提示）
 */
public class BaseActivity extends BasicSherlockActivity {
}
