/*
 * Shows an image as the view's background and draws red horizontal lines on a transparent buffer
 * bitmap placed over it, letting the user drag the line nearest the finger up or down. Line
 * positions live in yPostion in image pixels. When the image is taller than it is wide, touch
 * coordinates are converted to and from that space with spandRate. A touch-down picks the nearest
 * line, and each move clears the buffer and redraws every line with the picked one at the finger's
 * height. Callers seed the lines with one of the drawLine overloads and read the result back
 * through getyPostion.
 */
package com.ixrenix.quarora.widget.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;

import com.ixrenix.quarora.ui.DrawLayerActivity;
import com.ixrenix.quarora.ui.base.BasicSherlockActivity;
import com.ixrenix.quarora.widget.presenters.IPresenter;

import java.lang.ref.WeakReference;

import net.quarora.baseutils.ImageUtils;

@SuppressLint("AppCompatCustomView")
public class LayerlinesView extends ImageView implements IView {

	private Paint paint = null;

	/**
	 * Index of the line grabbed on touch-down, or -1 when none was close enough; every following
	 * move uses it.
	 */
	private int changedPos;
	private float[] yPostion;
	
	/**
	 * Ratio of usable screen height to image height, set in the path constructor. For example, a
	 * 1920-pixel display with a 75-pixel status bar gives 1745, so a 640-pixel-tall image gets
	 * about 2.73.
	 */
	private float spandRate = 1f;

	// 是否为竖图
	public boolean vertical = true;

	/**
	 * Only compared against 1. drawLine(float[]) stores the array length here, while drawLine(int)
	 * stores the layer count and draws one more line than that.
	 */
	private int layerNum = 0;

	private float imageWidth;

	private int imageHeight;
	// 用做缓冲
	private Bitmap spoolerBitmap = null;
	// 用做缓冲
	private Canvas spoolerCanvas = null;
	// 图片的路劲
	private String imagePath;

	private hideFirstGuideListener hideListener;

	private Bitmap image;

	public LayerlinesView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public LayerlinesView(Context context, @Nullable AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);

	}

	/**
	 * The context must be a BasicSherlockActivity, because it is cast to one to read the display
	 * height. When the file cannot be decoded, the buffer uses a size of 320 by 640.
	 */
	public LayerlinesView(Context context, String path) {
		super(context);
		this.imagePath = path;
		paint = new Paint();
		paint.setColor(Color.RED);
		paint.setStrokeWidth(5f);

		image = ImageUtils.getBitmapFromFile(this.imagePath, 1);
		if (image != null) {
			imageWidth = image.getWidth();
			imageHeight = image.getHeight();
		} else {
			imageWidth = 320;
			imageHeight = 640;
		}

		initBitmap(image);

		// 算出是否为竖图
		if (imageHeight < imageWidth) {
			vertical = false;
		}

        WindowManager wm = ((BasicSherlockActivity) context).getWindowManager();
        
        int realHeight = wm.getDefaultDisplay().getHeight() - 100 - getStatusHeight();
        
        spandRate = (float)realHeight / imageHeight; 
	}

    /**
     * Reads the platform's status_bar_height dimension by name and returns 0 when the resource is
     * not found.
     */
    public int getStatusHeight(){  
        
        int result = 0;  
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");  
        if (resourceId > 0) {  
            result = getResources().getDimensionPixelSize(resourceId);  
        }  
        return result;  
  
    } 
	/**
	 * The buffer matches the image size and is set as the foreground, so lines drawn on it sit
	 * over the background picture and its transparent parts let the picture show through.
	 */
	private void initBitmap(Bitmap bitmap) {
		spoolerBitmap = new WeakReference<Bitmap>(Bitmap.createBitmap(
				(int) imageWidth, imageHeight, Bitmap.Config.ARGB_8888)).get();
		spoolerCanvas = new Canvas(spoolerBitmap);

		setImageBitmap(spoolerBitmap);

		setBackgroundDrawable(new BitmapDrawable(image));
	}

	public void setHideListener(hideFirstGuideListener listener) {
		this.hideListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {

		// Returning true below for the down event is what makes the view receive the move events
		// of the same gesture.
		case MotionEvent.ACTION_DOWN:
			if (DrawLayerActivity.firstGuide && hideListener != null) {
				hideListener.hideFirstGuide();
			}
			float lasty = event.getY();
			changedPos = findClosedLine(lasty);
			break;
		case MotionEvent.ACTION_MOVE:
			float changedy = event.getY();

			// Clearing first matters because redrawing alone would leave every earlier position of
			// the dragged line on the buffer.
			clear();
			reDrawLine(changedPos, changedy);

			break;
		}

		return true;
	}

	public interface hideFirstGuideListener {
		public void hideFirstGuide();
	}

	/**
	 * 根据坐标位置画线(数组)
	 * 
	 * @param lastPos
	 */
	public void drawLine(float[] lastPos) {
		// The array is kept by reference, so later drags change the caller's array too. Lines are
		// drawn over whatever the buffer already holds. With zero or one entry, yPostion is left
		// as it was and nothing is drawn.
		layerNum = lastPos.length;

		if (layerNum > 1) {
			yPostion = lastPos;
			for (int i = 0; i < layerNum; i++) {
				spoolerCanvas.drawLine(0, yPostion[i], imageWidth,
						yPostion[i], paint);
			}
		}

		invalidate();
	}

	/**
	 * 根据个数画线(整数)
	 * 
	 * @param layerNum
	 */
	public void drawLine(int layerNum) {
		this.layerNum = layerNum;
		if (layerNum > 1) {
			yPostion = new float[layerNum + 1];
			for (int i = 0; i < layerNum + 1; i++) {
				// Integer division spaces the lines evenly from the top edge: a height of 640 with
				// 3 layers gives a step of 213, with lines at 0, 213, 426 and 639.
				yPostion[i] = (imageHeight / layerNum) * i;

				spoolerCanvas.drawLine(0, yPostion[i], imageWidth,
						yPostion[i], paint);
			}
		}

		invalidate();
	}

	/**
	 * 手指落点与各层级的距离
	 */
	private int findClosedLine(float y) {
		// Starting from the image height means a line farther away than that is never picked, and
		// ties keep the earlier index because the test is strict.
		float dis = imageHeight;
		int num = -1;
		if (layerNum > 1 && yPostion.length > 0) {
			for (int i = 0; i < yPostion.length; i++) {
				float distance;
				if (vertical) {
					// For tall images the stored image-space position is scaled into view space
					// before it is compared with the touch y.
					distance = Math.abs(y - yPostion[i] * spandRate);
				} else {
					distance = Math.abs(y - yPostion[i]);
				}
				if (distance < dis) {
					dis = distance;
					num = i;
				}
			}
		}

		return num;
	}

	/**
	 * 重画某条线
	 * 
	 * @param pos
	 * @param y
	 */
	private void reDrawLine(int pos, float y) {

		if (layerNum > 1 && pos != -1) {
			for (int i = 0; i < yPostion.length; i++) {
				if (i == pos) {
					// Converts the touch back into image pixels: with a rate of 2.73, a touch at
					// 546 stores 200.
					yPostion[i] = vertical ? y / spandRate : y;
					spoolerCanvas.drawLine(0, yPostion[i], imageWidth,
							yPostion[i], paint);
				} else {
					spoolerCanvas.drawLine(0, yPostion[i], imageWidth,
							yPostion[i], paint);
				}
			}
			setImageBitmap(spoolerBitmap);
			invalidate();
		}

	}

	/** 清空画布 */
	public void clear() {
		// CLEAR mode on a filled rectangle makes the whole buffer transparent. A copy of the paint
		// is used so the shared line paint keeps its normal mode.
		PorterDuffXfermode pdx = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
		Paint temp = new Paint(paint);
		temp.setXfermode(pdx);
		temp.setStyle(Paint.Style.FILL);
		spoolerCanvas.drawRect(0, 0, imageWidth, imageHeight, temp);
		invalidate();
	}

	@Override
	public IPresenter getPresenter() {

		return null;
	}

	public float[] getyPostion() {
		return yPostion;
	}

	public int getImageHeight() {
		return imageHeight;
	}

	public void refresh() {
		invalidate();
	}

}
