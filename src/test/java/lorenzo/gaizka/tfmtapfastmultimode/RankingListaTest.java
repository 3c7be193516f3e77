/*
 * Tests RankingLista, the ranking screen for one mode and category, against server replies queried
 * through Anfitrion.php. setUp uses Partida.preparar, which registers a player and stores it as
 * this device's player, yo. The long test fills the Aleatorio ranking with 55 players, opens the
 * list from Social, and checks paging, pull to refresh, a failed next page and row taps. The other
 * tests check the category label and an empty ranking. Loads finish on background threads, so
 * waits go through SocialTest.esperar.
 */
package lorenzo.gaizka.tfmtapfastmultimode;

import static android.os.Looper.getMainLooper;
import static lorenzo.gaizka.tfmtapfastmultimode.SocialTest.esperar;
import static lorenzo.gaizka.tfmtapfastmultimode.SocialTest.posicion;
import static lorenzo.gaizka.tfmtapfastmultimode.SocialTest.pulsacionLarga;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RankingListaTest {

    SharedPreferences prefs;
    String yo;

    @Before
    public void setUp() throws Exception {
        prefs = Partida.preparar();
        yo = Partida.usuario;
    }

    @Test
    public void paginasDelServidorRefrescoMasAlBajarYComparar() throws Exception {
        // 55 jugadores con las mejores marcas de Aleatorio (yo, el segundo): más de una página de 50.
        long base = System.currentTimeMillis(); // crece de una ejecución a otra sobre el mismo servidor
        List<String> mios = new ArrayList<>();
        for (int i = 0; i < 55; i++) {
            // Player i scores base - i, so scores fall as i grows and mios is already in ranking
            // order, with yo at i = 1.
            String nombre = i == 1 ? yo : Anfitrion.jugadorNuevo();
            aleatorio(nombre, base - i);
            mios.add(nombre);
        }

        Social social = Robolectric.buildActivity(Social.class).setup().get();
        // Tab 1 lists the ranking modes, and item 1 is Aleatorio; its click starts RankingLista,
        // built here from that Intent.
        social.tabs.getTabAt(1).select();
        shadowOf(getMainLooper()).idle();
        ListView modos = social.findViewById(R.id.ltvRankings);
        modos.performItemClick(modos.getChildAt(1), 1, 1);
        RankingLista lista = Robolectric.buildActivity(RankingLista.class, shadowOf(social).getNextStartedActivity()).setup().get();
        assertEquals(texto(R.string.modoAleatorio), lista.nomModo.getText().toString());

        // Tutorial 11-12.
        lista.findViewById(R.id.TutorialPaso11).performClick();
        // Closing step 11 shows step 12, and closing step 12 stores the tutorial as seen.
        assertEquals(View.VISIBLE, lista.findViewById(R.id.rltTutorialPaso12).getVisibility());
        lista.findViewById(R.id.TutorialPaso12).performClick();
        assertEquals(View.GONE, lista.findViewById(R.id.rltTutorialPaso12).getVisibility());
        assertFalse(prefs.getBoolean("primeraVezTutorialRankLista", true));

        // Primera página: 50 jugadores, el mejor primero.
        esperar(() -> lista.jugadores.size() == 50);
        // The idle lets posted adapter changes lay out the rows before they are read.
        shadowOf(getMainLooper()).idle();
        ordenados(lista);
        // Only the 50 best of the 55 arrive in the first page.
        assertEquals(mios.subList(0, 50), nombres(lista));
        // The first player is child 1 of punts, since another row sits before the player rows, and
        // it shows #1 with its points.
        assertEquals("#1", ((TextView) lista.punts.getChildAt(1).findViewById(R.id.txtListaPos)).getText().toString());
        assertEquals(lista.jugadores.get(0).getPuntos(), ((TextView) lista.punts.getChildAt(1).findViewById(R.id.txtListaPuntos)).getText().toString());

        // Un nuevo líder aparece tras tirar de la lista hacia abajo.
        String lider = Anfitrion.jugadorNuevo();
        // lider gets an avatar and the score base + 1, above everyone, so after the reload it
        // heads a page that still holds 50 rows.
        Anfitrion.php("actualizarAvatar.php", "usuarioAvatar=" + lider + "&avatarNuevo=dragon_azul");
        aleatorio(lider, base + 1);
        tirarHaciaAbajo(lista.swipeRefreshRanking);
        esperar(() -> lista.jugadores.size() == 50 && lista.jugadores.get(0).getNombre().equals(lider));

        // Al llegar al final se pide la página siguiente; sus filas sólo entran desde el hilo principal.
        lista.punts.setSelection(lista.punts.getCount() - 1);
        for (int i = 0; i < 100 && !lista.loading; i++) shadowOf(getMainLooper()).runOneTask();
        assertTrue(lista.loading);
        // No looper task runs during this second, so the rows already fetched cannot have been
        // added yet.
        Thread.sleep(1000);
        assertEquals(50, lista.jugadores.size());
        // After the second page, all 55 names are present and the order still falls.
        esperar(() -> lista.jugadores.size() > 50 && nombres(lista).containsAll(mios));
        ordenados(lista);

        // Si la página siguiente no llega, se avisa y la carga queda libre para volver a pedirla.
        lista.URL_connectRank = "https://sin-servidor.example/";
        lista.punts.setSelection(lista.punts.getCount() - 1);
        for (int i = 0; i < 100 && !lista.loading; i++) shadowOf(getMainLooper()).runOneTask();
        assertTrue(lista.loading);
        esperar(() -> !lista.loading);
        assertEquals(texto(R.string.errorOcurrido), ShadowToast.getTextOfLatestToast());

        // Tocar mi propia fila no hace nada; tocar a otro abre la comparación con él.
        lista.punts.setSelection(0);
        shadowOf(getMainLooper()).idle();
        // A player's list position is its index + 1, because of the first row; clicking my own row
        // starts nothing.
        lista.punts.performItemClick(null, posicion(lista, yo) + 1, 0);
        assertNull(shadowOf(lista).getNextStartedActivity());
        // Position 1 is the leader, so the comparison Intent carries lider's name and avatar.
        lista.punts.performItemClick(null, 1, 0);
        Intent comparar = shadowOf(lista).getNextStartedActivity();
        assertEquals(RankingComparacion.class.getName(), comparar.getComponent().getClassName());
        assertEquals(lider, comparar.getStringExtra("UsuarioAComparar"));
        assertEquals("dragon_azul", comparar.getStringExtra("AvatarAComparar"));
    }

    @Test
    public void categoriaDelRanking() {
        // Each case is mode, category and the string name expected as the label. UnColor and
        // Parejas score by minimum time, so PuntMax reads tiempo_minimo there.
        String[][] casos = {{"UnColor", "PuntMax", "tiempo_minimo"}, {"Parejas", "PuntMax", "tiempo_minimo"},
                {"Reducir", "PuntMax", "maximaPuntuacion"}, {"Memoria", "PartJug", "partidasJugadas"},
                {"Figuras", "TotalPuls", "totalPulsaciones"}};
        for (String[] caso : casos) {
            RankingLista lista = abrir(caso[0], caso[1]);
            assertEquals(RankingsTest.texto(caso[2]), lista.nomCategoria.getText().toString());
            assertEquals(View.VISIBLE, lista.nomCategoria.getVisibility());
        }
        // The global ranking shows puntGlobal as its mode name and hides the category.
        RankingLista global = abrir("PuntuacionGlobal", "PuntuacionGlobal");
        assertEquals(texto(R.string.puntGlobal), global.nomModo.getText().toString());
        assertEquals(View.GONE, global.nomCategoria.getVisibility());
    }

    @Test
    public void rankingVacioYAmigoQueNoExiste() throws Exception {
        // Dos jugadores no envía puntos: su ranking está vacío y se dice así; tocar el aviso vuelve atrás.
        RankingLista lista = abrir("DosJugadores", "PuntMax");
        esperar(() -> lista.nodatos.getVisibility() == View.VISIBLE);
        // No row arrived, so the list stays empty.
        assertEquals(0, lista.jugadores.size());

        // Un jugador que el servidor no conoce (p. ej. que dejó de existir tras cargar la lista): error al añadirlo.
        lista.jugadores.add(new DatosJugador("bola_roja", "NoExiste" + System.nanoTime(), "1"));
        lista.adapter.notifyDataSetChanged();
        shadowOf(getMainLooper()).idle();
        pulsacionLarga(lista.punts, lista.punts.getChildAt(1));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnAmigoNuevo).performClick();
        esperar(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(texto(R.string.errorOcurrido), ShadowToast.getTextOfLatestToast());

        // Tapping the empty-ranking notice finishes the activity.
        lista.nodatos.performClick();
        assertTrue(lista.isFinishing());
    }

    /**
     * ModoRankingEleg and CategoriaRankingEleg choose the mode and category shown.
     */
    RankingLista abrir(String modo, String categoria) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RankingLista.class)
                .putExtra("ModoRankingEleg", modo).putExtra("CategoriaRankingEleg", categoria);
        return Robolectric.buildActivity(RankingLista.class, intent).setup().get();
    }

    /**
     * Posts one Aleatorio game with puntos as its score; games, taps and the global value are each
     * 1.
     */
    static void aleatorio(String jugador, long puntos) throws Exception {
        Anfitrion.php("insertarPuntosAleatorio.php", "usuarioAleatorio=" + jugador + "&aleatPuntuacion=" + puntos
                + "&aleatPartidas=1&aleatPulsaciones=1&aleatGlobal=1");
    }

    // The list keeps the server's order, best first.
    static void ordenados(RankingLista lista) {
        // Scores are parsed as doubles so decimal time scores compare too; each pair must not
        // rise. A non-numeric score throws NumberFormatException.
        for (int i = 1; i < lista.jugadores.size(); i++)
            assertTrue(Double.parseDouble(lista.jugadores.get(i - 1).getPuntos()) >= Double.parseDouble(lista.jugadores.get(i).getPuntos()));
    }

    static List<String> nombres(RankingLista lista) {
        List<String> nombres = new ArrayList<>();
        for (DatosJugador j : lista.jugadores) nombres.add(j.getNombre());
        return nombres;
    }

    // A finger pulling the list down from its top, as to refresh it.
    static void tirarHaciaAbajo(View vista) throws Exception {
        // The finger goes down at y = 10, moves 40 px at a time down to 600, and lifts 700 ms
        // after it went down.
        long t = SystemClock.uptimeMillis();
        float x = vista.getWidth() / 2f;
        vista.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 40; y <= 600; y += 40)
            vista.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        vista.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, x, 600, 0));
        // The spinner's return is a view Animation, run as frames draw it; Robolectric draws no frames
        // itself, so draw the spinner as its parent does at each frame's time.
        Method dibujarHijo = ViewGroup.class.getDeclaredMethod("drawChild", Canvas.class, View.class, long.class);
        dibujarHijo.setAccessible(true);
        Canvas pantalla = new Canvas(Bitmap.createBitmap(vista.getWidth(), vista.getHeight(), Bitmap.Config.ARGB_8888));
        ViewGroup padre = (ViewGroup) vista;
        // The spinner is whichever of the first two children is not the ListView.
        View circulo = padre.getChildAt(0) instanceof ListView ? padre.getChildAt(1) : padre.getChildAt(0);
        // Three frames, each followed by 500 ms of looper time, let the return animation run to
        // its end.
        for (int i = 0; i < 3; i++) {
            dibujarHijo.invoke(vista, pantalla, circulo, SystemClock.uptimeMillis());
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }

    /**
     * A string resource from the application.
     */
    static String texto(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
