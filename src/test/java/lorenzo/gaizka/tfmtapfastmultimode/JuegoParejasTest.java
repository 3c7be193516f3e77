/*
 * Tests of the pairs game on a 5x5 board, where burbujas holds one letter per card and '-' and '0'
 * are never taken as a pair letter. The cards are covered only when tapar has run the memorising
 * countdown, and taps before that do nothing. emparejarTodo finds each pair with primeraLetra and
 * casillas, opens the first card by a direct click and the second through tocar. tocar steps the
 * clock loop until a given condition holds. The system clock is advanced by hand, so the measured
 * time, and with it the stored best and the global points, can be predicted.
 */
package lorenzo.gaizka.tfmtapfastmultimode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class JuegoParejasTest {

    SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        prefs = Partida.preparar();
    }

    @Test
    public void partidaDesdeMenuGuardaElTiempoYLoEnvia() throws Exception {
        // The same value 7 is handed to volverAlMenu at the end of the test.
        JuegoParejas juego = Partida.desdeMenu(JuegoParejas.class, 7);
        Partida.salirYVolver(juego, juego.mpExito);
        tapar(juego);
        emparejarTodo(juego);

        // 24 s of play (and the covers' fade): up to 32 s adds 3 global points.
        float tiempo = Float.parseFloat(juego.tiempo.getText().toString());
        // Twelve pairs with 2 s advanced before each give 24 s, and the fade adds less than a
        // second more.
        assertTrue(String.valueOf(tiempo), tiempo >= 24 && tiempo < 25);
        // No best was stored before, so this game's time becomes the best.
        assertEquals(tiempo, prefs.getFloat("EstTiempoMinimParejas", 0), 0);
        assertEquals(1, prefs.getInt("EstPartJugParejas", 0));
        // The count grows by 12 here, one per pair, although 24 cards were clicked.
        assertEquals(12, prefs.getInt("EstTotalPulsParejas", 0));
        assertEquals(3, prefs.getInt("EstPuntuacionGlobal", 0));
        Partida.enServidor("parejas_tiempo_min", String.valueOf(tiempo));
        Partida.volverAlMenu(juego, juego.pantalla, 7);
    }

    @Test
    public void soloCuentanParejasIgualesTrasTaparYUnTiempoMasLentoNoQuitaElMejor() throws Exception {
        // A best of 5.5 s is seeded, and this game cannot beat it, since matching alone advances
        // the clock 24 s.
        prefs.edit().putFloat("EstTiempoMinimParejas", 5.5f).putInt("EstPartJugParejas", 2)
                .putInt("EstTotalPulsParejas", 24).commit();
        JuegoParejas juego = Partida.directo(JuegoParejas.class);
        int[] p = casillas(juego, primeraLetra(juego));

        // While the figures are shown, taps do nothing.
        tocar(juego, p[0], () -> true);
        // '-' in click1 means that no card is pending.
        assertEquals('-', juego.click1);
        tapar(juego);

        // The same card twice keeps it pending; two different figures stay on the board.
        tocar(juego, p[0], () -> juego.click1 != '-');
        // With the condition always true, this only steps the loop, so click1 can then be checked
        // to still hold p[0]'s letter.
        tocar(juego, p[0], () -> true);
        assertEquals(juego.burbujas[p[0] / 5][p[0] % 5], juego.click1);
        int otra = 0;
        while (juego.burbujas[otra / 5][otra % 5] == juego.click1 || juego.burbujas[otra / 5][otra % 5] == '0') otra++;
        // A mismatch clears the pending card, so the test waits for click1 to return to '-'.
        tocar(juego, otra, () -> juego.click1 == '-');
        assertEquals(0, juego.puntuacion);
        assertNotEquals('-', juego.burbujas[otra / 5][otra % 5]);
        assertNotEquals('-', juego.burbujas[p[0] / 5][p[0] % 5]);

        // Both mismatched cards stayed on the board, so all 12 pairs can still be matched.
        emparejarTodo(juego);
        assertEquals(5.5f, prefs.getFloat("EstTiempoMinimParejas", 0), 0);
        assertEquals(3, prefs.getInt("EstPartJugParejas", 0));
        assertEquals(36, prefs.getInt("EstTotalPulsParejas", 0));
        // The stored best, 5.5, is what reaches the server, not this game's slower time.
        Partida.enServidor("parejas_tiempo_min", "5.5");
    }

    // Runs the 20 s memorising countdown to its end, when the cards are covered and the clock loop starts.
    static void tapar(JuegoParejas juego) {
        // The loop makes up to 5000 single steps and stops as soon as tapar becomes true.
        for (int i = 0; i < 5000 && !juego.tapar; i++) Partida.pasos(1);
        assertTrue(juego.tapar);
    }

    // Matches the 12 pairs one by one, two seconds of play before each.
    static void emparejarTodo(JuegoParejas juego) throws Exception {
        for (int pareja = 1; pareja <= 12; pareja++) {
            // Moving the system clock 2 s per pair makes the measured play time 12 × 2 = 24 s.
            ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
            int[] p = casillas(juego, primeraLetra(juego));
            juego.tapas[p[0] / 5][p[0] % 5].performClick();
            // The pair number is copied into a final local so the lambda can compare the score
            // with it.
            final int puntos = pareja;
            tocar(juego, p[1], () -> juego.puntuacion == puntos);
            assertEquals(String.valueOf(pareja), juego.puntos.getText().toString());
        }
        assertTrue(juego.acabado);
    }

    // Taps a card; its thread posts the work, which runs between turns of the clock loop.
    static void tocar(JuegoParejas juego, int casilla, BooleanSupplier hecho) throws Exception {
        juego.tapas[casilla / 5][casilla % 5].performClick();
        // The pause gives the tap's thread time to post its work before the loop is stepped.
        Thread.sleep(50);
        for (int i = 0; i < 200 && !hecho.getAsBoolean(); i++) Partida.pasos(1);
        // Three extra steps let work posted after the condition turned true run before it is
        // checked again.
        Partida.pasos(3);
        assertTrue(hecho.getAsBoolean());
    }

    /**
     * The board is scanned row by row, and an AssertionError is thrown once no pair letter is
     * left.
     */
    static char primeraLetra(JuegoParejas juego) {
        for (int i = 0; i < 25; i++) {
            char c = juego.burbujas[i / 5][i % 5];
            if (c != '-' && c != '0') return c;
        }
        throw new AssertionError("sin parejas");
    }

    static int[] casillas(JuegoParejas juego, char letra) {
        int[] p = new int[2];
        int n = 0;
        // Every letter must sit on exactly two cells, found in ascending index order.
        for (int i = 0; i < 25; i++) if (juego.burbujas[i / 5][i % 5] == letra) p[n++] = i;
        assertEquals(2, n);
        assertFalse(p[0] == p[1]);
        return p;
    }
}
