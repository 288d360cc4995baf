/*
 * Caches a contact row's child views so a recycled row is refilled without new findViewById
 * lookups; ContactAdapter stores it as the row's tag.
 */
package com.ixrenix.quarora.data;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public class ContactViewHolder { // 自定义的ViewHolder类放置联系人列表项的布局文件中各个控件，方便后续声明

	public CheckBox ischecked;
	public TextView name;
	public TextView mobi;
	public TextView tv0;
	public TextView contact_id;
	public ImageView imgView;

}
