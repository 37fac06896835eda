/*
 * Receives Firebase Cloud Messaging pushes and turns them into either an in-app event or a system
 * notification. onMessageReceived chooses the route: a data message whose "action" is "NOW"
 * becomes a QPayNow, which goes to EventBus when the app reports a connection and to
 * showQPayNowNotification otherwise, while a message with no data goes to showNotification. Both
 * notification builders use the same "khanbank_channel" channel and the same notification id.
 */
package mn.slide.khaanbank

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import android.support.v4.app.NotificationCompat
import android.support.v4.app.TaskStackBuilder
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import mn.slide.khaanbank.model.qpay.now.QPayNow
import mn.slide.khaanbank.ui.MainActivity_
import org.greenrobot.eventbus.EventBus

class KhanbankFirebaseMessagingService : FirebaseMessagingService() {

    /**
     * Builds and posts a notification for a plain push whose tap opens MainActivity_ through a
     * task back stack built by TaskStackBuilder.
     */
    private fun showNotification(title: String, body: String) {
        val resultIntent = Intent(applicationContext, MainActivity_::class.java)
        // PendingIntents that differ only in extras count as the same one, so a random action
        // makes each intent distinct and keeps request code 0 with FLAG_UPDATE_CURRENT from
        // merging with an earlier one.
        resultIntent.action = "" + Math.random()
        resultIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        val resultPendingIntent = TaskStackBuilder.create(this)
                .addNextIntent(resultIntent)
                .getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT)

        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

        val notificationBuilder = NotificationCompat.Builder(this, "khanbank_channel")
                .setSmallIcon(R.mipmap.ic_launcher_round)
                .setContentTitle(title)
                .setDefaults(Notification.DEFAULT_ALL)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setContentText(body)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(resultPendingIntent)

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Notification channels exist only from Android O on, so older versions skip this and rely
        // on the builder's priority and defaults.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel("khanbank_channel", "Khan bank", NotificationManager.IMPORTANCE_HIGH)
            channel.enableLights(true)
            channel.lightColor = 0xFF00FF00.toInt()
            channel.enableVibration(true)

            notificationBuilder.setChannelId("khanbank_channel")
            notificationManager.createNotificationChannel(channel)
        }

        // The fixed id 101 is also used by showQPayNowNotification, so each new notification
        // replaces whichever one is on screen.
        notificationManager.notify(101, notificationBuilder.build())
    }

    /**
     * Same notification as showNotification, but the tap intent carries a "qPayNow" flag for
     * MainActivity_ when the action is exactly "NOW".
     */
    private fun showQPayNowNotification(title: String, body: String, now: QPayNow) {
        val resultIntent = Intent(applicationContext, MainActivity_::class.java)
        resultIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP

        // With ignoreCase false the match is case-sensitive, so "now" does not set the extra.
        if (now.action.equals("NOW", false)) {
            resultIntent.putExtra("qPayNow", true)
        }

        // The request code is the current time in milliseconds masked to its low 28 bits, which
        // gives a non-negative Int from 0 to 268435455, so calls at different milliseconds get
        // separate PendingIntents.
        val resultPendingIntent = PendingIntent.getActivity(applicationContext, System.currentTimeMillis().and(0xFFFFFFFL).toInt(), resultIntent, PendingIntent.FLAG_UPDATE_CURRENT)

        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

        val notificationBuilder = NotificationCompat.Builder(applicationContext, "khanbank_channel")
                .setSmallIcon(R.mipmap.ic_launcher_round)
                .setContentTitle(title)
                .setDefaults(Notification.DEFAULT_ALL)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setContentText(body)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel("khanbank_channel", "Khan bank", NotificationManager.IMPORTANCE_HIGH)
            channel.enableLights(true)
            channel.lightColor = 0xFF00FF00.toInt()
            channel.enableVibration(true)

            notificationBuilder.setChannelId("khanbank_channel")
            notificationManager.createNotificationChannel(channel)
        }

        notificationBuilder.setContentIntent(resultPendingIntent)


        notificationManager.notify(101, notificationBuilder.build())
    }

    /**
     * Data messages without an "action" key, and actions other than "NOW", produce no notification
     * or event.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage?) {
        // The non-null assertion throws if the platform passes a null message.
        val data = remoteMessage!!.data

        if (data != null && !data.isEmpty()) {
            if (data.containsKey("action")) {
                // Keys that are missing from the payload leave the matching QPayNow fields null.
                val now = QPayNow()
                now.action = data["action"]
                now.action_id = data["action_id"]
                now.notification_id = data["notification_id"]
                now.object_type = data["object_type"]
                now.object_id = data["object_id"]
                now.url = data["url"]


                if (now.action.equals("NOW", false)) {
                    val app = KhanBankApplication.instance

                    // Deliver in-app when possible, otherwise show a system notification
                    if (app.isConnected()) {
                        // Subscribers registered on the default EventBus receive the QPayNow
                        // object directly.
                        EventBus.getDefault().post(now)
                    } else {
                        // A data-only NOW message has no notification part, so the app label and an
                        // empty body are shown instead.
                        val notification = remoteMessage.notification
                        showQPayNowNotification(notification?.title ?: applicationInfo.loadLabel(packageManager).toString(), notification?.body ?: "", now)
                    }
                }
            }
        } else {
            // This branch requires a notification part, because the non-null assertions throw when
            // the message has neither data nor a notification.
            showNotification(
                    remoteMessage.notification!!.title,
                    remoteMessage.notification!!.body
            )
        }
    }
}
