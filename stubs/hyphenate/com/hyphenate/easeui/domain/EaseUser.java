// Stand-in for the Easemob chat SDK / EaseIM kit (com.hyphenate), written for this app.
package com.hyphenate.easeui.domain;

/** Profile of a chat user: id, nickname, avatar URL and the initial letter used for sorting. */
public class EaseUser {
    private final String username;
    private String nickname;
    private String avatar;
    private String initialLetter;

    public EaseUser(String username) {
        this.username = username;
    }

    public String getUsername() { return username; }
    public String getNickname() { return nickname; }
    public void setNickname(String nickname) { this.nickname = nickname; }
    public String getAvatar() { return avatar; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
    public String getInitialLetter() { return initialLetter; }
    public void setInitialLetter(String initialLetter) { this.initialLetter = initialLetter; }

    /** Nickname when set, otherwise the user id. */
    public String getDisplayName() {
        return nickname != null && !nickname.trim().isEmpty() ? nickname : username;
    }

    @Override
    public String toString() { return getDisplayName(); }
}
