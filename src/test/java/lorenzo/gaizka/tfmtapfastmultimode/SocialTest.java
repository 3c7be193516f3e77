/*
 * Runs an end-to-end test against the game server through Social. It first creates a friend with
 * the leon_verde avatar and a top global score. It then walks the Social tutorial, changes the
 * player's own avatar, long-presses the friend in the global ranking to add them, and reopens
 * Social to check the friend list and the comparison intent. setUp fills prefs and yo from
 * Partida, and both are shared by the test and the helpers. Server replies arrive off the main
 * thread, so every check on them goes through esperar.
 */
package lorenzo.gaizka.tfmtapfastmultimode;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class SocialTest {

    /**
     * Preferences returned by Partida.preparar, read to see what the app saved.
     */
    SharedPreferences prefs;
    String yo;

    @Before
    public void setUp() throws Exception {
        prefs = Partida.preparar();
        // Read after preparar, which is the step that sets Partida.usuario.
        yo = Partida.usuario;
    }

    @Test
    public void avatarElegidoYAmigoDelRankingLlevanALaComparacion() throws Exception {
        // Un amigo con la mayor puntuación global, para que salga en la primera página del ranking.
        String amigo = Anfitrion.jugadorNuevo();
        // This avatar is later expected as the AvatarAComparar extra.
        Anfitrion.php("actualizarAvatar.php", "usuarioAvatar=" + amigo + "&avatarNuevo=leon_verde");
        // Using the current epoch seconds as the score means a friend created in a later run
        // outranks those from earlier runs.
        puntos(amigo, (int) (System.currentTimeMillis() / 1000));
        // Giving the player a score puts them in the global ranking, which the check on mio relies
        // on.
        puntos(yo, 7);

        Menu menu = Robolectric.buildActivity(Menu.class).setup().get();
        menu.findViewById(R.id.btnPuntosGooglePlus).performClick();
        Intent aSocial = shadowOf(menu).getNextStartedActivity();
        Social social = Robolectric.buildActivity(Social.class, aSocial).setup().get();

        // Tutorial 8-10 con el nombre del jugador; al acabar no vuelve a salir.
        assertEquals(yo, ((TextView) social.findViewById(R.id.txtNombreUsuarioTut)).getText().toString());
        // Each pair is a tutorial container and the button inside it. The container must be
        // visible before its button is clicked, which moves on to the next step.
        int[][] pasos = {{R.id.rltTutorialPaso8, R.id.TutorialPaso8}, {R.id.rltTutorialPaso9, R.id.TutorialPaso9},
                {R.id.rltTutorialPaso10, R.id.TutorialPaso10}};
        for (int[] paso : pasos) {
            assertEquals(View.VISIBLE, social.findViewById(paso[0]).getVisibility());
            social.findViewById(paso[1]).performClick();
        }
        assertEquals(View.GONE, social.findViewById(R.id.rltTutorialPaso10).getVisibility());
        assertFalse(prefs.getBoolean("primeraVezTutorialSocial", true));

        // Pestaña Social: nombre, avatar por defecto y, sin amigos aún, el texto que explica cómo añadirlos.
        assertEquals(yo, ((TextView) social.findViewById(R.id.txtNombreSocial)).getText().toString());
        ImageView avatar = social.findViewById(R.id.imgAvatarSocial);
        // getCreatedFromResId identifies which drawable resource the ImageView shows, here the
        // default avatar.
        assertEquals(R.drawable.bola_roja, shadowOf(avatar.getDrawable()).getCreatedFromResId());
        // The no-friends text appears only after the friends request has come back, so the test
        // waits for it.
        esperar(() -> social.findViewById(R.id.txtSinAmigos).getVisibility() == View.VISIBLE);

        avatar.performClick();
        String[] avatares = social.getResources().getStringArray(R.array.avatares);
        // The dialog item is chosen by the index of gato_azul in the avatares array.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(Arrays.asList(avatares).indexOf("gato_azul"));
        assertEquals("gato_azul", prefs.getString("AvatarUsuario", ""));
        assertEquals(R.drawable.gato_azul, shadowOf(avatar.getDrawable()).getCreatedFromResId());
        // mio is the start of the player's JSON object in the ranking reply, left open so later
        // fields don't matter. It confirms the server stored the new avatar.
        String mio = "{\"avatar\":\"gato_azul\",\"nombre\":\"" + yo + "\"";
        esperar(() -> rankingGlobal().contains(mio));

        // Pestaña Rankings → ranking global → pulsación larga sobre el amigo → "añadir amigo".
        social.tabs.getTabAt(1).select();
        shadowOf(getMainLooper()).idle();
        social.findViewById(R.id.rltPuntGlobales).performClick();
        RankingLista lista = Robolectric.buildActivity(RankingLista.class, shadowOf(social).getNextStartedActivity()).setup().get();
        esperar(() -> posicion(lista, amigo) >= 0);
        shadowOf(getMainLooper()).idle();
        // A jugadores index maps to the list row one past it, and subtracting the first visible
        // position turns that row into a child index. For example, a friend at index 0 with the
        // list at the top is child 1.
        View fila = lista.punts.getChildAt(posicion(lista, amigo) + 1 - lista.punts.getFirstVisiblePosition());
        pulsacionLarga(lista.punts, fila);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnAmigoNuevo).performClick();
        esperar(() -> amigosEnServidor().contains("\"nombre\":\"" + amigo + "\""));
        // A null value means the add action showed no toast.
        assertNull(ShadowToast.getTextOfLatestToast());

        // De nuevo en Social: el amigo está en la lista y tocarlo abre la comparación con él.
        Social otra = Robolectric.buildActivity(Social.class, aSocial).setup().get();
        ListView amigos = otra.findViewById(R.id.ltvAmigos);
        // Both counts are required because getChildAt(0) needs the row laid out, not just present
        // in the adapter.
        esperar(() -> amigos.getCount() == 1 && amigos.getChildCount() == 1);
        assertEquals(View.GONE, otra.findViewById(R.id.txtSinAmigos).getVisibility());
        assertEquals(amigo, ((TextView) amigos.getChildAt(0).findViewById(R.id.txtListaNombre)).getText().toString());
        amigos.performItemClick(amigos.getChildAt(0), 0, 0);
        Intent aComparar = shadowOf(otra).getNextStartedActivity();
        assertEquals(RankingComparacion.class.getName(), aComparar.getComponent().getClassName());
        assertEquals(amigo, aComparar.getStringExtra("UsuarioAComparar"));
        assertEquals("leon_verde", aComparar.getStringExtra("AvatarAComparar"));
    }

    /**
     * Stores a Reducir result of 1 for score, games and taps, plus the given global score.
     */
    static void puntos(String jugador, int global) throws Exception {
        Anfitrion.php("insertarPuntosReducir.php", "usuarioReducir=" + jugador
                + "&reduPuntuacion=1&reduPartidas=1&reduPulsaciones=1&reduGlobal=" + global);
    }

    static String rankingGlobal() {
        // Asking for rows from 0 with a huge row count returns the whole global ranking. Any
        // failure returns an empty string so esperar keeps polling instead of aborting.
        try {
            return Anfitrion.php("cargarRankingLista.php",
                    "modoRank=PuntuacionGlobal&categoriaRank=PuntuacionGlobal&limiteInfRank=0&cantFilasRank=1000000");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * This helper is an instance method because it reads yo, and it also turns failures into an
     * empty string.
     */
    String amigosEnServidor() {
        try {
            return Anfitrion.php("cargarAmigos.php", "usuarioAmigos=" + yo);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Returns the first index whose name matches, or -1 if there is none.
     */
    static int posicion(RankingLista lista, String nombre) {
        for (int i = 0; i < lista.jugadores.size(); i++)
            if (lista.jugadores.get(i).getNombre().equals(nombre)) return i;
        return -1;
    }

    // A long press as a finger makes it: down on the row, held past the long-press timeout.
    static void pulsacionLarga(View lista, View fila) {
        // The centre of the row, in the coordinates of the list that contains it.
        float x = fila.getLeft() + fila.getWidth() / 2f, y = fila.getTop() + fila.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        lista.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Advancing the looper's clock by a second lets the long-press check, posted on
        // touch-down, fire.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
        lista.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
    }

    // Runs the main looper until the app's background work has landed and condicion holds (10 s at most).
    static void esperar(BooleanSupplier condicion) throws InterruptedException {
        // The loop polls at most 200 times, 50 ms apart, which gives 10 seconds.
        for (int i = 0; i < 200; i++) {
            shadowOf(getMainLooper()).idle();
            if (condicion.getAsBoolean()) return;
            // The sleep is in real time because the replies come on background threads, not the
            // main looper.
            Thread.sleep(50);
        }
        // The condition is checked once more after the last wait, and the test fails with this
        // message if it still does not hold.
        assertTrue("no llegó a cumplirse", condicion.getAsBoolean());
    }
}
