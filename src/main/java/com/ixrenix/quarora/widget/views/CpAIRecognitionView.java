/*
 * Shows a recognition result panel inflated from one layout resource. The panel has a tip area
 * with an image, a message and a refresh button, a container, and seven fixed item rows, each made
 * of a row layout, a name text, a result text and an icon. The one- and two-argument constructors
 * inflate the layout, bind its children through initView and then attach it. Callers fill content
 * by fetching rows and text views through the getters, and the class itself sets no text.
 * onMeasure lifts the height limit so that every row can be measured in full.
 */
package com.ixrenix.quarora.widget.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.widget.presenters.IPresenter;

public class CpAIRecognitionView extends LinearLayout implements IView {
    private Context context;
    private LinearLayout tipLayout;
    private ImageView tipImage;
    private TextView tipMsg;
    private Button refreshButton;
    private LinearLayout container;

    /**
     * This is the group for row 1: the row layout plus its name, result and icon views. Rows 2 to
     * 7 below repeat the same four-field pattern with matching resource ids.
     */
    private LinearLayout layout1;
    private TextView Item1;
    private TextView Result1;
    private ImageView Drawable1;

    private LinearLayout layout2;
    private TextView Item2;
    private TextView Result2;
    private ImageView Drawable2;

    private LinearLayout layout3;
    private TextView Item3;
    private TextView Result3;
    private ImageView Drawable3;

    private LinearLayout layout4;
    private TextView Item4;
    private TextView Result4;
    private ImageView Drawable4;

    private LinearLayout layout5;
    private TextView Item5;
    private TextView Result5;
    private ImageView Drawable5;

    private LinearLayout layout6;
    private TextView Item6;
    private TextView Result6;
    private ImageView Drawable6;

    private LinearLayout layout7;
    private TextView Item7;
    private TextView Result7;
    private ImageView Drawable7;

    private TextView titleItem;
    private TextView titleResult;

    /**
     * Plain holder that callers set and read through setRecogItemDatas and getRecogItemDatas; it
     * stays null until it is set.
     */
    private String[] recogItemDatas = null;

    /**
     * Wraps the inflated panel in an extra horizontal LinearLayout before adding it, so this
     * vertical view ends up with a single child.
     */
    public CpAIRecognitionView(Context context) {
        super(context);
        this.context = context;
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        LinearLayout viewgroup = new LinearLayout(context);
        // Passing the wrapper as parent with attachToRoot false resolves the resource root's
        // layout params against a LinearLayout but keeps the view detached, so initView can bind
        // its children before the explicit addView below.
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_item_cpaiphoto_recognition, viewgroup, false);
        initView(view);
        // The params passed here replace those produced by inflation, so the panel spans the
        // wrapper's full width and wraps its height.
        viewgroup.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(viewgroup);
    }

    /**
     * Follows the same sequence as the one-argument constructor. The attribute set only reaches
     * the LinearLayout superclass, so XML attributes style this outer view and not the inflated
     * panel.
     */
    public CpAIRecognitionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        LinearLayout viewgroup = new LinearLayout(context);
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_item_cpaiphoto_recognition, viewgroup, false);
        initView(view);
        viewgroup.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(viewgroup);
    }

    public CpAIRecognitionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public CpAIRecognitionView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Binds every field by id lookup inside the given view rather than inside this view, which
     * lets it run before the panel is attached. Each cast assumes the resource declares that id
     * with that widget type, or a ClassCastException is thrown. An id that is absent from the
     * layout leaves its field null. Calling this again with another view rebinds all fields to
     * that view.
     */
    public void initView(View view) {
        tipLayout = (LinearLayout) view.findViewById(R.id.recognition_tiplayout);
        tipImage = (ImageView) view.findViewById(R.id.recognition_tipimage);
        tipMsg = (TextView) view.findViewById(R.id.recognition_tipmsg);
        refreshButton = (Button) view.findViewById(R.id.recognition_refresh_button);
        container = (LinearLayout) view.findViewById(R.id.recognition_container);

        // Rows are found through fixed ids item1 to item7, so a further row would need its own ids
        // here, new fields and new accessors.
        layout1 = (LinearLayout) view.findViewById(R.id.recognition_item1);
        Item1 = (TextView) view.findViewById(R.id.recognition_item1_name);
        Result1 = (TextView) view.findViewById(R.id.recognition_item1_result);
        Drawable1 = (ImageView) view.findViewById(R.id.recognition_item1_drawable);

        layout2 = (LinearLayout) view.findViewById(R.id.recognition_item2);
        Item2 = (TextView) view.findViewById(R.id.recognition_item2_name);
        Result2 = (TextView) view.findViewById(R.id.recognition_item2_result);
        Drawable2 = (ImageView) view.findViewById(R.id.recognition_item2_drawable);

        layout3 = (LinearLayout) view.findViewById(R.id.recognition_item3);
        Item3 = (TextView) view.findViewById(R.id.recognition_item3_name);
        Result3 = (TextView) view.findViewById(R.id.recognition_item3_result);
        Drawable3 = (ImageView) view.findViewById(R.id.recognition_item3_drawable);

        layout4 = (LinearLayout) view.findViewById(R.id.recognition_item4);
        Item4 = (TextView) view.findViewById(R.id.recognition_item4_name);
        Result4 = (TextView) view.findViewById(R.id.recognition_item4_result);
        Drawable4 = (ImageView) view.findViewById(R.id.recognition_item4_drawable);

        layout5 = (LinearLayout) view.findViewById(R.id.recognition_item5);
        Item5 = (TextView) view.findViewById(R.id.recognition_item5_name);
        Result5 = (TextView) view.findViewById(R.id.recognition_item5_result);
        Drawable5 = (ImageView) view.findViewById(R.id.recognition_item5_drawable);

        layout6 = (LinearLayout) view.findViewById(R.id.recognition_item6);
        Item6 = (TextView) view.findViewById(R.id.recognition_item6_name);
        Result6 = (TextView) view.findViewById(R.id.recognition_item6_result);
        Drawable6 = (ImageView) view.findViewById(R.id.recognition_item6_drawable);

        layout7 = (LinearLayout) view.findViewById(R.id.recognition_item7);
        Item7 = (TextView) view.findViewById(R.id.recognition_item7_name);
        Result7 = (TextView) view.findViewById(R.id.recognition_item7_result);
        Drawable7 = (ImageView) view.findViewById(R.id.recognition_item7_drawable);
    }

    @Override
    public IPresenter getPresenter() {
        return null;
    }

    public TextView getTipMsg() {
        return tipMsg;
    }

    public ImageView getTipImage() {
        return tipImage;
    }

    public LinearLayout getTipLayout() {
        return tipLayout;
    }

    /**
     * Returns the button bound from recognition_refresh_button. No click listener is set in this
     * class, so any refresh action has to be wired by the caller.
     */
    public Button getRefreshButton() {
        return refreshButton;
    }

    public LinearLayout getContainer() {
        return container;
    }

    public String[] getRecogItemDatas() {
        return recogItemDatas;
    }

    /**
     * Stores the array reference as given, without copying it, so later edits to the caller's
     * array show through getRecogItemDatas.
     */
    public void setRecogItemDatas(String[] recogItemDatas) {
        this.recogItemDatas = recogItemDatas;
    }

    public TextView getTitleItem() {
        return titleItem;
    }

    public TextView getTitleResult() {
        return titleResult;
    }

    public TextView getItem1() {
        return Item1;
    }

    /**
     * Replaces only the field reference and leaves the inflated hierarchy untouched, so a TextView
     * passed here is not displayed unless the caller adds it somewhere. The other row setters for
     * rows 1 to 7 behave the same way.
     */
    public void setItem1(TextView item1) {
        Item1 = item1;
    }

    public TextView getResult1() {
        return Result1;
    }

    public void setResult1(TextView result1) {
        Result1 = result1;
    }

    public ImageView getDrawable1() {
        return Drawable1;
    }

    public void setDrawable1(ImageView drawable1) {
        Drawable1 = drawable1;
    }

    public TextView getItem2() {
        return Item2;
    }

    public void setItem2(TextView item2) {
        Item2 = item2;
    }

    public TextView getResult2() {
        return Result2;
    }

    public void setResult2(TextView result2) {
        Result2 = result2;
    }

    public ImageView getDrawable2() {
        return Drawable2;
    }

    public void setDrawable2(ImageView drawable2) {
        Drawable2 = drawable2;
    }

    public TextView getItem3() {
        return Item3;
    }

    public void setItem3(TextView item3) {
        Item3 = item3;
    }

    public TextView getResult3() {
        return Result3;
    }

    public void setResult3(TextView result3) {
        Result3 = result3;
    }

    public ImageView getDrawable3() {
        return Drawable3;
    }

    public void setDrawable3(ImageView drawable3) {
        Drawable3 = drawable3;
    }

    public TextView getItem4() {
        return Item4;
    }

    public void setItem4(TextView item4) {
        Item4 = item4;
    }

    public TextView getResult4() {
        return Result4;
    }

    public void setResult4(TextView result4) {
        Result4 = result4;
    }

    public ImageView getDrawable4() {
        return Drawable4;
    }

    public void setDrawable4(ImageView drawable4) {
        Drawable4 = drawable4;
    }

    public TextView getItem5() {
        return Item5;
    }

    public void setItem5(TextView item5) {
        Item5 = item5;
    }

    public TextView getResult5() {
        return Result5;
    }

    public void setResult5(TextView result5) {
        Result5 = result5;
    }

    public ImageView getDrawable5() {
        return Drawable5;
    }

    public void setDrawable5(ImageView drawable5) {
        Drawable5 = drawable5;
    }

    public TextView getItem6() {
        return Item6;
    }

    public void setItem6(TextView item6) {
        Item6 = item6;
    }

    public TextView getResult6() {
        return Result6;
    }

    public void setResult6(TextView result6) {
        Result6 = result6;
    }

    public ImageView getDrawable6() {
        return Drawable6;
    }

    public void setDrawable6(ImageView drawable6) {
        Drawable6 = drawable6;
    }

    public TextView getItem7() {
        return Item7;
    }

    public void setItem7(TextView item7) {
        Item7 = item7;
    }

    public TextView getResult7() {
        return Result7;
    }

    public void setResult7(TextView result7) {
        Result7 = result7;
    }

    public ImageView getDrawable7() {
        return Drawable7;
    }

    public void setDrawable7(ImageView drawable7) {
        Drawable7 = drawable7;
    }

    /**
     * The row layouts have getters but no setters, unlike the name, result and icon fields, so the
     * row containers bound in initView cannot be swapped.
     */
    public LinearLayout getLayout1() {
        return layout1;
    }

    public LinearLayout getLayout2() {
        return layout2;
    }

    public LinearLayout getLayout3() {
        return layout3;
    }

    public LinearLayout getLayout4() {
        return layout4;
    }

    public LinearLayout getLayout5() {
        return layout5;
    }

    public LinearLayout getLayout6() {
        return layout6;
    }

    public LinearLayout getLayout7() {
        return layout7;
    }

    /**
     * The parent's height size is kept but the mode becomes UNSPECIFIED, which LinearLayout treats
     * as no limit. For example, if the parent offers at most 400 pixels and the rows need 700,
     * this view measures 700 tall instead of 400. Width is measured unchanged.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure height unconstrained so all content is laid out
        int heightMode = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.UNSPECIFIED);
        super.onMeasure(widthMeasureSpec, heightMode);
    }
}
