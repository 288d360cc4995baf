/*
 * Builds a vertical RadioGroup that holds a question header and an answer row for a form. From top
 * to bottom it stacks a header row (textViewH with a hidden star) and then a horizontal row
 * containing a one-third-screen label column, a hidden star, a 1 px vertical line, an empty inner
 * radioGroup and an empty radioLayout. A 1 px horizontal line comes last. The constructor adds no
 * options; callers fill radioGroup or radioLayout, choose which title to use and reveal the stars
 * through the getters.
 */
package com.ixrenix.quarora.widget.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.widget.presenters.IPresenter;

import net.quarora.baseutils.ImageUtils;

@TargetApi(Build.VERSION_CODES.FROYO)
public class RadioGoupView extends RadioGroup implements IView {

    private LinearLayout layout;
    private TextView textView;
    /**
     * Public and also returned by a getter; it starts empty and vertical, placed after the divider
     * in the answer row.
     */
    public RadioGroup radioGroup;
    private static final int TITLE_SIZE = 16;
    private ImageView star = null;
    public LinearLayout radioLayout;
    private LinearLayout text_layout;
    private View Hdivide;
    private View Vdivide;
    private Context context;
    private ImageView h_star;

    private TextView textViewH;
    private LinearLayout title_H_layout;
    public RadioGoupView(Context context) {
        super(context);

        setOrientation(LinearLayout.VERTICAL);
        this.context = context;
        // This one LayoutParams object, with margins in pixels, is shared by star and h_star, so
        // changing it moves both.
        LinearLayout.LayoutParams parm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        parm.setMargins(0, 7, 6, 7);
        // A third of the screen width fixes the label column width, for example 360 px on a 1080
        // px screen.
        int width = ImageUtils.getScreenWidth(context)/3;

        title_H_layout = new LinearLayout(context);
        title_H_layout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
        title_H_layout.setPadding(0, 10, 0, 10);
        title_H_layout.setOrientation(LinearLayout.HORIZONTAL);

        textViewH = new TextView(context);
        textViewH.setTextSize(TITLE_SIZE);
        int margin = getResources().getDimensionPixelSize(R.dimen.small_margin);
        textViewH.setPadding(margin, 0, 10, 0);
        textViewH.setTextColor(Color.BLACK);
        textViewH.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));

        layout = new LinearLayout(context);
        layout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
        layout.setPadding(0, 10, 0, 10);


        text_layout = new LinearLayout(context);
        text_layout.setLayoutParams(new LinearLayout.LayoutParams(width,LinearLayout.LayoutParams.WRAP_CONTENT));

        textView = new TextView(context);
        textView.setTextSize(TITLE_SIZE);
        textView.setPadding(margin, 0, 10, 0);
        textView.setSingleLine(true);
        textView.setTextColor(Color.BLACK);
        // The later call wins, so the label wraps onto several lines inside its 125 dp width.
        textView.setSingleLine(false);
        textView.setLayoutParams(new LinearLayout.LayoutParams(ImageUtils.dip2px(context, 125), LayoutParams.WRAP_CONTENT));
        text_layout.addView(textView);
        layout.addView(text_layout);

        h_star = new ImageView(context);
        h_star.setBackgroundResource(R.drawable.ic_important);
        // Both stars start GONE and take no space until a caller makes them visible.
        h_star.setVisibility(GONE);

        star = new ImageView(context);
        star.setBackgroundResource(R.drawable.ic_important);
        star.setVisibility(GONE);
        layout.addView(star, parm);

        Hdivide = new View(context);
        // A 1 px wide, full-height vertical line separating the label column from the options.
        Hdivide.setLayoutParams(new LinearLayout.LayoutParams(1, LayoutParams.MATCH_PARENT));
        Hdivide.setBackgroundColor(0xFFDADADA);
        layout.addView(Hdivide);

        radioGroup = new RadioGroup(context);
        layout.addView(radioGroup);
        radioGroup.setOrientation(LinearLayout.VERTICAL);

        radioLayout = new LinearLayout(context);
        radioLayout.setOrientation(LinearLayout.VERTICAL);
        radioLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
        setBackgroundColor(Color.WHITE);
        layout.addView(radioLayout);

        Vdivide = new View(context);
        // A 1 px tall, full-width horizontal line, added last so it sits below the answer row.
        Vdivide.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1));
        Vdivide.setBackgroundColor(0xFFDADADA);

        title_H_layout.addView(textViewH);
        title_H_layout.addView(h_star, parm);

        setGravity(Gravity.CENTER_VERTICAL);
        // Children appear on screen in the order they are added here: header row, answer row,
        // bottom line.
        super.addView(title_H_layout);
        super.addView(layout);
        super.addView(Vdivide);

        setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        param.setMargins(0, 0, 0, 0);
        setLayoutParams(param);
        setBackgroundColor(Color.WHITE);
    }

    @Override
    public IPresenter getPresenter() {
        // No presenter backs this view; getPresenter returns null.
        return null;
    }


    /**
     * Container for option views that callers add; it fills the rest of the answer row.
     */
    public  LinearLayout getRadioLayout(){
        return  radioLayout;
    }

    public TextView getTextView() {
        return textView;
    }

    public TextView getTextViewH() {
        return textViewH;
    }

    public RadioGroup getRadioGoup() {
        return radioGroup;
    }

    public void setRadioGoup() {
        this.radioGroup = new RadioGroup(context);
    }
    public LinearLayout getTextLayout(){
        return text_layout;
    }

    public View getHdivide() {
        return Hdivide;
    }

    public ImageView getStar() {
        return star;
    }
    public ImageView getH_star() {
        return h_star;
    }
}
