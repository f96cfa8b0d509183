/*
 * Turns incoming Firebase Cloud Messaging messages into system notifications. onMessageReceived
 * passes each message that has a notification part, along with its data map, to showNotification.
 * That method picks a tap target from the result of AppLocationHelper.isAppRunning, creates a
 * high-importance channel on Android 8 and above, and posts the notification. The notification
 * uses a big-picture style when the data has an image and a big-text style otherwise. The
 * LocalBroadcastManager is set in onCreate and is used only on the DeepLinkActivity path, to send
 * a NotificationUpdate broadcast.
 */
package com.alsalin.android.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.location.HtmlUtils
import common.extensions.app.location.AppLocationHelper
import co.th.alsalin.android.R
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.alsalin.android.Page.DeepLinkActivity
import com.alsalin.android.Page.SplashScreen.SplashScreenActivity
import java.util.Random

class MyFirebaseMessagingService: FirebaseMessagingService() {

    /**
     * Stays null until onCreate runs; the safe call at the broadcast skips sending while it is
     * null.
     */
    private var localBroadcastManager: LocalBroadcastManager? = null
    private var tag = "MyFirebaseMessagingService"
    /**
     * Names both the channel created below and the builder's channel, so the two stay in step.
     */
    private val channelId = "ALSALIN_CHANNEL"
    private val channelName = "ALSALIN"
    private val channelDescription = "ALSALIN_DESC"

    private fun showNotification(notification: RemoteMessage.Notification, data: Map<String, String>) {
        // Serves as both the pending intent request code and the notification id, so each message
        // normally gets its own notification instead of replacing the previous one.
        val randomNumber = Math.abs(Random().nextInt())
        val title = notification.title
        val body = notification.body
        var pendingIntent: PendingIntent? = null
        // A missing key gives null: type and targetUrl then go into the extras as null, and a null
        // image leads to the big-text branch.
        val type = data["type"]
        val targetUrl = data["target_url"]
        val image = data["image"]
        if (AppLocationHelper.isAppRunning(applicationContext)) {
            val notify = Intent(applicationContext, SplashScreenActivity::class.java)
            // FLAG_ONE_SHOT lets this pending intent fire only once; the notification's own request
            // code keeps it apart from the pending intents of other notifications.
            pendingIntent = PendingIntent.getActivity(applicationContext, randomNumber, notify, PendingIntent.FLAG_ONE_SHOT)
        } else {
            // Tells in-process receivers of the NotificationUpdate action that a message has
            // arrived; if no receiver is registered, nothing happens.
            localBroadcastManager?.sendBroadcast(Intent("NotificationUpdate"))

            val notify = Intent(applicationContext, DeepLinkActivity::class.java)
            notify.putExtra("Type", type)
            notify.putExtra("URL", targetUrl)
            // With both flags, a DeepLinkActivity already on top of the task gets this intent
            // through onNewIntent instead of a new instance being started.
            notify.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            // The notification's own request code gives it its own pending intent, so tapping it
            // opens the Type and URL of its own message.
            pendingIntent = PendingIntent.getActivity(this, randomNumber, notify, PendingIntent.FLAG_UPDATE_CURRENT)
        }
        try {
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // On Android 8 and above, the channel's importance, lights and vibration govern the
            // notification, and the builder's sound and vibrate calls matter only on older
            // releases.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                val importance: Int = NotificationManager.IMPORTANCE_HIGH
                val notificationChannel = NotificationChannel(channelId, channelName, importance)
                notificationChannel.enableLights(true)
                notificationChannel.description = channelDescription
                notificationChannel.lightColor = ContextCompat.getColor(applicationContext, R.color.colorDarkGray)
                // The pattern is in milliseconds: wait 0, vibrate 1000, pause 500, vibrate 1000,
                // which gives two one-second buzzes half a second apart.
                notificationChannel.vibrationPattern = longArrayOf(0, 1000, 500, 1000)
                notificationChannel.enableVibration(true)
                notificationChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
                // This runs on every message, but creating a channel whose id already exists only
                // updates its name and description, so the other settings keep their first values.
                notificationManager.createNotificationChannel(notificationChannel)
            }
            val notificationBuilder = NotificationCompat.Builder(applicationContext, channelId)
            val nIcon = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                R.drawable.ic_app_noti
            } else {
                R.mipmap.ic_launcher
            }
            // An absent or empty image string takes the big-text branch; both branches set the
            // same builder fields and differ only in their style.
            if (image != null && !image.isEmpty()) {
                val style = NotificationCompat.BigPictureStyle()
                style.setBigContentTitle(title)
                // The notification is not posted until loadBitmap returns.
                style.bigPicture(AppLocationHelper.loadBitmap(image))

                notificationBuilder
                    .setAutoCancel(true)
                    .setStyle(style)
                    .setContentText(HtmlUtils.fromHtml(body))
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .setSmallIcon(nIcon)
                    .setColor(ContextCompat.getColor(applicationContext, R.color.colorDarkGray))
                    .setLargeIcon(BitmapFactory.decodeResource(applicationContext.resources, R.mipmap.ic_launcher))
                    .setContentIntent(pendingIntent)
                    .setVibrate(longArrayOf(0, 1000, 500, 1000))

            } else {
                val style = NotificationCompat.BigTextStyle()
                style.setBigContentTitle(title)

                notificationBuilder
                    .setAutoCancel(true)
                    .setStyle(style)
                    .setContentText(HtmlUtils.fromHtml(body))
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .setSmallIcon(nIcon)
                    .setColor(ContextCompat.getColor(applicationContext, R.color.colorDarkGray))
                    .setLargeIcon(BitmapFactory.decodeResource(applicationContext.resources, R.mipmap.ic_launcher))
                    .setContentIntent(pendingIntent)
                    .setVibrate(longArrayOf(0, 1000, 500, 1000))
            }
            notificationManager.notify(randomNumber, notificationBuilder.build())
        } catch (e: Exception) {
            // Any failure while building or posting only prints a stack trace, and nothing is
            // shown for that message.
            e.printStackTrace()
        }
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage?) {
        if(null!=remoteMessage) {
            if(remoteMessage.data != null){
                // Logs the whole data map at error level for every message received.
                Log.e(tag, "Remote Message data: " + remoteMessage.data)
                // A data-only message has no notification part, and nothing to show.
                remoteMessage.notification?.let { showNotification(it, remoteMessage.data) }
            }
        }
    }

    override fun onCreate() {
        // Runs once, when the service is created, and gives showNotification the manager it uses
        // for the NotificationUpdate broadcast.
        localBroadcastManager = LocalBroadcastManager.getInstance(applicationContext)
        super.onCreate()
    }
}
