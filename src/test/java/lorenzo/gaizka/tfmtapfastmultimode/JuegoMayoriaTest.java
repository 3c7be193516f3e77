package lorenzo.gaizka.tfmtapfastmultimode;

import static android.os.Looper.getMainLooper;
import static lorenzo.gaizka.tfmtapfastmultimode.SocialTest.esperar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class JuegoMayoriaTest {

    SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        prefs = Partida.preparar();
    }

    @Test
    public void partidaDesdeMenuGuardaEstadisticasYEnviaPuntos() throws Exception {
        JuegoMayoria juego = Partida.desdeMenu(JuegoMayoria.class, 10);
        Partida.salirYVolver(juego, juego.mpFail);
        Partida.cuentaAtras();
        shadowOf(getMainLooper()).idle();
        assertTrue(juego.empezar);

        // The figure with most bubbles scores; the shown counts prove it the majority.
        int mayoria = juego.posFiguraMayoria;
        int[] cuentas = new int[4];
        for (int[] fila : juego.burbujas) for (int b : fila) cuentas[b]++;
        for (int f = 0; f < 4; f++) {
            assertEquals(String.valueOf(cuentas[f]), juego.solucionCantidades[f].getText().toString());
            if (f != mayoria) assertTrue(cuentas[mayoria] > cuentas[f]);
        }
        tocar(juego, mayoria);
        assertEquals("1", juego.puntos.getText().toString());

        // Any other figure costs one of the 5 lives; the fifth miss ends the game.
        for (int fallo = 1; fallo <= 5; fallo++) {
            tocar(juego, (juego.posFiguraMayoria + 1) % 4);
            assertEquals(String.valueOf(5 - fallo), juego.vidasTxt.getText().toString());
        }
        assertTrue(juego.acabado);
        assertEquals(View.VISIBLE, juego.solucionCantidades[0].getVisibility());

        assertEquals(1, prefs.getInt("EstPartJugMayoria", 0));
        assertEquals(1, prefs.getInt("EstTotalPulsMayoria", 0));
        assertEquals(1, prefs.getInt("EstPuntMaxMayoria", 0));
        Partida.enServidor("mayoria_punt_max", "1");
        Partida.volverAlMenu(juego, juego.pantalla, 10);
    }

    @Test
    public void alAcabarseElTiempoSePierdeUnaVidaYLlegaOtraRonda() throws Exception {
        JuegoMayoria juego = Partida.directo(JuegoMayoria.class);
        Partida.cuentaAtras();
        shadowOf(getMainLooper()).idle();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(8600));
        assertEquals("4", juego.vidasTxt.getText().toString());
        // The timeout's thread fades the majority (about 1.8 s for 36 cells) and posts the next board.
        esperar(() -> !juego.pausado);
    }

    // A tap's thread fades the majority's bubbles one by one (50 ms apart, each posted to the UI
    // thread), waits 800 ms and posts the next board; the looper runs every 10 ms meanwhile.
    static void tocar(JuegoMayoria juego, int figura) throws Exception {
        juego.figuraElegir[figura].performClick();
        Partida.hilos(20);
        for (int i = 0; i < 800 && (juego.clickEnCurso || juego.pausado && !juego.acabado); i++) Partida.hilos(10);
        assertFalse(juego.clickEnCurso);
    }
}
