/*
 * Shows a grouped bar chart that compares two players' statistics, one mode at a time, chosen from
 * a spinner. When the view is created, it reads both players' stat arrays, names and avatars from
 * RankingComparacion, fills the spinner with twelve entries and draws the first chart. Each
 * selection first runs asignarValoresModo, which rebuilds the entry lists, the group count xTextos
 * and the axis labels for the selected position. It then runs dibujarGrafico, which builds the
 * chart from those fields, so the two calls must keep that order. One MediaPlayer plays a click on
 * selections when the sound preference is on, and it is released with the view.
 */
package lorenzo.gaizka.tfmtapfastmultimode;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.formatter.LargeValueFormatter;

import java.util.ArrayList;
import java.util.List;

public class GraficoFragment extends Fragment {

    Spinner modos;
    BarChart grafico;
    /**
     * These defaults are replaced in onCreateView by 0.15, 0.05 and 0.4, which give the group
     * width of 1.05 that dibujarGrafico relies on.
     */
    float groupSpace = 0.06f;
    float barSpace = 0.02f;
    float barWidth = 0.45f;

    /**
     * One axis label per group, in x order. It stays empty for the global score position.
     */
    ArrayList<String> xGrupos;
    TextView nomUsu1, nomUsu2;
    /**
     * Number of bar groups on the x axis: 1 for position 0, 3 for every other position. It scales
     * the axis length in dibujarGrafico.
     */
    int xTextos;

    /**
     * Stats kept as strings and parsed on demand. Index 0 is the global score, then each mode
     * takes three consecutive indexes.
     */
    String [] jugador1;
    String [] jugador2;

    /**
     * Bars for the current user and the rival, rebuilt on every selection and consumed by
     * dibujarGrafico.
     */
    List<BarEntry> datosJug1;
    List<BarEntry> datosJug2;

    String usuario;
    String usuarioComparar;

    String avatar;
    String avatarComparar;

    /**
     * Name of the private preferences file that holds the sound setting.
     */
    public static final String MyPREFERENCES = "PrefEstadisticasModos";
    MediaPlayer mp;
    /**
     * Read from "ConfSonidos", defaulting to false, so no click plays unless the setting was
     * stored as true.
     */
    boolean sonido;

    /**
     * True from view creation until the first onItemSelected, so that first callback plays no
     * click.
     */
    boolean creado;

    public GraficoFragment() {
        // Required empty public constructor
    }

    /**
     * Wires the views, loads both players' data and draws position 0 before the listener is
     * attached.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View vRanking = inflater.inflate(R.layout.fragment_grafico, container, false);

        modos = vRanking.findViewById(R.id.spnGraficoModo);
        grafico = vRanking.findViewById(R.id.bar_chartGrafico);
        nomUsu1 = vRanking.findViewById(R.id.txtCompUsuActualGraph);
        nomUsu2 = vRanking.findViewById(R.id.txtCompUsuRivalGraph);

        // The order of these names fixes the spinner positions that the switch in
        // asignarValoresModo maps to stat indexes: 0 is the global score and 1 to 11 are the
        // modes.
        String [] nombresModos = {
                getActivity().getResources().getString(R.string.puntGlobal),
                getActivity().getResources().getString(R.string.modoReducir),
                getActivity().getResources().getString(R.string.modoAleatorio),
                getActivity().getResources().getString(R.string.modoMemoria),
                getActivity().getResources().getString(R.string.modoCantidadClicks),
                getActivity().getResources().getString(R.string.modoUnColor),
                getActivity().getResources().getString(R.string.modoFiguras),
                getActivity().getResources().getString(R.string.modoParejas),
                getActivity().getResources().getString(R.string.modoRepeticion),
                getActivity().getResources().getString(R.string.modoReboteLoco),
                getActivity().getResources().getString(R.string.modoMayoria),
                getActivity().getResources().getString(R.string.modoArrastre)
        };
        xGrupos = new ArrayList<>();
        xTextos = 1;
        // With these values each group is 2 × (0.4 + 0.05) + 0.15 = 1.05 units wide.
        groupSpace = 0.15f;
        barSpace = 0.05f;
        barWidth = 0.4f;

        SharedPreferences sharedpreferences = getActivity().getApplicationContext().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        sonido = sharedpreferences.getBoolean("ConfSonidos", false);
        // Created for every new view and released in onDestroyView.
        mp = MediaPlayer.create(getActivity(), R.raw.click_efecto);

        creado = true;

        //Obtención de todos los datos de las estadisticas de los 2 usuarios
        //Fragment anterior
        jugador1 = RankingComparacion.getDatosJugador1();
        jugador2 = RankingComparacion.getDatosJugador2();

        //Nombres de usuarios y sus avatares
        usuario = RankingComparacion.getUsuarioActual();
        usuarioComparar = RankingComparacion.getUsuarioRival();

        avatar = RankingComparacion.getAvatarActual();
        avatarComparar = RankingComparacion.getAvatarRival();

        nomUsu1.setText(usuario);
        nomUsu2.setText(usuarioComparar);

        // Item and dropdown layouts differ: the first styles the closed spinner, the second its
        // open list.
        ArrayAdapter<String> adaptadorModos = new ArrayAdapter<>(getActivity(), R.layout.spinner_modos, nombresModos);
        adaptadorModos.setDropDownViewResource(R.layout.spinner_estilo);
        modos.setAdapter(adaptadorModos);

        //Al seleccionar cualquier modo del spinner se añaden los datos en la gráfica de barras
        asignarValoresModo();
        dibujarGrafico();

        modos.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                //Sonido click si está activado
                try{
                    // Any exception from playback is caught and ignored, so the chart update below
                    // still runs.
                    if(sonido){
                        if(!creado)mp.start();
                    }
                }catch (Exception e){

                }
                // Cleared on every callback, so each later selection clicks when sound is on.
                creado = false;
                asignarValoresModo();
                dibujarGrafico();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        return  vRanking;
    }

    //Método para insertar los datos del usuario en la lista según el modo seleccionado
    public void asignarValoresModo(){

        // Fresh lists on each call keep entries from the previous mode out of the chart.
        datosJug1 = new ArrayList<>();
        datosJug2 = new ArrayList<>();
        xGrupos = new ArrayList<>();

        //A cada modo se le añaden 3 datos a la lista (máxima puntuación, partidas jugadas, pulsaciones totales)
        //Según el modo seleccionado se añaden los datos correspondientes para cada usuario
        switch (modos.getSelectedItemPosition()){
            // Position 0, or any position not listed, shows a single pair of bars from index 0.
            // xGrupos stays empty, so that group gets no category name.
            default:
                datosJug1.add(new BarEntry(0, Float.parseFloat(jugador1[0])));
                datosJug2.add(new BarEntry(0, Float.parseFloat(jugador2[0])));
                xTextos = 1;
                break;
            // Positions 1 to 11 each read three consecutive indexes starting at 3p − 2. For
            // example, position 4 reads 10, 11 and 12, and position 11 reads 31 to 33, so both
            // arrays need at least 34 entries. A non-numeric string makes parseFloat throw
            // NumberFormatException.
            case 1:
                datosJug1.add(new BarEntry(0, Float.parseFloat(jugador1[1])));
                datosJug2.add(new BarEntry(0, Float.parseFloat(jugador2[1])));

                datosJug1.add(new BarEntry(1, Float.parseFloat(jugador1[2])));
                datosJug2.add(new BarEntry(1, Float.parseFloat(jugador2[2])));

                datosJug1.add(new BarEntry(2, Float.parseFloat(jugador1[3])));
                datosJug2.add(new BarEntry(2, Float.parseFloat(jugador2[3])));
                xTextos = 3;
                break;
            case 2:
                datosJug1.add(new BarEntry(0, Float.parseFloat(jugador1[4])));
                datosJug2.add(new BarEntry(0, Float.parseFloat(jugador2[4])));

                datosJug1.add(new BarEntry(1, Float.parseFloat(jugador1[5])));
                datosJug2.add(new BarEntry(1, Float.parseFloat(jugador2[5])));

                datosJug1.add(new BarEntry(2, Float.parseFloat(jugador1[6])));
                datosJug2.add(new BarEntry(2, Float.parseFloat(jugador2[6])));
                xTextos = 3;
                break;
            case 3:
                datosJug1.add(new BarEntry(0, Float.parseFloat(jugador1[7])));
                datosJug2.add(new BarEntry(0, Float.parseFloat(jugador2[7])));

                datosJug1.add(new BarEntry(1, Float.parseFloat(jugador1[8])));
                datosJug2.add(new BarEntry(1, Float.parseFloat(jugador2[8])));

                datosJug1.add(new BarEntry(2, Float.parseFloat(jugador1[9])));
                datosJug2.add(new BarEntry(2, Float.parseFloat(jugador2[9])));
                xTextos = 3;
                break;
            case 4:
                datosJug1.add(new BarEntry(0, Float.parseFloat(jugador1[10])));
                datosJug2.add(new BarEntry(0, Float.parseFloat(jugador2[10])));

                datosJug1.add(new BarEntry(1, Float.parseFloat(jugador1[11])));
                datosJug2.add(new BarEntry(1, Float.parseFloat(jugador2[11])));

                datosJug1.add(new BarEntry(2, Float.parseFloat(jugador1[12])));
                datosJug2.add(new BarEntry(2, Float.parseFloat(jugador2[12])));
                xTextos = 3;
                break;
            case 5:
                datosJug1.add(new BarEntry(0, Float.parseFloat(jugador1[13])));
                datosJug2.add(new BarEntry(0, Float.parseFloat(jugador2[13])));

                datosJug1.add(new BarEntry(1, Float.parseFloat(jugador1[14])));
                datosJug2.add(new BarEntry(1, Float.parseFloat(jugador2[14])));

                datosJug1.add(new BarEntry(2, Float.parseFloat(jugador1[15])));
                datosJug2.add(new BarEntry(2, Float.parseFloat(jugador2[15])));
                xTextos = 3;
                break;
            case 6:
                datosJug1.add(new BarEntry(0, Float.parseFloat(jugador1[16])));
                datosJug2.add(new BarEntry(0, Float.parseFloat(jugador2[16])));

                datosJug1.add(new BarEntry(1, Float.parseFloat(jugador1[17])));
                datosJug2.add(new BarEntry(1, Float.parseFloat(jugador2[17])));

                datosJug1.add(new BarEntry(2, Float.parseFloat(jugador1[18])));
                datosJug2.add(new BarEntry(2, Float.parseFloat(jugador2[18])));
                xTextos = 3;
                break;
            case 7:
                datosJug1.add(new BarEntry(0, Float.parseFloat(jugador1[19])));
                datosJug2.add(new BarEntry(0, Float.parseFloat(jugador2[19])));

                datosJug1.add(new BarEntry(1, Float.parseFloat(jugador1[20])));
                datosJug2.add(new BarEntry(1, Float.parseFloat(jugador2[20])));

                datosJug1.add(new BarEntry(2, Float.parseFloat(jugador1[21])));
                datosJug2.add(new BarEntry(2, Float.parseFloat(jugador2[21])));
                xTextos = 3;
                break;
            case 8:
                datosJug1.add(new BarEntry(0, Float.parseFloat(jugador1[22])));
                datosJug2.add(new BarEntry(0, Float.parseFloat(jugador2[22])));

                datosJug1.add(new BarEntry(1, Float.parseFloat(jugador1[23])));
                datosJug2.add(new BarEntry(1, Float.parseFloat(jugador2[23])));

                datosJug1.add(new BarEntry(2, Float.parseFloat(jugador1[24])));
                datosJug2.add(new BarEntry(2, Float.parseFloat(jugador2[24])));
                xTextos = 3;
                break;
            case 9:
                datosJug1.add(new BarEntry(0, Float.parseFloat(jugador1[25])));
                datosJug2.add(new BarEntry(0, Float.parseFloat(jugador2[25])));

                datosJug1.add(new BarEntry(1, Float.parseFloat(jugador1[26])));
                datosJug2.add(new BarEntry(1, Float.parseFloat(jugador2[26])));

                datosJug1.add(new BarEntry(2, Float.parseFloat(jugador1[27])));
                datosJug2.add(new BarEntry(2, Float.parseFloat(jugador2[27])));
                xTextos = 3;
                break;
            case 10:
                datosJug1.add(new BarEntry(0, Float.parseFloat(jugador1[28])));
                datosJug2.add(new BarEntry(0, Float.parseFloat(jugador2[28])));

                datosJug1.add(new BarEntry(1, Float.parseFloat(jugador1[29])));
                datosJug2.add(new BarEntry(1, Float.parseFloat(jugador2[29])));

                datosJug1.add(new BarEntry(2, Float.parseFloat(jugador1[30])));
                datosJug2.add(new BarEntry(2, Float.parseFloat(jugador2[30])));
                xTextos = 3;
                break;
            case 11:
                datosJug1.add(new BarEntry(0, Float.parseFloat(jugador1[31])));
                datosJug2.add(new BarEntry(0, Float.parseFloat(jugador2[31])));

                datosJug1.add(new BarEntry(1, Float.parseFloat(jugador1[32])));
                datosJug2.add(new BarEntry(1, Float.parseFloat(jugador2[32])));

                datosJug1.add(new BarEntry(2, Float.parseFloat(jugador1[33])));
                datosJug2.add(new BarEntry(2, Float.parseFloat(jugador2[33])));
                xTextos = 3;
                break;
        }

        // Labels follow the x order 0, 1, 2: first stat, games played, total taps. Positions 5 and
        // 7 label the first stat as minimum time instead of maximum score.
        if(xTextos==3){
            if(modos.getSelectedItemPosition()==5 || modos.getSelectedItemPosition()==7){
                xGrupos.add(getResources().getString(R.string.tiempoMinimo_graph));
            }else{
                xGrupos.add(getResources().getString(R.string.maximaPuntuacion_graph));
            }

            xGrupos.add(getResources().getString(R.string.partidasJugadas_graph));
            xGrupos.add(getResources().getString(R.string.totalPulsaciones_graph));
        }
    }

    //Método para la modificación de los datos de la gráfica
    public void dibujarGrafico(){
        // The labels are empty because the legend is turned off below, and colour alone separates
        // the two players.
        BarDataSet set1 = new BarDataSet(datosJug1, "");
        set1.setColor(getResources().getColor(R.color.azulFondo));  //Usuario actual
        set1.setValueTextSize(10f);

        BarDataSet set2 = new BarDataSet(datosJug2, "");
        set2.setColor(getResources().getColor(R.color.verdeFondo));  //Usuario rival
        set2.setValueTextSize(10f);

        // The order of the data sets sets the bar order inside each group: the current user's bar
        // comes first, then the rival's.
        BarData data = new BarData(set1, set2);
        // Shortens large numbers on the bar values, for example 1500 is shown as 1.5k.
        data.setValueFormatter(new LargeValueFormatter());
        data.setBarWidth(barWidth);

        grafico.setData(data);
        // Bars grow upward over 1400 ms each time the mode changes.
        grafico.animateY(1400, Easing.EasingOption.EaseOutBack);
        grafico.setDescription(null);
        grafico.setPinchZoom(false);
        grafico.setScaleEnabled(false);
        grafico.setDrawBarShadow(false);
        grafico.getLegend().setEnabled(false);

        grafico.getBarData().setBarWidth(barWidth);
        // Two label slots per entry: 6 for three groups, 2 for the single global group.
        grafico.getXAxis().setLabelCount(set1.getEntryCount()*2);

        grafico.getXAxis().setAxisMinimum(0);
        // The axis spans group width × xTextos: 1.05 × 3 = 3.15 for a mode, 1.05 for the global
        // score. The chart therefore ends right after the last group.
        grafico.getXAxis().setAxisMaximum(0 + grafico.getBarData().getGroupWidth(groupSpace, barSpace) * (xTextos));
        // Starting at x = 0, groupBars moves group i to start at i × 1.05, puts 0.05 between the
        // two bars and 0.15 between groups.
        grafico.groupBars(0, groupSpace, barSpace);
        grafico.getData().setHighlightEnabled(false);

        grafico.invalidate();

        XAxis xAxis = grafico.getXAxis();
        // A granularity equal to the group width of 1.05 steps the labels once per group. Centred
        // labels place each name under the middle of its group.
        xAxis.setGranularity(1.05f);
        xAxis.setCenterAxisLabels(true);
        xAxis.setTextSize(10f);
        xAxis.setAxisMaximum(0 + grafico.getBarData().getGroupWidth(groupSpace, barSpace) * (xTextos));
        grafico.groupBars(0, groupSpace, barSpace);
        xAxis.setDrawGridLines(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        // Maps the label positions to the names in xGrupos for the current mode.
        xAxis.setValueFormatter(new IndexAxisValueFormatter(xGrupos));

        grafico.getAxisRight().setEnabled(false);
        YAxis leftAxis = grafico.getAxisLeft();
        leftAxis.setValueFormatter(new LargeValueFormatter());
        leftAxis.setDrawGridLines(true);

        // Starting at 0 with 30% headroom above the tallest bar leaves room for the value text.
        leftAxis.setSpaceTop(30f);
        leftAxis.setAxisMinimum(0f);
    }
    /**
     * Releases the player created in onCreateView. A new one is made the next time the view is
     * built.
     */
    public void onDestroyView() {
        super.onDestroyView();
        mp.release();
    }
}
