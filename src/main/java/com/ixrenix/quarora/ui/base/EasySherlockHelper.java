package com.ixrenix.quarora.ui.base;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Contract for a custom action-bar helper: the style constants below are the values passed to
 * setActionBarStyle, and each bundles which parts (back arrow, logo, title position) the top bar
 * shows.
 */
public interface EasySherlockHelper {

    /**
     * placeholder container 只显示返回箭头和logo
     */
    int DEFAULT_LOGO_WITH_ENTEND_TITLE_IN_CENTER = 0x000000B3;

    /**
     * placeholder container 默认只显示title
     */
    int DEFAULT_ONLY_TITLE = 0x00000008;

    /**
     * 自定义logo，触发的action在sherlockMenu里面设置</br>
     * placeholder container：显示自定义logo和title
     */
    int EXTEND_CUSTOM = 0x00000070;

    /**
     * 自定义logo，触发的action在sherlockMenu里面设置</br>
     * placeholder container：logo显示，title居中显示 </br>
     * 和系统actionbar显示格式相同
     */
    int EXTEND_CUSTOM_TITLE_IN_CENTER = 0x00000090;

    /**
     * placeholder container :展示应用app名称 </br>
     * 展开后的默认格式
     */
    int DEFAULT_WITH_EXTENT_TITLE_IN_CENTER = 0x000000D7;

    /**
     * placeholder container : logo不显示，title居前显示</br>
     * 展开后的title格式,居前显示title
     */
    int EXTEND_ONLY_TITLE_IN_FRONT = 0x00000050;

    /**
     * placeholder container :只显示展开后的title，居中显示，无icon和logo
     */
    int EXTEND_ONLY_TITLE_IN_CENTER = 0x00000030;

    /**
     * 默认带面包箭头，带logo，title加粗显示
     */
    int DEFAULT = 0x0000000C;
    /**
     * 默认不展示面包箭头，带logo 标题展示
     */
    int DEFAULT__NO_BACK_ARROW = 0x0000000B;

    /**
     * 展示最前面的logo 标题加粗居中显示
     */
    int DEFAULT_LOGO_WITH_EXTEND_TITLE_IN_FRONT = 0x000000D3;

    /**
     * Offset added when mapping action options; its use lies with the implementers, so changing it
     * shifts every option that relies on it.
     */
    int ACTION_OPTION_OFFSET = 5;

    /**
     * Inflates the given layout as the top view; implementations decide whether it replaces a view
     * set by setTopView.
     */
    void setTopViewResource(int layoutResource);
    
    void setTopView(View topView);

    void setTopBackgroundDrawable(Drawable drawable);

    void setTopBackgroundResource(int resId);

    /**
     * Returns the container that holds the top view, so callers can add to or restyle it directly.
     */
    View getTopLayout();

    /**
     * 设置{@link EasySherlockHelper} LOGO View 这是在{@link Activity# onCreate} 方法里面使用 </br>
     * <strong> {@link EasySherlockHelper#setActionBarStyle} 参数 DEFAULT_LOGO_WITH_ENTEND_TITLE_IN_CENTER; </strong>
     * 
     * @param logoView {@link View} icon(logo) 视图 由用户自定义
     */
    void setLogoView(ImageView logoView);

    /**
     * 设置{@link EasySherlockHelper} LOGO View的图片资源 </br>
     * <strong> {@link EasySherlockHelper#setActionBarStyle} 参数 DEFAULT_LOGO_WITH_ENTEND_TITLE_IN_CENTER; </strong>
     * 
     * @param logoResId logo的 资源id
     */
    void setLogo(int logoResId);

    /**
     * 设置{@link EasySherlockHelper} LOGO View的 图片资源 </br>
     * <strong> {@link EasySherlockHelper#setActionBarStyle} 参数 DEFAULT_LOGO_WITH_ENTEND_TITLE_IN_CENTER; </strong>
     * 
     * @param logoDrawable {@link Drawable} logo的图片
     */
    void setLogo(Drawable logoDrawable);

    /**
     * 设置{@link EasySherlockHelper} Title View </br>
     * <strong> {@link EasySherlockHelper#setActionBarStyle} 参数 DEFAULT_LOGO_WITH_ENTEND_TITLE_IN_CENTER; </strong>
     * 
     * @param titleView {@link TextView} 由用户自定义
     */
    void setTitleView(TextView titleView);

    /**
     * 设置{@link EasySherlockHelper} Title </br>
     * <strong> {@link EasySherlockHelper#setActionBarStyle} 参数 DEFAULT_LOGO_WITH_ENTEND_TITLE_IN_CENTER; </strong>
     * 
     * @param title 标题文字
     */
    void setTitle(String title);

    /**
     * 设置{@link EasySherlockHelper#setActionBarStyle} Title标签后面的Progressbar 的view
     * 
     * @param progressbar {@link ProgressBar} 进度条
     */
    void setProgressBar(ProgressBar progressbar);

    /**
     * 设置{@link EasySherlockHelper#setActionBarStyle} Title标签后面的Progressbar 显示的回调
     */
    void showProgressBar();

    /**
     * 设置{@link EasySherlockHelper#setActionBarStyle} Title标签后面的Progressbar 隐藏的回调
     */
    void hideProgressBar();

    /**
     * 设置{@link EasySherlockHelper} Logo点击监听
     * 
     * @param logoClickListener {@link View.OnClickListener}
     */
    void setLogoClickListener(View.OnClickListener logoClickListener);

    /**
     * 设置{@link EasySherlockHelper} title点击监听
     * 
     * @param titleClickListener {@link View.OnClickListener}
     */
    void setTitleClickListener(View.OnClickListener titleClickListener);

    /**
     * 设置{@link EasySherlockHelper} Actionbar显示类型</br>
     * 参数为如下属性:</br>
     * DEFAULT_LOGO_WITH_ENTEND_TITLE_IN_CENTER 、DEFAULT 、
     * DEFAULT__NO_BACK_ARROW、 DEFAULT_WITH_EXTENT_TITLE_IN_CENTER、EXTEND_ONLY_TITLE_IN_FRONT</br>
     * EXTEND_CUSTOM、 EXTEND_ONLY_TITLE_IN_CENTER、DEFAULT_ONLY_TITLE
     * EXTEND_CUSTOM_TITLE_IN_CENTER
     * 这里额外增加EXTEND_CUSTOM、EXTEND_ONLY_TITLE_IN_CENTER、DEFAULT_ONLY_TITLE、EXTEND_CUSTOM_TITLE_IN_CENTER</br>
     * EXTEND_CUSTOM:里面加入自定义的icon，action_menu由开发者自定义</br>
     * EXTEND_ONLY_TITLE_IN_CENTER：默认只显示展开后的title</br>
     * EXTEND_CUSTOM_TITLE_IN_CENTER：默认展开的ActionBar类型，如果自定义是居中显示title</br>
     * DEFAULT_ONLY_TITLE：默认只显示title
     * 
     * @param viewType {@link EasySherlockHelper}显示类型
     */
    void setActionBarStyle(int viewType);

    /**
     * Returns the value last passed to setActionBarStyle, one of the constants above.
     */
    int getActionBarStyle();

    void setTitleBacckgroundResource(int resId);

    void setTitleBackgroundDrawable(Drawable drawable);

    /**
     * Lets the implementation update the logo at runtime instead of keeping the static one.
     */
    void dynamicLogo();

    /**
     * Gives callers the title TextView so they can style it beyond setTitle.
     */
    TextView getTitleView();


}
