/*
 * Process-wide holder of the download state, created lazily and shared between UpdateService and
 * whoever checks it. currentStatus is volatile because the download thread resets it to 0 while
 * the main thread reads it to refuse a second start.
 */
package com.torlafen.app.business.manage.upgrademanage;

import android.content.Context;

/** Download state of an app update: 1 while UpdateService downloads, 0 otherwise. */
public class UpgradeMgnt {

    private static UpgradeMgnt sUpgradeMgnt;
    private Context mContext;
    private volatile int currentStatus;

    private UpgradeMgnt() {
    }

    public static UpgradeMgnt getInstance() {
        if (sUpgradeMgnt == null) {
            synchronized (UpgradeMgnt.class) {
                if (sUpgradeMgnt == null) {
                    sUpgradeMgnt = new UpgradeMgnt();
                }
            }
        }
        return sUpgradeMgnt;
    }

    public void setmContext(Context context) {
        mContext = context;
    }

    public int getCurrentStatus() {
        return currentStatus;
    }

    public void setCurrentStatus(int currentStatus) {
        this.currentStatus = currentStatus;
    }
}
