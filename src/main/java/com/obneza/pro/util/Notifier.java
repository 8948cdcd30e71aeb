/*
 * Builds and posts the new-deals notification, using channels on API 26 and up and notification
 * defaults below that.
 */
package com.obneza.pro.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import com.obneza.pro.R;
import com.obneza.pro.activity.MainActivity;

/**
 * Status-bar notice of new deals; opens the watch screen.
 */
public class Notifier {

	private final Context ctx;
	private final NotificationManager manager;

	public Notifier(Context ctx) {
		this.ctx = ctx;
		manager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public void show(String message, boolean sound) {
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// the sound is a channel setting from API 26 on
			String id = sound ? "deals" : "deals_silent";
			// Two ids because a channel keeps the sound it was first created with; re-creating an
			// existing id changes no sound setting.
			NotificationChannel channel = new NotificationChannel(id, ctx.getString(R.string.app_name),
					NotificationManager.IMPORTANCE_DEFAULT);
			if (!sound) {
				channel.setSound(null, null);
			}
			manager.createNotificationChannel(channel);
			builder = new Notification.Builder(ctx, id);
		} else {
			builder = new Notification.Builder(ctx);
			if (sound) {
				builder.setDefaults(Notification.DEFAULT_SOUND);
			}
		}
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
		// extras each time.
		PendingIntent intent = PendingIntent.getActivity(ctx, 0, MainActivity.newIntent(ctx, 2),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		// Auto-cancel removes the notice once it is tapped.
		builder.setSmallIcon(R.drawable.ic_islick).setContentTitle(ctx.getString(R.string.app_name))
				.setContentText(message).setContentIntent(intent).setAutoCancel(true);
		// Fixed id 1, so each new notice replaces the previous one instead of adding another.
		manager.notify(1, builder.build());
	}

}
