/*
 * Stand-in for ShareSDK's WechatMoments platform (cn.sharesdk.wechat.moments), not ShareSDK: the platform's name,
 * used to register it and to tell it apart in a share callback.
 */
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {

    public static final String NAME = "WechatMoments";

    public WechatMoments() {
        super(NAME);
    }
}
