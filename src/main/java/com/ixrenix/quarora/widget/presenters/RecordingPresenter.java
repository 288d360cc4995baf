package com.ixrenix.quarora.widget.presenters;

import android.app.Activity;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.ui.base.RtxFragmentActivity;
import com.ixrenix.quarora.util.ConditionUtil;
import com.ixrenix.quarora.util.ExpressionParser;
import net.quarora.baseutils.StringUtil;
import com.ixrenix.quarora.widget.models.RecordingAttributes;
import com.ixrenix.quarora.widget.views.IView;
import com.ixrenix.quarora.widget.views.RecordingView;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.xml.sax.Attributes;

import ixrenix.software.easyinfo.dc.FileOperation;
import ixrenix.software.easyinfo.logic.AppContext;
import ixrenix.software.easyinfo.logic.workflow.Rtx;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;

public class RecordingPresenter implements IPresenter, MediaPlayer.OnErrorListener,
		MediaPlayer.OnCompletionListener {
	private Rtx rtx = null;
	private RecordingAttributes attributes;
	private RecordingView iView;
	private MediaRecorder mediaRecorder;
	/**
	 * Set true by record() and cleared by stopRecording() and abortRecording(); the start-button
	 * handler and showSubmitTips both read it.
	 */
	public boolean isRecording;
	/**
	 * One timer serves both recording and playback: record() and play() each replace it, and
	 * stopRecording(), stopPlayback() and both abort methods cancel it.
	 */
	private Timer timer;
	/**
	 * Incremented on the timer thread while counting; updateRecordViewValue also overwrites them
	 * with a file's duration.
	 */
	private int minute, second;
	/**
	 * fileName is "_recorder_" plus the UUID, without extension; it stays null until a recording
	 * is made or restored, and stopRecording() and play() build the file path from it.
	 */
	private String minuteStr, secondStr, fileName;
	private MediaPlayer mPlayer = null;
	private boolean isPlaying;
	private UUID fileid;

	private boolean hasPanel;// 根据是否有弹出面板确定是否生成弹出后的view

	/**
	 * Once a recording has been made, the start button asks before overwriting instead of posting
	 * a new start message.
	 */
	private boolean hasRecord;
	private boolean resetRcord;
	/**
	 * When true, initAttributes keeps the existing view instead of creating a new one.
	 */
	private boolean isInitView = false;

	/**
	 * Only the attributes are parsed here; the view does not exist until initAttributes runs, so
	 * view-related methods need that call first.
	 */
	public RecordingPresenter(Rtx rtx, Attributes att) {
		this.rtx = rtx;
		attributes = new RecordingAttributes();
		attributes.addAttributes(rtx, att);
	}

	/**
	 * Order matters: the view must exist before listeners and the title are set, and the caption
	 * expression is evaluated and stored back before setTitle uses it; updateDataValue is handed
	 * this presenter last.
	 */
	@Override
	public void initAttributes(ExpressionParser ep,
			Entity.DictionaryObj[] dictionaryobjs) {
		if (!isInitView) {
			iView = new RecordingView(rtx);
		}
		onClickListener();
		ConditionUtil.initVi(rtx, this, ep, attributes.getVi());
		ConditionUtil.initRd(rtx, this, ep, attributes.getRd());
		ConditionUtil.initQvalue(rtx, this, ep, attributes.getQ());
		ConditionUtil.initNa(rtx, this, ep, attributes.getNa());
		if (StringUtil.isNotBlank(attributes.getC())) {
			attributes
					.setC(ConditionUtil.getExpressionValue(rtx, ep, attributes.getC()));
		}
		
		setTitle(attributes.getC());
		// 获取数据
		rtx.updateDataValue(dictionaryobjs, this);
	}

	/**
	 * 点击事件
	 */
	public void onClickListener() {
		iView.getStartView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// While recording, the label becomes "重录" and message 245 is posted, but only if
				// the app context is an RtxFragmentActivity.
				if (isRecording) {
					iView.getStartView().setText("重录");
					if (AppContext.getContext() instanceof RtxFragmentActivity) {
						Message msg = Message.obtain(rtx.getMyFrag().rtxhandler,
								245,
								attributes.getId());
						rtx.getMyFrag().rtxhandler.sendMessage(msg);
					}
				} else {
					// An existing recording triggers a confirmation prompt with code 243 and
					// stores fileid on the activity, marking resetRcord instead of recording
					// straight away.
					if (hasRecord) {
						setResetRcord(true);
						if (rtx.getContext() instanceof RtxFragmentActivity) {
							((RtxFragmentActivity) rtx.getContext()).recordUUID = fileid;
							((RtxFragmentActivity) rtx.getContext()).showChoseMes(
									"确定要覆盖原文件吗？",
									243);
						}
					} else {
						// First recording: the label becomes "停止" and message 244 is posted.
						iView.getStartView().setText("停止");
						Message msg = Message.obtain(rtx.getMyFrag().rtxhandler,
								244,
								attributes.getId());
						rtx.getMyFrag().rtxhandler.sendMessage(msg);
					}
				}
			}
		});
		iView.getPlayView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The play button toggles: 247 is posted while playing, 246 otherwise.
				if (isPlaying) {
					Message msg = Message.obtain(rtx.getMyFrag().rtxhandler,
							247, attributes.getId());
					rtx.getMyFrag().rtxhandler.sendMessage(msg);
				} else {
					Message msg = Message.obtain(rtx.getMyFrag().rtxhandler,
							246, attributes.getId());
					rtx.getMyFrag().rtxhandler.sendMessage(msg);
				}
			}
		});
	}

	/**
	 * Runs on the Timer's background thread, so it only updates counters and strings and posts
	 * message 242 with getId(), never touching views. When seconds reach 60 they wrap: 0:59
	 * becomes 01:00.
	 */
	public class TimerCountTask extends TimerTask {

		@Override
		public void run() {
			second++;
			if (second == 60) {
				minute++;
				second = 0;
			}
			// Values below 10 get a leading zero, e.g. 7 gives "07" and 12 stays "12".
			if (minute < 10) {
				minuteStr = "0" + minute;
			} else {
				minuteStr = minute + "";
			}
			if (second < 10) {
				secondStr = "0" + second;
			} else {
				secondStr = second + "";
			}
			if (AppContext.getContext() instanceof RtxFragmentActivity) {
				Message msg = Message.obtain(rtx.getMyFrag().rtxhandler,
						242,
						getId());
				rtx.getMyFrag().rtxhandler.sendMessage(msg);
			}
		}
	}

	@Override
	public void onChange(Rtx rtx, String[] curevent) {

	}

	@Override
	public void onClickByOnChange(Rtx rtx) {
		ConditionUtil.onclickByOnChange(rtx, this, null);
	}
	
	/**
	 * Returns false, so this widget declares no change event.
	 */
	@Override
	public boolean isHasChangeEvent() {
		return false;
	}

	@Override
	public void setFocusChange(boolean hasFocus) {
		
	}

	@Override
	public void setFocusWidget(Rtx rtx, IPresenter presenter) {
		ConditionUtil.setFocusWidget(rtx, presenter);
	}

	public String getTl() {
		return attributes.getTl();
	}

	public void setTl(String tl) {
		attributes.setTl(tl);
	}

	/**
	 * A null title leaves the view untouched; na equal to 1, the same value showSubmitTips uses to
	 * demand a recording, paints the title red.
	 */
	private void setTitle(String title) {
		if (title != null) {
			iView.getTitleView().setText(title);
			if (getNa() == 1) {
				iView.getTitleView().setTextColor(Color.RED);
			}
		}
	}

	public String getTitle() {
		return iView.getTitleView().getText().toString();
	}

	/**
	 * Returning true reports the error as handled, so MediaPlayer does not go on to call
	 * onCompletion.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		stopRecording();
		stopPlayback();
		return true;
	}

	/**
	 * Re-enables the start button that play() disabled.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		stopPlayback();
		iView.getStartView().setEnabled(true);
	}

	/**
	 * Any current recording and playback is stopped first; view changes go through runOnUiThread.
	 * MediaRecorder needs source, then output format, then encoder set before prepare(), as done
	 * below.
	 */
	public void record() {
		hasRecord = true;
		stopRecording();
		stopPlayback();
		((Activity) rtx.getContext()).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				iView.getPlayView().setEnabled(false);
				iView.getPlayView().setVisibility(View.GONE);
				iView.getStartView().setBackgroundResource(
						R.drawable.record_button_bg_red);
			}
		});
		isRecording = true;
		timer = new Timer();
		timer.schedule(new TimerCountTask(), 0, 1000);
		mediaRecorder = new MediaRecorder();
		mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
		mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		// A fresh UUID per recording means a re-record writes a new file and getValue() changes.
		fileid = UUID.randomUUID();
		fileName = "_recorder_" + fileid.toString();
		FileOperation fp = new FileOperation(
				AppContext.getInstance().getEAccount() + "sound_recorder",
				".3gp");
		fp.initFile(fileName);
		// tl is a limit in seconds; blank or "0" means no limit, and "30" gives a 30000 ms
		// maximum.
		if (StringUtil.isNotBlank(getTl()) && Integer.parseInt(getTl()) != 0) {
			mediaRecorder.setMaxDuration(Integer.parseInt(getTl()) * 1000);
		}
		mediaRecorder.setOutputFile(fp.getFile().getAbsolutePath());
		// Counters restart at zero just before the recorder starts; a failing prepare() or start()
		// rolls everything back through abortRecording().
		try {
			minute = 0;
			second = 0;
			minuteStr = "00";
			secondStr = "00";
			mediaRecorder.prepare();
			mediaRecorder.start();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			abortRecording();
		} catch (IOException e) {
			e.printStackTrace();
			abortRecording();
		}
	}

	/**
	 * Undoes record(): clears the flag, cancels the timer, releases the recorder and restores the
	 * "录音" label and gray background.
	 */
	private void abortRecording() {
		isRecording = false;
		timer.cancel();
		mediaRecorder.release();
		mediaRecorder = null;
		iView.getStartView().setText("录音");
		iView.getStartView().setBackgroundResource(R.drawable.record_button_bg_gray);
	}

	/**
	 * Can be called with nothing recording: a null recorder or null fileName skips that step, and
	 * the outer catch swallows any remaining exception.
	 */
	public void stopRecording() {
		try {
			// The flag is cleared first, so it is false even if stop() below throws.
			isRecording = false;
			if (mediaRecorder != null) {
				try {
					// stop() throws a RuntimeException when no valid audio was captured; catching
					// it here lets reset() and release() still run.
					mediaRecorder.stop();
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
				mediaRecorder.reset();
				mediaRecorder.release();
				mediaRecorder = null;
			}
			// The play button is shown again only if the recording file exists at this path.
			if (fileName != null) {
				File file = new File(FileOperation.PATH
						+ AppContext.getInstance().getEAccount()
						+ "sound_recorder/" + fileName + ".3gp");
				if (file.exists()) {

					((Activity) rtx.getContext()).runOnUiThread(new Runnable() {

						@Override
						public void run() {
							iView.getPlayView().setVisibility(View.VISIBLE);
							iView.getPlayView().setEnabled(true);
							iView.getPlayView().setVisibility(View.VISIBLE);
							iView.getStartView().setBackgroundResource(
									R.drawable.record_button_bg_gray);
						}
					});
				}
			}
			if (timer != null) {
				timer.cancel();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens the file with a player only to read its duration, shows it as mm:ss and then releases
	 * the player. If setDataSource or prepare fails, the player is released and the time display
	 * is left unchanged.
	 */
	public void updateRecordViewValue(File mfile) {
		if (mPlayer == null) {
			mPlayer = new MediaPlayer();
		}
		try {
			mPlayer.setDataSource(mfile.getAbsolutePath());
			mPlayer.setOnCompletionListener(this);
			mPlayer.setOnErrorListener(this);
			mPlayer.prepare();
		} catch (IllegalArgumentException e) {
			mPlayer.release();
			mPlayer = null;
			return;
		} catch (IOException e) {
			mPlayer.release();
			mPlayer = null;
			return;
		}
		int duration = mPlayer.getDuration();
		// Minutes and seconds come from the whole seconds of the duration in milliseconds. For
		// example, 75000 ms gives "01:15".
		int time = duration / 1000;// 秒
		minute = time / 60;
		second = time % 60;
		if (minute < 10) {
			minuteStr = "0" + minute;
		} else {
			minuteStr = minute + "";
		}
		if (second < 10) {
			secondStr = "0" + second;
		} else {
			secondStr = second + "";
		}
		iView.getRecordTimeView().setText(minuteStr + ":" + secondStr);
		iView.getPlayView().setVisibility(View.VISIBLE);
		mPlayer.release();
		mPlayer = null;
	}

	/**
	 * Does nothing when no player exists; otherwise it also cancels the shared timer, which stops
	 * a recording's counter too.
	 */
	public void stopPlayback() {
		if (mPlayer != null) {
			isPlaying = false;
			iView.getPlayView().setText("播放");
			iView.getStartView().setEnabled(true);
			mPlayer.stop();
			mPlayer.release();
			mPlayer = null;
			try {
				timer.cancel();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Counters are reset before the timer is scheduled with zero delay, so the first tick shows
	 * "00:01". The start button stays disabled until playback completes or fails, and the file
	 * path is rebuilt from fileName as in record().
	 */
	public void play() {
		stopPlayback();
		stopRecording();
		minute = 0;
		second = 0;
		minuteStr = "00";
		secondStr = "00";
		timer = new Timer();
		timer.schedule(new TimerCountTask(), 0, 1000);
		iView.getPlayView().setText("停止");
		iView.getStartView().setEnabled(false);
		isPlaying = true;
		mPlayer = new MediaPlayer();
		try {
			FileOperation fp = new FileOperation(
					AppContext.getInstance().getEAccount() + "sound_recorder",
					".3gp");
			fp.initFile(fileName);
			mPlayer.setDataSource(fp.getFile().getAbsolutePath());
			mPlayer.setOnCompletionListener(this);
			mPlayer.setOnErrorListener(this);
			mPlayer.prepare();
			mPlayer.start();
		} catch (IllegalArgumentException e) {
			abortPlayback();
		} catch (IOException e) {
			abortPlayback();
		}

	}

	/**
	 * Reverses the state set by play() when the data source or prepare() fails.
	 */
	private void abortPlayback() {
		mPlayer.release();
		mPlayer = null;
		isPlaying = false;
		timer.cancel();
		iView.getPlayView().setText("播放");
		iView.getStartView().setEnabled(true);
	}

	public String getMinuteStr() {
		return minuteStr;
	}

	public void setMinuteStr(String minuteStr) {
		this.minuteStr = minuteStr;
	}

	public String getSecondStr() {
		return secondStr;
	}

	public void setSecondStr(String secondStr) {
		this.secondStr = secondStr;
	}

	public TextView getRecordTimeView() {
		return iView.getRecordTimeView();
	}

	public void setRecordTimeView(TextView recordTimeView) {
		iView.setRecordTimeView(recordTimeView);
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public UUID getFileID() {
		return fileid;
	}

	/**
	 * UUID.fromString throws IllegalArgumentException for a malformed string; in setValue the
	 * surrounding catch absorbs it.
	 */
	public void setFileID(String fileidstr) {
		this.fileid = UUID.fromString(fileidstr);
	}

	public boolean isResetRcord() {
		return resetRcord;
	}

	public void setResetRcord(boolean resetRcord) {
		this.resetRcord = resetRcord;
	}

	@Override
	public IView getView() {
		return iView;
	}

	@Override
	public Object getValue() {
		return "radio://" + this.getFileID() + ".3gp";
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
	public void setValue(Entity.DictionaryObj obj) {
		if (getKey() != null) {
			try {
				if (obj.backupfields != null && obj.backupfields.length > 0) {
					String temStr = obj.backupfields[0].Itemname;
					if (temStr != null && !temStr.equals("")) {
						String filePath = AppContext.getInstance()
								.getEAccount() + "sound_recorder";
						FileOperation fp = new FileOperation(filePath,
								".3gp");
						temStr = temStr.replaceAll("radio://", "").replaceAll(
								".3gp", "");// 移除前后缀
						if (!temStr.equals("")) {
							String fileName = "_recorder_" + temStr;
							fp.initFile(fileName);
							if (fp.getFile().length() != 0) {
								updateRecordViewValue(fp.getFile());
								setFileName(fileName);
								setFileID(temStr);
							}
						}
					}
				} else if (obj.Itemname != null && !obj.Itemname.equals("")) {
					String temStr = obj.Itemname;
					if (temStr != null && !temStr.equals("")) {
						String filePath = AppContext.getInstance()
								.getEAccount() + "sound_recorder";
						FileOperation fp = new FileOperation(filePath,
								".3gp");
						temStr = temStr.replaceAll("radio://", "").replaceAll(
								".3gp", "");// 移除前后缀
						if (!temStr.equals("")) {
							String fileName = "_recorder_" + temStr;
							fp.initFile(fileName);
							if (fp.getFile().length() != 0) {
								updateRecordViewValue(fp.getFile());
								setFileName(fileName);
								setFileID(temStr);
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The attribute is parsed as a double and truncated, so "2.7" gives 2; unparsable or missing
	 * text gives 0.
	 */
	@Override
	public int getQ() {
		int q = 0;
		try {
			q = (int) Double.parseDouble(attributes.getQ());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return q;
	}

	@Override
	public void setQ(String q) {
		attributes.setQ(q);
	}

	@Override
	public String getRd() {
		return attributes.getRd();
	}

	@Override
	public void setRd(String rd) {
		attributes.setRd(rd);
	}

	@Override
	public String getVi() {
		return attributes.getVi();
	}

	@Override
	public void setVi(String vi) {
		attributes.setVi(vi);
	}

	/**
	 * Parsed like getQ, so "1.0" counts as 1; anything unparsable gives 0.
	 */
	@Override
	public int getNa() {
		int na = 0;
		try {
			na = (int) Double.parseDouble(attributes.getNa());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return na;
	}

	@Override
	public void setNa(String na) {
		attributes.setNa(na);
	}

	/**
	 * Shows at most one message and returns true if it did: a required (na 1) visible widget with
	 * no file asks for a recording unless se is 0 or 1, and an active recording always asks to
	 * stop first.
	 */
	@Override
	public boolean showSubmitTips(int se) {
		boolean isShow = false;
		if (getNa() == 1 && StringUtil.isBlank(getFileName())
				&& iView.getVisibility() == View.VISIBLE && (1 != se && 0 != se)) {
			rtx.showSysMes("请先录音“" + getTitle() + "”再操作");
			isShow = true;
		} else if (isRecording) {
			rtx.showSysMes("请先停止录音“" + getTitle() + "”再操作");
			isShow = true;
		}
		return isShow;
	}
	@Override
	public String getKey() {
		return attributes.getKey();
	}

	@Override
	public boolean hasGroup() {
		return false;
	}

	@Override
	public void setGroup(boolean hasGroup) {
		
	}

	@Override
	public boolean InitView() {
		return isInitView;
	}

	@Override
	public void setInitView(boolean hasInitView) {
		this.isInitView = hasInitView;
	}

}
