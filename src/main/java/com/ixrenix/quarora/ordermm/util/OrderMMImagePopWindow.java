/*
 * Shows an order picture enlarged in a full-screen popup. The constructor inflates the layout,
 * finds the ImageView and sets size, focus, animation and a transparent background.
 * initRemotePicture then loads an image address into that view with Picasso. Any touch on the
 * content closes the popup.
 */
package com.ixrenix.quarora.ordermm.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.squareup.picasso.Picasso;
import com.ixrenix.quarora.R;

import net.quarora.baseutils.StringUtil;

/**
 * 订单放大图
 */
public class OrderMMImagePopWindow extends PopupWindow {
    private View mMenuView = null;
    private ImageView imageView;
    private Context mContext;

    public OrderMMImagePopWindow(Context context) {
        super(context);
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent, so the root's layout params are not applied; the
        // MATCH_PARENT width and height set below decide the window size.
        mMenuView = inflater.inflate(R.layout.order_image_popwindow, null);
        this.setContentView(mMenuView);
        // Must run after mMenuView is inflated, since it looks the ImageView up inside that view.
        this.initView();
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.Animation);
        // PopupWindow needs a background drawable for outside touches and the back key to dismiss
        // it on older platform versions; a transparent one adds no visible background.
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        this.setBackgroundDrawable(dw);
        // Returning true consumes the touch, so tapping anywhere, including on the image itself,
        // closes the popup.
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                return true;
            }
        });
    }

    private void initView() {
        imageView = (ImageView) mMenuView.findViewById(R.id.order_image_big);
    }


    public void initRemotePicture(String id) {
        // Null or blank ids return early and leave whatever image was already shown. Otherwise the
        // same failure drawable serves as both the placeholder and the error image.
        if (!StringUtil.isNotBlank(id)) {
            return;
        }
        Picasso.with(mContext).load(id).placeholder(R.drawable.ordermm_pictures_failed).error(R.drawable.ordermm_pictures_failed).into(imageView);
    }


}
