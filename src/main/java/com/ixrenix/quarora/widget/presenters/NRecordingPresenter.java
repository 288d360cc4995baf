/*
 * Records microphone audio into a 3GP file and plays it back with a seek bar and an elapsed-time
 * display, then exposes the recording as the widget's value. initAttributes wires the view's
 * record, stop, play, pause and re-record callbacks to record, stopRecording, play and pausePlay,
 * and these move mState between idle, recording, playing and paused. The timer and the seek bar
 * refresh themselves by reposting runnables on a main-looper handler for as long as mState is
 * recording or playing; destroy removes those runnables and releases the player and the shared
 * recorder. initAttributes must run before any method that touches the view, because iView is
 * created there and it also registers the presenter for permission results.
 */
package com.ixrenix.quarora.widget.presenters;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Toast;

import com.ixrenix.basedatabase.user.UserProxy;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.ui.base.RtxFragmentActivity;
import com.ixrenix.quarora.ui.base.richtext.OnActivityResultListener;
import com.ixrenix.quarora.ui.interfaces.IRecordListener;
import com.ixrenix.quarora.util.ConditionUtil;
import com.ixrenix.quarora.util.ExpressionParser;
import com.ixrenix.quarora.util.crashcollection.QuaroraApplication;
import com.ixrenix.quarora.widget.datas.IData;
import com.ixrenix.quarora.widget.datas.files.SoundFile;
import com.ixrenix.quarora.widget.models.RecordingAttributes;
import com.ixrenix.quarora.widget.views.IView;
import com.ixrenix.quarora.widget.views.NRecordingView;

import java.io.IOException;
import java.util.List;
import java.util.UUID;

import net.quarora.baseutils.MediaRecordUtil;
import net.quarora.baseutils.StringUtil;
import net.quarora.baseutils.permissionhelper.AppSettingsDialog;
import net.quarora.baseutils.permissionhelper.PermissionUtil;

import org.xml.sax.Attributes;

import ixrenix.software.easyinfo.dc.FileOperation;
import ixrenix.software.easyinfo.logic.workflow.Rtx;

public class NRecordingPresenter extends BasePresenter implements MediaPlayer.OnErrorListener,
		MediaPlayer.OnCompletionListener, OnActivityResultListener,
		PermissionUtil.PermissionCallbacks {

	private Rtx rtx = null;
	private Context context;

	/**
	 * Record the state of 'recording'
	 */
	public boolean isRecording;
	/**
	 * The player of the record file
	 */
	private MediaPlayer mPlayer = null;

	/**
	 * Holds only the file name. record assigns "_recorder_" plus a random UUID, and play rebuilds
	 * the full path from this name, so setFileName changes which file play opens.
	 */
	SoundFile soundFile = new SoundFile();

	private boolean isPlaying;
	private UUID fileid;

	private boolean isInitView = false;
	private boolean hasPanel;

	private NRecordingView iView;

	/**
	 * When true, both refresh runnables skip their update, so the timer and seek-bar loops stop
	 * reposting.
	 */
	private boolean mStopUiUpdate;// 停止刷新界面
	private MediaRecorder mediaRecorder;
	private boolean resetRcord;
	/**
	 * Wall-clock time taken right after the recorder starts; progress subtracts it from the
	 * current time to get elapsed recording seconds.
	 */
	private long mSampleStart;// in milliseconds
	/**
	 * Set by stopRecording, rounded down to whole seconds with a minimum of 1.
	 */
	private int mSampleLength; // in seconds
	public static final int RECORDING_STATE = 1;
	public static final int IDLE_STATE = 0;
	public static final int PLAYING_STATE = 2;
    public static final int PLAYING_PAUSED_STATE = 3;
	/**
	 * Read by updateTimerView and updateSeekBar to decide whether to keep refreshing, and by play
	 * to decide between resuming and starting over.
	 */
	private int mState = IDLE_STATE; // 0录音未开始  1录音中  2播放中  3暂停播放
	/**
	 * Format that takes minutes and seconds; callers pass time / 60 and time % 60, so 75 seconds
	 * becomes 1 and 15.
	 */
	private String mTimerFormat;
	/**
	 * Bound to the main looper so the reposted refresh runnables run on the UI thread, where they
	 * may touch views.
	 */
	Handler mHandler = new Handler(Looper.getMainLooper()); 
	private RecordingAttributes attributes;
	/**
	 * Request code passed with the RECORD_AUDIO permission request.
	 */
	private static final int RCQ_RECORD = 0x233;

	/**
	 * Reads the widget's settings from the XML attributes. The view is not built yet, so no view
	 * method may run until initAttributes.
	 */
	public NRecordingPresenter(Rtx rtx ,Attributes att) {
		super();
		this.rtx = rtx;
		this.context = rtx.getContext();
		mTimerFormat = context.getString(R.string.timer_format);
		attributes = new RecordingAttributes();
		attributes.addAttributes(rtx,att);
	}

	@Override
	public void initAttributes(ExpressionParser ep, Entity.DictionaryObj[] objs) {
		// Registers this presenter so that permission results reach the PermissionCallbacks
		// methods below.
		rtx.addPermReceiver(this);
		this.iView=new NRecordingView(rtx.getContext());
		// The first call shows the raw c text; the call after the expression is evaluated replaces
		// it with the evaluated title.
		setTitle(attributes.getC());
		ConditionUtil.initVi(rtx,this,ep,attributes.getVi());
		ConditionUtil.initRd(rtx,this,ep,attributes.getRd());
		ConditionUtil.initQvalue(rtx,this,ep,attributes.getQ());
		ConditionUtil.initNa(rtx, this, ep, attributes.getNa());
        if (StringUtil.isNotBlank(attributes.getC())){
            attributes.setC(ConditionUtil.getExpressionValue(rtx, ep, attributes.getC()));
        }
		 setTitle(attributes.getC());
		rtx.updateDataValue(objs, this);
		
		iView.setIRecordListener(new IRecordListener() {
			@Override
			public void startRecording() {
				// With permission already granted, recording starts at once. Otherwise the request
				// is made and the view stays out of stop mode, so the user has to tap again after
				// granting, as the toast in onPermissionsGranted asks.
				if (PermissionUtil.hasPermissions(context, Manifest.permission.RECORD_AUDIO)) {
					boolean result = record();
					if (result) {
						iView.setRecordAnimation();
						iView.setStopRecord(true);
					} else {
						iView.setStopRecord(false);
						Snackbar.make(iView.getTv_recordtime(),
								context.getText(R.string.error_record_during_another_recording), Snackbar.LENGTH_LONG)
								.show();
					}
				} else {
					PermissionUtil.requestPermissions((RtxFragmentActivity)rtx.getContext(),
							rtx.getContext().getString(R.string.need_record_perm),
							R.string.confirm,
							R.string.cancel,RCQ_RECORD, new String[]{Manifest.permission.RECORD_AUDIO});
					iView.setStopRecord(false);
				}

			}

			@Override
			public void stopRecord() {
				stopRecording();
			}

			@Override
			public void startPlayback(float percentage, int state) {
				play(percentage, state);
			}

			@Override
			public void pausePlayback() {
				pausePlay();
			}

			@Override
			public void reRecord() {
				// Asks for confirmation before recording again. Yes calls record, which picks a
				// new UUID and file name, so getValue changes; No only closes the dialog.
				AlertDialog dialog = new AlertDialog.Builder(context)
						.setTitle(QuaroraApplication.getInstance().getResources().getString(
								R.string.ui_s_hint))
						.setMessage(QuaroraApplication.getInstance().getResources().getString(R.string.overwrite_the_original_file))
						.setPositiveButton(android.R.string.yes,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface di, int i) {
										boolean result = record();
										if (result) {
											iView.setReReordAnimation();
										} else {
											Snackbar.make(iView.getTv_recordtime(),
													context.getText(R.string.error_record_during_another_recording), Snackbar.LENGTH_LONG)
													.show();
										}

									}
								}).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {

							}
						}).setCancelable(true).create();
				dialog.show();
			}
		});
	}

	/**
	 * 开始 语音录制
	 */
	private boolean record() {
		// Stays false when the shared utility returns no recorder or when prepare or start throws;
		// the caller then shows the error snackbar.
		boolean result = false;
		// The flag is set before the recorder is obtained and is cleared again when null is
		// returned or start fails.
		isRecording = true;

		// The recorder comes from a shared singleton, and stopRecording stops it through that same
		// singleton, not through this field.
		mediaRecorder = MediaRecordUtil.getInstance().record();

		if (mediaRecorder != null) {
			// MediaRecorder needs the source, then the format, then the encoder, all set before
			// prepare; changing this order makes those calls throw IllegalStateException.
			mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

			// Every recording gets a fresh UUID, so each take is written to a new file name.
			fileid = UUID.randomUUID();
			soundFile.setFileName("_recorder_" + fileid.toString());

			// Builds the path from a per-account directory name and the .3gp extension; play uses
			// the same construction to find the file again.
			FileOperation fp = new FileOperation(UserProxy.getEAccount()
					+ "sound_recorder", ".3gp");
			fp.initFile(soundFile.getFileName());

			// Limit duration if needed
			if (StringUtil.isNotBlank(this.getTl()) && (Integer.parseInt(this.getTl()) != 0)) {
				mediaRecorder.setMaxDuration(Integer.parseInt(this.getTl()) * 1000);
			}
			mediaRecorder.setOutputFile(fp.getFile().getAbsolutePath());
			try {
				mediaRecorder.prepare();
				mediaRecorder.start();
				mState = RECORDING_STATE;//录音中
				// Taken after start succeeds, so the elapsed time counts only actual recording.
				mSampleStart = System.currentTimeMillis();
				// Starts the 500 ms timer loop, which keeps going while mState is RECORDING_STATE.
				updateTimerView();	 
				result = true;
			} catch (IllegalStateException e) {
				e.printStackTrace();
				mState = IDLE_STATE;//录音未开始
				iView.getFl_record_layout().setVisibility(View.VISIBLE);
				iView.getFl_play().clearAnimation();
				iView.getFl_rerecord().clearAnimation();
				iView.getFl_play().setVisibility(View.GONE);
				iView.getFl_rerecord().setVisibility(View.GONE);
				iView.getRecordrt_btn_record().setVisibility(View.VISIBLE);
				iView.getRecordrt_btn_pause().setVisibility(View.GONE);
				iView.getRecordrt_processing().clearAnimation();
				iView.getRecordrt_processing().setVisibility(View.GONE);
				iView.getRecordrt_btn_frame().setVisibility(View.VISIBLE);
				iView.setStopRecord(false);
				iView.getTv_recordtime().setText(context.getText(R.string.click_begin_record));  
			} catch (IOException e) {
				e.printStackTrace();
				mState = IDLE_STATE;//录音未开始
				iView.getTv_recordtime().setText(context.getText(R.string.click_begin_record));
			} 
			
		}

		// Makes isRecording match the outcome, clearing the flag that was set at the top of the
		// method.
		isRecording = result;
		return result;

	}

	/**
	 * 停止 语音录制
	 */
	private void stopRecording() {
		try {
			
			if (isRecording ){
				isRecording=false;
			}
			// Stops the recorder through the same singleton that handed it out in record.
			MediaRecordUtil.getInstance().stopRecord();
		
			if (mediaRecorder != null) {
				// Truncates to whole seconds, so 2.7 s gives 2, and a 0.4 s take gives 0, which is
				// then raised to 1 so the total never reads 0:00.
				mSampleLength = (int)((System.currentTimeMillis() - mSampleStart)/1000);
				if (mSampleLength==0){mSampleLength=1;}  
				iView.getRecordtime_layout().setVisibility(View.GONE);
				iView.getmSeekBarLayout().setVisibility(View.VISIBLE);
				iView.getmStartTime().setText(String.format(mTimerFormat, 0, 0));
				iView.getmTotalTime().setText(String.format(mTimerFormat, mSampleLength/60, mSampleLength%60));
			} 
			// Leaving RECORDING_STATE ends the timer loop, because its next run sees ongoing as
			// false and does not repost.
			mState = IDLE_STATE;
		} catch (Exception e) {
			e.printStackTrace();
			mState = IDLE_STATE;
		}

	}

	/**
	 * 语音播放
	 * 
	 * @param positon
	 *            the position to start from, as a fraction of the file's duration
	 * @param state
	 *            0 to continue from the current position
	 */
	private void play(float positon, int state) {
		// State 0 ignores the given fraction and continues from the current player position, or
		// from 0 when there is no player.
		if (state == 0) {
			positon = playProgress(); 
		}				
		// A paused player is resumed in place. For example, a 60000 ms clip at fraction 0.25 seeks
		// to 15000 ms before start.
		if(mState == PLAYING_PAUSED_STATE){
			mPlayer.seekTo((int) (mPlayer.getDuration() * positon));
    		mPlayer.start();
    		mState = PLAYING_STATE; 
            updateSeekBar();
            updateTimerView();
		} else{
			// Otherwise any old player is released and any recording is stopped before a new
			// player opens the file.
			stopPlayback();
			MediaRecordUtil.getInstance().stopRecord();
			isRecording=false;
			isPlaying=true;
			mPlayer = new MediaPlayer();
			try {
				FileOperation fp = new FileOperation(UserProxy.getEAccount()
						+ "sound_recorder", ".3gp");
				fp.initFile(soundFile.getFileName());
				mPlayer.setDataSource(fp.getFile().getAbsolutePath());
				mPlayer.setOnCompletionListener(this);
				mPlayer.setOnErrorListener(this);
				// prepare is synchronous, so getDuration is valid for the seek that follows.
				mPlayer.prepare();  
				mPlayer.seekTo((int) (mPlayer.getDuration() * positon));
				mPlayer.start(); 
				mState = PLAYING_STATE;  
				updateSeekBar(); 
				updateTimerView();
			} catch (IllegalArgumentException e) {
				mPlayer = null;
			} catch (IOException e) {
				e.printStackTrace();
				mPlayer = null;
			}
		}		 
	}
	
	/**
	 * Refreshes the elapsed-time labels and reposts itself every 500 ms while recording or
	 * playing. Paused is not ongoing, so pausing ends the loop and play starts it again.
	 */
	private void updateTimerView() {
        int state = mState;
        boolean ongoing = state == RECORDING_STATE || state == PLAYING_STATE;

        long time = progress();
        String timeStr = String.format(mTimerFormat, time / 60, time % 60);
        iView.getmStartTime().setText(timeStr);
        // At 0 seconds the record-time label keeps its current text, such as the click-to-begin
        // prompt.
        if(time > 0){ 
           iView.getTv_recordtime().setText(timeStr);
        }

        if (ongoing) {
            mHandler.postDelayed(mUpdateTimer, 500);
        }
    }
	
	/**
     * Stops playback.释放
     */
    private void stopPlayback() {
        // Does nothing when there is no player. Otherwise it sets mState to idle, which ends both
        // refresh loops on their next run.
        if (mPlayer != null) {
        	isPlaying = false; 
        	mState = IDLE_STATE;
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
            iView.setStopPlayAnimation();
        }
    }
	/**
     * Pause playback.
     */
    private void pausePlay() {
    	if (mPlayer != null) { 
    		// Leaving PLAYING_STATE stops the seek-bar loop; the player keeps its position so play
    		// can resume it.
    		mState = PLAYING_PAUSED_STATE; 
    		isPlaying = false;
    		iView.setStopPlayAnimation();
    		mPlayer.pause();  
    	} 
    }
     
    /**
     * Update SeekBar 进度条
     */
    private void updateSeekBar() {

        // The seek bar works on a 0 to 10000 scale, so a fraction of 0.25 becomes 2500. It reposts
        // every 10 ms while playing.
        if (mState == PLAYING_STATE) {
			SeekBar progress = iView.getmPlaySeekBar();
			NRecordingView nRecordingView = iView;
			progress.setProgress((int) (10000 * playProgress()));

			mHandler.postDelayed(mUpdateSeekBar, 10); 
        }
    }
    
   
    private Runnable mUpdateSeekBar = new Runnable() {
        public void run() {
            if (!mStopUiUpdate) {
                updateSeekBar();
            }
        }
    }; 
    
    /**
     * @return how far (<= 1.0) the currently-playing clip is
     */
    private float playProgress() {
    	// The position as a fraction of the duration, or 0 when no player exists.
    	float result = 0;
    	if (mPlayer != null){
    		result = (float)mPlayer.getCurrentPosition() / mPlayer.getDuration(); 
    	}
	    return result;
	   }
    
    private Runnable mUpdateTimer = new Runnable() {
        public void run() {
            if (!mStopUiUpdate) {
                updateTimerView();
            }
        }
    };
    
	/**
     * @return time of recording or playing
     */
    private int progress() {
        // Gives whole seconds: wall-clock time since start while recording, the player position
        // while playing or paused, and 0 otherwise.
        if (mState == RECORDING_STATE ){
            return (int) ((System.currentTimeMillis() - mSampleStart) / 1000);
        }else if(mState == PLAYING_STATE || mState == PLAYING_PAUSED_STATE) {
        	if (mPlayer == null) {
        		return 0;
        	}
            return mPlayer.getCurrentPosition() / 1000;
        }
        return 0;
    }
     

	@Override
	public void setFocusWidget(Rtx rtx, IPresenter presenter) {
		ConditionUtil.setFocusWidget(rtx, presenter);

	}

	/**
	 * get the maximum recording duration in seconds
	 * 
	 * @return the tl attribute
	 */
	public String getTl() {
		return attributes.getTl();
	}

	public void setTl(String tl) {
		attributes.setTl(tl);
	}

	/**
	 * 设置标题
	 * 
	 * @param title 标题名字
	 */
	private void setTitle(String title) {
		// A null title is ignored. When na is 1, an importance icon is added on the right; its
		// bounds must be set first, because setCompoundDrawables draws nothing without them.
		if (title != null) {
			iView.getTitleView().setText(title);
			if (getNa() == 1) {
				Drawable nav_up = rtx.getContext().getResources().getDrawable(R.drawable.ic_important);
				nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
				iView.getTitleView().setCompoundDrawables(null, null, nav_up, null);

			}
		}
	}

	/**
	 * Reads back whatever setTitle last put into the view.
	 */
	public String getTitle() {
		return iView.getTitleView().getText().toString();
	}

	@Override
	public void onChange(Rtx rtx, String[] cevent) {

	}

	@Override
	public void onClickByOnChange(Rtx rtx) {

	}

	@Override
	public boolean isHasChangeEvent() {
		return false;
	}

	@Override
	public void setFocusChange(boolean isOnchange) {

	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Returning true marks the error as handled, so MediaPlayer does not also call
		// onCompletion.
		stopPlayback();
		return true;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		stopPlayback();
	}
	

	public String getFileName() {
		return soundFile.getFileName();
	}

	public void setFileName(String fileName) {
		soundFile.setFileName(fileName);
	}

	public UUID getFileID() {
		return fileid;
	}

	public void setFileID(String fileID) {
		this.fileid = UUID.fromString(fileID);
	}

	public boolean isResetRcord() {
		return resetRcord;
	}

	public void setResetRcord(boolean resetRcord) {
		this.resetRcord = resetRcord;
	}

	@Override
	public IView getView() {
		return this.iView;
	}
	
	@Override
	public Object getValue() {
		 // Built from the UUID, not from the file name.
		 return "radio://"+ getFileID()+".3gp" ; 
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
	public void setPanel(boolean has) {
		this.hasPanel=has;
		
	}

	@Override
	public void setValue(Entity.DictionaryObj obj) {
		
	}

	@Override
	public int getQ() {
		// Parses through Double so that "1.0" gives 1. Any parse failure, including a null
		// attribute, gives 0.
		int result = 0;
		try {
			Double tempQ=Double.parseDouble(attributes.getQ());
			result = tempQ.intValue();
		} catch (Exception e) {
			 
			e.printStackTrace();
		}
		return result;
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

	@Override
	public int getNa() {
		// Uses the same parsing as getQ; setTitle and showSubmitTips treat 1 as marking the widget
		// important.
		int result = 0;
		try {
			Double tempNa=Double.parseDouble(attributes.getNa());
			result = tempNa.intValue();
		} catch (Exception e) {
			 
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public void setNa(String na) {
		attributes.setNa(na);		
	}

	@Override
	public boolean showSubmitTips(int emailSubmit) {
		// Shows a message and returns true in one of two cases: an important, visible widget with
		// no file name when emailSubmit is neither 0 nor 1, or a recording still in progress.
		boolean result = false;
		if( getNa()==1 && StringUtil.isBlank(getFileName()) && iView.getVisibility() == View.VISIBLE
				&& (1!=emailSubmit && 0!=emailSubmit) ){
			rtx.showSysMes(QuaroraApplication.getInstance().getResources().getString(R.string.recording)+getTitle()+QuaroraApplication.getInstance().getResources().getString(R.string.operation));
			result =true;
		}else if(isRecording ){
			rtx.showSysMes(QuaroraApplication.getInstance().getResources().getString(R.string.stop_recording)+getTitle()+QuaroraApplication.getInstance().getResources().getString(R.string.operation));
			result = true;
		}
		return result;
	}

	@Override
	public IData getPresenterData() {
		return null;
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
	public void setGroup(boolean isGroup) {
		
	}

	@Override
	public boolean InitView() {
		return isInitView;
	}

	@Override
	public void setInitView(boolean isInitView) {
		this.isInitView = isInitView;		
	}

	@Override
	public DataChangeSubject getDataChangeSubject() {
		return null;
	}
	
	@Override
	public void destroy() {
		// Removes both refresh runnables so that nothing touches the view after teardown, then
		// releases the shared recorder.
		stopPlayback();
		mHandler.removeCallbacks(mUpdateTimer);
		mHandler.removeCallbacks(mUpdateSeekBar);
		MediaRecordUtil.getInstance().release();
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles the return from the app settings screen by reporting whether RECORD_AUDIO is now
		// granted.
		switch (requestCode) {
			case AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE:
				if(PermissionUtil.hasPermissions(rtx.getContext(), Manifest.permission.RECORD_AUDIO)){
					Toast.makeText(rtx.getContext(),R.string.record_clcik_again,Toast.LENGTH_SHORT).show();
				} else{
					Toast.makeText(rtx.getContext(),R.string.record_failed_perm,Toast.LENGTH_SHORT).show();
				}
				break;
		}
	}

	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms) {
		// Recording is not started automatically after a grant, so the toast asks the user to tap
		// again.
		if(perms.contains(Manifest.permission.RECORD_AUDIO)){
			Toast.makeText(rtx.getContext(),rtx.getContext().getString(R.string.record_clcik_again),Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms) {
		if (perms.contains(Manifest.permission.RECORD_AUDIO)){
			// When the permission is permanently denied, the settings dialog is offered; its
			// return is handled under DEFAULT_SETTINGS_REQ_CODE in onActivityResult.
			if(PermissionUtil.somePermissionPermanentlyDenied((RtxFragmentActivity)rtx.getContext(),perms)){
				AppSettingsDialog.Builder builder = new AppSettingsDialog.Builder((RtxFragmentActivity)rtx.getContext());
				builder.setTitle(R.string.system_alert_title);
				builder.setPositiveButton(R.string.confirm);
				builder.setNegativeButton(R.string.cancel);
				builder.setRationale(R.string.need_record_perm);
				builder.build().show();
			} else{
				Toast.makeText(rtx.getContext(),R.string.record_failed_perm,Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Forwards the raw result to PermissionUtil.
		PermissionUtil.onRequestPermissionsResult(requestCode,permissions,grantResults);;
	}
}
