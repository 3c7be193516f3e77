package lorenzo.gaizka.tfmtapfastmultimode;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    @Before
    public void preparar() throws Exception {
        Anfitrion.preparar();
    }

    @Test
    public void abreMenuConLaVersionDelServidor() throws Exception {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Intent menu = null;
        for (int i = 0; i < 50 && menu == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            menu = shadowOf(splash).getNextStartedActivity();
        }
        assertEquals(Menu.class.getName(), menu.getComponent().getClassName());
        assertEquals(37, menu.getIntExtra("codUltimaVersion", 0));
    }
}
