/*
 * Holds at most one process-wide MediaRecorder behind a lazily created singleton. record hands out
 * a new recorder only while none is held, and stopRecord or release must clear it before record
 * gives out another. If stop throws, the recorder is still reset, released and cleared before the
 * exception reaches the caller.
 */
package net.quarora.baseutils;

import android.media.MediaRecorder;

/**
 * 媒体录制工具类，同一时间只持有一个MediaRecorder
 */
public class MediaRecordUtil {

    private static volatile MediaRecordUtil instance;
    private static volatile MediaRecorder mediaRecorder;

    private MediaRecordUtil(){

    }

    public static MediaRecordUtil getInstance() {
        if (instance == null) {
            synchronized (MediaRecordUtil.class){
                // The second null check inside the lock stops two threads that both saw null from
                // each creating an instance.
                if(instance==null){
                    instance = new MediaRecordUtil();
                }
            }
        }
        return instance;
    }

    /**
     * 创建并返回一个新的MediaRecorder；若已有未释放的实例则返回null
     */
    public MediaRecorder record(){
        if(mediaRecorder == null){
            mediaRecorder = new MediaRecorder();
            return mediaRecorder;
        }
        return null;
    }

    /**
     * 停止录制并重置录制，可继续调用record方法在其他时机继续录制
     */
    public void stopRecord(){
        if(mediaRecorder != null){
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
     * 释放录制资源
     */
    public void release(){
        if(mediaRecorder != null){
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }
}
