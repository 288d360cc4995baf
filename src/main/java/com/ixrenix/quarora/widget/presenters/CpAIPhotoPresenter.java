/*
 * A form widget presenter that lets the user add photos from the camera, the album or a choice
 * popup, keeps them as per-account JPEG files, shows them in a RecyclerView and sends them to a
 * server for recognition. A tap goes from prepareCP to clickCpAI, which opens the camera or album
 * through rtx.startActivityForResult. onActivityResult then hands each image path to
 * CpAICompressPhotoTask, and saveAndSetImage and setImage add the stored file to cpList. Tapping a
 * thumbnail opens DrawLayerActivity; its "makesure" result starts uploadImageTask and registers
 * uploadImageReceiver, whose success broadcast calls postRequest. cpList, recognFlag and errorCode
 * are shared by the presenter and its inner adapter, which redraws from them after each
 * preNotifyDataSetChanged and notifyDataSetChanged pair. Saved form values come back in through
 * setValue and go out through getImageFileName, addCPAIValues and addCpAIphotoFiles.
 */
package com.ixrenix.quarora.widget.presenters;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixrenix.basedatabase.user.UserProxy;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.applogsystem.AppLogSystem;
import com.ixrenix.quarora.approvalguidelines.entity.HttpAIRequestBody;
import com.ixrenix.quarora.approvalguidelines.entity.HttpAIRequestResponse;
import com.ixrenix.quarora.approvalguidelines.util.HttpImgRequestHelper;
import com.ixrenix.quarora.networktoolbox.http.BaseProtocolAction;
import com.ixrenix.quarora.networktoolbox.http.HttpProtocol;
import com.ixrenix.quarora.networktoolbox.http.HttpProtocolAction;
import com.ixrenix.quarora.networktoolbox.http.HttpUtils;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.ui.CameraAlbumActivity;
import com.ixrenix.quarora.ui.DrawLayerActivity;
import com.ixrenix.quarora.ui.SystemSettingActivity;
import com.ixrenix.quarora.ui.base.BasicSherlockActivity;
import com.ixrenix.quarora.ui.base.RtxFragmentActivity;
import com.ixrenix.quarora.ui.base.richtext.OnActivityResultListener;
import com.ixrenix.quarora.ui.photodetail.RecognitionDetailActivity;
import com.ixrenix.quarora.util.BasicUIEvent;
import com.ixrenix.quarora.util.ConditionUtil;
import com.ixrenix.quarora.util.ExpressionParser;
import com.ixrenix.quarora.util.UICore;
import com.ixrenix.quarora.util.crashcollection.QuaroraApplication;
import com.ixrenix.quarora.util.zebraprinter.CpAICompressPhotoTask;
import com.ixrenix.quarora.widget.SnapshotPopupWindow;
import com.ixrenix.quarora.widget.datas.CpimageData;
import com.ixrenix.quarora.widget.datas.IData;
import com.ixrenix.quarora.widget.datas.files.ImageInfo;
import com.ixrenix.quarora.widget.models.AttributesBackupUtil;
import com.ixrenix.quarora.widget.models.CpAIPhotoAttributes;
import com.ixrenix.quarora.widget.views.CpAIPhotoView;
import com.ixrenix.quarora.widget.views.CpAIRecognitionView;
import com.ixrenix.quarora.widget.views.IView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.Vector;

import net.quarora.baseutils.HttpNetUtil;
import com.ixrenix.quarora.util.MyLog;
import net.quarora.baseutils.SPUtils;
import net.quarora.baseutils.StringUtil;
import net.quarora.baseutils.QuaroraSharedPreferences;
import net.quarora.baseutils.permissionhelper.AppSettingsDialog;
import net.quarora.baseutils.permissionhelper.PermissionUtil;

import okhttp3.Headers;

import org.xml.sax.Attributes;

import ixrenix.software.easyinfo.consts.LogicConsts;
import ixrenix.software.easyinfo.dc.FileOperation;
import ixrenix.software.easyinfo.logic.AppContext;
import ixrenix.software.easyinfo.logic.FileManager;
import ixrenix.software.easyinfo.logic.workflow.Rtx;
import com.ixrenix.quarora.applogsystem.model.Consts;

public class CpAIPhotoPresenter extends RefreshBasePresenter implements Cloneable,View.OnTouchListener, BasicUIEvent,
        SnapshotPopupWindow.PhotoTaken,
        OnActivityResultListener, PermissionUtil.PermissionCallbacks {
    /**
     * Request codes passed to rtx.startActivityForResult; onActivityResult switches on them to
     * tell camera, album and layer-drawing results apart. PHOTO_BACK_SHOW is handled only by the
     * four-argument onActivityResult overload.
     */
    public static final int PHOTO_TAKEN = 1111;
    public static final int PHOTO_BACK_SHOW = 400;
    public static final int PHOTO_SELECT = 1011;
    public static final int PHOTO_DRAW_LAYER = 600;

    /**
     * Compression levels given to CpAICompressPhotoTask. initAttributes picks one from the first
     * "|" field of the M attribute, and CP_ALBUM_SIZE is not chosen by that mapping.
     */
    public static final int CP_SMALL_SIZE = 0;
    public static final int CP_ALBUM_SIZE = 1;
    public static final int CP_MID_SIZE = 2;
    public static final int CP_FULL_SIZE = 3;

    /**
     * Keys in the "camera" preference group: one holds the current camera setting, the other holds
     * the value last written to the mobile log, so that addMoblieLog can spot a change.
     */
    private static final String ORIGIN_CAMERA = "OriginCamera";
    private static final String LAST_ORIGIN_CAMERA = "LastOriginCamera";

    /**
     * Fallback sizes returned by getWidth and getHeight while the view has not yet been measured
     * and reports 0.
     */
    private static final int DEFAULT_IMAGE_WIDTH = 50;
    private static final int DEFAULT_IMAGE_HEIGHT = 50;

    private static final String TAG = "AIPhoto Presenter";

    public static final String PICTURE_PATH = "PicturePath";
    private CpAIPhotoAttributes attributes;
    private CpimageData iData;
    private CpAIPhotoView aiPhotoView;

    private boolean hasPanel;
    /**
     * Folder where startCamera creates the file the camera writes into. Stored images go under the
     * per-account IMAGE_PATH instead.
     */
    private String IMAGE_PATH_TEMP = Environment.getExternalStorageDirectory().getPath() + "/com.ixrenix.quarora/Image/";
    /**
     * Per-account image folder. fresh, addMark, getImgPath, drawLayer and saveImgToPublicDics all
     * build "<IMAGE_PATH><fileName>.jpeg" from it, so it must match where FileManager saves
     * images.
     */
    public String IMAGE_PATH = Environment.getExternalStorageDirectory().getPath() +
            "/com.ixrenix.quarora/" +
            UserProxy.getEAccount() +
            "Images/";

    /**
     * Starts at 0 (CP_SMALL_SIZE). A non-empty M value other than 480, 768 or 1200 leaves it
     * unchanged.
     */
    public int compressLevel = 0;

    /**
     * Index of the image that retake, drawLayer() and setImage(String[]) act on. fresh sets it
     * from the DrawLayer result, and setImage(WeakReference) moves it from 0 to 1 after a new
     * photo.
     */
    private int position = 0;

    // 地理位置信息
    public double latitude;
    public double longitude;
    public String address = "";

    /**
     * The entry that the next saveAndSetImage fills. It is reused for a retake and replaced by a
     * new ImageInfo otherwise.
     */
    public ImageInfo cpinfo;
    /**
     * When true, saveAndSetImage overwrites cpinfo in place instead of appending. A tap on the add
     * slot clears it.
     */
    private boolean retake = false;

    private boolean isInitView = false; //标记view是否被渲染

    /**
     * Set by the long-press delete dialog, which only blanks the cell and leaves the entry in
     * cpList. A later thumbnail tap then retakes instead of opening DrawLayer, and showSubmitTips
     * clears the whole list.
     */
    private boolean deleted = false;//标记是否删除过图片

    /**
     * Picture limit that preNotifyDataSetChanged compares against the list size to decide isFull,
     * and then recomputes.
     */
    private int tmlNum = 1;

    /**
     * When true, the adapter drops the trailing "add picture" cell.
     */
    private boolean isFull = false; //是否达到图片上限

    private SnapshotPopupWindow popWin;

    /**
     * The list of photos, shared with the adapter (as imageList) and with iData. refresh and
     * initAttributes replace it with a new list together with a new adapter, so both always point
     * to the same instance.
     */
    private ArrayList<ImageInfo> cpList = null;

    private Rtx rtx;

    private ArrayList<CpAIPhotoAttributes.recogItem> recogItems = new ArrayList<CpAIPhotoAttributes.recogItem>();

    private DataChangeSubject<List<ImageInfo>> dataChangeSubject = new DataChangeSubject<List<ImageInfo>>();

    /**
     * Non-null only while an upload is pending. Every final outcome in postRequest and in the
     * failure broadcast unregisters it and sets it back to null, so registerBroadcast can register
     * a new one next time.
     */
    private uploadImageReceiver imageReceiver;

    /**
     * When true, confirming in DrawLayer starts upload and recognition, and showSubmitTips blocks
     * submission while recognFlag is still 0.
     */
    private boolean realtimeDetect = true;//是否实时识别
    public int recognFlag = 0;  // 0:无图片
                                // 1:加载中
                                // 2:加载成功
                                // 3:加载失败

    private int imgHeight;//图层标注使用的上传图片的高
    /**
     * Path of the file the camera was told to write. saveState and restoreState carry it across a
     * rebuilt activity, so the PHOTO_TAKEN result can still find the file.
     */
    private String picturePath;
    private int layerNum = 0;

    private AnimationDrawable animationDrawable;

    //记录标注的Y坐标位置
    private  float[] ypostion;

    /**
     * Flags the attribute parser reads and writes through the setters to track whether the Hps and
     * HpsItems parts of the widget have been read.
     */
    private boolean parseHpsEnd = false; // 判断是否解析完了Hps的属性
    private boolean parseItemsEnd = false; //判断是否解析完了HpsItems属性
    private int wWidth = 0; //获取屏幕的宽度
    private int wHeight = 0; //获取屏幕的高度
    private AttributesBackupUtil attUtil;
    /**
     * Error code whose first character picks the failure tip in onBindViewHolder. "500" starts
     * with "5", "70000" means offline and "30000" is set when the upload fails.
     */
    private String errorCode = "500"; //请求失败的errorCode
    private String errorMsg = ""; //请求失败的错误提示信息

    @Override
    public void initAttributes(ExpressionParser ep, Entity.DictionaryObj[] values) {
        // Registers for permission results so that onPermissionsGranted and onPermissionsDenied
        // are called after the camera permission request in checkPermAndStartCamera.
        rtx.addPermReceiver(this);
        if (!isInitView) {
            aiPhotoView = new CpAIPhotoView(rtx.getContext());
        }
        // A touch makes the widget focusable and asks for focus. It returns false so the touch is
        // still passed on to the children.
        aiPhotoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                aiPhotoView.setFocusable(true);
                aiPhotoView.setFocusableInTouchMode(true);
                aiPhotoView.requestFocus();

                return false;
            }
        });

        // A new list and a new adapter are installed before rtx.updateDataValue pushes in values,
        // because setImage and fresh cast the RecyclerView's adapter to CPRecyclerViewViewAdapter.
        cpList = new ArrayList<ImageInfo>();
        iData.setValue(cpList);

        isFull = false;

        //初始化RecyclerView：
        aiPhotoView.getRecyclerView().setAdapter(new CPRecyclerViewViewAdapter(cpList));

        rtx.updateDataValue(values, this);

        // The M attribute is "size|…". For example "768|x" gives CP_MID_SIZE. An empty first
        // field, as in "" or "|x", gives CP_FULL_SIZE, and a null M leaves compressLevel
        // unchanged.
        if (attributes.getM()!= null) {

            String[] settings = attributes.getM().split("\\|");

            if (settings[0] != null && !settings[0].equals("")) {
                Log.v(TAG, settings[0]);
                switch (settings[0]) {
                    case "480":
                        compressLevel = CP_SMALL_SIZE;
                        break;
                    case "768":
                        compressLevel = CP_MID_SIZE;
                        break;
                    case "1200":
                        compressLevel = CP_FULL_SIZE;
                        break;
                }

            } else {
                compressLevel = CP_FULL_SIZE;
            }
        }
        // Applies the visibility, read-only, Q and required-field conditions through
        // ConditionUtil, then evaluates the title expression before the title is shown.
        ConditionUtil.initVi(rtx, this, ep, attributes.getVi());
        ConditionUtil.initRd(rtx, this, ep, attributes.getRd());
        ConditionUtil.initQvalue(rtx, this, ep, attributes.getQ());
        ConditionUtil.initNa(rtx, this, ep, attributes.getNa());
        initTitle(rtx, ep);
        setListener();
        // The screen width is kept because the adapter sizes each thumbnail and result panel to
        // half of it.
        WindowManager wm = ((BasicSherlockActivity) rtx.getContext()).getWindowManager();
        wWidth = wm.getDefaultDisplay().getWidth();
        wHeight = wm.getDefaultDisplay().getHeight();
    }

    /**
     * Reads the widget's XML attributes into a CpAIPhotoAttributes, then takes a backup right away
     * so restoreAttributes can later return to these values. iData is created here, while the view
     * and cpList wait for initAttributes.
     */
    public CpAIPhotoPresenter(Rtx rtx, Attributes att, boolean insertID) {
        this.rtx = rtx;
        attributes = new CpAIPhotoAttributes();
        attributes.addAttributes(rtx, att, insertID);
        attUtil = new AttributesBackupUtil();
        attUtil.backupAttributes(this);
        iData = new CpimageData();
    }

    /**
     * Sets the mode to 1 for one clickCpAI call, which then takes the camera path, and puts back
     * "3" so that the next plain tap opens the choice popup again. Then the popup closes.
     */
    @Override
    public void takePhoto() {
        attributes.setTm("1");
        clickCpAI(1);
        attributes.setTm("3");
        popWin.dismiss();
    }

    /**
     * Called from the popup with the mode set to 2 for one clickCpAI call, so CameraAlbumActivity
     * opens for one picture. Afterwards the mode is set back to "3" and the popup is dismissed.
     */
    @Override
    public void selectPhoto() {
        attributes.setTm("2");
        if(getPresenterMode() == 0){
            clickCpAI(1);
        }else{
            clickCpAI(1);
        }
        attributes.setTm("3");
        popWin.dismiss();

    }

    /**
     * Handles the activities that this presenter started: camera capture, album selection, layer
     * drawing and the app settings page opened after the camera permission was permanently denied.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case PHOTO_TAKEN:
                if (resultCode == Activity.RESULT_OK) {
                    FileOperation fp = null;
                    try {
                        // Compresses the camera output at picturePath, which startCamera set (or
                        // restoreState brought back), at the configured level. The last two
                        // arguments mark a single camera shot rather than an album batch.
                        CpAICompressPhotoTask compressPhotoTask = new CpAICompressPhotoTask(this.rtx, this, compressLevel, picturePath, 0, false);
                        compressPhotoTask.execute();
                        return;
                    } catch (Exception e) {
                        MyLog.error(this.getClass(), "", e);
                        e.printStackTrace();
                    } catch (Error e) {
                        e.printStackTrace();
                        return;
                    } finally {
                        if (fp != null) {
                            fp.closeFile();
                        }
                    }
                    return;
                }
                return;
            case PHOTO_SELECT:
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        // CameraAlbumActivity returns the chosen paths as the "resultArray" string
                        // extra. An empty or missing array ends handling without changes.
                        String[] resultArray = data.getExtras().getStringArray("resultArray");
                        if (resultArray == null || resultArray.length == 0) {
                            Log.v(TAG, "没有选择任何照片");
                            return;
                        }

                        int totalPhotoNum = resultArray.length;
                        for (String aResultArray : resultArray) {
                            Log.v(TAG, aResultArray);
                            // One compress task per selected path, each told the batch size and
                            // flagged as an album pick. The tasks run independently, so their
                            // order of completion is not fixed.
                            CpAICompressPhotoTask compressPhotoTask = new CpAICompressPhotoTask(this.rtx, this, compressLevel, aResultArray, totalPhotoNum, true);
                            compressPhotoTask.execute();

                        }
                        return;
                    } catch (Exception ex) {
                        MyLog.error(getClass(), "CpAIPhotoError:", ex);
                        ex.printStackTrace();
                    }
                }

                return;
            case PHOTO_DRAW_LAYER:
                if (this.rtx == null || data == null)
                    return;
                int position = data.getExtras().getInt("position");
                String todo = data.getExtras().getString("todowhat");
                switch (todo) {
                    // Drops entries whose files are gone, publishes the list and then retakes the
                    // image at the returned position. That image becomes cpinfo, so the new photo
                    // replaces it in place.
                    case "retake":
                        fresh(position, false);
                        updateTreeNodeValue();
                        retake();
                        deleted = false;
                        break;
                    // Prunes missing files as in retake. If a long-press delete happened,
                    // recognition goes back to state 0 and the list is redrawn, so the blanked
                    // cell shows the real state again.
                    case "cancel":
                        fresh(position, false);
                        updateTreeNodeValue();
                        if(deleted){
							recognFlag = 0;
                            ((CPRecyclerViewViewAdapter) aiPhotoView.getRecyclerView().getAdapter()).preNotifyDataSetChanged();
                            aiPhotoView.getRecyclerView().getAdapter().notifyDataSetChanged();
						}
                        deleted = false;
                        break;
                    // Stores the annotation data that postRequest needs (image height, layer count
                    // and the y positions), registers the upload receiver and starts the upload.
                    // When offline, the state goes straight to failed with code "70000".
                    case "makesure":
                        deleted = false;
                        if (realtimeDetect) {
                            imgHeight = data.getExtras().getInt("imgheight");
                            layerNum = data.getExtras().getInt("layernum");
                            ypostion = data.getExtras().getFloatArray("yposition");
                            registerBroadcast();
                            uploadImageTask uploadImageTask = new uploadImageTask();
                            uploadImageTask.execute();
                            recognFlag = 1;
                            if(!AppContext.getInstance().isOnLine() || !HttpNetUtil.isConnectInternet(rtx.getContext())){
                                errorCode = "70000";
                                recognFlag = 3;
                            }
                            ((CPRecyclerViewViewAdapter) aiPhotoView.getRecyclerView().getAdapter()).preNotifyDataSetChanged();
                            aiPhotoView.getRecyclerView().getAdapter().notifyDataSetChanged();
                        }
                        break;
                }
                return;
            // Coming back from the settings page: if the user has now granted the camera
            // permission, the camera opens directly. Otherwise a short failure toast appears.
            case AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE:
                if (PermissionUtil.hasPermissions(rtx.getContext(), Manifest.permission.CAMERA)) {
                    startCamera();
                } else {
                    Toast toast = Toast.makeText(rtx.getContext(), R.string.camera_start_failed, Toast.LENGTH_SHORT);
                    if (!(toast instanceof Toast)) 
                        toast.show();
                    else
                        VdsAgent.showToast(toast);
                }
                return;
        }
    }

    /**
     * Passes the SAX attributes of an Hps element or of an item element to the model. postRequest
     * later reads the items for picType and storeGuid.
     */
    public void parseHps(Attributes attributes) {
        this.attributes.setHpsValue(attributes);
    }

    public void parseItems(Attributes attributes) {
        this.attributes.setItemsValue(attributes);
    }

    public CpAIPhotoAttributes getAttributes() {
        return attributes;
    }

    /**
     * Restores the attribute snapshot taken in the constructor, or the one taken by the last
     * backupAttributes call.
     */
    public void restoreAttributes(){
        attUtil.restoreAttributes(this);
    }
    public void backupAttributes(){
        attUtil.backupAttributes(this);
    }
    private void setListener() {
        View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    setFocusWidget(rtx, CpAIPhotoPresenter.this);
                }
            }
        };
    }

    /**
     * When the SD card is present but low on space, a dialog appears instead of the capture. If
     * the focused widget has a change event, only "cp0:<id>" is dispatched and clickCpAI is not
     * called here.
     */
    private void prepareCP() {
        if (FileOperation.checkSDcard() && FileOperation.lowSDcard()) {
            showLowMemoryDialog();
            return;
        }

        if (rtx.getRtxBean().getFocusWidget() != null && rtx.getRtxBean().getFocusWidget().isHasChangeEvent()) {
            ConditionUtil.onclickByOnChange(rtx, this, new String[]{"cp0:" + getId()});
        } else {
            ConditionUtil.onclickByOnChange(rtx, this, null);
            clickCpAI(1);
        }
    }

    /**
     * The positive button opens SystemSettingActivity so the user can free space. The neutral
     * button only closes the dialog.
     */
    private void showLowMemoryDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(rtx.getContext());
        builder.setTitle(QuaroraApplication.getInstance().getResources().getString(R.string.space_no_enough_delete_local_image));
        builder.setPositiveButton(QuaroraApplication.getInstance().getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
                Intent intent = new Intent(rtx.getContext(), SystemSettingActivity.class);
                rtx.getContext().startActivity(intent);
            }
        });
        builder.setNeutralButton(QuaroraApplication.getInstance().getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        if (!(dialog instanceof AlertDialog)) 
            dialog.show();
        else
            VdsAgent.showDialog(dialog);
    }

    /**
     * Loads images from a saved value such as "12,<uuid>|12,<uuid>". Each part is looked up by
     * FileManager.getImage, whose result holds a weak bitmap reference at [0] and the size at [1],
     * and its UUID is taken from the second comma field. Names already in cpList are skipped.
     */
    @SuppressWarnings("unchecked")
    public void setImage(String itemname) {
        try {
            if (itemname != null && !itemname.equals("")) {
                // A missing image (null result or bitmap slot) is skipped. An exception in any
                // part, such as a malformed UUID, jumps to the catch, skipping later parts and the
                // adapter refresh.
                if (itemname.indexOf("|") != -1) {     //一条数据中有多张图片
                    String[] filenames = itemname.split("\\|");
                    for (String filename : filenames) {
                        Object[] objimg = FileManager.getImage(UserProxy.getEAccount(), filename);
                        if (objimg != null && objimg[0] != null) {
                            cpinfo = new ImageInfo();
                            String[] fileid = StringUtil.split(filename, ',');
                            cpinfo.setBitmap(((WeakReference<Bitmap>) objimg[0]).get());
                            cpinfo.fileName = filename;
                            cpinfo.mUUID = UUID.fromString(fileid[1]);
                            if (StringUtil.isNotBlank(objimg[1].toString()))
                                cpinfo.size = Integer.parseInt(objimg[1].toString());
                            if (!isFileNameExitInCplist(cpinfo.fileName))
                                cpList.add(cpinfo);
                        }
                    }

                } else {
                    Object[] objimg = FileManager.getImage(UserProxy.getEAccount(), itemname);
                    if (objimg != null && objimg[0] != null) {
                        cpinfo = new ImageInfo();
                        String[] fileid = StringUtil.split(itemname, ',');
                        cpinfo.setBitmap(((WeakReference<Bitmap>) objimg[0]).get());
                        cpinfo.fileName = itemname;
                        cpinfo.mUUID = UUID.fromString(fileid[1]);
                        if (StringUtil.isNotBlank(objimg[1].toString()))
                            cpinfo.size = Integer.parseInt(objimg[1].toString());
                        if (!isFileNameExitInCplist(cpinfo.fileName))
                            cpList.add(cpinfo);
                    }
                }
            }

            // Publishes the list to iData and redraws. preNotifyDataSetChanged must come first so
            // that isFull and the item count match the new size.
            iData.setValue(cpList);
            ((CPRecyclerViewViewAdapter) aiPhotoView.getRecyclerView().getAdapter()).preNotifyDataSetChanged();
            aiPhotoView.getRecyclerView().getAdapter().notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //初始化的时候用，主要是重新压缩尺寸
    public void setImage(String[] imgnames) {
        try {

            for (String imgname : imgnames) {
                if (imgname.indexOf(",") != -1) {
                    imgname = imgname.split(",")[0];
                }
                String str = "";
                if (imgname.indexOf("img://") != -1)
                    str = imgname.replaceAll("img://", "").replaceAll(".jpeg", "");
                else if (imgname.indexOf("_temp") != -1)
                    str = imgname.replaceAll("_temp", "").replaceAll(".jpeg", "");
                else
                    str = imgname.replaceAll(".jpeg", "");
                // Here the stored file name comes from slot [2] of the search result, and the UUID
                // comes from the cleaned key itself.
                Object[] objimg = FileManager.searchImageForList(UserProxy.getEAccount(), str);
                if (objimg != null && objimg[0] != null) {
                    cpinfo = new ImageInfo();
                    cpinfo.setBitmap(((WeakReference<Bitmap>) objimg[0]).get());
                    cpinfo.fileName = (String) objimg[2];
                    cpinfo.mUUID = UUID.fromString(str);
                    if (StringUtil.isNotBlank(objimg[1].toString()))
                        cpinfo.size = Integer.parseInt(objimg[1].toString());

                    if (!isFileNameExitInCplist(cpinfo.fileName))
                        cpList.add(cpinfo);
                }
            }

            iData.setValue(cpList);
            ((CPRecyclerViewViewAdapter) aiPhotoView.getRecyclerView().getAdapter()).preNotifyDataSetChanged();
            aiPhotoView.getRecyclerView().getAdapter().notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Prepares cpinfo for the next saveAndSetImage. During a retake with a valid position it
        // points at that entry; otherwise it is a new entry that is not yet in the list.
        if (isRetake() && position >= 0 && position < cpList.size())
            cpinfo = cpList.get(position);
        else
            cpinfo = new ImageInfo();
    }

    // 判读 cplist中 是否有该文件，如果有，视为已经选过该文件了。不能重复选择，添加到 cplist中
    private Boolean isFileNameExitInCplist(String curFileName){

        // Rebuilds a name-to-entry map on every call, so each check walks all of cpList. The
        // result is true exactly when some entry has the same fileName.
        Map<String,ImageInfo> fileNameMap = new HashMap<String,ImageInfo>();
        for (ImageInfo item : cpList) {
            fileNameMap.put(item.fileName,item);
        }

        return fileNameMap.get(curFileName) == null ? false : true;
    }

    /**
     * Sends one recognition request for the uploaded image URL. The callback writes recognFlag,
     * errorCode and errorMsg, passes results to the adapter and unregisters the upload receiver
     * whatever the outcome.
     */
    private void postRequest(String imgUrl){
        HttpProtocolAction<HttpAIRequestResponse> action = new BaseProtocolAction<HttpAIRequestResponse>(QuaroraApplication.getInstance()) {

            @Override
            public void onPreExecute() {

            }

            @Override
            public void onProgressUpdate(long... values) {

            }

            @Override
            public void onResponse(HttpAIRequestResponse response) {
                // Status "1" means success. The eight result fields are copied into a map under
                // the keys that setItemResult looks up, and execId is also read by the adapter for
                // the detail page.
                if (response.status.equals("1")) {

                    HttpAIRequestResponse.ResponseParams responseParams = response.getResponseParams();
                    Map<String,String> responeMap = new HashMap<String, String>();

                    responeMap.put("skuBackground",responseParams.getSkuBackground());
                    responeMap.put("skuProportion",responseParams.getSkuProportion());
                    responeMap.put("skuBlur",responseParams.getSkuBlur());
                    responeMap.put("skuPlump",responseParams.getSkuPlump());
                    responeMap.put("skuGoldenLine",responseParams.getSkuGoldenLine());
                    responeMap.put("skuConcentrationRatio",responseParams.getSkuConcentrationRatio());
                    responeMap.put("skuCount",responseParams.getSkuCount());
                    responeMap.put("execId",responseParams.getExecId());


                    ((CPRecyclerViewViewAdapter) aiPhotoView.getRecyclerView().getAdapter()).setRecognResultMaps((HashMap<String, String>) responeMap);
                    recognFlag = 2;
                    ((CPRecyclerViewViewAdapter) aiPhotoView.getRecyclerView().getAdapter()).preNotifyDataSetChanged();
                    aiPhotoView.getRecyclerView().getAdapter().notifyDataSetChanged();

                    if(imageReceiver != null){
                        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager
                                .getInstance(rtx.getContext());
                        localBroadcastManager
                                .unregisterReceiver(imageReceiver);
                        imageReceiver = null;
                    }
                } else {
                    // On a non-success status the server's code and message are kept. Being
                    // offline replaces the code with "70000", so the adapter shows the offline
                    // tip.
                    Log.v("request fail:", response.status);
                    if(response != null){
                        errorCode = String.valueOf(response.getErrorCode());
                        errorMsg = response.getErrorMsg();
                    }
                    if(!AppContext.getInstance().isOnLine() || !HttpNetUtil.isConnectInternet(rtx.getContext())){
                        errorCode = "70000";
                    }
                    recognFlag = 3;
                    ((CPRecyclerViewViewAdapter) aiPhotoView.getRecyclerView().getAdapter()).preNotifyDataSetChanged();
                    aiPhotoView.getRecyclerView().getAdapter().notifyDataSetChanged();

                    if(imageReceiver != null){
                        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager
                                .getInstance(rtx.getContext());
                        localBroadcastManager
                                .unregisterReceiver(imageReceiver);
                        imageReceiver = null;
                    }
                }
            }

            @Override
            public void onErrors(HttpProtocol.ErrorMsg errorMsg) {
                Log.v("request errorMsg:", errorMsg.errorMsg);
                // A non-blank transport error code is used as is. Otherwise "70000" is set when
                // offline, and if neither applies errorCode keeps its previous value, for example
                // the initial "500".
                if(errorMsg.errorCode!=null&&StringUtil.isNotBlank(errorMsg.errorCode)){
                    errorCode = errorMsg.errorCode;
                } else if(!AppContext.getInstance().isOnLine() || !HttpNetUtil.isConnectInternet(rtx.getContext())){
                    errorCode = "70000";
                }
                recognFlag = 3;
                ((CPRecyclerViewViewAdapter) aiPhotoView.getRecyclerView().getAdapter()).preNotifyDataSetChanged();
                aiPhotoView.getRecyclerView().getAdapter().notifyDataSetChanged();

                if(imageReceiver != null){
                    LocalBroadcastManager localBroadcastManager = LocalBroadcastManager
                            .getInstance(rtx.getContext());
                    localBroadcastManager
                            .unregisterReceiver(imageReceiver);
                    imageReceiver = null;
                }
            }
        };

        try {
            // Request headers come from HttpImgRequestHelper, and the body's picType and storeGuid
            // are resolved through rtx from the HpsItems values. If several items have the same
            // key, the last one that resolves wins.
            Headers requestHeaders = HttpUtils.buildHeader(HttpImgRequestHelper.getAIHeaders());
            HttpAIRequestBody body = new HttpAIRequestBody();
            for (int i =0 ; i < attributes.getHpsItems().size(); i++){
                if("picType".equals(attributes.getHpsItems().get(i).getKey()) && rtx.findPicTypeAndStoreGuid(attributes.getHpsItems().get(i).getValue())!=null){
                    body.setPicType(rtx.findPicTypeAndStoreGuid(attributes.getHpsItems().get(i).getValue()));
                }
                if("storeGuid".equals(attributes.getHpsItems().get(i).getKey()) && rtx.findPicTypeAndStoreGuid(attributes.getHpsItems().get(i).getValue())!=null){
                    String storeGuid = rtx.findPicTypeAndStoreGuid(attributes.getHpsItems().get(i).getValue());
                    body.setStoreGuid(rtx.findPicTypeAndStoreGuid(attributes.getHpsItems().get(i).getValue()));
                }
            }

            // Each marked y position becomes a band across the full width. ymin is y/imgHeight and
            // ymax is (y+10)/imgHeight, so y=300 with imgHeight=1000 gives 0.3 to 0.31. Without
            // marks the same endpoint gets null layer points.
            if(ypostion!=null && ypostion.length > 0){
                HttpAIRequestBody.LayerPoint[] layerPoints =new HttpAIRequestBody.LayerPoint[ypostion.length];
                for (int i =0 ; i< ypostion.length; i++){
                    HttpAIRequestBody.LayerPoint layerPoint =new HttpAIRequestBody.LayerPoint();
                    layerPoint.setXmin("0");
                    layerPoint.setXmax("1");
                    layerPoint.setYmin(String.valueOf(ypostion[i]/imgHeight));
                    layerPoint.setYmax(String.valueOf((ypostion[i] + 10f)/imgHeight));
                    layerPoints[i] = layerPoint;
                }
                body.setImageUrl(imgUrl);
                body.setLayerPoints(layerPoints);
                HttpUtils.postRequest(HttpImgRequestHelper.getActHttpAddr(), "/api/sfa/skuBusinessMobile/skuAnalysis", body, requestHeaders, action, HttpAIRequestResponse.class);
            }else{
                body.setImageUrl(imgUrl);
                HttpAIRequestBody.LayerPoint[] layerPoints = null;
                body.setLayerPoints(layerPoints);
                HttpUtils.postRequest(HttpImgRequestHelper.getActHttpAddr(), "/api/sfa/skuBusinessMobile/skuAnalysis", body, requestHeaders, action, HttpAIRequestResponse.class);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Listens for the local upload-succeeded and upload-failed broadcasts. Registration happens
     * only when no receiver is held, so repeated calls do not register twice.
     */
    private void registerBroadcast() {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager
                .getInstance(rtx.getContext());
        if (imageReceiver == null) {
            imageReceiver = new uploadImageReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("xw.etion.action.aiupload.succeed");
            intentFilter.addAction("xw.etion.action.aiupload.failed");
            localBroadcastManager
                    .registerReceiver(imageReceiver, intentFilter);
        }
    }

    /**
     * @param tmlNum :选图时需要的数量
     */
    private void clickCpAI(int tmlNum) {
        // The tm attribute picks the source: 1 means the camera after the permission check, 2
        // means CameraAlbumActivity limited to tmlNum pictures, and any other number opens
        // SnapshotPopupWindow, which calls back takePhoto or selectPhoto.
        switch (Integer.parseInt(attributes.getTm())) {
            case 1:
                checkPermAndStartCamera();
                break;
            case 2:
                rtx.getRtxBean().setFocusable(Integer.parseInt(attributes.getId()));
                Intent intent = new Intent(rtx.getContext(), CameraAlbumActivity.class);
                intent.putExtra("photoNumber", tmlNum);
                rtx.startActivityForResult(getId(), CameraAlbumActivity.class, intent, PHOTO_SELECT, this);
                break;
            default:
                popWin = new SnapshotPopupWindow(rtx.getContext(), this);
                break;

        }

    }

    /**
     * Request code 1002 is used for the permission prompt. The result returns through
     * onRequestPermissionsResult and PermissionUtil to onPermissionsGranted or
     * onPermissionsDenied.
     */
    private void checkPermAndStartCamera(){
        if (PermissionUtil.hasPermissions(rtx.getContext(), Manifest.permission.CAMERA)) {
            startCamera();
        } else {
            PermissionUtil.requestPermissions((RtxFragmentActivity)rtx.getContext(),
                    rtx.getContext().getString(R.string.need_camera_perm),
                    R.string.confirm, R.string.cancel, 1002, Manifest.permission.CAMERA);
        }
    }

    /**
     * Creates an empty "<id>.jpeg" in the temp folder and stores its path in picturePath before
     * launching, because the camera writes the image there through EXTRA_OUTPUT and the
     * PHOTO_TAKEN result carries no path.
     */
    private void startCamera() {
        try {
            Intent cameraIntent = null;
            cameraIntent = new Intent();
            File cacheDir = new File(IMAGE_PATH_TEMP);// 缓存文件
            if (!cacheDir.exists())
                cacheDir.mkdirs();

            String temp = cacheDir + File.separator + attributes.getId() + ".jpeg";

            picturePath = temp;
            File file = new File(temp);
            if (!file.exists()) {
                file.createNewFile();
            }

            // The in-app camera is used when the stored setting asks for it, when the device model
            // is in the mobile_phone array resource or when the phone is flagged as low on memory.
            // The log records only the stored setting.
            Boolean isOriginCamera = SPUtils.getBoolean(rtx.getContext(), "camera", ORIGIN_CAMERA, false);
            addMoblieLog(isOriginCamera);
            if (Arrays.asList(rtx.getContext().getResources().getStringArray(R.array.mobile_phone)).contains(Build.MODEL))
                isOriginCamera = true;

            if (AppContext.isLowMemoryPhone)
                isOriginCamera = true;

            // The in-app camera is addressed by this app's package and a custom action. The result
            // still returns to PHOTO_TAKEN.
            if (isOriginCamera) { //使用应用相机
                Intent intent_camera = rtx.getContext().getPackageManager().getLaunchIntentForPackage("com.garbevia.camera");
                cameraIntent.setPackage("com.ixrenix.quarora");
                cameraIntent.setAction("com.quarora.action.NEW_IMAGE_CAPTURE");
            } else {
                // The default camera package is used if it can be launched. Otherwise the other
                // known camera packages are checked in turn and each later match replaces the
                // earlier one. If none match, no package is set and the system resolves
                // ACTION_IMAGE_CAPTURE.
                Intent intent_camera = rtx.getContext().getPackageManager().getLaunchIntentForPackage("com.android.camera");
                if (intent_camera != null)
                    cameraIntent.setPackage("com.android.camera");
                else {
                    intent_camera = rtx.getContext().getPackageManager().getLaunchIntentForPackage("com.sec.android.app.camera"); //三星
                    if (intent_camera != null)
                        cameraIntent.setPackage("com.sec.android.app.camera");

                    intent_camera = rtx.getContext().getPackageManager().getLaunchIntentForPackage("com.android.hwcamera");     //荣耀以及部份华为
                    if (intent_camera != null)
                        cameraIntent.setPackage("com.android.hwcamera");

                    intent_camera = rtx.getContext().getPackageManager().getLaunchIntentForPackage("com.zte.camera");   //中兴
                    if (intent_camera != null)
                        cameraIntent.setPackage("com.zte.camera");
                }
                cameraIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                cameraIntent.addCategory(Intent.CATEGORY_DEFAULT);
            }

            // The request key is passed as the first argument, while the album path uses getId.
            Uri origPhotoUri = Uri.fromFile(file);
            Log.v("AIPhoto Presenter", "file name:" + file.getName());
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, origPhotoUri);
            rtx.startActivityForResult(getKey(), null, cameraIntent, PHOTO_TAKEN, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String createImageString() {
        StringBuilder sb = new StringBuilder("img://");
        for (int i = 0; i < cpList.size(); i++) {
            sb.append(cpList.get(i).fileName + ".jpeg;");
        }
        sb.setCharAt(sb.length() - 1, ';');

        return sb.toString();
    }

    private String getImageString(){
        StringBuilder sb = new StringBuilder("img://");
        for(int i = 0; i < cpList.size();i++){
            String imgStr = cpList.get(i).fileName.substring(cpList.get(i).fileName.indexOf(',') + 1, cpList.get(i).fileName.length());
            sb.append(imgStr + ".jpeg");
        }
        return sb.toString();
    }

    /**
     * Writes a mobile log entry only when the camera choice differs from the last logged one, and
     * saves the new choice first so that the same state is not logged again.
     */
    private void addMoblieLog(Boolean isCurrentAppCamera) {
        Boolean isLastAppCamera = SPUtils.getBoolean(rtx.getContext(), "camera", LAST_ORIGIN_CAMERA, false);
        if (isCurrentAppCamera != isLastAppCamera) {
            SPUtils.putBoolean(rtx.getContext(), "camera", LAST_ORIGIN_CAMERA, isCurrentAppCamera);
            Map<String, String> logContent = new HashMap<String, String>();
            logContent.put("customMessage", isCurrentAppCamera ? "相机设置发生改变,现在使用的是[应用相机]" : "相机设置发生改变,现在使用的是[系统相机]");
            AppLogSystem.getInstance().saveMobileLog(3, Consts.MOBILE_LOG_TOPIC.CAMERA_AFFAIR, logContent);
        }
    }

    public String getTitle() {
        return aiPhotoView.getTitle().getText().toString();
    }

    /**
     * Stores the compressed bytes as a new image. A normal capture appends a new entry, while a
     * retake reuses cpinfo and first deletes its old stored file. Returns whether FileManager
     * saved the file.
     */
    public boolean saveAndSetImage(byte[] data, WeakReference<Bitmap> bitmap) {
        boolean flag = false;
        try {
            if (!isRetake()) {
                cpinfo = new ImageInfo();
                cpList.add(cpinfo);
            }

            // A new UUID and the name "<id>,<uuid>" are assigned on every save, so a retaken image
            // gets a new name and its old name is not reused.
            if (cpinfo.fileName != null && !cpinfo.fileName.equals("")) {
                FileManager.deleteImage(UserProxy.getEAccount(), cpinfo.fileName);
            }
            cpinfo.mUUID = UUID.randomUUID();
            // The size shown under each thumbnail is in whole kilobytes. For example, 250000 bytes
            // gives 244.
            cpinfo.size = data.length / 1024;
            cpinfo.fileName = getId() + "," + cpinfo.mUUID.toString();
            iData.setValue(cpList);
            flag = FileManager.saveImage(UserProxy.getEAccount(), cpinfo.fileName, data);
            if (flag) {
                setImage(bitmap);

            } else {
                // When saving fails, a new entry is taken out of cpList again, and a retaken
                // entry keeps an empty file name.
                cpinfo.fileName = "";
                if (!isRetake())
                    cpList.remove(cpinfo);
                rtx.showToastSysMes(QuaroraApplication.getInstance().getResources().getString(R.string.take_photo_error));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            flag = false;
        }
        return flag;
    }

    /* cp图层显示  */
    public void drawLayer() {
        // Opens the layer editor at the current position, or shows the "no image" message when the
        // list is empty.
        if (cpList.size() > 0)
            drawLayer(position,true);
        else
            rtx.showSysMes(QuaroraApplication.getInstance().getResources().getString(R.string.no_image_browse));
    }
    /* cp图层显示  */
    public void drawLayer(int pos, boolean first) {
        // The index is clamped into range: with three images, 5 becomes 2 and -1 becomes 0. When
        // not the first time, the earlier y positions are sent back as "lastPositions" so the
        // editor can show them again.
        if (cpList.size() > 0) {
            if (pos < 0)
                pos = 0;
            if (pos > cpList.size() - 1)
                pos = cpList.size() - 1;
            rtx.getRtxBean().setFocusable(Integer.parseInt(attributes.getId()));
            Intent intent = new Intent(rtx.getContext(), DrawLayerActivity.class);
            intent.putExtra("imageString", createImageString());
            intent.putExtra("imagePath", IMAGE_PATH);
            intent.putExtra("position", pos);
            if(!first){
                intent.putExtra("lastPositions",ypostion);
            }
            rtx.startActivityForResult(getKey(), DrawLayerActivity.class, intent, PHOTO_DRAW_LAYER, this);
        } else
            rtx.showSysMes(QuaroraApplication.getInstance().getResources().getString(R.string.no_image_browse));
    }


    /**
     * The bitmap is set only when the weak reference still holds an image that has not been
     * recycled. The list is redrawn either way.
     */
    private void setImage(WeakReference<Bitmap> image) {
        if (image != null && image.get() != null && !image.get().isRecycled()) {
            cpinfo.setBitmap(image.get());
        }

        ((CPRecyclerViewViewAdapter) aiPhotoView.getRecyclerView().getAdapter()).preNotifyDataSetChanged();
        aiPhotoView.getRecyclerView().getAdapter().notifyDataSetChanged();

        // After a new photo, position 0 becomes 1 and any other value stays the same. A retake
        // leaves position unchanged.
        if (!isRetake())
            position = position == 0 ? 1 : position;
    }

    /**
     * Attaches a note to the matching entry and stores it in the "cp_image" preferences under
     * "<IMAGE_PATH><fileName>.jpeg". fresh removes that key when the file disappears, and recycle
     * clears the whole group.
     */
    public void addMark(String fileName, String mark) {
        ImageInfo info = getCpinfoByName(fileName);
        if (info != null) {
            info.mark = mark;
            String key = IMAGE_PATH + info.fileName + ".jpeg";
            SPUtils.putString(rtx.getContext(), "cp_image", key.trim(), info.mark);
        }

    }

    /**
     * Returns the first entry whose fileName contains the short form of the given name. A null
     * list or a blank name gives null.
     */
    private ImageInfo getCpinfoByName(String fileName) {

        if ((cpList == null | StringUtil.isBlank(fileName)))
            return null;

        for (ImageInfo info : cpList) {

            if (info.fileName.contains(getShortName(fileName)))
                return info;
        }

        return null;
    }

    private String getShortName(String fileName) {
        String name = "";
        if (fileName.indexOf("img://") != -1) {
            name = fileName.replaceAll("img://", "").replaceAll(".jpeg", "");
        } else if (fileName.indexOf("_temp") != -1) {
            name = fileName.replaceAll("_temp", "").replaceAll(".jpeg", "");
        } else {

            name = fileName.replaceAll(".jpeg", "");
        }
        return name;
    }

    /**
     * The widget's value: file names joined with "|" after the trailing bar is removed. For
     * example, two entries give "12,a|12,b", and an empty list gives "".
     */
    public String getImageFileName() {
        String fileName = "";
        if (cpList != null && !cpList.isEmpty()) {
            for (ImageInfo cp : cpList)
                fileName += cp.fileName + "|";
        }
        if (StringUtil.isNotBlank(fileName))
            fileName = fileName.substring(0, fileName.length() - 1);
        return fileName;
    }

    //提交图片数据
    public void addCpAIphotoFiles(Vector<String> values) {
        // Appends two elements for each entry, the UUID and then the file name, so readers of the
        // vector must take them in pairs. Entries missing either one are skipped.
        if (cpList != null && !cpList.isEmpty()) {
            for (ImageInfo cp : cpList) {
                if (cp.mUUID != null && cp.fileName != null) {
                    values.add(cp.mUUID.toString());
                    values.addElement(cp.fileName);
                }
            }
        }
    }

    /**
     * In the first pass every stored file must exist, so one missing file returns false before
     * anything is copied. In the second pass each file is copied for upload, and the first failed
     * copy returns false while earlier copies stay in place. An empty list returns true.
     */
    public boolean submitCpAIphotoFiles() {
        if (cpList != null && !cpList.isEmpty()) {
            File sfile = null;
            for (ImageInfo cp : cpList) {
                if (cp.mUUID != null && cp.fileName != null) {
                    sfile = new File(LogicConsts.PATH + UserProxy.getEAccount() + "Images/" + cp.fileName + ".jpeg");
                    if (!sfile.exists())
                        return false;
                }
            }
            for (ImageInfo cp : cpList) {
                if (cp.mUUID != null && cp.fileName != null) {
                    sfile = FileOperation.copyResourceFileToUpload(cp.fileName);
                    if (sfile == null)
                        return false;
                }
            }
        }
        return true;
    }

    public String getImageFileNameWithCommandID(boolean isCommitAction) {
        String fileName = "";
        if (cpList != null && !cpList.isEmpty()) {
            for (ImageInfo cp : cpList)
                fileName += cp.fileName + "|";
        }
        if (StringUtil.isNotBlank(fileName))        //去除最后一个“|”
            fileName = fileName.substring(0, fileName.length() - 1);
        // When the sp attribute is "1" and this is a commit, event 31 is queued through
        // UICore.eventTask. execute handles 31 by copying the images to the public album.
        if (attributes.getSp().equals("1") && isCommitAction) {
            UICore.eventTask(this, (RtxFragmentActivity) rtx.getContext(), 31, null, null);
        }

        return fileName;
    }

    public void addCPAIValues(Entity.DictionaryObj keyvalue) {
        String itemname = "img://";
        if (cpList != null && !cpList.isEmpty()) {
            for (ImageInfo cp : cpList) {
                if (cp.mUUID != null)
                    itemname += cp.mUUID.toString() + ".jpeg,,0;0;0;null;0;";
            }
        } else
            itemname = "";
        keyvalue.Itemname = itemname;

    }

    /**
     * 保存图片到本地公共相册目录中
     */
    public void saveImgToPublicDics() {
        if (cpList != null && !cpList.isEmpty()) {
            try {
                for (ImageInfo cp : cpList) {
                    // Images already present in Pictures/quarora are skipped. The first failure
                    // stops the remaining copies, and the error is only logged.
                    File destFile = new File(getAlbumStorageDir("quarora"), cp.fileName + ".jpeg");
                    if (!destFile.exists()) {
                        File sourceFile = new File(IMAGE_PATH, cp.fileName + ".jpeg");
                        copyFile(sourceFile, destFile);
                        MediaStore.Images.Media.insertImage(rtx.getContext().getContentResolver(),
                                destFile.getAbsolutePath(), cp.fileName + ".jpeg", null);
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }

        }
    }

    /**
     * Returns Pictures/<albumName> even when the folder could not be created. A failed mkdirs is
     * only logged, and the copy into it would then throw.
     */
    public File getAlbumStorageDir(String albumName) {
        // Get the directory for the user's public pictures directory.
        File file = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), albumName);
        if (!file.exists()) {
            if (!file.mkdirs()) {
                Log.e(TAG, "Directory not created");
            }
        }
        return file;
    }

    /**
     * Copies in 1 KB chunks until read returns -1 at the end of the stream. It overwrites any
     * existing destination file.
     */
    public void copyFile(File src, File dst) throws IOException {
        InputStream in = new FileInputStream(src);
        OutputStream out = new FileOutputStream(dst);

        // Transfer bytes from in to out
        byte[] buf = new byte[1024];
        int len;
        while ((len = in.read(buf)) > 0) {
            out.write(buf, 0, len);
        }
        in.close();
        out.close();
    }

    public Bitmap getBitmap() {
        return getBitmap(0);
    }

    /**
     * Returns null for an index outside the list instead of throwing.
     */
    public Bitmap getBitmap(int position) {
        Bitmap bitmap = null;
        if (position >= 0 && position < cpList.size())
            bitmap = cpList.get(position).getImage();

        return bitmap;
    }

    /**
     * BasicUIEvent callback. Only event 31, which getImageFileNameWithCommandID queues, does
     * anything.
     */
    @Override
    public void execute(int mes, Object obj) {
        switch (mes) {
            case 31:
                saveImgToPublicDics();
                break;
        }
    }

    /**
     * Empties the widget by giving it a new list and a new adapter, and resets isFull and
     * recognFlag. Nothing happens if the view, the RecyclerView or the adapter is not there yet.
     */
    @Override
    public void refresh() {
        if (aiPhotoView != null
                && aiPhotoView.getRecyclerView() != null
                && aiPhotoView.getRecyclerView().getAdapter() != null) {
            cpList = new ArrayList<ImageInfo>();
            iData.setValue(cpList);
            isFull = false;
            recognFlag = 0;
            aiPhotoView.getRecyclerView().setAdapter(new CPRecyclerViewViewAdapter(cpList));
        }
    }

    /**
     * Removes entries whose JPEG no longer exists in IMAGE_PATH, together with their mark keys.
     * With cancel set, it also removes the entry at the given index, which is counted after
     * pruning.
     */
    public void fresh(int position, boolean cancel) {
        if (cpList.size() != 0) {
            QuaroraSharedPreferences sp = new QuaroraSharedPreferences(rtx.getContext(), "cp_image");
            // After a removal, i is stepped back so the next entry, which moved into slot i, is
            // still checked. For [a,b,c] with b missing, c is checked next at index 1.
            for (int i = 0; i < cpList.size(); i++) {
                String path = IMAGE_PATH + cpList.get(i).fileName + ".jpeg";
                File file = new File(path);
                if (!file.exists()) {
                    sp.remove(path);
                    cpList.remove(i);
                    i--;
                }
            }
            if (cancel)
                cpList.remove(position);
        }

        iData.setValue(cpList);
        ((CPRecyclerViewViewAdapter) aiPhotoView.getRecyclerView().getAdapter()).preNotifyDataSetChanged();
        aiPhotoView.getRecyclerView().getAdapter().notifyDataSetChanged();
        this.position = position;
    }

    /**
     * Points cpinfo at the current entry and marks a retake so the next save replaces it. If the
     * index is out of range, the exception is only printed and cpinfo keeps its earlier value.
     */
    public void retake() {
        try {
            cpinfo = cpList.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setRetake(true);
        String originTm = attributes.getTm();
        // Album mode stays album mode, and any other mode is forced to the camera for this one
        // prepareCP call. The original tm is put back afterwards.
        if (!originTm.equals("2")) {
            attributes.setTm("1");
        }
        prepareCP();
        attributes.setTm(originTm);
    }

    private void initTitle(Rtx rtx, ExpressionParser ep) {
        attributes.setC(ConditionUtil.getExpressionValue(rtx, ep, attributes.getC()));
        setTitle(attributes.getC());
    }

    /**
     * When na parses to 1 a required marker is drawn after the title, and a blank C attribute
     * hides the title.
     */
    public void setTitle(String text) {
        aiPhotoView.getTitle().setText(text);
        if (getNa() == 1) {
            Drawable drawable = rtx.getContext().getResources().getDrawable(R.drawable.ic_important);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            aiPhotoView.getTitle().setCompoundDrawables(null, null, drawable, null);
        }
        if (StringUtil.isBlank(attributes.getC()))
            aiPhotoView.getTitle().setVisibility(View.GONE);
    }

    @Override
    public void onChange(Rtx rtx, String[] curevent) {

    }

    @Override
    public void onClickByOnChange(Rtx rtx) {
        ConditionUtil.onclickByOnChange(rtx, this, null);
    }

    @Override
    public void setFocusChange(boolean focus) {

    }

    @Override
    public void setFocusWidget(Rtx rtx, IPresenter presenter) {
        ConditionUtil.setFocusWidget(rtx, presenter);
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public DataChangeSubject getDataChangeSubject() {
        return dataChangeSubject;
    }

    /**
     * Pushes the current list to observers under this widget's key. Callers run it after fresh or
     * setImage so that dependent values update.
     */
    public void updateTreeNodeValue() {
        dataChangeSubject.updateValue(this, getKey(), cpList);
    }

    /**
     * Recycles every thumbnail bitmap and clears all stored marks in "cp_image", not only the ones
     * belonging to this widget.
     */
    public void recycle() {
        for (int i = 0; i < cpList.size(); i++) {
            Bitmap image = cpList.get(i).getImage();
            if (image != null && !image.isRecycled())
                image.recycle();
        }
        SPUtils.clear(rtx.getContext(), "cp_image");
        Log.v("CPImage", "clear all mark");
    }

    /**
     * Handles PHOTO_BACK_SHOW for the presenter whose id matches rtx.getViewId. That presenter's
     * list is pruned and published, then retaken if the result asks for it. It always returns
     * false.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data, Rtx rtx) {
        switch (requestCode) {
            case PHOTO_BACK_SHOW:

                IPresenter presenter = rtx.getPresenterById(String.valueOf(rtx.getViewId()));
                int position = data.getExtras().getInt("position");
                boolean retake = data.getExtras().getBoolean("retake");
                if (presenter != null) {
                    CpAIPhotoPresenter cp = (CpAIPhotoPresenter) presenter;
                    cp.fresh(position, false);
                    cp.updateTreeNodeValue();
                    if (retake)
                        cp.retake();
                }
                break;

            default:
                break;
        }
        return false;
    }

    /**
     * True when at least one entry has a file name. An entry whose save failed has "" and still
     * counts.
     */
    public boolean checkSubmitValue() {
        for (ImageInfo cp : cpList)
            if (cp.fileName != null)
                return true;

        return false;
    }

    /**
     * Q is stored as text and truncated after parsing as a double, so "2.9" gives 2. Text that
     * cannot be parsed, null included, gives 0.
     */
    @Override
    public int getQ() {
        int q = 0;
        try {
            q = (int) Double.parseDouble(attributes.getQ());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return q;
    }

    @Override
    public void setQ(String q) {
        attributes.setQ(q);
    }

    @Override
    public String getRd() {
        return attributes.getRd();
    }

    @Override
    public void setRd(String rd) {
        attributes.setRd(rd);
    }

    @Override
    public String getVi() {
        return attributes.getVi();
    }

    @Override
    public void setVi(String vi) {
        attributes.setVi(vi);
    }

    /**
     * Parsed the same way as Q, so "1" or "1.0" both make the widget required, and anything
     * unparsable counts as not required.
     */
    @Override
    public int getNa() {
        int na = 0;
        try {
            na = (int) Double.parseDouble(attributes.getNa());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return na;
    }

    @Override
    public void setNa(String na) {
        attributes.setNa(na);
    }

    @Override
    public String getKey() {
        return attributes.getK();
    }

    @Override
    public IView getView() {
        return aiPhotoView;
    }

    @Override
    public Object getValue() {
        return getImageFileName();
    }

    public String getImgPath(String filename) {
        return IMAGE_PATH + filename + ".jpeg";
    }

    @Override
    public String getId() {
        return attributes.getId();
    }

    @Override
    public boolean hasPanel() {
        return hasPanel;
    }

    @Override
    public void setPanel(boolean hasPanel) {
        this.hasPanel = hasPanel;
    }

    @Override
    public boolean hasGroup() {
        return false;
    }

    @Override
    public void setGroup(boolean isGroup) {

    }

    public boolean isFull() {
        return isFull;
    }

    public void setFull(boolean full) {
        isFull = full;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    public boolean isRetake() {
        return retake;
    }

    public void setRetake(boolean retake) {
        this.retake = retake;
    }

    public boolean isParseHpsEnd() {
        return parseHpsEnd;
    }

    public void setParseHpsEnd(boolean parseHpsEnd) {
        this.parseHpsEnd = parseHpsEnd;
    }

    public boolean isParseItemsEnd() {
        return parseItemsEnd;
    }

    public void setParseItemsEnd(boolean parseItemsEnd) {
        this.parseItemsEnd = parseItemsEnd;
    }

    @Override
    public boolean InitView() {
        return isInitView;
    }

    public int getWidth() {
        int width = aiPhotoView.getWidth();
        if (width == 0)
            width = DEFAULT_IMAGE_WIDTH;
        return width;
    }

    public int getHeight() {
        int height = aiPhotoView.getHeight();
        if (height == 0)
            height = DEFAULT_IMAGE_HEIGHT;
        return height;
    }

    public int getVisibility() {
        return aiPhotoView.getVisibility();
    }

    @Override
    public void setInitView(boolean isInitView) {
        this.isInitView = isInitView;
    }

    /**
     * 重写直接赋值的方法
     */
    @Override
    public void setValue(Entity.DictionaryObj obj) {
        // Only a value whose Itemcode equals this widget's key is applied. Backup fields win and
        // go to the "|" joined setImage(String), while Itemname goes to setImage(String[]).
        if (obj != null && getKey() != null && getKey().equals(obj.Itemcode)) {
            try {
                if (obj.backupfields != null && obj.backupfields.length > 0) {
                    String temStr = obj.backupfields[0].Itemname;
                    setImage(temStr);
                    updateTreeNodeValue();
                } else if (obj.Itemname != null && !obj.Itemname.equals("")) {

                    String temStr = obj.Itemname;
                    //一条数据中有多张图片
                    if (temStr != null && !temStr.equals("")) {
                        String[] imgnames;
                        String[] marks;
                        if (temStr.indexOf("|") != -1) {
                            String[] itemnames = temStr.split("\\|");
                            imgnames = new String[itemnames.length];
                            marks = new String[itemnames.length];
                            // Each item may be "<x>,<path>,<mark>". A path that parses as a UUID
                            // is used. Otherwise the first field is used. The mark is taken only
                            // when there are at least 3 fields.
                            for (int k = 0; k < itemnames.length; k++) {
                                if (itemnames[k].indexOf(",") != -1) {
                                    String path = itemnames[k].split(",")[1];
                                    if (StringUtil.isNotBlank(path)) {
                                        boolean isUUID = true;
                                        String str = "";
                                        if (path.indexOf("img://") != -1)
                                            str = path.replaceAll("img://", "").replaceAll(".jpeg", "");
                                        else if (path.indexOf("_temp") != -1)
                                            str = path.replaceAll("_temp", "").replaceAll(".jpeg", "");
                                        else
                                            str = path.replaceAll(".jpeg", "");
                                        try {
                                            UUID uuid = UUID.fromString(str);
                                        } catch (Exception ex) {
                                            isUUID = false;
                                        }

                                        if (isUUID)
                                            imgnames[k] = path;
                                        else
                                            imgnames[k] = itemnames[k].split(",")[0];
                                    } else
                                        imgnames[k] = itemnames[k].split(",")[0];
                                } else
                                    imgnames[k] = itemnames[k];

                                if (itemnames[k].split(",").length >= 3)
                                    marks[k] = itemnames[k].split(",")[2];
                            }
                        } else {
                            // The single-item case uses the same rules as each part of the "|"
                            // loop. For example "a,<uuid>.jpeg,note" gives the name "<uuid>.jpeg"
                            // and the mark "note", and "a,b" gives "a" with no mark.
                            imgnames = new String[1];
                            marks = new String[1];
                            String[] itemnames = temStr.split("\\|");
                            if (itemnames[0].indexOf(",") != -1) {
                                String path = itemnames[0].split(",")[1];
                                if (StringUtil.isNotBlank(path)) {
                                    boolean isUUID = true;
                                    String str = "";
                                    if (path.indexOf("img://") != -1)
                                        str = path.replaceAll("img://", "").replaceAll(".jpeg", "");
                                    else if (path.indexOf("_temp") != -1)
                                        str = path.replaceAll("_temp", "").replaceAll(".jpeg", "");
                                    else
                                        str = path.replaceAll(".jpeg", "");
                                    try {
                                        UUID uuid = UUID.fromString(str);
                                    } catch (Exception ex) {
                                        isUUID = false;
                                    }

                                    if (isUUID)
                                        imgnames[0] = path;
                                    else
                                        imgnames[0] = itemnames[0].split(",")[0];
                                } else
                                    imgnames[0] = itemnames[0].split(",")[0];
                            } else
                                imgnames[0] = itemnames[0];

                            if (itemnames[0].split(",").length >= 3)
                                marks[0] = itemnames[0].split(",")[2];
                        }
                        // Images load before marks, because addMark finds its entry by name in
                        // cpList. Marks that were never parsed stay null and are stored as null.
                        if (imgnames != null && imgnames.length > 0) {
                            setImage(imgnames);
                            for (int m = 0; m < imgnames.length; m++)
                                addMark(imgnames[m], marks[m]);
                            updateTreeNodeValue();
                        }
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Returns true to block submission. For se 0 or 1 no check blocks. Otherwise a required widget
     * with no file is blocked, and so is a list whose recognition is loading, has failed, or with
     * realtime detection on has not started.
     */
    @Override
    public boolean showSubmitTips(int se) {
        if (getNa() == 1 && getVisibility() == View.VISIBLE && !checkSubmitValue() && 1 != se && se != 0) {
            rtx.showSysMes(QuaroraApplication.getInstance().getResources().getString(R.string.photo) + getTitle() + QuaroraApplication.getInstance().getResources().getString(R.string.operation));
            return true;
        } else if (cpList.size() != 0) {
            if (deleted) {
                cpList.clear();
                updateTreeNodeValue();
            } else {
                if (recognFlag == 1 && 1 != se && se != 0) {
                    rtx.showSysMes(QuaroraApplication.getInstance().getResources().getString(R.string.ai_submittip_checking));
                    return true;
                } else if ((recognFlag == 3 || (realtimeDetect && recognFlag == 0)) && 1 != se && se != 0) {
                    rtx.showSysMes(QuaroraApplication.getInstance().getResources().getString(R.string.ai_submittip_checkfailed));
                    return true;
                }

            }
        }

        return false;
    }

    @Override
    public IData getPresenterData() {
        return iData;
    }

    /**
     * Granting does not open the camera by itself; a toast asks the user to tap again.
     */
    @Override
    public void onPermissionsGranted(int i, List<String> list) {
        if (list.contains(Manifest.permission.CAMERA)){
            Toast toast = Toast.makeText(rtx.getContext(), rtx.getContext().getString(R.string.camera_click_again), Toast.LENGTH_SHORT);
            if (!(toast instanceof Toast)) 
                toast.show();
            else
                VdsAgent.showToast(toast);
        }
    }

    /**
     * When the camera permission is permanently denied, a dialog sends the user to the settings
     * page, and its return is handled under DEFAULT_SETTINGS_REQ_CODE. A plain denial only shows a
     * toast.
     */
    @Override
    public void onPermissionsDenied(int i, List<String> list) {
        if (list.contains(Manifest.permission.CAMERA)){
            if (PermissionUtil.somePermissionPermanentlyDenied((RtxFragmentActivity)rtx.getContext(), list)) {
                AppSettingsDialog.Builder builder = new AppSettingsDialog.Builder((RtxFragmentActivity)rtx.getContext());
                builder.setTitle(R.string.system_alert_title);
                builder.setPositiveButton(R.string.confirm);
                builder.setNegativeButton(R.string.cancel);
                builder.setRationale(R.string.need_camera_perm);
                builder.build().show();
            } else {
                Toast toast = Toast.makeText(rtx.getContext(), R.string.camera_start_failed, Toast.LENGTH_SHORT);
                if (!(toast instanceof Toast)) 
                    toast.show();
                else
                    VdsAgent.showToast(toast);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        PermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Only picturePath is saved, which is enough for a camera result that arrives after the
     * activity was rebuilt.
     */
    public Bundle saveState() {
        Bundle outState = new Bundle();

        outState.putString(PICTURE_PATH, picturePath);

        return outState;
    }

    public void restoreState(Bundle savedState) {
        if (savedState != null) {
            picturePath = savedState.getString(PICTURE_PATH);
        }
    }

    @Override
    public boolean isHasChangeEvent() {
        return false;
    }

    @Override
    public void destroy() {

    }

    /**
     * Shows each image with its size and recognition panel, plus an "add picture" cell while not
     * full. It reads the outer recognFlag, errorCode and wWidth, so the outer code must call
     * preNotifyDataSetChanged and notifyDataSetChanged after changing them.
     */
    private class CPRecyclerViewViewAdapter extends RecyclerView.Adapter<CPRecyclerViewViewAdapter.ViewHolder> {

        private ArrayList<ImageInfo> imageList = null;

        private HashMap<String,String> recognResultMaps = null;
        private String execId ="";

        /**
         * execId is pulled from the map here so that the detail page links can pass it on.
         */
        public void setRecognResultMaps (HashMap<String,String> maps){
            this.recognResultMaps = maps;
            execId = recognResultMaps.get("execId");
        }

        /**
         * One cell per image, plus one for the add button unless the limit has been reached.
         */
        @Override
        public int getItemCount() {
            int size = imageList.size();
            return size + (isFull ? 0 : 1);
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            public ImageView mImageView;
            public TextView mTextView;
            public CpAIRecognitionView recognitionView;

            public ViewHolder(View view) {
                super(view);

                mImageView = (ImageView) view.findViewById(R.id.item_cpaiphoto_image);
                mTextView = (TextView) view.findViewById(R.id.item_cpaiphoto_textview);
                recognitionView = (CpAIRecognitionView) view.findViewById(R.id.item_cpaiphoto_recognition);
            }
        }

        /**
         * With tmlNum 1 and one image, isFull becomes true, the count is 1 and tmlNum stays 1.
         * With no image, isFull is false, the count is 1 (the add cell) and tmlNum is again 1.
         */
        public void preNotifyDataSetChanged() {
            if(imageList.size() == tmlNum)
                isFull = true;
            else
                isFull = false;
            tmlNum = tmlNum - getItemCount() + 1;
        }

        public CPRecyclerViewViewAdapter(ArrayList<ImageInfo> list) {
            imageList = list;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(rtx.getContext()).inflate(R.layout.item_cpaiphoto_recognition, viewGroup, false);
            return new ViewHolder(view);
        }

        /**
         * The last position is the add cell when not full. Every other position is an image cell
         * whose panel follows recognFlag. The recognition state is shared, so each image cell
         * shows the same result.
         */
        @Override
        public void onBindViewHolder(final ViewHolder viewHolder, final int pos) {
            if (pos == getItemCount() - 1 && !isFull) {    // 添加图片的按钮
                viewHolder.mTextView.setText("");
                viewHolder.mImageView.setImageResource(R.drawable.icon_addpic_photo);
                viewHolder.recognitionView.getContainer().setVisibility(View.GONE);
            } else {
                if(!cpList.isEmpty()){
                    //根据图片宽高的比例调整imageView和背景view的尺寸
                    int imgWidth = imageList.get(pos).getImage().getWidth();
                    int imgHeight = imageList.get(pos).getImage().getHeight();

                    //设置imageview的属性
                    ViewGroup.LayoutParams imagelp = viewHolder.mImageView.getLayoutParams();
                    // Both the thumbnail and the panel are half the screen wide, with their height
                    // scaled to the image. For example, with wWidth 1080, a 3000x4000 image gets
                    // 540x720.
                    imagelp.width = wWidth/2;
                    imagelp.height = (wWidth/2) * imgHeight / imgWidth;
                    viewHolder.mImageView.setLayoutParams(imagelp);
                    viewHolder.mImageView.setImageBitmap(imageList.get(pos).getImage());
                    //设置识别结果view的尺寸
                    ViewGroup.LayoutParams recognlp = viewHolder.recognitionView.getLayoutParams();
                    recognlp.width = wWidth/2;
                    recognlp.height = (wWidth/2) * imgHeight / imgWidth;
                    viewHolder.recognitionView.setLayoutParams(recognlp);

                    //大小
                    viewHolder.mTextView.setText(cpList.get(pos).size + "K");
                    viewHolder.mTextView.setVisibility(View.VISIBLE);
                    // Matches recognFlag's states: 0 hides the panel, 1 starts the loading
                    // animation, 2 fills the result rows and 3 shows an error tip with a retry
                    // button.
                    switch(recognFlag){
                        case 0:
                            viewHolder.recognitionView.getContainer().setVisibility(View.GONE);
                            break;
                        case 1: //checking
                            viewHolder.recognitionView.getTipLayout().setVisibility(View.VISIBLE);
                            viewHolder.recognitionView.getTipLayout().setGravity(Gravity.CENTER);
                            viewHolder.recognitionView.getContainer().setVisibility(View.GONE);
                            viewHolder.recognitionView.getRefreshButton().setVisibility(View.GONE);
                            viewHolder.recognitionView.getTipImage().setImageResource(R.drawable.recognition_loading_anim);
                            animationDrawable = (AnimationDrawable)viewHolder.recognitionView.getTipImage().getDrawable();
                            animationDrawable.start();
                            viewHolder.recognitionView.getTipMsg().setText(QuaroraApplication.getInstance().getResources().getString(R.string.ai_recognition_checking));
                            break;
                        case 2://loaded success
                            viewHolder.recognitionView.getTipLayout().setVisibility(View.GONE);
                            viewHolder.recognitionView.getContainer().setVisibility(View.VISIBLE);
                            viewHolder.recognitionView.getContainer().setGravity(Gravity.TOP);
                            showView(viewHolder);
                            break;
                        case 3://loaded failed
                            viewHolder.recognitionView.getTipLayout().setVisibility(View.VISIBLE);
                            viewHolder.recognitionView.getContainer().setVisibility(View.GONE);
                            if(errorCode!=null){
                                LinearLayout.LayoutParams tiplp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                tiplp.gravity=Gravity.CENTER;
                                // Portrait images push the tip 70 pixels down.
                                if(imgHeight > imgWidth)
                                    tiplp.topMargin = 70;
                                viewHolder.recognitionView.getTipMsg().setVisibility(View.VISIBLE);
                                viewHolder.recognitionView.getTipLayout().setLayoutParams(tiplp);
                                // Only the first character of errorCode picks the tip. "5" and "6"
                                // show the server's message, "7" shows the offline text with a
                                // reload label, and anything else, such as "30000", shows the
                                // generic checking-failed text.
                                String errorType =  errorCode.substring(0,1);
                                switch (errorType){
                                    case "5":
                                        viewHolder.recognitionView.getTipImage().setImageResource(R.drawable.recognition_error_checking);
                                        viewHolder.recognitionView.getTipMsg().setText(errorMsg);
                                        viewHolder.recognitionView.getRefreshButton().setVisibility(View.VISIBLE);
                                        viewHolder.recognitionView.getRefreshButton().setText(QuaroraApplication.getInstance().getResources().getString(R.string.ai_recognition_refresh));
                                        break;
                                    // 解析失败
                                    case "6":
                                        viewHolder.recognitionView.getTipImage().setImageResource(R.drawable.recognition_error_parse);
                                        viewHolder.recognitionView.getTipMsg().setText(errorMsg);
                                        viewHolder.recognitionView.getRefreshButton().setVisibility(View.VISIBLE);
                                        viewHolder.recognitionView.getRefreshButton().setText(QuaroraApplication.getInstance().getResources().getString(R.string.ai_recognition_refresh));
                                        break;
                                    //服务器无法访问
                                    case "7":
                                        viewHolder.recognitionView.getTipImage().setImageResource(R.drawable.recognition_error_offline);
                                        viewHolder.recognitionView.getTipMsg().setText(QuaroraApplication.getInstance().getResources().getString(R.string.ai_recognition_error_offline));
                                        viewHolder.recognitionView.getRefreshButton().setVisibility(View.VISIBLE);
                                        viewHolder.recognitionView.getRefreshButton().setText(QuaroraApplication.getInstance().getResources().getString(R.string.ai_recognition_reload));
                                        break;
                                    case "3":
                                    default://3:上传失败
                                        viewHolder.recognitionView.getTipImage().setImageResource(R.drawable.recognition_error_checking);
                                        viewHolder.recognitionView.getTipMsg().setText(QuaroraApplication.getInstance().getResources().getString(R.string.ai_recognition_error_checking));
                                        viewHolder.recognitionView.getRefreshButton().setVisibility(View.VISIBLE);
                                        viewHolder.recognitionView.getRefreshButton().setText(QuaroraApplication.getInstance().getResources().getString(R.string.ai_recognition_refresh));
                                        break;
                                }
                            }
                            break;
                    }
                }else{
                    viewHolder.recognitionView.getContainer().setVisibility(View.GONE);
                }
            }

            viewHolder.mImageView.setLongClickable(true);
            viewHolder.mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // The add cell clears any pending retake so that the new capture is appended
                    // rather than replacing an image.
                    if (pos == getItemCount() - 1 && !isFull) {  // 点击添加图片
                        if (isRetake())
                            setRetake(false);
                        prepareCP();
                    } else {
                        //添加了onChange事件
                        if (rtx.getRtxBean().getFocusWidget() != null && rtx.getRtxBean().getFocusWidget().isHasChangeEvent()) {
                            ConditionUtil.onclickByOnChange(rtx, CpAIPhotoPresenter.this, new String[]{"cp1:" + getId()});
                        } else {
                            // Taps on an image are ignored while recognition is loading. After a
                            // long-press delete, a tap retakes instead of opening the layer
                            // editor.
                            if (recognFlag == 1){
                                return;
                            }

                            //预览图片按钮
                            ConditionUtil.onclickByOnChange(rtx, CpAIPhotoPresenter.this, null);

                            //判断是直接重新拍照 还是进行图层标注
                            if(!deleted){
                                // Existing marks are sent back to the editor; without marks the
                                // editor starts fresh.
                                if (ypostion != null && ypostion.length > 0) //已有标注
                                    drawLayer(pos,false);
                                else //首次标注
                                    drawLayer(pos,true);
                            }else{
                                retake();
                            }

                        }
                    }

                }
            });

            // Long press is handled even while loading, but the delete dialog opens only when
            // recognition is not in progress.
            viewHolder.mImageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if(recognFlag!=1)
                        longClickDelete(viewHolder,recognFlag);
                    return true;
                }
            });

            // Retry does the same as confirming in the layer editor: it registers the receiver,
            // uploads again and shows loading, or goes straight to the offline failure when there
            // is no connection.
            viewHolder.recognitionView.getRefreshButton().setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    registerBroadcast();
                    uploadImageTask uploadImageTask = new uploadImageTask();
                    uploadImageTask.execute();
                    recognFlag = 1;
                    if(!AppContext.getInstance().isOnLine() || !HttpNetUtil.isConnectInternet(rtx.getContext())){
                        errorCode = "70000";
                        recognFlag = 3;
                    }
                    ((CPRecyclerViewViewAdapter) aiPhotoView.getRecyclerView().getAdapter()).preNotifyDataSetChanged();
                    aiPhotoView.getRecyclerView().getAdapter().notifyDataSetChanged();
                }
            });
        }

        /**
         * The switch has no breaks, so n items fill rows n down to 1. For example, 3 items fill
         * rows 3, 2 and 1, and more than 7 items fill none.
         */
        public void showView(ViewHolder viewHolder){
            recogItems = attributes.getRecogItems();
            int itemNum = recogItems.size();
            if (recogItems != null && itemNum > 0) {
                switch (itemNum){
                    case 7:
                        viewHolder.recognitionView.getLayout7().setVisibility(View.VISIBLE);
                        viewHolder.recognitionView.getItem7().setText(recogItems.get(6).getName());
                        String key7 = recogItems.get(6).getValue();
                        setItemResult(key7,viewHolder.recognitionView.getItem7(),viewHolder.recognitionView.getResult7(),viewHolder.recognitionView.getDrawable7());
                    case 6:
                        viewHolder.recognitionView.getLayout6().setVisibility(View.VISIBLE);
                        viewHolder.recognitionView.getItem6().setText(recogItems.get(5).getName());
                        String key6 = recogItems.get(5).getValue();
                        setItemResult(key6,viewHolder.recognitionView.getItem6(),viewHolder.recognitionView.getResult6(),viewHolder.recognitionView.getDrawable6());
                    case 5:
                        viewHolder.recognitionView.getLayout5().setVisibility(View.VISIBLE);
                        viewHolder.recognitionView.getItem5().setText(recogItems.get(4).getName());
                        String key5 = recogItems.get(4).getValue();
                        setItemResult(key5,viewHolder.recognitionView.getItem5(),viewHolder.recognitionView.getResult5(),viewHolder.recognitionView.getDrawable5());
                    case 4:
                        viewHolder.recognitionView.getLayout4().setVisibility(View.VISIBLE);
                        viewHolder.recognitionView.getItem4().setText(recogItems.get(3).getName());
                        String key4 = recogItems.get(3).getValue();
                        setItemResult(key4,viewHolder.recognitionView.getItem4(),viewHolder.recognitionView.getResult4(),viewHolder.recognitionView.getDrawable4());
                    case 3:
                        viewHolder.recognitionView.getLayout3().setVisibility(View.VISIBLE);
                        viewHolder.recognitionView.getItem3().setText(recogItems.get(2).getName());
                        String key3 = recogItems.get(2).getValue();
                        setItemResult(key3,viewHolder.recognitionView.getItem3(),viewHolder.recognitionView.getResult3(),viewHolder.recognitionView.getDrawable3());
                    case 2:
                        viewHolder.recognitionView.getLayout2().setVisibility(View.VISIBLE);
                        viewHolder.recognitionView.getItem2().setText(recogItems.get(1).getName());
                        String key2 = recogItems.get(1).getValue();
                        setItemResult(key2,viewHolder.recognitionView.getItem2(),viewHolder.recognitionView.getResult2(),viewHolder.recognitionView.getDrawable2());
                    case 1:
                        viewHolder.recognitionView.getLayout1().setVisibility(View.VISIBLE);
                        viewHolder.recognitionView.getItem1().setText(recogItems.get(0).getName());
                        String key1 = recogItems.get(0).getValue();
                        setItemResult(key1,viewHolder.recognitionView.getItem1(), viewHolder.recognitionView.getResult1(),viewHolder.recognitionView.getDrawable1());
                }
            }
        }

        /**
         * Finds the result for this row's key. Unqualified values and skuCount make the title blue
         * and link it to the detail page. Qualified, none and failure show an icon with a title
         * that cannot be clicked, and any other value is shown as text.
         */
        @SuppressLint("ResourceAsColor")
        public void setItemResult(String key, TextView titleview, TextView resultView, ImageView imageView) {
            if (recognResultMaps.size()>0) {
                for (Map.Entry<String,String> entry : recognResultMaps.entrySet()) {
                    if (key.equals(entry.getKey())) {
                        if (entry.getValue().equals("unqualified")||entry.getValue().equals("checkedUnqualified")) {
                            resultView.setVisibility(View.GONE);
                            imageView.setVisibility(View.VISIBLE);
                            imageView.setImageResource(R.drawable.recognition_unqualified);
                            titleview.getPaint().setAntiAlias(true);
                            titleview.setTextColor(Color.BLUE);
                            jumpToDetailPage(titleview,execId,entry.getKey());
                        } else if (entry.getValue().equals("qualified")) {
                            titleview.setTextColor(Color.BLACK);
                            titleview.setClickable(false);
                            resultView.setVisibility(View.GONE);
                            imageView.setVisibility(View.VISIBLE);
                            imageView.setImageResource(R.drawable.recognition_qualified);
                        } else if (entry.getValue().equals("none")){
                            titleview.setTextColor(Color.BLACK);
                            titleview.setClickable(false);
                            resultView.setVisibility(View.GONE);
                            imageView.setVisibility(View.VISIBLE);
                            imageView.setImageResource(R.drawable.recognition_notneed);

                        } else if (entry.getValue().equals("failure")){
                            titleview.setTextColor(Color.BLACK);
                            titleview.setClickable(false);
                            resultView.setVisibility(View.GONE);
                            imageView.setVisibility(View.VISIBLE);
                            imageView.setImageResource(R.drawable.recognition_failed);
                        } else {
                            resultView.setVisibility(View.VISIBLE);
                            imageView.setVisibility(View.GONE);
                            resultView.setText(entry.getValue());
                            //skuCount设置为可点击项
                            if (entry.getKey().equals("skuCount")) {
                                titleview.getPaint().setAntiAlias(true);
                                titleview.setTextColor(Color.BLUE);
                                jumpToDetailPage(titleview,execId,entry.getKey());
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Success starts the recognition request only when the broadcast has a non-blank "imgUrl".
     * Failure shows a message, sets "30000" (or "70000" when offline), marks the state failed and
     * unregisters itself.
     */
    private class uploadImageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("xw.etion.action.aiupload.succeed")) {
                if(StringUtil.isNotBlank(intent.getStringExtra("imgUrl"))){
                    postRequest(getImageString());
                }
            } else if (intent.getAction().equals(
                    "xw.etion.action.aiupload.failed")) {
                rtx.showSysMes("图片上传失败！");
                errorCode = "30000";
                if( !AppContext.getInstance().isOnLine() || !HttpNetUtil.isConnectInternet(rtx.getContext())){
                    errorCode = "70000";
                }
                recognFlag = 3;
                ((CPRecyclerViewViewAdapter) aiPhotoView.getRecyclerView().getAdapter()).preNotifyDataSetChanged();
                aiPhotoView.getRecyclerView().getAdapter().notifyDataSetChanged();

                if(imageReceiver != null){
                    LocalBroadcastManager localBroadcastManager = LocalBroadcastManager
                            .getInstance(rtx.getContext());
                    localBroadcastManager
                            .unregisterReceiver(imageReceiver);
                    imageReceiver = null;
                }
            }
        }
    }

    /**
     * Uploads this widget's data in the background with st=1 and then clears the commit flag, so
     * the upload does not count as a form commit. Its outcome arrives through the local
     * broadcasts.
     */
    public class uploadImageTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            int st=1;
            rtx.uploadTransactionForAI(st, attributes.getK());
            rtx.getRtxBean().setCommitAction(false);
            return null;
        }
    }

    //长按以删除已拍摄的照片
    public void longClickDelete(CPRecyclerViewViewAdapter.ViewHolder viewHolder,int recognFlag) {
        // Offers one "delete" choice. Choosing it resets the cell to the add icon and sets
        // deleted, but the entry stays in cpList until showSubmitTips or a later fresh removes it.
        AlertDialog.Builder builder = new AlertDialog.Builder(rtx.getContext());
        builder.setItems(new String[] {QuaroraApplication.getInstance().getResources().getString(R.string.ai_longclick_delete)},
                new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                        // The recognFlag checked here is the value passed in when the long press
                        // happened, not the current field.
                        if(recognFlag != 1){
                            viewHolder.recognitionView.getTipLayout().setVisibility(View.GONE);
                            viewHolder.recognitionView.getContainer().setVisibility(View.GONE);
                            viewHolder.mTextView.setText("");
                            RelativeLayout.LayoutParams imglp = new RelativeLayout.LayoutParams(viewHolder.mImageView.getLayoutParams());
                            imglp.height=RelativeLayout.LayoutParams.WRAP_CONTENT;
                            imglp.width=RelativeLayout.LayoutParams.WRAP_CONTENT;
                            viewHolder.mImageView.setLayoutParams(imglp);
                            viewHolder.mImageView.setImageResource(R.drawable.icon_addpic_photo);
                            deleted =true;
                        }
                    }
                });
        if (!(builder instanceof AlertDialog.Builder)) 
            builder.show();
        else
            VdsAgent.showAlertDialogBuilder(builder);
    }

    /**
     * Makes the title open RecognitionDetailActivity with the row's key and the execId from the
     * last successful response.
     */
    public void jumpToDetailPage(TextView titleview,String execId,String key){
        titleview.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent(rtx.getContext(), RecognitionDetailActivity.class);
                intent.putExtra("detailtype",key);
                intent.putExtra("execId",execId);
                rtx.getContext().startActivity(intent);
            }
        });
    }
}
