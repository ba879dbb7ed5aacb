/*
 * Stand-in for ShareSDK's ShareContentCustomizeCallback (cn.sharesdk.onekeyshare), not ShareSDK:
 * lets the caller change the content for the platform being shared to, just before sharing.
 */
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {

    void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
