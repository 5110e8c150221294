/*
 * Records mono 16-bit PCM from the microphone and encodes it to MP3 through SimpleLame, writing
 * the result to recorder.outputPath. The loop runs while recorder.recording is true, so another
 * thread stops recording by setting it false. Progress and failures reach recorder.handler as
 * empty messages: 0 when capture begins, 1 after cleanup on paths that reach the end, and other
 * codes from failure points.
 */
package com.u17.comic.recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

final class LameRecordThread extends Thread {
    final LameAudioRecord recorder;
    LameRecordThread(LameAudioRecord recorder){
        this.recorder=recorder;
    }
    @Override
    public final void run() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
        // A negative size means the device rejects this rate and format, so the thread exits
        // before creating anything.
        final int minBuffersize = AudioRecord.getMinBufferSize(recorder.sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        if (minBuffersize < 0) {
            if (recorder.handler != null) recorder.handler.sendEmptyMessage(2);
            return;
        }
        // The recorder's internal buffer is twice the reported minimum size.
        AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, recorder.sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, minBuffersize * 2);

        // Five seconds of samples. At 44100 Hz this is 44100 * 1 * 2 * 5 = 441000 shorts.
        int bufferLength = recorder.sampleRate * 1 * (16 / 8) * 5;
        // At 44100 Hz this is 7200 + 441000 * 2 * 1.25 = 1109700 bytes, which leaves room for
        // whatever one encode call returns.
        int mp3bufLength = (int) (7200 + bufferLength * 2 * 1.25);
        short[] buffer_r = new short[bufferLength];
        byte[] mp3buf = new byte[mp3bufLength];

        FileOutputStream os = null;
        try {
            // If the file cannot be opened, the thread returns before the encoder is initialised,
            // so there is nothing to close.
            os = new FileOutputStream(recorder.outputPath);
        } catch (FileNotFoundException e) {
            if (recorder.handler != null) recorder.handler.sendEmptyMessage(3);
            return;
        }
        // Mono input is encoded at its own sample rate with bitrate 32. The two-step init applies
        // quality 7.
        SimpleLame.init(recorder.sampleRate, 1, recorder.sampleRate, 32);
        // The flag becomes true only after the encoder is ready. The outer finally always clears
        // it again.
        recorder.recording = true;
        try {
            try {
                // On a start failure, only the outer finally runs, so the encoder is closed and
                // the flag is cleared. Message 1 is not sent.
                audioRecord.startRecording();
            } catch (IllegalStateException e) {
                if (recorder.handler != null) recorder.handler.sendEmptyMessage(4);
                return;
            }
            try {
                if (recorder.handler != null) recorder.handler.sendEmptyMessage(0);
                while (recorder.recording) {
                    // This call reads up to minBuffersize samples and blocks until data arrives.
                    final int samples = audioRecord.read(buffer_r, 0, minBuffersize);
                    if (samples < 0) {
                        if (recorder.handler != null) recorder.handler.sendEmptyMessage(5);
                        break;
                    }
                    if (samples == 0) continue;
                    // The same array is passed as both left and right channels because the input
                    // is mono.
                    final int bytesEncoded = SimpleLame.encode(buffer_r, buffer_r, samples, mp3buf);
                    if (bytesEncoded < 0) {
                        if (recorder.handler != null) recorder.handler.sendEmptyMessage(6);
                        break;
                    }
                    if (bytesEncoded == 0) continue;
                    try {
                        os.write(mp3buf, 0, bytesEncoded);
                    } catch (IOException e) {
                        if (recorder.handler != null) recorder.handler.sendEmptyMessage(7);
                        break;
                    }
                }
                // The remaining frames are flushed even after a break out of the loop, so partial
                // recordings still end with complete MP3 data.
                final int outputMp3buf = SimpleLame.flush(mp3buf);
                if (outputMp3buf < 0) {
                    if (recorder.handler != null) recorder.handler.sendEmptyMessage(6);
                }
                if (outputMp3buf != 0) {
                    try {
                        os.write(mp3buf, 0, outputMp3buf);
                    } catch (IOException e) {
                        if (recorder.handler != null) recorder.handler.sendEmptyMessage(7);
                    }
                }
                try {
                    os.close();
                } catch (IOException e) {
                    if (recorder.handler != null) recorder.handler.sendEmptyMessage(8);
                }
            } finally {
                // The recorder is stopped and released before the outer finally closes the
                // encoder.
                audioRecord.stop();
                audioRecord.release();
            }
        } finally {
            SimpleLame.close();
            recorder.recording = false;
        }
        if (recorder.handler != null) recorder.handler.sendEmptyMessage(1);
    }
}
