/*
 * Robolectric tests of the tap-count mode, JuegoCantidadClicks, a 30-second round of taps on the
 * background. Each tap goes through tocar, which clicks the background view and then calls
 * Partida.hilos(100) before the score is read. The tests check that only taps inside the timed
 * window count, the final "0.000" time, the saved statistics and the value sent to the server.
 */
package lorenzo.gaizka.tfmtapfastmultimode;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class JuegoCantidadClicksTest {

    SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        prefs = Partida.preparar();
    }

    @Test
    public void partidaDesdeMenuGuardaEstadisticasYEnviaPuntos() throws Exception {
        JuegoCantidadClicks juego = Partida.desdeMenu(JuegoCantidadClicks.class, 4);
        Partida.salirYVolver(juego, juego.mpFail);
        Partida.cuentaAtras();
        // Idling after the countdown lets its last step run on the main looper and set empezar.
        shadowOf(getMainLooper()).idle();
        assertTrue(juego.empezar);
        Partida.tiempoConMilisegundos(juego.tiempo);

        tocar(juego, 7);
        assertEquals("7", juego.puntos.getText().toString());
        // Idling 30 s of virtual time finishes the round. The time label then ends at "0.000".
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(juego.acabado);
        assertEquals("0.000", juego.tiempo.getText().toString());

        assertEquals(1, prefs.getInt("EstPartJugCantidadClicks", 0));
        assertEquals(7, prefs.getInt("EstTotalPulsCantidadClicks", 0));
        assertEquals(7, prefs.getInt("EstPuntMaxCantidadClicks", 0));
        Partida.enServidor("clicks_punt_max", "7");
        Partida.volverAlMenu(juego, juego.pantalla, 4);
    }

    @Test
    public void soloCuentanLosToquesDeLos30SegundosYUnaPeorPuntuacionNoQuitaLaMejor() throws Exception {
        // Preloaded history: best 150, 2 games, 260 taps, global score 9.
        prefs.edit().putInt("EstPuntMaxCantidadClicks", 150).putInt("EstPartJugCantidadClicks", 2)
                .putInt("EstTotalPulsCantidadClicks", 260).putInt("EstPuntuacionGlobal", 9).commit();
        JuegoCantidadClicks juego = Partida.directo(JuegoCantidadClicks.class);

        // Taps during the countdown do not count.
        tocar(juego, 2);
        assertEquals(0, juego.puntuacion);
        Partida.cuentaAtras();
        shadowOf(getMainLooper()).idle();

        tocar(juego, 3);
        // At 29.9 s the round is still running, so the tap on the next line counts. Another 200 ms
        // crosses 30 s and ends the game.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(29900));
        assertFalse(juego.acabado);
        tocar(juego, 1);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(juego.acabado);
        // Nor do taps after the end.
        tocar(juego, 2);
        // 3 + 1 taps counted, giving 4. The 2 taps during the countdown and the 2 after the end
        // are ignored.
        assertEquals("4", juego.puntos.getText().toString());

        assertEquals(150, prefs.getInt("EstPuntMaxCantidadClicks", 0));
        assertEquals(3, prefs.getInt("EstPartJugCantidadClicks", 0));
        // The 4 counted taps are added to 260, giving 264. The global score stays 9, matching
        // round((4 + 1) / 18) = round(0.28) = 0.
        assertEquals(264, prefs.getInt("EstTotalPulsCantidadClicks", 0));
        assertEquals(9, prefs.getInt("EstPuntuacionGlobal", 0));
        Partida.enServidor("clicks_punt_max", "150");
    }

    // Each tap is handled on its own thread, which posts the new score to the UI thread.
    static void tocar(JuegoCantidadClicks juego, int veces) throws Exception {
        // All clicks are made first, then the test waits once for their work to reach the UI.
        for (int i = 0; i < veces; i++) juego.fondo.performClick();
        Partida.hilos(100);
    }
}
