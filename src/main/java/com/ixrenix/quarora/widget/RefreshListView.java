/*
 * Extends ListView with a pull-to-refresh header that is hidden above the first row by a negative
 * top padding equal to its measured height. onTouchEvent turns a downward drag at the top of the
 * list into header padding and moves between three states: pull down, release to refresh, and
 * refreshing. Letting go in the release state pins the header open, shows the refreshing UI and
 * calls the registered OnRefreshListener; the caller must then call refreshFinish to animate the
 * header away and return to pull down. refreshUI keeps the header text and icons in step with
 * mCurrentState.
 */
package com.ixrenix.quarora.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrenix.quarora.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RefreshListView extends ListView{

    public static final int STATE_REFRESHING = 2;
    public static final int STATE_RELEASE_REFRESH = 1;

    private View mRefreshView;

    private int mRefreshViewHeight;
    public static final int STATE_PULL_DOWN_REFRESH = 0;

    /**
     * While this is STATE_REFRESHING, drags are passed straight to ListView and the header stays
     * pinned open.
     */
    public int mCurrentState = STATE_PULL_DOWN_REFRESH;
    private float mDownY;
    private OnRefreshListener mRefreshListener;
    private TextView mTextView;
    private ImageView mImageView;
    private ImageView mImageViewAnimation;
    private LinearLayout mHeaderLayout;
    /**
     * Vertical drag distance since ACTION_DOWN, kept between MOVE events so the release branch
     * knows where the header was left.
     */
    private float mDiffY;
    /**
     * Set only once a MOVE at the top has moved the header, so a release without such a drag never
     * starts the hide animation.
     */
    private boolean mHeaderMoved;
    private static final long DURATION = 500;

    public interface OnRefreshListener {
        void onRefreshing();
    }

    public RefreshListView(Context context) {
        this(context, null);
    }

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHeaderLayout();
    }

    private void initHeaderLayout() {
        mHeaderLayout = (LinearLayout) View.inflate(getContext(), R.layout.performance_refresh_header, null);
        addHeaderView(mHeaderLayout);

        mRefreshView = mHeaderLayout.findViewById(R.id.refresh_header_refresh_part);
        mTextView = (TextView) mHeaderLayout.findViewById(R.id.refresh_text);
        mImageView = (ImageView) mHeaderLayout.findViewById(R.id.loading_image);
        mImageViewAnimation = (ImageView) mHeaderLayout.findViewById(R.id.loading_image_animation);

        // measure(0, 0) passes UNSPECIFIED specs, giving the refresh part its natural height
        // before layout; a top padding of minus that height pushes it fully out of sight.
        mRefreshView.measure(0, 0);
        mRefreshViewHeight = mRefreshView.getMeasuredHeight();
        mHeaderLayout.setPadding(0, -1 * mRefreshViewHeight, 0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean ret = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float moveY = event.getY();
                mDiffY = moveY - mDownY;
                if (mCurrentState != STATE_REFRESHING) {
                    if (getFirstVisiblePosition() == 0 && mDiffY > 0) {
                        // Padding follows the finger: with a 100 px header, a 30 px drag gives
                        // -(int)70.5 = -70, still hidden by 70 px, and a 130 px drag gives
                        // -(int)(-29.5) = 29, showing the header with 29 px of space above it.
                        int paddingTop = -(int) (mRefreshViewHeight - mDiffY + 0.5f);
                        mHeaderLayout.setPadding(0, paddingTop, 0, 0);
                        // The state only flips when the drag crosses the header height, so
                        // refreshUI runs once per crossing rather than on every MOVE.
                        if (mDiffY < mRefreshViewHeight && mCurrentState == STATE_RELEASE_REFRESH) {
                            mCurrentState = STATE_PULL_DOWN_REFRESH;
                            refreshUI();
                        } else if (mDiffY >= mRefreshViewHeight && mCurrentState == STATE_PULL_DOWN_REFRESH) {
                            mCurrentState = STATE_RELEASE_REFRESH;
                            refreshUI();
                        }
                        mHeaderMoved = true;
                        // Consuming the MOVE keeps ListView from scrolling while the header is
                        // being pulled.
                        ret = true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // mDiffY and the header flag are reset once the release is handled.
                mDownY = 0;
                if (mCurrentState == STATE_PULL_DOWN_REFRESH && mHeaderMoved) {
                    // Released before the threshold: the header animates from where the finger
                    // left it back to hidden, e.g. a 60 px drag with a 100 px header goes from -39
                    // to -100.
                    int startPadding = (int) (mDiffY - mRefreshViewHeight + 0.5f);
                    int endPadding = -mRefreshViewHeight;
                    doHeaderPaddingAnimation(startPadding, endPadding);
                    // Only drags longer than 20 px are consumed here; shorter ones still reach
                    // ListView's own handling.
                    if (mDiffY > 20) {
                        ret = true;
                    }
                }else if (mCurrentState == STATE_RELEASE_REFRESH) {
                    // Set before refreshUI and the listener call so both see the refreshing state;
                    // the header animates to padding 0, fully shown.
                    mCurrentState = STATE_REFRESHING;

                    int startPadding = (int) (mDiffY - mRefreshViewHeight + 0.5f);
                    int endPadding = 0;
                    doHeaderPaddingAnimation(startPadding, endPadding);

                    refreshUI();
                    if (mRefreshListener != null) {
                        mRefreshListener.onRefreshing();
                    }
                    ret = true;
                }
                mDiffY = 0;
                mHeaderMoved = false;
                break;
            default:
                break;
        }

        // DOWN events and anything not consumed above fall through to ListView, which keeps normal
        // scrolling and item clicks working.
        if (ret == false) {
            ret = super.onTouchEvent(event);
        }
        return ret;
    }

    /**
     * Each call starts its own 500 ms animator, which writes the header's top padding on every
     * frame as the value moves from startPadding to endPadding.
     */
    private void doHeaderPaddingAnimation(int startPadding, int endPadding) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(startPadding, endPadding);
        valueAnimator.setDuration(DURATION);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int paddingTop = (Integer) animation.getAnimatedValue();
                mHeaderLayout.setPadding(0, paddingTop, 0, 0);
            }
        });
        valueAnimator.start();
    }

    /**
     * Maps the current state to the header text and to which of the static and animated images is
     * visible.
     */
    private void refreshUI() {
        switch (mCurrentState) {
            case STATE_RELEASE_REFRESH:
                mTextView.setText(getResources().getString(R.string.loosen_refresh_data));
                mImageView.setVisibility(VISIBLE);
                mImageViewAnimation.setVisibility(GONE);
                break;
            case STATE_REFRESHING:
                mImageView.setVisibility(GONE);
                mImageViewAnimation.setVisibility(VISIBLE);
                mTextView.setText(getResources().getString(R.string.refreshing_data));
                break;
            case STATE_PULL_DOWN_REFRESH:
                mImageView.setVisibility(VISIBLE);
                mImageViewAnimation.setVisibility(GONE);
                mTextView.setText(getResources().getString(R.string.pull_refresh_data));
                break;
            default:
                break;
        }
    }

    /**
     * Starts the animation from padding 0, the fully shown position a refresh leaves the header
     * in, then resets the state so the next pull works.
     */
    public void refreshFinish() {
        doHeaderPaddingAnimation(0, -mRefreshViewHeight);
        mCurrentState = STATE_PULL_DOWN_REFRESH;
        refreshUI();
    }

    private String getCurrentTimeString() {
        long currentTimeMillis = System.currentTimeMillis();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(new Date(currentTimeMillis));
    }

    /**
     * Only one listener is kept; a later call replaces it, and null stops refresh notifications.
     */
    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }
}
