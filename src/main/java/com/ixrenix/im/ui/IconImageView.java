package com.ixrenix.im.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.sea_monster.resource.Resource;
import com.ixrenix.quarora.util.AvatarUtil;

import io.rong.imkit.widget.AsyncImageView;

/**
 * @ Description: 自定义头像控件，name:// 开头的资源显示默认名字头像
 */
public class IconImageView extends AsyncImageView {
    public IconImageView(Context context) {
        super(context);
    }

    public IconImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Keeps its own copy of the resource passed to setResource.
     */
    private Resource mResource;

    @Override
    public void setResource(Resource resource) {
        getResource();
        mResource = resource;
        if (resource != null && mResource.getUri().toString().startsWith("name://")) {
            String uri = mResource.getUri().toString();
            setImageDrawable(AvatarUtil.makeDefaultAvatar(uri.substring(7, uri.length()), true, false));
        } else {
            super.setResource(resource);
        }
    }
}
