/*
 * Runs on a worker thread to turn a photo file into a compressed JPEG and a small preview. It
 * reads the photo, shrinks it by compressLevel, rotates it by the orientation stored in the file,
 * and optionally stamps text at the bottom. It writes the result at JPEG quality 40 and returns a
 * thumbnail sized to the presenter's box. onPreExecute shows progress and loading dialogs, and
 * doInBackground builds the watermark text and calls getWaterMaskBitmap. onPostExecute then hands
 * a FileOperation's data and the thumbnail to the presenter, calls deleteFile and closeFile on it,
 * redraws the presenter and dismisses both dialogs. The presenter's width and height are read
 * once, in the constructor.
 */
package com.ixrenix.quarora.util.zebraprinter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.applogsystem.AppLogSystem;
import com.ixrenix.quarora.applogsystem.model.Consts;
import com.ixrenix.quarora.ui.base.BasicSherlockActivity;
import com.ixrenix.quarora.util.ExpressionParser;
import com.ixrenix.quarora.util.crashcollection.QuaroraApplication;
import com.ixrenix.quarora.widget.presenters.CpAIPhotoPresenter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.ref.WeakReference;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import net.quarora.baseutils.DateUtil;
import net.quarora.baseutils.StringUtil;

import ixrenix.software.easyinfo.consts.LogicConsts;
import ixrenix.software.easyinfo.dc.FileOperation;
import ixrenix.software.easyinfo.logic.FileManager;
import ixrenix.software.easyinfo.logic.ImageManager;
import ixrenix.software.easyinfo.logic.workflow.Rtx;

@SuppressWarnings("deprecation")
public class CpAICompressPhotoTask extends AsyncTask<Void, Void, WeakReference<Bitmap>> {
	private Rtx rtx;
	private CpAIPhotoPresenter cp;
	/**
	 * width and height are the presenter's box, used only to scale the thumbnail, and both are 0
	 * when no presenter is given; tag is appended to the presenter id to name album files.
	 */
	private int width,height,compressLevel,tag;
	private String path;
	/**
	 * When true, the source photo is left alone and the output goes to a separate file named from
	 * id plus tag, and sample sizes are chosen from the photo's real dimensions.
	 */
	private boolean isAlbumType=false;
	/**
	 * Holds a strong reference to the last thumbnail, so the Bitmap inside the returned
	 * WeakReference stays reachable while this task exists.
	 */
	private Bitmap thumbBitmap;

    /**
     * Set in onPreExecute from the rtx context and used to open and close the loading state.
     */
    private BasicSherlockActivity activity;

	public CpAICompressPhotoTask(Rtx rtx, CpAIPhotoPresenter cp, int compressLevel,String path, int tag, boolean isAlbumType){
		this.rtx=rtx;
		this.cp=cp;
		this.width= cp!=null?cp.getWidth():0;
		this.height=cp!=null?cp.getHeight():0;
		this.compressLevel=compressLevel;
		this.path=path;
		this.tag=tag;
		this.isAlbumType=isAlbumType;
	}

	@Override
	protected WeakReference<Bitmap> doInBackground(Void... params) {
		String waterMark = getWaterMark();
		WeakReference<Bitmap> bitmap=getWaterMaskBitmap(rtx, width, height, compressLevel, waterMark, path, tag);
		return bitmap;
	}

	@Override
    protected void onPreExecute() {
        super.onPreExecute();
        rtx.showProgressDialog(CpAICompressPhotoTask.class.getSimpleName(), rtx.getContext().getString(R.string.base_rtf_compresss_picture));
        activity = (BasicSherlockActivity) rtx.getContext();
        if(activity!=null){
            activity.loading(rtx.getContext().getString(R.string.base_rtf_compresss_picture));
        }
    }


	@Override
	protected void onPostExecute(WeakReference<Bitmap> bitmap) {
		super.onPostExecute(bitmap); 
		//进行文件管理的操作
		FileOperation fp = new FileOperation("Image",".jpeg");
		// Album photos use the presenter id followed by the tag as the file key, so id 12 with tag
		// 3 gives "123"; camera photos use the id alone.
		if(isAlbumType){
			fp.initFile(cp.getAttributes().getId()+String.valueOf(tag));
		}else{
			fp.initFile(""+cp.getAttributes().getId());
		}
        cp.saveAndSetImage(fp.getData(), bitmap);
		cp.updateTreeNodeValue();
		// 此处删除原始文件
		fp.deleteFile();
		fp.closeFile();
		cp.drawLayer();
		rtx.dismissProgressDialog(CpAICompressPhotoTask.class.getSimpleName());
        if(activity!=null){
            activity.destroyDialog();
        }
	}


	/**
	 * 该方法可以根据水印字符串网文件中写入包含水印的图片,并返回 压缩后的图片
	 * */
	@SuppressLint("NewApi")
	@TargetApi(8)
	public WeakReference<Bitmap> getWaterMaskBitmap(Rtx rtx,int width,int height,int compressLevel,String waistr, String path,int tag){
		WeakReference<Bitmap> thumbitmap=null;
		WeakReference<Bitmap> bitmap=null;
		WeakReference<Bitmap> waterbitmap=null;
		WeakReference<Bitmap> decodebitmap=null;
		Bitmap srcBmp=null, decodeBmp=null, waterBmp=null;
		FileOutputStream fos = null;
		String ourFilePath ="";
		try {
			String tempPath="";
			// Album source: the photo is read from path and written to a new file under the
			// external storage Image directory, with parent directories and the file created
			// first.
			if (isAlbumType){
				tempPath=path;
				ourFilePath = Environment.getExternalStorageDirectory().getPath()+"/com.ixrenix.quarora/Image/"+cp.getAttributes().getId()+""+tag+".jpeg";
				File photoFile = new File(ourFilePath);
				if(!photoFile.getParentFile().exists()){
					photoFile.getParentFile().mkdirs();
				}
				if(!photoFile.exists()){
					photoFile.createNewFile();
				}
			}else {
				// Camera source: input and output are the same file, so the original is
				// overwritten by the compressed result; a blank path falls back to
				// Image/<id>.jpeg.
				if(StringUtil.isNotBlank(path)){
					tempPath = path;
				}else {
					tempPath= Environment.getExternalStorageDirectory().getPath()+"/com.ixrenix.quarora/Image/"+cp.getAttributes().getId()+".jpeg";
				}
				ourFilePath=tempPath;
			}
			// The orientation is read from the source file and applied later through the rotation
			// matrix.
			int degree=ImageManager.readPictureDegree(tempPath);
			BitmapFactory.Options opt = new BitmapFactory.Options();
			//手机拍摄的像素都比我们系统显示的像素高，所以一般情况下，拍摄的图像都需要缩放。
			switch (compressLevel) {
			case 0://低品质
				if(!isAlbumType){
					opt.inSampleSize=4;//缩小四倍
				}else{
					// For albums, a bounds-only decode reads the size without allocating pixels. A
					// photo of at least 1920x2400 targets about 480x600, so 3000x4000 gives min(6,
					// 6) = 6, and the decoder rounds that down to a power of two, 4.
					opt.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(tempPath, opt);// get width and height
					int srcWidth = opt.outWidth;
					int srcHeight = opt.outHeight;
					if(srcWidth >= 1920 && srcHeight>=2400){
						opt.inSampleSize = Math.min(srcWidth / 480, srcHeight / 600);
					}else{
						opt.inSampleSize = 4;//缩小四倍
					}
				}
				break;
			case 2://中等品质
				if(!isAlbumType){
					opt.inSampleSize=2;//缩小二倍
				}else {
					opt.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(tempPath, opt);// get width and height
					int srcWidth = opt.outWidth;
					int srcHeight = opt.outHeight;
					if(srcWidth >= 1920 && srcHeight>=2400){
						// Example: 3000x4000 gives min(3000/960, 4000/1200) = min(3, 3) = 3.
						opt.inSampleSize = Math.min(srcWidth / 960, srcHeight / 1200);
					}else{
						opt.inSampleSize = 2;// 缩小二倍
					}
				}
				break;
			case 3://高品质
				if(!isAlbumType){
					opt.inSampleSize=1;//不进行缩小
				}else {
					opt.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(tempPath, opt);// get width and height
					int srcWidth = opt.outWidth;
					int srcHeight = opt.outHeight;
					if(srcWidth >= 1920 && srcHeight>=2400){
						// Example: 3000x4000 gives min(1, 1) = 1, so no downsampling.
						opt.inSampleSize = Math.min(srcWidth / 1920, srcHeight / 2400);
					}else{
						opt.inSampleSize = 1;// 不进行缩小
					}
				}
				break;
			}
			// This must be reset after the album bounds pass, or the next decodeFile would return
			// no pixels.
			opt.inJustDecodeBounds = false;
			opt.inPurgeable = true;
			opt.inInputShareable = true;
			opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                // The reflective lookup throws if the field is absent, which lands in the
                // Exception handler and makes the method return null.
                BitmapFactory.Options.class.getField("inNativeAlloc").setBoolean(opt, true);
            }
			srcBmp = BitmapFactory.decodeFile(tempPath, opt);
			bitmap = new WeakReference<Bitmap>(srcBmp);// get bmp
			// If decodeFile returns null (an unreadable or missing file), nothing is written and
			// null is returned.
			if (bitmap.get() != null) {
				int bmpWidth = bitmap.get().getWidth();
				int bmpHeight = bitmap.get().getHeight();
				Matrix matrix= new Matrix(); 
				matrix.setRotate(degree); // 按图片角度旋转
				//生成最终提交的图片
				decodeBmp = Bitmap.createBitmap(srcBmp, 0, 0, bmpWidth, bmpHeight,matrix, true);
				decodebitmap = new WeakReference<Bitmap>(decodeBmp);
				// A null or whitespace-only watermark means the rotated bitmap is written without
				// text.
				if (waistr==null||"".equals(waistr.trim())) {
					// 不添加水印，直接转换图片
					fos = new FileOutputStream(ourFilePath);
					if(compressLevel==3){
						decodebitmap.get().compress(Bitmap.CompressFormat.JPEG, 40, fos);
					}else {
						decodebitmap.get().compress(Bitmap.CompressFormat.JPEG, 40, fos);
					}
					bmpWidth = decodebitmap.get().getWidth();
					bmpHeight = decodebitmap.get().getHeight();
				} else {
					// 给图片添加水印的操作
					waterBmp = addWateMark(decodeBmp, waistr);
					waterbitmap = new WeakReference<Bitmap>(waterBmp);
					fos = new FileOutputStream(ourFilePath);
					if(compressLevel==3){
						waterbitmap.get().compress(Bitmap.CompressFormat.JPEG, 40, fos);
					}else {
						waterbitmap.get().compress(Bitmap.CompressFormat.JPEG, 40, fos);
					}
					bmpWidth = waterbitmap.get().getWidth();
					bmpHeight = waterbitmap.get().getHeight();
				}
				Bitmap bmp;
				// Scales the thumbnail to fit the presenter box, keeping aspect ratio; e.g.
				// 2000x1000 with width 400 gives 400x200. Square images are scaled here too.
				if (bmpWidth >= bmpHeight) {
					bmpHeight = (bmpHeight * width / bmpWidth);
					bmpWidth = width;
				}else if (bmpWidth < bmpHeight) {
					bmpWidth = (bmpWidth * height / bmpHeight);
					bmpHeight = height;
				}
				//根据计算出的分辨率生成缩略图
				if (waistr==null||"".equals(waistr.trim())) {
					bmp = ThumbnailUtils.extractThumbnail(decodebitmap.get(),bmpWidth,bmpHeight);
				}else{
					bmp = ThumbnailUtils.extractThumbnail(waterbitmap.get(),bmpWidth,bmpHeight);
				}
				// waterBmp can be decodeBmp itself (drawn on in place), and decodeBmp may already
				// have been recycled by copy(), so each isRecycled check skips a bitmap that is
				// already freed.
				if (waterBmp!=null&&!waterBmp.isRecycled()) {
					waterBmp.recycle();
				}
				if (decodeBmp!=null&&!decodeBmp.isRecycled()) {
					decodeBmp.recycle();
				}
				if (srcBmp!=null&&!srcBmp.isRecycled()) {
					srcBmp.recycle();
				}
				thumbBitmap = bmp;
				thumbitmap = new WeakReference<Bitmap>(bmp);
			}
			

		} catch (Exception e) {
			e.printStackTrace();
			Map<String,String> logContent = new HashMap<String, String>();
			logContent.put("customMessage","压缩图片出错！");
			logContent.put("codePath",CpAICompressPhotoTask.class.getSimpleName()+" -> "+"getWaterMaskBitmap");
			AppLogSystem.getInstance().saveMobileLog(1, Consts.MOBILE_LOG_TOPIC.CAMERA_AFFAIR, logContent);

		} catch (OutOfMemoryError err) {
            err.printStackTrace();
			Map<String,String> logContent = new HashMap<String, String>();
			logContent.put("customMessage","压缩图片，内存溢出");
			logContent.put("codePath",CpAICompressPhotoTask.class.getSimpleName()+" -> "+"getWaterMaskBitmap");
			AppLogSystem.getInstance().saveMobileLog(1, Consts.MOBILE_LOG_TOPIC.CAMERA_AFFAIR, logContent);

        } finally {
			// The stream is closed on every path, including after an OutOfMemoryError.
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return thumbitmap;

	}

	/**
	 * @description 给图片打上水印
	 */
	public Bitmap addWateMark(Bitmap photo, String waistr) {
		Bitmap icon =  photo;
		try {
			if (photo != null && waistr != null && !"".equals(waistr.trim())) {
				int bmpHeight = photo.getHeight();

				// Canvas needs a mutable bitmap, so an immutable photo is copied. If that copy
				// returns null, the memory-mapped copy() is tried instead, and it recycles photo.
				if (!icon.isMutable()) {
					icon = icon.copy(Bitmap.Config.ARGB_8888, true);
					if (icon==null) {
						icon = copy(photo);
					}
				}
				Canvas canvasTemp = new Canvas(icon);
				// 设置画笔
				TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG| TextPaint.DEV_KERN_TEXT_FLAG);
				textPaint.setTextSize(bmpHeight / 18);// 字体大小
				textPaint.setTypeface(Typeface.DEFAULT_BOLD);// 采用粗体
				textPaint.setColor(Color.RED);// 采用的颜色
				StaticLayout layout = new StaticLayout(waistr, textPaint,
						photo.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F,
						true);

				// 水印画在图片底部
				canvasTemp.translate(0, bmpHeight - layout.getHeight());
				layout.draw(canvasTemp);// 开始绘制

				return icon;  
			} else {
				return null;
			}

		} catch (Exception e) {
			FileManager.addLog(this.getClass().getSimpleName()+" addWateMark   Exception="+e.toString());
			e.printStackTrace();
			Map<String,String> logContent = new HashMap<String, String>();
			logContent.put("customMessage","添加水印出错");
			logContent.put("codePath", CpAICompressPhotoTask.class.getSimpleName() + " -> " + "addWateMark");
			AppLogSystem.getInstance().saveMobileLog(1, Consts.MOBILE_LOG_TOPIC.CAMERA_AFFAIR, logContent);

			return icon;
		}
	}
	
	/**
	 * 得到原来图片的复本
	 */
	public Bitmap copy(Bitmap srcBmp) {
		String tmpFilePath = LogicConsts.PATH + "temppic/tmp.txt";
		Bitmap destnationBmp = null;
		try {
			File file = new File(tmpFilePath);
			if (file.exists()) {
				file.delete();
			}
			file.getParentFile().mkdirs();
			RandomAccessFile f;
			f = new RandomAccessFile(file, "rw");

			int bmpWidth = srcBmp.getWidth();
			int bmpHeight = srcBmp.getHeight();

			int bufferSize = bmpWidth * bmpHeight * 4;
			FileChannel channel = f.getChannel();
			MappedByteBuffer map = channel.map(FileChannel.MapMode.READ_WRITE,
					0, bufferSize);
			srcBmp.copyPixelsToBuffer(map);
			srcBmp.recycle();
			destnationBmp = Bitmap.createBitmap(bmpWidth, bmpHeight,
					Bitmap.Config.ARGB_8888);
			// copyPixelsToBuffer advanced the buffer position, so it is rewound before reading the
			// pixels back.
			map.position(0);
			destnationBmp.copyPixelsFromBuffer(map);
			channel.close();
			f.close();
			file.delete();
		} catch (Exception e) {
			e.printStackTrace();
			destnationBmp = srcBmp;// 如果复制失败，则用源图
		}

		return destnationBmp;
	}

    /**
     * 获取水印文字；
     */
	private String getWaterMark() {
        String waterMark ="";
		if (cp!=null) {
			///水印时间为空，代表根当前时间
			if (StringUtil.isBlank(waterMark)){
                //设备当前系统时间
                waterMark = DateUtil.getTime(new Date(DateUtil.getTimeMillis(QuaroraApplication.getInstance().getBaseContext(),true)));
			}else if(waterMark.equals("0")){//不打印水印
                waterMark=null;
            }else{//获取水印信息；
                ExpressionParser expressionParser = new ExpressionParser(rtx, rtx.generateKeyValues(true));
                if(waterMark.equals(QuaroraApplication.mDemoApp.getString(R.string.logic_exp_format_error))){//水印表达式错误时，用当前系统时间
                    waterMark = DateUtil.getTime(new Date(DateUtil.getTimeMillis(QuaroraApplication.getInstance().getBaseContext(),true)));
                }
            }
		}
		return waterMark;
	}

}
