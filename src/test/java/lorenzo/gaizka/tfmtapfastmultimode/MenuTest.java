/*
 * Drives the Menu activity under Robolectric, checking player registration, the statistics pager,
 * the start-up dialogs, the tutorial, sharing and the exit dialog, with server replies read back
 * through Anfitrion.php. setUp calls Anfitrion.preparar and writes the preferences Menu reads, so
 * each test starts with a registered player and no rating prompt; a test that needs another state
 * edits prefs before it builds Menu. The static helpers build Menu the ways the app reaches it:
 * desdeSplash through SplashScreen, abrir with a page extra, and crear running onCreate only.
 * vista and pagina read the page on screen after drawing a frame. Registration and version checks
 * finish off the main thread, so the tests mix real-time sleeps with main-looper idling.
 */
package lorenzo.gaizka.tfmtapfastmultimode;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    /**
     * The same preferences file Menu uses, so a write here changes what the next Menu built in the
     * test sees.
     */
    SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        Anfitrion.preparar();
        // commit writes synchronously, so these values are stored before any Menu in the test is
        // built.
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences(Menu.MyPREFERENCES, Context.MODE_PRIVATE);
        // A registered player, and no random rating prompt, unless a test says otherwise.
        prefs.edit().putString("NombreUsuario", Anfitrion.jugadorNuevo()).putBoolean("AppValorada", true).commit();
    }

    // On the first start Menu registers a new player and stores the name the server gives.
    @Test
    public void primerArranqueRegistraJugadorYGuardaSuNombre() throws Exception {
        // With no stored name, Menu takes the first-start path that registers a player.
        prefs.edit().remove("NombreUsuario").commit();
        desdeSplash();
        // Registration finishes on another thread, so this polls; on timeout it returns "" and the
        // assertion fails with the empty name as its message.
        String nombre = esperarNombre();
        assertTrue(nombre, nombre.startsWith("Jugador"));
        // Confirms the server knows the new player: its data reply includes a punt_global field.
        assertTrue(Anfitrion.php("cargarDatosJugador.php", "usuarioNombreDatos=" + nombre).contains("\"punt_global\""));
        // The next start keeps that name.
        Menu otra = abrir(0);
        // Gives this second start real time and a looper pass; if it registered again, usuario and
        // the stored name would no longer equal nombre.
        Thread.sleep(300);
        shadowOf(getMainLooper()).idle();
        assertEquals(nombre, otra.usuario);
        assertEquals(nombre, prefs.getString("NombreUsuario", ""));
    }

    // The pager shows the modes in the stored order; arrows, a swipe, the mode-list dialog
    // and the explanation dialog of the mode on the current page.
    @Test
    public void paginadorEnElOrdenGuardado() throws Exception {
        // Positions put Memoria on page 0 and Reducir on page 2; statistics keys are "Est" + field
        // + mode key, and any field not stored shows as 0, as Reducir's page does below.
        prefs.edit().putInt("PosModoMemoria", 0).putInt("PosModoReducir", 2).putInt("EstPuntMaxMemoria", 7)
                .putInt("EstPartJugMemoria", 3).putInt("EstTotalPulsMemoria", 40).putInt("EstPuntMaxReducir", 9).commit();
        Menu menu = desdeSplash();
        // The list is name, best, games played and taps. The left arrow is GONE on page 0 because
        // no page comes before it.
        assertEquals(Arrays.asList("Memoria", "7", "3", "40"), pagina(menu));
        assertEquals(View.GONE, menu.findViewById(R.id.flechaIzquierda).getVisibility());

        // Two right-arrow clicks step the pager from page 0 to page 2.
        menu.findViewById(R.id.flechaDerecha).performClick();
        menu.findViewById(R.id.flechaDerecha).performClick();
        assertEquals(Arrays.asList("Reducir", "9", "0", "0"), pagina(menu));
        // A negative dx drags the finger left, which advances one page: 2 becomes 3, and
        // juegoACargar follows the current page.
        deslizar(menu, -600);
        assertEquals(3, menu.juegoACargar);
        assertEquals(Arrays.asList("Dos jugadores", "0", "0", "0"), pagina(menu));
        menu.findViewById(R.id.flechaIzquierda).performClick();
        assertEquals(2, menu.juegoACargar);

        // imgVistaLista opens a list with one item per mode in page order, so item 11 is the last
        // page.
        menu.findViewById(R.id.imgVistaLista).performClick();
        AlertDialog lista = ShadowAlertDialog.getLatestAlertDialog();
        CharSequence[] modos = shadowOf(lista).getItems();
        assertEquals("Memoria", modos[0]);
        assertEquals("Reducir", modos[2]);
        assertEquals("Arrastre", modos[11]);
        // Picking item 11 jumps the pager there, and on the last page the right arrow is hidden.
        shadowOf(lista).clickOnItem(11);
        shadowOf(getMainLooper()).idle();
        assertEquals(11, ((ViewPager) menu.findViewById(R.id.viewPagerEstadisticas)).getCurrentItem());
        assertEquals(View.GONE, menu.findViewById(R.id.flechaDerecha).getVisibility());

        // The info button explains the mode on the current page, Arrastre on page 11; tapping the
        // explanation's layout dismisses the dialog.
        menu.findViewById(R.id.imgInfoModo).performClick();
        AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
        TextView explicacion = info.findViewById(R.id.txtExplicacionInicio);
        assertEquals(menu.getString(R.string.explicacion_arrastre), explicacion.getText().toString());
        info.findViewById(R.id.lnlExplicacionInicio).performClick();
        assertFalse(info.isShowing());
    }

    // A newer version on the server asks to update; tutorial steps 1-5; the "info at
    // start" box; share; the exit dialog.
    @Test
    public void avisoDeVersionTutorialInfoCompartirYSalida() throws Exception {
        // The property sets the version reported during this start. It is cleared in finally, so
        // later tests see the default even if desdeSplash throws.
        System.setProperty("servidor.versionJuego", "38");
        Menu menu;
        try {
            menu = desdeSplash();
        } finally {
            System.clearProperty("servidor.versionJuego");
        }
        // A version above the app's own makes Menu show the update dialog at start.
        AlertDialog aviso = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no update dialog for version 38 (is a server answering 37 already listening on 443?)", aviso);
        assertEquals(menu.getString(R.string.nuevaVersion), shadowOf(aviso).getMessage());
        // The positive button opens the store page for this package, which is checked through the
        // data of the next started Intent.
        aviso.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("market://details?id=" + menu.getPackageName(), shadowOf(menu).getNextStartedActivity().getDataString());

        // paneles holds the tutorial overlays and toques the views tapped to close them; index i
        // of both arrays is the same step.
        int[] paneles = {R.id.rltTutorialPaso1, R.id.rltTutorialPaso2, R.id.rltTutorialPaso3, R.id.rltTutorialPaso4, R.id.rltTutorialPaso5};
        int[] toques = {R.id.TutorialPaso1, R.id.TutorialPaso2, R.id.TutorialPaso3, R.id.TutorialPaso4, R.id.TutorialPaso5};
        for (int i = 0; i < 5; i++) {
            assertEquals(View.VISIBLE, menu.findViewById(paneles[i]).getVisibility());
            // The flag stays true until the fifth step is closed, so it holds before each of the
            // five clicks.
            assertTrue(prefs.getBoolean("primeraVezTutorialMenu", true));
            menu.findViewById(toques[i]).performClick();
            assertEquals(View.GONE, menu.findViewById(paneles[i]).getVisibility());
        }
        assertFalse(prefs.getBoolean("primeraVezTutorialMenu", true));

        // The box starts checked; one click unchecks it and stores false at once.
        CheckBox info = menu.findViewById(R.id.ckbInfoAlInicio);
        assertTrue(info.isChecked());
        info.performClick();
        assertFalse(prefs.getBoolean("InfoAlInicio", true));

        // Share starts a chooser whose EXTRA_INTENT holds the ACTION_SEND Intent with the share
        // text.
        menu.findViewById(R.id.btnCompartir).performClick();
        Intent elegir = shadowOf(menu).getNextStartedActivity();
        Intent envio = elegir.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, envio.getAction());
        assertTrue(envio.getStringExtra(Intent.EXTRA_TEXT).contains(menu.getString(R.string.textoCompartir)));

        // atras presses Back and returns the new exit dialog: negative keeps Menu open, and on the
        // second dialog positive finishes it.
        atras(menu).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(menu.isFinishing());
        atras(menu).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(menu.isFinishing());
    }

    // Each page shows the mode whose stored position it is, with that mode's statistics in its
    // own form, and the play button opens that mode carrying its page.
    @Test
    public void cadaPaginaMuestraElModoDeSuPosicion() throws Exception {
        // Positions run backwards: claves[i] is stored at page 11 - i, so Arrastre sits on page 0
        // and Reducir on page 11.
        String[] claves = {"Reducir", "Aleatorio", "Memoria", "DosJugadores", "CantidadClicks", "UnColor",
                "Figuras", "Parejas", "Repeticion", "ReboteLoco", "Mayoria", "Arrastre"};
        SharedPreferences.Editor editor = prefs.edit();
        for (int i = 0; i < 12; i++) editor.putInt("PosModo" + claves[i], 11 - i);
        // UnColor's best is a float time and DosJugadores counts games won, so their pages label
        // these fields differently from a points mode.
        editor.putFloat("EstTiempoMinimUnColor", 12.5f).putInt("EstPartGanadasDosJugadores", 4).commit();
        // Page 6 holds claves[11 - 6] = claves[5], which is UnColor.
        Menu menu = abrir(6);

        menu.findViewById(R.id.imgVistaLista).performClick();
        CharSequence[] modos = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems();
        // Item i must be the mode stored at page i, claves[11 - i]; its string id is found by
        // reflection on R.string as "modo" + key.
        for (int i = 0; i < 12; i++) assertEquals(menu.getString(R.string.class.getField("modo" + claves[11 - i]).getInt(null)), modos[i]);

        // 12.5f shows as "12,5", with a comma as the decimal separator.
        assertEquals(Arrays.asList("Un color", "12,5", "0", "0"), pagina(menu));
        // On a time mode, the best-score label reads tiempo_minimo.
        assertEquals(menu.getString(R.string.tiempo_minimo), ((TextView) vista(menu).findViewById(R.id.txtPuntuacionMaximaEst)).getText());
        // Two right arrows go from page 6 to page 8, claves[3] = DosJugadores, whose best column
        // shows the 4 games won.
        menu.findViewById(R.id.flechaDerecha).performClick();
        menu.findViewById(R.id.flechaDerecha).performClick();
        assertEquals(Arrays.asList("Dos jugadores", "4", "0", "0"), pagina(menu));
        assertEquals(menu.getString(R.string.partidasGanadas), ((TextView) vista(menu).findViewById(R.id.txtPuntuacionMaximaEst)).getText());

        // Play starts DosJugadores's activity with its page, 8, in juegoElegido and finishes Menu.
        menu.findViewById(R.id.btnJuego).performClick();
        Intent juego = shadowOf(menu).getNextStartedActivity();
        assertEquals(JuegoDosJugadores.class.getName(), juego.getComponent().getClassName());
        assertEquals(8, juego.getIntExtra("juegoElegido", -1));
        assertTrue(menu.isFinishing());
    }

    // The rating prompt comes at random while the app is not rated: "cancel" keeps asking,
    // "don't ask again" stores the app as rated and it never comes back.
    @Test
    public void valoracionAlAzarHastaNoPreguntarMas() throws Exception {
        // With AppValorada false the random prompt can come; valoracion builds Menus until one
        // shows it.
        prefs.edit().putBoolean("AppValorada", false).commit();
        // The neutral button leaves AppValorada false, so the next search can still find a prompt.
        valoracion().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(prefs.getBoolean("AppValorada", false));
        // The negative button stores AppValorada as true.
        valoracion().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(prefs.getBoolean("AppValorada", false));
        // Forty more starts leave the latest dialog as the same object, so none of them showed any
        // new dialog.
        AlertDialog ultima = ShadowAlertDialog.getLatestAlertDialog();
        for (int i = 0; i < 40; i++) crear();
        assertEquals(ultima, ShadowAlertDialog.getLatestAlertDialog());
    }

    // The server answering nothing (an unknown page) or a version that is not a number leaves the
    // version unknown: Menu opens with no update dialog. A registration reply without JSON
    // stores no name, and the next start registers again.
    @Test
    public void servidorSinRespuestaValidaNoRompeNada() throws Exception {
        // Each page gives a reply that versionJuego cannot read as a version. get() skips
        // onCreate, so only the direct call runs, and it must return false with codUltimaVersion
        // left at 0.
        for (String php : new String[]{"noExiste.php", "cargarRankingLista.php"}) {
            SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).get();
            splash.URL_connectVersion = "https://" + splash.IP_Server + "/TapFastMultimode/Archivos_PHP/" + php;
            assertFalse(php, splash.versionJuego());
            assertEquals(0, splash.codUltimaVersion);
        }
        // An Intent carrying 0 as the version builds Menu with the version unknown, and no dialog
        // may appear.
        Intent sinVersion = new Intent(RuntimeEnvironment.getApplication(), Menu.class).putExtra("codUltimaVersion", 0);
        Robolectric.buildActivity(Menu.class, sinVersion).setup();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        prefs.edit().remove("NombreUsuario").commit();
        Menu menu = Robolectric.buildActivity(Menu.class, sinVersion).get();
        // The registration URL points at the version page, whose reply holds no player JSON, so
        // insertarUsuarioNuevo returns false and stores no name.
        menu.URL_connectUsuario = "https://" + menu.IP_Server + "/TapFastMultimode/Archivos_PHP/cargarVersionJuego.php";
        assertFalse(menu.insertarUsuarioNuevo());
        assertEquals("", prefs.getString("NombreUsuario", ""));
        // A full start with still no name registers again, and esperarNombre then finds a
        // "Jugador" name.
        Robolectric.buildActivity(Menu.class, sinVersion).setup();
        assertTrue(esperarNombre().startsWith("Jugador"));
    }

    // Menu as the app opens it: from the Intent that SplashScreen sends when touched after its
    // animation, once the version has come from the server.
    static Menu desdeSplash() throws Exception {
        // Waits up to 10 s (200 × 50 ms) for the version fetched off the main thread, then a
        // further second of real time before running posted tasks.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        for (int i = 0; i < 200 && splash.codUltimaVersion == 0; i++) Thread.sleep(50);
        Thread.sleep(1000);
        // Runs main-looper tasks one by one, at most 50, until empezar turns true; tocar then
        // touches the splash.
        for (int i = 0; i < 50 && !splash.empezar; i++) shadowOf(getMainLooper()).runOneTask();
        SplashScreenTest.tocar(splash);
        // Menu is built from this Intent, so it gets whatever extras SplashScreen put in it, such
        // as the version.
        Intent alMenu = shadowOf(splash).getNextStartedActivity();
        assertEquals(Menu.class.getName(), alMenu.getComponent().getClassName());
        return Robolectric.buildActivity(Menu.class, alMenu).setup().get();
    }

    // Menu on page juego, as a game or the settings send it back.
    static Menu abrir(int juego) {
        // juegoElegido picks the page Menu opens on.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Menu.class).putExtra("juegoElegido", juego);
        return Robolectric.buildActivity(Menu.class, intent).setup().get();
    }

    // A Menu's onCreate, where the start-up dialogs come.
    static void crear() {
        // create() runs onCreate only, without start or resume, which is enough for the dialogs
        // shown while creating.
        Robolectric.buildActivity(Menu.class, new Intent(RuntimeEnvironment.getApplication(), Menu.class)).create();
    }

    /**
     * Polls up to 100 times, 50 ms apart, idling the looper each time so that posted results are
     * applied; returns "" if no name arrives.
     */
    String esperarNombre() throws Exception {
        for (int i = 0; i < 100 && prefs.getString("NombreUsuario", "").isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        return prefs.getString("NombreUsuario", "");
    }

    // Opens Menus until the rating prompt comes (one start in eleven on average).
    AlertDialog valoracion() {
        // Taken before the loop: a new prompt is a showing dialog that is not this one. The
        // 400-start cap turns a missing prompt into a failure instead of an endless loop.
        AlertDialog antes = ShadowAlertDialog.getLatestAlertDialog();
        for (int i = 0; i < 400; i++) {
            crear();
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            if (d != antes && d.isShowing()) {
                assertEquals(RuntimeEnvironment.getApplication().getString(R.string.valoranos), shadowOf(d).getMessage());
                return d;
            }
        }
        throw new AssertionError("no rating prompt in 400 starts");
    }

    static AlertDialog atras(Menu menu) {
        // Only ACTION_DOWN is sent; the dialog it opens is taken as the latest one and checked by
        // its message.
        menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog salida = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(menu.getString(R.string.seguroSalir), shadowOf(salida).getMessage());
        return salida;
    }

    // The page the pager shows now: a drawn frame lets its scroll settle, as on a screen.
    static View vista(Menu menu) {
        // Idling a second of looper time and drawing the whole window lets the pager's scroll run
        // as in a real frame. The page on screen is the child whose left edge equals the pager's
        // scroll offset; no match means the scroll has not settled.
        ViewPager pager = menu.findViewById(R.id.viewPagerEstadisticas);
        View raiz = menu.getWindow().getDecorView();
        shadowOf(getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        raiz.draw(new Canvas(Bitmap.createBitmap(raiz.getWidth(), raiz.getHeight(), Bitmap.Config.ARGB_8888)));
        for (int i = 0; i < pager.getChildCount(); i++)
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) return pager.getChildAt(i);
        throw new AssertionError("no page at " + pager.getScrollX());
    }

    // Mode name, best, games played and taps shown on the page on screen.
    static java.util.List<String> pagina(Menu menu) {
        // The page is read once, and its four text views are taken from that same page.
        View p = vista(menu);
        return Arrays.asList(texto(p, R.id.txtModoDeJuegoEst), texto(p, R.id.txtPuntuacionMaximaEstValor),
                texto(p, R.id.txtPartidasJugadasEstValor), texto(p, R.id.txtTotalPulsacionesEstValor));
    }

    /**
     * Reads a TextView's text as a String.
     */
    static String texto(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    // A finger dragged dx pixels across the pager.
    static void deslizar(Menu menu, int dx) {
        // Every event shares down time t. Four moves 10 ms apart each cover a quarter of dx, then
        // the finger lifts at x + dx at t + 50. For dx = -600 that is 150 px left per step.
        View pager = menu.findViewById(R.id.viewPagerEstadisticas);
        long t = SystemClock.uptimeMillis();
        float x = pager.getWidth() / 2f, y = pager.getHeight() / 2f;
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 4; i++)
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x + dx * i / 4f, y, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x + dx, y, 0));
    }
}
