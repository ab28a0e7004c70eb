/*
 * Asks PackageManager whether the external player package is installed. If it is not, check shows
 * a dialog whose confirm button opens the player's market listing.
 */
package com.syteria.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.player.user.R;

/**
 * 检查外部播放器是否已安装，未安装时提示去安装。
 */
public class AppChecker {

	static final String PLAYER_PACKAGE = "com.quariro.android.cellplayer";

	private final Context context;

	public AppChecker(Context context) {
		this.context = context;
	}

	/**
	 * Uses the context argument, not the field. getPackageInfo throws NameNotFoundException for an
	 * absent package, which maps to false.
	 */
	public boolean isInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	// 提示安装播放器，确认后打开应用市场
	public void promptInstall() {
		// The context given to the constructor must be one that can show a dialog, such as an
		// Activity.
		new AlertDialog.Builder(context)
				.setMessage("请先安装播放器(" + PLAYER_PACKAGE + ")才能观看节目")
				.setPositiveButton(context.getString(R.string.confirm),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent(Intent.ACTION_VIEW, Uri
										.parse("market://details?id=" + PLAYER_PACKAGE));
								// NEW_TASK is required to start an activity from a context that is
								// not an Activity.
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(intent);
							}
						})
				.setNegativeButton(context.getString(R.string.cancel), null).show();
	}

	public void check() {
		if (!isInstalled(context, PLAYER_PACKAGE)) {
			promptInstall();
		}
	}
}
