/*
 * Keeps per-user message id counters in private SharedPreferences behind a lazily created
 * singleton.
 */
package com.ixrenix.base.communication.toolbox;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import java.math.BigInteger;

/**
 * 简单的工具类
 */
public class SimpleTool {
    private volatile static SimpleTool instance = null;
    private static final String COUNTER = "counter";
    private SharedPreferences preferences;

    private SimpleTool(Context context) {
        if (preferences == null) {
            preferences = context.getSharedPreferences(COUNTER, Context.MODE_PRIVATE);
        }
    }

    /**
     * The first caller's context creates the preferences; later calls ignore the context they
     * pass.
     */
    public static SimpleTool getInstance(@NonNull Context context) {
        synchronized (SimpleTool.class) {
            if (instance == null) {
                instance = new SimpleTool(context);
            }
        }
        return instance;
    }

    /**
     * 主要功能：
     * <p/>
     * 1.将msgId与原来保存的数值进行比较
     * 2.更大时将当前值更新
     */
    public boolean saveMsgIdCounter(String userId, BigInteger mid) {
        synchronized (SimpleTool.class) {
            boolean isLegal = false;
            // Saves only when mid is strictly greater than the stored value, or than the fixed
            // default when nothing is stored, so an equal or older id returns false.
            if (mid.compareTo(getMsgIdCounter(userId)) > 0) {
                // commit writes synchronously, so the new value is in place before the lock is
                // released.
                preferences.edit().putString(userId, mid.toString()).commit();
                isLegal = true;
            }
            return isLegal;
        }
    }

    /**
     * 每次转换为BigInteger
     */
    public BigInteger getMsgIdCounter(String userId) {
        return new BigInteger(preferences.getString(userId, "10000000000000000000000000000"));
    }

    public boolean getSavedMsgIdIsLegal(String userId) {
        // True once any value is stored for userId; -1 marks absence.
        String msgId = preferences.getString(userId, "-1");
        return !msgId.equals("-1");
    }

}
