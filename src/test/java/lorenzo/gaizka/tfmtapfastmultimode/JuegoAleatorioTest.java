/*
 * Robolectric tests of the random mode, JuegoAleatorio, on its 5×5 board of pieces. empezar waits
 * for the countdown, and paso then runs the spawn loop one task at a time while moving the clock 1
 * ms per step. enTablero counts the cells holding the current sample piece, and tocarMuestra taps
 * them. The tests check lives, score labels, the statistics keys in SharedPreferences and the
 * value sent to the server.
 */
package lorenzo.gaizka.tfmtapfastmultimode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class JuegoAleatorioTest {

    SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        // Partida.preparar returns the preferences the game writes its statistics to.
        prefs = Partida.preparar();
    }

    @Test
    public void partidaDesdeMenuGuardaEstadisticasYEnviaPuntos() throws Exception {
        JuegoAleatorio juego = empezar(Partida.desdeMenu(JuegoAleatorio.class, 1));
        Partida.salirYVolver(juego, juego.mpFail);
        int aciertos = 0;
        // Two rounds: each taps every sample piece, then waits until the score reaches the running
        // total of taps.
        for (int ronda = 0; ronda < 2; ronda++) {
            aciertos += tocarMuestra(juego);
            esperarToques(juego, aciertos);
        }
        hastaElFinal(juego);

        // This is the first game, so total taps and best score both equal the hits.
        assertEquals(1, prefs.getInt("EstPartJugAleatorio", 0));
        assertEquals(aciertos, prefs.getInt("EstTotalPulsAleatorio", 0));
        assertEquals(aciertos, prefs.getInt("EstPuntMaxAleatorio", 0));
        Partida.enServidor("aleat_punt_max", String.valueOf(aciertos));
        Partida.volverAlMenu(juego, juego.pantalla, 1);
    }

    @Test
    public void cadaFichaDeLaMuestraCuestaUnaVidaYUnaPeorPuntuacionNoQuitaLaMejor() throws Exception {
        // Preloaded history: best 30, 2 games, 50 taps, global score 4.
        prefs.edit().putInt("EstPuntMaxAleatorio", 30).putInt("EstPartJugAleatorio", 2)
                .putInt("EstTotalPulsAleatorio", 50).putInt("EstPuntuacionGlobal", 4).commit();
        JuegoAleatorio juego = empezar(Partida.directo(JuegoAleatorio.class));

        // Lives are 5 less one per sample piece on the board; a tap on one gives its life back.
        for (int i = 0; i < 5000 && juego.vidas > 3; i++) paso();
        // For example, 2 sample pieces on the board leave 5 − 2 = 3 lives. The tiempo label shows
        // lives in this mode.
        assertEquals(5 - enTablero(juego), juego.vidas);
        assertEquals(String.valueOf(juego.vidas), juego.tiempo.getText().toString());
        int vidas = juego.vidas;
        int aciertos = tocarMuestra(juego);
        esperarToques(juego, aciertos);
        assertEquals(5 - enTablero(juego), juego.vidas);
        assertTrue(juego.vidas > vidas);

        // With no lives left, the next piece ends the game.
        hastaElFinal(juego);
        assertTrue(enTablero(juego) >= 5);
        // The best score of 30 must survive, which holds as long as this game's hits stay below
        // 30.
        assertEquals(30, prefs.getInt("EstPuntMaxAleatorio", 0));
        assertEquals(3, prefs.getInt("EstPartJugAleatorio", 0));
        assertEquals(50 + aciertos, prefs.getInt("EstTotalPulsAleatorio", 0));
        // The global score grows by round((hits + 1) / 18). With 8 hits that is round(0.5) = 1,
        // giving 5; with 4 hits it is round(0.28) = 0, leaving 4.
        assertEquals(4 + Math.round((aciertos + 1) / 18f), prefs.getInt("EstPuntuacionGlobal", 0));
        Partida.enServidor("aleat_punt_max", "30");
    }

    // Waits for the countdown; its last step starts the spawn loop, so the looper is stepped.
    JuegoAleatorio empezar(JuegoAleatorio juego) throws Exception {
        Partida.cuentaAtras();
        // Up to 20 single steps are allowed for the countdown's last task to set empezar.
        for (int i = 0; i < 20 && !juego.empezar; i++) Partida.pasos(1);
        assertTrue(juego.empezar);
        return juego;
    }

    void esperarToques(JuegoAleatorio juego, int puntos) throws Exception {
        // A real 100 ms pause comes first. Then up to 20 steps run until the score reaches puntos,
        // and the label must show that exact total.
        Thread.sleep(100);
        for (int i = 0; i < 20 && juego.puntuacion < puntos; i++) paso();
        assertEquals(String.valueOf(puntos), juego.puntos.getText().toString());
    }

    void hastaElFinal(JuegoAleatorio juego) {
        // Up to 30000 steps are allowed for the game to end. The lives label must then read "0".
        for (int i = 0; i < 30000 && !juego.acabado; i++) paso();
        assertTrue(juego.acabado);
        assertEquals("0", juego.tiempo.getText().toString());
    }

    // The spawn loop reposts itself at once and drops a piece when the time played is a multiple of
    // its interval, so the clock moves on 1 ms for each task run.
    static void paso() {
        ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        Partida.pasos(1);
    }

    static int enTablero(JuegoAleatorio juego) {
        int n = 0;
        // Cell i maps to row i / 5 and column i % 5, which covers all 25 cells.
        for (int i = 0; i < 25; i++) if (juego.burbujas[i / 5][i % 5] == juego.muestra) n++;
        return n;
    }

    static int tocarMuestra(JuegoAleatorio juego) {
        int n = 0;
        for (int i = 0; i < 25; i++)
            if (juego.burbujas[i / 5][i % 5] == juego.muestra) {
                // Clicks the view at the same row and column as the piece, and counts each tap for
                // the caller's score check.
                juego.pos[i / 5][i % 5].performClick();
                n++;
            }
        return n;
    }
}
