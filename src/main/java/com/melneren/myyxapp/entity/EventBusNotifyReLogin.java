package com.melneren.myyxapp.entity;

public class EventBusNotifyReLogin {
    private int type = -1;   // -1 全不变  0 解绑手机    1 完善资料 2 加入了 小区

    /**
     * The constructor always replaces the -1 default with the given type.
     */
    public EventBusNotifyReLogin(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
