/*
 * Shows the software list page in a WebView and starts an upgrade check as soon as it is created,
 * acting as the check's listener. UpdateNewVersion reports back through the three listener
 * methods. The two version outcomes go back into versionUpgrade with a forced flag, and a network
 * error only shows a toast.
 */
package com.belletor.software.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Toast;

import com.belletor.software.BaseActivity;
import com.belletor.software.ProtocolConst;
import com.belletor.software.R;
import com.belletor.software.model.VERSIONINFO;
import com.belletor.software.utils.UpdateNewVersion;

/**
 * 主界面：软件列表页，并检查新版本
 */
public class MainActivity extends BaseActivity implements UpdateNewVersion.NewVersionListener {

	private WebView mWebView;
	private UpdateNewVersion mUpdateNewVersion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mWebView = (WebView) findViewById(R.id.webview);
		mWebView.loadUrl(ProtocolConst.WAB_EWT_SOFTWARE_INDEX);

		mUpdateNewVersion = new UpdateNewVersion(this, this);
		mUpdateNewVersion.checkUpgrade();
	}

	@Override
	public void noNeedUpgrade(VERSIONINFO version) {
		// Passing false here and true in mustUpgrade is the only difference between the two
		// outcomes.
		mUpdateNewVersion.versionUpgrade(false, version);
	}

	@Override
	public void mustUpgrade(VERSIONINFO version) {
		mUpdateNewVersion.versionUpgrade(true, version);
	}

	@Override
	public void onNetWorkError(int isForced) {
		Toast.makeText(this, "网络连接失败，请稍后重试", Toast.LENGTH_SHORT).show();
	}
}
