/*
 * onStartCommand runs on the main thread. It claims the shared status, posts a 0% notification and
 * starts a plain thread for the transfer. download streams the body into app storage and raises
 * the notification as the percentage grows. On any exception it swaps the notification for a
 * failure notice; otherwise it removes the notification and opens the installer. The status is
 * reset to 0 before either outcome, so a later start can retry. START_NOT_STICKY means the system
 * does not restart the service if it is killed mid-download.
 */
package com.torlafen.app.notification;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.torlafen.app.R;
import com.torlafen.app.business.manage.upgrademanage.UpgradeMgnt;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the new APK named by extra "Key_Down_Url" in the background, shows the progress as a
 * notification, then hands the file to the installer. UpgradeMgnt's status is 1 while it downloads.
 */
public class UpdateService extends Service {
	private static final int NOTIFY_ID = 1;

	private NotificationManager mNotificationManager;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent or a missing extra gives an empty url, and the service stops itself with
		// nothing to do.
		final String url = intent == null ? null : intent.getStringExtra("Key_Down_Url");
		if (TextUtils.isEmpty(url)) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		// A download already running keeps going; a second start adds nothing.
		if (UpgradeMgnt.getInstance().getCurrentStatus() == 1) {
			return START_NOT_STICKY;
		}
		// Set on the main thread before the worker starts, so a start that arrives meanwhile
		// already sees 1.
		UpgradeMgnt.getInstance().setCurrentStatus(1);
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		showProgress(0);
		new Thread() {
			@Override
			public void run() {
				download(url);
			}
		}.start();
		return START_NOT_STICKY;
	}

	private void download(String url) {
		File apk = null;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// getContentLength is -1 when the server sends no length. In that case percent stays 0
			// and the bar never moves until the end.
			long length = conn.getContentLength();
			// External app storage can be unavailable and return null, so the internal files
			// directory is the fallback.
			File dir = getExternalFilesDir(null);
			if (dir == null) {
				dir = getFilesDir();
			}
			String name = Uri.parse(url).getLastPathSegment();
			// The URL's last path segment names the file; a path ending in app-2.apk saves as
			// app-2.apk. A URL with no path segment uses update.apk.
			apk = new File(dir, TextUtils.isEmpty(name) ? "update.apk" : name);
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(apk);
			byte[] buffer = new byte[4096];
			long count = 0;
			int shown = 0;
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				count += len;
				// count * 100 is computed as a long, so files larger than about 21 MB do not
				// overflow an int before the division. For example, 2,500,000 of 10,000,000 bytes
				// gives 25.
				int percent = length > 0 ? (int) (count * 100 / length) : 0;
				// 每下载完成5%更新一次进度
				if (percent - shown >= 5) {
					// This tracks the last percent shown, not multiples of 5. A read that jumps
					// from 3 to 9 shows 9, and the next update then waits for 14.
					shown = percent;
					showProgress(percent);
				}
			}
			out.close();
			in.close();
			conn.disconnect();
		} catch (Exception e) {
			// Any failure, even after part of the file was written, is reported as a failure and
			// the file is not installed.
			apk = null;
		}
		// Reset before either outcome, so a later start can try again.
		UpgradeMgnt.getInstance().setCurrentStatus(0);
		if (apk != null) {
			// The ongoing progress notification cannot be swiped away, so it must be cancelled
			// here.
			mNotificationManager.cancel(NOTIFY_ID);
			install(apk);
		} else {
			// The same NOTIFY_ID replaces the progress notification with a failure notice that
			// clears when tapped.
			NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
			builder.setSmallIcon(R.drawable.ic_launcher);
			builder.setContentTitle("更新失败");
			builder.setAutoCancel(true);
			mNotificationManager.notify(NOTIFY_ID, builder.build());
		}
		// Called from the worker thread with no start id, so the service stops even if another
		// start arrived meanwhile.
		stopSelf();
	}

	private void showProgress(int percent) {
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
		builder.setSmallIcon(R.drawable.ic_launcher);
		builder.setContentTitle("正在下载新版本");
		builder.setContentText(percent + "%");
		// A maximum of 100 matches percent's 0 to 100 range, and false makes the bar determinate.
		builder.setProgress(100, percent, false);
		builder.setOngoing(true);
		mNotificationManager.notify(NOTIFY_ID, builder.build());
	}

	private void install(File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// A Service has no activity task of its own, so starting an activity from it needs
		// NEW_TASK.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The package-archive MIME type on the file URI sends the intent to the system installer.
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		startActivity(intent);
	}
}
