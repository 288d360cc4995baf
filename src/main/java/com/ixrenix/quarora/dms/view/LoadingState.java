package com.ixrenix.quarora.dms.view;

/**
 * 自定义loading控件状态
 */

public enum LoadingState {


    //加载中
    STATE_LOADING,

    //加载完成
    STATE_COMPLETE,

    //加载全部完成
    STATE_NO_MORE,

    //点击加载更多
    STATE_CLICK_LOAD_MORE
}
