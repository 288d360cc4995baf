/*
 * Decodes a stored photo on a background thread, shrinks it by a sample size chosen from the
 * compression level, rotates it by the angle read from the file, optionally draws red watermark
 * text along its bottom, saves it back as JPEG at quality 40 and returns a scaled thumbnail.
 * onPreExecute shows the progress dialogs, doInBackground builds the watermark text with
 * getWaterMark and passes it to getWaterMaskBitmap, and onPostExecute reads the saved file back
 * and hands its bytes and the thumbnail to cp before closing the dialogs. The thumbnail field
 * keeps the bitmap strongly reachable, so the returned WeakReference cannot be cleared before
 * onPostExecute runs. In album mode each photo is written to a file named with its tag, so several
 * photos of one item do not overwrite each other.
 */
package com.ixrenix.quarora.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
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
import com.ixrenix.quarora.util.crashcollection.QuaroraApplication;
import com.ixrenix.quarora.widget.presenters.CpimagePresenter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import net.quarora.baseutils.DateUtil;
import net.quarora.baseutils.StringUtil;

import ixrenix.software.easyinfo.consts.LogicConsts;
import ixrenix.software.easyinfo.dc.FileOperation;
import ixrenix.software.easyinfo.logic.FileManager;
import ixrenix.software.easyinfo.logic.ImageManager;
import ixrenix.software.easyinfo.logic.workflow.Rtx;

/**
 * 压缩图片异步任务
 * 
 */
public class CpCompressPhotoTask extends AsyncTask<Void, Void, WeakReference<Bitmap>> {
	
	private CpimagePresenter cp;
	private Rtx rtx;
	private BasicSherlockActivity activity;
	
	/**
	 * Target box for the thumbnail, read from cp once at construction; both stay 0 when cp is
	 * null.
	 */
	private int width;
	private int height;
	/**
	 * Only 0, 2 and 3 pick a sample size; any other value leaves inSampleSize unset, so the photo
	 * is decoded at full size.
	 */
	private int compressLevel;
	private String path;
	/**
	 * Appended to the id in album mode to make each photo's file name unique.
	 */
	private int tag;
	
	private int totalPhotoNum;
	private AtomicInteger counter_photo;
	
	private boolean isAlbumType;//是否是新相册类型
	
	private Bitmap thumbnail;//保持缩略图的强引用直到任务结束
	
	/**
	 * 构造方法
	 * @param cp
	 * @param compressLevel
	 * @param tag
	 */
	public CpCompressPhotoTask(Rtx rtx, CpimagePresenter cp, int compressLevel, String path, int tag, int totalPhotoNum, 
			AtomicInteger counter_photo, boolean isAlbumType){
		
		this.rtx = rtx;
		this.cp = cp;
		this.width = cp!=null?cp.getWidth():0;
		this.height = cp!=null?cp.getHeight():0;
		this.compressLevel = compressLevel;
		this.path = path;
		this.tag = tag;
		this.totalPhotoNum = totalPhotoNum;
		this.counter_photo = counter_photo;
		this.isAlbumType = isAlbumType;
	}

	@Override
	protected WeakReference<Bitmap> doInBackground(Void... params) {
		String waterMark = getWaterMark();
		return getWaterMaskBitmap(rtx, width, height, compressLevel, waterMark, path, tag);
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
		// The dialog is keyed by the class's simple name, and onPostExecute dismisses it with the
		// same key.
		rtx.showProgressDialog(CpCompressPhotoTask.class.getSimpleName(), rtx.getContext().getString(R.string.base_rtf_compresss_picture));
		
		// Precondition: rtx's context must be a BasicSherlockActivity, or this cast throws
		// ClassCastException.
		activity = (BasicSherlockActivity) rtx.getContext();

		if (activity != null) {
			
			activity.loading(rtx.getContext().getString(R.string.base_rtf_compresss_picture));
		}
	}

	@Override
	protected void onPostExecute(WeakReference<Bitmap> bitmap) {
		super.onPostExecute(bitmap);
		
		FileOperation fp = new FileOperation("Image",".jpeg");
		
		// The id plus tag name matches the album target path written in getWaterMaskBitmap, so the
		// bytes read here are the freshly compressed ones.
		if(isAlbumType){
			
			fp.initFile(cp.getAttributes().getId()+String.valueOf(tag));
			
		}else{
			
			fp.initFile(cp.getAttributes().getId()+"");
		}
		
		// bitmap is null when decoding or compression failed, and it is passed on as it is.
		cp.saveAndSetImage(fp.getData(), bitmap);
		
		cp.updateTreeNodeValue();
		fp.deleteFile();
		fp.closeFile();
		
		rtx.dismissProgressDialog(CpCompressPhotoTask.class.getSimpleName());
		
		if(activity != null){
			
			activity.destroyDialog();
		}
	}
	
	/**
	 * 创建带有水印的图片
	 * @param rtx
	 * @param IMG_Width 缩放图片规定宽度
	 * @param IMG_Height 缩放图片规定高度
	 * @param compress_level
	 * @param waterMark
	 * @param path
	 * @param tag 用于新相册中多张图片标识
	 * @return 带有水印的图片
	 */
	@SuppressLint("NewApi")
	@TargetApi(8)
	public WeakReference<Bitmap> getWaterMaskBitmap(Rtx rtx, int IMG_Width, int IMG_Height, int compress_level, String waterMark, String path, int tag) {
		
		Bitmap waterbitmap = null;
		Bitmap bitmap = null;
		Bitmap decodebitmap = null;
		WeakReference<Bitmap> thumbitmap = null;
		
		int width;
		int height;
		
		FileOutputStream fos = null;// 输出流
		
		try {
			
			String picturepath;
			String targetpath;
			
			// Album mode leaves the source alone and writes to a separate file, creating parent
			// directories and an empty file first.
			if (isAlbumType){
				
				picturepath = path;
				
				String newPath = Environment.getExternalStorageDirectory().getPath()
						+ "/com.ixrenix.quarora/Image/" + cp.getAttributes().getId() + tag+ ".jpeg";
				
				File file = new File(newPath);
				
				if (!file.getParentFile().exists()) {
					
					file.getParentFile().mkdirs();
				}
				
				if (!file.exists()) {
					
					file.createNewFile();
				}
				
				targetpath = newPath;
			}else {
				
				// Otherwise the compressed result overwrites the source, which falls back to the
				// id-named file when path is blank.
				picturepath = StringUtil.isNotBlank(path) ? path : Environment
						.getExternalStorageDirectory().getPath()
						+ "/com.ixrenix.quarora/Image/" + cp.getAttributes().getId() + ".jpeg";
				targetpath = picturepath;
			}
			
			int degree = ImageManager.readPictureDegree(picturepath);
			
			BitmapFactory.Options opts = new BitmapFactory.Options();
			
			// Album photos of at least 1920x2400 get a size-based factor. For example, a 4000x3000
			// photo at level 0 gives min(4000/480, 3000/600) = min(8, 5) = 5; at level 2 it gives
			// min(4, 2) = 2. Smaller photos use the fixed factor.
			switch(compress_level){
			
			case 0:
				if(!isAlbumType){
					opts.inSampleSize = 4;
				}else{
					// A bounds-only decode reads just the image size into outWidth and outHeight,
					// without loading pixels.
					opts.inJustDecodeBounds = true;  
					BitmapFactory.decodeFile(picturepath, opts);  
					int w = opts.outWidth;
					int h = opts.outHeight;
					if(w >= 1920 && h >= 2400) {
						opts.inSampleSize = Math.min(w / 480, h / 600);
					} else {
						opts.inSampleSize = 4;
					}
				}
				break;
			case 2:
				if(!isAlbumType){
					opts.inSampleSize = 2;
				}else{
					opts.inJustDecodeBounds = true;  
					BitmapFactory.decodeFile(picturepath, opts);  
					int w = opts.outWidth;
					int h = opts.outHeight;
					if(w >= 1920 && h >= 2400) {
						opts.inSampleSize = Math.min(w / 960, h / 1200);
					} else {
						opts.inSampleSize = 2;
					}
				}
				break;
			case 3: 
				if(!isAlbumType){
					opts.inSampleSize = 1;
				}else{
					opts.inJustDecodeBounds = true;  
					BitmapFactory.decodeFile(picturepath, opts);  
					int w = opts.outWidth;
					int h = opts.outHeight;
					if(w >= 1920 && h >= 2400) {
						opts.inSampleSize = Math.min(w / 1920, h / 2400);
					} else {
						opts.inSampleSize = 1;
					}
				}
				break;
			}
			// This must be reset, or the real decode below would also return only bounds and a
			// null bitmap.
			opts.inJustDecodeBounds = false;  
			opts.inPurgeable = true;  
		    opts.inInputShareable = true;
		    opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
		    
			// On older systems inNativeAlloc is set through reflection. If the field is missing,
			// the exception is caught below and the method returns null.
			if(Build.VERSION.SDK_INT<Build.VERSION_CODES.ICE_CREAM_SANDWICH){
	        	Field isNativeAlloc = BitmapFactory.Options.class.getField("inNativeAlloc");
	        	isNativeAlloc.setBoolean(opts, true);
	        }
			
			// decodeFile returns null for an unreadable file, which skips all the work below and
			// returns null.
			WeakReference<Bitmap> bitmapref = new WeakReference<Bitmap>(BitmapFactory.decodeFile(picturepath, opts));
			bitmap = bitmapref.get();
			
			
			if (bitmap != null) {
				
				// 原图的大小（宽高）
				width = bitmap.getWidth();
				height = bitmap.getHeight();
				
				//旋转角度
				Matrix matrix = new Matrix();    
				matrix.setRotate(degree);
				// Rotating by 90 or 270 degrees swaps width and height, so the sizes are read
				// again after saving.
				WeakReference<Bitmap> bitmapref_decode = new WeakReference<Bitmap>(Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true));
				decodebitmap = bitmapref_decode.get();
				// 在原图上写入文字
					
					if(waterMark == null || "".equals(waterMark.trim())){
						
						fos = new FileOutputStream(targetpath);
						if(compress_level == 3){
							
							decodebitmap.compress(Bitmap.CompressFormat.JPEG, 40, fos);
							
						}else{
							
							decodebitmap.compress(Bitmap.CompressFormat.JPEG, 40, fos);
						}
						width = decodebitmap.getWidth();
						height = decodebitmap.getHeight();
					}else{
						
						WeakReference<Bitmap> bitmapWaterref = new WeakReference<Bitmap>(addWateMark(decodebitmap, waterMark));
						waterbitmap = bitmapWaterref.get();
						fos = new FileOutputStream(targetpath);
						if(compress_level == 3){
							
							waterbitmap.compress(Bitmap.CompressFormat.JPEG, 40, fos);
							
						}else{
							
							waterbitmap.compress(Bitmap.CompressFormat.JPEG, 40, fos);
						}
						width = waterbitmap.getWidth();
						height = waterbitmap.getHeight();
					}
					
				Bitmap thumbitmap_copy = null;
				
				if(width >= height){
					
					// Landscape image: the width is pinned to IMG_Width and the height scales with
					// it, e.g. 1600x1200 with IMG_Width 400 gives 400x300. A square image is
					// scaled by this branch too.
					height = IMG_Width * height / width;
					width = IMG_Width;
				}else if(width < height){
					
					// Portrait image: the height is pinned to IMG_Height, e.g. 1200x1600 with
					// IMG_Height 400 gives 300x400, using integer division.
					width = IMG_Height * width / height;
					height = IMG_Height;
				}
				
				if(waterMark == null || "".equals(waterMark.trim())){
					
					// extractThumbnail scales to exactly these sizes; because the aspect ratio was
					// kept above, little or nothing is cropped.
					thumbitmap_copy = ThumbnailUtils.extractThumbnail(decodebitmap, width, height);
				}else{
					
					thumbitmap_copy = ThumbnailUtils.extractThumbnail(waterbitmap, width, height);
				}
				
				// addWateMark returns its input when that input is already mutable, so waterbitmap
				// and decodebitmap can be one object; the isRecycled checks stop it from being
				// recycled twice.
				if(waterbitmap != null && waterbitmap != null && !waterbitmap.isRecycled()){
					
					waterbitmap.recycle();
				}
				
				if(decodebitmap != null && decodebitmap != null && !decodebitmap.isRecycled()){
					
					decodebitmap.recycle();
				}
				
				if(bitmap != null && bitmap != null && !bitmap.isRecycled()){
					
					bitmap.recycle();
				}
				
				// The strong reference lasts until the task object is dropped, so the weak one
				// stays valid for onPostExecute.
				thumbnail = thumbitmap_copy;
				thumbitmap = new WeakReference<Bitmap>(thumbitmap_copy);
			}
		} catch (Exception e) {
			e.printStackTrace();
			
			Map<String, String> logContent = new HashMap<String, String>();
			logContent.put("customMessage", "压缩图片出错！");
			logContent.put("codePath", "CpCompressPhotoTask -> getWaterMaskBitmap");
			AppLogSystem.getInstance().saveMobileLog(1, Consts.MOBILE_LOG_TOPIC.CAMERA_AFFAIR, logContent);
		} catch(OutOfMemoryError e){
			
			e.printStackTrace();
			
			Map<String, String> logContent = new HashMap<String, String>();
			logContent.put("customMessage", "压缩图片，内存溢出");
			logContent.put("codePath", "CpCompressPhotoTask -> getWaterMaskBitmap");
			AppLogSystem.getInstance().saveMobileLog(1, Consts.MOBILE_LOG_TOPIC.CAMERA_AFFAIR, logContent);
		} finally{
			
			// The stream is closed even when compression fails partway.
			if(fos != null){
				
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
	 * 添加水印
	 * 
	 * @param photo
	 *            初始图像
	 * @param waterMark
	 *            要添加的水印文字
	 * @return 带有水印的图像
	 */
	public Bitmap addWateMark(Bitmap photo, String waterMark)
	{
		// Returns photo itself when it is mutable, a drawn-on copy when it is not, and null when
		// the watermark is blank.
		Bitmap newbitmap = photo;
		try {
			if(photo != null){
				
				if(waterMark != null && !"".equals(waterMark.trim())){
					
					int hight = newbitmap.getHeight();
					if(!newbitmap.isMutable()){
						
						// copy can return null when memory is short; copy(photo) then copies the
						// pixels through a file-backed buffer instead.
						newbitmap = newbitmap.copy(Bitmap.Config.ARGB_8888, true);
						if(newbitmap == null){
							newbitmap = copy(photo);
						}
					}
					Canvas canvas = new Canvas(newbitmap);
					TextPaint textpaint=new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
					// The text height is 1/18 of the image height, e.g. 1800 px gives 100 px text.
					textpaint.setTextSize(hight / 18);
					textpaint.setTypeface(Typeface.DEFAULT_BOLD);
					textpaint.setColor(Color.RED);
					// Lines wrap at the photo width, so long text becomes several lines.
					StaticLayout layout = new StaticLayout(waterMark, textpaint, photo.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
					// Shifts the canvas so the bottom of the text block sits on the image's bottom
					// edge; extra lines grow upward.
					canvas.translate(0, hight - layout.getHeight());
					layout.draw(canvas);
				}else{
					
					newbitmap = null;
				}
			} 
		} catch (Exception e) {
			
			FileManager.addLog(getClass().getSimpleName() + " addWateMark   Exception=" + e.toString());
			e.printStackTrace();
			Map<String, String> logContent = new HashMap<String, String>();
			logContent.put("customMessage", "添加水印出错");
			logContent.put("codePath", "CpCompressPhotoTask -> addWateMark");
			AppLogSystem.getInstance().saveMobileLog(1, Consts.MOBILE_LOG_TOPIC.CAMERA_AFFAIR, logContent);
		}
		
		return newbitmap;
	}
	
	/**
	 * Copies the pixels out to a memory-mapped temp file, recycles the source, then fills a new
	 * mutable ARGB_8888 bitmap from the file. The source's pixel memory is freed before the new
	 * bitmap is allocated. On any exception the srcBmp reference passed in is returned.
	 */
	public Bitmap copy(Bitmap srcBmp) {
		
		try {
			
			File file = new File(LogicConsts.PATH + "temppic/tmp.txt");
			if (file.exists())
				file.delete();
			file.getParentFile().mkdirs();

			RandomAccessFile accessFile = new RandomAccessFile(file, "rw");

			int width = srcBmp.getWidth();
			int height = srcBmp.getHeight();

			FileChannel fc = accessFile.getChannel();
			// Four bytes per ARGB_8888 pixel, e.g. 1000x800 maps 3,200,000 bytes.
			MappedByteBuffer map = fc.map(FileChannel.MapMode.READ_WRITE, 0, width * height * 4);

			srcBmp.copyPixelsToBuffer(map);
			srcBmp.recycle();
			Bitmap destBmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			// copyPixelsToBuffer moved the position to the end; without rewinding, the read back
			// would find no data.
			map.position(0);
			destBmp.copyPixelsFromBuffer(map);
			
			fc.close();
			accessFile.close();
			file.delete();
			srcBmp = destBmp;

		} catch (Exception e) {
			
			e.printStackTrace();
			
		}
		return srcBmp;

	}
	
	/**
	 * Returns an empty string when cp is null, the current time when cp's text is blank, null for
	 * "0" (no watermark), or otherwise the parsed expression, falling back to the time when
	 * parsing yields the format-error message.
	 */
	private String getWaterMark(){
		
		String waterMark = "";
		
		if(cp != null){
			
			waterMark = cp.getWm();
			if (StringUtil.isBlank(waterMark)) {
				waterMark = DateUtil.getTime(new Date(DateUtil
						.getTimeMillis(QuaroraApplication.getInstance().getBaseContext(),
								true)));
			}else if(waterMark.equals("0")){
				
				waterMark = null;
				
			}else{
				//这里进行水印的动态逻辑处理
				ExpressionParser ep = new ExpressionParser(rtx, rtx.generateKeyValues(true));
				waterMark = ep.parse(cp.getWm());
				if(waterMark.equals(QuaroraApplication.mDemoApp.getString(R.string.logic_exp_format_error))){
					waterMark = DateUtil.getTime(new Date(DateUtil
							.getTimeMillis(QuaroraApplication.getInstance().getBaseContext(),
									true)));
				}
			}
		}
		return waterMark;
	}
}
