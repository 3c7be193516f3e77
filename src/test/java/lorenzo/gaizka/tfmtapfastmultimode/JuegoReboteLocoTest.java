/*
 * Tests of the bouncing-figure game. Taps are delivered as real touch events through the window's
 * decor view, so the view under the point receives them just as it would on a screen. The first
 * test hits the figure and then taps the far corner of the zone to check that only a hit scores.
 * It then lets the clock run out and checks the stored statistics and the ranking. The second test
 * places the figure and its velocity by hand and calls moverFigura directly to check the bounce at
 * the zone's edges.
 */
package lorenzo.gaizka.tfmtapfastmultimode;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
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
public class JuegoReboteLocoTest {

    SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        prefs = Partida.preparar();
    }

    @Test
    public void partidaDesdeMenuGuardaEstadisticasYRanking() throws Exception {
        // The same value 9 is handed to volverAlMenu at the end of the test.
        JuegoReboteLoco juego = Partida.desdeMenu(JuegoReboteLoco.class, 9);
        Partida.salirYVolver(juego, juego.mpClick);
        Partida.cuentaAtras();
        shadowOf(getMainLooper()).idle();
        assertTrue(juego.empezar);
        Partida.tiempoConMilisegundos(juego.tiempo);

        // A tap on the figure scores and changes its colour and speed; one beside it only counts.
        int color = juego.colorActual;
        float velocidad = juego.velocidad;
        int[] f = new int[2], z = new int[2];
        juego.figura.getLocationInWindow(f);
        juego.zonaJuego.getLocationInWindow(z);
        // The centre of the figure in window coordinates is a point that is always inside it.
        float fx = f[0] + juego.figura.getWidth() / 2f, fy = f[1] + juego.figura.getHeight() / 2f;
        tocar(juego, fx, fy);
        assertEquals("1", juego.puntos.getText().toString());
        assertNotEquals(color, juego.colorActual);
        assertTrue(juego.velocidad > velocidad);
        juego.figura.getLocationInWindow(f);
        // The test finds which quarter of the zone the figure's centre is in, after the hit has
        // moved it.
        boolean izquierda = f[0] + juego.figura.getWidth() / 2f < z[0] + juego.zonaJuego.getWidth() / 2f;
        boolean arriba = f[1] + juego.figura.getHeight() / 2f < z[1] + juego.zonaJuego.getHeight() / 2f;
        // The tap lands 10 px inside the opposite corner; for example, a figure on the left and at
        // the top is tapped near the right edge and the bottom edge, away from the figure.
        tocar(juego, izquierda ? z[0] + juego.zonaJuego.getWidth() - 10 : z[0] + 10,
                arriba ? z[1] + juego.zonaJuego.getHeight() - 10 : z[1] + 10);
        // The miss adds to the clicks (2) but not to the score (1).
        assertEquals(1, juego.puntuacion);
        assertEquals(2, juego.clicks);

        // Idling for 32 s lets the countdown reach 0.000 and end the game.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(32));
        assertEquals("0.000", juego.tiempo.getText().toString());
        assertEquals(1, prefs.getInt("EstPartJugReboteLoco", 0));
        assertEquals(2, prefs.getInt("EstTotalPulsReboteLoco", 0));
        assertEquals(1, prefs.getInt("EstPuntMaxReboteLoco", 0));
        Partida.enRanking("ReboteLoco", "PuntMax", "1");
        Partida.volverAlMenu(juego, juego.pantalla, 9);
    }

    @Test
    public void laFiguraReboteEnLosBordesSinSalirDeLaZona() {
        // InfoAlInicio back on: the explanation dialog holds the countdown, and the steps are driven here.
        prefs.edit().remove("InfoAlInicio").commit();
        JuegoReboteLoco juego = Partida.directo(JuegoReboteLoco.class);
        // Idling lays out the views, so the widths read next are nonzero.
        shadowOf(getMainLooper()).idle();
        // maxX is the largest x at which the figure still fits inside the zone.
        float maxX = juego.zonaJuego.getWidth() - juego.figura.getWidth();
        assertTrue(maxX > 0);
        // From x = maxX - 2 and y = 3, a step of (+10, -10) would reach maxX + 8 and -7, past both
        // edges.
        juego.figura.setX(maxX - 2);
        juego.figura.setY(3);
        juego.velX = 10;
        juego.velY = -10;

        juego.moverFigura();
        // Both coordinates are clamped to the edge, and both velocities are reversed.
        assertEquals(maxX, juego.figura.getX(), 0f);
        assertEquals(0f, juego.figura.getY(), 0f);
        assertEquals(-10f, juego.velX, 0f);
        assertEquals(10f, juego.velY, 0f);

        juego.moverFigura();
        // From the edges, the reversed velocities move the figure to maxX - 10 and 10.
        assertEquals(maxX - 10, juego.figura.getX(), 0f);
        assertEquals(10f, juego.figura.getY(), 0f);
    }

    // A tap at (x, y) in the window, delivered as the screen delivers it.
    static void tocar(JuegoReboteLoco juego, float x, float y) {
        View raiz = juego.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        // DOWN and UP share one time and point, which makes a single tap.
        raiz.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        raiz.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        // Idling runs any work that the tap posted to the main looper.
        shadowOf(getMainLooper()).idle();
    }
}
