package com.ixrenix.quarora.widget.presenters;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.util.ExpressionParser;
import com.ixrenix.quarora.widget.datas.IData;
import com.ixrenix.quarora.widget.views.CheckWorkView;

import org.xml.sax.Attributes;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

/**
 * 考勤控件(表单中的 attendance 节点)：显示当前时间日期，签到/签退记下时间，
 * 值为 "签到类型;时间"(0 签到，1 签退，同考勤记录 CheckWorkAdapter)。
 */
public class CheckWorkPresenter extends FragLifeCycleBasePresenter {

	public static final String SIGN_IN = "0";
	public static final String SIGN_OUT = "1";

	private Rtx rtx;
	private String id;
	private String key;
	private String q;
	private String rd;
	private String vi;
	private String na;
	private boolean hasPanel;
	private boolean isGroup;
	private boolean isInitView;
	private CheckWorkView view;
	private String signType;
	private String signTime;
	private final Handler clock = new Handler(Looper.getMainLooper());

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			if (view == null) {
				return;
			}
			Date now = new Date();
			view.getCurTimeText().setText(new SimpleDateFormat("HH:mm:ss", Locale.CHINA).format(now));
			view.getCurDateText().setText(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(now));
			clock.postDelayed(this, 1000);
		}
	};

	public CheckWorkPresenter(Rtx rtx, Attributes attributes) {
		this.rtx = rtx;
		if (attributes != null) {
			id = attributes.getValue("id");
			key = attributes.getValue("k");
			q = attributes.getValue("q");
			rd = attributes.getValue("rd");
			vi = attributes.getValue("vi");
			na = attributes.getValue("na");
		}
	}

	@Override
	public void initAttributes(ExpressionParser ep, Entity.DictionaryObj[] values) {
		view = new CheckWorkView(rtx.getContext());
		view.getSign().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sign(SIGN_IN);
			}
		});
		view.getSignOut().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sign(SIGN_OUT);
			}
		});
		clock.removeCallbacks(tick);
		clock.post(tick);
	}

	private void sign(String type) {
		signType = type;
		signTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}

	@Override
	public String getKey() {
		return key;
	}

	@Override
	public CheckWorkView getView() {
		return view;
	}

	@Override
	public Object getValue() {
		return signType == null ? "" : signType + ";" + signTime;
	}

	@Override
	public String getId() {
		return id;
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
	public void setValue(Entity.DictionaryObj obj) {
	}

	@Override
	public int getQ() {
		try {
			return Integer.parseInt(q);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	@Override
	public void setQ(String q) {
		this.q = q;
	}

	@Override
	public String getRd() {
		return rd;
	}

	@Override
	public void setRd(String rd) {
		this.rd = rd;
	}

	@Override
	public String getVi() {
		return vi;
	}

	@Override
	public void setVi(String vi) {
		this.vi = vi;
	}

	@Override
	public int getNa() {
		try {
			return Integer.parseInt(na);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	@Override
	public void setNa(String na) {
		this.na = na;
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
	public boolean showSubmitTips(int type) {
		return false;
	}

	@Override
	public void onClickByOnChange(Rtx rtx) {
	}

	@Override
	public void setFocusWidget(Rtx rtx, IPresenter presenter) {
	}

	@Override
	public boolean hasGroup() {
		return isGroup;
	}

	@Override
	public void setGroup(boolean isGroup) {
		this.isGroup = isGroup;
	}

	@Override
	public boolean InitView() {
		return isInitView;
	}

	@Override
	public void setInitView(boolean isInitView) {
		this.isInitView = isInitView;
	}

	public void destroy() {
		clock.removeCallbacks(tick);
	}

	public IData getPresenterData() {
		return null;
	}

	public DataChangeSubject getDataChangeSubject() {
		return null;
	}
}
