/*
 * Checks the installed app version against the minimum that a version service returns. When an
 * update is required, it records this in Hawk and opens the update screen. Without a response, it
 * may instead show an optional update dialog driven by a stored flag. State is kept in the
 * singleton (moreLater and the last response) and in the Hawk keys force_update_new_version_app
 * and new_version_app.
 */
package com.torradex.mibarrio.app.common.managers;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;

import com.afollestad.materialdialogs.MaterialDialog;
import com.torradex.android.data.rest.VersionAppRest;
import com.torradex.android.interactors.VersionCheckerInteractor;
import com.torradex.android.utils.logging.LogD;
import com.torradex.android.utils.resources.VersionUtils;
import com.torradex.mibarrio.app.App;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.common.thread.ThreadUtils;
import com.torradex.mibarrio.app.ui.dialog.DialogMessage;
import com.orhanobut.hawk.Hawk;

public class VersionAppManager {

	private static VersionAppManager INSTANCE;

	/**
	 * Set when the user picks the later button. It is kept in memory only, so the optional dialog
	 * stays hidden until the process restarts.
	 */
	public boolean moreLater = false;

	private VersionAppRest versionResponse;

	private static final String TAG = VersionAppManager.class.getSimpleName();

	public static VersionAppManager getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new VersionAppManager();
		}
		return INSTANCE;
	}

	/**
	 * Reads versionCode and versionName from the package manager, but only versionName is
	 * compared. A callback from the caller replaces the default handling below entirely.
	 */
	public void checkNewVersion(VersionCheckerInteractor.VersionRequestCallback callback) {
		try {
			PackageInfo pinfo = App.getApplication().getPackageManager().getPackageInfo(App.getApplication().getPackageName(), 0);
			final int versionNumber = pinfo.versionCode;
			final String versionName = pinfo.versionName;
			LogD.i(TAG, "APP VersionNumber: " + versionNumber + " || versionName: " + versionName);
			
			if (callback == null) {
				callback = new VersionCheckerInteractor.VersionRequestCallback() {
					@Override
					public void onVersionRequestLoaded(VersionAppRest resp) {
						versionResponse = resp;
						if (versionResponse != null) {
							// When VersionUtils.showDialogForUpdate returns true for the installed
							// name and the android minVersion, the forced-update flag is stored
							// and the update activity is started through ThreadUtils with 1000L.
							// Otherwise the flag is cleared.
							if (VersionUtils.showDialogForUpdate(versionName, resp.platforms.android.minVersion)){
								Hawk.put("force_update_new_version_app", true);
								ThreadUtils.runOnUIThread(new Runnable() {
									@Override
									public void run() {
										MiBarrioActivityManager.startUpdateVersionActivity(App.getApplication(), true);
									}
								}, 1000L);
							} else {
								Hawk.put("force_update_new_version_app", false);
							}
						} else {
							// With no response, the stored new_version_app flag decides instead.
							checkVersionFromNotification(App.getApplication());
						}
					}
				};
			}
			VersionCheckerInteractor.get().loadVersionChecker(callback);
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	public void checkVersionFromNotification(Context context) {
		// Checking contains first avoids unboxing a null from Hawk.get when the key was never
		// stored.
		if (Hawk.contains("new_version_app")) {
			boolean isNewVersion = (Boolean) Hawk.get("new_version_app");

			// A dialog needs an activity's window, so the application context that a failed
			// version check passes shows none.
			if (isNewVersion && !moreLater && context instanceof Activity) {
				showDialogNewVersion(context);
			} else {
				LogD.d(TAG, "New version not found");
			}
		}
	}

	public void showDialogNewVersion(final Context context) {
		DialogMessage dialog = new DialogMessage(context);
		dialog.show(context.getString(R.string.new_version_app), context.getString(R.string.new_version_dialog_description), App.getApplication().getString(R.string.update_now), App.getApplication().getString(R.string.text_more_later),  new MaterialDialog.ButtonCallback() {
			@Override
			public void onPositive(MaterialDialog dialog) {
				super.onPositive(dialog);
				// Clearing the flag stops checkVersionFromNotification from offering the dialog
				// again.
				Hawk.put("new_version_app", false);
				MiBarrioActivityManager.startMiBarrioAppOnStore(context);
			}

			@Override
			public void onNegative(MaterialDialog dialog) {
				super.onNegative(dialog);
				// Hides the optional dialog for the rest of this process, while the stored flag
				// stays true.
				moreLater = true;
			}
		});
	}

	@Deprecated
	public void showDialogForceUpdateNewVersion () {
		ThreadUtils.runOnUIThread(new Runnable() {
			@Override
			public void run() {
				DialogMessage dialog = new DialogMessage(App.getApplication());
				dialog.show(
						App.getApplication().getString(R.string.title_force_new_version_dialog_description),
						App.getApplication().getString(R.string.content_force_new_version_dialog_description),
						App.getApplication().getString(R.string.update_now), new MaterialDialog.ButtonCallback() {
							@Override
							public void onPositive(MaterialDialog dialog) {
								super.onPositive(dialog);
								Hawk.put("new_version_app", false);
								MiBarrioActivityManager.startMiBarrioAppOnStore(App.getApplication());
							}
						});
			}
		});
	}

}
