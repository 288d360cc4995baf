/*
 * Declares five callbacks that return nothing; only startPlayback takes arguments, a float speed
 * and an int direction.
 */
package com.ixrenix.quarora.ui.interfaces;

public interface IRecordListener {
    void startRecording();

    void stopRecord();

    void startPlayback(float speed, int direction);

    void pausePlayback();

    void reRecord();
}
