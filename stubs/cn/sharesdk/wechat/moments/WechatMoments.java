/*
 * Stand-in for ShareSDK's WechatMoments platform (cn.sharesdk.wechat.moments), not ShareSDK: the platform's name,
 * used to register it.
 */
package cn.sharesdk.wechat.moments;

public class WechatMoments {

    public static final String NAME = "WechatMoments";
}
