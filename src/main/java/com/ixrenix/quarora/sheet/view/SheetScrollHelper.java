/*
 * Resizes a SheetView when the soft keyboard opens or closes. It listens for global layout passes
 * and compares the window's visible bottom with the screen height captured in the constructor. The
 * monolithic listener also subtracts the sheet's top offset and restores through
 * resetSheetViewWhenHideIme; the compacted listener measures from the top of the content area and
 * restores compacted params. Both share mKeyBoardShow and mOldChangedHeight, so a height is
 * applied once per change and a restore happens only after a show. The action bar height, screen
 * height and status bar height are read once in the constructor and never refreshed.
 */
package com.ixrenix.quarora.sheet.view;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.ixrenix.quarora.ui.base.RtxFragmentActivity;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

public class SheetScrollHelper {

    private static final String TAG = SheetScrollHelper.class.getSimpleName();

    private Rtx mRtx;
    private Activity mContext;
    private SheetView mSheetView;

    /**
     * This is the visible-frame bottom at construction, used as the height without the keyboard.
     */
    private int mScreenHeight;
    private int mSheetViewHeight = 0;
    private int mActionBarHeight;
    private int mStatusBarHeight;

    private boolean mKeyBoardShow = false;
    /**
     * A value of -1 means no keyboard height has been applied yet. It is reset to -1 on hide, so
     * the next show applies its height even if it equals the previous one.
     */
    private int mOldChangedHeight = -1;

    @Deprecated
    private boolean mForceRefresh = false;

    public SheetScrollHelper(Rtx rtx, SheetView sheetView) {
        mRtx = rtx;
        mSheetView = sheetView;
        mContext = (Activity) rtx.getContext();
        // The activity must be an RtxFragmentActivity with a support action bar.
        mActionBarHeight = ((RtxFragmentActivity) mContext).getSupportActionBar().getHeight();

        Rect rect = new Rect();
        ((LinearLayout) mSheetView.getParent()).getWindowVisibleDisplayFrame(rect);
        mScreenHeight = rect.bottom;
        mStatusBarHeight = getStatusBarHeight();
    }

    /**
     * Looks up the platform's status_bar_height dimension by name and returns 0 when it is not
     * found.
     */
    private int getStatusBarHeight() {
        int result = 0;
        // 获得状态栏高度
        int resourceId = mContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = mContext.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    // 软键盘弹出时限制SheetView高度，收起时恢复
    public void registryMonolithicLayoutListener() {
        final View parent = (LinearLayout) mSheetView.getParent();
        mSheetView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (mSheetView.isShown()) {
                    Rect rect = new Rect();
                    parent.getWindowVisibleDisplayFrame(rect);
                    int heightAdjust = rect.bottom;
                    int heightDifference = mScreenHeight - heightAdjust;
                    // The keyboard counts as shown only when the visible frame shrank by more than
                    // a third of the baseline. For example, with a screen of 1800 and a bottom of
                    // 1000, 800 is more than 600, so it counts as shown; a drop of 100 px is
                    // treated as hidden.
                    boolean visible = heightDifference > (mScreenHeight / 3);

                    int fragmentIndicatorHeight = mSheetView.getFragmentIndicatorHeight();
                    // Space left above the keyboard, for example 1000 - 60 - 112 - 48 = 780 px, less the
                    // form's fields above the sheet (its top in the form's body).
                    int changedSheetViewHeight = heightAdjust - mStatusBarHeight - mActionBarHeight - fragmentIndicatorHeight - mSheetView.getTop();
                    // Global layout fires many times. This comparison keeps an unchanged keyboard
                    // height from being reapplied on every pass.
                    if (visible && changedSheetViewHeight != mOldChangedHeight) {
                        mSheetView.arrangeLayoutParamsRestrictHeight(changedSheetViewHeight);
                        mOldChangedHeight = changedSheetViewHeight;

                        // Posted with a delay so they run after the new height has had time to be
                        // laid out. The focused field is scrolled into view at 100 ms, before the
                        // bottom-position check at 400 ms.
                        mSheetView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mSheetView.scrollFocusToVisibleShrink();
                            }
                        }, 100L);
                        mSheetView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mSheetView.resetShowPosIfBottomReached();
                            }
                        }, 400L);

                        mKeyBoardShow = true;
                        mForceRefresh = false;
                    }

                    // The restore runs only on the first hidden pass after a show, because
                    // mKeyBoardShow is cleared here.
                    if (!visible && mKeyBoardShow) {
                        resetSheetViewWhenHideIme();
                        mOldChangedHeight = -1;
                        mKeyBoardShow = false;
                    }

                }
            }
        });
    }

    /**
     * Any caller can use this public method, not only the listener. Non-monolithic sheets fall
     * back to compacted params.
     */
    public void resetSheetViewWhenHideIme () {
        if (mSheetView.isMonolithic()) {
            int fragmentIndicatorHeight = mSheetView.getFragmentIndicatorHeight();
            // Full height without the keyboard, less the form's fields above the sheet; in
            // monolithic mode the bottom button's measured height is also subtracted.
            int resetSheetViewHeight = mScreenHeight - mStatusBarHeight - mActionBarHeight - fragmentIndicatorHeight - mSheetView.getTop();
            LinearLayout rtxBottomButton = mSheetView.getRtxBottomButton();
            int bottomButtonHeight = 0;
            // A bottom button that has not been measured yet adds 0.
            if (rtxBottomButton != null) bottomButtonHeight = rtxBottomButton.getMeasuredHeight();
            mSheetView.arrangeLayoutParamsRestrictHeight(resetSheetViewHeight - bottomButtonHeight);
        } else {
            mSheetView.arrangeCompactedLayoutParams();
        }

        mSheetView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mSheetView.resetShowPosIfBottomReached();
            }
        }, 400L);
    }

    public void registryCompactedLayoutListener() {
        final View parent = (LinearLayout) mSheetView.getParent();
        mSheetView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (mSheetView.isShown()) {

                    Rect rect = new Rect();
                    parent.getWindowVisibleDisplayFrame(rect);
                    int heightAdjust = rect.bottom;
                    int heightDifference = mScreenHeight - heightAdjust;
                    boolean visible = heightDifference > (mScreenHeight / 3);

                    int fragmentIndicatorHeight = mSheetView.getFragmentIndicatorHeight();
                    // Unlike the monolithic listener, the sheet's top offset is not subtracted.
                    // For example, 1000 - 60 - 112 - 48 gives 780.
                    int changedSheetViewHeight = heightAdjust - mStatusBarHeight - mActionBarHeight - fragmentIndicatorHeight;
                    // mForceRefresh reapplies the height even while the keyboard is hidden or
                    // unchanged. That pass also sets mKeyBoardShow, so the next hidden pass
                    // restores compacted params.
                    if ((visible && changedSheetViewHeight != mOldChangedHeight) || mForceRefresh) {
                        mSheetView.arrangeLayoutParamsRestrictHeight(changedSheetViewHeight);
                        mOldChangedHeight = changedSheetViewHeight;

                        mSheetView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mSheetView.scrollFocusToVisibleShrink();
                            }
                        }, 100L);
                        mSheetView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mSheetView.resetShowPosIfBottomReached();
                            }
                        }, 400L);

                        mKeyBoardShow = true;
                        mForceRefresh = false;
                    }

                    if (!visible && mKeyBoardShow) {
                        mSheetView.arrangeCompactedLayoutParams();
                        mSheetView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mSheetView.resetShowPosIfBottomReached();
                            }
                        }, 400L);
                        mOldChangedHeight = -1;
                        mKeyBoardShow = false;
                    }

                }
            }
        });
    }

    /**
     * The target is the sheet's top at call time, not when the scroll runs. new Handler() needs a
     * Looper on the calling thread, and the smooth scroll runs on a later turn of that looper.
     */
    public void scrollSheetToProperPos() {
        final ScrollView parentScrollView = mRtx.getSvLinearLayout();
        final int targetPos = mSheetView.getTop();
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                parentScrollView.smoothScrollTo(0, targetPos);
            }
        });
    }

    /**
     * The flag is read only by the compacted listener, which clears it after one forced pass.
     */
    @Deprecated
    public void forceRefresh() {
        mForceRefresh = true;
    }

}
