/*
 * Gives the whole process one shared MediaRecorder at a time through a lazily created singleton.
 * record() creates the recorder only when none is held. stopRecord() or release() must run before
 * record() can hand out a new one.
 */
package com.ixrenix.quarora.util;

import android.media.MediaRecorder;

/**
 * 封装MediaRecord类
 */

public class MediaRecordUtil {

    private static volatile MediaRecordUtil instance;
    private static volatile MediaRecorder mediaRecorder;

    private MediaRecordUtil() {
    }

    /**
     * Double-checked locking on the class: the volatile instance lets the outer check skip the
     * lock once the singleton exists.
     */
    public static MediaRecordUtil getInstance() {
        if (instance == null) {
            synchronized (MediaRecordUtil.class) {
                if (instance == null) {
                    instance = new MediaRecordUtil();
                }
            }
        }
        return instance;
    }

    /**
     * 单例获取MediaRecorder对象，已存在时返回null
     */
    public MediaRecorder record() {
        MediaRecorder recorder = null;
        if (mediaRecorder == null) {
            mediaRecorder = new MediaRecorder();
            recorder = mediaRecorder;
        }
        return recorder;
    }

    public void stopRecord() {
        if (mediaRecorder != null) {
            // Cleanup sits in finally so that reset, release and clearing the field happen even if
            // stop() throws; that exception still reaches the caller.
            try {
                mediaRecorder.stop();
            } finally {
                mediaRecorder.reset();
                mediaRecorder.release();
                mediaRecorder = null;
            }
        }
    }

    /**
     * Unlike stopRecord, this skips stop(), so it suits a recorder that never started.
     */
    public void release() {
        if (mediaRecorder != null) {
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }

}
