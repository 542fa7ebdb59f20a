/*
 * Runs the startup screen: after a short pause on a worker thread it sends the user to the guide
 * on first launch, to login when there is no session, and otherwise asks the server for upgrade
 * info. The upgrade reply leads to main unless it offers a higher version code with a download
 * URL, in which case a yes/no dialog can hand the URL to UpdateService; both buttons and any
 * request error also continue to main. A separate download path streams an APK to external storage
 * and reports progress, completion and failure as messages to MyHandler, which drives a progress
 * dialog and launches the installer. The guide's result code 100 sends the user on to login.
 */
package com.torlafen.app.ui.activity.startup;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torlafen.app.R;
import com.torlafen.app.business.BuProcessor;
import com.torlafen.app.business.GLRequestApi;
import com.torlafen.app.business.data.APIUpgrade;
import com.torlafen.app.business.data.ResponseData;
import com.torlafen.app.notification.UpdateService;
import com.torlafen.app.ui.activity.main.MainActivity;
import com.torlafen.app.ui.activity.startup.guide.GuideActivity;
import com.torlafen.app.ui.base.BaseActivity;
import com.torlafen.app.ui.dialogFragments.Dialog_Yes_No;
import com.torlafen.app.util.AppDeviceUtil;
import com.torlafen.app.util.DialogFactory;
import com.torlafen.app.util.SharePreferenceUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 欢迎页
 */
public class WelcomeActivity extends BaseActivity {

	private File tempFile;

	private LinearLayout rootView;
	/** 更新的进度值 */
	private int progress;
	/** 更新进度文字 */
	private TextView progressTv;
	private ProgressBar upProgressbar;

	private Dialog dialogUpdate;
	private Handler myHandler;
	private ProgressDialog dialog;

	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.act_welcome);
		super.onCreate(savedInstanceState);
		// Refreshes the analytics library's online configuration for this app.
		MobclickAgent.updateOnlineConfig(getApplicationContext());
		setBarTint();
	}

	private void checkUpdate() {
		new Thread() {
			public void run() {
				// Holds the welcome screen for about 2.2 seconds; this runs on the worker thread,
				// so the UI thread is not blocked.
				SystemClock.sleep(2200);

				// The default of true means a missing preference counts as a first launch.
				boolean isFirstOpen = SharePreferenceUtil
						.getInstance()
						.getBooleanValue(getApplicationContext(),
								"first_open_key", true);

				// The first-launch check takes priority over the session check; a null or empty
				// session_id counts as logged out, since TextUtils.isEmpty treats both the same.
				if (isFirstOpen)
					switch2Guide();
				else if (!TextUtils.isEmpty(BuProcessor.getInstance()
						.getmLoginUser().session_id))
					requestUpDateInfo();
				else
					switch2Login();

			};
		}.start();
	}

	private void requestUpDateInfo() {
		MobclickAgent.onEvent(this, "powershare_app_update");

		// The only parameter sent is origin_type "0". The listeners below decide where to
		// navigate.
		HashMap<String, String> req = new HashMap<String, String>();
		req.put("origin_type", "0");
		GLRequestApi.getInstance().updateRequest(updateSuccessListener(),
				updateReqErrorListener(), req);
	}

	private Response.Listener<ResponseData> updateSuccessListener() {

		return new Response.Listener<ResponseData>() {
			@Override
			public void onResponse(ResponseData response) {
				// Codes 20 and 21 go straight to main, code 0 carries upgrade data, and any other
				// code also goes to main.
				if (response.code == 20 || response.code == 21) {
					switch2Main();
				} else if (response.code == 0) {
					APIUpgrade upgradeArg = null;

					response.parseData(APIUpgrade.class);

					upgradeArg = (APIUpgrade) response.parsedData;

					// If parsing gives no object or the object has no download URL, no upgrade is
					// offered.
					if (upgradeArg == null
							|| TextUtils.isEmpty(upgradeArg.download_url)) {
						switch2Main();
					} else {

						// Example: installed code 12 and server code 13 gives 12 >= 13 false, so
						// the prompt is shown; an equal or higher installed code goes to main.
						if (AppDeviceUtil.getVersionCode(WelcomeActivity.this) >= upgradeArg.version_code) {
							switch2Main();
						} else {
							upgradeTip(upgradeArg);
						}
					}
				} else {
					switch2Main();
				}

			}
		};
	}

	private Response.ErrorListener updateReqErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				switch2Main();
			}
		};
	}

	private void upgradeTip(final APIUpgrade upgradeArg) {
		// The Bundle holds the dialog's title, its two button labels and a message that includes
		// the server's version string.
		Bundle b = new Bundle();
		b.putString("titleText", "温馨提示");
		b.putString("leftText", "取消");
		b.putString("rightText", "更新");
		b.putString("content", "有新版本" + upgradeArg.version);

		Dialog_Yes_No updateDialog = Dialog_Yes_No.newInstance(b);

		// 立即更新
		updateDialog.setRightOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMessage("开始后台下载...");

				// The download is handed to UpdateService under "Key_Down_Url", and navigation to
				// main does not wait for it to finish.
				String downUrl = upgradeArg.download_url;

				Intent intent = new Intent(WelcomeActivity.this,
						UpdateService.class);
				intent.putExtra("Key_Down_Url", downUrl);
				startService(intent);

				switch2Main();

			}
		});

		updateDialog.setLeftOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch2Main();
			}
		});

		// When the activity is finishing, no dialog is shown, so neither listener runs and nothing
		// navigates from here.
		if (!isFinishing())
			DialogFactory.showDialogFragment(getSupportFragmentManager(),
					updateDialog, Dialog_Yes_No.TAG);
	}

	@Override
	public void loadComponent() {

	}

	@Override
	public void setListeners() {

	}

	@Override
	public void setDefaultView() {
		// Starts the delayed startup decision.
		checkUpdate();
	}

	/**
	 * 下载apk
	 * 
	 * @param url
	 *            apk的下载地址
	 */
	private void downloadApk(final String url) {
		// This must run first: it creates myHandler on the caller's looper, and the worker thread
		// below posts every message to it, so the caller needs a looper, normally the UI thread.
		showProgressDialog();
		new Thread() {
			@Override
			public void run() {
				try {
					HttpClient client = new DefaultHttpClient();
					HttpGet get = new HttpGet(url);
					HttpResponse response = client.execute(get);
					HttpEntity entity = response.getEntity();
					long length = entity.getContentLength();
					InputStream is = entity.getContent();
					FileOutputStream fileOutputStream = null;
					if (is != null) {
						File rootFile = new File(
								Environment.getExternalStorageDirectory(),
								"/longkeep");

						// Creates the longkeep folder at the root of external storage if it is not
						// there yet.
						if (!rootFile.exists() && !rootFile.isDirectory()) {
							rootFile.mkdir();
						}

						// The file name is the URL's last path segment, e.g. ".../files/app.apk"
						// gives "longkeep/app.apk"; an existing file with that name is deleted and
						// recreated.
						tempFile = new File(
								Environment.getExternalStorageDirectory(),
								"/longkeep/"
										+ url.substring(url.lastIndexOf("/") + 1));
						if (tempFile.exists()) {
							tempFile.delete();
						}
						tempFile.createNewFile();
						BufferedInputStream bis = new BufferedInputStream(is);
						fileOutputStream = new FileOutputStream(tempFile);
						BufferedOutputStream bos = new BufferedOutputStream(
								fileOutputStream);

						byte[] buffer = new byte[1024];

						int len = -1;
						long count = 0;
						int percent = 0;
						while ((len = bis.read(buffer)) != -1) {
							bos.write(buffer, 0, len);
							count += len;

							// Example: length 2,000,000 and count 120,000 gives 0.06 * 100 = 6
							// percent.
							percent = (int) (((double) count / (double) length) * 100);
							// 每下载完成5%更新一次进度条
							if (percent - download_precents >= 5) {
								// download_precents holds the last reported value. After reporting
								// 6, the next message goes out only at 11 or higher.
								download_precents = percent;

								Message message = myHandler.obtainMessage(
										download_progress, percent);
								myHandler.sendMessage(message);
							}
						}
						// The streams are flushed and closed before the finished message, so the
						// file is complete when it reaches the installer.
						bos.flush();
						bos.close();
						fileOutputStream.flush();
						fileOutputStream.close();
						is.close();
						bis.close();

						Message message = myHandler.obtainMessage(
								download_apk_finished, tempFile);
						myHandler.sendMessage(message);
					}
				} catch (ClientProtocolException e) {
					// Each failure sends the same message. The handler dismisses the dialog and
					// goes to main without reading the text.
					Message message = myHandler.obtainMessage(
							download_failed, "更新失败");
					myHandler.sendMessage(message);
				} catch (IOException e) {
					Message message = myHandler.obtainMessage(
							download_failed, "更新失败");
					myHandler.sendMessage(message);
				} catch (Exception e) {
					Message message = myHandler.obtainMessage(
							download_failed, "更新失败");
					myHandler.sendMessage(message);
				}
			}
		}.start();
	}

	/** 进度条对话框 */
	private static final int progress_dialog = 0;

	/** 下载进度 */
	private static final int download_progress = 3;

	/** apk下载完成 */
	private static final int download_apk_finished = 2;

	/** 下载出错 */
	private static final int download_failed = 4;

	/**
	 * Reset to 0 when a download finishes.
	 */
	private long download_precent = 0;

	private int download_precents = 0;

	private long download_sum = 0;

	/**
	 * Handles the download messages by their what code on the looper given to the constructor. It
	 * touches dialogUpdate and the progress views, so that looper must belong to the UI thread,
	 * and showProgressDialog must have set those fields first.
	 */
	class MyHandler extends Handler {
		private Context context;

		public MyHandler(Looper looper, Context c) {
			super(looper);
			this.context = c;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg == null) {
				return;
			}
			switch (msg.what) {
			case progress_dialog:
				dialogUpdate.show();
				break;
			// Closes the dialog, starts main, and then opens the installer for the file the worker
			// sent.
			case download_apk_finished:
				download_precent = 0;
				dialogUpdate.dismiss();
				switch2Main();
				installApk((File) msg.obj);
				break;

			case download_progress:
				// msg.obj is the Integer percent boxed by obtainMessage, which the cast on the
				// next line depends on.
				progressTv.setText("已下载" + msg.obj + "%");
				upProgressbar.setProgress((Integer) msg.obj);
				break;

			case download_failed: {
				dialogUpdate.dismiss();
				switch2Main();
				break;
			}

			default:
				break;
			}
		}
	}

	/**
	 * 显示进度条
	 */
	private void showProgressDialog() {
		// Binds the progress text and bar that the handler updates. The dialog cannot be
		// cancelled, so back does not close it during a download.
		View v = LayoutInflater.from(this).inflate(R.layout.dialog_update, null);
		progressTv = (TextView) v.findViewById(R.id.progress_tv);
		rootView = (LinearLayout) v.findViewById(R.id.ll_root);
		upProgressbar = (ProgressBar) v.findViewById(R.id.up_progressbar);
		dialogUpdate = new Dialog(this, R.style.progress_dialog);
		dialogUpdate.setCancelable(false);
		dialogUpdate.setContentView(v);
		myHandler = new MyHandler(Looper.myLooper(), this);
		// The dialog is shown through a queued message, not directly, so it appears when the
		// looper processes the message.
		Message message = myHandler.obtainMessage(progress_dialog, 0);
		myHandler.sendMessage(message);
	}

	/**
	 * 安装apk
	 * 
	 * @param apkFile
	 *            apk文件
	 */
	private void installApk(File apkFile) {
		// ACTION_VIEW with a file Uri and the APK MIME type asks the system to open its package
		// installer, and FLAG_ACTIVITY_NEW_TASK starts it in its own task.
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(apkFile),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only resultCode is checked, not requestCode. GuideActivity.RESULT_CODE_100 leads to
		// login, and any other result leaves the user here.
		switch (resultCode) {
		case GuideActivity.RESULT_CODE_100:
			switch2Login();
			break;

		default:
			break;
		}
	}

	private void switch2Login() {
		Intent i = new Intent(this, LoginActivity.class);
		i.putExtra("need_clear_activities", true);
		startActivity(i);
	}

	private void switch2Guide() {
		Intent i = new Intent(this, GuideActivity.class);
		// Started for a result with REQUEST_CODE_99, so the guide's result comes back to
		// onActivityResult.
		startActivityForResult(i, GuideActivity.REQUEST_CODE_99);
	}

	private void switch2Main() {
		Intent i = new Intent(this, MainActivity.class);
		i.putExtra("need_clear_activities", true);
		// 接收推送的额外数据
		i.putExtra("notification_site_id",
				getIntent().getStringExtra("notification_site_id"));
		i.putExtra("notification_order_no",
				getIntent().getStringExtra("notification_order_no"));
		i.putExtra("notification_content",
				getIntent().getStringExtra("notification_content"));
		i.putExtra("notification_order_id",
				getIntent().getStringExtra("notification_order_id"));
		i.putExtra(
				"notification_pay_order_id",
				getIntent().getStringExtra("notification_pay_order_id"));

		startActivity(i);
	}

}
