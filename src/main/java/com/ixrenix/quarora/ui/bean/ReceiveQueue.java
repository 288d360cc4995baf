/*
 * Public mutable record pairing a message instance object with two status ints, a processing time
 * and failtime.
 */
package com.ixrenix.quarora.ui.bean;

import com.ixrenix.quarora.networktoolbox.software.model.Entity;

import java.util.Date;

public class ReceiveQueue {
    public Entity.MessageInstanceObj messageobj;
    public int processStatus;
    public int runStatus;
    public Date processTime;
    public int failtime;

    public ReceiveQueue() {
    }
}
