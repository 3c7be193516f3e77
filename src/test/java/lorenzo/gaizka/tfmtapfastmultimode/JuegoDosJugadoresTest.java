/*
 * A Robolectric test of the two-player mode, JuegoDosJugadores, in which each player has a 3×5
 * board. Player 2 makes one wrong tap, then player 1 taps every target until the game ends. The
 * test checks the final scores, the statistics kept for player 1, and the end panel shown after
 * returning.
 */
package lorenzo.gaizka.tfmtapfastmultimode;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JuegoDosJugadoresTest {

    SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        prefs = Partida.preparar();
    }

    @Test
    public void partidaDesdeMenuHastaCienGuardaEstadisticas() throws Exception {
        JuegoDosJugadores juego = Partida.desdeMenu(JuegoDosJugadores.class, 3);
        Partida.salirYVolver(juego, juego.mpExito);
        Partida.cuentaAtras();
        shadowOf(getMainLooper()).idle();
        assertTrue(juego.empezar);

        // Player 2 taps a wrong figure once; player 1 taps every target on their board until 100.
        for (int i = 0; i < 15; i++)
            if (juego.burbujas2[i / 5][i % 5] != juego.muestra) {
                juego.pos2[i / 5][i % 5].performClick();
                break;
            }
        // At most 80 rounds run. Each round taps every sample cell on player 1's board, then waits
        // 230 ms for the board and score to update.
        for (int ronda = 0; ronda < 80 && !juego.acabado; ronda++) {
            for (int i = 0; i < 15; i++)
                if (juego.burbujas1[i / 5][i % 5] == juego.muestra) juego.pos1[i / 5][i % 5].performClick();
            Partida.hilos(230);
        }
        assertTrue(juego.acabado);
        assertTrue(juego.puntuacion1 >= 100);
        assertEquals(0, juego.puntuacion2);

        // Only player 1's win and taps (the 100 reached) are counted; this mode sends nothing.
        assertEquals(1, prefs.getInt("EstPartJugDosJugadores", 0));
        assertEquals(1, prefs.getInt("EstPartGanadasDosJugadores", 0));
        // Player 1's taps are recorded as 100, the winning target, even though puntuacion1 may end
        // above 100.
        assertEquals(100, prefs.getInt("EstTotalPulsDosJugadores", 0));
        Partida.volverAlMenu(juego, juego.pantalla, 3);
        // The end panel shows player 1's score followed by the puntosFin text. Its rotation stays
        // 0.
        assertEquals(juego.puntuacion1 + " " + juego.getString(R.string.puntosFin), juego.puntosFin1.getText().toString());
        assertEquals(0f, juego.finPartida.getRotation(), 0);
    }
}
