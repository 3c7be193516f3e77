package lorenzo.gaizka.tfmtapfastmultimode;

import static android.os.Looper.getMainLooper;
import static lorenzo.gaizka.tfmtapfastmultimode.SocialTest.esperar;
import static lorenzo.gaizka.tfmtapfastmultimode.SocialTest.posicion;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarDataSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ComparacionTest {

    SharedPreferences prefs;
    String yo, rival;
    int verde, rojo;

    /**
     * New players each run keep the data apart from earlier runs; commit() writes synchronously so
     * the activities built next already see the name, the avatar and InfoAlInicio off.
     */
    @Before
    public void setUp() throws Exception {
        Anfitrion.preparar();
        yo = Anfitrion.jugadorNuevo();
        rival = Anfitrion.jugadorNuevo();
        Anfitrion.php("actualizarAvatar.php", "usuarioAvatar=" + rival + "&avatarNuevo=perro_azul");
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences(RankingComparacion.MyPREFERENCES, Context.MODE_PRIVATE);
        prefs.edit().putBoolean("InfoAlInicio", false).putString("NombreUsuario", yo).putString("AvatarUsuario", "gato_verde").commit();
        verde = RuntimeEnvironment.getApplication().getColor(R.color.verdeOscuro);
        rojo = RuntimeEnvironment.getApplication().getColor(R.color.rojoOscuro);
    }

    /**
     * Traces: global 500 against 300 goes green to yo; Reducir best 50 against 80 goes red to yo,
     * so in a Puntuacion mode the higher value wins.
     */
    @Test
    public void datosGraficoYCompartirFrenteAlRival() throws Exception {
        // Mayoría: el rival es el mejor (sale arriba del ranking); Reducir: mismas partidas.
        puntos("Mayoria", "mayoria", "Puntuacion", yo, "40", "3", "100", 500);
        puntos("Reducir", "redu", "Puntuacion", yo, "50", "2", "60", 500);
        // The rival's Mayoria best is the current epoch seconds, a number far above the fixed
        // scores posted here.
        puntos("Mayoria", "mayoria", "Puntuacion", rival, String.valueOf(System.currentTimeMillis() / 1000), "5", "90", 300);
        puntos("Reducir", "redu", "Puntuacion", rival, "80", "2", "70", 300);

        Intent aLista = new Intent(RuntimeEnvironment.getApplication(), RankingLista.class)
                .putExtra("ModoRankingEleg", "Mayoria").putExtra("CategoriaRankingEleg", "PuntMax");
        RankingLista lista = Robolectric.buildActivity(RankingLista.class, aLista).setup().get();
        esperar(() -> posicion(lista, rival) >= 0);
        lista.punts.performItemClick(null, posicion(lista, rival) + 1, 0);
        // Robolectric only records the intent that the click started, so the comparison activity
        // is built from it by hand.
        RankingComparacion comp = Robolectric.buildActivity(RankingComparacion.class, shadowOf(lista).getNextStartedActivity()).setup().get();

        // Tutorial 13.
        assertEquals(View.VISIBLE, comp.findViewById(R.id.rltTutorialPaso13).getVisibility());
        comp.findViewById(R.id.TutorialPaso13).performClick();
        assertEquals(View.GONE, comp.findViewById(R.id.rltTutorialPaso13).getVisibility());
        assertFalse(prefs.getBoolean("primeraVezTutorialRankComp", true));

        // Datos: los dos jugadores y sus cifras, en verde la que gana y en rojo la que pierde.
        esperar(() -> rival.equals(texto(comp, R.id.txtCompUsuRival2)) && "80".equals(texto(comp, R.id.txtPunt2ReduMaxPunt)));
        assertEquals(yo, texto(comp, R.id.txtCompUsuActual1));
        // getCreatedFromResId shows which drawable resource the view was given.
        assertEquals(R.drawable.gato_verde, shadowOf(((ImageView) comp.findViewById(R.id.imgCompUsuActual1)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.perro_azul, shadowOf(((ImageView) comp.findViewById(R.id.imgCompUsuRival2)).getDrawable()).getCreatedFromResId());
        assertEquals("500", texto(comp, R.id.txtPunt1Global));
        assertEquals("300", texto(comp, R.id.txtPunt2Global));
        assertEquals("3", texto(comp, R.id.txtPunt1MayoriaPartJug));
        assertEquals("5", texto(comp, R.id.txtPunt2MayoriaPartJug));
        assertColores(comp, R.id.txtPunt1Global, R.id.txtPunt2Global, verde, rojo);
        assertColores(comp, R.id.txtPunt1ReduMaxPunt, R.id.txtPunt2ReduMaxPunt, rojo, verde);

        // Compartir Reducir: sus tres cifras, "yo - rival".
        comp.findViewById(R.id.imgCompReducir).performClick();
        Intent elegir = shadowOf(comp).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, elegir.getAction());
        String texto = elegir.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        // Each figure reads "yo - rival" in the order best, games, taps; the last line has no
        // trailing newline.
        assertTrue(texto, texto.contains(": 50 - 80\n") && texto.contains(": 2 - 2\n") && texto.endsWith(": 60 - 70"));

        // Gráfico: barras de cada jugador para el modo elegido.
        comp.tabsComp.getTabAt(1).select();
        shadowOf(getMainLooper()).idle();
        assertEquals(rival, texto(comp, R.id.txtCompUsuRivalGraph));
        ((Spinner) comp.findViewById(R.id.spnGraficoModo)).setSelection(1);
        shadowOf(getMainLooper()).idle();
        BarChart grafico = comp.findViewById(R.id.bar_chartGrafico);
        assertEquals("50.0 2.0 60.0", barras(grafico.getBarData().getDataSets().get(0)));
        assertEquals("80.0 2.0 70.0", barras(grafico.getBarData().getDataSets().get(1)));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.maximaPuntuacion_graph),
                grafico.getXAxis().getValueFormatter().getFormattedValue(0));
    }

    @Test
    public void enTiemposGanaElMenorSinContarNoJugadoYEmpateSinColor() throws Exception {
        // In TiempoMin modes the lower time wins: 12.5 beats 20.0, so yo gets green.
        puntos("UnColor", "unColor", "TiempoMin", yo, "12.5", "4", "30", 1);
        puntos("UnColor", "unColor", "TiempoMin", rival, "20.0", "4", "10", 1);
        puntos("Parejas", "parejas", "TiempoMin", rival, "30.0", "1", "16", 1);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RankingComparacion.class)
                .putExtra("UsuarioAComparar", rival).putExtra("AvatarAComparar", "perro_azul");
        RankingComparacion comp = Robolectric.buildActivity(RankingComparacion.class, intent).setup().get();
        esperar(() -> rival.equals(texto(comp, R.id.txtCompUsuRival2)) && "20.0".equals(texto(comp, R.id.txtPunt2UnColorMaxPunt)));

        assertColores(comp, R.id.txtPunt1UnColorMaxPunt, R.id.txtPunt2UnColorMaxPunt, verde, rojo);
        // Parejas sin jugar vale 0: pierde aunque sea menor.
        assertEquals("0", texto(comp, R.id.txtPunt1ParejasMaxPunt));
        // The Parejas time not played shows 0 and loses to 30.0, so an unplayed 0 is not taken as
        // the best time.
        assertColores(comp, R.id.txtPunt1ParejasMaxPunt, R.id.txtPunt2ParejasMaxPunt, rojo, verde);
        // Taps are compared the other way: 30 against 10 makes yo green.
        assertColores(comp, R.id.txtPunt1UnColorTotalPuls, R.id.txtPunt2UnColorTotalPuls, verde, rojo);
        // Empate: ninguno se colorea.
        for (int id : new int[]{R.id.txtPunt1UnColorPartJug, R.id.txtPunt2UnColorPartJug}) {
            int color = ((TextView) comp.findViewById(id)).getCurrentTextColor();
            assertNotEquals(verde, color);
            assertNotEquals(rojo, color);
        }

        // En el gráfico, Un color y Parejas muestran el tiempo mínimo.
        comp.tabsComp.getTabAt(1).select();
        shadowOf(getMainLooper()).idle();
        Spinner modos = comp.findViewById(R.id.spnGraficoModo);
        BarChart grafico = comp.findViewById(R.id.bar_chartGrafico);
        // Position 7 is the one selected last; yo posted nothing for Parejas, hence the all-zero
        // bars.
        for (int posicion : new int[]{5, 7}) {
            modos.setSelection(posicion);
            shadowOf(getMainLooper()).idle();
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.tiempoMinimo_graph),
                    grafico.getXAxis().getValueFormatter().getFormattedValue(0));
        }
        assertEquals("0.0 0.0 0.0", barras(grafico.getBarData().getDataSets().get(0)));
    }

    /**
     * For example, puntos("Reducir","redu","Puntuacion",yo,"50","2","60",500) posts
     * "usuarioReducir=<yo>&reduPuntuacion=50&reduPartidas=2&reduPulsaciones=60&reduGlobal=500" to
     * insertarPuntosReducir.php.
     */
    static void puntos(String modo, String prefijo, String marca, String jugador, String mejor, String partidas, String pulsaciones, int global) throws Exception {
        Anfitrion.php("insertarPuntos" + modo + ".php", "usuario" + modo + "=" + jugador + "&" + prefijo + marca + "=" + mejor
                + "&" + prefijo + "Partidas=" + partidas + "&" + prefijo + "Pulsaciones=" + pulsaciones + "&" + prefijo + "Global=" + global);
    }

    void assertColores(Activity comp, int id1, int id2, int color1, int color2) {
        assertEquals(color1, ((TextView) comp.findViewById(id1)).getCurrentTextColor());
        assertEquals(color2, ((TextView) comp.findViewById(id2)).getCurrentTextColor());
    }

    static String texto(Activity a, int id) {
        TextView vista = a.findViewById(id);
        // Returns null instead of throwing when the view is absent, so esperar predicates can be
        // polled before the layout is ready.
        return vista == null ? null : vista.getText().toString();
    }

    static String barras(BarDataSet barras) {
        StringBuilder sb = new StringBuilder();
        // Joins the bars' Y values with spaces, e.g. "50.0 2.0 60.0".
        for (int i = 0; i < barras.getEntryCount(); i++) sb.append(i > 0 ? " " : "").append(barras.getEntryForIndex(i).getY());
        return sb.toString();
    }
}
