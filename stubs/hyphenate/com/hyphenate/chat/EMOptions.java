// Stand-in for the Easemob chat SDK / EaseIM kit (com.hyphenate), written for this app.
package com.hyphenate.chat;

/** Client settings. This stand-in keeps them but only the app key is shown anywhere. */
public class EMOptions {
    private String appKey = "";
    private boolean acceptInvitationAlways = true;
    private boolean autoAcceptGroupInvitation = true;
    private boolean requireAck = true;
    private boolean requireDeliveryAck = false;
    private boolean deleteMessagesAsExitGroup = true;
    private boolean chatroomOwnerLeave = true;
    private boolean enableStatistics = true;
    private boolean fpaEnable = false;

    public void setAppKey(String appKey) { this.appKey = appKey == null ? "" : appKey; }
    public String getAppKey() { return appKey; }
    public void setAcceptInvitationAlways(boolean v) { acceptInvitationAlways = v; }
    public boolean getAcceptInvitationAlways() { return acceptInvitationAlways; }
    public void setAutoAcceptGroupInvitation(boolean v) { autoAcceptGroupInvitation = v; }
    public boolean isAutoAcceptGroupInvitation() { return autoAcceptGroupInvitation; }
    public void setRequireAck(boolean v) { requireAck = v; }
    public boolean getRequireAck() { return requireAck; }
    public void setRequireDeliveryAck(boolean v) { requireDeliveryAck = v; }
    public boolean getRequireDeliveryAck() { return requireDeliveryAck; }
    public void setDeleteMessagesAsExitGroup(boolean v) { deleteMessagesAsExitGroup = v; }
    public boolean isDeleteMessagesAsExitGroup() { return deleteMessagesAsExitGroup; }
    public void allowChatroomOwnerLeave(boolean v) { chatroomOwnerLeave = v; }
    public boolean isChatroomOwnerLeaveAllowed() { return chatroomOwnerLeave; }
    public void setEnableStatistics(boolean v) { enableStatistics = v; }
    public boolean isEnableStatistics() { return enableStatistics; }
    public void setFpaEnable(boolean v) { fpaEnable = v; }
    public boolean getFpaEnable() { return fpaEnable; }
}
