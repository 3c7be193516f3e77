/*
 * Checks MyFirebaseMessagingService under Robolectric by calling onMessageReceived directly, then
 * reading the results back from the shadowed NotificationManager and from the broadcasts the
 * application sent. A launcher entry is registered first, so the badge count has somewhere to go.
 */
package lorenzo.gaizka.tfmtapfastmultimode;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    // A message with a notification part is shown with the app icon and raises the
    // launcher badge; each one is a new notification; a data-only message shows nothing.
    @Test
    public void notificacionConIconoYGloboQueSube() {
        Application app = RuntimeEnvironment.getApplication();
        // A launcher that listens for badge counts, as ShortcutBadger's default badger expects.
        ResolveInfo lanzador = new ResolveInfo();
        lanzador.activityInfo = new ActivityInfo();
        lanzador.activityInfo.packageName = "lanzador.prueba";
        lanzador.activityInfo.name = "lanzador.prueba.Globo";
        // Makes the badge action resolve to lanzador, so the badge library finds a launcher to
        // send counts to.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent("android.intent.action.BADGE_COUNT_UPDATE"), lanzador);
        MyFirebaseMessagingService servicio = Robolectric.setupService(MyFirebaseMessagingService.class);

        servicio.onMessageReceived(mensaje("Nuevo reto", "Supera tu marca"));
        // An empty Bundle gives a message with no notification part. It adds no notification and
        // does not raise the count, so two notifications leave a count of 2.
        servicio.onMessageReceived(new RemoteMessage(new Bundle()));
        servicio.onMessageReceived(mensaje("Ranking", "Alguien te ha superado"));

        List<Notification> avisos = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(2, avisos.size());
        Notification aviso = avisos.get(0);
        assertEquals(R.drawable.tap_fast, aviso.getSmallIcon().getResId());
        assertEquals("Nuevo reto", aviso.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Supera tu marca", aviso.extras.getString(Notification.EXTRA_TEXT));
        int globo = -1;
        // Keeps the last badge_count in broadcast order; -1 remains if none was sent.
        for (Intent i : shadowOf(app).getBroadcastIntents())
            if (i.hasExtra("badge_count")) globo = i.getIntExtra("badge_count", -1);
        assertEquals(2, globo);
    }

    /**
     * The gcm.n. keys form the notification part RemoteMessage reads, with titulo as its title and
     * texto as its body.
     */
    static RemoteMessage mensaje(String titulo, String texto) {
        Bundle datos = new Bundle();
        datos.putString("gcm.n.e", "1");
        datos.putString("gcm.n.title", titulo);
        datos.putString("gcm.n.body", texto);
        return new RemoteMessage(datos);
    }
}
