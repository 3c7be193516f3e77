/*
 * Robolectric tests of the memory game, played on a 5x5 grid whose cells are addressed by an index
 * 0 to 24 (row index / 5, column index % 5). Each test starts from the preferences reset by
 * Partida.preparar, opens the game from the menu or directly, and waits out the countdown with
 * empezar. It then lets the current sequence play with verSecuencia and replays it cell by cell
 * with tocar. Taps made while the sequence is showing are ignored, so verSecuencia has to come
 * before each replay. The checks cover the score, the sequence growing, the end on a wrong cell,
 * and the stored statistics and ranking.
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
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class JuegoMemoriaTest {

    SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        prefs = Partida.preparar();
    }

    @Test
    public void partidaDesdeMenuGuardaEstadisticasYRanking() throws Exception {
        // The same value 2 is handed to volverAlMenu at the end of the test.
        JuegoMemoria juego = empezar(Partida.desdeMenu(JuegoMemoria.class, 2));
        Partida.salirYVolver(juego, juego.mpExito);

        verSecuencia(juego);
        // This iterates over a copy, because completing the sequence adds a cell to it.
        for (int casilla : juego.secuencia.toArray(new Integer[0])) tocar(juego, casilla);
        assertEquals("3", juego.puntos.getText().toString());
        verSecuencia(juego);
        // (first + 1) % 25 always differs from the first expected cell and wraps to stay on the
        // grid; for example, 24 becomes 0.
        tocar(juego, (juego.secuencia.get(0) + 1) % 25);

        assertTrue(juego.acabado);
        assertEquals(1, prefs.getInt("EstPartJugMemoria", 0));
        // Four taps were counted: the three correct ones plus the wrong one.
        assertEquals(4, prefs.getInt("EstTotalPulsMemoria", 0));
        assertEquals(3, prefs.getInt("EstPuntMaxMemoria", 0));
        assertEquals(1, prefs.getInt("EstPuntuacionGlobal", 0));
        Partida.enRanking("Memoria", "PuntMax", "3");
        Partida.volverAlMenu(juego, juego.pantalla, 2);
    }

    @Test
    public void secuenciaCompletaCreceYUnFalloTermina() throws Exception {
        // Seeding a best of 10 and 4 games played lets the test check that the best is kept and
        // that the count reaches 5.
        prefs.edit().putInt("EstPuntMaxMemoria", 10).putInt("EstPartJugMemoria", 4).commit();
        JuegoMemoria juego = empezar(Partida.directo(JuegoMemoria.class));

        // La primera secuencia tiene 3 casillas; cada una enseña una figura y luego se vacía.
        assertEquals(3, juego.secuencia.size());
        // The tiempo view shows the length of the sequence here, 3.
        assertEquals("3", juego.tiempo.getText().toString());
        int primera = juego.secuencia.get(0);
        // After 400 ms the first cell of the sequence shows one of the figures in juego.imagenes.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(Arrays.asList(juego.imagenes).contains(juego.pos[primera / 5][primera % 5].getDrawable()));
        // Mientras se enseña, los toques no cuentan.
        tocar(juego, primera);
        assertEquals(0, juego.puntuacion);
        verSecuencia(juego);
        assertFalse(Arrays.asList(juego.imagenes).contains(juego.pos[primera / 5][primera % 5].getDrawable()));

        // Replaying all 3 cells scores 3 and grows the sequence to 4 cells.
        for (int casilla : juego.secuencia.toArray(new Integer[0])) tocar(juego, casilla);
        assertEquals(4, juego.secuencia.size());
        assertEquals("4", juego.tiempo.getText().toString());

        verSecuencia(juego);
        tocar(juego, juego.secuencia.get(0));
        // A wrong cell for the second step ends the game, so the tap after it is neither scored
        // nor counted (5 taps = 3 + 2).
        tocar(juego, (juego.secuencia.get(1) + 1) % 25);
        tocar(juego, juego.secuencia.get(1));
        assertTrue(juego.acabado);
        // The game ends on a mistake: the end image is the layout's "Fin", not a victory.
        assertEquals(R.drawable.fin_partida, shadowOf(juego.finPartida.getDrawable()).getCreatedFromResId());
        // The display shows 4: three points from the first round and one from the correct first
        // cell.
        assertEquals("4", juego.puntos.getText().toString());
        // Sin batir la máxima guardada, esta se mantiene.
        assertEquals(10, prefs.getInt("EstPuntMaxMemoria", 0));
        assertEquals(5, prefs.getInt("EstPartJugMemoria", 0));
        assertEquals(5, prefs.getInt("EstTotalPulsMemoria", 0));
    }

    // Waits for the 3-2-1 countdown thread.
    JuegoMemoria empezar(JuegoMemoria juego) throws Exception {
        // Once the countdown thread is done, idle runs whatever it posted to the main looper,
        // which sets empezar.
        Partida.cuentaAtras();
        shadowOf(getMainLooper()).idle();
        assertTrue(juego.empezar);
        return juego;
    }

    // Lets the current sequence be shown to the end.
    void verSecuencia(JuegoMemoria juego) {
        // This allows 900 ms per cell; for example, 3 cells take 2700 ms.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(juego.secuencia.size() * 900L));
        assertFalse(juego.mostrandoSecuencia);
    }

    /**
     * No looper is stepped here, and the callers assert right after the click.
     */
    void tocar(JuegoMemoria juego, int casilla) {
        juego.pos[casilla / 5][casilla % 5].performClick();
    }
}
