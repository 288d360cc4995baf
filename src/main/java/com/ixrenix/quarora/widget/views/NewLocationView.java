/*
 * A location card that inflates a layout with title, mark, address, status text, map image,
 * relocate button, progress bar and divider, and exposes most of them through getters for an owner
 * to fill in; the two set*Visible methods switch the progress bar and the mark between VISIBLE and
 * GONE.
 */
package com.ixrenix.quarora.widget.views;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.widget.presenters.IPresenter;

public class NewLocationView extends LinearLayout implements IView {

    private TextView title;
    private TextView mark;
    private TextView addressView;
    private TextView statusView;
    private ImageView mapImage;
    private Button relocateBtn;
    private ProgressBar progress;
    private View divider;

    /**
     * Uses GONE rather than INVISIBLE, so the hidden bar gives up its layout space.
     */
    public void setProgressBarVisible(boolean visible){
        if (visible){
            progress.setVisibility(View.VISIBLE);
        }else{
            progress.setVisibility(View.GONE);
        }
    }

    /**
     * Same VISIBLE/GONE switch as the progress bar, applied to the mark text.
     */
    public void setNaMarkVisible(boolean visible){
        if (visible){
            mark.setVisibility(View.VISIBLE);
        }else{
            mark.setVisibility(View.GONE);
        }
    }

    public NewLocationView(Context context) {
        super(context);
        LayoutParams parm = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT );
        // Inflated with a null parent, so the root's own layout attributes are dropped; parm
        // supplies full width and wrap height in their place.
        RelativeLayout view = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.new_locate, null);
        this.addView(view, parm);
        this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        this.setGravity(Gravity.CENTER_VERTICAL);
        title = (TextView) this.findViewById(R.id.content_title);
        mark = (TextView) this.findViewById(R.id.na_mark);
        addressView = (TextView) this.findViewById(R.id.address);
        statusView = (TextView) this.findViewById(R.id.status_msg);
        mapImage = (ImageView)this.findViewById(R.id.locate_img);
        relocateBtn = (Button)this.findViewById(R.id.relocate_btn);
        progress = (ProgressBar) this.findViewById(R.id.progressBar);
        divider = this.findViewById(R.id.divider);
        // The divider colour is set in code, so any background the layout gives it is overridden.
        divider.setBackgroundColor(0xffdadada);
    }

    @Override
    public IPresenter getPresenter() {
        return null;
    }


    public TextView getTitle() {
        return title;
    }

    public TextView getAddressView() {
        return addressView;
    }

    public TextView getStatusView() {
        return statusView;
    }

    public ImageView getMapImage() {
        return mapImage;
    }

    public Button getRelocateBtn() {
        return relocateBtn;
    }
}
