/*
 * Draws a polyline chart of numeric strings, one point per value, with a hollow circle and a
 * formatted value label at each point, and reports which point a touch lands on. A data
 * constructor stores the values, scale bounds and format flags. initData then creates the paints,
 * derives label offset ratios from the display size, hands point computation to TaskExecutor, and
 * has mHandler call invalidate once the list is filled. Each point's x grows by X_Space per index
 * and its y is scaled between a bottom and a top line, both in dp, then converted to pixels and
 * kept in mPoints as maps keyed by X_KEY and Y_KEY. onDraw, the touch hit test and setSales all
 * work from mPoints. The context must be a BasicSherlockActivity and valueformat must be non-null,
 * because initData casts the context and calcPointY and onDraw call equals on valueformat.
 */
package com.ixrenix.quarora.ui.chart.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.ixrenix.quarora.ui.base.BasicSherlockActivity;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quarora.baseutils.ImageUtils;
import net.quarora.baseutils.concurrent.TaskExecutor;

/**自定义折线view*/
public class LineView extends View {

	/**被点击的点下标，未点中时为-1*/
	private int mClickPoint;
	/**画笔(线，文字，圆，圆弧)*/
	private Paint mLinePaint, mTextNumberPaint, mTextNamePaint, mCirclePaint, mArcPaint;
	
	/**行数量*/
	private int mLineNumber = 6;
	/**点X间距*/
	private float X_Space = 57;
	/**点Y间距*/
	private float Y_Space = 27;
	/**折线颜色*/
	private int mPolyLineColor = 0xfffeb727;
	/**字的颜色*/
	private int mTextNameColor = 0xff000000;

	/**折线宽度*/
	private int mPolyLineWidth = 2;
	/**字体大小*/
	private int mTextSize = 8;
	/**点击区域半径*/
	private int mClickAreas = 50;
	/**X起始点*/
	private float mFirstPointX = 29.5f;
	
	/**点击事件*/
	private OnClickListener mPointOnClickListener;
	
	/**
	 * Holds the context cast to BasicSherlockActivity; it is used only to reach the window manager
	 * for the display size.
	 */
	private Activity myAc;
	/**上下文*/
	private Context mContext;
	/**销售额*/
	private String[] mSales;
	
	/**折线点*/
	private List<Map<String, Integer>> mPoints = new ArrayList<Map<String,Integer>>();
	
	/**点信息*/
	private static final String X_KEY = "x_point", Y_KEY = "y_point";

	/** 折线点计算完成的消息 */
	private static final int MSG_DATA_CHANGE = 0x11;

	/**动画时长*/
	private int animationDuration = 200;
	
	/** 折线点计算完成后重绘 */
	private Handler mHandler = new Handler() {

		// The Handler is built with the no-argument constructor, so it runs on the looper of the
		// thread that created the view, and invalidate happens there.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_DATA_CHANGE:
				invalidate();
				break;
			}
			super.handleMessage(msg);
		}

	};
	/**
	 * Ratio of display height to 960, e.g. 1280 / 960 = 1.333; it multiplies the vertical label
	 * offsets in onDraw.
	 */
	private float height_temp;
	/**
	 * Ratio of display width to 640, e.g. 720 / 640 = 1.125, so a 30 offset becomes 33.75 px.
	 */
	private float width_temp;
	
	/**
	 * Sets none of the paints, values or context; the data constructors chain here first and then
	 * fill them in through initData.
	 */
	public LineView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * valueshow "0" hides labels and valueformat "1" or "d%%" selects percent mode; each max is
	 * the value drawn at the top line, while each min only decides whether scaling happens.
	 */
	public LineView(final Context context, String[] sales,float sales_max,float sales_min,float sales_p_max,float sales_p_min,String valueformat,String valueshow) {
		
		this(context,null);
		
		mContext = context;
		
		mSales = sales;
		maxSales = sales_max;
		minSales = sales_min;
		this.valueformat=valueformat;
		maxSalesPercent=sales_p_max;
		minSalesPercent=sales_p_min;
		this.valueshow=valueshow;
		
		// Must run after the fields above are set, since the point computation it starts reads
		// mSales, the bounds and valueformat.
		initData();
	}
	
	/**
	 * Also sets the first x and spacing in dp; the first x is stored 5 dp further right, e.g. 24.5
	 * becomes 29.5, whereas setFirstPointX stores its argument unchanged.
	 */
	public LineView(final Context context, String[] sales,float sales_max,float sales_min,float sales_p_max,float sales_p_min,String valueformat,float mFirstPointX,float X_Space_size,String valueshow) {
		
		this(context,null);
		
		mContext = context;
		
		mSales = sales;
		maxSales = sales_max;
		this.valueformat=valueformat;
		minSales = sales_min;
		this.mFirstPointX = mFirstPointX+5;
		this.X_Space = X_Space_size;
		maxSalesPercent=sales_p_max;
		minSalesPercent=sales_p_min;
		this.valueshow=valueshow;
		
		initData();
	}
	
	/**
	 * Any valueformat other than "1" or "d%%" gives plain numbers without "%".
	 */
	private String valueshow,valueformat;
	
	/**
	 * 初始化数据
	 */
	private void initData() {
		mTextNumberPaint = new Paint();
		mTextNamePaint = new Paint();
		mCirclePaint = new Paint();
		mLinePaint = new Paint();
		mArcPaint = new Paint();
		// Throws ClassCastException unless the context is a BasicSherlockActivity.
		myAc=(BasicSherlockActivity) mContext;
		WindowManager wm = myAc.getWindowManager();
		
		// Uses the whole display size, not the view size, for the offset ratios.
		int height = wm.getDefaultDisplay().getHeight();
		int width = wm.getDefaultDisplay().getWidth();
		
		/*相对640x960屏幕的缩放比例*/
		height_temp=(float)height/960;
		width_temp=(float)width/640;
		
		// The redraw is requested by a message to mHandler rather than by calling invalidate from
		// the Runnable, which brings it back to the thread that built the view.
		TaskExecutor.execute(new Runnable() {
			
			@Override
			public void run() {
	
		// Appends to mPoints instead of replacing it, unlike setSales; with defaults, index 2 gets
		// x = 29.5 + 2 x 57 = 143.5 dp before dip2px.
		for (int i = 0; i < mSales.length; i++) {
			Map<String, Integer> temp = new HashMap<String, Integer>();
			temp.put(X_KEY, ImageUtils.dip2px(mContext, calcPointX(i)));
			temp.put(Y_KEY, ImageUtils.dip2px(mContext, calcPointY(mSales[i])));
			mPoints.add(temp);
		}
		
		/*构造消息*/
		Message message = new Message();
		/*设置消息性质*/
		message.what = MSG_DATA_CHANGE;
		// Sent after the loop so the redraw sees the full list.
		mHandler.sendMessage(message);
				
			}
			
		});
	}
	
	/*获取点上显示的文本，valueshow为"0"时不显示*/
	private String getValueshow(String str){
		
		// Any valueshow other than "0", including null, shows the label.
		if(valueshow!=null&&valueshow.equals("0")){
			
			return "";
			
		}else{
			// Percent mode strips "%" before parsing and adds one back, so onDraw's "12.5" + "%"
			// prints as "12.5%"; a non-numeric string throws NumberFormatException.
			if (valueformat!=null&&(valueformat.equals("1")||valueformat.equals("d%%"))) {
				
				return convertOrdinateScale(Float.valueOf(str.replace("%",""))) + "%";
				
			} else {
				
				return convertOrdinateScale(Float.valueOf(str));
			}
		}
	}
	
	/**
	 * 数字转换成字符串，不使用分组分隔符
	 */
	private  String convertBigDecimalToString(float data ){
		// A new default-locale formatter is made per call; its default limit of three fraction
		// digits prints 1234.5678 as 1234.568.
		NumberFormat nf =NumberFormat.getInstance();
		//group = false---does not use separator  such as parse integer to 3,000
		nf.setGroupingUsed(false);
		return nf.format(data);
	}
	
	/**
	 * @desc convert float number  into string
	 * 大于等于1亿时以"亿"为单位，达到1万亿时显示"1万亿"
	 * @param scale number to be converted
	 * @return string after converting  
	 */

	private String convertOrdinateScale(float scale) {
		// 小于1亿时不缩小，否则加具体单位缩小
		float maxFloat = 1e12f;
		String s;
		// Values above 1e12 collapse to "1万亿+" and exactly 1e12 to "1万亿", so they never reach the
		// 亿 scaling below.
		if(scale > maxFloat) {
			s = "1万亿+";
		} else if(scale == maxFloat) {
			s = "1万亿";
		} else if(scale >= 10000*10000) {
			// Divides by 1e6, rounds, then divides by 100, giving 亿 with two decimals: 250,000,000
			// gives 250, then 2.5亿; 123,456,789 gives 123.46, rounded to 123, then 1.23亿.
			float X = Math.round(scale/(10000f*100)) / 100f;
			s = X + "亿";
		} else {
			
			// Below 1e8, negatives included, the number prints unscaled.
			s = convertBigDecimalToString(scale);
		}
		
		return s;
	}

	/**计算折线点X*/
	private float calcPointX(int xPoint) {
		// Result is in dp; initData and setSales convert it to pixels.
		return mFirstPointX + xPoint * X_Space;
	}
	
	/**计算折线点Y*/
	private float calcPointY(String sale) { 
			// Throws NumberFormatException for a non-numeric string; a "%" suffix is not stripped
			// here.
			float sales = Float.parseFloat(sale);
		
			// Bottom line in dp: 25 + 6 x 27 = 187 with the defaults; a value of 0 sits here.
			float Y = 25+mLineNumber *Y_Space;
			
			if(valueformat.equals("1")||valueformat.equals("d%%")){
			
				if (maxSalesPercent != minSalesPercent) {
					// Scales from zero, not from the minimum: maxSalesPercent lands at y = 50 and
					// half of it 0.5 x 137 = 68.5 higher than 187, at 118.5; larger values rise
					// above 50 and negatives fall below 187.
					Y -= ((Y - 50) * ((sales - 0) / (maxSalesPercent - 0f)));
				}
				
			}else{
		
			// Same mapping against maxSales; when max equals min every point stays on the bottom
			// line, which also avoids dividing by a zero maximum when both are 0.
			if (maxSales != minSales) {
				Y -= ((Y - 50) * ((sales - 0) / (maxSales - 0f)));
			}
			
			}
		
		return Y;
	}

	/**
	 * Ignores the measure specs: width is 100 dp plus the spacing per extra point, e.g. 5 points
	 * give 100 + 4 x 57 = 328 dp, and height is 6 x 27 + 25 + 27 = 214 dp.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		/*dip 转 px*/
		float width = 100 + (mSales.length - 1) * X_Space;
		float height = mLineNumber * Y_Space +25+27;
		setMeasuredDimension(ImageUtils.dip2px(mContext, width), ImageUtils.dip2px(mContext, height));
	}

	
	/**
	 * Segments are drawn first and circles and labels in a second pass, so markers sit on top of
	 * every line; a white disc of 2 dp radius under a 3 dp ring makes each point look hollow.
	 * Paint settings are reapplied on every draw, so the colour and width setters take effect at
	 * the next invalidate.
	 */
	@Override
	protected void onDraw(Canvas canvas) { 
		
		/*折线*/
		/*线颜色*/
		mLinePaint.setColor(mPolyLineColor);
		/*空心*/
		mLinePaint.setStyle(Paint.Style.STROKE);
		/*线宽*/
		mLinePaint.setStrokeWidth(ImageUtils.dip2px(mContext, mPolyLineWidth));
		/*抗锯齿*/
		mLinePaint.setAntiAlias(true);
		/*折线*/
		for (int i = 0; i < mPoints.size(); i++) {
			// Starting from index 1 joins each point to the previous one; fewer than two points
			// draw no line.
			if (i > 0) {
				
				canvas.drawLine(mPoints.get(i - 1).get(X_KEY), mPoints.get(i - 1).get(Y_KEY), mPoints.get(i).get(X_KEY), mPoints.get(i).get(Y_KEY), mLinePaint);
			}
		}
		
		/*数值文字*/
		mTextNumberPaint.setColor(mPolyLineColor);
		mTextNumberPaint.setTextSize(ImageUtils.dip2px(mContext, mTextSize));
		mTextNumberPaint.setTextAlign(Paint.Align.CENTER);
		mTextNumberPaint.setAntiAlias(true);
		
		mTextNamePaint.setColor(mTextNameColor);
		mTextNamePaint.setTextSize(ImageUtils.dip2px(mContext, mTextSize));
		mTextNamePaint.setTextAlign(Paint.Align.CENTER);
		mTextNamePaint.setAntiAlias(true);

		/*白色填充圈*/
		mCirclePaint.setColor(0xffffffff);
		mCirclePaint.setStyle(Paint.Style.FILL);
		mCirclePaint.setAntiAlias(true);
		
		/*圆环*/
		mArcPaint.setColor(mPolyLineColor);
		mArcPaint.setStyle(Paint.Style.STROKE);
		mArcPaint.setStrokeWidth(ImageUtils.dip2px(mContext, mPolyLineWidth));
		mArcPaint.setAntiAlias(true);
		
		/*折线点及数值*/
		for (int i = 0; i < mPoints.size(); i++) {
			
			// The two branches differ only in appending "%" before getValueshow. Canvas y grows
			// downward, so a positive scaled y offset puts text below the point.
			if(valueformat.equals("1")||valueformat.equals("d%%")){
			
			/*空心点*/
			canvas.drawCircle(mPoints.get(i).get(X_KEY), mPoints.get(i).get(Y_KEY), ImageUtils.dip2px(mContext, 2), mCirclePaint);
			canvas.drawCircle(mPoints.get(i).get(X_KEY), mPoints.get(i).get(Y_KEY), ImageUtils.dip2px(mContext, 3), mArcPaint);

			// The last point is tested before the first, so a single point takes the single-data
			// case and never reaches the i == 0 branch, which reads mSales[i + 1].
			if (i == mPoints.size() - 1) { 
				
				if(mPoints.size()==1){
					
					/*只有一个数据时*/
					float X =  mPoints.get(i).get(X_KEY);
					canvas.drawText(getValueshow(mSales[i]+"%"), X + (5)*width_temp  , mPoints.get(i).get(Y_KEY)+(25)*height_temp , mTextNumberPaint);
					
				}else{
				
				// A last value lower than the one before puts the label right and below (+5, +25
				// scaled); otherwise right and above (+5, -15).
				if(Float.parseFloat(mSales[i])<Float.parseFloat(mSales[i-1])){
					
					float X =  mPoints.get(i).get(X_KEY);
					canvas.drawText(getValueshow(mSales[i]+"%"), X + (5)*width_temp  , mPoints.get(i).get(Y_KEY)+(25)*height_temp , mTextNumberPaint);
				}
				else{
					
					canvas.drawText(getValueshow(mSales[i]+"%"), mPoints.get(i).get(X_KEY) + (5)*width_temp, mPoints.get(i).get(Y_KEY)-(15)*height_temp, mTextNumberPaint);
				}
				}
			}  else if(i==0){/*第一个数*/
				// Both outcomes place the first label 10 left and 10 up, scaled.
				if(Float.parseFloat(mSales[i])<Float.parseFloat(mSales[i + 1])){
					
					canvas.drawText(getValueshow(mSales[i]+"%"), mPoints.get(i).get(X_KEY)-(10)*width_temp, mPoints.get(i).get(Y_KEY)-(10)*height_temp, mTextNumberPaint);
				}else{
					canvas.drawText(getValueshow(mSales[i]+"%"), mPoints.get(i).get(X_KEY)-(10)*width_temp, mPoints.get(i).get(Y_KEY)-(10)*height_temp, mTextNumberPaint);
				}
				
			} else if(Float.parseFloat(mSales[i])<Float.parseFloat(mSales[i + 1])&&Float.parseFloat(mSales[i])<Float.parseFloat(mSales[i-1])){
				 
			/*除第一个数Y值小于前后值时*/
				float X =  mPoints.get(i).get(X_KEY);
				// Local minimum, e.g. 10, 5, 10 at the middle index: the label goes 30 right and
				// 20 below.
				canvas.drawText(getValueshow(mSales[i]+"%"), X + (30)*width_temp  , mPoints.get(i).get(Y_KEY)+(20)*height_temp , mTextNumberPaint);
				
			} else if(Float.parseFloat(mSales[i])>Float.parseFloat(mSales[i + 1])&&Float.parseFloat(mSales[i])>Float.parseFloat(mSales[i-1])){
				
				/*除第一个数Y值大于前后值时*/
				float X =  mPoints.get(i).get(X_KEY);
				// Local maximum, e.g. 5, 10, 5: the label is centred 15 above the point.
				canvas.drawText(getValueshow(mSales[i]+"%"), X  , mPoints.get(i).get(Y_KEY)-(15)*height_temp , mTextNumberPaint);
				
			}else if( Float.parseFloat(mSales[i])<(Float.parseFloat(mSales[i + 1])+Float.parseFloat(mSales[i-1]))/2){ /*Y取值在前后取值平均以下之时*/
				
				// Otherwise placement follows the neighbours' mean: below it, e.g. 10, 4, 2 with
				// mean 6, 30 right on the point's baseline; above it, 10 left and 20 up; equal to
				// it, e.g. 2, 4, 6, centred 20 up.
				float X =  mPoints.get(i).get(X_KEY);
				canvas.drawText(getValueshow(mSales[i]+"%"), X + (30)*width_temp  , mPoints.get(i).get(Y_KEY) , mTextNumberPaint);
				
			}else if(Float.parseFloat(mSales[i])>(Float.parseFloat(mSales[i + 1])+Float.parseFloat(mSales[i-1]))/2){ /*Y取值在前后取值平均以上之时*/
				
				/*在左上侧写*/
				canvas.drawText(getValueshow(mSales[i]+"%"), mPoints.get(i).get(X_KEY) - (10)*width_temp, mPoints.get(i).get(Y_KEY)-(20)*height_temp, mTextNumberPaint);
				
			} else{
				
				/*在上侧写*/
				canvas.drawText(getValueshow(mSales[i]+"%"), mPoints.get(i).get(X_KEY), mPoints.get(i).get(Y_KEY)-(20)*height_temp, mTextNumberPaint); 
				
			}
			
				} else{
				
				/*空心点*/
				canvas.drawCircle(mPoints.get(i).get(X_KEY), mPoints.get(i).get(Y_KEY), ImageUtils.dip2px(mContext, 2), mCirclePaint);
				canvas.drawCircle(mPoints.get(i).get(X_KEY), mPoints.get(i).get(Y_KEY), ImageUtils.dip2px(mContext, 3), mArcPaint);
				/*最右端的数*/
				if (i == mPoints.size() - 1) { 
					
					// Same placement rules as the percent branch, applied to the raw value string.
					if(mPoints.size()==1){
						
						/*只有一个数据时*/
						float X =  mPoints.get(i).get(X_KEY);
						canvas.drawText(getValueshow(mSales[i]), X + (5)*width_temp  , mPoints.get(i).get(Y_KEY)+(25)*height_temp , mTextNumberPaint);
					}else{
					
					if(Float.parseFloat(mSales[i])<Float.parseFloat(mSales[i-1])){
						
						float X =  mPoints.get(i).get(X_KEY);
						canvas.drawText(getValueshow(mSales[i]), X + (5)*width_temp  , mPoints.get(i).get(Y_KEY)+(25)*height_temp , mTextNumberPaint);
					}
					else{
						
						canvas.drawText(getValueshow(mSales[i]), mPoints.get(i).get(X_KEY) + (5)*width_temp, mPoints.get(i).get(Y_KEY)-(15)*height_temp, mTextNumberPaint);
					}
					
					}
				}  else if(i==0){/*第一个数*/
				/*判断Y值大小*/
					if(Float.parseFloat(mSales[i])<Float.parseFloat(mSales[i + 1])){
						
						canvas.drawText(getValueshow(mSales[i]), mPoints.get(i).get(X_KEY)-(10)*width_temp, mPoints.get(i).get(Y_KEY)-(10)*height_temp, mTextNumberPaint);
					}else{
						canvas.drawText(getValueshow(mSales[i]), mPoints.get(i).get(X_KEY)-(10)*width_temp, mPoints.get(i).get(Y_KEY)-(10)*height_temp, mTextNumberPaint);
					}
					
				} else if(Float.parseFloat(mSales[i])<Float.parseFloat(mSales[i + 1])&&Float.parseFloat(mSales[i])<Float.parseFloat(mSales[i-1])){
					 
				/*除第一个数Y值小于前后值时*/
					float X =  mPoints.get(i).get(X_KEY);
					canvas.drawText(getValueshow(mSales[i]), X + (30)*width_temp  , mPoints.get(i).get(Y_KEY)+(20)*height_temp , mTextNumberPaint);
					
				} else if(Float.parseFloat(mSales[i])>Float.parseFloat(mSales[i + 1])&&Float.parseFloat(mSales[i])>Float.parseFloat(mSales[i-1])){
					
					/*除第一个数Y值大于前后值时*/
					float X =  mPoints.get(i).get(X_KEY);
					canvas.drawText(getValueshow(mSales[i]), X  , mPoints.get(i).get(Y_KEY)-(15)*height_temp , mTextNumberPaint);
					
				}else if( Float.parseFloat(mSales[i])<(Float.parseFloat(mSales[i + 1])+Float.parseFloat(mSales[i-1]))/2){ /*Y取值在前后取值平均以下之时*/
					
					float X =  mPoints.get(i).get(X_KEY);
					canvas.drawText(getValueshow(mSales[i]), X + (30)*width_temp  , mPoints.get(i).get(Y_KEY) , mTextNumberPaint);
					
				}else if(Float.parseFloat(mSales[i])>(Float.parseFloat(mSales[i + 1])+Float.parseFloat(mSales[i-1]))/2){ /*Y取值在前后取值平均以上之时*/
					
					/*在左上侧写*/
					canvas.drawText(getValueshow(mSales[i]), mPoints.get(i).get(X_KEY) - (10)*width_temp, mPoints.get(i).get(Y_KEY)-(20)*height_temp, mTextNumberPaint);
					
				}else{	
					
					/*在上侧写*/
					canvas.drawText(getValueshow(mSales[i]), mPoints.get(i).get(X_KEY), mPoints.get(i).get(Y_KEY)-(20)*height_temp, mTextNumberPaint); 
					
				}
				
		}
		
		}

	}
	

	/**
	 * Hit-tests on both down and up, and the listener fires on every up, even a miss, when
	 * mClickPoint is -1.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mClickPoint = getTouchSalesIndex(event);
			break;
		case MotionEvent.ACTION_UP:
			/*找到触点点击范围*/
			mClickPoint = getTouchSalesIndex(event);
			
			if (mPointOnClickListener != null) {
				mPointOnClickListener.onClick(this);
			}
			break;
		}
		/*如果落点有效，响应事件*/
		if (mClickPoint != -1) {
			// Claiming the event on a hit keeps the gesture coming so the up arrives; after a
			// missed down the result comes from View's default handling, and when that returns
			// false the rest of the gesture is not delivered here.
			return true;
		}
		return super.onTouchEvent(event);
	}
	
	/**
	 * Index from the last down or up, or -1 on a miss; it is 0 before any touch.
	 */
	public int getClickPoint() {
		return mClickPoint;
	}
	
	
	/**找到该点对应的折线点，如果在触点区域，返回该点标志位，否则返回-1*/
	private int getTouchSalesIndex(MotionEvent event) {
		// Compares raw pixel distance with mClickAreas: a touch at (100, 100) and a point at (130,
		// 140) give hypot(30, 40) = 50, a hit. The first point in range is returned, so where
		// areas overlap the lower index wins.
		int i = 0;
		for (; i < mPoints.size(); i++) {
			float x = event.getX();
			float y = event.getY();
			float diffX = x - mPoints.get(i).get(X_KEY);
			float diffY = y - mPoints.get(i).get(Y_KEY);
			double z = Math.hypot(Math.abs(diffX), Math.abs(diffY));
			if (z <= mClickAreas) {
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * These setters only store a value and redraw, except setSales, which also recomputes mPoints.
	 * Other points already in mPoints are not recomputed, so spacing, first X and line count
	 * changes do not move existing points. Size changes take effect only on the next measure.
	 */
	public void setFirstPointX(float mFirstPointX) {
		this.mFirstPointX = mFirstPointX;
		this.invalidate();
	}

	public void setTextNameColor(int textNameColor) {
		this.mTextNameColor = textNameColor;
		this.invalidate();
	}

	/**
	 * This is not View.setOnClickListener; it is called only from onTouchEvent on an up.
	 */
	public void setPointOnClickListener(OnClickListener PointOnClickListener) {
		this.mPointOnClickListener = PointOnClickListener;
		this.invalidate();
	}

	/**
	 * Feeds the bottom line in calcPointY and the height in onMeasure, e.g. 8 lines give 25 + 8 x
	 * 27 = 241 dp.
	 */
	public void setLineNumber(int lineNumber) {
		this.mLineNumber = lineNumber;
		this.invalidate();
	}

	/*数值范围*/
	private float minSales=0;
	/**
	 * Non-percent value drawn at y = 50 in calcPointY; minSales only serves the equality test
	 * there.
	 */
	private float maxSales=0;
	
	/**
	 * Percent-mode counterparts, used when valueformat is "1" or "d%%".
	 */
	private float minSalesPercent=0;
	private float maxSalesPercent=0;
	
	public void setX_Space(float x_Space) {
		this.X_Space = x_Space;
		this.invalidate();
	}

	
	public void setY_Space(float y_Space) {
		this.Y_Space = y_Space;
		this.invalidate();
	}

	public void setPolyLineWidth(int polyLineWidth) {
		this.mPolyLineWidth = polyLineWidth;
		this.invalidate();
	}
	
	/**
	 * Uses the current first x, spacing and line count with the bounds given at construction, so
	 * 400 against a maxSales of 200 gives 187 - 2 x 137 = -87 dp, above the view. The list is
	 * built separately and swapped in whole.
	 */
	public void setSales(String[] sales) {
		List<Map<String, Integer>> points = new ArrayList<Map<String,Integer>>();
		this.mSales = sales;
		for (int i = 0; i < sales.length; i++) {
			Map<String, Integer> temp = new HashMap<String, Integer>();
			temp.put(X_KEY, ImageUtils.dip2px(mContext, calcPointX(i)));
			temp.put(Y_KEY, ImageUtils.dip2px(mContext, calcPointY(sales[i])));
			points.add(temp);
		}
		this.mPoints = points;
		this.invalidate();
	}
	
	public void setTextSize(int textSize) {
		this.mTextSize = textSize;
		this.invalidate();
	}

	/**
	 * Radius in pixels, compared directly with touch distance.
	 */
	public void setClickAreas(int clickAreas) {
		this.mClickAreas = clickAreas;
		this.invalidate();
	}
	
	public void setPolyLineColor(int polyLineColor) {
		this.mPolyLineColor = polyLineColor;
		this.invalidate();
	}

	
}
