/*
 * Builds a form row for a number entry. It holds a right-aligned title in one third of the canvas
 * width, a hidden star, and a 1x50 px vertical line. Next comes a column with cellNumber and a
 * hidden secondary text, then a 40x40 px phone-icon button pushed to the right edge. A hairline
 * runs below the row. Unlike its sibling views, it stores a presenter set through setPresenter,
 * and getPresenter returns it. Each setter only swaps its field and leaves the view already in the
 * layout in place.
 */
package com.ixrenix.quarora.widget.views;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.ui.base.UILogicHelper;
import com.ixrenix.quarora.widget.presenters.IPresenter;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

public class RecordButtonView extends LinearLayout implements IView  {
	private ImageView star = null;
	public TextView text;
	private LinearLayout layout = null; 
	private LinearLayout itemLayout = null;
	private LinearLayout pic_layout = null;
	private TextView title;
	private View Hdivider = null;
	private View Vdivider = null;
	private IPresenter iPresenter;
	public TextView cellNumber;
	public Button button;

	public RecordButtonView(Rtx rtx) {
		super(rtx.getContext());
		// The 6 px right margin separates the star from the vertical line.
		LayoutParams parm=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		parm.setMargins(0, 0, 6, 0);
		LinearLayout text_layout;
		// For a 1080 px canvas the title column is 360 px wide.
		int width = ((UILogicHelper)rtx.getContext()).getCanvasWidth() / 3;
		layout = new LinearLayout(rtx.getContext());			
		layout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setPadding(0, 10, 0, 10);
		// 设置文本

		text_layout=new LinearLayout(rtx.getContext());
		// Wrap-content height lets the row grow with the title or the two stacked texts.
		text_layout.setLayoutParams(new LayoutParams(width, LayoutParams.WRAP_CONTENT));
		text_layout.setGravity(Gravity.RIGHT);
		title = new TextView(rtx.getContext());
		// The 10 px right padding keeps the title text off the star.
		title.setPadding(0, 0, 10, 0);
		title.setSingleLine(true);
		title.setTextSize(14);
		title.setTextColor(0xFF70787E);
		title.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		text_layout.addView(title);
		layout.addView(text_layout);
		star = new ImageView(rtx.getContext());
		star.setBackgroundResource(R.drawable.ic_important);
		star.setVisibility(INVISIBLE);
		layout.addView(star,parm);
		Hdivider = new View(rtx.getContext());
		// Fixed at 1x50 px, so the line does not stretch with the row height.
		Hdivider.setLayoutParams(new LayoutParams(1, 50));
		Hdivider.setBackgroundColor(0xFFDADADA);
		layout.addView(Hdivider);

		itemLayout=new LinearLayout(rtx.getContext());
		itemLayout.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		itemLayout.setOrientation(LinearLayout.VERTICAL);
		// The 10 px left padding is the gap between the vertical line and the texts.
		itemLayout.setPadding(10, 0, 0, 0);
		itemLayout.setGravity(Gravity.CENTER_VERTICAL);
		layout.addView(itemLayout);

		cellNumber=new TextView(rtx.getContext());
		// Resource 0 clears any background on the number text.
		cellNumber.setBackgroundResource(0);
		cellNumber.setTextSize(14);  
		cellNumber.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		itemLayout.addView(cellNumber);
		
		text=new TextView(rtx.getContext());
		text.setTextSize(14);
		// GONE takes no space, so cellNumber stays alone in the column until this text is shown.
		text.setVisibility(GONE);
		text.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		itemLayout.addView(text);
		
		pic_layout=new LinearLayout(rtx.getContext());
		// MATCH_PARENT takes the width left after the texts. With RIGHT gravity and 13 px right
		// padding, the button sits near the far edge.
		pic_layout.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		pic_layout.setGravity(Gravity.RIGHT);
		pic_layout.setPadding(0, 0, 13, 0);
		button=new Button(rtx.getContext());
		button.setBackgroundResource(R.drawable.phone);
		button.setLayoutParams(new ViewGroup.LayoutParams(40, 40));
		// The button is neither focusable nor clickable, so it does not consume taps or focus
		// itself.
		button.setFocusable(false);
		button.setClickable(false);
		pic_layout.addView(button);
		layout.addView(pic_layout);

		Vdivider = new View(rtx.getContext());
		Vdivider.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, 1));
		Vdivider.setBackgroundColor(0xFFDADADA);
		this.setGravity(Gravity.CENTER_VERTICAL);
		addView(layout);
		addView(Vdivider);
		this.setBackgroundColor(Color.WHITE);
		// Vertical orientation stacks the hairline under the row.
		this.setOrientation(LinearLayout.VERTICAL);
		LayoutParams param = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		this.setLayoutParams(param);
	}

	/*
	 * (non-Javadoc)
	 * @see com.ixrenix.quarora.widget.views.IView#getPresenter()
	 */
	public IPresenter getPresenter() {
		// This is null until setPresenter is called.
		return iPresenter;
	}
	public void setPresenter(IPresenter presenter) {
		iPresenter = presenter;
	}

	public ImageView getStar() {
		return star;
	}

	/**
	 * The ImageView already in the layout stays there. Only later getStar calls return the new
	 * one.
	 */
	public void setStar(ImageView star) {
		this.star = star;
	}

	public TextView getText() {
		return text;
	}
	public void setText(TextView text) {
		this.text = text;
	}
	public TextView getCellNumber() {
		return cellNumber;
	}

	public void setCellNumber(TextView cellNumber) {
		this.cellNumber = cellNumber;
	}
	public TextView getTitle() {
		return title;
	}

	public void setTitle(TextView title) {
		this.title = title;
	}

	public LinearLayout getPicLayout() {
		return pic_layout;
	}

	public LinearLayout getItemLayout() {
		return itemLayout;
	}
}
