/*
 * Implements a signature pad: finger strokes are drawn into an off-screen white ARGB bitmap that
 * the view shows as its image, over an optional stretched background, a corner logo and watermark
 * text along the bottom. The background and logo come from the FileManager image cache; when the
 * cache has no entry, Picasso fetches them on a TaskExecutor task and they are then cached.
 * updateCanvas rebuilds every layer and replays the recorded strokes, so each image that arrives
 * triggers a full redraw. Only the URL-taking constructors call init. The watermark and logo
 * settings should be in place before the view is first sized, because onSizeChanged draws the
 * watermark and starts the image loads.
 */
package com.ixrenix.quarora.widget.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.squareup.picasso.Picasso;
import com.ixrenix.basedatabase.user.UserProxy;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.util.crashcollection.QuaroraApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.UUID;

import net.quarora.baseutils.ImageUtils;
import net.quarora.baseutils.StringUtil;
import net.quarora.baseutils.concurrent.TaskEvent;
import net.quarora.baseutils.concurrent.TaskExecutor;

import ixrenix.software.easyinfo.logic.FileManager;

public class HandTouchImageView extends AppCompatImageView {
    /**
     * Value of Message.what posted to mbitmaphHandler when a touch arrives after drawing has been
     * locked.
     */
    public static final int EDIT_TIPS = 4;
    /**
     * spoolerCanvas draws into spoolerBitmap, the off-screen image that holds every layer and
     * stroke and is handed to the ImageView for display.
     */
    private Canvas spoolerCanvas = null;
    private Paint mPaint = null;
    /**
     * mPath holds the stroke in progress; on ACTION_UP it is appended to mStrokesPath, which keeps
     * every finished stroke so updateCanvas can draw them again after a layer changes.
     */
    private Path mPath = null;
    private Path mStrokesPath = null;
    /**
     * Last touch point, used as the control point of the next quadratic segment.
     */
    private float mX, mY;
    /**
     * View size captured on the first usable onSizeChanged; every bitmap built here uses it.
     */
    private int image_w, image_h;

    /**
     * Once true, touches draw nothing and post EDIT_TIPS instead; it is set when a stored
     * signature image is shown, or through setIsDrawCompleted.
     */
    private boolean isDrawCompleted = false;

    /**
     * Set by any touch while drawing is open and by clearCanvas; cleared only after a successful
     * saveSignImageFile.
     */
    private boolean isEdited = false;


    public Handler mbitmaphHandler;
    private Bitmap spoolerBitmap;
    private String mSignCtrlId;
    private String mLogoPosition;
    private Paint mLogoPaint = null;
    private Paint mBkPaint = null;

    private Bitmap mLogoBitmap;
    private Bitmap mBkgBitmap;

    private String mWaterMarkText;
    private String mWaterMarkColor;
    private TextPaint mTextPaint;
    private String mWaterMarkPostion;
    private String mPenColor;

    private String mSignImgUrl, mBottomBackgroundUrl, mLogoImageUrl;

    public HandTouchImageView(Context context) {
        super(context);
    }

    public HandTouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HandTouchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HandTouchImageView(Context context, String imgUrl) {
        super(context);
        mSignImgUrl = imgUrl;
        init();
    }

    public HandTouchImageView(Context context, String imgUrl, String imgUrlPrefix) {
        super(context);
        mSignImgUrl = imgUrl;
        init();
    }

    public HandTouchImageView(Context context, String signImgUrl, String logoImgUrl, String backgroudImgUrl) {
        super(context);
        mSignImgUrl = signImgUrl;
        mLogoImageUrl = logoImgUrl;
        mBottomBackgroundUrl = backgroudImgUrl;
        init();
    }


    /**
     * Starts both image loads; each one calls updateCanvas when its bitmap is ready, either at
     * once from the cache or later from the background task.
     */
    public void update() {
        System.out.println("current Thread:" + Thread.currentThread().getName() + " update func loaded:");
        loadBackgroundImage();
        loadLogoImage();
    }

    public void setLogoPosition(String pos) {
        mLogoPosition = pos;
    }

    public void setWaterMarkPostion(String pos) {
        mWaterMarkPostion = pos;
    }

    /**
     * The previous logo is recycled before it is replaced, so nothing else may still be drawing
     * the old bitmap.
     */
    public void setLogoImage(Bitmap logoBitmap) {
        if (mLogoBitmap != null && !mLogoBitmap.isRecycled()) {
            mLogoBitmap.recycle();
        }
        mLogoBitmap = logoBitmap;
    }

    /**
     * As with the logo, the previous background bitmap is recycled before the new one takes its
     * place.
     */
    public void setBackgroundImage(Bitmap bkBitmap) {
        if (mBkgBitmap != null && !mBkgBitmap.isRecycled()) {
            mBkgBitmap.recycle();
        }
        mBkgBitmap = bkBitmap;
    }

    /**
     * Only a value containing '#' is applied; any other value leaves the current watermark colour
     * (red from init). Color.parseColor throws IllegalArgumentException on a value it cannot
     * parse.
     */
    public void setWaterMarkColor(String waterMarkColor) {
        mWaterMarkColor = waterMarkColor;
        if (!TextUtils.isEmpty(mWaterMarkColor) && mWaterMarkColor.contains("#")) {
            mTextPaint.setColor(Color.parseColor(mWaterMarkColor));
        }
    }

    /**
     * Empty or null sets the pen back to black; any other value goes to Color.parseColor, which
     * throws on a bad format. The colour applies to later strokes and to every stroke that
     * updateCanvas replays.
     */
    public void setPenColor(String penColor) {
        mPenColor = penColor;
        if (TextUtils.isEmpty(mPenColor)) {
            mPaint.setColor(Color.BLACK);
        } else {
            mPaint.setColor(Color.parseColor(mPenColor));
        }
    }


    public void setWaterMarkText(String waterMarkText) {
        mWaterMarkText = waterMarkText;
    }

    public void setSignId(String id) {
        mSignCtrlId = id;
    }

    /**
     * Creates the paths and paints that touch handling, the colour setters and every draw method
     * use; only the URL-taking constructors run this.
     */
    private void init() {
        mPath = new Path();
        mStrokesPath = new Path();
        mPaint = new android.graphics.Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setColor(Color.BLACK);
        mPaint.setStrokeWidth(15f);

        mTextPaint = new TextPaint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setStyle(Paint.Style.STROKE);
        mTextPaint.setColor(Color.RED);
        mTextPaint.setStrokeWidth(2f);

        mLogoPaint = new Paint();
        mLogoPaint.setAntiAlias(true);
        mLogoPaint.setStyle(Paint.Style.STROKE);
        // SRC_IN gives alpha Sa·Da, so on the opaque white canvas the logo's own pixels,
        // transparent ones included, replace what lies beneath inside its rectangle.
        mLogoPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        mBkPaint = new Paint();
        mBkPaint.setAntiAlias(true);
        mBkPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Allocates a new view-sized bitmap filled with white. Bitmap.createBitmap throws if image_w
     * or image_h is not positive, so this needs an earlier onSizeChanged with a real size.
     */
    private void initBackgound() {
        WeakReference<Bitmap> wbit = new WeakReference<Bitmap>(Bitmap.createBitmap(image_w, image_h, Bitmap.Config.ARGB_8888));
        spoolerBitmap = wbit.get();
        spoolerCanvas = new Canvas(spoolerBitmap);
        spoolerCanvas.drawColor(Color.WHITE);
    }

    /**
     * Shows the bitmap through the ImageView; any exception it throws is printed and otherwise
     * ignored.
     */
    private void setBitmap(Bitmap bitmap) {
        try {
            super.setImageBitmap(bitmap);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean ret = true;

        // isEdited is set for every event, including a tap that draws nothing.
        if (!isDrawCompleted) {
            isEdited = true;
            float x = event.getX();
            float y = event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mPath.moveTo(x, y);
                    mX = x;
                    mY = y;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Adds a quadratic segment that runs from the last point, used as its control
                    // point, to the new point. The whole in-progress path is then drawn onto the
                    // spooler and set as the image again, so the stroke appears while the finger
                    // moves.
                    mPath.quadTo(mX, mY, x, y);
                    mX = x;
                    mY = y;
                    spoolerCanvas.drawPath(mPath, mPaint);
                    setBitmap(spoolerBitmap);
                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    // Finished strokes move to mStrokesPath so a later rebuild can replay them,
                    // and mPath starts empty for the next ACTION_DOWN.
                    mStrokesPath.addPath(mPath);
                    mPath.reset();
                    break;
            }
        } else {
            // Returning false declines the gesture, and the message lets the owner react, so
            // mbitmaphHandler must have been set through setMbitmaphHandler first.
            ret = false;
            Message message = Message.obtain();
            message.what = EDIT_TIPS;
            mbitmaphHandler.sendMessage(message);
        }
        return ret;
    }


    /**
     * Only an EXACTLY spec gives a size. AT_MOST yields min(0, size) = 0 and UNSPECIFIED keeps 0,
     * so wrap_content measures as 0 by 0.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measureWidth(widthMeasureSpec);
        int height = measureHeight(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    /**
     * Measure the view and its content to determine the measured width
     */

    private int measureWidth(int measureSpec) {
        int result = 0;

        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            result = Math.min(result, specSize);
        }

        return result;
    }

    /**
     * Measure the view and its content to determine the measured height
     */
    private int measureHeight(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            result = Math.min(result, specSize);
        }

        return result;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        System.out.println("current Thread:" + Thread.currentThread().getName() + " OnSize func loaded:" + h);

        if (spoolerBitmap == null) {
            image_w = w;
            image_h = h;


            if (StringUtil.isNotBlank(mSignImgUrl)) {

                Bitmap bitmap = ImageUtils.getBitmapFromFile(mSignImgUrl, 1);
                setBitmap(bitmap);
                isDrawCompleted = true;
            } else if ((image_w > 0) && (image_h > 0)) {
                initBackgound();
                drawBottomWaterBackgroud(spoolerCanvas);
                setBitmap(spoolerBitmap);
                update();
            }
        }
    }

    private void loadBackgroundImage() {
        if (!TextUtils.isEmpty(mBottomBackgroundUrl)) {
            String strUUID = mBottomBackgroundUrl.replace("img://", "").replace(".jpeg", "");
            Object[] oLDatas = FileManager.searchImageForList(UserProxy.getEAccount(), strUUID);

            // The first element of the cache answer is a WeakReference to the bitmap; when
            // present, it is used at once.
            if (oLDatas != null && oLDatas[0] != null) {
                WeakReference<Bitmap> wimg = (WeakReference<Bitmap>) oLDatas[0];
                setBackgroundImage(wimg.get());
                updateCanvas();
            } else {
                // On a cache miss, Picasso downloads the image on the executor's background
                // thread. An IOException yields null, and onPostExecute then does nothing.
                TaskExecutor.execute(new TaskEvent<String, Void, Bitmap>() {
                    @Override
                    public void onPreExecute() {
                    }

                    @Override
                    public Bitmap doInBackground(String[] params) {
                        Bitmap bitmap = null;
                        try {
                            bitmap = Picasso.with(getContext()).load(mBottomBackgroundUrl).get();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        return bitmap;
                    }

                    @Override
                    public void onPostExecute(Bitmap result) {
                        if (result != null) {
                            System.out.println("current Thread:" + Thread.currentThread().getName() + "bgd Bitmap loaded:" + result.describeContents());
                            // Sets the layer, redraws everything and passes the download to
                            // saveImageToFile.
                            setBackgroundImage(result);
                            updateCanvas();
                            saveImageToFile(strUUID, result);
                        }
                    }
                }, null);
            }
        }
    }

    /**
     * Same cache-then-download path as loadBackgroundImage, applied to the logo bitmap.
     */
    private void loadLogoImage() {
        if (!TextUtils.isEmpty(mLogoImageUrl)) {

            String strUUID = mLogoImageUrl.replace("img://", "").replace(".jpeg", "");
            Object[] oLDatas = FileManager.searchImageForList(UserProxy.getEAccount(), strUUID);

            if (oLDatas != null && oLDatas[0] != null) {
                WeakReference<Bitmap> wimg = (WeakReference<Bitmap>) oLDatas[0];
                setLogoImage(wimg.get());
                updateCanvas();
            } else {
                TaskExecutor.execute(new TaskEvent<String, Void, Bitmap>() {
                    @Override
                    public void onPreExecute() {
                    }

                    @Override
                    public Bitmap doInBackground(String[] params) {
                        Bitmap bitmap = null;
                        try {
                            bitmap = Picasso.with(getContext()).load(mLogoImageUrl).get();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        return bitmap;
                    }

                    @Override
                    public void onPostExecute(Bitmap result) {
                        if (result != null) {
                            System.out.println("current Thread:" + Thread.currentThread().getName() + "Logo Bitmap loaded:" + result.describeContents());
                            setLogoImage(result);
                            updateCanvas();
                            saveImageToFile(strUUID, result);
                        }
                    }
                }, null);
            }
        }
    }

    /**
     * Drops all finished strokes and rebuilds the layers without them. Any layer not loaded yet is
     * requested again, and it redraws through updateCanvas when it arrives.
     */
    public void clearCanvas() {
        mStrokesPath.reset();
        spoolerCanvas = null;
        spoolerBitmap = null;
        initBackgound();
        drawBottomBackground(spoolerCanvas);
        drawBottomLogo(spoolerCanvas);
        drawBottomWaterBackgroud(spoolerCanvas);
        setImageBitmap(spoolerBitmap);
        // isEdited becomes true, so the cleared pad reports a change.
        isEdited = true;
        invalidate();
        if (mBkgBitmap == null) {
            loadBackgroundImage();
        }
        if (mLogoBitmap == null) {
            loadLogoImage();
        }
    }

    /**
     * Rebuilds the canvas from the background, logo and watermark in that order so later layers
     * sit on top; the strokes drawn so far are drawn again over them.
     */
    public void updateCanvas() {
        spoolerCanvas = null;
        spoolerBitmap = null;
        initBackgound();
        drawBottomBackground(spoolerCanvas);
        drawBottomLogo(spoolerCanvas);
        drawBottomWaterBackgroud(spoolerCanvas);
        spoolerCanvas.drawPath(mStrokesPath, mPaint);
        spoolerCanvas.drawPath(mPath, mPaint);
        setImageBitmap(spoolerBitmap);
        invalidate();
    }


    /**
     * Stores the bitmap as a quality-100 JPEG under the name '<mSignCtrlId>,<key>'; failures are
     * printed and swallowed.
     */
    private void saveImageToFile(String strUUID, Bitmap bitmap) {
        WeakReference<Bitmap> wbit = new WeakReference<Bitmap>(bitmap);
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            wbit.get().compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] imageByte = baos.toByteArray();

            String fileName = mSignCtrlId + "," + strUUID;
            FileManager.saveImage(UserProxy.getEAccount(), fileName, imageByte);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * An empty preformSignFileName deletes the file at mSignImgUrl; that path must be non-null or
     * new File throws. The returned name is "<id>,<random UUID>", or an empty string if saving
     * failed.
     */
    public String saveSignImageFile(String signpPresentID, String preformSignFileName) {
        if (TextUtils.isEmpty(preformSignFileName)) {
            File oldFile = new File(mSignImgUrl);
            if (oldFile.exists()) {
                oldFile.delete();
            }
        }
        if (StringUtil.isBlank(signpPresentID)) {
            signpPresentID = "";
        }

        // The saved image is a copy of the spooler, so it holds every layer as well as the
        // strokes.
        WeakReference<Bitmap> wbit = new WeakReference<Bitmap>(getBitmap());
        ByteArrayOutputStream baos = null;
        String fileName = "";
        try {
            baos = new ByteArrayOutputStream();
            wbit.get().compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] imageByte = baos.toByteArray();
            // Each save gets a new random UUID, so each save produces a new name.
            fileName = signpPresentID + "," + java.util.UUID.randomUUID().toString();
            FileManager.saveImage(UserProxy.getEAccount(), fileName, imageByte);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            try {
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Only a successful save clears isEdited and shows the success Snackbar; the failure path
        // has already returned '' above.
        isEdited = false;
        Snackbar.make(HandTouchImageView.this, QuaroraApplication.getInstance().getResources().getString(R.string.widget_tyv_save_success), Snackbar.LENGTH_SHORT).show();

        return fileName;
    }

    /**
     * Copies spoolerBitmap into a new view-sized bitmap, so the caller owns an image that later
     * strokes do not change. spoolerBitmap must be non-null, which means onSizeChanged built the
     * canvas.
     */
    public Bitmap getBitmap() {
        Bitmap newBitmap = Bitmap.createBitmap(image_w, image_h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        canvas.drawBitmap(spoolerBitmap, 0, 0, null);
        return newBitmap;
    }

    public void setMbitmaphHandler(Handler mbitmaphHandler) {
        this.mbitmaphHandler = mbitmaphHandler;
    }

    public void setIsDrawCompleted(boolean isDrawCompleted) {
        this.isDrawCompleted = isDrawCompleted;
    }

    public boolean isEdited() {
        return isEdited;
    }


    private void drawBottomWaterBackgroud(Canvas canvas) {
        if (!TextUtils.isEmpty(mWaterMarkText)) {
            // The watermark text is split into lines at each '|'.
            String[] detailText = mWaterMarkText.split("\\|");
            int lines = detailText.length;

            // The text size is one twelfth of the view height, and the block sits 20 px above the
            // bottom. For image_h 600 and two lines: size 50, bkH 100, top 480, baselines 530 and
            // 580.
            int drawTextSize = image_h / 12;
            int bkH = drawTextSize * lines;
            int moveY = 20;


            int left = 0;
            int right = image_w;
            int bottom = image_h;
            int top = bottom - bkH - moveY;

            RectF rect = new RectF(left, top, right, bottom);

            mTextPaint.setTextSize(drawTextSize);
            float x;
            // Only 'br' right-aligns the text 5 px from the right edge; any other value
            // left-aligns it 5 px in. mWaterMarkPostion must be non-null here.
            if (mWaterMarkPostion.equals("br")) {
                mTextPaint.setTextAlign(Paint.Align.RIGHT);
                x = rect.right - 5;
            } else {
                mTextPaint.setTextAlign(Paint.Align.LEFT);
                x = rect.left + 5;
            }

            for (int i = 0; i < detailText.length; i++) {
                float y = rect.top + ((i + 1) * drawTextSize);
                String sText = detailText[i];
                // A line containing 'gis' keeps only the text after its last ';', so 'gis;a;b'
                // draws 'b'. With no ';', lastIndexOf gives -1 and the whole line stays.
                if (sText.contains("gis")) {
                    int end = sText.length();
                    int index = sText.lastIndexOf(";");
                    sText = sText.substring(index + 1, end);
                }

                canvas.drawText(sText, x, y, mTextPaint);
            }
        }
    }


    /**
     * Stretches the whole background bitmap to the full view rectangle, without keeping its aspect
     * ratio.
     */
    private void drawBottomBackground(Canvas canvas) {
        if (mBkgBitmap != null) {
            RectF rectF = new RectF(0, 0, image_w, image_h);
            Rect rectSrc = new Rect(0, 0, mBkgBitmap.getWidth(), mBkgBitmap.getHeight());
            canvas.drawBitmap(mBkgBitmap, rectSrc, rectF, mBkPaint);
        }
    }

    /**
     * The logo is scaled into an 88 by 88 box from y 5 to y 93. 'tr' places it 10 px from the
     * right edge (image_w 500 gives left 402), 'tl' places it 10 px from the left, and any other
     * value places it at left 0. mLogoPosition must be non-null once a logo is loaded.
     */
    private void drawBottomLogo(Canvas canvas) {
        if (mLogoBitmap != null) {
            int logoLeft = 0;
            int logoTop = 5;
            int logoW = 88;
            int logoH = 88;
            Rect rectSrc = new Rect(0, 0, mLogoBitmap.getWidth(), mLogoBitmap.getHeight());
            if (mLogoPosition.equals("tr")) {
                logoLeft = image_w - logoW - 10;
            } else if (mLogoPosition.equals("tl")) {
                logoLeft = 10;
            }

            Rect rect = new Rect(logoLeft, logoTop, logoLeft + logoW, logoH + 5);
            canvas.drawBitmap(mLogoBitmap, rectSrc, rect, mLogoPaint);
        }
    }

}
