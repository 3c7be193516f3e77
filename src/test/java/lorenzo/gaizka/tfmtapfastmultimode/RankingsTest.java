/*
 * Drives the app under Robolectric from Menu into Social's rankings tab, then checks three things:
 * the list of ranked modes and each mode's category spinner, the intents that tapping the global
 * tile or a mode row sends to RankingLista, and the information dialog. setUp stores a fresh user
 * name and a saved mode order in the app's preferences before any activity is built. Each click
 * that starts RankingLista must be followed by exactly one abre call, since abre consumes the next
 * started intent in order.
 */
package lorenzo.gaizka.tfmtapfastmultimode;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RankingsTest {

    @Before
    public void setUp() throws Exception {
        Anfitrion.preparar();
        // Un orden guardado en Ajustes: Un color arriba y Reducir en su sitio.
        RuntimeEnvironment.getApplication().getSharedPreferences(Social.MyPREFERENCES, Context.MODE_PRIVATE).edit()
                .putBoolean("InfoAlInicio", false).putString("NombreUsuario", Anfitrion.jugadorNuevo())
                .putInt("PosModoUnColor", 0).putInt("PosModoReducir", 5).commit();
    }

    @Test
    public void pestanaRankingsAbreGlobalYModosPorCategoria() {
        Menu menu = Robolectric.buildActivity(Menu.class).setup().get();
        menu.findViewById(R.id.btnPuntosGooglePlus).performClick();
        // Social is built from the intent Menu actually started, so it receives whatever extras
        // Menu put there.
        Social social = Robolectric.buildActivity(Social.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        social.tabs.getTabAt(1).select();
        // Running the main looper lets the work posted by the tab selection finish before the
        // pager's current item is read.
        shadowOf(getMainLooper()).idle();
        assertEquals(1, social.viewPager.getCurrentItem());

        // Los 11 modos con ranking, en el orden guardado.
        ListView modos = social.findViewById(R.id.ltvRankings);
        assertEquals(11, modos.getCount());
        // Only the first six of the eleven rows are checked, against names looked up from string
        // resources by texto.
        String[] esperados = {"modoUnColor", "modoAleatorio", "modoMemoria", "modoCantidadClicks", "modoReducir", "modoFiguras"};
        for (int i = 0; i < esperados.length; i++)
            assertEquals(texto(esperados[i]), ((ItemRanking) modos.getItemAtPosition(i)).getNombreModo());
        // En Un color la primera categoría es el tiempo mínimo; en los demás, la máxima puntuación.
        assertEquals(texto("tiempo_minimo"), categoria(modos, 0, 0));
        assertEquals(texto("maximaPuntuacion"), categoria(modos, 1, 0));
        assertEquals(texto("partidasJugadas"), categoria(modos, 1, 1));
        assertEquals(texto("totalPulsaciones"), categoria(modos, 1, 2));

        social.findViewById(R.id.rltPuntGlobales).performClick();
        abre(social, "PuntuacionGlobal", "PuntuacionGlobal");

        // Each case is a row, the expected mode extra and the expected category extra, and the
        // category picks the spinner position: PuntMax 0, PartJug 1, TotalPuls 2. For example,
        // {"2","Memoria","PartJug"} selects position 1 on row 2 and then expects Memoria with
        // PartJug.
        String[][] casos = {{"0", "UnColor", "PuntMax"}, {"2", "Memoria", "PartJug"}, {"4", "Reducir", "TotalPuls"}};
        for (String[] caso : casos) {
            int fila = Integer.parseInt(caso[0]);
            ((Spinner) modos.getChildAt(fila).findViewById(R.id.spnRanking)).setSelection(caso[2].equals("PartJug") ? 1 : caso[2].equals("TotalPuls") ? 2 : 0);
            // Idling delivers the spinner's selection before the row is clicked, so the click sees
            // the new category.
            shadowOf(getMainLooper()).idle();
            modos.performItemClick(modos.getChildAt(fila), fila, fila);
            abre(social, caso[1], caso[2]);
        }
        // Redrawn rows keep the category chosen on them.
        ((BaseAdapter) modos.getAdapter()).notifyDataSetChanged();
        // Idling makes the list rebind its rows after the change notice.
        shadowOf(getMainLooper()).idle();
        modos.performItemClick(modos.getChildAt(2), 2, 2);
        abre(social, "Memoria", "PartJug");

        // Información: el diálogo explica los rankings y se cierra al tocarlo.
        social.findViewById(R.id.imgInfoRank).performClick();
        Dialog info = ShadowDialog.getLatestDialog();
        assertEquals(texto("explicacion_rankings"), ((TextView) info.findViewById(R.id.txtExplicacionInicio)).getText().toString());
        // Tapping the dialog's layout closes it, and the looper must run before isShowing reflects
        // that.
        info.findViewById(R.id.lnlExplicacionInicio).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(info.isShowing());
    }

    /**
     * Takes the next intent the activity started. If none was started, getComponent on the null
     * intent throws a NullPointerException.
     */
    static void abre(Social social, String modo, String categoria) {
        Intent intent = shadowOf(social).getNextStartedActivity();
        assertEquals(RankingLista.class.getName(), intent.getComponent().getClassName());
        assertEquals(modo, intent.getStringExtra("ModoRankingEleg"));
        assertEquals(categoria, intent.getStringExtra("CategoriaRankingEleg"));
    }

    /**
     * getChildAt counts visible children, so fila matches the adapter position only while the list
     * is scrolled to its top.
     */
    static String categoria(ListView modos, int fila, int posicion) {
        return (String) ((Spinner) modos.getChildAt(fila).findViewById(R.id.spnRanking)).getItemAtPosition(posicion);
    }

    /**
     * Resolves a string resource by its name at run time. An unknown name yields id 0, and
     * getString then throws Resources.NotFoundException.
     */
    static String texto(String nombre) {
        android.content.res.Resources res = RuntimeEnvironment.getApplication().getResources();
        return res.getString(res.getIdentifier(nombre, "string", RuntimeEnvironment.getApplication().getPackageName()));
    }
}
