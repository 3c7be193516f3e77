/*
 * Robolectric tests of the figures mode, JuegoFiguras. The player taps every figure of the
 * sample's kind on a 5×5 board, and clearing a kind adds time. tocar taps either all figures of
 * the sample's kind or just one figure of another kind. The tests check the score, the new sample
 * kind, the remaining milliseconds, the end of the game on time, and the saved statistics.
 */
package lorenzo.gaizka.tfmtapfastmultimode;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class JuegoFigurasTest {

    SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        prefs = Partida.preparar();
    }

    @Test
    public void partidaDesdeMenuGuardaEstadisticasYEnviaPuntos() throws Exception {
        JuegoFiguras juego = Partida.desdeMenu(JuegoFiguras.class, 6);
        Partida.salirYVolver(juego, juego.mpFail);
        Partida.cuentaAtras();
        shadowOf(getMainLooper()).idle();
        assertTrue(juego.empezar);
        Partida.tiempoConMilisegundos(juego.tiempo);

        // Every figure of the sample's kind is tapped. After 300 ms the label must show the same
        // count.
        int aciertos = tocar(juego, true);
        Partida.hilos(300);
        assertEquals(String.valueOf(aciertos), juego.puntos.getText().toString());

        // 33 s of idling goes beyond the 30 s round, which also leaves time for any bonus added by
        // clearing a kind.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(33));
        assertTrue(juego.acabado);
        assertEquals("0.000", juego.tiempo.getText().toString());
        assertEquals(1, prefs.getInt("EstPartJugFiguras", 0));
        assertEquals(aciertos, prefs.getInt("EstTotalPulsFiguras", 0));
        assertEquals(aciertos, prefs.getInt("EstPuntMaxFiguras", 0));
        Partida.enServidor("figu_punt_max", String.valueOf(aciertos));
        Partida.volverAlMenu(juego, juego.pantalla, 6);
    }

    @Test
    public void figuraAgotadaDaTiempoYUnaPeorPuntuacionNoQuitaLaMejor() throws Exception {
        // Preloaded history: best 40, 5 games, 120 taps, global score 11.
        prefs.edit().putInt("EstPuntMaxFiguras", 40).putInt("EstPartJugFiguras", 5)
                .putInt("EstTotalPulsFiguras", 120).putInt("EstPuntuacionGlobal", 11).commit();
        JuegoFiguras juego = Partida.directo(JuegoFiguras.class);
        Partida.cuentaAtras();
        shadowOf(getMainLooper()).idle();

        // A figure of another kind scores nothing.
        char muestra = juego.muestra;
        tocar(juego, false);
        Partida.hilos(300);
        assertEquals(0, juego.puntuacion);

        // Clearing every figure of the sample's kind picks a kind still on the board and adds 1.6 s
        // to the 30 s (the fades have used a little of it); the game ends when that runs out.
        int aciertos = tocar(juego, true);
        Partida.hilos(300);
        assertEquals(aciertos, juego.puntuacion);
        assertNotEquals(muestra, juego.muestra);
        assertTrue(juego.comprobarSiQuedanColor(juego.muestra));
        // After clearing the kind, the time left must lie above 30000 ms and at most 31600 ms,
        // that is, 30 s plus up to 1.6 s.
        long quedan = juego.milisRestantes;
        assertTrue(String.valueOf(quedan), quedan > 30000 && quedan <= 31600);
        // 150 ms before the time runs out, the game is still on. Another 300 ms passes that point
        // and ends it.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(quedan - 150));
        assertFalse(juego.acabado);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(juego.acabado);

        assertEquals(40, prefs.getInt("EstPuntMaxFiguras", 0));
        assertEquals(6, prefs.getInt("EstPartJugFiguras", 0));
        assertEquals(120 + aciertos, prefs.getInt("EstTotalPulsFiguras", 0));
        // The global score grows by round((hits + 1) / 18). For example, 9 hits give round(0.56) =
        // 1, so 12.
        assertEquals(11 + Math.round((aciertos + 1) / 18f), prefs.getInt("EstPuntuacionGlobal", 0));
        Partida.enServidor("figu_punt_max", "40");
    }

    // Taps every figure of the sample's kind (or one of another kind) and returns the taps made.
    static int tocar(JuegoFiguras juego, boolean deLaMuestra) {
        int n = 0;
        for (int i = 0; i < 25; i++)
            if ((juego.burbujas[i / 5][i % 5] == juego.muestra) == deLaMuestra) {
                juego.pos[i / 5][i % 5].performClick();
                n++;
                // In the "other kind" case only one figure is tapped, so at most 1 is returned.
                if (!deLaMuestra) break;
            }
        return n;
    }
}
