/*
 * Binds a list of TileWallData items into grid cells, inflating the cell layout only when no view
 * is recycled and rebinding the title, subtitles, icon, hot flag and unread count on every getView
 * call. The isFirstPart flag is fixed at construction and switches cells to the top-row style:
 * white text, no cell background, and an icon composited over a row background bitmap that
 * pressed() swaps for a pressed variant. Binding and pressed() both obtain the icon from
 * getIconBitmap, so they draw the same picture. Items are copied into the adapter's own list, so
 * adding or removing items in the caller's list afterwards does not change this adapter.
 */
package com.ixrenix.quarora.widget.tilewall;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.readystatesoftware.viewbadger.HotView;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.util.ThemePackUtil;
import com.ixrenix.quarora.widget.Rotate3dAnimation;
import com.ixrenix.quarora.widget.TreeNode;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.quarora.baseutils.ImageUtils;
import net.quarora.baseutils.StringUtil;
import net.quarora.baseutils.ViewHolderUtils;

public class TileWallAdapter extends TileWallBaseAdapter {
	private List<TileWallData> tileWallDataList = new ArrayList<TileWallData>();
    private Context context;
	/**
	 * When true, getView restarts a staggered rotation on every cell it returns, recycled cells
	 * included.
	 */
	private boolean needAnimation;
    private boolean isFirstPart;
    /**
     * The given list must not be null, because addAll is called on it directly.
     */
    public TileWallAdapter(Context context,@NonNull List<TileWallData> tileWallDataList,boolean isFirstPart) {
        this.context = context;
        this.tileWallDataList.addAll(tileWallDataList);
        this.isFirstPart = isFirstPart;
    }

	public void setNeedAnimation(boolean needAnimation) {
		this.needAnimation = needAnimation;
	}

	@Override
    public int getCount() {
    	return tileWallDataList.size();
    }

    @Override
    public Object getItem(int position) {
    	return tileWallDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
    	return position;
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view already holds the inflated layout, so only a null convertView is
		// inflated; setContent then overwrites the per-item fields.
		if(convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.xw_grid_frame_item, parent, false);
		}
        setContent(convertView, tileWallDataList.get(position));
        if(needAnimation){
			this.setAnimation(convertView, position);
		}
		return convertView;
	}
	
	private void setContent(final View itemView, final TileWallData data) {
        HotView hotViewFlag = (HotView) ViewHolderUtils.get(itemView, R.id.hot_flag);
        ImageView icon = (ImageView) ViewHolderUtils.get(itemView, R.id.item_icon);
        TextView name = (TextView) ViewHolderUtils.get(itemView, R.id.item_name);
        TextView txt1 = (TextView) ViewHolderUtils.get(itemView, R.id.item_txt1);
        TextView txt2 = (TextView) ViewHolderUtils.get(itemView, R.id.item_txt2);
        TextView newMsgTips =(TextView) ViewHolderUtils.get(itemView,R.id.new_msg_tips);

        // Top-row styling: a white title, translucent subtitles, and the background resource
        // removed so the composited icon background shows through.
        if(isFirstPart){
            name.setTextColor(itemView.getContext().getResources().getColor(android.R.color.white));
            txt1.setTextColor(context.getResources().getColor(R.color.trans_white));
            txt2.setTextColor(context.getResources().getColor(R.color.trans_white));
            itemView.setBackgroundResource(0);
        }

        // Sets the hot flag visibility on every bind, so a recycled view shows it again when needed.
        if (!data.whetherShowHotLabel) {
            hotViewFlag.setVisibility(View.GONE);
        } else {
            hotViewFlag.setVisibility(View.VISIBLE);
        }
        // set item name
        name.setText(data.title);
        //set item subtitles
        setupSubTitles(data, txt1, txt2);
        //set item icon
        Bitmap bitmap =  getIconBitmap(data);
        // For the top row the icon is drawn onto a freshly decoded theme_bkg_1st_row bitmap, so
        // the background becomes part of the image.
        if(isFirstPart){
            bitmap = ImageUtils.drawBitmapAsBackground(BitmapFactory.decodeResource(context.getResources(), R.drawable.theme_bkg_1st_row),bitmap);
        }
        icon.setImageBitmap(bitmap);
        //set item newMsg tip
        if(data.newMsgCount > 0 && data.newMsgCount<100){
            newMsgTips.setVisibility(View.VISIBLE);
            newMsgTips.setText(String.valueOf(data.newMsgCount));
        }else if(data.newMsgCount >= 100){
            newMsgTips.setVisibility(View.VISIBLE);
            newMsgTips.setText("99+");
        }else{
            newMsgTips.setVisibility(View.GONE);
        }
    }

    /**
     * With both subtitles present both lines show. With only one present, the other line is hidden
     * and the shown one is centred; for example, only subTitle2 gives txt1 gone and txt2 centred.
     * With neither present, both texts are cleared and their visibility is left unchanged.
     */
    private void setupSubTitles(TileWallData data ,TextView txt1,TextView txt2) {
        boolean isFirstSubEmpty = StringUtil.isBlank(data.subTitle1);
        boolean isSecondSubEmpty = StringUtil.isBlank(data.subTitle2);
        if (isFirstSubEmpty || isSecondSubEmpty) {
            if(!isSecondSubEmpty){
                txt1.setVisibility(View.GONE);
                txt2.setVisibility(View.VISIBLE);
                txt2.setText(data.subTitle2);
                txt2.setGravity(Gravity.CENTER_HORIZONTAL);
            } else if(!isFirstSubEmpty){
                txt2.setVisibility(View.GONE);
                txt1.setVisibility(View.VISIBLE);
                txt1.setText(data.subTitle1);
                txt1.setGravity(Gravity.CENTER_HORIZONTAL);
            }else{
                txt1.setText("");
                txt2.setText("");
            }
        } else {
            txt1.setVisibility(View.VISIBLE);
            txt1.setText(data.subTitle1);
            txt2.setVisibility(View.VISIBLE);
            txt2.setText(data.subTitle2);
        }
    }

    /**
     * Picks the icon in priority order: a bitmap already cached on the tree node, then a theme
     * workflow icon looked up by the node's UUID, then the drawable resource in iconId whenever
     * the earlier steps yield null.
     */
    private Bitmap getIconBitmap(TileWallData data){
        TreeNode treeNode = data.rawData;
        String uuid = treeNode.getUUID();
        Bitmap bitmap = null;
        if (treeNode.getIconBitMap() != null) {
            bitmap = treeNode.getIconBitMap();
        } else if (StringUtil.isNotBlank(uuid)) {
            // Identifiers carrying the "xw-affairs" marker are cut from a fixed offset after the
            // marker up to the first '?' or the end. The result must parse, since UUID.fromString
            // throws IllegalArgumentException otherwise.
            if(uuid.contains("xw-affairs")) {
                if(uuid.contains("?")) {
                    uuid = uuid.substring(uuid.indexOf("xw-affairs") + 13, uuid.indexOf("?"));
                }else {
                    uuid = uuid.substring(uuid.indexOf("xw-affairs") + 13, uuid.length());
                }
            }
            bitmap = ThemePackUtil.getWorkflowIcon(UUID.fromString(uuid));
        }
        if(bitmap == null) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), data.iconId);
        }
        return bitmap;
    }

    /**
     * The start is delayed by 200 ms plus 50 ms per position, so position 4 waits 400 ms and cells
     * turn one after another; each run lasts 800 ms and decelerates.
     */
    private void setAnimation(View view, int position) {
        Rotate3dAnimation a = new Rotate3dAnimation(-360, 0);
        a.setInterpolator(new DecelerateInterpolator());
        a.setDuration(800);
        a.setStartOffset(200 + 50 * position);
        // Clearing first drops any animation left on a recycled view before the new one is
        // attached.
        view.clearAnimation();
        view.setAnimation(a);
        a.start();
    }

    @Override
    public void pressed(View pressedChild,int pressedPosition,boolean pressed) {
        super.pressed(pressedChild, pressedPosition, pressed);
        if(isFirstPart) {
            ImageView icon = (ImageView) ViewHolderUtils.get(pressedChild, R.id.item_icon);
            if (pressed) {
                Bitmap bitmap = getIconBitmap((TileWallData) getItem(pressedPosition));
                if (bitmap != null) {
                    bitmap = ImageUtils.drawBitmapAsBackground(BitmapFactory.decodeResource(context.getResources(), R.drawable.theme_bkg_1st_row_pressed), bitmap);
                    icon.setImageBitmap(bitmap);
                }
            } else {
                Bitmap bitmap = getIconBitmap((TileWallData) getItem(pressedPosition));
                if (bitmap != null) {
                    bitmap = ImageUtils.drawBitmapAsBackground(BitmapFactory.decodeResource(context.getResources(), R.drawable.theme_bkg_1st_row), bitmap);
                    icon.setImageBitmap(bitmap);
                }
            }
        }
    }

}
