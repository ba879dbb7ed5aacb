/*
 * Stand-in for ShareSDK's WechatFavorite platform (cn.sharesdk.wechat.favorite), not ShareSDK: the platform's name,
 * used to register it.
 */
package cn.sharesdk.wechat.favorite;

public class WechatFavorite {

    public static final String NAME = "WechatFavorite";
}
