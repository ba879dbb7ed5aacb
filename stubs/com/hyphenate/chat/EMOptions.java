/*
 * Stand-in for the Hyphenate IM SDK's EMOptions (com.hyphenate.chat), not the Hyphenate SDK: the
 * settings EMClient.init is given. The stand-in keeps them; none of them changes how it works.
 */
package com.hyphenate.chat;

/**
 * Each setter only stores its value in a private field with no getter, so nothing can read the
 * settings back, unlike the SDK's EMOptions, which has getters such as getAppKey.
 */
public class EMOptions {

    private String appKey;
    private boolean acceptInvitationAlways;
    private boolean autoLogin;
    private boolean requireAck;
    private boolean requireDeliveryAck;
    private boolean sortMessageByServerTime;
    private boolean autoAcceptGroupInvitation;
    private boolean deleteMessagesAsExitGroup;
    private boolean chatroomOwnerLeaveAllowed;
    private String mipushAppId;
    private String mipushAppKey;
    private String huaweiPushAppId;

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAcceptInvitationAlways(boolean value) {
        acceptInvitationAlways = value;
    }

    public void setAutoLogin(boolean value) {
        autoLogin = value;
    }

    public void setRequireAck(boolean value) {
        requireAck = value;
    }

    public void setRequireDeliveryAck(boolean value) {
        requireDeliveryAck = value;
    }

    public void setSortMessageByServerTime(boolean value) {
        sortMessageByServerTime = value;
    }

    public void setAutoAcceptGroupInvitation(boolean value) {
        autoAcceptGroupInvitation = value;
    }

    public void setDeleteMessagesAsExitGroup(boolean value) {
        deleteMessagesAsExitGroup = value;
    }

    public void allowChatroomOwnerLeave(boolean value) {
        chatroomOwnerLeaveAllowed = value;
    }

    public void setMipushConfig(String appId, String appKey) {
        mipushAppId = appId;
        mipushAppKey = appKey;
    }

    public void setHuaweiPushAppId(String appId) {
        huaweiPushAppId = appId;
    }
}
