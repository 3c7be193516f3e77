package lorenzo.gaizka.tfmtapfastmultimode;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command, `mvn -B test -Dtest=Arranque`: starts the server stand-in, launches
 * SplashScreen, lets its timer open Menu, prints what Menu shows and writes a screenshot of it to
 * target/menu.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Arranque {

    @Test
    public void arrancar() throws Exception {
        Anfitrion.preparar();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // The splash's timer counts real time, so the sleep comes first; idle() then runs whatever
        // the timer posted, which is what records the intent to Menu.
        Thread.sleep(1200);
        shadowOf(getMainLooper()).idle();
        Intent alMenu = shadowOf(splash).getNextStartedActivity();
        assertEquals(Menu.class.getName(), alMenu.getComponent().getClassName());
        Menu menu = Robolectric.buildActivity(Menu.class, alMenu).setup().get();

        // The first start registers a player on the server.
        SharedPreferences prefs = menu.getSharedPreferences(Menu.MyPREFERENCES, Context.MODE_PRIVATE);
        // Polls for at most 60 × 50 ms = 3 s, idling the looper each time so the registration
        // reply can be handled; after that it carries on even if no name was stored.
        for (int i = 0; i < 60 && prefs.getString("NombreUsuario", "").isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        View raiz = menu.getWindow().getDecorView();
        List<String> textos = new ArrayList<>();
        textos(raiz, textos);
        // Prints 0 when the intent carries no codUltimaVersion extra.
        System.out.println("Menu (versión del servidor " + alMenu.getIntExtra("codUltimaVersion", 0)
                + ", jugador " + prefs.getString("NombreUsuario", "") + ") muestra: " + textos);

        // Uses the decor view's size, which is only known after setup() has laid it out; the
        // NATIVE graphics mode is what makes draw() produce real pixels.
        Bitmap captura = Bitmap.createBitmap(raiz.getWidth(), raiz.getHeight(), Bitmap.Config.ARGB_8888);
        raiz.draw(new Canvas(captura));
        File png = new File("target/menu.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream salida = new FileOutputStream(png)) {
            captura.compress(Bitmap.CompressFormat.PNG, 100, salida);
        }
        System.out.println("Captura de Menu: " + png.getAbsolutePath());
    }

    // The texts of the views on screen.
    static void textos(View v, List<String> textos) {
        // Returning here prunes the whole subtree, so children of a hidden or off-screen group are
        // never listed.
        if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) textos.add(((TextView) v).getText().toString());
        // Depth-first, so the texts come out in layout order.
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) textos(((ViewGroup) v).getChildAt(i), textos);
    }
}
