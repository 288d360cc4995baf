/*
 * A centered vertical LinearLayout placeholder built in code: an image, a message line and an
 * inflated reload button, stacked in that order. Every constructor runs initAll, so the child
 * views exist before any setter is called. setType applies one of three preset combinations of
 * image, text and button visibility. The single-part setters then override one piece until the
 * next setType. Taps on the button go to a registered ButtonClickListener.
 */
package com.ixrenix.quarora.message.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrenix.quarora.R;

public class ExceptionView extends LinearLayout{
    /**
     * Kept so initView and initReloadButton can create and inflate children.
     */
    private Context context;
    private TextView tvMSg;
    /**
     * May be null; a tap on the button is then ignored.
     */
    private ButtonClickListener clickListener;
    private TextView reloadText;
    private LinearLayout llReload;
    private ImageView imgDisplay;

    public ExceptionView(Context context) {
        super(context);
        initAll(context);
    }

    public ExceptionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAll(context);
    }

    public ExceptionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAll(context);
    }

    public enum ExceptionType{
        NETWORKERROR,NODATA,REQUESTERROR
    }

    public interface ButtonClickListener{
        void onClick();
    }

    public void initAll(Context context){
        this.context = context;
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.setLayoutParams(layoutParams);
        this.setGravity(Gravity.CENTER);
        this.setOrientation(LinearLayout.VERTICAL);
        initView();
    }

    private void initView() {
        imgDisplay = new ImageView(context);
        LayoutParams lpImg = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        imgDisplay.setLayoutParams(lpImg);
        this.addView(imgDisplay);

        tvMSg = new TextView(context);
        LayoutParams lpTv = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Margins are in pixels, giving 60 px above and below the message.
        lpTv.setMargins(0, 60, 0, 60);
        tvMSg.setLayoutParams(lpTv);
        tvMSg.setTextColor(getResources().getColor(R.color.loading_fail_color));
        // setTextSize without a unit uses sp, so this is 13 sp.
        tvMSg.setTextSize(13);
        this.addView(tvMSg);
        initReloadButton();
    }

    private void  initReloadButton() {
        // Inflating against this with attachToRoot false resolves the layout's params for a
        // LinearLayout child, while the view is added explicitly below.
        llReload = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.reload_btn_view, this, false);
        reloadText = (TextView) llReload.findViewById(R.id.tv_reload);
        this.addView(llReload);
        llReload.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickListener != null){
                    clickListener.onClick();
                }
            }
        });
    }

    /**
     * A null type throws NullPointerException at the switch. NODATA hides the button and leaves
     * its text untouched, while the other two show it and set its text.
     */
    public void setType(ExceptionType type){
        switch (type){
            case NETWORKERROR:
                llReload.setVisibility(VISIBLE);
                imgDisplay.setImageResource(R.drawable.broken_network);
                tvMSg.setText(R.string.no_network);
                reloadText.setText("重新加载");
                break;
            case NODATA:
                imgDisplay.setImageResource(R.drawable.no_sign_record);
                llReload.setVisibility(GONE);
                tvMSg.setText("暂无数据");
                break;
            case REQUESTERROR:
                llReload.setVisibility(VISIBLE);
                imgDisplay.setImageResource(R.drawable.img_load_exception);
                tvMSg.setText("加载异常");
                reloadText.setText("重新加载");
                break;
        }
    }

    /**
     * Overrides the visibility chosen by setType; a later setType resets it.
     */
    public void isNeedReloadButton(boolean isNeed){
        if(isNeed)
            llReload.setVisibility(VISIBLE);
        else
            llReload.setVisibility(GONE);
    }

    /**
     * Replaces the preset message until setType runs again.
     */
    public void setExceptionText(String text){
        tvMSg.setText(text);
    }

    //设置显示的图片
    public void setImage(int imgId){
        imgDisplay.setImageResource(imgId);
    }

    //设置重新加载按钮文本
    public void setButtonText(String buttonText){
        reloadText.setText(buttonText);
    }

    /**
     * Replaces any earlier listener; passing null makes taps do nothing.
     */
    public void setButtonClickListener(ButtonClickListener clickListener){
        this.clickListener = clickListener;
    }
}
