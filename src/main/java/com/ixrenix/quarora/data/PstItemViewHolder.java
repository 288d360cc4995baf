/*
 * Holds the views of one person-select row: five title text views, an alpha letter, a radio button
 * for single choice, a checkbox for multi choice, an expand triangle, and the row layout. The
 * constructor looks each view up once in the inflated item view. getTextViewByPos lets the base
 * holder address the titles by column index.
 */
package com.ixrenix.quarora.data;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixrenix.quarora.R;

public class PstItemViewHolder extends PstBaseViewHolder {

	public TextView tvTitle01;
	public TextView tvTitle02;
	public TextView tvTitle03;
	public TextView tvTitle04;
	public TextView tvTitle05;

	public TextView alpha;

	//单选
	public RadioButton radio;

	//多选
	public CheckBox checkBox;

	public LinearLayout itemLayout;

	public ImageView triangle;

	public PstItemViewHolder(View itemView) {
		super(itemView);
		tvTitle01 = (TextView) itemView.findViewById(R.id.template_2_title01);
		tvTitle02 = (TextView) itemView.findViewById(R.id.template_2_title02);
		tvTitle03 = (TextView) itemView.findViewById(R.id.template_2_title03);
		tvTitle04 = (TextView) itemView.findViewById(R.id.template_2_title04);
		tvTitle05 = (TextView) itemView.findViewById(R.id.template_2_title05);
		alpha = (TextView) itemView.findViewById(R.id.alpha);
		radio=(RadioButton) itemView.findViewById(R.id.pst_radio);
		checkBox=(CheckBox) itemView.findViewById(R.id.pst_checkbox);
		triangle=(ImageView)itemView.findViewById(R.id.triangle_view);
		itemLayout=(LinearLayout)itemView.findViewById(R.id.contact_item_layout);
	}

	@Override
	TextView getTextViewByPos(int pos) {
		TextView tv=null;
		switch (pos){
			case 0:	tv=tvTitle01;break;
			case 1:	tv=tvTitle02;break;
			case 2:	tv=tvTitle03;break;
			case 3:	tv=tvTitle04;break;
			case 4:	tv=tvTitle05;break;
		}
		return tv;
	}
}
