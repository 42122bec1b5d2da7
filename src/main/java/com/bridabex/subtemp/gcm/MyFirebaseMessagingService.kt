package com.bridabex.subtemp.gcm

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.bridabex.subtemp.R
import com.bridabex.subtemp.SubWayApplication
import com.bridabex.subtemp.main.MainActivity

/**
 * Shows the pushes that reach the app (through NotificationJobScheduler on API 26 and up) in the
 * app's push channel; a tap opens MainActivity. The id names the notification, so a push with the
 * id of one still shown replaces it.
 */
class MyFirebaseMessagingService {
    companion object {
        const val CHANNEL_ID = "subtemp_push"

        fun displayNotification(title: String, message: String, userId: String) {
            val context = SubWayApplication.getAppContext()
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager? ?: return
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, context.getString(R.string.push_channel_name), NotificationManager.IMPORTANCE_HIGH)
            )
            val contentIntent = PendingIntent.getActivity(
                context, 0, Intent(context, MainActivity::class.java), PendingIntent.FLAG_IMMUTABLE
            )
            val notification = NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_stat_name)
                .setColor(ContextCompat.getColor(context, R.color.colorSecondary))
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(NotificationCompat.BigTextStyle().bigText(message))
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .build()
            manager.notify(userId.toIntOrNull() ?: 0, notification)
        }
    }
}
