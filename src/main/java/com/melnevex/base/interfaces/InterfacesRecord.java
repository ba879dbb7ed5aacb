package com.melnevex.base.interfaces;

/**
 * 录音回调
 */
public interface InterfacesRecord {
    /**
     * 按下开始录音
     */
    void actionDown();

    /**
     * 手指移动：0 提示上滑取消，1 松开手指取消
     */
    void actionMove(int typeMove);

    /**
     * 松开结束录音：0 录音成功，1 录音过短，2 取消录音，3 录音失败
     *
     * @param path      录音文件目录（以"/"结尾）
     * @param audioFile 录音文件名
     */
    void actionUp(int typeUp, String path, String audioFile);

    /**
     * 录音倒计时，剩余秒数（10到0）
     */
    void onTick(int time);

    /**
     * 录音出错：0 没有录音权限或录音设备不可用
     */
    void onAudioError(int errorType);
}
