/*
 * Displays attendance records, one row per Entity.RowObj, each carrying its fields as
 * DictionaryObj pairs keyed by Itemcode. getView walks those pairs in array order and routes each
 * known code to a step: the type code picks the icon and label, the time code fills the time text,
 * and the status code rearranges the time text's layout and fills or hides the status text. The
 * date code and unknown codes change nothing. Row views are recycled, so the two status branches
 * undo the centring and RIGHT_OF rules that the other one sets.
 */
package com.ixrenix.quarora.data;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class CheckWorkAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Filled by setValues with the given rows, so later changes to the caller's list are not seen
	 * here.
	 */
	private List<Entity.RowObj> rowData = new ArrayList<Entity.RowObj>();
	private static final String DATE = "xwattendancedate";
	private static final String TYPE = "xwattendancetype";
	private static final String TIME = "xwattendancesbegintime";
	private static final String STATUS = "xwattendancestatus";

	public CheckWorkAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Replaces the rows by clearing and then copying; it does not call notifyDataSetChanged, so
	 * callers need to do that for the list to redraw.
	 */
	public void setValues(List<Entity.RowObj> rows) {
		rowData.clear();
		rowData.addAll(rows);
	}

	public int getCount() {
		return rowData.size();
	}

	public Object getItem(int position) {
		// Returns null past the end instead of throwing.
		return rowData.size() > position ? rowData.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// With no rows, the recycled view, which may be null, is returned unchanged.
		if (rowData.size() == 0 || position > rowData.size()) {
			return convertView;
		}
		View v = convertView;
		ViewHolder holder = null;
		if (v == null) {
			v = LayoutInflater.from(context).inflate(
					R.layout.check_work_record_item, parent, false);
			holder = new ViewHolder();
			holder.imagePic = (ImageView) v.findViewById(R.id.sign_pic);
			holder.signText = (TextView) v.findViewById(R.id.check_work_sign);
			holder.timeText = (TextView) v.findViewById(R.id.check_work_time);
			// setTextSize(float) uses sp, so the time text is 12sp; this is set only when the view
			// is inflated.
			holder.timeText.setTextSize(12);
			holder.stateText = (TextView) v.findViewById(R.id.check_work_state);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		Entity.RowObj rowObj = rowData.get(position);
		List<Entity.DictionaryObj> values = java.util.Arrays.asList(rowObj.Values);
		for (Entity.DictionaryObj dicObj : values) {
			// A row without one of these codes, or with a type value other than 0, 1 or 2, leaves
			// that part of a recycled view as the previous row set it.
			switch (dicObj.Itemcode) {
			case DATE:

				break;
			case TYPE:
				setImageAndTextByType(holder.imagePic, holder.signText,
						dicObj.Itemname);
				break;
			case TIME:
				// A range is split at the first occurrence of the R.string.to text: start is
				// everything before it, and end is everything after the single character at that
				// index, shown as two labelled lines. E.g. with a one-character separator, A
				// followed by it and B gives the start label, a colon and A, then the end label, a
				// colon and B.
				if (dicObj.Itemname.contains(context.getResources().getString(
						R.string.to))) {
					// 时间区间判断
					StringBuilder sb = new StringBuilder();
					int to = dicObj.Itemname.indexOf(context.getResources()
							.getString(R.string.to));
					String start = dicObj.Itemname.substring(0, to);
					String end = dicObj.Itemname.substring(to + 1);
					sb.append(context.getResources().getString(R.string.start))
							.append(":").append(start).append("\n")
							.append(context.getResources().getString(R.string.end))
							.append(":").append(end);
					holder.timeText.setText(sb.toString());
				} else {
					holder.timeText.setText(dicObj.Itemname);
				}
				break;
			case STATUS:
				String str = dicObj.Itemname;
				// An empty status places the time text to the right of the sign label with a 43dp
				// left margin and hides the status view; otherwise the time text is centred with
				// no margin and the status is shown. addRule(verb, 0) removes that rule, which is
				// how each branch clears the other's placement.
				if (TextUtils.isEmpty(str)) {

					RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.timeText
							.getLayoutParams();
					layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
					layoutParams
							.addRule(RelativeLayout.RIGHT_OF, R.id.check_work_sign);
					layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
					layoutParams.setMargins(DisplayUtils.dip2px(context, 43), 0, 0, 0);
					holder.timeText.setLayoutParams(layoutParams);
					holder.stateText.setVisibility(View.GONE);
				} else {
					RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.timeText
							.getLayoutParams();
					layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
					layoutParams
							.addRule(RelativeLayout.RIGHT_OF, 0);
					layoutParams.setMargins(0, 0, 0, 0);
					holder.timeText.setLayoutParams(layoutParams);
					holder.stateText.setVisibility(View.VISIBLE);
					setStatusByType(holder.stateText, dicObj.Itemname);
				}
				break;
			}
		}
		return v;
	}

	public class ViewHolder {
		ImageView imagePic;
		TextView signText;
		TextView timeText;
		TextView stateText;
	}

	/**
	 * Code 0 shows R.string.normal in black; codes 1 to 4 show late, leave_early, not_sign and
	 * not_sign_out in R.color.red; any other value is shown as given, in black.
	 */
	private void setStatusByType(TextView stateText, String str) {
		switch (str) {
		case "0":
			stateText.setText(context.getResources().getText(R.string.normal));
			stateText.setTextColor(Color.BLACK);
			break;
		case "1":
			stateText.setText(context.getResources().getText(R.string.late));
			
			stateText.setTextColor((ResourcesCompat.getColor(context.getResources(), R.color.red, context.getTheme())));
			break;
		case "2":
			stateText.setText(context.getResources().getText(R.string.leave_early));
			stateText.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.red, context.getTheme()));
			break;
		case "3":
			stateText.setText(context.getResources().getText(R.string.not_sign));
			stateText.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.red, context.getTheme()));
			break;
		case "4":
			stateText.setText(context.getResources().getText(R.string.not_sign_out));
			stateText.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.red, context.getTheme()));
			break;
		default:
			stateText.setTextColor(Color.BLACK);
			stateText.setText(str);
			break;
		}
	}

	/**
	 * Codes 0, 1 and 2 set the icon background and label for sign, sign_out and leave; any other
	 * value leaves both views untouched.
	 */
	private void setImageAndTextByType(ImageView imageView, TextView textView,
			String str) {
		switch (str) {
		case "0":
			imageView.setBackgroundResource(R.drawable.sign_identification);
			textView.setText(context.getResources().getText(R.string.sign));
			break;
		case "1":
			imageView.setBackgroundResource(R.drawable.sign_out_identification);
			textView.setText(context.getResources().getText(R.string.sign_out));
			break;
		case "2":
			imageView.setBackgroundResource(R.drawable.sign_leave_identification);
			textView.setText(context.getResources().getText(R.string.leave));
			break;
		default:
			break;

		}

	}

}
