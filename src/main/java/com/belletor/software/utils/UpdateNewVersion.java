/*
 * Runs the in-app upgrade flow. checkUpgrade asks UserInfoModel for version info with request type
 * 2. OnMessageResponse, registered in the constructor, stores the reply in mVersionInfo and tells
 * the NewVersionListener whether a forced or optional upgrade exists. The listener then calls
 * versionUpgrade, whose dialog counts ignores per version in SharedPreferences and whose upgrade
 * button leads to updateClick. updateClick builds the progress dialog and AppDownloader and
 * downloads mVersionInfo.link, so a response must have arrived before it runs.
 */
package com.belletor.software.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Process;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.baseapplication.json.callback.AjaxStatus;
import com.android.baseapplication.json.query.BusinessResponse;
import com.belletor.software.MyApplication;
import com.belletor.software.R;
import com.belletor.software.model.STATUS;
import com.belletor.software.model.UserInfoModel;
import com.belletor.software.model.VERSIONINFO;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 版本更新处理类
 */

public class UpdateNewVersion implements BusinessResponse{

	/**
	 * Sent as the request type in checkUpgrade and matched against returnType in
	 * OnMessageResponse, so both uses must keep the same value.
	 */
	private final int SYSTEM_VERSION_UPGRADE = 2;
	public static final int ID = 1;
	/**
	 * When true, a "no update" toast is shown for equal version names or a non-zero status code.
	 */
	public boolean isShowTips = false;
	private Dialog mUpdateDlg;
	private AppDownloader mDownloader;
	private ProgressDialog mProgressDialog;
	private NotificationManager mNotificationManager;
	private NewVersionListener mListener;
	private AppDownloader.DownloadProgressListener mDownloadProgressListener;
	private Activity mActivity;
	private View mViewVersionDialog;
	/**
	 * Set only by OnMessageResponse; updateClick reads its link and forced flag.
	 */
	private VERSIONINFO mVersionInfo;
	private Object lock = new Object();
	private TextView mUpdateTips;
	private TextView mBtnVersionOK;
	private TextView mBtnVersionCancel;
	private UserInfoModel mUserInfoModel;
	private SharedPreferences shared;
	private SharedPreferences.Editor editor;

	/**
	 *
	 * @param act 需要回调这个Activity
	 * @param isShowTips
	 * @param listener
	 */
	public UpdateNewVersion(Activity act,boolean isShowTips, NewVersionListener listener) {

		this.isShowTips = isShowTips;
		mListener = listener;
		mActivity = act;
		mNotificationManager = (NotificationManager) act.getSystemService(Context.NOTIFICATION_SERVICE);
		mUserInfoModel = new UserInfoModel(act);
		// Registers this object so the versionUpdate response reaches OnMessageResponse.
		mUserInfoModel.addResponseListener(this);
		shared = mActivity.getSharedPreferences(KeyConstants.KEY_USER_SHARE_FILES, Context.MODE_PRIVATE);
		// One editor serves the whole instance; the dialog handlers commit after each write.
		editor = shared.edit();
	}
	public UpdateNewVersion(Activity act, NewVersionListener listener) {

		this(act,false,listener);
	}

	/**
	 * 实例化更新显示
	 * @param listener
	 * @param versionInfo
     */
	private void initProgressDialog(final NewVersionListener listener, final VERSIONINFO versionInfo) {

		// Rebuilt on every updateClick together with a new AppDownloader; the subclass hides the
		// progress number text.
		mProgressDialog = new CustomProgressDialog(mActivity);

		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setMessage(mActivity.getString(R.string.version_down_loading_app));
		mProgressDialog.setCancelable(false);
		// Installs the downloaded package through AppDownloader, then kills this process at once.
		mProgressDialog.setButton(DialogInterface.BUTTON_POSITIVE, mActivity.getString(R.string.version_update_install), new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				mDownloader.install(versionInfo);
				Process.killProcess(Process.myPid());
			}
		});
		// Closing sets the downloader's cancel flag to false and, for a forced update, finishes
		// the activity.
		mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE,mActivity.getString(R.string.version_update_install_close), new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				mDownloader.setUpdateCancel(false);
				if (versionInfo.IsForced==1) {
					mActivity.finish();
				}
			}
		});
		mListener = listener;
		mDownloadProgressListener = new AppDownloader.DownloadProgressListener() {

			@Override
			public void onDownloading(final int progress, final int max) {
				// Every download callback is wrapped in runOnUiThread, so dialog changes happen on
				// the UI thread.
				mActivity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						mProgressDialog.setMax(max);
						mProgressDialog.setProgress(progress);
					}
				});
			}

			@Override
			public void onDownloadComplete() {
				mActivity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// getButton returns null until the dialog has been shown, which is the
						// case when the activity was finishing in updateClick, so the update is
						// skipped then.
						if (mProgressDialog == null || mProgressDialog.getButton(DialogInterface.BUTTON_POSITIVE) == null) {
							return;
						}
						mProgressDialog.setProgress(mProgressDialog.getMax());
						// Install has been disabled since updateClick and is enabled only here,
						// once the download has completed.
						mProgressDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
					}
				});
			}

			@Override
			public void onError(final int isUpgradeMust) {
				mActivity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if (mListener != null) {
							// The listener gets the forced flag of the VERSIONINFO captured here.
							// The exit decision uses the value AppDownloader reports, which
							// updateClick passed in as IsForced.
							mListener.onNetWorkError(versionInfo.IsForced);
						}
						if (isUpgradeMust== 1) {
							exitLater();
						}
					}
				});
			}
		};
		mDownloader = new AppDownloader(mActivity, mDownloadProgressListener);
	}

	/**
	 * 当前系统版本是否需要更新
	 */
	public void checkUpgrade() {

		// The lock only serializes sending the request; the result comes back later through
		// OnMessageResponse.
		synchronized (lock) {
			mUserInfoModel.versionUpdate(SYSTEM_VERSION_UPGRADE);
		}
	}

	/**
	 * 弹出版本更新提示框
	 * @param alwaysShow 为true时不受忽略次数限制，直接弹框
     * @param versionInfo
     */
	public void versionUpgrade(boolean alwaysShow,final VERSIONINFO versionInfo) {
		// showNum counts how often the stored versionName was ignored; the cancel handler below
		// writes both values.
		final int showNum = shared.getInt(KeyConstants.KEY_VERSION_SHOW_NUM, 0);
		final String versionName = shared.getString(KeyConstants.KEY_VERSION_NAME, "1.0.0");
		mViewVersionDialog = LayoutInflater.from(mActivity).inflate(
				R.layout.dialog_layout,null);
		mUpdateDlg = DialogUtil.createDialog(mActivity, mViewVersionDialog,
				MyApplication.StreenWidth,false);
		TextView tvTitle = (TextView) mViewVersionDialog.findViewById(R.id.dialog_title);
		mUpdateTips = (TextView) mViewVersionDialog.findViewById(R.id.dialog_message);
		tvTitle.setText(mActivity.getString(R.string.version_update_dialog_title));
		mBtnVersionOK = (TextView) mViewVersionDialog.findViewById(R.id.yes);
		mBtnVersionCancel = (TextView) mViewVersionDialog.findViewById(R.id.no);
		// Only an optional update relabels the cancel button. A forced one keeps the layout's
		// text, and pressing cancel then finishes the activity.
		if (versionInfo.IsForced==0) {
			mBtnVersionCancel.setText("忽略");
		}
		mBtnVersionOK.setText("立即升级");
		mBtnVersionOK.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				mUpdateDlg.dismiss();
				// Choosing to upgrade resets the ignore count to 0.
				editor.putInt(KeyConstants.KEY_VERSION_SHOW_NUM, 0);
				editor.commit();
				// updateClick downloads mVersionInfo, not the versionInfo argument, so both must
				// describe the same release.
				updateClick();
			}
		});
		mBtnVersionCancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				mUpdateDlg.dismiss();
				if (versionInfo.IsForced==1) {
					mActivity.finish();
				}else {
					editor.putString(KeyConstants.KEY_VERSION_NAME, versionInfo.name);
					// A new version name restarts the count at 1; the same name adds one. Ignoring
					// 2.0 three times stores 1, 2 and then 3, after which the check below hides
					// the dialog unless alwaysShow is true.
					if (!versionName.equals(versionInfo.name)) {
						editor.putInt(KeyConstants.KEY_VERSION_SHOW_NUM, 1);
					}else {
						editor.putInt(KeyConstants.KEY_VERSION_SHOW_NUM, showNum+1);
					}
					editor.commit();
				}
			}
		});
		mUpdateDlg.setContentView(mViewVersionDialog);
		if (StringUtil.isNotEmpty(versionInfo.content)) {
			// The content is rendered as HTML; when it is empty, the layout's default message text
			// stays.
			mUpdateTips.setText(Html.fromHtml(versionInfo.content));
		}
		if (alwaysShow || showNum < 3) {
			mUpdateDlg.show();
		}
	}

	/**
	 * 用户请求更新点击事件
	 */
	public void updateClick() {
		// Without mounted external storage the download never starts: a toast is shown and the
		// process exits one second later, whether or not the update is forced.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Toast.makeText(mActivity,R.string.version_update_no_sdcard, Toast.LENGTH_SHORT).show();
			exitLater();
		} else {
			// 初始化下载
			initProgressDialog(mListener, mVersionInfo);

			// The dialog is shown only while the activity is not finishing. Install stays disabled
			// until onDownloadComplete enables it.
			if (!mActivity.isFinishing()) {
				mProgressDialog.show();
				mProgressDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
			}
			if (!mDownloader.isDownloading()) {
				// 只有不是正在下载的情况下才进行下载，否则避免重复下载
				mDownloader.download(mVersionInfo.link, mVersionInfo.IsForced);
			}
		}
	}

	/**
	 * 延迟1秒后清除通知并结束进程
	 */
	private void exitLater() {
	
		// Timer runs the task on its own thread after 1000 ms; it clears this app's notifications
		// and then kills the process.
		new Timer().schedule(new TimerTask() {
			@Override
			public void run() {
				mNotificationManager.cancelAll();
				Process.killProcess(Process.myPid());
			}
		}, 1000);
	}
	
	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status, int returnType) throws JSONException {
		// Responses with an empty url are ignored entirely.
		if (StringUtil.isNotEmpty(url)) {
			if (returnType == SYSTEM_VERSION_UPGRADE) {//版本更新逻辑
				STATUS reponseStatus = STATUS.fromJson(jo);
				if (reponseStatus != null && reponseStatus.code == 0) {
					// data is a JSON string inside the status object; a malformed one throws
					// JSONException to the caller.
					mVersionInfo = VERSIONINFO.fromJson(new JSONObject(reponseStatus.data));
					if (mVersionInfo != null) {
						String serviceCode = mVersionInfo.name;
						String localCode = PackageUtil.getVersionName();
						// Versions are compared by string equality with
						// PackageUtil.getVersionName, so any difference counts as an upgrade, not
						// only a higher server version.
						if (mVersionInfo.IsForced == 1) {
							if (serviceCode.equals(localCode)) {
								if (isShowTips) {
									Toast.makeText(mActivity, mActivity.getString(R.string.version_update_no_update),Toast.LENGTH_LONG).show();
								}
							} else {
								// Forced with a different name calls mustUpgrade, optional with a
								// different name calls noNeedUpgrade, and equal names lead only to
								// the optional toast.
								mListener.mustUpgrade(mVersionInfo);
							}
						} else {
							if (!serviceCode.equals(localCode)) {
								mListener.noNeedUpgrade(mVersionInfo);
							} else {
								if (isShowTips) {
									Toast.makeText(mActivity, mActivity.getString(R.string.version_update_no_update),Toast.LENGTH_LONG).show();
								}
							}
						}
					} else {
						// A missing version object is reported as a non-forced network error.
						mListener.onNetWorkError(0);
					}
				} else if (isShowTips) {
					Toast.makeText(mActivity, mActivity.getString(R.string.version_update_no_update),Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	/**
	 * 实现一个回调机制
	 */
	public interface NewVersionListener {

		/**
		 * 有新版本，但不需要强制更新
		 * @param version
		 */
		public void noNeedUpgrade(VERSIONINFO version);

		/**
		 * 系统需要立刻更新
		 * @param version
		 */
		public void mustUpgrade(VERSIONINFO version);

		/**
		 * 链接服务器失败
		 * @param isForced 是否为强制更新
         */
		public void onNetWorkError(int isForced);
	}

	/**
	 * 重置ProgressDialog样式，隐藏ProgressNumber
	 */
	public class CustomProgressDialog extends ProgressDialog {

		public CustomProgressDialog(Context context) {
			super(context);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			try {
				// Looks through the fields of ProgressDialog, the direct superclass, for the one
				// named mProgressNumber and sets that TextView to GONE by reflection, which hides
				// the count text.
				Method method = TextView.class.getMethod("setVisibility", int.class);
				Field[] fields = this.getClass().getSuperclass()
						.getDeclaredFields();
				for (Field field : fields) {
					if ("mProgressNumber".equalsIgnoreCase(field.getName())) {
						field.setAccessible(true);
						TextView processNumberView = (TextView) field.get(this);
						method.invoke(processNumberView, View.GONE);
					}
				}
			} catch (Exception e) {
				// A reflection failure is only printed, and the dialog still shows with the number
				// visible.
				e.printStackTrace();
			}
		}
	}
}
