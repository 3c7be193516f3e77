package lorenzo.gaizka.tfmtapfastmultimode;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    @Before
    public void setUp() throws Exception {
        Anfitrion.preparar();
    }

    // The splash asks the server for the latest version; once the last column has started a
    // touch opens Menu with that version, and its timer opens Menu too.
    @Test
    public void abreMenuConLaVersionPorToqueYPorTiempo() throws Exception {
        int version = Integer.parseInt(Anfitrion.php("cargarVersionJuego.php", null).trim());
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        for (int i = 0; i < 200 && splash.codUltimaVersion == 0; i++) Thread.sleep(50);
        assertEquals(version, splash.codUltimaVersion);
        // By now the animation thread has posted its five columns and the opening of Menu.
        Thread.sleep(1000);
        for (int i = 0; i < 50 && !splash.empezar; i++) shadowOf(getMainLooper()).runOneTask();
        tocar(splash);
        Intent porToque = shadowOf(splash).getNextStartedActivity();
        shadowOf(getMainLooper()).idle();
        Intent porTiempo = shadowOf(splash).getNextStartedActivity();
        for (Intent menu : new Intent[]{porToque, porTiempo}) {
            assertEquals(Menu.class.getName(), menu.getComponent().getClassName());
            assertEquals(0, menu.getIntExtra("juegoElegido", -1));
            // Menu starts a cleared task, so Back from it does not come back here.
            assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                    menu.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        }
        // The timer sends whatever version has come by then; the touch came after it.
        assertEquals(version, porToque.getIntExtra("codUltimaVersion", -1));
    }

    static void tocar(SplashScreen splash) {
        long t = SystemClock.uptimeMillis();
        splash.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
    }
}
