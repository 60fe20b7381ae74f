/*
 * Reusable byte buffer with a slot index and a ready flag, which starts true.
 */
package com.renvania.media.recorder.model;

public class FrameBuffer {
    public byte[] data;
    public int index = -1;
    public boolean ready = true;

    public FrameBuffer(int index, int size){
        this.index = index;
        this.data = new byte[size];
    }
}
