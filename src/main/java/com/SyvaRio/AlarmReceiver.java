/*
 * Turns the coin refill alarm into a notification. onReceive makes sure the notification channel
 * exists, builds an intent to the pack list that carries the refill message, wraps it in an
 * immutable pending intent and posts the notification. Nothing is granted here; the coins are
 * added only when the pack list reads that message.
 */
package com.SyvaRio;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import app.fotopalabra.R;

import com.SyvaRio.Activities.LevelPackActivity;

/**
 * Receives the 12-hour coin refill alarm and posts a notification whose tap opens the pack list
 * with the "refill_coin" message, which grants the coins.
 */
public class AlarmReceiver extends BroadcastReceiver {

	private static final String CHANNEL_ID = "coins_refill";

	@Override
	public void onReceive(Context context, Intent intent) {
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		String title = context.getString(R.string.app_name);
		// Notification channels exist only from Android O on; creating a channel whose id already
		// exists adds no second one, so repeating this on every alarm is fine.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title,
					NotificationManager.IMPORTANCE_DEFAULT));
		}

		Intent packsIntent = new Intent(context, LevelPackActivity.class);
		packsIntent.putExtra("message", "refill_coin");
		// NEW_TASK lets the activity start from outside an existing task, and CLEAR_TOP removes
		// screens above an open pack list.
		packsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, packsIntent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
				.setSmallIcon(R.drawable.icon_dialog)
				.setContentTitle(title)
				.setContentText(String.format(
						context.getString(R.string.congratulations_coinsgained), "120"))
				.setContentIntent(contentIntent)
				.setAutoCancel(true);
		// Because the id is always 1, a later refill notification replaces an unread one instead
		// of adding another.
		manager.notify(1, builder.build());
	}
}
