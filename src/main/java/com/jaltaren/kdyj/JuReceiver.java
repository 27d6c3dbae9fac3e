/*
 * Returns at once unless the isopen extra is exactly "1". Otherwise it makes sure the notification
 * channel exists and posts a notification that starts MainActivity.
 */
package com.jaltaren.kdyj;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.rp.zkzs.R;

/**
 * The daily alarm: while the extra "isopen" is "1" it posts a notification that opens the app.
 */
public class JuReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// Calling equals on the literal makes a missing extra skip quietly.
		if (!"1".equals(intent.getStringExtra("isopen"))) {
			return;
		}
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Creating a channel that already exists leaves the user's settings for it unchanged.
		nm.createNotificationChannel(new NotificationChannel("deals",
				context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
		// An activity started from a PendingIntent runs outside any existing activity, so the
		// new-task flag is required.
		PendingIntent pi = PendingIntent.getActivity(context, 0,
				new Intent(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		// Because the id is always 1, a later alarm replaces the earlier notification rather than
		// adding another.
		nm.notify(1, new Notification.Builder(context, "deals")
				.setSmallIcon(R.drawable.nav_sale_press)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(context.getString(R.string.title_today))
				.setContentIntent(pi).setAutoCancel(true).build());
	}
}
