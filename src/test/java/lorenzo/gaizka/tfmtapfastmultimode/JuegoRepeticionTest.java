/*
 * Tests of the repetition game on a 2x2 board (row index / 2, column index % 2), where the 'R' in
 * burbujas marks the cell whose figure was also on the previous board. tocar clicks a cell and
 * then waits through SocialTest.esperar until a new figurasMostrar array is shown and no click is
 * in progress. Because of that wait, taps can follow each other. The tests check scoring, the five
 * lives, the time added or lost per tap, the end when time runs out, and the stored statistics.
 */
package lorenzo.gaizka.tfmtapfastmultimode;

import static android.os.Looper.getMainLooper;
import static lorenzo.gaizka.tfmtapfastmultimode.SocialTest.esperar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class JuegoRepeticionTest {

    SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        prefs = Partida.preparar();
    }

    @Test
    public void partidaDesdeMenuGuardaEstadisticasYEnviaPuntos() throws Exception {
        // The same value 8 is handed to volverAlMenu at the end of the test.
        JuegoRepeticion juego = empezar(Partida.desdeMenu(JuegoRepeticion.class, 8));
        Partida.salirYVolver(juego, juego.mp);
        Partida.tiempoConMilisegundos(juego.tiempo);
        // On the first board any cell scores, so cell 0 does.
        tocar(juego, 0);
        tocar(juego, repetida(juego));
        assertEquals("2", juego.puntos.getText().toString());
        // (repetida + 1) % 4 is always another cell, and five misses use up the 5 lives.
        for (int fallo = 0; fallo < 5; fallo++) tocar(juego, (repetida(juego) + 1) % 4);
        assertTrue(juego.acabado);
        assertEquals("0", juego.vidas.getText().toString());

        assertEquals(1, prefs.getInt("EstPartJugRepeticion", 0));
        // Only the 2 hits are counted, not the 5 misses.
        assertEquals(2, prefs.getInt("EstTotalPulsRepeticion", 0));
        assertEquals(2, prefs.getInt("EstPuntMaxRepeticion", 0));
        Partida.enServidor("repe_punt_max", "2");
        Partida.volverAlMenu(juego, juego.pantalla, 8);
    }

    @Test
    public void soloPuntuaLaFiguraRepetidaYElTiempoAgotadoTermina() throws Exception {
        prefs.edit().putInt("EstPuntMaxRepeticion", 20).putInt("EstPartJugRepeticion", 1)
                .putInt("EstTotalPulsRepeticion", 20).putInt("EstPuntuacionGlobal", 5).commit();
        JuegoRepeticion juego = empezar(Partida.directo(JuegoRepeticion.class));

        // On the first board any figure scores and adds 1.5 s to the 45 s.
        Drawable[] anteriores = juego.figurasMostrar.clone();
        tocar(juego, 3);
        assertEquals(1, juego.puntuacion);
        // Over 45000 ms remain, so the bonus for the hit outweighs the time that passed.
        assertTrue(String.valueOf(juego.milisRestantes), juego.milisRestantes > 45000);

        // From then on, board after board, one cell repeats a figure shown on the board before.
        for (int tablero = 0; tablero < 15; tablero++) {
            assertTrue(Arrays.asList(anteriores).contains(juego.figurasMostrar[repetida(juego)]));
            anteriores = juego.figurasMostrar.clone();
            tocar(juego, repetida(juego));
        }
        // Any other cell costs a life.
        long quedan = juego.milisRestantes;
        tocar(juego, (repetida(juego) + 1) % 4);
        // The score is 16: 1 from the first board and 15 from the loop.
        assertEquals(16, juego.puntuacion);
        assertEquals("4", juego.vidas.getText().toString());
        // The miss takes time off as well as a life.
        assertTrue(juego.milisRestantes < quedan);

        // When the time runs out the game ends with lives left.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(juego.milisRestantes + 200));
        assertTrue(juego.acabado);
        assertEquals("0.000", juego.tiempo.getText().toString());
        assertEquals(4, juego.numVidas);
        assertEquals(20, prefs.getInt("EstPuntMaxRepeticion", 0));
        assertEquals(2, prefs.getInt("EstPartJugRepeticion", 0));
        // The total is 20 seeded plus 16 hits; the miss is not counted.
        assertEquals(36, prefs.getInt("EstTotalPulsRepeticion", 0));
        // Global points: (16 + 1) / 5 rounds to 3.
        assertEquals(8, prefs.getInt("EstPuntuacionGlobal", 0));
        Partida.enServidor("repe_punt_max", "20");
    }

    /**
     * The method waits for the countdown thread and then runs what it posted, after which empezar
     * is set.
     */
    static JuegoRepeticion empezar(JuegoRepeticion juego) throws Exception {
        Partida.cuentaAtras();
        shadowOf(getMainLooper()).idle();
        assertTrue(juego.empezar);
        return juego;
    }

    // One tap at a time: its thread takes the next tap only after posting the new board (200 ms),
    // so each tap waits until that board is shown.
    static void tocar(JuegoRepeticion juego, int casilla) throws Exception {
        // The array reference is kept, since each new board replaces figurasMostrar with another
        // array.
        Drawable[] antes = juego.figurasMostrar;
        juego.pos[casilla / 2][casilla % 2].performClick();
        esperar(() -> juego.figurasMostrar != antes && !juego.clickEnCurso);
    }

    /**
     * The board is scanned row by row, and an AssertionError is thrown if no cell is marked 'R'.
     */
    static int repetida(JuegoRepeticion juego) {
        for (int i = 0; i < 4; i++) if (juego.burbujas[i / 2][i % 2] == 'R') return i;
        throw new AssertionError("sin figura repetida");
    }
}
