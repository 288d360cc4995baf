/*
 * Inflates the signature layout and keeps its title and image views. At construction it also turns
 * the unfocused add-picture drawable into a bitmap, so restoreBitmap can put that placeholder back
 * after a signature image has been shown.
 */
package com.ixrenix.quarora.widget.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.widget.presenters.IPresenter;

import net.quarora.baseutils.ImageUtils;

@TargetApi(Build.VERSION_CODES.FROYO)
public class SignView extends LinearLayout implements IView {

    private TextView title;
    private ImageView imageView;
    private Bitmap originBitmap;

    public SignView(Context context) {
        super(context);
        // Inflating with a null root drops any root layout params from the XML, so full-width,
        // wrap-height params are set explicitly below.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_sign, null);
        title = (TextView)view.findViewById(R.id.tv_title);
        imageView = (ImageView)view.findViewById(R.id.image_sign);

        originBitmap = ImageUtils.drawableToBitmap(context.getResources().getDrawable(R.drawable.icon_addpic_unfocused));

        view.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
        addView(view);
        setBackgroundColor(Color.WHITE);
    }

    @Override
    public IPresenter getPresenter() {
        return null;
    }

    public TextView getTitle() {
        return title;
    }

    public ImageView getImageView() {
        return imageView;
    }

    /**
     * 还原签名图片
     */
    public void restoreBitmap(){
        // Does nothing if the layout had no image_sign view; otherwise it shows the bitmap
        // captured in the constructor again.
        if(imageView != null){
            imageView.setImageBitmap(originBitmap);
        }
    }
}
