package com.ixrenix.quarora.widget.presenters;

import android.view.View;

import com.ixrenix.quarora.util.ConditionUtil;
import com.ixrenix.quarora.util.DownloadManage;
import com.ixrenix.quarora.util.DownloadTask;
import com.ixrenix.quarora.util.ExpressionParser;
import com.ixrenix.quarora.widget.views.AppendixView;
import com.ixrenix.quarora.widget.views.IView;

import java.io.File;
import java.util.List;

import org.xml.sax.Attributes;

import ixrenix.software.easyinfo.dc.FileOperation;
import ixrenix.software.easyinfo.logic.workflow.Rtx;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;

/**
 * 附件控件：显示附件名和下载状态；点击时已下载就打开文件，否则交给 DownloadManage 下载，
 * 下载任务通过 setBtText/setPause 回报状态。v 为下载地址，文件名取地址最后一段。
 */
public class AppendixPresenter extends FieldPresenter {

	private AppendixView view;
	private int downloadCode = DownloadTask.NODOWNING;
	private boolean pause = false;

	public AppendixPresenter(Rtx rtx, Attributes att) {
		super(rtx, att);
		// 解析时就要用到视图（独占折叠列表时隐藏）
		view = new AppendixView(rtx);
	}

	@Override
	public void initAttributes(ExpressionParser ep, Entity.DictionaryObj[] values) {
		caption = ConditionUtil.getExpressionValue(rtx, ep, caption);
		view.getTitleTextView().setText(caption);
		ConditionUtil.initQvalue(rtx, this, ep, q);
		ConditionUtil.initVi(rtx, this, ep, vi);
		ConditionUtil.initRd(rtx, this, ep, rd);
		ConditionUtil.initNa(rtx, this, ep, na);
		rtx.updateDataValue(values, this);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				click();
			}
		});
		checkState();
	}

	private void click() {
		File f = new FileOperation(DownloadManage.get().getSaveDirPath(), ".tmp").getDownloadFile(getFileName());
		if (DownloadTask.DOWN_SUCCEED == downloadCode && f != null && f.exists()) {
			DownloadManage.openFile(rtx.getContext(), f);
		} else if (DownloadTask.DOWNING != downloadCode && DownloadTask.DOWN_WAIT != downloadCode) {
			setBtText(DownloadTask.DOWN_WAIT);
			DownloadManage.get().addTask(this);
		}
	}

	public String getDownloadUrl() {
		return value;
	}

	/** 地址最后一段，例如 http://h/a/b.doc 得 b.doc；没有时为 null。 */
	public String getFileName() {
		String filename = null;
		if (value != null) {
			int i = value.lastIndexOf('/');
			if (i > 0 && i < value.length() - 1) {
				filename = value.substring(i + 1);
			}
		}
		return filename;
	}

	/** 先按文件是否已在下载目录定状态，再由队列里同名的任务覆盖并绑定到本控件。 */
	public void checkState() {
		setBtText(DownloadTask.NODOWNING);
		String fileName = getFileName();
		if (fileName == null) {
			return;
		}
		File f = new FileOperation(DownloadManage.get().getSaveDirPath(), ".tmp").getDownloadFile(fileName);
		if (f != null && f.exists()) {
			setBtText(DownloadTask.DOWN_SUCCEED);
		}
		List<DownloadTask> list = DownloadManage.get().getDownloadList();
		if (list != null) {
			for (DownloadTask dt : list) {
				if (fileName.equals(dt.getFileName())) {
					if (-1 == dt.getRunning()) {
						setBtText(DownloadTask.DOWN_PAUSE);
					} else if (205 == dt.getRunning()) {
						setBtText(dt.getResponseCode());
					} else {
						setBtText(dt.getRunning());
					}
					dt.setDownloadView(this);
					break;
				}
			}
		}
	}

	public void setBtText(final int code) {
		downloadCode = code;
		final String text;
		if (DownloadTask.DOWNING == code) {
			text = "下载中...";
		} else if (DownloadTask.DOWN_WAIT == code) {
			text = "等待";
		} else if (DownloadTask.DOWN_PAUSE == code) {
			text = "暂停";
		} else if (DownloadTask.DOWN_SUCCEED == code) {
			text = "已下载";
		} else if (DownloadTask.DOWN_ERROR == code) {
			text = "失败";
		} else {
			text = "未下载";
		}
		view.post(new Runnable() {
			@Override
			public void run() {
				view.getBtTextView().setText(text);
			}
		});
	}

	public boolean isPause() {
		return pause;
	}

	public void setPause(boolean pause) {
		this.pause = pause;
	}

	@Override
	public IView getView() {
		return view;
	}

	@Override
	public Object getValue() {
		return value;
	}

	@Override
	public void setValue(Entity.DictionaryObj obj) {
		if (obj != null && getKey() != null && getKey().equalsIgnoreCase(obj.Itemcode) && obj.Itemname != null) {
			value = obj.Itemname;
			checkState();
		}
	}

	@Override
	public boolean showSubmitTips(int type) {
		return false;
	}
}
