/*
 * Adapter over DrawerLayout.DrawerListener that ignores slide and state-change events and forwards
 * only the opened and closed events to the abstract open() and close() hooks.
 */
package com.melneren.myyxapp.listener;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;

public abstract class DrawerListener implements DrawerLayout.DrawerListener {

    @Override
    public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerOpened(@NonNull View drawerView) {
        open();
    }

    @Override
    public void onDrawerClosed(@NonNull View drawerView) {
        close();
    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }

    public abstract void open();

    public abstract void close();
}
