/*
 * Shows a full-width popup at the bottom of the map with a title, a link and six rows of left and
 * right text, and also holds a marker and an AmapListData for the caller. The constructor inflates
 * the layout, looks up every text view, reads the screen width once, and wires up the link click
 * and the dismiss callback. Callers fill the fields through the setters, which hide a view whose
 * text is null or empty, and then call refleshContentUI so that each row's widths are worked out
 * from the measured text and the stored screen width. Lifting a finger above the content area
 * closes the window.
 */
package com.ixrenix.quarora.ui.map.maplist;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps.model.Marker;
import com.ixrenix.quarora.R;

import net.quarora.baseutils.ImageUtils;

/**
 * @Description: track popWindow  地图底部弹出框
 * @FileName: com.ixrenix.quarora.ui.map.maplist.AmapTrackPopWindow.java
 */
public class AmapTrackPopWindow extends PopupWindow
{

	/**
	 * Root of the inflated layout; every view lookup and the outside-touch check go through it, so
	 * it must be set before initView runs.
	 */
	private View mMenuView = null;
	private TextView title, link;

	private TextView content1Left, content2Left, content3Left, content4Left, content5Left, content6Left;

	private TextView content1Right, content2Right, content3Right, content4Right, content5Right, content6Right;

	private Context mContext;
	/**
	 * Default display width in pixels, read once in the constructor, so later changes to the
	 * display are not picked up; it is the base for every row width in setContentTextviewUI.
	 */
	private int screenW;
	/**
	 * Stored and returned for the caller only; nothing else in this class reads amapListData or
	 * marker.
	 */
	private AmapListData amapListData;
	private Marker marker;

	/**
	 * onPopwindowDismissListener is called without a null check on every dismiss, so it must not
	 * be null.
	 */
	public AmapTrackPopWindow(Context context, View.OnClickListener itemOnClick, final OnPopwindowDismissListener onPopwindowDismissListener)
	{
		super(context);
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.map_track_popwindow, null);
		setContentView(mMenuView);
		// Runs after setContentView so that the lookups find the inflated views; link must be
		// filled in here before it gets its click listener below.
		initView();
		screenW = getScreenW(context);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.Animation);
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// 设置链接的点击监听
		link.setOnClickListener(itemOnClick);

		// 设置PopWindow消失后，触发监听事件
		setOnDismissListener(new PopupWindow.OnDismissListener()
		{
			@Override
			public void onDismiss()
			{
				onPopwindowDismissListener.onPopwindowDismiss();
			}
		});

		// 点击弹出框内容区域以上的位置时关闭弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener()
		{

			// y is relative to the root view and is compared with the top of the content block.
			// With the content top at 300 px, a release at y=120 closes the window and a release
			// at y=450 does not. Returning true consumes every touch that reaches the root.
			public boolean onTouch(View v, MotionEvent event)
			{
				if (mMenuView.findViewById(R.id.track_popwindow) != null)
				{
					int height = mMenuView.findViewById(R.id.track_popwindow).getTop();
					int y = (int) event.getY();
					if (event.getAction() == MotionEvent.ACTION_UP)
					{
						if (y < height)
						{
							dismiss();
						}
					}
				}
				return true;
			}
		});
	}

	private void initView()
	{
		title = (TextView) mMenuView.findViewById(R.id.track_title);
		link = (TextView) mMenuView.findViewById(R.id.track_link);

		content1Left = (TextView) mMenuView.findViewById(R.id.content1_left);
		content1Right = (TextView) mMenuView.findViewById(R.id.content1_right);
		content2Left = (TextView) mMenuView.findViewById(R.id.content2_left);
		content2Right = (TextView) mMenuView.findViewById(R.id.content2_right);
		content3Left = (TextView) mMenuView.findViewById(R.id.content3_left);
		content3Right = (TextView) mMenuView.findViewById(R.id.content3_right);
		content4Left = (TextView) mMenuView.findViewById(R.id.content4_left);
		content4Right = (TextView) mMenuView.findViewById(R.id.content4_right);
		content5Left = (TextView) mMenuView.findViewById(R.id.content5_left);
		content5Right = (TextView) mMenuView.findViewById(R.id.content5_right);
		content6Left = (TextView) mMenuView.findViewById(R.id.content6_left);
		content6Right = (TextView) mMenuView.findViewById(R.id.content6_right);
	}

	/**
	 * 设置Title信息,如果title为null或空字符串,则不显示title
	 * 
	 * @param titleStr
	 */

	public void setTitle(String titleStr)
	{
		// Both null and "" hide the title; the old text is left in the view when it is hidden.
		if (titleStr != null && !titleStr.equals(""))
		{
			title.setVisibility(View.VISIBLE);
			title.setText(titleStr);
		}
		else
		{
			title.setVisibility(View.GONE);
		}
	}

	/**
	 * Only null hides the link and makes it unclickable, so an empty string still shows it. This
	 * method never changes the link's text.
	 */
	public void setLink(String linkStr)
	{
		if (linkStr == null)
		{
			link.setVisibility(View.GONE);
			link.setClickable(false);
		}
		else
		{
			link.setVisibility(View.VISIBLE);
			link.setClickable(true);
		}
	}

	/**
	 * 设置文本信息,如果文本信息为null和空字符时不显示
	 * 
	 * @param content1LeftStr
	 */
	public void setContent1Left(String content1LeftStr)
	{
		// All twelve content setters follow this pattern. Hiding a view does not clear its earlier
		// text, and setContentTextviewUI reads getText whatever the visibility, so a value from an
		// earlier call still counts in the width calculation.
		if (content1LeftStr == null || content1LeftStr.equals(""))
		{
			content1Left.setVisibility(View.GONE);
		}
		else
		{
			content1Left.setVisibility(View.VISIBLE);
			content1Left.setText(content1LeftStr);
		}
	}

	public void setContent1Right(String content1RightStr)
	{
		if (content1RightStr == null || content1RightStr.equals(""))
		{
			content1Right.setVisibility(View.GONE);
		}
		else
		{
			content1Right.setVisibility(View.VISIBLE);
			content1Right.setText(content1RightStr);
		}
	}

	public void setContent2Left(String content2LeftStr)
	{
		if (content2LeftStr == null || content2LeftStr.equals(""))
		{
			content2Left.setVisibility(View.GONE);
		}
		else
		{
			content2Left.setVisibility(View.VISIBLE);
			content2Left.setText(content2LeftStr);
		}
	}

	public void setContent2Right(String content2RightStr)
	{
		if (content2RightStr == null || content2RightStr.equals(""))
		{
			content2Right.setVisibility(View.GONE);
		}
		else
		{
			content2Right.setVisibility(View.VISIBLE);
			content2Right.setText(content2RightStr);
		}
	}

	public void setContent3Left(String content3LeftStr)
	{
		if (content3LeftStr == null || content3LeftStr.equals(""))
		{
			content3Left.setVisibility(View.GONE);
		}
		else
		{
			content3Left.setVisibility(View.VISIBLE);
			content3Left.setText(content3LeftStr);
		}
	}

	public void setContent3Right(String content3RightStr)
	{
		if (content3RightStr == null || content3RightStr.equals(""))
		{
			content3Right.setVisibility(View.GONE);
		}
		else
		{
			content3Right.setVisibility(View.VISIBLE);
			content3Right.setText(content3RightStr);
		}
	}

	public void setContent4Left(String content4LeftStr)
	{
		if (content4LeftStr == null || content4LeftStr.equals(""))
		{
			content4Left.setVisibility(View.GONE);
		}
		else
		{
			content4Left.setVisibility(View.VISIBLE);
			content4Left.setText(content4LeftStr);
		}
	}

	public void setContent4Right(String content4RightStr)
	{
		if (content4RightStr == null || content4RightStr.equals(""))
		{
			content4Right.setVisibility(View.GONE);
		}
		else
		{
			content4Right.setVisibility(View.VISIBLE);
			content4Right.setText(content4RightStr);
		}
	}

	public void setContent5Left(String content5LeftStr)
	{
		if (content5LeftStr == null || content5LeftStr.equals(""))
		{
			content5Left.setVisibility(View.GONE);
		}
		else
		{
			content5Left.setVisibility(View.VISIBLE);
			content5Left.setText(content5LeftStr);
		}
	}

	public void setContent5Right(String content5RightStr)
	{
		if (content5RightStr == null || content5RightStr.equals(""))
		{
			content5Right.setVisibility(View.GONE);
		}
		else
		{
			content5Right.setVisibility(View.VISIBLE);
			content5Right.setText(content5RightStr);
		}
	}

	public void setContent6Left(String content6LeftStr)
	{
		if (content6LeftStr == null || content6LeftStr.equals(""))
		{
			content6Left.setVisibility(View.GONE);
		}
		else
		{
			content6Left.setVisibility(View.VISIBLE);
			content6Left.setText(content6LeftStr);
		}
	}

	public void setContent6Right(String content6RightStr)
	{
		if (content6RightStr == null || content6RightStr.equals(""))
		{
			content6Right.setVisibility(View.GONE);
		}
		else
		{
			content6Right.setVisibility(View.VISIBLE);
			content6Right.setText(content6RightStr);
		}
	}

	/**
	 * Call this after the content setters, because widths come from the text the views hold at
	 * this moment; each of the six rows is sized on its own.
	 */
	public void refleshContentUI()
	{
		setContentTextviewUI(content1Left, content1Right);
		setContentTextviewUI(content2Left, content2Right);
		setContentTextviewUI(content3Left, content3Right);
		setContentTextviewUI(content4Left, content4Right);
		setContentTextviewUI(content5Left, content5Right);
		setContentTextviewUI(content6Left, content6Right);
	}

	/**
	 * If the two measured texts together exceed screenW minus 100 converted by dip2px, the filled
	 * sides get fixed widths; otherwise both wrap. For example, with screenW 1080 and 100 and 55
	 * converting to 300 and 165, texts measuring 500 and 400 total 900, which is more than 780, so
	 * each side gets (1080-165)/2 = 457. If the limit is exceeded while both strings are empty, no
	 * branch matches and the earlier widths stay.
	 */
	private void setContentTextviewUI(TextView textView1, TextView textView2)
	{
		String str1 = textView1.getText().toString().trim();
		String str2 = textView2.getText().toString().trim();
		float length1 = textMeasure(mContext, str1);
		float length2 = textMeasure(mContext, str2);
		ViewGroup.LayoutParams lp1 = textView1.getLayoutParams();
		ViewGroup.LayoutParams lp2 = textView2.getLayoutParams();

		if (length1 + length2 > screenW - ImageUtils.dip2px(mContext, 100))
		{
			if (!str1.equals("") && !str2.equals(""))
			{
				lp1.width = (screenW - ImageUtils.dip2px(mContext, 55)) / 2;
				textView1.setLayoutParams(lp1);
				lp2.width = (screenW - ImageUtils.dip2px(mContext, 55)) / 2;
				textView2.setLayoutParams(lp2);
			}
			else if (!str1.equals("") && str2.equals(""))
			{
				// Only the left side has text, so it gets nine tenths of the screen: 1080*9/10 =
				// 972. Multiplying before dividing keeps the integer result exact here.
				lp1.width = screenW * 9 / 10;
				textView1.setLayoutParams(lp1);
				lp2.width = ViewGroup.LayoutParams.WRAP_CONTENT;
				textView2.setLayoutParams(lp2);
			}
			else if (str1.equals("") && !str2.equals(""))
			{
				lp1.width = ViewGroup.LayoutParams.WRAP_CONTENT;
				textView1.setLayoutParams(lp1);
				lp2.width = screenW * 9 / 10;
				textView2.setLayoutParams(lp2);
			}
		}
		else
		{
			// Resets both sides to wrap content, which undoes a fixed width set by an earlier
			// refresh of the same row.
			lp1.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			textView1.setLayoutParams(lp1);
			lp2.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			textView2.setLayoutParams(lp2);
		}
	}

	private int getScreenW(Context context)
	{
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		return wm.getDefaultDisplay().getWidth();
	}

	/**
	 * Measures with a new default TextPaint, not the TextView's own paint or text size, and then
	 * passes that pixel width through dip2px before it is compared with screen widths.
	 */
	private float textMeasure(Context context, String text)
	{
		TextPaint textPaint = new TextPaint();
		return ImageUtils.dip2px(context, textPaint.measureText(text));
	}

	public Marker getMarker()
	{
		return marker;
	}

	public void setMarker(Marker marker)
	{
		this.marker = marker;
	}

	/**
	 * Fired from the window's dismiss listener whatever closed it, including the outside-touch
	 * check above.
	 */
	public interface OnPopwindowDismissListener
	{
		public void onPopwindowDismiss();
	}

	public AmapListData getAmapListData()
	{
		return amapListData;
	}

	public void setAmapListData(AmapListData amapListData)
	{
		this.amapListData = amapListData;
	}
}
