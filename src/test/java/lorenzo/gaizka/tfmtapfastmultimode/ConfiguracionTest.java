/*
 * Robolectric tests of the Configuracion settings screen, driven only through clicks, key events
 * and activity results. The Galeria shadow, registered through @Config, makes MediaStore decode
 * the picked file so that tinted figures can be checked pixel by pixel. setUp writes a player name
 * and AppValorada before each test. Each test then builds the activity, changes settings, and
 * checks three things: the accept button's visibility, the SharedPreferences written, and the
 * Intent that returns to Menu. The fila, texto and centro helpers find mode rows by resource name
 * and sample a bitmap's middle pixel.
 */
package lorenzo.gaizka.tfmtapfastmultimode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ConfiguracionTest.Galeria.class)
public class ConfiguracionTest {

    // Robolectric's MediaStore hands back a blank bitmap; this host part lets the picture really
    // be read, as on a device, so that the tinted copies can be seen.
    @Implements(MediaStore.Images.Media.class)
    public static class Galeria {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver cr, Uri uri) throws IOException {
            try (InputStream entrada = cr.openInputStream(uri)) {
                return BitmapFactory.decodeStream(entrada);
            }
        }
    }

    /**
     * The same preferences file Configuracion uses, named by Configuracion.MyPREFERENCES. The
     * assertions read the saved settings back from it.
     */
    SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        Anfitrion.preparar();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences(Configuracion.MyPREFERENCES, Context.MODE_PRIVATE);
        // commit writes synchronously, so these values are already stored when each test builds
        // its activity.
        prefs.edit().putString("NombreUsuario", Anfitrion.jugadorNuevo()).putBoolean("AppValorada", true).commit();
    }

    // Configuracion, opened by Menu's modes button: tutorial 6-7, sound, realism, the custom style
    // from a gallery picture cropped and tinted in the five colours, the mode order, the privacy
    // link, and saving, which returns to Menu on the page it came from.
    @Test
    public void ajustesAbiertosDesdeMenuSeGuardan() throws Exception {
        // Menu is opened on page 4. The same number must come back as juegoElegido when saving
        // returns to Menu.
        Menu menu = MenuTest.abrir(4);
        menu.findViewById(R.id.btnModos).performClick();
        // Configuracion is built from the Intent that Menu started, so it receives whatever extras
        // Menu put there.
        Configuracion conf = Robolectric.buildActivity(Configuracion.class, shadowOf(menu).getNextStartedActivity()).setup().get();

        assertEquals(View.VISIBLE, conf.findViewById(R.id.rltTutorialPaso6).getVisibility());
        conf.findViewById(R.id.TutorialPaso6).performClick();
        assertEquals(View.VISIBLE, conf.findViewById(R.id.rltTutorialPaso7).getVisibility());
        conf.findViewById(R.id.TutorialPaso7).performClick();
        assertEquals(View.GONE, conf.findViewById(R.id.rltTutorialPaso7).getVisibility());
        // getBoolean defaults to true here, so this passes only if finishing the tutorial actually
        // stored false.
        assertFalse(prefs.getBoolean("primeraVezTutorialConf", true));

        View aceptar = conf.findViewById(R.id.btnAceptarConf);
        // Nothing differs from the loaded settings yet, so the accept button starts hidden.
        assertEquals(View.GONE, aceptar.getVisibility());
        conf.findViewById(R.id.rdbSonidosSi).performClick();
        conf.findViewById(R.id.switchRealista).performClick();
        conf.findViewById(R.id.tblEstiloCustom).performClick();

        // A double tap on a custom figure opens the gallery; its picture goes through the cropper.
        View roja = conf.findViewById(R.id.imgCustomRojaConf);
        roja.performClick();
        // Two clicks in a row make the double tap; the chooser Intent is expected only after the
        // second one.
        roja.performClick();
        ShadowActivity.IntentForResult galeria = shadowOf(conf).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, galeria.intent.getAction());
        File foto = new File(conf.getCacheDir(), "galeria.png");
        // The picture is plain white. After tinting, its centre pixel is expected to equal each
        // filter colour exactly.
        Bitmap blanca = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        blanca.eraseColor(Color.WHITE);
        try (FileOutputStream salida = new FileOutputStream(foto)) {
            blanca.compress(Bitmap.CompressFormat.PNG, 100, salida);
        }
        // The file Uri is fed back as the gallery's result. Configuracion is then expected to
        // start the cropper, whose Intent is read on the next line.
        shadowOf(conf).receiveResult(galeria.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(foto)));
        ShadowActivity.IntentForResult recorte = shadowOf(conf).getNextStartedActivityForResult();
        // A real CropImageActivity is built from that Intent. The view at child index 1 of its
        // root layout is clicked, and whatever result code and Intent the cropper sets are handed
        // back to Configuracion.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, recorte.intent).setup().get();
        ((ViewGroup) ((ViewGroup) cropper.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
        shadowOf(conf).receiveResult(recorte.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

        // The two arrays are parallel: index i pairs a figure view with its filter colour, for
        // example 0 with red and 4 with purple.
        int[] figuras = {R.id.imgCustomRojaConf, R.id.imgCustomAzulConf, R.id.imgCustomVerdeConf, R.id.imgCustomNaranjaConf, R.id.imgCustomMoradaConf};
        int[] filtros = {R.color.rojoFiltro, R.color.azulFiltro, R.color.verdeFiltro, R.color.naranjaFiltro, R.color.moradoFiltro};
        for (int i = 0; i < 5; i++)
            assertEquals(conf.getColor(filtros[i]), centro(((BitmapDrawable) ((ImageView) conf.findViewById(figuras[i])).getDrawable()).getBitmap()));

        // Tapping row 1 and then row 3 swaps their modes. The asserts show row 1 now holds Memoria
        // and row 3 holds Reducir, so before the swap the order was the reverse.
        fila(conf, 1).performClick();
        fila(conf, 3).performClick();
        assertEquals("Memoria", texto(conf, 1));
        assertEquals("Reducir", texto(conf, 3));

        conf.findViewById(R.id.txtPrivacyPolicy).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(conf).getNextStartedActivity().getAction());

        // The changes made above differ from the loaded state, so accept is now visible.
        assertEquals(View.VISIBLE, aceptar.getVisibility());
        aceptar.performClick();
        assertTrue(prefs.getBoolean("ConfSonidos", false));
        assertTrue(prefs.getBoolean("ConfRealismo", false));
        assertEquals("custom", prefs.getString("ConfEstilo", ""));
        // Stored positions are 0-based, one less than the row number. Row 1 gives PosModoMemoria
        // 0, and row 3 gives PosModoReducir 2.
        assertEquals(0, prefs.getInt("PosModoMemoria", -1));
        assertEquals(2, prefs.getInt("PosModoReducir", -1));
        // The custom red figure is saved as a Base64 PNG string. Decoding it and sampling its
        // centre proves the tinted bitmap itself was persisted.
        byte[] png = Base64.decode(prefs.getString("ConfFiguraCustomRoja", ""), Base64.DEFAULT);
        assertEquals(conf.getColor(R.color.rojoFiltro), centro(BitmapFactory.decodeByteArray(png, 0, png.length)));
        // Saving starts Menu with the page it came from (4) and finishes Configuracion.
        Intent vuelta = shadowOf(conf).getNextStartedActivity();
        assertEquals(Menu.class.getName(), vuelta.getComponent().getClassName());
        assertEquals(4, vuelta.getIntExtra("juegoElegido", -1));
        assertTrue(conf.isFinishing());
    }

    // The accept button shows only while a choice differs from what was loaded, and setting it
    // back hides it. Rows swap two at a time; a second tap on the same row only deselects it.
    // Back returns to Menu on its page and stores nothing.
    @Test
    public void aceptarSoloConCambiosYFilasQueSeIntercambian() {
        // Preloaded settings: sound on and style "gatos". Arrastre is at position 0, shown in row
        // 1, and Reducir is at position 11, shown in row 12.
        prefs.edit().putBoolean("ConfSonidos", true).putString("ConfEstilo", "gatos")
                .putInt("PosModoArrastre", 0).putInt("PosModoReducir", 11).commit();
        // Configuracion is opened directly with page 7. Back must return that same number to Menu.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Configuracion.class).putExtra("juegoElegido", 7);
        Configuracion conf = Robolectric.buildActivity(Configuracion.class, intent).setup().get();
        assertTrue(((RadioButton) conf.findViewById(R.id.rdbSonidosSi)).isChecked());
        assertEquals("Arrastre", texto(conf, 1));
        assertEquals("Reducir", texto(conf, 12));

        View aceptar = conf.findViewById(R.id.btnAceptarConf);
        // In each pair, the first click changes a setting and the second restores the loaded
        // value. Sound goes No then Yes, the realism switch toggles twice, and the style goes
        // perro then gato. Accept must hide again after each pair, so it compares against the
        // loaded state rather than counting clicks.
        int[][] idaYVuelta = {{R.id.rdbSonidosNo, R.id.rdbSonidosSi}, {R.id.switchRealista, R.id.switchRealista},
                {R.id.tblEstiloPerro, R.id.tblEstiloGato}};
        for (int[] par : idaYVuelta) {
            conf.findViewById(par[0]).performClick();
            assertEquals(View.VISIBLE, aceptar.getVisibility());
            conf.findViewById(par[1]).performClick();
            assertEquals(View.GONE, aceptar.getVisibility());
        }

        // Row 2 is tapped twice, which selects and then deselects it. The following tap on row 1
        // therefore starts a new pair with row 12.
        fila(conf, 2).performClick();
        fila(conf, 2).performClick();
        fila(conf, 1).performClick();
        fila(conf, 12).performClick();
        assertEquals("Reducir", texto(conf, 1));
        assertEquals("Arrastre", texto(conf, 12));
        // Row 2 keeps Aleatorio, which shows the double tap swapped nothing.
        assertEquals("Aleatorio", texto(conf, 2));
        assertEquals(View.VISIBLE, aceptar.getVisibility());
        // Swapping rows 12 and 1 again restores the loaded order, so accept hides.
        fila(conf, 12).performClick();
        fila(conf, 1).performClick();
        assertEquals("Arrastre", texto(conf, 1));
        assertEquals(View.GONE, aceptar.getVisibility());

        // This swap is left unsaved. After Back, PosModoArrastre is still 0 and PosModoAleatorio
        // is still absent (default -1).
        fila(conf, 1).performClick();
        fila(conf, 2).performClick();
        conf.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Intent vuelta = shadowOf(conf).getNextStartedActivity();
        assertEquals(Menu.class.getName(), vuelta.getComponent().getClassName());
        assertEquals(7, vuelta.getIntExtra("juegoElegido", -1));
        assertEquals(0, prefs.getInt("PosModoArrastre", -1));
        assertEquals(-1, prefs.getInt("PosModoAleatorio", -1));
    }

    static View fila(Configuracion conf, int n) {
        // The row id is looked up by name at runtime, with n counted from 1. getIdentifier returns
        // 0 for an unknown name, and findViewById then yields null.
        return conf.findViewById(conf.getResources().getIdentifier("filaModoPos" + n, "id", conf.getPackageName()));
    }

    static String texto(Configuracion conf, int n) {
        // Looks up txtModoPos<n> by name the same way and returns the mode name shown in that row.
        return ((TextView) conf.findViewById(conf.getResources().getIdentifier("txtModoPos" + n, "id", conf.getPackageName()))).getText().toString();
    }

    static int centro(Bitmap b) {
        // Uses integer halves of width and height; for a 200×100 bitmap this samples pixel (100,
        // 50).
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }
}
