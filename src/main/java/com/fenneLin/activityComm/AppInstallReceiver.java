package com.fenneLin.activityComm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenneLin.ad.AdInstallReporter;

/**
 * Registered by MyApplication for installed packages: reports the package that was added.
 */
public class AppInstallReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// For a package URI the scheme-specific part is the package name. An intent without data
		// reports nothing.
		if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) && intent.getData() != null)
			AdInstallReporter.reportInstall(intent.getData().getSchemeSpecificPart());
	}
}
