/*
 * Records microphone audio into a file, either as 16-bit mono PCM at 8000 Hz wrapped in a WAV
 * header or as AMR-NB through MediaRecorder. recordChat prepares the target file and starts one of
 * the two paths. For WAV, a background thread copies samples into the file while the volatile
 * isRecording flag stays true. stopRecord ends a recording: it clears the flag, waits for the WAV
 * thread to patch the header with the final data size, and releases whichever recorder was
 * created. The header bytes are built by hand in little-endian order.
 */
package com.melnevex.base.utils;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 录音：WAV（AudioRecord，16位单声道PCM）或AMR（MediaRecorder）
 */
public class UtilsRecordWav {
    private static final String TAG = "UtilsRecordWav";
    private static final int SAMPLE_RATE = 8000;
    private static final int CHANNEL = AudioFormat.CHANNEL_IN_MONO;
    private static final int ENCODING = AudioFormat.ENCODING_PCM_16BIT;
    private static final int WAV_HEADER_SIZE = 44;

    // true：WAV；false：AMR
    private final boolean isWav;

    private AudioRecord audioRecord;
    private MediaRecorder mediaRecorder;
    private Thread recordThread;
    /**
     * Volatile because the caller's thread clears it in stopRecord while the WAV thread polls it
     * in its read loop.
     */
    private volatile boolean isRecording = false;
    private File file;

    private UtilsRecordWav(boolean isWav) {
        this.isWav = isWav;
    }

    /**
     * @param isWav true录WAV，false录AMR
     */
    public static UtilsRecordWav getInstanse(boolean isWav) {
        // Each call builds a new recorder object, so nothing is shared between instances.
        return new UtilsRecordWav(isWav);
    }

    /**
     * 开始录音到savePath目录下的fileName，返回录音文件；录音设备不可用时文件为空
     */
    public File recordChat(String savePath, String fileName) {
        UtilsSDCard.newCatalogue(savePath);
        file = new File(savePath, fileName);
        // An older file of the same name is removed first so audio from an earlier take is not
        // handed back under this name.
        if (file.exists()) {
            file.delete();
        }
        try {
            if (isWav) {
                startWav();
            } else {
                startAmr();
            }
        } catch (Exception e) {
            // 没有录音权限或录音设备被占用
            UtilsLog.e(TAG, "##-->>recordChat():" + e.toString());
            // On failure the partly set up recorder is released here, but the file is still
            // returned, so callers need isRecording() to know whether anything is being captured.
            stopRecord();
        }
        return file;
    }

    /**
     * 是否正在录音
     */
    public boolean isRecording() {
        return isRecording;
    }

    /**
     * 停止录音并写完文件
     */
    public void stopRecord() {
        // Captured before the flag is cleared so the AMR branch calls stop only after start
        // succeeded; a failed start reaches this method with the flag still false.
        boolean wasRecording = isRecording;
        isRecording = false;
        if (audioRecord != null) {
            if (recordThread != null) {
                try {
                    // Waits until the thread has left its loop, rewritten the header and closed
                    // the file; releasing the AudioRecord first would pull it out from under a
                    // pending read.
                    recordThread.join();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                recordThread = null;
            }
            try {
                if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                    audioRecord.stop();
                }
            } catch (IllegalStateException e) {
                UtilsLog.e(TAG, "##-->>stopRecord():" + e.toString());
            }
            audioRecord.release();
            audioRecord = null;
        }
        if (mediaRecorder != null) {
            try {
                if (wasRecording) {
                    mediaRecorder.stop();
                }
            } catch (RuntimeException e) {
                // 录音时间太短时stop会抛异常，文件无效
                UtilsLog.e(TAG, "##-->>stopRecord():" + e.toString());
                if (file != null) {
                    file.delete();
                }
            }
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }

    private void startAmr() throws IOException {
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        mediaRecorder.setOutputFile(file.getPath());
        mediaRecorder.prepare();
        mediaRecorder.start();
        isRecording = true;
    }

    private void startWav() throws IOException {
        int minBufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL, ENCODING);
        // 8000 / 5 * 2 = 3200 bytes, which is 1600 16-bit samples or 200 ms of audio, used
        // whenever the platform minimum is smaller.
        final int bufferSize = Math.max(minBufferSize, SAMPLE_RATE / 5 * 2);
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, CHANNEL, ENCODING, bufferSize);
        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            throw new IllegalStateException("AudioRecord not initialized");
        }
        final RandomAccessFile randomAccessFile = new RandomAccessFile(file, "rw");
        // Truncates the file and writes a header with data size 0 so PCM data starts at byte 44;
        // the thread later seeks back and rewrites it with the real size.
        randomAccessFile.setLength(0);
        writeWavHeader(randomAccessFile, 0);
        audioRecord.startRecording();
        if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            randomAccessFile.close();
            throw new IllegalStateException("AudioRecord not recording");
        }
        isRecording = true;
        // The thread keeps its own reference because stopRecord sets the audioRecord field to null
        // after joining.
        final AudioRecord record = audioRecord;
        recordThread = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[bufferSize];
                int dataSize = 0;
                try {
                    while (isRecording) {
                        int read = record.read(buffer, 0, buffer.length);
                        // Zero or negative results (AudioRecord error codes) are skipped and the
                        // loop keeps polling until the flag is cleared.
                        if (read > 0) {
                            randomAccessFile.write(buffer, 0, read);
                            dataSize += read;
                        }
                    }
                    // Example: 3 s of audio gives dataSize 48000 at 16000 bytes per second, so the
                    // rewritten header gets 48036 as RIFF size and 48000 as data size.
                    randomAccessFile.seek(0);
                    writeWavHeader(randomAccessFile, dataSize);
                } catch (IOException e) {
                    UtilsLog.e(TAG, "##-->>record:" + e.toString());
                } finally {
                    try {
                        randomAccessFile.close();
                    } catch (IOException e) {
                        UtilsLog.e(TAG, "##-->>record close:" + e.toString());
                    }
                }
            }
        });
        recordThread.start();
    }

    /**
     * 写44字节的WAV文件头，dataSize为PCM数据长度
     */
    private static void writeWavHeader(RandomAccessFile out, int dataSize) throws IOException {
        int channels = 1;
        int bitsPerSample = 16;
        // 8000 * 1 * 16 / 8 = 16000 bytes per second; the block align written below is 1 * 16 / 8
        // = 2 bytes per sample frame.
        int byteRate = SAMPLE_RATE * channels * bitsPerSample / 8;
        byte[] header = new byte[WAV_HEADER_SIZE];
        writeString(header, 0, "RIFF");
        // The RIFF chunk size counts everything after its own 8 bytes: the remaining 36 header
        // bytes plus the PCM data.
        writeInt(header, 4, 36 + dataSize);
        writeString(header, 8, "WAVE");
        writeString(header, 12, "fmt ");
        // 16 is the fmt chunk length, and the 1 that follows is the PCM format code of the WAV
        // standard.
        writeInt(header, 16, 16);
        writeShort(header, 20, 1);
        writeShort(header, 22, channels);
        writeInt(header, 24, SAMPLE_RATE);
        writeInt(header, 28, byteRate);
        writeShort(header, 32, channels * bitsPerSample / 8);
        writeShort(header, 34, bitsPerSample);
        writeString(header, 36, "data");
        writeInt(header, 40, dataSize);
        out.write(header);
    }

    private static void writeString(byte[] b, int offset, String s) {
        for (int i = 0; i < s.length(); i++) {
            // Each char is cut to one byte, which holds only for the ASCII chunk tags passed here.
            b[offset + i] = (byte) s.charAt(i);
        }
    }

    private static void writeInt(byte[] b, int offset, int value) {
        // Little-endian as WAV requires: 16000 (0x3E80) becomes the bytes 0x80, 0x3E, 0x00, 0x00.
        b[offset] = (byte) (value & 0xff);
        b[offset + 1] = (byte) ((value >> 8) & 0xff);
        b[offset + 2] = (byte) ((value >> 16) & 0xff);
        b[offset + 3] = (byte) ((value >> 24) & 0xff);
    }

    private static void writeShort(byte[] b, int offset, int value) {
        b[offset] = (byte) (value & 0xff);
        b[offset + 1] = (byte) ((value >> 8) & 0xff);
    }
}
