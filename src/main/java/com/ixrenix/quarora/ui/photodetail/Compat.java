/*
 * Runs a runnable after about one 60 fps frame, where 1000/60 truncates to 16 ms.
 */
package com.ixrenix.quarora.ui.photodetail;

import android.view.View;

/**
 * 动画帧回调处理
 */
public class Compat {
  private static final int SIXTY_FPS_INTERVAL = 1000 / 60;

  /**
   * 延迟一帧（约60fps）后执行
   */
  public static void postOnAnimation(View view, Runnable r) {
    view.postDelayed(r, SIXTY_FPS_INTERVAL);
  }
}
