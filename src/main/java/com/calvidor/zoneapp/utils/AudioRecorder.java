package com.calvidor.zoneapp.utils;

import android.media.MediaRecorder;

import com.calvidor.managementlib.utils.FileUtil;

import java.io.File;
import java.io.IOException;

/**
 * 录音：AMR格式，保存为 录音目录/文件名.amr
 */
public class AudioRecorder {
    private final String mPath;
    private MediaRecorder mRecorder;

    /**
     * @param name 文件名（不含扩展名）
     */
    public AudioRecorder(String name) {
        mPath = FileUtil.getAmrPath(name + ".amr");
    }

    public void start() throws IOException {
        File file = new File(mPath);
        FileUtil.createDirectory(file.getParent());
        mRecorder = new MediaRecorder();
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        mRecorder.setOutputFile(mPath);
        mRecorder.prepare();
        mRecorder.start();
    }

    public void stop() {
        if (mRecorder != null) {
            mRecorder.stop();
            mRecorder.release();
            mRecorder = null;
        }
    }

    /**
     * 上次读取以来的最大振幅（0～32767），未录音时为0
     */
    public double getAmplitude() {
        return mRecorder == null ? 0 : mRecorder.getMaxAmplitude();
    }
}
