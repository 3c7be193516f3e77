/*
 * Tests of the colour-clearing game on a 5x5 board, where muestra is the sample colour and
 * burbujas holds each bubble's colour. tocarMuestra clicks every bubble of the sample colour and
 * returns how many it clicked. tocarDistinta clicks the first bubble of another colour. After the
 * clicks, Partida.hilos(300) gives the fade threads time to finish before the score is read. The
 * tests check the scoring, the time added when a colour is cleared, the end when time runs out,
 * and the stored statistics.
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
public class JuegoReducirTest {

    SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        prefs = Partida.preparar();
    }

    @Test
    public void partidaDesdeMenuGuardaEstadisticasYEnviaPuntos() throws Exception {
        // The same value 0 is handed to volverAlMenu at the end of the test.
        JuegoReducir juego = Partida.desdeMenu(JuegoReducir.class, 0);
        Partida.salirYVolver(juego, juego.mpFail);
        Partida.cuentaAtras();
        shadowOf(getMainLooper()).idle();
        assertTrue(juego.empezar);
        Partida.tiempoConMilisegundos(juego.tiempo);

        int aciertos = tocarMuestra(juego);
        Partida.hilos(300);
        assertEquals(String.valueOf(aciertos), juego.puntos.getText().toString());

        // Clearing the sample colour adds 1.4 s to the 12 s, making 13.4 s, and 14 s covers it, so
        // the game is over.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(14));
        assertTrue(juego.acabado);
        assertEquals("0.000", juego.tiempo.getText().toString());
        assertEquals(1, prefs.getInt("EstPartJugReducir", 0));
        // No misses were made, so the taps counted equal the hits.
        assertEquals(aciertos, prefs.getInt("EstTotalPulsReducir", 0));
        assertEquals(aciertos, prefs.getInt("EstPuntMaxReducir", 0));
        Partida.enServidor("redu_punt_max", String.valueOf(aciertos));
        Partida.volverAlMenu(juego, juego.pantalla, 0);
    }

    @Test
    public void colorAgotadoDaTiempoYUnaPeorPuntuacionNoQuitaLaMejor() throws Exception {
        // The seeded best of 50 cannot be beaten by one board of 25 bubbles, so it must survive.
        prefs.edit().putInt("EstPuntMaxReducir", 50).putInt("EstPartJugReducir", 3)
                .putInt("EstTotalPulsReducir", 90).putInt("EstPuntuacionGlobal", 7).commit();
        JuegoReducir juego = Partida.directo(JuegoReducir.class);
        Partida.cuentaAtras();
        shadowOf(getMainLooper()).idle();

        // A bubble of another colour scores nothing.
        char muestra = juego.muestra;
        tocarDistinta(juego);
        Partida.hilos(300);
        assertEquals(0, juego.puntuacion);

        // Clearing every bubble of the sample colour picks a sample still on the board and adds
        // 1.4 s to the 12 s (the fades have used a little of it), and the game ends when that runs out.
        int aciertos = tocarMuestra(juego);
        Partida.hilos(300);
        assertEquals(aciertos, juego.puntuacion);
        assertNotEquals(muestra, juego.muestra);
        assertTrue(juego.comprobarSiQuedanColor(juego.muestra));
        long quedan = juego.milisRestantes;
        assertTrue(String.valueOf(quedan), quedan > 12000 && quedan <= 13400);
        // The game is still running 150 ms before milisRestantes runs out and has ended 150 ms
        // after it.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(quedan - 150));
        assertFalse(juego.acabado);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(juego.acabado);

        // The stored best stays and is what is sent; the totals grow.
        assertEquals(50, prefs.getInt("EstPuntMaxReducir", 0));
        assertEquals(4, prefs.getInt("EstPartJugReducir", 0));
        // The miss by tocarDistinta is not counted, only the hits.
        assertEquals(90 + aciertos, prefs.getInt("EstTotalPulsReducir", 0));
        // For example, 4 hits give round(5 / 25) = 0 points, so the total stays 7, while 12 hits
        // give round(13 / 25) = 1 point, so it becomes 8.
        assertEquals(7 + Math.round((aciertos + 1) / 25f), prefs.getInt("EstPuntuacionGlobal", 0));
        // The stored best, 50, is what reaches the server, not this game's score.
        Partida.enServidor("redu_punt_max", "50");
    }

    /**
     * The board is scanned row by row, and the method returns 0 if no bubble has the sample
     * colour.
     */
    static int tocarMuestra(JuegoReducir juego) {
        int n = 0;
        for (int i = 0; i < 25; i++)
            if (juego.burbujas[i / 5][i % 5] == juego.muestra) {
                juego.pos[i / 5][i % 5].performClick();
                n++;
            }
        return n;
    }

    /**
     * At most one bubble is clicked, and none if every bubble has the sample colour.
     */
    static void tocarDistinta(JuegoReducir juego) {
        for (int i = 0; i < 25; i++)
            if (juego.burbujas[i / 5][i % 5] != juego.muestra) {
                juego.pos[i / 5][i % 5].performClick();
                return;
            }
    }
}
