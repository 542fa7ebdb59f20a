/*
 * Gives every screen a common lifecycle: onCreate registers the activity with BuProcessor and
 * creates a Handler that uses the activity as its callback. It then calls loadComponent,
 * setListeners and setDefaultView in that order, so views exist before listeners attach and before
 * defaults are applied. onDestroy unregisters the activity, and onResume and onPause report to
 * MobclickAgent. The class also provides a single tracked loading dialog that closes itself after
 * a timeout, toast helpers, and a mapping from Volley errors to messages.
 */
package com.torlafen.app.ui.base;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.torlafen.app.R;
import com.torlafen.app.business.BuProcessor;
import com.torlafen.app.business.manage.eventmanage.GLEvent;
import com.torlafen.app.util.DialogFactory;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.umeng.analytics.MobclickAgent;

/**
 * @desc: BaseActivity
 */
public abstract class BaseActivity extends FragmentActivity implements Handler.Callback {

    /** 调试であり、ということTAG */
    public static final String TAG = BaseActivity.class.getSimpleName();

    /** DEFAULT TIME OUT */
    private static final int DEFAULT_TIMEOUT = 15000;

    /** Handler */
    protected Handler mHandler;

    /** Dialog */
    protected Dialog mProgressDialog;

    /** 基类ROOT VIEW */
    protected View mRootView;

    /** 状态栏颜色 */
    private SystemBarTintManager mTintManager;

    /**
     * 主処理
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            // The extra defaults to false, so only intents that set need_clear_activities clear
            // the activities BuProcessor tracks.
            boolean needClear = getIntent().getBooleanExtra("need_clear_activities", false);
            if (needClear) {
                // Clearing happens before this activity registers itself, so the new screen
                // survives the clear.
                BuProcessor.getInstance().clearActivities();
            }
        }
        // 添加Activity
        BuProcessor.getInstance().addActivity(this);
		// 生成Handler
        mHandler = new Handler(this);

        // 组件の初期化
        loadComponent();
        // 監聞設定
        setListeners();
        // デフォルトView
        setDefaultView();
    }
    
    @Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

    /**
     * Does nothing by default, and subclasses override it to react to GLEvent objects.
     */
    protected void onEventMainThread(GLEvent event) {
    }
    
    /**
     * 修改状态栏颜色，支持4.4以上版本
     */
    protected void setBarTint(){
    	setBarTintWithColor(this.getResources().getColor(R.color.tint_color));
    }  
	 
	protected void setBarTintWithColor(int color){
		// The translucent-status flag and SystemBarTintManager are applied only from API 19. On
		// older versions nothing changes and mTintManager stays null.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
		     getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);   
		     mTintManager = new SystemBarTintManager(this);
		     mTintManager.setStatusBarTintEnabled(true);
		     mTintManager.setTintColor(color);
	    }
	}


    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * 破壞する時の処理
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 削除Activity
        BuProcessor.getInstance().removeActivity(this);
    }


    // -------------------------------------------------------
    // 共通処理
    // -------------------------------------------------------
    /**
     * 抽象Method 各画面処理名に対し、定義関連のComponent
     */
    public abstract void loadComponent();

    /**
     * 抽象Method 画面でのevent名に対し、定義关联监听
     */
    public abstract void setListeners();

    /**
     * 抽象Method デフォルトView(属性値)
     */
    public abstract void setDefaultView();

    /**
     * Handler#handleMessage（）对应的各个画面处理的条目
     */
    @Override
    public boolean handleMessage(Message msg) {
        // Returning false lets Handler fall through to its own handleMessage, and subclasses
        // override this to handle their messages.
        return false;
    }

    /**
     * 默认显示loading对话框
     *
     * @param msg
     */
    public void showLoading(String msg) {
        showLoading(DEFAULT_TIMEOUT, msg);
    }

    /**
     * 显示loading
     *
     * @param timeOut
     * @param msg
     */
    public void showLoading(int timeOut, String msg) {
        // Closes any previous dialog first, so mProgressDialog tracks only one dialog at a time.
        dismissLoading();
        mProgressDialog = DialogFactory.showLoadingDialog(this, msg);
        mProgressDialog.show();
        // 超时关闭, only while this call's dialog is still the one shown
        if (timeOut > 0) {
            // The timer captures its own dialog, so a stale timeout leaves a newer one alone. For
            // example, if A is shown at 0 s and B replaces it at 10 s, then A's timer fires at 15
            // s, finds B and does nothing. A timeOut of zero or less sets no timer.
            final Dialog shown = mProgressDialog;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mProgressDialog == shown) {
                        dismissLoading();
                    }
                }
            }, timeOut);
        }
    }

    /**
     * 关闭loading
     */
    public void dismissLoading() {
        // Safe to call with no dialog or an already hidden one. The field is cleared either way,
        // which makes the stale-timer check above fail.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = null;
    }

    /**
     * 显示提示消息
     *
     * @param message
     */
    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示字符串资源
     *
     * @param id
     */
    public void showMessage(int id) {
        showMessage(getString(id));
    }

    /**
     * 该方法用于处理请求异常，若有其他需求，请重写
     *
     * @param volleyError
     */
    public void showVolleyError(VolleyError volleyError) {
        int errorMessage;

        // NoConnectionError is checked before NetworkError because Volley declares it a subclass
        // of NetworkError. Only that case gets its own message, and every other error shows
        // error_network_exception.
        if (volleyError instanceof NoConnectionError) {
            errorMessage = R.string.error_network_noconnect;
        } else if (volleyError instanceof NetworkError) {
            errorMessage = R.string.error_network_exception;
        } else if (volleyError instanceof ServerError) {
            errorMessage = R.string.error_network_exception;
        } else if (volleyError instanceof TimeoutError) {
            errorMessage = R.string.error_network_exception;
        } else {
            errorMessage = R.string.error_network_exception;
        }

        showMessage(getResources().getString(errorMessage));
    }

}
