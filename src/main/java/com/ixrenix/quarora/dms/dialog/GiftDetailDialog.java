/*
 * Shows a gift description in a dialog that sits at the bottom of the screen and closes from its
 * close icon. The constructor inflates the layout and sizes the window, so setGiftDetail can be
 * called on any instance right after construction. The content fills the window's width, and the
 * window itself wraps its height.
 */
package com.ixrenix.quarora.dms.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrenix.quarora.R;

public class GiftDetailDialog extends Dialog {

    private Context context;
    private View rootView;
    private ImageView closeView;
    private TextView tvGiftDetail;

    public GiftDetailDialog(Context context) {
        super(context, R.style.Dialog_NoTitle);
        this.context = context;
        initView();
        setWindowProperty();
    }

    private void initView(){
        rootView = LayoutInflater.from(context).inflate(R.layout.giftdetail_popup_window_layout, null);
        closeView = (ImageView) rootView.findViewById(R.id.dialog_close);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GiftDetailDialog.this.dismiss();
            }
        });
        tvGiftDetail = (TextView) rootView.findViewById(R.id.tv_gift_detail);
    }

    /**
     * Replaces the displayed gift text. It can be called before or after show.
     */
    public void setGiftDetail(String gift){
        tvGiftDetail.setText(gift);
    }

    private void setWindowProperty(){
        Window win = this.getWindow();
        win.addContentView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        win.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        win.setWindowAnimations(R.style.AnimBottom);
        win.setGravity(Gravity.BOTTOM);
    }
}
