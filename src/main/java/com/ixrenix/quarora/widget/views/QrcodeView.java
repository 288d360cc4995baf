/*
 * Builds a scan field: a title row with a label and a hidden star, above a framed block. The block
 * holds a scan button and a disabled, non-focusable hint "点击进入扫描". Callers attach behaviour to the
 * button and fill the text through the getters. The overridden setEnabled toggles only the text
 * field's enabled and focusable state, and leaves this container and the button unchanged.
 */
package com.ixrenix.quarora.widget.views;

import android.annotation.TargetApi;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.widget.presenters.IPresenter;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

@TargetApi(8)
public class QrcodeView extends LinearLayout implements IView {
	private ImageView star = null;
	private LinearLayout layout;
	private LinearLayout titleLayout;
	private TextView textView;
	private Button button;
	private EditText editText;

	public QrcodeView(Rtx rtx){
		super(rtx.getContext());
		setOrientation(LinearLayout.VERTICAL);
		layout = new LinearLayout(rtx.getContext());
		layout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));
		layout.setGravity(Gravity.CENTER);
		layout.setBackgroundResource(R.drawable.shaomiao_bg);
		layout.setOrientation(LinearLayout.VERTICAL);
		titleLayout = new LinearLayout(rtx.getContext());
		titleLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));
		titleLayout.setGravity(Gravity.CENTER_VERTICAL);
		titleLayout.setBackgroundResource(R.drawable.cpimage_title_bg);
		titleLayout.setOrientation(LinearLayout.HORIZONTAL);
		// The label and the star share this one wrap-content params object.
		LayoutParams title_parm = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		textView = new TextView(rtx.getContext());
		textView.setHintTextColor(0xFF70787E);
		textView.setTextSize(14);
		star = new ImageView(rtx.getContext());
		star.setBackgroundResource(R.drawable.ic_important);
		// INVISIBLE keeps the star's space, so the label doesn't move when the star is shown.
		star.setVisibility(INVISIBLE);
		titleLayout.addView(textView, title_parm);
		titleLayout.addView(star, title_parm);
		LayoutParams parm = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// The margins leave 20 px above the scan button and 5 px below it.
		parm.setMargins(0, 20, 0, 5);
		button = new Button(rtx.getContext());
		button.setLayoutParams(parm);
		button.setBackgroundResource(R.drawable.shaomiao);
		editText = new TextFiledView.MyEditText(rtx.getContext());
		// Resource 0 clears the background, so the field reads as plain hint text.
		editText.setBackgroundResource(0);
		// Disabled and non-focusable, so it can't be typed into until setEnabled(true) is called.
		editText.setEnabled(false);
		editText.setHint("点击进入扫描");
		editText.setHintTextColor(0xFF70787E);
		editText.setTextSize(14);
		editText.setFocusable(false);
		editText.setLayoutParams(new ViewGroup.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		layout.addView(button);
		layout.addView(editText);
		addView(titleLayout);
		addView(layout);
	}

	/*
	 * (non-Javadoc)
	 * @see com.ixrenix.quarora.widget.views.IView#getPresenter()
	 */
	public IPresenter getPresenter() {
		return null;
	}

	public Button getButton() {
		return button;
	}

	public LinearLayout getLayout() {
		return layout;
	}

	public TextView getTextView() {
		return textView;
	}

	public EditText getEditText() {
		return editText;
	}

	public ImageView getStar() {
		return star;
	}
	@Override
	public void setEnabled(boolean enabled) {
		editText.setEnabled(enabled);
		editText.setFocusable(enabled);
	}
}
