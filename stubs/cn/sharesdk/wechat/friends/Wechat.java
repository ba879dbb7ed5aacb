/*
 * Stand-in for ShareSDK's Wechat platform (cn.sharesdk.wechat.friends), not ShareSDK: the platform's name,
 * used to register it and to tell it apart in a share callback.
 */
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {

    public static final String NAME = "Wechat";

    public Wechat() {
        super(NAME);
    }
}
