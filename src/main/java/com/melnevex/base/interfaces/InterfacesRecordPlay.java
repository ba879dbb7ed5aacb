package com.melnevex.base.interfaces;

/**
 * 录音播放回调
 */
public interface InterfacesRecordPlay {
    /**
     * 开始下载录音文件
     */
    void onPreExecute();

    /**
     * 下载进度（百分比）
     */
    void onProgressUpdate(Integer progress);

    /**
     * 下载结束
     */
    void onPostExecute();

    /**
     * 播放出错
     */
    void onPlayError();

    /**
     * 播放结束
     */
    void onPlayCompletion();

    /**
     * 录音文件不存在
     */
    void onFileNull();
}
