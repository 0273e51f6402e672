package com.calvidor.zoneapp.utils;

import android.media.MediaRecorder;

import com.calvidor.managementlib.utils.FileUtil;

import java.io.File;
import java.io.IOException;

/**
 * 录音：用 MediaRecorder 把麦克风的声音以 AMR 格式录到 FileUtil.getAmrPath(name + ".amr")
 */
public class AudioRecorder {

    private final String mPath;
    private MediaRecorder mRecorder;

    /**
     * @param name 录音文件名（不含 ".amr"）
     */
    public AudioRecorder(String name) {
        this.mPath = FileUtil.getAmrPath(name + ".amr");
    }

    /**
     * 开始录音，录音目录不存在时先创建
     */
    public void start() throws IOException {
        File dir = new File(mPath).getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        mRecorder = new MediaRecorder();
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        mRecorder.setOutputFile(mPath);
        mRecorder.prepare();
        mRecorder.start();
    }

    /**
     * 停止录音并释放录音机；没有开始录音时什么也不做
     */
    public void stop() {
        if (mRecorder == null) {
            return;
        }
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            // 刚开始就停止时没有录到数据，stop 会抛出异常，文件无效
            e.printStackTrace();
        }
        mRecorder.release();
        mRecorder = null;
    }

    /**
     * 自上次调用以来麦克风的最大振幅（0 ~ 32767），未在录音时为 0
     */
    public double getAmplitude() {
        if (mRecorder == null) {
            return 0;
        }
        return mRecorder.getMaxAmplitude();
    }
}
