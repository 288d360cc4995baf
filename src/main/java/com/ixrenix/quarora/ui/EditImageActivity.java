/*
 * Lets the user draw on an image, passed by path in the "imagePath" extra, and attach a text mark
 * to it. onCreate reads that extra and the screen size, then builds a drawing view for the image
 * and wires every toolbar and picker button to onClick. onClick toggles the tool buttons' selected
 * state, shows at most one picker panel, and sets the pen style, color or size on the drawing
 * view. The mark button round-trips through MarkActivity, and onActivityResult stores the returned
 * mark in the "CPImage" preferences under the image path. Leaving through the menu or the back key
 * goes through showBackDialog, which offers to save changed edits before finishing.
 */
package com.ixrenix.quarora.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.ui.base.BasicSherlockActivity;
import net.quarora.baseutils.StringUtil;
import com.ixrenix.quarora.widget.TuYaView;

import java.io.File;

public class EditImageActivity extends BasicSherlockActivity implements View.OnClickListener {

    /**
     * Menu item id for the save action, matched in onOptionsItemSelected.
     */
    private final int SAVE=0;

	private LinearLayout tuYaViewLayout = null;

	private TuYaView tuYaView = null;

	private ImageButton mPalette = null;
	private ImageButton mPenStyle = null;
	public static ImageButton mPenSize = null;
	private ImageButton mEraser = null;
	private ImageButton mMark = null;

	private RelativeLayout penStyleLayout;
	private ImageButton penStyleBlur;
	private ImageButton penStyleEmboss;
	private ImageButton penStyleNormal;

	private RelativeLayout penColorLayout;
	private ImageButton penColorBlack;
	private ImageButton penColorRed;
	private ImageButton penColorYellow;
	private ImageButton penColorGreen;
	private ImageButton penColorBlue;
	private ImageButton penColorLemon;
	private ImageButton penColorWhite;
	private ImageButton penColorGray;

	private RelativeLayout penSizeLayout;
	private ImageButton penSizeTiny;
	private ImageButton penSizeSmall;
	private ImageButton penSizeNormal;
	private ImageButton penSizeBig;

	private String imagePath;
	
	private SharedPreferences cpImageInfo=null;

	private int width;
	private int height;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init must run before initUI because the drawing view is built from the imagePath that
        // init reads.
        init();
		initUI();
    }

    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, SAVE, Menu.NONE,"编辑")
				.setTitle("保存")
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	boolean handle=true;
    	// Before the UI is built there is no drawing view, so the item is reported as unhandled.
    	if (tuYaView == null) {
			Log.v("PreviewImageActivity", "scrawlView==null onpageselectde arg0=");
			return false;
		}
    	switch (item.getItemId()) {
    	case SAVE:
    		// The save case has no break, so after saving, control continues into the home case
    		// and showBackDialog runs as well.
    		tuYaView.save();
    	case android.R.id.home:
    		showBackDialog();
    		break;
    	default:
    		break;
    	}
    	return handle;
    }


	private void init() {
		width = getCanvasWidth();
		height = getCanvasHeight();

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Requires the launching intent to carry extras; with none, getExtras returns null and
		// this line throws.
		imagePath = bundle.getString("imagePath");
		this.setActionBarStyle(215);
		this.setTitle("编辑");
	}

	private void initUI() {
		setContentView(R.layout.edit_image_view);
		tuYaViewLayout = (LinearLayout) findViewById(R.id.image_zoom_view_layout);
		// The drawing view is created here and added to the layout placeholder; every toolbar
		// handler acts on this one instance.
		tuYaView = new TuYaView(this, imagePath);
		tuYaView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		tuYaViewLayout.addView(tuYaView);

		mPalette = (ImageButton) findViewById(R.id.palette);
		mPenStyle = (ImageButton) findViewById(R.id.penStyle);
		mPenSize = (ImageButton) findViewById(R.id.penSize);
		mEraser = (ImageButton) findViewById(R.id.eraser);
		mMark = (ImageButton) findViewById(R.id.mark);

		penStyleLayout = (RelativeLayout) findViewById(R.id.penStyleLayout);
		penStyleBlur = (ImageButton) findViewById(R.id.penStyleBlur);
		penStyleEmboss = (ImageButton) findViewById(R.id.penStyleEmboss);
		penStyleNormal = (ImageButton) findViewById(R.id.penStyleNormal);
		penStyleBlur.setOnClickListener(this);
		penStyleEmboss.setOnClickListener(this);
		penStyleNormal.setOnClickListener(this);

		penColorLayout = (RelativeLayout) findViewById(R.id.penColor);
		penColorBlack = (ImageButton) findViewById(R.id.penColorBlack);
		penColorRed = (ImageButton) findViewById(R.id.penColorRed);
		penColorYellow = (ImageButton) findViewById(R.id.penColorYellow);
		penColorGreen = (ImageButton) findViewById(R.id.penColorGreen);
		penColorBlue = (ImageButton) findViewById(R.id.penColorBlue);
		penColorLemon = (ImageButton) findViewById(R.id.penColorLemon);
		penColorWhite = (ImageButton) findViewById(R.id.penColorWhite);
		penColorGray = (ImageButton) findViewById(R.id.penColorGray);
		penColorBlack.setOnClickListener(this);
		penColorRed.setOnClickListener(this);
		penColorYellow.setOnClickListener(this);
		penColorGreen.setOnClickListener(this);
		penColorBlue.setOnClickListener(this);
		penColorLemon.setOnClickListener(this);
		penColorWhite.setOnClickListener(this);
		penColorGray.setOnClickListener(this);

		penSizeLayout = (RelativeLayout) findViewById(R.id.penSizeRL);
		penSizeTiny = (ImageButton) findViewById(R.id.penSizeTiny);
		penSizeSmall = (ImageButton) findViewById(R.id.penSizeSmall);
		penSizeNormal = (ImageButton) findViewById(R.id.penSizeNormal);
		penSizeBig = (ImageButton) findViewById(R.id.penSizeBig);
		penSizeTiny.setOnClickListener(this);
		penSizeSmall.setOnClickListener(this);
		penSizeNormal.setOnClickListener(this);
		penSizeBig.setOnClickListener(this);

		mMark.setOnClickListener(this);
		mPenStyle.setOnClickListener(this);
		mPalette.setOnClickListener(this);
		mPenSize.setOnClickListener(this);
		mEraser.setOnClickListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is routed to the save prompt, and super is not called for any key.
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				showBackDialog();
				break;
		}
		return false;
	}

	protected void showBackDialog() {
		Intent intent=new Intent();
		// Registers a pending result with request code 400 and sets RESULT_OK before either
		// finishing path runs.
		this.createPendingResult(400, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		this.setResult(Activity.RESULT_OK,intent);
		// An unchanged image finishes at once. Otherwise the dialog cannot be dismissed without a
		// choice, and both answers end in finish, with yes saving first.
		if (!tuYaView.isChanged()){
			finish();
		}
		else{
			new AlertDialog.Builder(EditImageActivity.this).setTitle("提示")
				.setMessage("是否保存编辑后的图片?").setPositiveButton(android.R.string.yes,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
							tuYaView.save();
							finish();
						}
				}).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).setCancelable(false).create().show();
		}
	}

	/**
	 * Called only with one of the eight color button ids; any other id leaves selectedBn null, and
	 * the final setSelected call throws.
	 */
	private void setSeletctedColorButton(int id) {
		ImageButton selectedBn = null;
		switch (id) {
			case R.id.penColorBlack:
				selectedBn = penColorBlack;
				tuYaView.setPenColor(Color.BLACK);
				break;
			case R.id.penColorRed:
				selectedBn = penColorRed;
				tuYaView.setPenColor(getResources().getColor(R.color.paint_color_red));
				break;
			case R.id.penColorYellow:
				selectedBn = penColorYellow;
				tuYaView.setPenColor(getResources().getColor(R.color.paint_color_orange));
				break;
			case R.id.penColorGreen:
				selectedBn = penColorGreen;
				tuYaView.setPenColor(getResources().getColor(R.color.paint_color_green));
				break;
			case R.id.penColorBlue:
				selectedBn = penColorBlue;
				tuYaView.setPenColor(getResources().getColor(R.color.paint_color_blue));
				break;
			case R.id.penColorLemon:
				selectedBn = penColorLemon;
				tuYaView.setPenColor(getResources().getColor(R.color.paint_color_lemon));
				break;
			case R.id.penColorWhite:
				selectedBn = penColorWhite;
				tuYaView.setPenColor(Color.WHITE);
				break;
			case R.id.penColorGray:
				selectedBn = penColorGray;
				tuYaView.setPenColor(getResources().getColor(R.color.paint_color_gray));
				break;
		}
		// Every color button is cleared before the chosen one is marked, so exactly one shows as
		// selected.
		penColorBlack.setSelected(false);
		penColorBlue.setSelected(false);
		penColorGreen.setSelected(false);
		penColorLemon.setSelected(false);
		penColorRed.setSelected(false);
		penColorWhite.setSelected(false);
		penColorYellow.setSelected(false);
		penColorGray.setSelected(false);
		selectedBn.setSelected(true);
	}

	@Override
	public void onClick(View v) {
		// Every click first hides all three picker panels; a branch below re-shows one.
		penStyleLayout.setVisibility(View.GONE);
		penSizeLayout.setVisibility(View.GONE);
		penColorLayout.setVisibility(View.GONE);
		switch (v.getId()) {
			case R.id.palette:
				// Clicking an already selected palette only deselects it, and its panel stays
				// hidden from the reset above, so that click closes the picker. Selecting it shows
				// the color panel and resets the pen to style 0 and size 5 without changing the
				// color.
				if (!mPalette.isSelected()) {
					penColorLayout.setVisibility(View.VISIBLE);
					mPalette.setSelected(true);
					mPenStyle.setSelected(true);
					tuYaView.setPenStyle(0);
					tuYaView.setPenSize(5);
					mMark.setSelected(false);
					mPenSize.setSelected(false);
				} else
					mPalette.setSelected(false);
				break;
			case R.id.penStyle:
				// Opening the style picker also resets the pen to style 0, blue, size 5, and
				// clears the other tool buttons.
				if (!mPenStyle.isSelected()) {
					penStyleLayout.setVisibility(View.VISIBLE);
					mPenStyle.setSelected(true);
					tuYaView.setPenStyle(0);
					tuYaView.setPenColor(Color.BLUE);
					tuYaView.setPenSize(5);
					mEraser.setSelected(false);
					mMark.setSelected(false);
					mPenSize.setSelected(false);
					mPalette.setSelected(false);
					break;
				} else
					mPenStyle.setSelected(false);
				break;
			case R.id.penSize:
				if (!mPenSize.isSelected()) {
					// This branch only changes visibility and selection; the actual size is set by
					// the four size buttons further down.
					penSizeLayout.setVisibility(View.VISIBLE);
					mPenSize.setSelected(true);
					mMark.setSelected(false);
					mPalette.setSelected(false);
				} else
					mPenSize.setSelected(false);
				break;
			case R.id.eraser:
				// Turning the eraser on switches the view to erasing at size 20. Turning it off
				// restores the default pen, style 0, blue, size 5, and reselects the style button.
				if (!mEraser.isSelected()) {
					mEraser.setSelected(true);
					tuYaView.setEraser();
					tuYaView.setPenSize(20);
					mPenStyle.setSelected(false);
					mMark.setSelected(false);
					mPenSize.setSelected(false);
					mPalette.setSelected(false);
				} else {
					mEraser.setSelected(false);
					mPenStyle.setSelected(true);
					tuYaView.setPenStyle(0);
					tuYaView.setPenColor(Color.BLUE);
					tuYaView.setPenSize(5);
				}
				break;
			case R.id.mark:
				// The mark stored for this image path, or null if there is none, is sent to
				// MarkActivity with request code 0; the reply arrives in onActivityResult.
				cpImageInfo=getSharedPreferences("CPImage", MODE_PRIVATE);
				String mark=cpImageInfo.getString(imagePath,null);
				Intent intent=new Intent();
				intent.setClass(this, MarkActivity.class);
				intent.putExtra("Mark", mark);
				this.startActivityForResult(intent,0);
				break;
			case R.id.penStyleBlur:
				// Style codes passed to the drawing view are 1 for this button, 2 for the next and
				// 0 for the normal one, each confirmed with a short toast.
				tuYaView.setPenStyle(1);
				Toast.makeText(EditImageActivity.this, "喷漆", Toast.LENGTH_SHORT).show();
				break;
			case R.id.penStyleEmboss:
				tuYaView.setPenStyle(2);
				Toast.makeText(EditImageActivity.this, "钢笔", Toast.LENGTH_SHORT).show();
				break;
			case R.id.penStyleNormal:
				tuYaView.setPenStyle(0);
				Toast.makeText(EditImageActivity.this, "铅笔", Toast.LENGTH_SHORT).show();
				break;
			case R.id.penColorBlack:
			case R.id.penColorRed:
			case R.id.penColorYellow:
			case R.id.penColorGreen:
			case R.id.penColorBlue:
			case R.id.penColorLemon:
			case R.id.penColorWhite:
			case R.id.penColorGray:
				setSeletctedColorButton(v.getId());
				break;
			case R.id.penSizeTiny:
				// Sizes run 5, 10, 15 and 20, the same values the tool toggles use as their
				// defaults.
				tuYaView.setPenSize(5);
				break;
			case R.id.penSizeSmall:
				tuYaView.setPenSize(10);
				break;
			case R.id.penSizeNormal:
				tuYaView.setPenSize(15);
				break;
			case R.id.penSizeBig:
				tuYaView.setPenSize(20);
				break;
		}
	}

	/**
	 * Decodes the file at the given path with scaleIndex as the decoder's sample size, so 2 yields
	 * half the width and half the height. Returns null when the file is missing or cannot be
	 * decoded.
	 */
	public Bitmap getBitmapFromFile(String _path, int scaleIndex) {
		File file = new File(_path);
		Bitmap returnBm = null;
		if (file.exists()) {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inSampleSize = scaleIndex;
			opt.inJustDecodeBounds = false;
			returnBm = BitmapFactory.decodeFile(_path, opt);
			if (returnBm == null) {
				Log.v("getBitmapFromFile", "image1.get()==null");
			}
		}
		return returnBm;
	}

	/**
	 * Width of the default display in pixels, read through the older Display getter.
	 */
	public int getCanvasWidth() {
		WindowManager wm = this.getWindowManager();
		return wm.getDefaultDisplay().getWidth();
	}
	
	@Override
	public void finish() {	
		super.finish();
	}

	/**
	 * Height of the default display in pixels, read the same way.
	 */
	public int getCanvasHeight() {
		WindowManager wm = this.getWindowManager();
		return wm.getDefaultDisplay().getHeight();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		String mark=null;
		// cpImageInfo is loaded here too, since a recreated instance has not run the mark button.
		cpImageInfo=getSharedPreferences("CPImage", MODE_PRIVATE);
		// requestCode and resultCode are not checked, so any result that carries data is handled
		// here.
		if(data!=null){
			mark=data.getStringExtra("Mark");
			// When isNotBlank rejects the mark, nothing is written and the stored mark stays as it
			// was; otherwise the mark is saved with the image path as its key.
			if(StringUtil.isNotBlank(mark)){
				if(mark!=null && !"".equals(mark)){
					cpImageInfo.edit().putString(imagePath, mark).commit();
				}else{
					cpImageInfo.edit().remove(imagePath).commit();
				}
			}
		}
	}

}
