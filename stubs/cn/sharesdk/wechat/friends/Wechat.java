/*
 * Stand-in for ShareSDK's Wechat platform (cn.sharesdk.wechat.friends), not ShareSDK: the platform's name,
 * used to register it.
 */
package cn.sharesdk.wechat.friends;

public class Wechat {

    public static final String NAME = "Wechat";
}
