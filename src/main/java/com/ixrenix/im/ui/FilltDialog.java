/*
 * Builds a rounded-corner dialog from the im_fillet_dialog layout using a small Builder. Callers
 * set the title, message and up to two buttons on the Builder, then call Create. Create inflates
 * the layout, fills only the fields that were set, and hides any button that lacks either its text
 * or its listener. Button clicks are forwarded to the caller's DialogInterface.OnClickListener
 * together with the dialog and the button constant.
 */
package com.ixrenix.im.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ixrenix.quarora.R;

/**
 * @ Description: Fillet Dialog
 */
public class FilltDialog extends Dialog {


    private Context context;
    public FilltDialog(Context context) {
        super(context);
        this.context = context;
    }

    public  FilltDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    /**
     * Protected variant that forwards the cancelable flag and cancel listener to Dialog.
     */
    protected FilltDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    /**
     * Collects the dialog contents before Create; every field stays null until it is set.
     */
    public static class Builder{

        private Context context;
        private String title;
        private String message;
        private String positiveButtonText;
        private String negativeButtonText;
        private OnClickListener positiveButtonClickListener;
        private OnClickListener negativeButtonClickListener;

        public Builder(Context context){
            this.context = context;
        }

        /**
         * Returns void, unlike the button setters, so it cannot be chained.
         */
        public void setTitle(String title){
            this.title = title;
        }

        public void setMessage(String message){
            this.message = message;
        }

        /**
         * Stores the label and listener together; both must be non-null for the button to be
         * shown.
         */
        public Builder setPositiveButton(String positiveButtonText, OnClickListener Listener){
            this.positiveButtonText = positiveButtonText;
            setPositiveButtonClickListener(Listener);
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText, OnClickListener Listener){
            this.negativeButtonText = negativeButtonText;
            setNegativeButtonClickListener(Listener);
            return this;
        }

        private void setPositiveButtonClickListener(OnClickListener positiveButtonClickListener) {
            this.positiveButtonClickListener = positiveButtonClickListener;
        }

        private void setNegativeButtonClickListener(OnClickListener negativeButtonClickListener) {
            this.negativeButtonClickListener = negativeButtonClickListener;
        }

        /**
         * Each call inflates a new view and builds a new dialog from the current Builder values.
         */
        public FilltDialog Create(){
            View view = LayoutInflater.from(context).inflate(R.layout.im_fillet_dialog,null);

            // Uses the FilltDialog style resource for the dialog's theme.
            FilltDialog dialog = new FilltDialog(context, R.style.FilltDialog);
            dialog.addContentView(view,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // A null title or message leaves the layout's own text in place.
            if (title != null){
                ((TextView)view.findViewById(R.id.dialog_title)).setText(title);
            }

            if (message != null) {
                ((TextView)view.findViewById(R.id.dialog_content)).setText(message);
            }

            Button positiveBtn = (Button)view.findViewById(R.id.dialog_positive_btn);
            // A missing label or listener hides the button with GONE, so it takes no layout space.
            if (positiveButtonText != null && positiveButtonClickListener != null){
                positiveBtn.setText(positiveButtonText);
                positiveBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the built dialog and BUTTON_POSITIVE to the caller's listener.
                        // The dialog is not dismissed here, so the listener must dismiss it if
                        // needed.
                        positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                });
            }else {
                positiveBtn.setVisibility(View.GONE);
            }

            Button negativeBtn = (Button)view.findViewById(R.id.dialog_negaitive_btn);
            if (negativeButtonText != null && negativeButtonClickListener != null){
                negativeBtn.setText(negativeButtonText);
                negativeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same forwarding as the positive button, using BUTTON_NEGATIVE.
                        negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                });
            }else {
                negativeBtn.setVisibility(View.GONE);
            }
            dialog.setContentView(view);
            return dialog;
        }
    }

}
