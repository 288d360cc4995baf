package com.ixrenix.quarora.widget.presenters;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.view.View;

import com.google.zxing.client.android.CaptureActivity;
import com.ixrenix.quarora.util.ConditionUtil;
import com.ixrenix.quarora.util.ExpressionParser;
import com.ixrenix.quarora.widget.models.QrcodeAttributes;
import com.ixrenix.quarora.widget.views.IView;
import com.ixrenix.quarora.widget.views.QrcodeView;

import org.xml.sax.Attributes;

import ixrenix.software.easyinfo.logic.workflow.Rtx;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;

/**
 * 扫码控件：点击扫描二维码/条码（结果以请求码 3309 回到表单，带 textFieldId），
 * 也可贴 NFC 标签读出标签号。取到号码后执行 onl 事件。
 */
public class QrcodePresenter extends AttributesPresenter<QrcodeAttributes> {

	public static final int SCAN_REQUEST = 3309;

	private Rtx rtx;
	private QrcodeView view;
	private NfcAdapter nfcAdapter;

	public QrcodePresenter(Rtx rtx, Attributes att) {
		this.rtx = rtx;
		attributes = new QrcodeAttributes();
		attributes.addAttributes(rtx, att);
	}

	@Override
	public void initAttributes(ExpressionParser ep, Entity.DictionaryObj[] values) {
		if (!isInitView) {
			view = new QrcodeView(rtx);
		}
		attributes.setC(ConditionUtil.getExpressionValue(rtx, ep, attributes.getC()));
		view.getTextView().setText(attributes.getC());
		if (attributes.getTextv() != null) {
			setText(ConditionUtil.getExpressionValue(rtx, ep, attributes.getTextv()));
		}
		ConditionUtil.initQvalue(rtx, this, ep, attributes.getQ());
		ConditionUtil.initVi(rtx, this, ep, attributes.getVi());
		ConditionUtil.initRd(rtx, this, ep, attributes.getRd());
		ConditionUtil.initNa(rtx, this, ep, attributes.getNa());
		view.getStar().setVisibility(getNa() == 1 ? View.VISIBLE : View.INVISIBLE);
		View.OnClickListener click = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!"1".equals(attributes.getRd())) {
					clickEvent();
				}
			}
		};
		view.getLayout().setOnClickListener(click);
		view.getButton().setOnClickListener(click);
		rtx.updateDataValue(values, this);
		enableForegroundDispatch();
	}

	/** 打开扫码界面，结果经 RichTextFragment 的 3309 分支回来。 */
	public void clickEvent() {
		if (!(rtx.getContext() instanceof Activity)) {
			return;
		}
		// 与列表控件相同：扫码界面把 textFieldId 原样带回，扫到的内容放在 "number"
		Intent intent = new Intent(rtx.getContext(), CaptureActivity.class);
		intent.putExtra("textFieldId", Integer.parseInt(getId()));
		if (rtx.getMyFrag() != null) {
			rtx.getMyFrag().startActivityForResult(intent, SCAN_REQUEST);
		} else {
			((Activity) rtx.getContext()).startActivityForResult(intent, SCAN_REQUEST);
		}
	}

	public void setText(String text) {
		view.getEditText().setText(text);
	}

	public String getText() {
		return view.getEditText().getText().toString();
	}

	public void executeOnl(Rtx rtx) {
		if (attributes.getOnl() != null && !"".equals(attributes.getOnl().trim())) {
			ConditionUtil.startEvent(rtx, new String[]{attributes.getOnl()});
		}
	}

	/** 贴 NFC 标签时，活动把新 Intent 交到这里：标签号（十六进制）作为扫描结果。 */
	public void resolveIntent(Intent intent) {
		if (intent == null) {
			return;
		}
		String action = intent.getAction();
		if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(action) || NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)
				|| NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)) {
			Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
			if (tag != null && tag.getId() != null) {
				StringBuilder sb = new StringBuilder();
				for (byte b : tag.getId()) {
					sb.append(String.format("%02X", b));
				}
				setText(sb.toString());
				executeOnl(rtx);
			}
		}
	}

	private void enableForegroundDispatch() {
		try {
			if (!(rtx.getContext() instanceof Activity)) {
				return;
			}
			Activity activity = (Activity) rtx.getContext();
			nfcAdapter = NfcAdapter.getDefaultAdapter(activity);
			if (nfcAdapter != null) {
				Intent intent = new Intent(activity, activity.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				PendingIntent pi = PendingIntent.getActivity(activity, 0, intent, PendingIntent.FLAG_MUTABLE);
				nfcAdapter.enableForegroundDispatch(activity, pi, null, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void disableForegroundDispatch() {
		try {
			if (nfcAdapter != null && rtx.getContext() instanceof Activity) {
				nfcAdapter.disableForegroundDispatch((Activity) rtx.getContext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public IView getView() {
		return view;
	}

	@Override
	public Object getValue() {
		return view == null ? "" : getText();
	}

	@Override
	public void setValue(Entity.DictionaryObj obj) {
		if (obj != null && getKey() != null && getKey().equalsIgnoreCase(obj.Itemcode) && obj.Itemname != null) {
			setText(obj.Itemname);
		}
	}

	@Override
	public void setRd(String rd) {
		attributes.setRd(rd);
		if (view != null) {
			view.setEnabled(!"1".equals(rd));
		}
	}

	@Override
	public void onChange(Rtx rtx, String[] curevent) {
	}

	@Override
	public boolean isHasChangeEvent() {
		return false;
	}

	@Override
	public void setFocusChange(boolean hasFocus) {
	}

	@Override
	public boolean showSubmitTips(int se) {
		if (getNa() == 1 && "".equals(getText()) && view.getVisibility() == View.VISIBLE && 1 != se && 0 != se) {
			rtx.showSysMes("请先扫描“" + attributes.getC() + "”再操作");
			return true;
		}
		return false;
	}

	@Override
	public void onClickByOnChange(Rtx rtx) {
	}

	@Override
	public void setFocusWidget(Rtx rtx, IPresenter presenter) {
		ConditionUtil.setFocusWidget(rtx, presenter);
	}
}
