// Stand-in for the Easemob chat SDK / EaseIM kit (com.hyphenate), written for this app.
package com.hyphenate.easeui.manager;

import java.util.ArrayList;
import java.util.List;

/** Registry of the message types the chat list can show (the stand-in list renders text itself). */
public class EaseMessageTypeSetManager {
    private static volatile EaseMessageTypeSetManager instance;

    private final List<Class<?>> types = new ArrayList<>();
    private Class<?> defaultType;

    private EaseMessageTypeSetManager() {
    }

    public static EaseMessageTypeSetManager getInstance() {
        if (instance == null) {
            synchronized (EaseMessageTypeSetManager.class) {
                if (instance == null) {
                    instance = new EaseMessageTypeSetManager();
                }
            }
        }
        return instance;
    }

    public synchronized EaseMessageTypeSetManager addMessageType(Class<?> type) {
        if (type != null && !types.contains(type)) {
            types.add(type);
        }
        return this;
    }

    public synchronized EaseMessageTypeSetManager setDefaultMessageType(Class<?> type) {
        this.defaultType = type;
        return this;
    }

    public synchronized List<Class<?>> getRegisteredTypes() {
        return new ArrayList<>(types);
    }

    public synchronized Class<?> getDefaultType() { return defaultType; }
}
