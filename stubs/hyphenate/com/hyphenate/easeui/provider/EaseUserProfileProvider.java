// Stand-in for the Easemob chat SDK / EaseIM kit (com.hyphenate), written for this app.
package com.hyphenate.easeui.provider;

import com.hyphenate.easeui.domain.EaseUser;

/** Supplies nickname and avatar for a chat user id. */
public interface EaseUserProfileProvider {
    EaseUser getUser(String username);
}
