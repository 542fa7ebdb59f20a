/*
 * Process-wide singleton holding the logged-in user, the push-receive flag, the selected city and
 * a list of open activities. init must run first, because it sets the context that every
 * preference read and write here depends on. restoreData then loads the stored user and flag, and
 * the user and flag setters write new values back to preferences. PushReceiver reads the flag to
 * decide whether to handle a push and calls isRunningForeground to choose which screen to open.
 */
package com.torlafen.app.business;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.text.TextUtils;

import com.torlafen.app.business.datamaster.LoginUser;
import com.torlafen.app.business.manage.bindmanage.BindCidMgnt;
import com.torlafen.app.notification.AbsBaseNotificationAction;
import com.torlafen.app.notification.NotificationUtil;
import com.torlafen.app.util.AppDeviceUtil;
import com.torlafen.app.util.DLog;
import com.torlafen.app.util.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.List;

public class BuProcessor {
    public static final String  TAG      = BuProcessor.class.getSimpleName();
    private static BuProcessor sBuProcessor;
    private LoginUser          mLoginUser;
    private Context            mContext;

    /**
     * The default city is kept only in memory; setmCity does not persist it, unlike the user and
     * the flag.
     */
    private String mCity = "全国";
    private String receive_ge_msg = "1";

    private BuProcessor() {
    }

    /**
     * Creates the single instance lazily, checking again inside the lock so that two racing
     * callers do not each construct one.
     */
    public static BuProcessor getInstance() {
        if (sBuProcessor == null) {
            synchronized (BuProcessor.class) {
                if (sBuProcessor == null) {
                    sBuProcessor = new BuProcessor();
                }
            }
        }
        return sBuProcessor;
    }

    public void clearData() {
        // Overwrites the stored user with an empty string and drops the one in memory. restoreData
        // then finds no LoginUser and creates an empty one.
        SharePreferenceUtil.getInstance().setObjectValue(mContext, "login_user", "");
        mLoginUser = null;
    }

    public void restoreData() {
        // A stored value that is not a LoginUser, such as the empty string clearData writes, is
        // ignored. Whatever user is already in memory stays, and if there is none an empty
        // LoginUser is created.
        Object object = SharePreferenceUtil.getInstance().getObjectValue(mContext, "login_user");
        if (object != null && object instanceof LoginUser) {
            mLoginUser = (LoginUser) object;
        }
        if (mLoginUser == null) {
            mLoginUser = new LoginUser();
        }

        // A missing or empty stored flag keeps the current value, which starts as "1".
        String receive = SharePreferenceUtil.getInstance().getStringValue(mContext, "receive_ge_msg");
        if(!TextUtils.isEmpty(receive)){
            receive_ge_msg = receive;
        }

        // The app's version name is passed to GLRequestApi only when it can be read.
        String v_info = AppDeviceUtil.getVersionName(mContext);
        if (!TextUtils.isEmpty(v_info)) {
            GLRequestApi.getInstance().setVersionName(v_info);
        }
    }

    public LoginUser getmLoginUser() {
        return mLoginUser;
    }

    public void setmLoginUser(LoginUser loginUser) {
        this.mLoginUser = loginUser;
        SharePreferenceUtil.getInstance().setObjectValue(mContext, "login_user",
                loginUser);
    }

    public String getReceive_ge_msg() {
        return receive_ge_msg;
    }

    public void setReceive_ge_msg(String receive_ge_msg) {
        this.receive_ge_msg = receive_ge_msg;
        SharePreferenceUtil.getInstance().setStringValue(mContext, "receive_ge_msg", receive_ge_msg);
    }

    public String getmCity() {
        return mCity;
    }

    public void setmCity(String mCity) {
        this.mCity = mCity;
    }

    /**
     * The list is static, so every caller shares it; add, remove and clear all synchronize on the
     * singleton instance.
     */
    private static ArrayList<Activity> activityArrayList = new ArrayList<Activity>();

    public synchronized void addActivity(final Activity ac) {
        activityArrayList.add(ac);
    }

    public synchronized void removeActivity(final Activity ac) {
        activityArrayList.remove(ac);
    }

    public synchronized void clearActivities() {
        // Each listed activity is finished, and a failure is logged before the loop moves on.
        // Finishing does not remove an entry; it stays listed until removeActivity is called for
        // it.
        for (Activity ac : activityArrayList) {
            try {
                ac.finish();
                DLog.d(TAG, "---------->finish activity:" + ac.getLocalClassName());
            } catch (Exception e) {
                DLog.d(TAG, "---------->finish activity list" + e.getMessage());
            }
        }
    }

    public void init(Context context) {

        mContext = context;

        initmanage(mContext);
    }

    public Context getmContext() {
        return mContext;
    }

    public boolean isRunningForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the topmost task is fetched. The app counts as foreground when that task's top
        // activity belongs to this package.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        // no task means nothing of this app is on screen
        if (tasks == null || tasks.isEmpty()) {
            return false;
        }
        ActivityManager.RunningTaskInfo info = tasks.get(0);
        ComponentName cn = info.topActivity;
        String currentPackageName = cn.getPackageName();
        if (!TextUtils.isEmpty(currentPackageName) && currentPackageName.equals(context.getPackageName())) {
            return true;
        }

        return false;
    }

    private void sendNotification(AbsBaseNotificationAction baseNotificationAction) {
        NotificationUtil.notification(mContext, baseNotificationAction);
    }

    private void initmanage(Context context) {
        BindCidMgnt.getInstance().setmContext(context);
    }
}
