/*
 * Runs business-licence recognition of an image file as an AsyncTask. onPreExecute shows a
 * progress dialog through rtx and a loading indicator on the hosting activity. doInBackground
 * hands filePath and the caller's callback to DroidManager's detectBusinessLicense and keeps the
 * text of any thrown exception in error. When error is non-blank, onPostExecute closes the dialog,
 * shows an error message and clears the presenter's licence field; when it is blank, onPostExecute
 * does nothing.
 */
package com.ixrenix.quarora.util;

import android.os.AsyncTask;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.ui.base.BasicSherlockActivity;
import com.ixrenix.quarora.widget.presenters.CpimagePresenter;

import net.quarora.baseutils.StringUtil;
import net.quarora.xtiondroid.DroidManager;
import net.quarora.xtiondroid.droidResearch.DroidActionCallback;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

public class CpBusinessLicenseTask extends AsyncTask<Void, Void, Void> {

    private Rtx rtx;
    private String LicenseResult;
    private CpimagePresenter cp;
    private String filePath;
    public DroidActionCallback callback;
    private Boolean ifsuccess = false;
    private BasicSherlockActivity activity;
    /**
     * Stays empty unless doInBackground catches an exception; it is written on the background
     * thread and read in onPostExecute.
     */
    private String error ="";

    public CpBusinessLicenseTask(Rtx rtx, CpimagePresenter cp, String filepath, DroidActionCallback callback) {
        this.rtx = rtx;
        this.cp = cp;
        this.filePath = filepath;
        this.callback = callback;
        LicenseResult = new String();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The progress dialog is keyed by CpCompressPhotoTask's simple name rather than this
        // class's.
        rtx.showProgressDialog(CpCompressPhotoTask.class.getSimpleName(), rtx.getContext().getString(R.string.ai_recogn_businesslicense));
        // The cast requires rtx's context to be a BasicSherlockActivity; any other context throws
        // ClassCastException.
        activity= (BasicSherlockActivity)rtx.getContext();
        if(activity!=null){
            activity.loading(rtx.getContext().getString(R.string.ai_recogn_businesslicense));
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
            try {
                DroidManager.getIns().detectBusinessLicense(filePath, callback);
            } catch (Exception e) {
                e.printStackTrace();
                error=e.toString();
            }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        activity= (BasicSherlockActivity)rtx.getContext();
        // A non-blank error can only come from an exception thrown in detectBusinessLicense, so
        // this branch covers just that case.
        if(activity!=null&&StringUtil.isNotBlank(error)) {
            activity.destroyDialog();
            rtx.showSysMes(rtx.getContext().getString(R.string.ai_businesslicense_error));
            // Passes an empty string and false to the presenter's business-licence field.
            cp.noticeTextFieldBusinessLicense("", false);
        }
    }
}
