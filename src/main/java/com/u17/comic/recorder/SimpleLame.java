/*
 * A static JNI bridge to a native MP3 encoder. init must come before encode and flush, and close
 * ends the session. The four-argument init passes a fixed quality of 7.
 */
package com.u17.comic.recorder;

public class SimpleLame {

    public static void init(int inSampleRate, int outChannel, int outSampleRate, int outBitrate) {

        init(inSampleRate, outChannel, outSampleRate, outBitrate, 7);
    }


    public static native void init(int inSampleRate, int outChannel, int outSampleRate, int outBitrate, int quality);

    public static native int encode(short[] buffer_l, short[] buffer_r, int samples, byte[] mp3buf);

    public static native int flush(byte[] mp3buf);

    public static native void close();
}
