/*
 * Downloads an upgrade package on a background thread, shows its progress in a status-bar
 * notification and to a caller listener, and installs it once its signing matches the running app.
 * download() checks storage, builds the notification views and starts a low-priority thread that
 * runs downFile. downFile streams the HTTP body to a timestamped file and reports through
 * AppDownloadingListener, which stores the percentage in the static PROGRESS and posts to
 * mHandleBar to refresh the notification. install() uses the path stored by onDownloadComplete, so
 * it has to follow a successful download.
 */
package com.belletor.software.utils;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.belletor.software.ProtocolConst;
import com.belletor.software.R;
import com.belletor.software.model.VERSIONINFO;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;

/**
 * 下载升级包并在通知栏显示进度
 */
public class AppDownloader {
	private static final int NOTIFICATION_ID = 1;
	private static final int CONNECTION_TIMEOUT = 5000;
	/**
	 * Socket read timeout in milliseconds, so it limits each wait for data and not the whole
	 * transfer.
	 */
	private static final int SO_TIMEOUT = 600000; // 10 mins
	private static final int PROGRESS_MAX = 100;
	private static final int MSG_DOWNLOAD_APP = 1;
	/**
	 * Percentage of the current download. It is static, so every instance shares it; the download
	 * thread writes it and the main thread reads it.
	 */
	private static double PROGRESS = 0;
	/**
	 * Static and volatile, so one flag covers all instances, and the download thread's reset in
	 * finally is visible to the next check on the main thread.
	 */
	private static volatile boolean ISDOWNLOADING = false;
	private Intent mIntent;
	private PendingIntent mPendingIntent;
	private NotificationManager mNotificationManager;
	private Notification mNotification = new Notification();
	private RemoteViews mRemoteViews;
	private DownloadProgressListener mDownloadProgressListener;
	private Activity mContext;
	private String mFilePath;
	/**
	 * True lets the read loop in downFile keep going. Setting it false through setUpdateCancel
	 * stops the loop after the current buffer.
	 */
	private boolean mUpdateCancel = true;
	private Thread mTmpDownloadThread;

	/**
	 * Progress is reported roughly every COUNT × BUFSIZE = 320 × 256 = 81,920 bytes; a read may
	 * return fewer than 256 bytes.
	 */
	public static final int BUFSIZE = 256;
	public static final int COUNT = 320;

	public AppDownloader(Activity act, DownloadProgressListener downloadProgressListener) {
		mContext = act;
		mDownloadProgressListener = downloadProgressListener;
		mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Bound to the main looper, so posts from the download thread can update the notification.
	 * Each message clamps PROGRESS to 100 and re-posts notification 1 with the new bar and text.
	 */
	private Handler mHandleBar = new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(android.os.Message msg) {
			if (PROGRESS > PROGRESS_MAX) {
				PROGRESS = PROGRESS_MAX;
			}
			mRemoteViews.setProgressBar(R.id.progressBar, PROGRESS_MAX, (int)PROGRESS, false);
			mRemoteViews.setTextViewText(R.id.tip, "下载:" + (int) PROGRESS + "%");
			mNotification.contentView = mRemoteViews;
			mNotification.contentIntent = mPendingIntent;
			mNotificationManager.notify(NOTIFICATION_ID, mNotification);
			super.handleMessage(msg);
		}
	};

	/**
	 * Uses the looper of the thread that built this object and receives the final result from the
	 * download thread. Only a true result sets the bar to 100% in the views.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_DOWNLOAD_APP:
				boolean result = (Boolean) msg.obj;
				if (result) {
					mRemoteViews.setProgressBar(R.id.progressBar, PROGRESS_MAX, PROGRESS_MAX, false);
					mRemoteViews.setTextViewText(R.id.tip, "Download:100%");
				}
				break;
			}
		}
	};

	/**
	 * Refuses with a toast when external storage is not mounted. The views and launcher
	 * PendingIntent are rebuilt even when another download is running and the call is then
	 * refused.
	 */
	public void download(final String appUrl, final int isUpgradeMust) {
		if (!android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
			Toast.makeText(mContext, R.string.version_update_no_sdcard, Toast.LENGTH_SHORT).show();
			return;
		}

		mRemoteViews = new RemoteViews(mContext.getPackageName(), R.layout.notify_download);
		mIntent = new Intent();
		mIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		mPendingIntent = PendingIntent.getActivity(mContext, 0, mIntent, 0);
		mNotification.icon = R.drawable.ic_launcher;
		mRemoteViews.setImageViewResource(R.id.notification_image, R.drawable.ic_launcher);
		if (isDownloading()) {
			Toast.makeText(mContext, R.string.version_other_app_is_downloading, Toast.LENGTH_SHORT).show();
		} else {
			// Set before the thread starts, so a second call right after this one is refused.
			ISDOWNLOADING = true;
			mTmpDownloadThread = new Thread() {
				public void run() {
					try {
						File cacheDir = getDownloadDir();
						// The file goes beside the download directory: the parent path, then the
						// directory's own name plus a timestamp.
						boolean result = downFile(appUrl, cacheDir.getParent(), cacheDir.getName()
								, isUpgradeMust, new AppDownloadingListener());

						Message message = new Message();
						message.what = MSG_DOWNLOAD_APP;
						message.obj = result;
						mHandler.sendMessage(message);

					} catch (Exception e) {
						// Reached when the download cannot start, for example when getDownloadDir
						// returns null and getParent throws. A new thread has no looper yet, so
						// prepare() succeeds.
						Looper.prepare();
						// Quit first, so loop() returns at once and the finally clears the flag.
						Looper.myLooper().quit();
						Looper.loop();
					} finally {
						ISDOWNLOADING = false;
					}
				}
			};
			mTmpDownloadThread.setPriority(Thread.MIN_PRIORITY);
			mTmpDownloadThread.start();
		}

	}

	public boolean isDownloading() {
		return ISDOWNLOADING;
	}

	private final class AppDownloadingListener implements PhotoUtils.OnDownloadingListener{
		@Override
		public void onDownloading(int progressInByte, double totalSize) {
			// progressInByte is an int and totalSize a double, so the division is done in floating
			// point: 409,600 of 819,200 bytes gives 50.0.
			PROGRESS = (progressInByte/totalSize)*100;
			mHandleBar.sendEmptyMessage(0);
			if (mDownloadProgressListener != null) {
				mDownloadProgressListener.onDownloading(((int)PROGRESS), PROGRESS_MAX);
			}
		}

		@Override
		public void onDownloadComplete(String filePath) {
			mFilePath = filePath;
			if (mDownloadProgressListener != null) {
				mDownloadProgressListener.onDownloadComplete();
			}
		}

		@Override
		public void onError(int isUpgradeMust) {
			if (mDownloadProgressListener != null) {
				mDownloadProgressListener.onError(isUpgradeMust);
			}
		}
	}

	public interface DownloadProgressListener {
		void onDownloading(int progress, int total);

		void onDownloadComplete();
		/**  0 :非强制升级 1 :强制升级*/
		void onError(int isUpgradeMust);
	}

	/**
	 * Checks the signing again right before launch. On a mismatch the file is deleted and no
	 * installer opens, and any failure here is only printed.
	 */
	public void install(VERSIONINFO versionInfo) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if (!hasSameSignature(mFilePath)) {
				PhotoUtils.delete(mFilePath);
				return;
			}
			File file = new File(mFilePath);
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			mContext.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * True only when the archive parses, carries at least one signature, declares this app's
	 * package name, and its signature array equals the installed one element by element and in
	 * order.
	 */
	private boolean hasSameSignature(String filePath) {
		try {
			PackageManager pm = mContext.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(filePath, PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| !mContext.getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
			return Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public boolean isUpdateCancel() {
		return mUpdateCancel;
	}

	public void setUpdateCancel(boolean mUpdateCancel) {
		this.mUpdateCancel = mUpdateCancel;
	}

	/**
	 * Returns null when external storage is not mounted. Otherwise it returns the
	 * ProtocolConst.FILECACHE entry under the storage root, which this method does not create.
	 */
	public static File getDownloadDir() {
		File downloadFile = null;
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			downloadFile = new File(Environment.getExternalStorageDirectory(), ProtocolConst.FILECACHE);
		}
		return downloadFile;
	}

	/**
	 * Returns true only after a full write and a passing signature check. A non-200 status, like
	 * every other failure, calls onError and returns false.
	 */
	private boolean downFile(String urlStr, String path, String fileName, int isUpgradeMust, PhotoUtils.OnDownloadingListener listener){
		InputStream inputStream = null;
		OutputStream output = null;

		try{
			if (!path.endsWith("/")) {
				path += "/";
			}

			// The millisecond suffix gives each attempt its own name, so the delete below only
			// acts when two attempts fall in the same millisecond.
			String filePath = path + fileName + System.currentTimeMillis();

			if (PhotoUtils.isFileExist(filePath)) {
				PhotoUtils.delete(filePath);
			}

			HttpClient client = new DefaultHttpClient();
			// Connecting may take up to 5 seconds, and each read may wait up to 10 minutes.
			client.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT,
					CONNECTION_TIMEOUT).setParameter(
					CoreConnectionPNames.SO_TIMEOUT, SO_TIMEOUT);

			HttpGet httpget = new HttpGet(urlStr);

			HttpResponse response = client.execute(httpget);

			int rCode = response.getStatusLine().getStatusCode();

			if (rCode != HttpStatus.SC_OK) {
				if (listener != null) {
					listener.onError(isUpgradeMust);
				}
				return false;
			}

			HttpEntity httpEntity = response.getEntity();

			inputStream = httpEntity.getContent();

			// The server-declared length, which is negative when the length is unknown.
			long total = httpEntity.getContentLength();

			PhotoUtils.prepareFile(path);
			output = new FileOutputStream(filePath);

			byte data[] = new byte[BUFSIZE];
			int count = 0;
			int sumin = 0;
			// total bytes downloaded so far
			int progress = 0;

			// The loop stops at end of stream or when the update flag is cleared. sumin counts
			// bytes since the last report, and progress keeps the running total.
			while ((count = inputStream.read(data)) > 0 && isUpdateCancel()) {

				sumin += count;
				progress += count;

				output.write(data, 0, count);

				if (listener != null && sumin >= (COUNT*BUFSIZE)) {
					listener.onDownloading(progress, total);
					sumin = 0;
				}
			}

			// sumin is never negative, so when a listener is set one last report with the full
			// byte count is sent, also after an early stop.
			if (listener != null && sumin >= 0) {
				listener.onDownloading(progress, total);
			}

			inputStream.close();
			output.close();

			// The streams are closed before the check so the package manager reads the complete
			// file. A rejected file is deleted and reported through onError.
			if (!hasSameSignature(filePath)) {
				PhotoUtils.delete(filePath);
				if (listener != null) {
					listener.onError(isUpgradeMust);
				}
				return false;
			}

			if (listener != null) {
				listener.onDownloadComplete(filePath);
			}

			return true;
		} catch (Exception e){
			e.printStackTrace();
			if (listener != null) {
				listener.onError(isUpgradeMust);
			}
			return false;
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (output != null) {
				try {
					output.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
