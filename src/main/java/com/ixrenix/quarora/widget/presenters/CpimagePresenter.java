package com.ixrenix.quarora.widget.presenters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.config.Consts;
import com.ixrenix.quarora.dalex.CamSetDALEx;
import com.ixrenix.quarora.ui.CameraActivity;
import com.ixrenix.quarora.ui.MapUpdateAddressActivity;
import com.ixrenix.quarora.ui.ShowImageActivity;
import com.ixrenix.quarora.ui.SystemSettingActivity;
import com.ixrenix.quarora.ui.base.RtxFragmentActivity;
import com.ixrenix.quarora.ui.base.UILogicHelper;
import com.ixrenix.quarora.util.ConditionUtil;
import com.ixrenix.quarora.util.ExpressionParser;
import com.ixrenix.quarora.util.LocationUtils;
import net.quarora.baseutils.StringUtil;
import com.ixrenix.quarora.widget.TreeNode;
import com.ixrenix.quarora.widget.models.AttributesBackupUtil;
import com.ixrenix.quarora.widget.models.CpimageAttributes;
import com.ixrenix.quarora.widget.views.CpimageView;
import com.ixrenix.quarora.widget.views.IView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.UUID;
import java.util.Vector;

import org.xml.sax.Attributes;

import ixrenix.software.easyinfo.dc.FileOperation;
import ixrenix.software.easyinfo.logic.AppContext;
import ixrenix.software.easyinfo.logic.FileManager;
import ixrenix.software.easyinfo.logic.workflow.Rtx;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;

public class CpimagePresenter extends BasePresenter implements android.view.View.OnTouchListener, Cloneable {
    /**
     * Cap applied by getNum; a configured count above 20 is clipped to 20, and a count of 0 is
     * also turned into 20 there.
     */
    private static final int MAX_NUM = 20;
    /**
     * Created in initAttributes unless isInitView reports the view already exists, so most methods
     * here assume initAttributes has run first.
     */
    private CpimageView iView;
    private Drawable drawable;
    private boolean hasPanel;

    /**
     * Folder where the system camera writes its capture, as "<widget id>.jpeg"; a second capture
     * from the same widget reuses that same file name.
     */
    private String IMAGE_PATH_TEMP = Environment
            .getExternalStorageDirectory().getPath()
            + "/com.ixrenix.quarora/Image/";
    /**
     * Per-account image folder, fixed when the presenter is built. getImgPath, CPInfo.getImage,
     * fresh and the mark keys all form paths as this folder plus fileName plus ".jpeg".
     */
    private String IMAGE_PATH = (Environment.getExternalStorageDirectory()
            .getPath() + "/com.ixrenix.quarora/"
            + AppContext.getInstance().getEAccount() + "Images/");
    private LinearLayout.LayoutParams lr = null;

    public int w = 0;
    public int h = 0;
    /**
     * Index of the gallery tile last clicked or selected; showImage opens the viewer at this index
     * and retake() replaces the entry stored here.
     */
    private int position = 0;
    /**
     * Address text from the stored location block; updateInfo displays it and the output builders
     * append it to every image item.
     */
    public String address = "";
    /**
     * Third field of the stored location block, parsed in setImageLocationInfo and written back as
     * the last part of getLocateInformation.
     */
    public int cri_num = 0;
    /**
     * Id of the tree node that updateTreeNodeValue looks up in vListTreeNode; both are set
     * together by initMonopolizeValue.
     */
    private String parentKey;
    private Vector<TreeNode> vListTreeNode;
    private String mLocationTime;
    private String ct = "0";// 定位方式："1"为GPS，"2"为GSM，其他为自动
    private TelephonyManager tm = null;
    public boolean locationSuccess = false;
    public int locate_type;
    public double latitude;
    public double longitude;
    private LocationManager locationManager;
    /**
     * The same list instance is handed to CPAdapter, so any change here appears in the gallery
     * once the adapter is notified.
     */
    private ArrayList<CPInfo> cpList = null;
    /**
     * Entry currently being filled. setImage(WeakReference) and save both write into it, so it
     * must point at the new or retaken entry before saveAndSetImage runs.
     */
    public CPInfo cpinfo = null;
    /**
     * Recomputed by CPAdapter.notifyDataSetChanged on every refresh; while false the adapter
     * reports one extra tile used for taking a photo.
     */
    private boolean isFull = false;
    /**
     * Image marks keyed by IMAGE_PATH + fileName + ".jpeg"; written by addMark, reloaded by fresh
     * and wiped by recycle.
     */
    private SharedPreferences cpImageInfo = null;
    private Rtx rtx;
    /**
     * When true, the next captured bitmap replaces the image of cpinfo instead of adding a new
     * entry; set by retake() and cleared when the add tile is tapped.
     */
    private boolean retake = false;
    private CpimageAttributes attributes;
    private AttributesBackupUtil attUtil;
    private boolean isInitView = false;

    /**
     * Parses the SAX attributes into a CpimageAttributes, then snapshots this presenter through
     * AttributesBackupUtil so restoreAttributes can return to the state right after construction.
     */
    public CpimagePresenter(Rtx rtx, Attributes att, boolean insertID) {
        this.rtx = rtx;
        attributes = new CpimageAttributes();
        attributes.addAttributes(rtx, att, insertID);
        attUtil = new AttributesBackupUtil();
        attUtil.backupAttributes(this);
    }

    public void restoreAttributes() {
        attUtil.restoreAttributes(this);
    }

    /**
     * Builds the view state and evaluates the attribute expressions. The list and adapter are
     * created before rtx.updateDataValue receives this presenter, because setValue and setImage
     * add to cpList and notify the adapter. A fresh empty cpList replaces any earlier one on every
     * call.
     */
    @Override
    public void initAttributes(ExpressionParser ep, Entity.DictionaryObj[] values) {
        if (!isInitView) {
            iView = new CpimageView(rtx);
        }
        // lr must exist before setWidth and setHeight below, which write into it directly.
        lr = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        cpImageInfo = rtx.getContext().getSharedPreferences("CPImage",
                Context.MODE_PRIVATE);
        cpList = new ArrayList<CPInfo>();
        iView.getGallry().setAdapter(new CPAdapter(rtx.getContext(), cpList));
        this.rtx.updateDataValue(values, this);
        // Any non-null v attribute gives the layout a fixed 100 by 100 size.
        if (attributes.getV() != null) {
            setWidth(100);
            setHeight(100);
        }
        initT(rtx, ep);
        initLoaction(rtx, ep);
        ConditionUtil.initVi(rtx, this, ep, attributes.getVi());
        ConditionUtil.initRd(rtx, this, ep, attributes.getRd());
        ConditionUtil.initQvalue(rtx, this, ep, attributes.getQ());
        ConditionUtil.initNa(rtx, this, ep, attributes.getNa());
        // The watermark attribute is evaluated once here and the result replaces the expression,
        // so clickCp later passes plain text in the "wm" extra.
        if (StringUtil.isNotBlank(attributes.getWm())) {
            String temp = ConditionUtil.getExpressionValue(rtx, ep, attributes.getWm());//水印解析
            attributes.setWm(temp);
        }
        // initC runs after initNa because setTitle reads getNa to decide whether to show the
        // required marker.
        initC(rtx, ep);
        setListener();
    }


    /**
     * Wires focus, address and gallery handlers. Both the info view and the gallery share one
     * focus listener that makes this presenter the focused widget in rtx.
     */
    private void setListener() {
        View.OnFocusChangeListener fl = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    setFocusWidget(rtx,
                            CpimagePresenter.this);
                }
            }
        };
        iView.getInfoView().setOnFocusChangeListener(fl);
        // Opens the map screen read-only with the current coordinates, address and numeric widget
        // id; the id must parse as an int or the click throws.
        iView.getInfoView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(rtx
                        .getContext(), MapUpdateAddressActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putDouble("latitude", latitude);
                mBundle.putDouble("longitude", longitude);
                mBundle.putInt("id", Integer
                        .parseInt(getId()));
                mBundle.putString("address", address);
                mBundle.putBoolean("isChangeable", false);
                intent.putExtras(mBundle);
                if (rtx.getContext() instanceof RtxFragmentActivity) {
                    // Nothing is started when the context is not an RtxFragmentActivity.
                    rtx.getMyFrag().startActivityForResult(intent, 4160);
                }
            }
        });
        iView.getGallry().setOnFocusChangeListener(fl);
        iView.getGallry().setOnItemClickListener(
                new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int pos, long id) {
                        position = pos;
                        // The last tile is the add tile only while isFull is false; e.g. three
                        // photos with room for more gives a count of 4 and pos 3 starts a capture.
                        if ((pos == iView.getGallry().getCount() - 1)
                                && !isFull) {
                            // Tapping the add tile always means a new entry, so any pending retake
                            // is dropped first.
                            if (isRetake()) {
                                setRetake(false);
                            }
                            prepareCP();
                        } else {

                            // When the focused widget has a change event, the click is forwarded
                            // as "cp1:<id>" and the viewer is not opened here.
                            if (rtx.focusWidget != null
                                    && rtx.focusWidget
                                    .isHasChangeEvent()) {
                                String eventmessage[] = new String[1];
                                eventmessage[0] = "cp1:" + getId();
                                ConditionUtil.onclickByOnChange(
                                        rtx,
                                        CpimagePresenter.this, eventmessage);
                            } else {
                                ConditionUtil.onclickByOnChange(
                                        rtx,
                                        CpimagePresenter.this, null);
                                showImage();
                            }
                        }
                    }
                });
    }

    /**
     * 准备拍照
     */
    private void prepareCP() {
        // Only a present but low SD card blocks the capture; the dialog offers the system settings
        // screen so local images can be deleted.
        if (FileOperation.checkSDcard() && FileOperation.lowSDcard()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(rtx.getContext());
            builder.setTitle("空间不足，是否要删除本地图片！");
            builder.setPositiveButton("是",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(
                                    rtx.getContext(),
                                    SystemSettingActivity.class);
                            rtx.getContext().startActivity(
                                    intent);
                        }
                    });
            builder.setNeutralButton("否",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.create().show();
        } else {
            // With a change event on the focused widget, "cp0:<id>" is sent instead of capturing,
            // so clickCp does not run on this path.
            if (rtx.focusWidget != null
                    && rtx.focusWidget.isHasChangeEvent()) {
                String eventmessage[] = new String[1];
                eventmessage[0] = "cp0:" + getId();
                ConditionUtil.onclickByOnChange(rtx, this, eventmessage);
            } else {
                ConditionUtil.onclickByOnChange(rtx, this, null);
                clickCp();
            }
        }
    }

    /***************************************************************************
     * 拍照
     **************************************************************************/
    public void clickCp() {
        try {
            CamSetDALEx cs = new CamSetDALEx(rtx.getContext());
            int cameraMode = 0;
            if (cs.isSave()) {
                cameraMode = cs.getCameraMode();
            } else {
                cameraMode = Consts.CAMERAMODE;
            }
            Intent cameraIntent = new Intent();
            // Picks a camera package for the intent: the first package if it is installed,
            // otherwise each later check overrides the previous one, so the last installed one of
            // the three wins.
            Intent intent_camera = rtx.getContext().getPackageManager()
                    .getLaunchIntentForPackage("com.android.camera");
            if (intent_camera != null) {
                cameraIntent.setPackage("com.android.camera");
            } else {
                if (rtx.getContext().getPackageManager()
                        .getLaunchIntentForPackage("com.sec.android.app.camera") != null) {
                    cameraIntent.setPackage("com.sec.android.app.camera");// 三星
                }
                if (rtx.getContext().getPackageManager()
                        .getLaunchIntentForPackage("com.android.gallery3d") != null) {
                    cameraIntent.setPackage("com.android.gallery3d");// 谷歌
                }
                if (rtx.getContext().getPackageManager()
                        .getLaunchIntentForPackage("com.android.hwcamera") != null) {
                    cameraIntent.setPackage("com.android.hwcamera");// 华为
                }
            }
            // rtx.focusable records which widget started the capture, so the result can be routed
            // back; getId must be numeric or the outer catch swallows the failure.
            rtx.focusable = Integer.parseInt(attributes.getId());
            cameraIntent.putExtra("wm", attributes.getWm());
            switch (cameraMode) {
                case 0:// 系统相机
                    // The target folder and file are created up front because EXTRA_OUTPUT hands
                    // the camera a file Uri to write into.
                    File directory = new File(IMAGE_PATH_TEMP);
                    if (!directory.exists()) {
                        directory.mkdirs();
                    }
                    File picFile = new File(IMAGE_PATH_TEMP + rtx.focusable
                            + ".jpeg");
                    if (!picFile.exists()) {
                        picFile.createNewFile();
                    }
                    cameraIntent
                            .setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                    Uri pictureUri = Uri.fromFile(picFile);
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, pictureUri);
                    if (rtx.getContext() instanceof RtxFragmentActivity) {
                        // The system-camera branch only launches from an RtxFragmentActivity; the
                        // in-app camera below also falls back to a plain Activity.
                        rtx.getMyFrag().startActivityForResult(cameraIntent,
                                1111);
                    }
                    break;
                case 1:// 自带的相机
                    // CameraActivity gets the numeric widget id as "imageId" instead of an output
                    // Uri.
                    Intent cameraIntent1 = new Intent(rtx.getContext(),
                            CameraActivity.class);
                    cameraIntent1.putExtra("imageId", Integer
                            .parseInt(getId()));
                    if (rtx.getContext() instanceof RtxFragmentActivity) {
                        rtx.getMyFrag().startActivityForResult(cameraIntent1,
                                1111);
                    } else {
                        ((Activity) rtx.getContext()).startActivityForResult(
                                cameraIntent1, 1111);
                    }
                    break;
            }

        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the viewer at the stored position, or shows a no-image message when the list is empty.
     */
    public void showImage() {
        if (cpList.size() > 0) {
            showImage(position);

        } else {
            rtx.showSysMes("无图片可浏览");
        }
    }

    /**
     * Clamps pos into the list range, e.g. pos 7 with three photos becomes 2 and -1 becomes 0,
     * then launches ShowImageActivity with request code 400, which onActivityResult handles.
     */
    public void showImage(int pos) {
        if (cpList.size() > 0) {
            if (pos < 0) {
                pos = 0;
            }
            if (pos > cpList.size() - 1) {
                pos = cpList.size() - 1;
            }
            rtx.focusable = Integer.parseInt(this.attributes.getId());
            Intent intent = new Intent(rtx.getContext(),
                    ShowImageActivity.class);

            // The viewer receives all images in one string from createImageString plus the folder
            // path to resolve them.
            intent.putExtra("imageString", createImageString());
            intent.putExtra("imagePath", IMAGE_PATH);
            intent.putExtra("position", pos);
            rtx.getMyFrag().startActivityForResult(intent,
                    400);
        } else {
            rtx.showSysMes("无图片可浏览");
        }
    }

    public void setTitle(String text) {
        iView.getTitle().setText(text);
        // The required marker is only ever made visible here, never hidden.
        if (getNa() == 1) {
            iView.getImportant().setVisibility(View.VISIBLE);
        }
    }

    public String getTitle() {
        return iView.getTitle().getText().toString();
    }

    public void setImageMobe(int m) {

    }

    public void setImageType(int m) {

    }

    /**
     * Receives a captured bitmap. Outside retake mode a new entry is appended and becomes cpinfo;
     * in retake mode the existing cpinfo, chosen by retake(), just gets the new image.
     */
    public void setImage(WeakReference<Bitmap> image1) {
        if (!isRetake()) {
            cpinfo = new CPInfo();
            cpList.add(cpinfo);
        }
        cpinfo.image = image1;
        ((BaseAdapter) iView.getGallry().getAdapter()).notifyDataSetChanged();
        // In multi-photo mode a new capture moves selection off tile 0 to tile 1; a position
        // already above 0 is kept.
        if (getNum() != 1 && !isRetake()) {
            position = position == 0 ? 1 : position;

        }
        iView.getGallry().setSelection(position);
    }


    public void setImageLocationInfo(String itemname) {
        try {
            String temp;
            if (StringUtil.isNotBlank(itemname)) {
                if (itemname.indexOf("|") != -1) {
                    String[] filenames = itemname.split("\\|");
                    temp = filenames[0];
                } else {
                    temp = itemname;
                }
                String[] infos = temp.split(",");
                if (infos.length >= 3) {
                    if (StringUtil.isNotBlank(infos[2])) {
                        String[] locatoins = infos[2].split(";");
                        if (StringUtil.isNotBlank(locatoins[0])) {
                            latitude = Double.parseDouble(locatoins[0]);
                        }
                        if (locatoins.length >= 2) {
                            if (StringUtil.isNotBlank(locatoins[1])) {
                                longitude = Double.parseDouble(locatoins[1]);
                            }
                        }
                        if (locatoins.length >= 3) {
                            if (StringUtil.isNotBlank(locatoins[2])) {
                                cri_num = Integer.parseInt(locatoins[2]);
                            }
                        }
                        if (locatoins.length >= 4) {
                            if (StringUtil.isNotBlank(locatoins[3])) {
                                setLocationTime(locatoins[3]);
                            }
                        }


                        // locate_type is read only when the block has at least six fields, the
                        // same count that also carries an address.
                        if (locatoins.length > 5) {
                            if (StringUtil.isNotBlank(locatoins[4])) {
                                locate_type = Integer.parseInt(locatoins[4]);
                            }
                        }

                        if (locatoins.length >= 6) {
                            if (StringUtil.isNotBlank(locatoins[5])) {
                                address = locatoins[5];
                                updateInfo();// 更新地址信息
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Loads images named in a stored value, either one name or several joined by "|". Each name
     * must have the form "<x>,<uuid>": the part after the first comma becomes fileid. Names whose
     * image FileManager cannot return are skipped; any exception stops the loop but keeps entries
     * already added.
     */
    public void setImage(String itemname) {
        try {
            if (itemname != null && !itemname.equals("")) {

                if (itemname.indexOf("|") != -1) {
                    String[] filenames = itemname.split("\\|");
                    Object[] objimg;
                    for (String filename : filenames) {
                        objimg = FileManager.getImage(AppContext.getInstance()
                                .getEAccount(), filename);
                        if (objimg != null && objimg[0] != null) {
                            cpinfo = new CPInfo();
                            String[] fileid = StringUtil.split(filename, ',');

                            // FileManager.getImage returns a pair: the bitmap reference at index 0
                            // and a size at index 1, which is stored as the entry size when not
                            // blank.
                            cpinfo.image = (WeakReference<Bitmap>) objimg[0];
                            cpinfo.fileName = filename;
                            cpinfo.fileid = UUID.fromString(fileid[1]);
                            if (StringUtil.isNotBlank(objimg[1].toString()))
                                cpinfo.size = Integer
                                        .parseInt(objimg[1].toString());
                            cpList.add(cpinfo);
                        }
                    }
                } else {
                    Object[] objimg = FileManager.getImage(AppContext
                            .getInstance().getEAccount(), itemname);
                    if (objimg != null && objimg[0] != null) {
                        cpinfo = new CPInfo();
                        String[] fileid = StringUtil.split(itemname, ',');
                        cpinfo.image = (WeakReference<Bitmap>) objimg[0];
                        cpinfo.fileName = itemname;
                        cpinfo.fileid = UUID.fromString(fileid[1]);
                        if (StringUtil.isNotBlank(objimg[1].toString()))
                            cpinfo.size = Integer.parseInt(objimg[1].toString());
                        cpList.add(cpinfo);
                    }
                }
            }

            ((BaseAdapter) iView.getGallry().getAdapter())
                    .notifyDataSetChanged();
            iView.getGallry().setSelection(position);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setImage(String[] imgnames) {
        try {
            for (String imgname2 : imgnames) {
                String s1 = imgname2.split(",")[0];
                String imgname = "";
                if (s1.indexOf("img://") != -1) {
                    imgname = s1.replaceAll("img://", "").replaceAll(".jpeg", "");
                } else if (s1.indexOf("_temp") != -1) {
                    imgname = s1.replaceAll("_temp", "").replaceAll(".jpeg", "");
                } else {

                    imgname = s1.replaceAll(".jpeg", "");
                }
                Object[] objimg = FileManager.SearchImageForList(AppContext
                        .getInstance().getEAccount(), imgname);
                if (objimg != null && objimg[0] != null) {
                    cpinfo = new CPInfo();
                    cpinfo.image = (WeakReference<Bitmap>) objimg[0];
                    cpinfo.fileName = getId() + "," + imgname;
                    cpinfo.fileid = UUID.fromString(imgname);
                    if (StringUtil.isNotBlank(objimg[1].toString()))
                        cpinfo.size = Integer
                                .parseInt(objimg[1].toString());
                    cpList.add(cpinfo);
                }
            }
            ((BaseAdapter) iView.getGallry().getAdapter())
                    .notifyDataSetChanged();
            iView.getGallry().setSelection(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Afterwards cpinfo points at the entry being retaken, or at a detached new entry that
        // setImage(WeakReference) would replace anyway outside retake mode.
        if (isRetake() && position >= 0 && position < cpList.size()) {
            cpinfo = cpList.get(position);
        } else {
            cpinfo = new CPInfo();
        }


    }

    /**
     * Stores capture bytes for cpinfo. An existing fileName means a retake, so the old file is
     * deleted first; then a new UUID names the file and the size is kept in whole kilobytes, e.g.
     * 150000 bytes gives 146.
     */
    public void save(byte[] data) {

        try {
            if (cpinfo.fileName != null && !cpinfo.fileName.equals("")) {
                FileManager.deleteImage(AppContext.getInstance().getEAccount(),
                        cpinfo.fileName);
            }
            cpinfo.fileid = UUID.randomUUID();
            cpinfo.size = data.length / 1024;
            cpinfo.fileName = getId() + "," + cpinfo.fileid.toString();

            FileManager.saveImage(AppContext.getInstance().getEAccount(),
                    cpinfo.fileName, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public CpimageAttributes getAttributes() {
        return attributes;
    }

    /**
     * CpCompressPhotoTask's result: the bitmap opens a new entry (or the retaken one) and the
     * compressed bytes are stored under it, in the order RichTextFragment uses.
     */
    public void saveAndSetImage(byte[] data, WeakReference<Bitmap> bitmap) {
        setImage(bitmap);
        save(data);
    }

    /**
     * Sets the mark on the first entry matching fileName and stores it under the trimmed image
     * path; commit writes synchronously. Unknown names are ignored.
     */
    public void addMark(String fileName, String mark) {
        CPInfo info = getCpinfoByName(fileName);
        if (info != null) {
            info.mark = mark;
            String key = IMAGE_PATH + info.fileName + ".jpeg";
            cpImageInfo.edit().putString(key.trim(), info.mark).commit();

        }
    }

    private CPInfo getCpinfoByName(String fileName) {
        CPInfo info = null;
        if (cpList == null | StringUtil.isBlank(fileName)) {
            return null;
        }
        for (int i = 0; i < cpList.size(); i++) {
            info = cpList.get(i);
            if (info.fileName.contains(getShortName(fileName))) {
                return info;
            }
        }

        return null;
    }

    private String getShortName(String fileName) {
        String imgname = "";
        if (fileName.indexOf("img://") != -1) {
            imgname = fileName.replaceAll("img://", "").replaceAll(".jpeg", "");
        } else if (fileName.indexOf("_temp") != -1) {
            imgname = fileName.replaceAll("_temp", "").replaceAll(".jpeg", "");
        } else {

            imgname = fileName.replaceAll(".jpeg", "");
        }
        return imgname;
    }

    /**
     * Joins all fileNames with "|", e.g. "5,<uuidA>|5,<uuidB>"; an empty list gives "".
     */
    public String getImageFileName() {
        String fileName = "";
        if (cpList != null && !cpList.isEmpty()) {
            for (CPInfo cp : cpList) {
                fileName += cp.fileName + "|";
            }
        }
        if (StringUtil.isNotBlank(fileName)) {
            fileName = fileName.substring(0, fileName.length() - 1);
        }
        Log.v("CpimagePrenter", ">>>>>>>>>>>>>>>>----fileName---" + fileName);
        return fileName;
    }

    /**
     * Returns null for an out-of-range index instead of throwing.
     */
    public String getImageFileName(int position) {
        if (position >= 0 && position < cpList.size()) {
            return cpList.get(position).fileName;
        } else
            return null;
    }

    public void setWidth(int width) {
        lr.width = width;
    }

    public void setHeight(int height) {
        lr.height = height;
    }

    public Bitmap getBitmap() {
        return getBitmap(0);
    }

    /**
     * The bitmap is held weakly, so this can return null even for a valid index once the bitmap
     * has been collected; CPInfo.getImage reloads from disk where that matters.
     */
    public Bitmap getBitmap(int position) {
        if (position >= 0 && position < cpList.size()) {
            return cpList.get(position).image.get();
        } else {
            return null;
        }
    }


    public void setTextColor(int color) {
        iView.getTitle().setTextColor(0xff70787e);
    }

    /**
     * Empties the list and refreshes, which also makes isFull false so the add tile reappears.
     */
    public void setImageViewNULL() {
        if (this.drawable != null) {
            this.drawable.setCallback(null);
        }
        cpList.clear();
        ((BaseAdapter) iView.getGallry().getAdapter())
                .notifyDataSetChanged();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    @Override
    public void onChange(Rtx rtx, String[] curevent) {

    }

    @Override
    public void onClickByOnChange(Rtx rtx) {
        ConditionUtil.onclickByOnChange(rtx, this, null);
    }

    /**
     * Starts the onl event only when the attribute is non-blank after trimming.
     */
    public void executeOnl(Rtx rtx) {
        if (attributes.getOnl() != null
                && !"".equals(attributes.getOnl().trim())) {
            ConditionUtil.startEvent(rtx, new String[]{attributes.getOnl()});
        }
    }

    /**
     * Location is only requested when cg is exactly 1, and only once until locationSuccess is set.
     * cpinfo is made non-null first because later steps read it.
     */
    public void location() {
        try {
            if (!attributes.getCg().equals("")
                    && Integer.parseInt(attributes.getCg()) == 1) {

                cpinfo = (cpinfo == null) ? new CPInfo() : cpinfo;
                if (!locationSuccess) {
                    // 开启定位
                    startLocation();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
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

    /**
     * Stores the target tree node id and the node list used by updateTreeNodeValue.
     */
    public void initMonopolizeValue(String nodeId, Vector<TreeNode> vList) {
        vListTreeNode = vList;
        parentKey = nodeId;
    }

    public void updateTreeNodeValue() {
        if (vListTreeNode != null) {
            int index = 0;
            for (int i = 0; i < vListTreeNode.size(); i++) {
                if (vListTreeNode.get(i).getNode().equalsIgnoreCase(parentKey)) {
                    index = i;
                    break;
                }
            }
            TreeNode node = vListTreeNode.get(index);
            String itemname = "img://";
            for (int j = 0; j < node.getField().length; j++) {
                if (getKey().equalsIgnoreCase(node.getField()[j].Itemcode)
                        && cpList != null && !cpList.isEmpty()) {
                    for (CPInfo cp : cpList) {
                        if (StringUtil.isNotBlank(attributes.getNum())) {
                            if (cp.fileid != null) {
                                itemname += cp.fileid.toString() + ".jpeg"
                                        + "," + cp.mark + "," + getLocateInformation()
                                        + ";" + getLocationTime() + ";" + locate_type + ";" + address
                                        + "|";//文件id,标记,纬度;经度;cri_num;定位时间;定位类型;定位地址
                            }
                        } else {
                            itemname += cp.fileid.toString() + ".jpeg";
                        }
                    }
                    // Trims the trailing "|" left by the loop; without num no "|" is ever added,
                    // so nothing is trimmed.
                    if (StringUtil.isNotBlank(itemname) && itemname.indexOf("|") != -1) {
                        itemname = itemname.substring(0, itemname.length() - 1);
                    }

                    node.getField()[j].Itemname = itemname;
                    return;

                }

            }
        }
    }

    /**
     * Shows the locating text, registers this presenter in rtx.locatePresenters and starts a
     * LocationUtils run whose source follows ct: "1" GPS, "2" GSM, anything else AUTO. The context
     * must implement UILogicHelper, which supplies the handler and keeps the thread.
     */
    private void startLocation() {
        iView.getInfoView().setText("定位中，请稍候...");
        rtx.locatePresenters.add(this);
        locationManager = (LocationManager) rtx.getContext()
                .getSystemService(Context.LOCATION_SERVICE);
        tm = (TelephonyManager) rtx.getContext().getSystemService(
                Context.TELEPHONY_SERVICE);
        LocationUtils lt;
        if ("1".equals(ct)) {
            lt = new LocationUtils(rtx.getContext(), ((UILogicHelper) rtx
                    .getContext()).getLocateHandler(), locationManager,
                    Integer.parseInt(getId()), 2, tm, false,
                    LocationUtils.LocationStatus.GPS);
        } else if ("2".equals(ct)) {
            lt = new LocationUtils(rtx.getContext(), ((UILogicHelper) rtx
                    .getContext()).getLocateHandler(), locationManager,
                    Integer.parseInt(getId()), 2, tm, false,
                    LocationUtils.LocationStatus.GSM);
        } else {
            lt = new LocationUtils(rtx.getContext(), ((UILogicHelper) rtx
                    .getContext()).getLocateHandler(), locationManager,
                    Integer.parseInt(getId()), 2, tm, false,
                    LocationUtils.LocationStatus.AUTO);

        }
        lt.startToLocation();
        ((UILogicHelper) rtx.getContext()).setLocationThread(lt);
    }

    public String getCg() {
        return attributes.getCg();
    }

    public void setCg(String cg) {
        attributes.setCg(cg);
    }

    /**
     * Blank or non-numeric num gives 1; values above MAX_NUM are clipped; 0 becomes 0X14, which is
     * 20. Example: "30" gives 20, "3" gives 3, "" gives 1.
     */
    public int getNum() {
        int n = StringUtil.isBlank(attributes.getNum()) ? 1 : 1;
        try {
            n = Integer.parseInt(attributes.getNum());
        } catch (NumberFormatException e) {
        }
        if (n > MAX_NUM) {
            n = MAX_NUM;
        }
        if (n == 0) {
            n = 0X14;

        }
        return n;
    }

    public void setNum(int n) {
        attributes.setNum(String.valueOf(n));
    }

    public String getAe() {
        return attributes.getAe();
    }

    public void setAe(String ae) {
        attributes.setAe(ae);
    }

    public boolean isFull() {
        return isFull;
    }

    public String getCt() {
        return ct;
    }


    public void setFull(boolean isFull) {
        this.isFull = isFull;
    }

    public void setCt(String ct) {
        this.ct = ct;
    }

    /**
     * Builds the info line: after a successful fix the address, otherwise, with cg 1, the failure
     * text when the address is blank or the no-address placeholder, else the address. With cg not
     * 1 and no fix the line is cleared.
     */
    public void updateInfo() {
        StringBuffer sb = new StringBuffer();
        if (locationSuccess) {
            if (address != null && !"".equals(address)) {
                sb.append(address);
            }
        } else {
            if (!attributes.getCg().equals("")
                    && Integer.parseInt(attributes.getCg()) == 1) {
                if (!StringUtil.isNotBlank(address) || address.equals("暂无地址信息")) {
                    sb.append("定位失败");
                } else {
                    sb.append(address);
                }
            }
        }
        iView.getInfoView().setText(sb.toString());
    }

    /**
     * Summary text such as "2/5    146k    ": selected tile index plus one, list size and cpinfo
     * size; the counter part is left out when getNum is 1.
     */
    public String getCpInfo() {
        if (cpinfo == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        if (getNum() != 1) {
            int position = iView.getGallry().getSelectedItemPosition() + 1;
            sb.append(position + "");
            sb.append("/");
            sb.append(cpList.size() + "");
            sb.append("    ");
        }
        sb.append(cpinfo.size + "");
        sb.append("k");
        sb.append("    ");
        return sb.toString();
    }

    private String createImageString() {
        StringBuilder sb = new StringBuilder("img://");
        for (int i = 0; i < cpList.size(); i++) {
            sb.append(cpList.get(i).fileName + ".jpeg" + ";");
        }
        sb.setCharAt(sb.length() - 1, ';');
        return sb.toString();
    }

    public void setSelection(int position) {
        iView.getGallry().setSelection(position);
    }

    /**
     * Recycles every bitmap still reachable and clears the entire "CPImage" preferences file,
     * which removes the marks of every image key kept there, not only this widget's.
     */
    public void recycle() {// 循环释放Bitmap
        for (int i = 0; i < cpList.size(); i++) {
            WeakReference<Bitmap> image = cpList.get(i).image;
            if (image != null && image.get() != null
                    && !image.get().isRecycled()) {
                image.get().recycle();
            }

        }

        cpImageInfo.edit().clear().commit();
        Log.v("CPImage", "clear all mark");
    }

    /**
     * Called after the viewer returns. Entries whose file no longer exists are removed along with
     * their mark, and i is stepped back so the next element, shifted into slot i, is not skipped;
     * surviving entries reload their marks from preferences.
     */
    public void fresh(int position) {
        if (cpList.size() != 0) {
            for (int i = 0; i < cpList.size(); i++) {
                if (!new File(IMAGE_PATH + cpList.get(i).fileName+ ".jpeg").exists()) {
                    cpImageInfo.edit().remove(IMAGE_PATH + cpList.get(i).fileName + ".jpeg").commit();
                    cpList.remove(i);
                    i--;
                } else {
                    cpList.get(i).mark = cpImageInfo.getString(IMAGE_PATH + cpList.get(i).fileName + ".jpeg", null);
                    Log.v("CPimage", "cpList.get(i).mark=" + cpList.get(i).mark);
                }
            }
        }
        ((BaseAdapter) iView.getGallry().getAdapter()).notifyDataSetChanged();
        iView.getGallry().setSelection(position);
        this.position = position;
    }

    /**
     * Makes the entry at position the retake target and starts a capture, so the next bitmap
     * replaces it and save deletes its old file.
     */
    public void retake() {
        cpinfo = cpList.get(position);
        setRetake();
        prepareCP();
    }

    /**
     * Handles the viewer result (request 400). The presenter refreshed is the one rtx reports by
     * its current view id, which need not be this object; after refresh the tree node value is
     * rewritten, and a retake request starts a new capture. Always returns false.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data, Rtx rtx) {
        switch (requestCode) {
            case 400:
                IPresenter presenter = rtx.getPresenterById(String.valueOf(rtx.getViewId()));
                int position = data.getExtras().getInt("position");
                boolean retake = data.getExtras().getBoolean("retake");
                if (presenter != null) {
                    CpimagePresenter cp = (CpimagePresenter) presenter;
                    cp.fresh(position);
                    cp.updateTreeNodeValue();
                    if (retake) {
                        cp.retake();
                    }
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Adds two strings per saved entry, the UUID and then the full fileName; entries missing
     * either are skipped.
     */
    public void addCPImageFiles(Vector<String> values) {
        if (cpList != null && !cpList.isEmpty()) {
            for (CPInfo cp : cpList) {
                if (cp.fileid != null && cp.fileName != null) {
                    values.add(cp.fileid.toString());
                    values.addElement(cp.fileName);
                }
            }
        }
    }

    /**
     * Fills keyvalue with the same string layout as updateTreeNodeValue, or "" when there are no
     * images.
     */
    public void addCPImageValues(Entity.DictionaryObj keyvalue) {
        String itemname = "img://";
        if (cpList != null && !cpList.isEmpty()) {
            for (CPInfo cp : cpList) {
                if (StringUtil.isNotBlank(attributes.getNum())) {
                    if (cp.fileid != null) {
                        itemname += cp.fileid.toString() + ".jpeg"
                                + "," + cp.mark + "," + getLocateInformation()
                                + ";" + getLocationTime() + ";" + locate_type + ";" + address
                                + "|";
                        //以逗号隔开：文件id,标记,定位信息
                    }
                } else {
                    itemname += cp.fileid.toString() + ".jpeg";
                }
            }
            if (StringUtil.isNotBlank(attributes.getNum())&& itemname.indexOf("|") != -1) {
                itemname = itemname.substring(0, itemname.length() - 1);
            }
        } else {
            itemname = "";
        }
        keyvalue.Itemname = itemname;
    }

    public String getLocationTime() {
        return mLocationTime;
    }

    public void setLocationTime(String mLocationTime) {
        this.mLocationTime = mLocationTime;
    }

    /**
     * Truncates each coordinate to six decimals through an int cast, e.g. 30.1234567 becomes
     * 30.123456, and appends cri_num; exactly 0,0 is written as "0;0".
     */
    public String getLocateInformation() {
        double tempLa = (int) (latitude * 1000000) / 1E06, tempLo = (int) (longitude * 1000000) / 1E06;

        if (latitude == 0 && longitude == 0) {
            return "0;0" + ";" + cri_num;
        } else {
            return tempLa + ";" + tempLo + ";" + cri_num;
        }
    }

    /**
     * True as soon as any entry has a fileName, i.e. has been saved or loaded from storage.
     */
    public boolean checkSubmitValue() {
        for (CPInfo cp : cpList) {
            if (cp.fileName != null) {
                return true;
            }
        }
        return false;
    }

    public ArrayList<CPInfo> getCpList() {
        return cpList;
    }

    public CPInfo getCpinfo() {
        return cpinfo;
    }

    public TextView getInfoView() {
        return iView.getInfoView();
    }

    public void setRetake() {
        setRetake(true);
    }

    public void setRetake(boolean isRetake) {
        retake = isRetake;
    }

    public boolean isRetake() {
        return retake;
    }

    @Override
    public boolean isHasChangeEvent() {
        return false;
    }

    /**
     * Adapter over the shared cpList; positions beyond the list belong to the add tile.
     */
    private class CPAdapter extends BaseAdapter {

        private ArrayList<CPInfo> imageList = null;

        public CPAdapter(Context context, ArrayList<CPInfo> list) {

            imageList = list;
        }

        @Override
        public void notifyDataSetChanged() {
            // Full when the list reaches getNum; e.g. num 3 with three photos hides the add tile.
            if (imageList.size() == getNum() && getNum() != 0) {
                isFull = true;
            } else if (imageList.size() >= 0X14 && getNum() == 0) {
                isFull = true;
            } else {
                isFull = false;
            }
            // The address line is shown only when at least one image exists and cg is "1".
            if (imageList.size() >= 1 && getCg().equals("1")) {
                iView.getInfoView().setVisibility(View.VISIBLE);
            } else {
                iView.getInfoView().setVisibility(View.GONE);
            }
            super.notifyDataSetChanged();
        }

        /**
         * Size plus one while not full, e.g. two photos out of three gives 3 tiles.
         */
        @Override
        public int getCount() {
            int size = imageList.size();
            int isfullInteger = isFull ? 0 : 1;
            size = size + isfullInteger;
            return size;
        }

        @Override
        public Object getItem(int position) {

            return imageList.get(position);
        }

        @Override
        public long getItemId(int position) {

            return position;
        }


        @SuppressLint("NewApi")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int picWidth = 0;
            int picHeight = 0;

            TextView tv = new TextView(rtx.getContext());
            // With several tiles each is a square a third of the gallery width, minus 10; before
            // layout the gallery width is 0, so the view's own width is used.
            if (getCount() > 1) {
                picWidth = iView.getGallry().getWidth() / 3;
                picHeight = iView.getGallry().getWidth() / 3;
                if (picWidth <= 0 | picHeight <= 0) {
                    picWidth = iView.getWid() / 3;
                    picHeight = iView.getWid() / 3;
                }
                tv.setLayoutParams(new Gallery.LayoutParams(picWidth - 10,
                        picHeight - 10));
            } else {// 只有一项时铺满显示
                // A single tile fills the gallery; before layout the thumbnail size falls back to
                // the view width and two thirds of its height.
                picWidth = iView.getGallry().getWidth();
                picHeight = iView.getGallry().getHeight();
                if (picWidth <= 0 | picHeight <= 0) {
                    picWidth = iView.getWid();
                    picHeight = (int) (iView.getHig() * 2.0f / 3);
                }
                tv.setLayoutParams(new Gallery.LayoutParams(
                        Gallery.LayoutParams.FILL_PARENT,
                        Gallery.LayoutParams.FILL_PARENT));
            }
            // The add tile: a large background when it is the only tile, otherwise a small tile
            // showing how many photos are still needed.
            if ((position == getCount() - 1) && !isFull) {
                if (getCount() == 1) {
                    tv
                            .setBackgroundResource(getNum() == 1 ? R.drawable.cpimage_photo_bg_small
                                    : R.drawable.cpimage_photo_bg_more);
                } else {
                    tv.setTextSize(12.0f);
                    tv.setPadding(5, 5, 5, 5);
                    tv.setBackgroundResource(R.drawable.cpimage_photo_bg);
                    tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
                    // Remaining count, e.g. num 5 with two photos gives count 3 and x = 5 - 3 + 1
                    // = 3.
                    if (!isFull && getNum() != 0 && position != 0) {
                        // 无限数量不提示
                        int x = getNum() - getCount() + 1;
                        String string = "还需" + x + "张";
                        tv.setText(string);
                    } else if (!isFull && getNum() == 0 && position != 0) {
                        tv.setText("点击拍照");
                    }

                }

            } else {
                tv.setTextSize(12.0f);
                tv.setPadding(5, 5, 5, 5);
                // Image tiles get a thumbnail cropped to the tile size and a size label in
                // kilobytes.
                tv.setBackgroundDrawable(new BitmapDrawable(ThumbnailUtils
                        .extractThumbnail(imageList.get(position).getImage(),
                                picWidth - 10, picHeight - 10)));
                tv.setGravity(Gravity.LEFT | Gravity.BOTTOM);
                tv.setTextColor(0xff000000);
                tv.setText(cpList.get(position).size + "K");
            }
            return tv;
        }
    }

    /**
     * One captured image. fileName is "<widget id>,<uuid>", and the file on disk is IMAGE_PATH
     * plus fileName plus ".jpeg".
     */
    // OCR 识别项（ocr 下的 p 节点：k 为字段，v 为识别值的键）
    private java.util.LinkedHashMap<String, String> ocrItems = new java.util.LinkedHashMap<String, String>();
    /**
     * Flag only stored and returned here; setOcrParseEnd and isOcrParseEnd are its only accessors.
     */
    private boolean ocrParseEnd = false;
    private DataChangeSubject dataChangeSubject = new DataChangeSubject();

    public boolean isOcrParseEnd() {
        return ocrParseEnd;
    }

    public void setOcrParseEnd(boolean ocrParseEnd) {
        this.ocrParseEnd = ocrParseEnd;
    }

    /**
     * Records one OCR pair from a p node; items without k are ignored, and a repeated k replaces
     * its value but keeps its first insertion place.
     */
    public void addOcrItemKeyValue(Attributes att) {
        String k = att.getValue("k");
        if (k != null) {
            ocrItems.put(k, att.getValue("v"));
        }
    }

    public java.util.Map<String, String> getOcrItems() {
        return ocrItems;
    }

    /**
     * 提交用的文件名，以 "|" 连接。
     */
    public String getImageFileNameWithCommandID(boolean isCommitAction) {
        // Returns the same joined string as getImageFileName whatever the flag.
        return getImageFileName();
    }

    public String getImgPath(String filename) {
        return IMAGE_PATH + filename + ".jpeg";
    }

    public DataChangeSubject getDataChangeSubject() {
        return dataChangeSubject;
    }

    /** 由表格等外部控件触发拍照。 */
    public void getPictureByOuterPresenter() {
        clickCp();
    }

    /**
     * One captured image; mark defaults to "" so output strings never contain "null" for an
     * unmarked entry created here.
     */
    private class CPInfo {
        public WeakReference<Bitmap> image = null;
        public String fileName = null;
        public UUID fileid = null;
        public int size = 0;
        public String mark = "";

        /**
         * Returns the cached bitmap, or decodes it again from IMAGE_PATH when the weak reference
         * was cleared; the local strong reference keeps the new bitmap alive until the caller
         * receives it. Returns null when there is no fileName or the file cannot be decoded.
         */
        public Bitmap getImage() {
            Bitmap bitmap = null;
            if (image != null && image.get() != null) {
                return image.get();
            } else if (fileName != null && !"".equals(fileName)) {
                image = new WeakReference<Bitmap>(BitmapFactory.decodeFile(IMAGE_PATH + fileName + ".jpeg"));
                bitmap = image.get();
            }
            return bitmap;
        }

    }

    /**
     * Evaluates the caption expression, stores the result back into the attributes and shows it as
     * the title.
     */
    private void initC(Rtx rtx, ExpressionParser ep) {
        String c = ConditionUtil.getExpressionValue(rtx, ep, attributes.getC());
        attributes.setC(c);
        setTitle(attributes.getC());

    }

    /**
     * The type is parsed as a double and truncated, so "2.0" gives 2; setImageType currently does
     * nothing with it.
     */
    private void initT(Rtx rtx, ExpressionParser ep) {
        String t = ConditionUtil.getExpressionValue(rtx, ep, attributes.getT());
        attributes.setT(t);
        try {
            setImageType((int) Double.parseDouble(attributes.getT()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getWm() {
        return attributes.getWm();
    }


    /**
     * Replaces the onf expression with its evaluated value.
     */
    private void initLoaction(Rtx rtx, ExpressionParser ep) {
        attributes.setOnf(ConditionUtil.getExpressionValue(rtx, ep, attributes.getOnf()));

    }

    /**
     * Parsed as a double then truncated, so "1.0" counts as 1; blank or unparseable values give 0.
     */
    @Override
    public int getQ() {
        int isRequired = 0;
        try {
            isRequired = (int) Double.parseDouble(attributes.getQ());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isRequired;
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
     * Same parsing as getQ; 1 makes the widget required for showSubmitTips and shows the marker in
     * setTitle.
     */
    @Override
    public int getNa() {
        int isNecessary = 0;
        try {
            isNecessary = (int) Double.parseDouble(attributes.getNa());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isNecessary;
    }

    @Override
    public void setNa(String na) {
        attributes.setNa(na);
    }

    @Override
    public String getKey() {
        return attributes.getKey();
    }

    @Override
    public IView getView() {
        return this.iView;
    }

    /**
     * The submitted value is the "|"-joined fileName list from getImageFileName.
     */
    @Override
    public Object getValue() {
        return getImageFileName();
    }

    @Override
    public String getId() {
        return attributes.getId();
    }

    @Override
    public boolean hasPanel() {
        return this.hasPanel;
    }

    @Override
    public void setPanel(boolean hasPanel) {
        this.hasPanel = hasPanel;
    }

    /**
     * Accepts a stored value only when its Itemcode equals this widget's key. Location fields are
     * parsed first. A backup field, when present, supplies the image names directly; otherwise
     * names and marks are split from Itemname.
     */
    @Override
    public void setValue(Entity.DictionaryObj obj) {
        if (obj != null) {
            if (getKey() != null && getKey().equals(obj.Itemcode)) {
                try {
                    setImageLocationInfo(obj.Itemname);
                    if (obj.backupfields != null && obj.backupfields.length > 0) {
                        String temStr = obj.backupfields[0].Itemname;
                        setImage(temStr);
                        updateTreeNodeValue();
                    } else {
                        if (obj.Itemname != null && !obj.Itemname.equals("")) {
                            String temStr = obj.Itemname;
                            if (temStr != null && !temStr.equals("")) {
                                setImageLocationInfo(temStr);
                                String[] imgnames = null;
                                String[] marks = null;
                                if (temStr.indexOf("|") != -1) {
                                    String[] itemnames = temStr.split("\\|");
                                    imgnames = new String[itemnames.length];
                                    marks = new String[itemnames.length];
                                    for (int k = 0; k < itemnames.length; k++) {
                                        imgnames[k] = itemnames[k].split(",")[0];
                                        marks[k] = itemnames[k].split(",")[1];
                                    }
                                } else {
                                    imgnames = new String[1];
                                    marks = new String[1];
                                    String[] itemnames = temStr.split("\\|");
                                    imgnames[0] = itemnames[0].split(",")[0];
                                    // A single item may lack a mark, leaving marks[0] null.
                                    if (itemnames[0].split(",").length >= 2) {
                                        marks[0] = itemnames[0].split(",")[1];
                                    }
                                }
                                if (imgnames != null && imgnames.length > 0) {
                                    // Images are loaded before marks because addMark only finds
                                    // entries already in cpList.
                                    setImage(imgnames);
                                    int k = 0;
                                    for (String s : imgnames) {
                                        addMark(s, marks[k]);
                                        k++;
                                    }
                                    updateInfo();// 更新地址信息
                                    updateTreeNodeValue();
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Blocks an action with a message when the widget is required, visible and has no saved image;
     * se values 0 and 1 never block.
     */
    @Override
    public boolean showSubmitTips(int se) {
        if (getNa() == 1 && getVisibility() == View.VISIBLE && !checkSubmitValue() && 1 != se && se != 0) {
            rtx.showSysMes("请先拍照“" + getTitle() + "”再操作");
            return true;
        }
        return false;
    }

    public int getWidth() {
        return iView.getWidth();
    }

    public int getHeight() {
        return iView.getHeight();
    }

    public int getVisibility() {
        return iView.getVisibility();
    }

    @Override
    public boolean hasGroup() {
        return false;
    }

    @Override
    public void setGroup(boolean group) {

    }

    /**
     * Reports whether the view already exists; initAttributes checks this before creating a new
     * CpimageView.
     */
    @Override
    public boolean InitView() {
        return isInitView;
    }

    @Override
    public void setInitView(boolean isInitView) {
        this.isInitView = isInitView;
    }
}
