// Stand-in for the Easemob chat SDK / EaseIM kit (com.hyphenate), written for this app.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

/** Groups of the current user. The app uses no groups, so the list stays empty. */
public class EMGroupManager {
    private boolean loaded;

    EMGroupManager() {
    }

    public void loadAllGroups() {
        loaded = true;
    }

    public boolean isLoaded() { return loaded; }

    public List<String> getAllGroups() {
        return new ArrayList<>();
    }
}
