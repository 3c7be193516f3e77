/*
 * Robolectric tests of the drag mode, JuegoArrastre, where a figure is dropped onto one of five
 * coloured boxes. empezar waits for the countdown and idles the main looper so the views have
 * screen positions. arrastrar then drives the figure with a down, move and up event from its
 * centre to a target's centre. The tests check scoring, that the figure returns to the centre, the
 * drag count, and the statistics and ranking entries.
 */
package lorenzo.gaizka.tfmtapfastmultimode;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class JuegoArrastreTest {

    SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        prefs = Partida.preparar();
    }

    @Test
    public void partidaDesdeMenuGuardaEstadisticasYRanking() throws Exception {
        JuegoArrastre juego = empezar(Partida.desdeMenu(JuegoArrastre.class, 11));
        Partida.salirYVolver(juego, juego.mpFail);
        Partida.tiempoConMilisegundos(juego.tiempo);

        // The first drag hits the box of its own colour and scores. The second targets the box one
        // colour past the new figure's colour, so the score stays at 1.
        arrastrar(juego, juego.cajas[juego.colorFigura]);
        arrastrar(juego, juego.cajas[(juego.colorFigura + 1) % 5]);
        assertEquals("1", juego.puntos.getText().toString());

        // 33 s of idling runs past the end of the game, so its statistics are saved. Both drags
        // count as taps, while only one point is scored.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(33));
        assertEquals(1, prefs.getInt("EstPartJugArrastre", 0));
        assertEquals(2, prefs.getInt("EstTotalPulsArrastre", 0));
        assertEquals(1, prefs.getInt("EstPuntMaxArrastre", 0));
        Partida.enRanking("Arrastre", "PuntMax", "1");
        Partida.volverAlMenu(juego, juego.pantalla, 11);
    }

    @Test
    public void soloLaCajaDeSuColorPuntuaYLoDemasVuelveAlCentro() throws Exception {
        JuegoArrastre juego = empezar(Partida.directo(JuegoArrastre.class));
        int color = juego.colorFigura;

        // The figure is dropped over the time label, outside every box. Then it goes to a box two
        // colours off. Neither drop scores or changes the figure's colour, and each leaves the
        // figure back at translation 0.
        arrastrar(juego, juego.findViewById(R.id.txtTiempo_Arrastre)); // fuera de las cajas
        arrastrar(juego, juego.cajas[(color + 2) % 5]);
        assertEquals(0, juego.puntuacion);
        assertEquals(color, juego.colorFigura);
        assertEquals(0f, juego.figura.getTranslationY(), 0f);

        arrastrar(juego, juego.cajas[color]);
        assertEquals(1, juego.puntuacion);
        assertEquals(0f, juego.figura.getTranslationY(), 0f);
        // arrastres counts every drag, misses included: two misses plus one hit make 3.
        assertEquals(3, juego.arrastres);
    }

    // Waits for the 3-2-1 countdown thread and lays the views out.
    JuegoArrastre empezar(JuegoArrastre juego) throws Exception {
        Partida.cuentaAtras();
        // Idling runs the posted tasks, including layout, so getLocationOnScreen returns real
        // positions.
        shadowOf(getMainLooper()).idle();
        assertTrue(juego.empezar);
        return juego;
    }

    // Drags the figure from its centre to the centre of destino, in screen coordinates.
    void arrastrar(JuegoArrastre juego, View destino) {
        int[] desde = new int[2], hasta = new int[2];
        juego.figura.getLocationOnScreen(desde);
        destino.getLocationOnScreen(hasta);
        // Start and end points are the centres of the figure and of the target, in screen
        // coordinates.
        float x0 = desde[0] + juego.figura.getWidth() / 2f, y0 = desde[1] + juego.figura.getHeight() / 2f;
        float x1 = hasta[0] + destino.getWidth() / 2f, y1 = hasta[1] + destino.getHeight() / 2f;
        juego.figura.dispatchTouchEvent(evento(MotionEvent.ACTION_DOWN, x0, y0));
        juego.figura.dispatchTouchEvent(evento(MotionEvent.ACTION_MOVE, x1, y1));
        // During the move the figure's vertical translation follows the finger's offset, within 1
        // px.
        assertEquals(y1 - y0, juego.figura.getTranslationY(), 1f);
        juego.figura.dispatchTouchEvent(evento(MotionEvent.ACTION_UP, x1, y1));
    }

    static MotionEvent evento(int accion, float x, float y) {
        // Down time and event time are both taken from the same uptime clock, with metaState 0.
        return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), accion, x, y, 0);
    }
}
