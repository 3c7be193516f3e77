package lorenzo.gaizka.tfmtapfastmultimode;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class JuegoArrastreTest {

    SharedPreferences prefs;
    String usuario;

    @Before
    public void setUp() throws Exception {
        Anfitrion.preparar();
        usuario = Anfitrion.jugadorNuevo();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences(JuegoArrastre.MyPREFERENCES, 0);
        prefs.edit().putBoolean("InfoAlInicio", false).putString("NombreUsuario", usuario).commit();
    }

    @Test
    public void partidaDesdeMenuGuardaEstadisticasYRanking() throws Exception {
        Menu menu = Robolectric.buildActivity(Menu.class, new Intent().putExtra("juegoElegido", 11)).setup().get();
        menu.findViewById(R.id.btnJuego).performClick();
        JuegoArrastre juego = empezar(shadowOf(menu).getNextStartedActivity());

        arrastrar(juego, juego.cajas[juego.colorFigura]);
        arrastrar(juego, juego.cajas[(juego.colorFigura + 1) % 5]);
        assertEquals("1", juego.puntos.getText().toString());

        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(33));
        assertEquals(1, prefs.getInt("EstPartJugArrastre", 0));
        assertEquals(2, prefs.getInt("EstTotalPulsArrastre", 0));
        assertEquals(1, prefs.getInt("EstPuntMaxArrastre", 0));
        String esperado = "\"nombre\":\"" + usuario + "\",\"puntos\":\"1\"";
        String ranking = "";
        for (int i = 0; i < 50 && !ranking.contains(esperado); i++) {
            Thread.sleep(100);
            shadowOf(getMainLooper()).idle();
            ranking = Anfitrion.php("cargarRankingLista.php", "modoRank=Arrastre&categoriaRank=PuntMax&limiteInfRank=0&cantFilasRank=50");
        }
        assertTrue(ranking, ranking.contains(esperado));

        // Tras la animación final, un toque vuelve al Menú en la página de este modo.
        juego.pantalla.dispatchTouchEvent(evento(MotionEvent.ACTION_DOWN, 10, 10));
        Intent vuelta = shadowOf(juego).getNextStartedActivity();
        assertEquals(Menu.class.getName(), vuelta.getComponent().getClassName());
        assertEquals(11, vuelta.getIntExtra("juegoElegido", -1));
    }

    @Test
    public void soloLaCajaDeSuColorPuntuaYLoDemasVuelveAlCentro() throws Exception {
        JuegoArrastre juego = empezar(new Intent(RuntimeEnvironment.getApplication(), JuegoArrastre.class));
        int color = juego.colorFigura;

        arrastrar(juego, juego.findViewById(R.id.txtTiempo_Arrastre)); // fuera de las cajas
        arrastrar(juego, juego.cajas[(color + 2) % 5]);
        assertEquals(0, juego.puntuacion);
        assertEquals(color, juego.colorFigura);
        assertEquals(0f, juego.figura.getTranslationY(), 0f);

        arrastrar(juego, juego.cajas[color]);
        assertEquals(1, juego.puntuacion);
        assertEquals(0f, juego.figura.getTranslationY(), 0f);
        assertEquals(3, juego.arrastres);
    }

    // Starts the game from the intent, waits for the 3-2-1 countdown thread and lays the views out.
    JuegoArrastre empezar(Intent intent) throws Exception {
        JuegoArrastre juego = Robolectric.buildActivity(JuegoArrastre.class, intent).setup().get();
        Thread.sleep(3800);
        shadowOf(getMainLooper()).idle();
        assertTrue(juego.empezar);
        return juego;
    }

    // Drags the figure from its centre to the centre of destino, in screen coordinates.
    void arrastrar(JuegoArrastre juego, View destino) {
        int[] desde = new int[2], hasta = new int[2];
        juego.figura.getLocationOnScreen(desde);
        destino.getLocationOnScreen(hasta);
        float x0 = desde[0] + juego.figura.getWidth() / 2f, y0 = desde[1] + juego.figura.getHeight() / 2f;
        float x1 = hasta[0] + destino.getWidth() / 2f, y1 = hasta[1] + destino.getHeight() / 2f;
        juego.figura.dispatchTouchEvent(evento(MotionEvent.ACTION_DOWN, x0, y0));
        juego.figura.dispatchTouchEvent(evento(MotionEvent.ACTION_MOVE, x1, y1));
        assertEquals(y1 - y0, juego.figura.getTranslationY(), 1f);
        juego.figura.dispatchTouchEvent(evento(MotionEvent.ACTION_UP, x1, y1));
    }

    static MotionEvent evento(int accion, float x, float y) {
        return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), accion, x, y, 0);
    }
}
