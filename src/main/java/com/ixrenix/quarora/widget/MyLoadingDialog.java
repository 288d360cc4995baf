/*
 * Builds a loading dialog that does not dim the screen and cannot be cancelled by the back key or
 * by touching outside it. Its content comes from an arguments Bundle: onCreateDialog inflates the
 * layout, then initView reads the keys and sets up the status image, progress bar, status text and
 * optional action button. changeView and setMessage rerun initView on the same rootView, so they
 * only work after the dialog has been created. Action clicks go to the registered
 * LoadingDialogActionBTListener, and cancel and dismiss events go to the listeners stored through
 * the setters.
 */
package com.ixrenix.quarora.widget;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.res.ResourcesCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixrenix.quarora.R;

/**
 * Description:加载dialog
 */

public class MyLoadingDialog extends DialogFragment implements  View.OnClickListener{

    /*
    * 标题
    * 显示状态图标动画显示，若有statusImgId 则显示statusImgId图片
    *
    * 显示进度条，若statusTextId不为0则不显示
    *
    * 显示状态描述文本，若statusTextId不为0，显示statusTextId的资源
    *
    * 显示动作按钮，若actionText为空则不显示
    * */
    private boolean showTitle;
    /**
     * These mirror the argument keys of the same names; every initView call overwrites them, and
     * for the int resource ids 0 means unset.
     */
    private String titleText;
    private int  statusImgId;
    private View rootView;
    private int statusTextId;
    private Dialog dialog;
    private ProgressBar progress;
    private int actionBackgroundId;
    private String actionText;
    private int actionDrawableLeftId;
    /**
     * Must be set before the action button can be tapped, because onClick calls it without a null
     * check.
     */
    private LoadingDialogActionBTListener listner;
    /**
     * Only read in onCreateDialog, so it must be set before the dialog is created.
     */
    private DialogInterface.OnKeyListener mOnKeyListener;
    private DialogInterface.OnDismissListener mOnDismissListener;
    private DialogInterface.OnCancelListener mOnCancelListener;

    {
        showTitle = false;
    }

    /**
     * Arguments must be set before showing, because initView reads the bundle without a null
     * check.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
         // Kept in a field so isShowing, setTitle and cancel can reach it; the last two need this
         // to have run first.
         dialog = super.onCreateDialog(savedInstanceState);
        //获取dialog的view
        rootView = getActivity().getLayoutInflater().inflate(R.layout.layout_loading_dialog,null);

        // initView must run before the title branch below, because it loads showTitle and
        // titleText from this bundle.
        Bundle bundle = getArguments();
        initView(bundle);

        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);//去除dialog 灰色背影
        dialog.setCancelable(false);//点击返回键不能返回
        dialog.setCanceledOnTouchOutside(false);//点击其他区域不能返回

       // requestWindowFeature has to precede setContentView, which is why the content view is
       // attached last.
       if (!showTitle){
           dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
       }else {
           if (titleText!=null && !"".equals(titleText)){
                   dialog.setTitle(titleText);
           }else {
           // Without a non-empty titleText the title falls back to the load_data string.
           dialog.setTitle(R.string.load_data);
           }
       }
      if (mOnKeyListener!=null){
          dialog.setOnKeyListener(mOnKeyListener);
      }
        dialog.setContentView(rootView);
        return dialog;
    }

    /**
     * Missing int keys read as 0 and missing strings as null, which picks each default branch
     * below. A later call never shows the progress bar again and never hides an action button that
     * an earlier call made visible.
     */
    private void initView(Bundle bundle){
        showTitle = bundle.getBoolean("showTitle");
        titleText = bundle.getString("titleText");
        statusImgId = bundle.getInt("statusImgId");
        statusTextId = bundle.getInt("statusTextId");
        actionBackgroundId = bundle.getInt("actionBackgroundId");
        actionText = bundle.getString("actionText");
        actionDrawableLeftId = bundle.getInt("actionDrawableLeftId");
            ImageView statusImg = (ImageView)rootView.findViewById(R.id.loading_status_img);
            // With 0, the image the layout already holds is started as a frame animation.
            if(statusImgId != 0){
                statusImg.setVisibility(View.VISIBLE);
                statusImg.setImageDrawable(ResourcesCompat.getDrawable(getResources(), statusImgId, null));
            }else   {
                // The cast needs the layout's image to be an AnimationDrawable; any other drawable
                // throws ClassCastException.
                AnimationDrawable animationDrawable =(AnimationDrawable) statusImg.getDrawable();
                animationDrawable.start();
            }

        progress = (ProgressBar) rootView.findViewById(R.id.loading_status_icon);
        // Whenever a text id is given, the text replaces the progress bar.
        if (statusTextId!=0)  {
            progress.setVisibility(View.GONE);
            TextView statusText = (TextView) rootView.findViewById(R.id.loading_status_text);
            statusText.setText(statusTextId);
        }
            Button action =(Button) rootView.findViewById(R.id.loading_failed_action);
            if (actionBackgroundId != 0){
                action.setBackgroundResource(actionBackgroundId);
            }
            // A null actionText leaves the button without a click listener and with its layout
            // visibility.
            if (actionText != null){
                action.setText(actionText);
                action.setVisibility(View.VISIBLE);
                action.setOnClickListener(this);
            }
            // A bad resource id is only logged, and the button is left without a left drawable.
            if (actionDrawableLeftId != 0){
                try {

                    action.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(getResources(), actionDrawableLeftId, null), null, null, null);
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }



    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this,v);
        switch (v.getId()){
            case R.id.loading_failed_action:
                listner.onActionClicked();
                break;
        }
    }

    //只支持按钮点击事件
    public void setActionlistenr(LoadingDialogActionBTListener listner){
        this.listner = listner;

    }

    /**
     * Title and key listener are not applied again, only the content views.
     */
    public void  changeView(Bundle bundle){
        initView(bundle);
    }

    /**
     * Returns false until onCreateDialog has assigned the dialog.
     */
    public boolean isShowing(){
      return dialog == null? false:dialog.isShowing();
    }

    public void setTitle(String title){
        dialog.setTitle(title);
    }

    public void setTitle(int resId){
        dialog.setTitle(resId);
    }

    /**
     * From this bundle initView reads 0 for every id and null for actionText, so the default image
     * animation restarts; the progress bar is then hidden and msg is written directly.
     */
    public void setMessage(String msg){
        Bundle bundle = new Bundle();
        bundle.putBoolean("title",false);
        bundle.putString("statusTextId",msg);
        initView(bundle);
        progress.setVisibility(View.GONE);
        ((TextView) rootView.findViewById(R.id.loading_status_text)).setText(msg);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if(mOnCancelListener !=null){
            mOnCancelListener.onCancel(dialog);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if(mOnDismissListener !=null){
            mOnDismissListener.onDismiss(dialog);
        }
    }

    /**
     * dialog.cancel() reaches onCancel through the listener DialogFragment keeps on its dialog,
     * and dismiss() then removes the fragment.
     */
    public void cancel() {
        dialog.cancel();
        dismiss();
    }

    public interface LoadingDialogActionBTListener{
      void onActionClicked();
    }

    public void setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
        this.mOnKeyListener = onKeyListener;
    }

    public void setOnDismissListener(
            DialogInterface.OnDismissListener onDismissListener) {
        this.mOnDismissListener = onDismissListener;
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
        this.mOnCancelListener = onCancelListener;
    }
}
