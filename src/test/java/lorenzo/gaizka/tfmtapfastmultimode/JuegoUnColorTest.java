/*
 * Tests of the one-colour game on a 5x5 board, where each tap on a piece gives it another colour
 * and the game is won once all 25 pieces match. jugarHastaGanar plays by rounds until the game
 * ends. Each round it finds the commonest colour with mayoritario, taps every other piece, and
 * steps the loop until cambiadas sees each tapped piece changed and the score equals the taps. The
 * tests check the recorded time, the games played and the taps counted, and that a slower game
 * keeps the stored best.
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
public class JuegoUnColorTest {

    SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        prefs = Partida.preparar();
    }

    @Test
    public void partidaDesdeMenuGuardaElTiempoYLoEnvia() throws Exception {
        // The same value 5 is handed to volverAlMenu at the end of the test.
        JuegoUnColor juego = empezar(Partida.desdeMenu(JuegoUnColor.class, 5));
        Partida.salirYVolver(juego, juego.mpExito);
        int toques = jugarHastaGanar(juego);

        float tiempo = Float.parseFloat(juego.tiempo.getText().toString());
        assertTrue(tiempo > 0);
        // No best was stored before, so this game's time becomes the best.
        assertEquals(tiempo, prefs.getFloat("EstTiempoMinimUnColor", 0), 0);
        assertEquals(1, prefs.getInt("EstPartJugUnColor", 0));
        assertEquals(toques, prefs.getInt("EstTotalPulsUnColor", 0));
        Partida.enServidor("uncolor_tiempo_min", String.valueOf(tiempo));
        Partida.volverAlMenu(juego, juego.pantalla, 5);
    }

    @Test
    public void unTiempoMasLentoNoQuitaElMejor() throws Exception {
        // Each round advances the clock 500 ms before tapping, so the game's time exceeds the
        // seeded 0.3 s.
        prefs.edit().putFloat("EstTiempoMinimUnColor", 0.3f).putInt("EstPartJugUnColor", 6)
                .putInt("EstTotalPulsUnColor", 400).commit();
        JuegoUnColor juego = empezar(Partida.directo(JuegoUnColor.class));
        int toques = jugarHastaGanar(juego);

        assertTrue(Float.parseFloat(juego.tiempo.getText().toString()) > 0.3f);
        assertEquals(0.3f, prefs.getFloat("EstTiempoMinimUnColor", 0), 0);
        assertEquals(7, prefs.getInt("EstPartJugUnColor", 0));
        assertEquals(400 + toques, prefs.getInt("EstTotalPulsUnColor", 0));
        Partida.enServidor("uncolor_tiempo_min", "0.3");
    }

    // Waits for the countdown; its last step starts the clock loop, so the looper is stepped.
    static JuegoUnColor empezar(JuegoUnColor juego) throws Exception {
        Partida.cuentaAtras();
        // The loop makes up to 20 single steps and stops once empezar is set.
        for (int i = 0; i < 20 && !juego.empezar; i++) Partida.pasos(1);
        assertTrue(juego.empezar);
        return juego;
    }

    // Each round taps every piece not of the commonest colour (each tap gives it another colour)
    // after half a second of play, until all 25 match; returns the taps made.
    static int jugarHastaGanar(JuegoUnColor juego) throws Exception {
        int toques = 0;
        // The loop stops when the game ends or after 60 rounds, and the assertion after it fails
        // in the second case.
        for (int ronda = 0; ronda < 60 && !juego.acabado; ronda++) {
            char color = mayoritario(juego);
            char[] antes = new char[25];
            int tocadas = 0;
            ShadowSystemClock.advanceBy(Duration.ofMillis(500));
            for (int i = 0; i < 25; i++) {
                // The colours are recorded before any tap, so cambiadas can tell which pieces
                // changed.
                antes[i] = juego.burbujas[i / 5][i % 5];
                if (antes[i] != color) {
                    juego.pos[i / 5][i % 5].performClick();
                    tocadas++;
                }
            }
            toques += tocadas;
            Thread.sleep(230);
            // The budget is 10 steps per tapped piece plus 100; for example, 7 taps allow 170
            // steps.
            for (int paso = 0; paso < 10 * tocadas + 100 && !(juego.puntuacion == toques && cambiadas(juego, antes, color)); paso++)
                Partida.pasos(1);
            // Every tap counts as one point.
            assertEquals(toques, juego.puntuacion);
        }
        assertTrue(juego.acabado);
        // comprobarTodasIguales returns 25 here, which means all pieces match.
        assertEquals(25, juego.comprobarTodasIguales());
        return toques;
    }

    /**
     * Pieces that already had the given colour are skipped, and any tapped piece still showing its
     * old colour makes the result false.
     */
    static boolean cambiadas(JuegoUnColor juego, char[] antes, char color) {
        for (int i = 0; i < 25; i++)
            if (antes[i] != color && juego.burbujas[i / 5][i % 5] == antes[i]) return false;
        return true;
    }

    /**
     * Counts are kept per char value in a 128-entry array. mejor starts as 'R', and only a
     * strictly higher count replaces it, so a colour that reaches a tied count later does not win.
     * For example, if 'G' is first with 1, it beats 'R' at 0.
     */
    static char mayoritario(JuegoUnColor juego) {
        int[] n = new int[128];
        char mejor = 'R';
        for (int i = 0; i < 25; i++) {
            char c = juego.burbujas[i / 5][i % 5];
            if (++n[c] > n[mejor]) mejor = c;
        }
        return mejor;
    }
}
