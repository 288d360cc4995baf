/*
 * A white vertical panel with a title above an inflated recorder layout, which turns taps and
 * seek-bar drags into calls on an IRecordListener the owner supplies. The panel switches between a
 * record/pause area (fl_record_layout) and a pair of play and re-record buttons, using slide
 * animations. The click handler, the seek-bar release handler and setReReordAnimation all start
 * the shared mLeftHiddenAction and replace its listener, so the listener set last decides what is
 * shown when the hide finishes. The record button is a two-step toggle kept in isStopRecord: the
 * first tap starts recording and later taps stop it and reveal play and re-record. The owner
 * drives the remaining transitions through the set*Animation methods and fills in times and seek
 * position through the widget getters.
 */
package com.ixrenix.quarora.widget.views;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.ui.base.BaseLinearLayout;
import com.ixrenix.quarora.ui.base.RtxFragmentActivity;
import com.ixrenix.quarora.ui.interfaces.IRecordListener;
import com.ixrenix.quarora.widget.presenters.IPresenter;

public class NRecordingView extends BaseLinearLayout implements IView, View.OnClickListener {
    /**
     * Layout params for the title view; only the constructor uses them.
     */
    private LinearLayout.LayoutParams lp;
    private TextView titleView;
    private IRecordListener iRecordListener;
    private FrameLayout fl_record_layout;
    private ImageView recordrt_btn_frame;
    private ImageView recordrt_processing;
    private ImageView recordrt_btn_record;
    private ImageView recordrt_btn_pause;
    private LinearLayout recordtime_layout;
    private LinearLayout mSeekBarLayout;
    private TextView tv_recordtime;
    private TextView mStartTime;
    private TextView mTotalTime;
    private SeekBar mPlaySeekBar;
    /**
     * Constructor context; hideInputKeyboard acts on it only when it is an RtxFragmentActivity.
     */
    private Context context;
    /**
     * Time in ms of the last click that passed both the debounce and the enabled check in onClick;
     * it starts at 0, so the first click always passes.
     */
    private long mLastClickTime;
    /**
     * Loaded once in initAnimation and reused; the left pair animates fl_play and the right pair
     * animates fl_rerecord.
     */
    private Animation mLeftShowAction;
    private Animation mLeftHiddenAction;
    private Animation mRightShowAction;
    private Animation mRightHiddenAction;
    private String mTimerFormat;
    private static final int TITLE_SIZE = 16;
    /**
     * Seek bar resolution: progress 0..10000 maps to a playback fraction of progress / 10000, so
     * 2500 gives 0.25.
     */
    public static final int SEEK_BAR_MAX = 10000;
    /**
     * Attached to recordrt_processing while recording or playing, and cleared when recording
     * stops.
     */
    private Animation operatingAnim;
    private FrameLayout fl_play;
    private FrameLayout fl_rerecord;
    /**
     * False until the first record tap; while it is true the next record tap stops recording. Only
     * setStopRecord sets it back.
     */
    private boolean isStopRecord;

    public NRecordingView(Context context) {
        super(context);
        this.context = context;
        LinearLayout.LayoutParams wholeParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int padding = getResources().getDimensionPixelSize(R.dimen.text_field_padding);
        setPadding(padding, padding, padding, padding);
        setLayoutParams(wholeParams);
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(0xffffffff);

        titleView = new TextView(context);
        titleView.setTextColor(0xff000000);
        titleView.setTextSize(TITLE_SIZE);
        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.START;
        this.addView(titleView, lp);

        // Inflated against this parent so the root's XML layout params resolve as LinearLayout
        // params, but not attached, so the explicit addView places it after the title.
        View view = LayoutInflater.from(context).inflate(R.layout.record_view, this, false);
        this.addView(view);
        initAnimation(context);
        // Must run after the inflated layout is added, or every lookup returns null.
        findViewById();

    }

    private void initAnimation(Context context) {
        mLeftShowAction = AnimationUtils.loadAnimation(context, R.anim.left_push_up_in);
        mRightShowAction = AnimationUtils.loadAnimation(context, R.anim.right_push_up_in);
        mLeftHiddenAction = AnimationUtils.loadAnimation(context, R.anim.left_push_up_out);
        mRightHiddenAction = AnimationUtils.loadAnimation(context, R.anim.right_push_up_out);
        operatingAnim = AnimationUtils.loadAnimation(context, R.anim.record_processing);
    }

    /**
     * Caches the inflated widgets, fixes the seek bar range and registers this view as click
     * handler for four controls; a click from any other id falls through the switch.
     */
    private void findViewById() {
        mTimerFormat = getResources().getString(R.string.timer_format);
        fl_record_layout = (FrameLayout) this.findViewById(R.id.fl_record_layout);
        recordrt_btn_frame = (ImageView) this.findViewById(R.id.recordrt_btn_frame);
        recordrt_processing = (ImageView) this.findViewById(R.id.recordrt_processing);
        recordrt_btn_record = (ImageView) this.findViewById(R.id.recordrt_btn_record);
        recordrt_btn_pause = (ImageView) this.findViewById(R.id.recordrt_btn_pause);
        fl_play = (FrameLayout) this.findViewById(R.id.fl_play);
        fl_rerecord = (FrameLayout) this.findViewById(R.id.fl_rerecord);
        mSeekBarLayout = (LinearLayout) this.findViewById(R.id.play_seek_bar_layout);
        recordtime_layout = (LinearLayout) this.findViewById(R.id.recordtime_layout);
        tv_recordtime = (TextView) this.findViewById(R.id.tv_recordtime);
        mStartTime = (TextView) this.findViewById(R.id.starttime);
        mTotalTime = (TextView) this.findViewById(R.id.totaltime);
        mPlaySeekBar = (SeekBar) this.findViewById(R.id.play_seek_bar);
        mPlaySeekBar.setMax(SEEK_BAR_MAX);
        mPlaySeekBar.setOnSeekBarChangeListener(mSeekBarChangeListener);

        fl_play.setOnClickListener(this);
        fl_rerecord.setOnClickListener(this);
        recordrt_btn_record.setOnClickListener(this);
        recordrt_btn_pause.setOnClickListener(this);
    }

    @Override
    public IPresenter getPresenter() {
        return null;
    }

    public TextView getTitleView(){
        return titleView;
    }

    public void setIRecordListener(IRecordListener iRecordListener){
        this.iRecordListener = iRecordListener;
    }

    /**
     * Dragging the seek bar pauses playback on touch down and resumes from the dropped position on
     * release; progress changes during the drag are ignored.
     */
    private SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        @Instrumented
        public void onStopTrackingTouch(SeekBar seekBar) {
            VdsAgent.onStopTrackingTouch(this, seekBar);
            // A slide on a GONE view never ends, so the panel is only swapped out while play and
            // re-record are showing; otherwise the pause control is already in place.
            if (fl_play.getVisibility() == View.VISIBLE) {
                fl_record_layout.setVisibility(View.GONE);
                fl_play.startAnimation(mLeftHiddenAction);
                fl_rerecord.startAnimation(mRightHiddenAction);
            }
            // When the hide finishes, this shows the pause control in place of record and removes
            // the play/re-record pair.
            mLeftHiddenAction.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    fl_record_layout.setVisibility(View.VISIBLE);
                    recordrt_btn_record.setVisibility(View.GONE);
                    recordrt_btn_frame.setVisibility(View.GONE);
                    recordrt_btn_pause.setVisibility(View.VISIBLE);
                    recordrt_processing.setAnimation(operatingAnim);
                    fl_play.setVisibility(View.GONE);
                    fl_rerecord.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            if (iRecordListener != null) {
                // Converts progress to a fraction, e.g. 7500 gives 0.75f. The float multiply
                // avoids integer division, which would give 0 for every position below the
                // maximum. The second argument is 1 here and 0 from the play button.
                iRecordListener.startPlayback(seekBar.getProgress() * 1.0f / SEEK_BAR_MAX, 1);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            if (iRecordListener != null) {
                // Runs on touch down; onStopTrackingTouch resumes playback.
                iRecordListener.pausePlayback();
            }
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }
    };


    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Debounce: a click handled at t=1000 ms makes a click at 1200 return here (200 < 300),
        // while one at 1350 is handled. Ignored clicks leave mLastClickTime unchanged, so they do
        // not extend the window.
        if ((System.currentTimeMillis() - mLastClickTime) < 300 ) {
            return;
        }
        // The keyboard is hidden before the enabled check, so a tap on a disabled control still
        // dismisses it.
        hideInputKeyboard();
        if (!v.isEnabled()){
            return;
        }
        mLastClickTime = System.currentTimeMillis();
        switch (v.getId()) {
            case R.id.fl_play:
                // Play: slides the play/re-record pair out, then the listener below swaps in the
                // pause control; playback starts at fraction 0.
                fl_play.startAnimation(mLeftHiddenAction);
                fl_rerecord.startAnimation(mRightHiddenAction);
                mLeftHiddenAction.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        fl_record_layout.setVisibility(View.VISIBLE);
                        recordrt_btn_record.setVisibility(View.GONE);
                        recordrt_btn_frame.setVisibility(View.GONE);
                        recordrt_btn_pause.setVisibility(View.VISIBLE);
                        recordrt_processing.setAnimation(operatingAnim);
                        fl_play.setVisibility(View.GONE);
                        fl_rerecord.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                if (iRecordListener != null ) {
                    iRecordListener.startPlayback(0, 0);
                }
                break;
            case R.id.recordrt_btn_record:
                // The first tap starts recording and arms the toggle; any later tap takes the stop
                // branch until setStopRecord(false).
                if (!isStopRecord) {
                    isStopRecord = true;
                    if (iRecordListener != null) {
                        iRecordListener.startRecording();
                    }
                }else {
                    if (iRecordListener != null) {
                        iRecordListener.stopRecord();
                    }
                    // Stop: halts the spinner, restores the frame and swaps the record area for
                    // the play/re-record pair.
                    recordrt_processing.clearAnimation();
                    recordrt_processing.setVisibility(View.GONE);
                    recordrt_btn_frame.setVisibility(View.VISIBLE);
                    fl_record_layout.setVisibility(View.GONE);
                    // The pair is made VISIBLE before its slide-in starts, because a GONE view is
                    // not drawn and its animation would not be seen.
                    fl_play.setVisibility(View.VISIBLE);
                    fl_rerecord.setVisibility(View.VISIBLE);

                    fl_play.startAnimation(mLeftShowAction);
                    fl_rerecord.startAnimation(mRightShowAction);
                }
                break;
            case R.id.recordrt_btn_pause:
                if (iRecordListener != null) {
                    iRecordListener.pausePlayback();
                }
                // Pause: the record area disappears at once, with no hide animation, and the pair
                // slides back in.
                fl_record_layout.setVisibility(View.GONE);
                fl_play.setVisibility(View.VISIBLE);
                fl_rerecord.setVisibility(View.VISIBLE);
                fl_play.startAnimation(mLeftShowAction);
                fl_rerecord.startAnimation(mRightShowAction);
                break;
            case R.id.fl_rerecord:
                if (iRecordListener != null) {
                    // Only notifies the listener; this view changes no state here, and
                    // setReReordAnimation performs the reset transition.
                    iRecordListener.reRecord();
                }
                break;
        }
    }

    /**
     * Replaces the idle frame with the spinning processing image.
     */
    public void setRecordAnimation(){
        recordrt_btn_frame.setVisibility(View.GONE);
        recordrt_processing.setVisibility(VISIBLE);
        recordrt_processing.setAnimation(operatingAnim);

    }

    /**
     * Resets the panel for a new take: the record-time row reads "00:00" in place of the seek bar,
     * and after the pair slides out the record button (not pause) is shown. It does not clear
     * isStopRecord, so setStopRecord(false) is needed for the next tap to start recording rather
     * than stop it.
     */
    public void setReReordAnimation(){
        mSeekBarLayout.setVisibility(View.GONE);
        recordtime_layout.setVisibility(View.VISIBLE);
        tv_recordtime.setText("00:00");
        fl_play.startAnimation(mLeftHiddenAction);
        fl_rerecord.startAnimation(mRightHiddenAction);
        mLeftHiddenAction.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                fl_record_layout.setVisibility(View.VISIBLE);
                recordrt_btn_record.setVisibility(View.VISIBLE);
                recordrt_btn_frame.setVisibility(View.GONE);
                recordrt_btn_pause.setVisibility(View.GONE);
                recordrt_processing.setAnimation(operatingAnim);
                fl_play.setVisibility(View.GONE);
                fl_rerecord.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * The same transition as the pause button, without calling the listener.
     */
    public void  setStopPlayAnimation(){
        fl_record_layout.setVisibility(View.GONE);
        fl_play.setVisibility(View.VISIBLE);
        fl_rerecord.setVisibility(View.VISIBLE);
        fl_play.startAnimation(mLeftShowAction);
        fl_rerecord.startAnimation(mRightShowAction);
    }

    /**
     * 输入法的显示状态下隐藏输入法
     */
    private void hideInputKeyboard() {
        // With any other kind of context this does nothing.
        if (context instanceof RtxFragmentActivity) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.
                    INPUT_METHOD_SERVICE);
            // Nothing is hidden when no view has focus or the focused view has no window token.
            if (((RtxFragmentActivity) context).getCurrentFocus() != null) {
                if (((RtxFragmentActivity) context).getCurrentFocus().getWindowToken() != null) {
                    imm.hideSoftInputFromWindow(((RtxFragmentActivity) context).getCurrentFocus().getWindowToken(), 0);
                }
            }
        }
    }

    public LinearLayout getRecordtime_layout() {
        return recordtime_layout;
    }

    public LinearLayout getmSeekBarLayout() {
        return mSeekBarLayout;
    }

    public SeekBar getmPlaySeekBar() {
        return mPlaySeekBar;
    }

    public TextView getTv_recordtime() {
        return tv_recordtime;
    }

    public TextView getmStartTime() {
        return mStartTime;
    }

    public TextView getmTotalTime() {
        return mTotalTime;
    }

    public ImageView getRecordrt_processing() {
        return recordrt_processing;
    }

    public ImageView getRecordrt_btn_frame() {
        return recordrt_btn_frame;
    }

    /**
     * Sets the toggle the record button reads: false makes the next tap start recording, true
     * makes it stop.
     */
    public void setStopRecord(boolean stopRecord) {
        isStopRecord = stopRecord;
    }

    public FrameLayout getFl_play() {
        return fl_play;
    }

    public FrameLayout getFl_rerecord() {
        return fl_rerecord;
    }

    public ImageView getRecordrt_btn_record() {
        return recordrt_btn_record;
    }

    public ImageView getRecordrt_btn_pause() {
        return recordrt_btn_pause;
    }

    public FrameLayout getFl_record_layout() {
        return fl_record_layout;
    }
}
