/*
 * Shows each incoming push message that carries a notification part as a local notification with
 * the default notification sound, then raises the launcher icon badge by one. Messages without a
 * notification part are ignored.
 */
package lorenzo.gaizka.tfmtapfastmultimode;

import android.app.NotificationManager;
import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import me.leolin.shortcutbadger.ShortcutBadger;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "FCM Service";
    /**
     * Counts notifications shown by this service instance; it starts at 0 and is not stored, so
     * the badge number starts over with a new instance.
     */
    int badgeCount = 0;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage){
        if(remoteMessage.getNotification() != null){
            sendNotification(remoteMessage.getNotification().getBody(),remoteMessage.getNotification().getTitle());
            badgeCount=badgeCount+1;
            ShortcutBadger.applyCount(getBaseContext(), badgeCount);
        }
    }


    private void sendNotification(String messageBody,String messageTitle){
        Uri defaultSoundURI = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Sets icon, title, body and the default notification sound; the notification id comes
        // from NotificationID.getID().
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.tap_fast)
                .setContentTitle(messageTitle)
                .setContentText(messageBody)
                .setSound(defaultSoundURI);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(NotificationID.getID(), notificationBuilder.build());

    }


}
