package com.ixrenix.quarora.widget.presenters;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixrenix.basedatabase.user.UserProxy;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.ui.AddSignActivity;
import com.ixrenix.quarora.ui.base.richtext.OnActivityResultListener;
import com.ixrenix.quarora.util.ExpressionParser;
import com.ixrenix.quarora.util.crashcollection.QuaroraApplication;
import com.ixrenix.quarora.widget.datas.IData;
import com.ixrenix.quarora.widget.datas.files.ImageInfo;
import com.ixrenix.quarora.widget.models.AttributesBackupUtil;
import com.ixrenix.quarora.widget.models.SignAttributes;
import com.ixrenix.quarora.widget.views.IView;
import com.ixrenix.quarora.widget.views.SignView;

import java.lang.ref.WeakReference;

import net.quarora.baseutils.ImageUtils;
import net.quarora.baseutils.StringUtil;

import org.xml.sax.Attributes;

import ixrenix.software.easyinfo.logic.FileManager;
import ixrenix.software.easyinfo.logic.workflow.Rtx;

public class SignPresenter extends RefreshBasePresenter implements OnActivityResultListener {

	/**
	 * resultCode must equal this value for onActivityResult to apply a returned signature.
	 */
	public static final int RESULT_OK = 1;
	/**
	 * Request code used both when starting AddSignActivity and when matching its result.
	 */
	public static final int SAVE_SIGN = 4170;

	private SignView iView;
	private SignAttributes attributes;
	private boolean hasPanel;
	public Rtx rtx = null;
	/**
	 * Holds the current signature file name as "field,uuid"; an empty name means no signature is
	 * set.
	 */
	private ImageInfo fileInfo = new ImageInfo();
	/**
	 * Set by setValue from a stored image and passed to AddSignActivity on the next tap.
	 */
	private String preformSignFileName;
	private String mWaterMarkText = "";

	private AttributesBackupUtil attUtil;
	
	public SignPresenter(Rtx rtx, org.xml.sax.Attributes att) {
		this.rtx = rtx;
		attributes = new SignAttributes();
		attributes.addAttributes(rtx, att);
		this.attUtil = new AttributesBackupUtil();
		// Saves the attributes exactly as parsed, so restoreAttributes can later bring them back.
		attUtil.backupAttributes(this);
		iView = new SignView(rtx.getContext());
	}

	/**
	 * Evaluates the watermark expression against the current key values, turning every '^' into
	 * '-'. For example, "A^B" becomes "A-B". A parse result equal to the expression-format-error
	 * string gives an empty watermark.
	 */
	private String getWaterMarkText() {
		String waterMark = "";
		if (!TextUtils.isEmpty(attributes.getWmValue())) {
			waterMark = attributes.getWmValue();
			ExpressionParser myEp = new ExpressionParser(rtx, rtx.generateKeyValues(true));
			waterMark = myEp.parse(waterMark);
			if (waterMark.contains("^")) {
				waterMark = waterMark.replace("^", "-");
			}
			if (waterMark.equals(QuaroraApplication.mDemoApp.getString(R.string.logic_exp_format_error))) {
				waterMark = "";
			}
		}
		return waterMark;
	}

	@Override
	public void initAttributes(ExpressionParser ep, Entity.DictionaryObj[] values) {
		iView.getTitle().setText(attributes.getC());
		iView.getImageView().setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				Intent intent = new Intent(rtx.getContext(), AddSignActivity.class);
				Bundle mBundle = new Bundle();
				// With no signature yet, both image extras are empty strings instead of a path or
				// name.
				mBundle.putString("imgUrl", TextUtils.isEmpty(fileInfo.fileName) ? "" : fileInfo.getFilePath());
				mBundle.putString("imgUrlPrefix", TextUtils.isEmpty(fileInfo.fileName) ? "" : fileInfo.fileName);
				mBundle.putString("signpPresentID", getId());
				mBundle.putString("preformSignFileName", preformSignFileName);
				mBundle.putString("logoimage", attributes.getLogoImage());
				mBundle.putString("logopos", attributes.getLogoPos());
				mBundle.putString("bgimage", attributes.getBgimage());
				mBundle.putString("wmpos", attributes.getWmPos());
				mBundle.putString("wmcolor", attributes.getWmColor());
				mBundle.putString("pencolor", attributes.getPenColor());
				// Evaluated again on each tap, so the watermark reflects the form's values at that
				// moment.
				mWaterMarkText = getWaterMarkText();
				mBundle.putString("wmv", mWaterMarkText);
				intent.putExtras(mBundle);
				// Passing this as the listener routes the activity's result to onActivityResult
				// below.
				rtx.startActivityForResult(getId(), AddSignActivity.class, intent, SAVE_SIGN, SignPresenter.this);
				return;
			}
		});

		rtx.updateDataValue(values,this);
	}

	@Override
	public IView getView() {
		return iView;
	}

	public int getVisibility() {
		return iView.getVisibility();
	}

	@Override
	public String getId() {
		return attributes.getId();
	}

	@Override
	public boolean hasPanel() {
		return hasPanel;
	}

	@Override
	public void setPanel(boolean hasPanel) {
		this.hasPanel = hasPanel;
	}



	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results for other request codes, other result codes or a null Intent are ignored.
		if (requestCode == SAVE_SIGN && resultCode == RESULT_OK) {
			if (data != null) {
				Bundle bundle = data.getExtras();
				fileInfo.setFileName(bundle.getString("sign_file_name"));
				// If the file can't be decoded, a placeholder icon is shown instead; the tree
				// value is still updated from the file name.
				Bitmap bitmap = ImageUtils.getBitmapFromFile(fileInfo.getFilePath(), 1);
				if (bitmap != null){
					iView.getImageView().setImageBitmap(bitmap);
				}else {
					bitmap = ImageUtils.drawableToBitmap(rtx.getContext().getResources().getDrawable(R.drawable.icon_addpic_unfocused));
					iView.getImageView().setImageBitmap(bitmap);
				}
				updateTreeNodeValue();
			}
		}
	}
	
	public String getTitle(){
		return (iView != null && iView.getTitle() != null && iView.getTitle().getText() != null) ? iView.getTitle().getText().toString() : "";
	}
	

	public String getFileName() {
		return fileInfo.getFileName();
	}

	/**
	 * Returns the uuid part of "field,uuid" only when there are exactly two parts. For example,
	 * "sign,ab12" gives "ab12", while "ab12" or "a,b,c" give "".
	 */
	public String getField() {
		String result = "";
		if (StringUtil.isNotBlank(fileInfo.getFileName())){
			String[] strarry = fileInfo.getFileName().split(",");
			if (strarry.length == 2){
				result = strarry[1];
			}
		}
		return result;
	}

	public String getFileNameWithOutID() {
		String itemname = "img://";
		if (StringUtil.isNotBlank(fileInfo.getFileName())) {
			itemname += getField() + ".jpeg";
		}else{
			itemname = "";
		}
		return itemname;
	}

	@Override
	public int getNa() {
		return 0;
	}

	public void restoreAttributes() {
		attUtil.restoreAttributes(this);
	}

	public void updateTreeNodeValue() {
		String uuid = getField();
		String itemname = "img://";
		if (StringUtil.isNotBlank(uuid)) {
			itemname += uuid + ".jpeg";
		}else{
			itemname = "";
		}
		dataChangeSubject.updateValue(this, getKey(), itemname);
	}

	@Override
	public String getKey() {
		return attributes.getKey();
	}

	@Override
	public Object getValue() {
		// The signature's value is published through dataChangeSubject instead of being returned
		// here.
		return null;
	}

	@Override
	public void setValue(Entity.DictionaryObj obj) {

		// Clearing first means an object that does not match the key leaves the field empty.
		fileInfo.setFileName("");
		iView.restoreBitmap();
		// Only an object whose Itemcode equals this field's key, ignoring case, is loaded.
		if (obj!=null && getKey()!=null && getKey().equalsIgnoreCase(obj.Itemcode)) {

			if(StringUtil.isNotBlank(obj.Itemname)){
				String uuidStr = obj.Itemname.replace("img://", "").replace(".jpeg", "");
				// The result is read with element 0 as a weak bitmap reference and element 2 as
				// the stored file name.
				Object[] objimg = FileManager.searchImageForList(UserProxy.getEAccount(), uuidStr);
				if (objimg!=null && objimg[0] != null) {
					// The cached bitmap is held weakly and may already be gone, so get() can
					// return null; the stored file is then decoded instead.
					Bitmap cached = ((WeakReference<Bitmap>) objimg[0]).get();
					String filename = (String) objimg[2];
					if(!TextUtils.isEmpty(filename)){
						// Keeps the stored name's first comma part and pairs it with the looked-up
						// uuid, rebuilding the "field,uuid" form.
						String field = filename.split(",")[0];
						preformSignFileName = field + "," + uuidStr;
						fileInfo.setFileName(preformSignFileName);
					}
					// The file is decoded only when a file name was rebuilt above; otherwise the
					// image keeps the restored default.
					if (cached == null && !TextUtils.isEmpty(fileInfo.fileName)) {
						cached = ImageUtils.getBitmapFromFile(fileInfo.getFilePath(), 1);
					}
					if (cached != null) {
						iView.getImageView().setImageBitmap(cached);
					}
				}
			}
		}
	}
	
	@Override
	public void onChange(Rtx rtx, String[] curevent){
		
	}
	
	@Override
	public void onClickByOnChange(Rtx rtx) {
		
	}

	@Override
	public boolean isHasChangeEvent() {
		
		return false;
	}

	@Override
	public boolean showSubmitTips(int se) {
		return false;
	}
	
	@Override
	public void setNa(String na) {
		
	}
	
	@Override
	public void setFocusWidget(final Rtx rtx, final IPresenter presenter) {
		
	}

    @Override
    public void setFocusChange(boolean focus) {

    }
    @Override
    public boolean hasGroup() {
        return false;
    }

    @Override
    public void setGroup(boolean group) {

    }
    @Override
	public boolean InitView() {
		return false;
	}

	@Override
	public void setInitView(boolean isInitView) {
		
	}
    @Override
    public int getQ() {
        return 0;
    }

    @Override
    public void setQ(String q) {

    }

    @Override
    public String getRd() {
        return null;
    }

    @Override
    public void setRd(String rd) {

    }

    @Override
    public String getVi() {
        return null;
    }

    @Override
    public void setVi(String vi) {

    }

    @Override
	public IData getPresenterData() {
	    return null;
	}

	@Override
	public DataChangeSubject getDataChangeSubject() {
	    return dataChangeSubject;
	}
	
	@Override
	public void destroy() {

	}
	
	/**
	 * Created at construction, so updateTreeNodeValue and getDataChangeSubject always have a
	 * subject to use.
	 */
	DataChangeSubject<String> dataChangeSubject = new DataChangeSubject<String>();

	@Override
	public void refresh() {

	}
	
}
