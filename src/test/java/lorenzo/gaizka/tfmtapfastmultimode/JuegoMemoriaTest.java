package lorenzo.gaizka.tfmtapfastmultimode;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class JuegoMemoriaTest {

    SharedPreferences prefs;
    String usuario;

    @Before
    public void setUp() throws Exception {
        Anfitrion.preparar();
        usuario = Anfitrion.jugadorNuevo();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences(JuegoMemoria.MyPREFERENCES, 0);
        prefs.edit().putBoolean("InfoAlInicio", false).putString("NombreUsuario", usuario).commit();
    }

    @Test
    public void partidaDesdeMenuGuardaEstadisticasYRanking() throws Exception {
        Menu menu = Robolectric.buildActivity(Menu.class).setup().get();
        menu.findViewById(R.id.flechaDerecha).performClick();
        menu.findViewById(R.id.flechaDerecha).performClick();
        shadowOf(getMainLooper()).idle();
        menu.findViewById(R.id.btnJuego).performClick();
        JuegoMemoria juego = empezar(shadowOf(menu).getNextStartedActivity());

        verSecuencia(juego);
        for (int casilla : juego.secuencia.toArray(new Integer[0])) tocar(juego, casilla);
        assertEquals("3", juego.puntos.getText().toString());
        verSecuencia(juego);
        tocar(juego, (juego.secuencia.get(0) + 1) % 25);

        assertTrue(juego.acabado);
        assertEquals(1, prefs.getInt("EstPartJugMemoria", 0));
        assertEquals(4, prefs.getInt("EstTotalPulsMemoria", 0));
        assertEquals(3, prefs.getInt("EstPuntMaxMemoria", 0));
        assertEquals(1, prefs.getInt("EstPuntuacionGlobal", 0));
        String esperado = "\"nombre\":\"" + usuario + "\",\"puntos\":\"3\"";
        String ranking = "";
        for (int i = 0; i < 50 && !ranking.contains(esperado); i++) {
            Thread.sleep(100);
            shadowOf(getMainLooper()).idle();
            ranking = Anfitrion.php("cargarRankingLista.php", "modoRank=Memoria&categoriaRank=PuntMax&limiteInfRank=0&cantFilasRank=50");
        }
        assertTrue(ranking, ranking.contains(esperado));

        // Tras la animación final, un toque vuelve al Menú en la página de este modo.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        juego.pantalla.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10, 10, 0));
        Intent vuelta = shadowOf(juego).getNextStartedActivity();
        assertEquals(Menu.class.getName(), vuelta.getComponent().getClassName());
        assertEquals(2, vuelta.getIntExtra("juegoElegido", -1));
    }

    @Test
    public void secuenciaCompletaCreceYUnFalloTermina() throws Exception {
        prefs.edit().putInt("EstPuntMaxMemoria", 10).putInt("EstPartJugMemoria", 4).commit();
        JuegoMemoria juego = empezar(new Intent(RuntimeEnvironment.getApplication(), JuegoMemoria.class));

        // La primera secuencia tiene 3 casillas; cada una enseña una figura y luego se vacía.
        assertEquals(3, juego.secuencia.size());
        assertEquals("3", juego.tiempo.getText().toString());
        int primera = juego.secuencia.get(0);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(Arrays.asList(juego.imagenes).contains(juego.pos[primera / 5][primera % 5].getDrawable()));
        // Mientras se enseña, los toques no cuentan.
        tocar(juego, primera);
        assertEquals(0, juego.puntuacion);
        verSecuencia(juego);
        assertFalse(Arrays.asList(juego.imagenes).contains(juego.pos[primera / 5][primera % 5].getDrawable()));

        for (int casilla : juego.secuencia.toArray(new Integer[0])) tocar(juego, casilla);
        assertEquals(4, juego.secuencia.size());
        assertEquals("4", juego.tiempo.getText().toString());

        verSecuencia(juego);
        tocar(juego, juego.secuencia.get(0));
        tocar(juego, (juego.secuencia.get(1) + 1) % 25);
        tocar(juego, juego.secuencia.get(1));
        assertTrue(juego.acabado);
        assertEquals("4", juego.puntos.getText().toString());
        // Sin batir la máxima guardada, esta se mantiene.
        assertEquals(10, prefs.getInt("EstPuntMaxMemoria", 0));
        assertEquals(5, prefs.getInt("EstPartJugMemoria", 0));
        assertEquals(5, prefs.getInt("EstTotalPulsMemoria", 0));
    }

    // Starts the game from the intent and waits for the 3-2-1 countdown thread.
    JuegoMemoria empezar(Intent intent) throws Exception {
        assertEquals(JuegoMemoria.class.getName(), intent.getComponent().getClassName());
        JuegoMemoria juego = Robolectric.buildActivity(JuegoMemoria.class, intent).setup().get();
        Thread.sleep(3800);
        shadowOf(getMainLooper()).idle();
        assertTrue(juego.empezar);
        return juego;
    }

    // Lets the current sequence be shown to the end.
    void verSecuencia(JuegoMemoria juego) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(juego.secuencia.size() * 900L));
        assertFalse(juego.mostrandoSecuencia);
    }

    void tocar(JuegoMemoria juego, int casilla) {
        juego.pos[casilla / 5][casilla % 5].performClick();
    }
}
