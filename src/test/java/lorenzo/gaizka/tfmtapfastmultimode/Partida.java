package lorenzo.gaizka.tfmtapfastmultimode;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

/**
 * Steps shared by the game tests (Juego*Test): a player registered on
 * the server stand-in, a game opened from Menu's play button, waits for the games' own threads,
 * the server's copy of the player's data and ranking, and the end-screen touch back to Menu.
 * SocialTest and RankingListaTest use its player too.
 */
class Partida {

    static String usuario;

    /** A new player on the server stand-in, stored as this device's player, explanation dialog off. */
    static SharedPreferences preparar() throws Exception {
        Anfitrion.preparar();
        usuario = Anfitrion.jugadorNuevo();
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences(Menu.MyPREFERENCES, Context.MODE_PRIVATE);
        prefs.edit().putString("NombreUsuario", usuario).putBoolean("InfoAlInicio", false).commit();
        return prefs;
    }

    /** Opens Menu, moves the statistics pager to pagina, taps play and builds the game from the Intent sent. */
    static <T extends Activity> T desdeMenu(Class<T> clase, int pagina) {
        Menu menu = Robolectric.buildActivity(Menu.class).setup().get();
        ((ViewPager) menu.findViewById(R.id.viewPagerEstadisticas)).setCurrentItem(pagina);
        shadowOf(getMainLooper()).idle();
        menu.findViewById(R.id.btnJuego).performClick();
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(clase.getName(), intent.getComponent().getClassName());
        assertEquals(pagina, intent.getIntExtra("juegoElegido", -1));
        return Robolectric.buildActivity(clase, intent).setup().get();
    }

    /** The game started directly, for the tests of its rules. */
    static <T extends Activity> T directo(Class<T> clase) {
        return Robolectric.buildActivity(clase, new Intent(RuntimeEnvironment.getApplication(), clase)).setup().get();
    }

    /** Waits for the 3-2-1 countdown thread, which sleeps 4 × 900 ms of real time before its last post. */
    static void cuentaAtras() throws InterruptedException {
        Thread.sleep(3800);
    }

    /** Lets the tap threads post their work (they sleep between steps in real time), then runs it. */
    static void hilos(long ms) throws InterruptedException {
        Thread.sleep(ms);
        shadowOf(getMainLooper()).idle();
    }

    /** The timer shows seconds and three digits of milliseconds, zeros in front included ("45.000", "7.043"). */
    static void tiempoConMilisegundos(TextView tiempo) {
        assertTrue(tiempo.getText().toString(), tiempo.getText().toString().matches("\\d+\\.\\d{3}"));
    }

    /** Runs n main-looper tasks one by one: with a zero-delay self-reposting loop live, idle() never returns. */
    static void pasos(int n) {
        for (int i = 0; i < n; i++) shadowOf(getMainLooper()).runOneTask();
    }

    /** Waits until the server stand-in holds valor under campo in the player's data (the upload runs on a background thread). */
    static void enServidor(String campo, String valor) throws Exception {
        enRespuesta("cargarDatosJugador.php", "usuarioNombreDatos=" + usuario, "\"" + campo + "\":\"" + valor + "\"");
    }

    /** Waits until the server stand-in's ranking of modo in categoria lists the player with valor among its first 50 rows. */
    static void enRanking(String modo, String categoria, String valor) throws Exception {
        enRespuesta("cargarRankingLista.php", "modoRank=" + modo + "&categoriaRank=" + categoria + "&limiteInfRank=0&cantFilasRank=50",
                "\"nombre\":\"" + usuario + "\",\"puntos\":\"" + valor + "\"");
    }

    private static void enRespuesta(String php, String formulario, String esperado) throws Exception {
        String respuesta = "";
        for (int i = 0; i < 50 && !respuesta.contains(esperado); i++) {
            Thread.sleep(100);
            shadowOf(getMainLooper()).idle();
            respuesta = Anfitrion.php(php, formulario);
        }
        assertTrue(respuesta, respuesta.contains(esperado));
    }

    /** The player leaves for another app and comes back to the same screen, whose sound must still play. */
    static void salirYVolver(Activity pantalla, MediaPlayer sonido) {
        Instrumentation ins = InstrumentationRegistry.getInstrumentation();
        ins.callActivityOnPause(pantalla);
        ins.callActivityOnStop(pantalla);
        ins.callActivityOnRestart(pantalla);
        ins.callActivityOnStart(pantalla);
        ins.callActivityOnResume(pantalla);
        assertNotEquals(ShadowMediaPlayer.State.END, shadowOf(sonido).getState());
    }

    /** After the end animation, a touch on the screen goes back to Menu on the mode's page. */
    static void volverAlMenu(Activity juego, View pantalla, int pagina) {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        long t = SystemClock.uptimeMillis();
        pantalla.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        Intent vuelta = shadowOf(juego).getNextStartedActivity();
        assertEquals(Menu.class.getName(), vuelta.getComponent().getClassName());
        assertEquals(pagina, vuelta.getIntExtra("juegoElegido", -1));
        assertTrue(juego.isFinishing());
    }
}
