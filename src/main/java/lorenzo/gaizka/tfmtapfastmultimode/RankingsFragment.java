/*
 * Builds the rankings tab: it reads a saved display position for each game mode from shared
 * preferences and builds the list items in that order. Tapping an item, or the global-score
 * header, opens RankingLista with mode and category identifiers as extras. An info icon opens a
 * dialog with explanatory text that closes when its body is tapped. Taps play a click sound only
 * when the stored sound setting is on. The MediaPlayer is created in onCreateView and released in
 * onDestroyView, so its life matches the fragment's view.
 */
package lorenzo.gaizka.tfmtapfastmultimode;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

public class RankingsFragment extends Fragment {

    /**
     * Same file name as the constant in Social, so both screens read the same stored positions and
     * sound setting.
     */
    public static final String MyPREFERENCES = "PrefEstadisticasModos";

    SharedPreferences pref;
    MediaPlayer mp;
    boolean sonido;

    RelativeLayout global;
    ListView ranks;
    ArrayList<ItemRanking> tipos;

    /**
     * Display index of each mode in the list, filled in onCreateView from preferences; when
     * nothing is stored the defaults run 0 through 11.
     */
    int posReducir;
    int posAleatorio;
    int posMemoria;
    int posCantidadClicks;
    int posDosJugadores;
    int posUnColor;
    int posFiguras;
    int posParejas;
    int posRepeticion;
    int posReboteLoco;
    int posMayoria;
    int posArrastre;

    ImageView infoRanks;
    /**
     * Held as a field so the dialog's inner click listener can cancel it; every info tap builds a
     * new dialog and overwrites this reference.
     */
    AlertDialog info;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View vistaPrincipal = inflater.inflate(R.layout.fragment_rankings, container, false);

        global = vistaPrincipal.findViewById(R.id.rltPuntGlobales);
        ranks = vistaPrincipal.findViewById(R.id.ltvRankings);
        infoRanks = vistaPrincipal.findViewById(R.id.imgInfoRank);


        // The application context is used for the preferences lookup; getActivity() is non-null
        // here because onCreateView runs while the fragment is attached.
        pref = getActivity().getApplicationContext().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        posReducir = pref.getInt("PosModoReducir", 0);
        posAleatorio = pref.getInt("PosModoAleatorio", 1);
        posMemoria = pref.getInt("PosModoMemoria", 2);
        posDosJugadores = pref.getInt("PosModoDosJugadores", 3);
        posCantidadClicks = pref.getInt("PosModoCantidadClicks", 4);
        posUnColor = pref.getInt("PosModoUnColor", 5);
        posFiguras = pref.getInt("PosModoFiguras", 6);
        posParejas = pref.getInt("PosModoParejas", 7);
        posRepeticion = pref.getInt("PosModoRepeticion", 8);
        posReboteLoco = pref.getInt("PosModoReboteLoco", 9);
        posMayoria = pref.getInt("PosModoMayoria", 10);
        posArrastre = pref.getInt("PosModoArrastre", 11);


        tipos = new ArrayList<ItemRanking>();
        // Walks display indexes in order and appends whichever mode claims each index, so list
        // order equals stored order; with defaults, i = 0 adds Reducir, then i = 1 adds Aleatorio.
        for (int i = 0; i < 12; i++) {
            // The else-if chain settles ties: if two stored positions are equal, only the first
            // matching mode in the chain is added at that index, and an index no mode claims adds
            // nothing, so the list can hold fewer than 12 items. UnColor and Parejas pass the
            // tiempo_minimo text as their last argument; the rest pass maximaPuntuacion.
            if (i == posReducir)
                tipos.add(new ItemRanking("Reducir", "", getResources().getString(R.string.modoReducir), getResources().getString(R.string.maximaPuntuacion)));
            else if (i == posAleatorio)
                tipos.add(new ItemRanking("Aleatorio", "", getResources().getString(R.string.modoAleatorio), getResources().getString(R.string.maximaPuntuacion)));
            else if (i == posMemoria)
                tipos.add(new ItemRanking("Memoria", "", getResources().getString(R.string.modoMemoria), getResources().getString(R.string.maximaPuntuacion)));
            else if (i == posCantidadClicks)
                tipos.add(new ItemRanking("CantidadClicks", "", getResources().getString(R.string.modoCantidadClicks), getResources().getString(R.string.maximaPuntuacion)));
            else if (i == posUnColor)
                tipos.add(new ItemRanking("UnColor", "", getResources().getString(R.string.modoUnColor), getResources().getString(R.string.tiempo_minimo)));
            else if (i == posFiguras)
                tipos.add(new ItemRanking("Figuras", "", getResources().getString(R.string.modoFiguras), getResources().getString(R.string.maximaPuntuacion)));
            else if (i == posParejas)
                tipos.add(new ItemRanking("Parejas", "", getResources().getString(R.string.modoParejas), getResources().getString(R.string.tiempo_minimo)));
            else if (i == posRepeticion)
                tipos.add(new ItemRanking("Repeticion", "", getResources().getString(R.string.modoRepeticion), getResources().getString(R.string.maximaPuntuacion)));
            else if (i == posReboteLoco)
                tipos.add(new ItemRanking("ReboteLoco", "", getResources().getString(R.string.modoReboteLoco), getResources().getString(R.string.maximaPuntuacion)));
            else if (i == posMayoria)
                tipos.add(new ItemRanking("Mayoria", "", getResources().getString(R.string.modoMayoria), getResources().getString(R.string.maximaPuntuacion)));
            else if (i == posArrastre)
                tipos.add(new ItemRanking("Arrastre", "", getResources().getString(R.string.modoArrastre), getResources().getString(R.string.maximaPuntuacion)));
        }
        // The adapter shows tipos in list order, so a row's position is the display index built
        // above.
        AdapterRankings adaptador = new AdapterRankings(getActivity(), tipos);

        ranks.setAdapter(adaptador);
        mp = MediaPlayer.create(getActivity(), R.raw.click_efecto);
        // Read once when the view is built; a change to the setting takes effect only when this
        // view is created again.
        sonido = pref.getBoolean("ConfSonidos", false);

        global.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Any exception from the player is swallowed so that the Intent below is still
                // started even if the sound fails.
                try {
                    if (sonido) {
                        mp.start();
                    }
                } catch (Exception e) {

                }

                Intent intent_lista = new Intent(getActivity(), RankingLista.class);
                // The global header passes the same constant as both mode and category, unlike
                // list rows, which pass per-item values.
                intent_lista.putExtra("ModoRankingEleg", "PuntuacionGlobal");
                intent_lista.putExtra("CategoriaRankingEleg", "PuntuacionGlobal");
                startActivity(intent_lista);
            }
        });

        ranks.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                try {
                    if (sonido) {
                        mp.start();
                    }
                } catch (Exception e) {

                }
                // Extras come from the tapped item itself, so the screen opened matches the mode
                // shown at that row whatever order the preferences gave.
                ItemRanking itemSeleccionado = (ItemRanking) parent.getItemAtPosition(position);

                Intent intent_lista = new Intent(getActivity(), RankingLista.class);
                intent_lista.putExtra("ModoRankingEleg", itemSeleccionado.getIdentificadorModo());
                intent_lista.putExtra("CategoriaRankingEleg", itemSeleccionado.getIdentificadorCategoria());
                startActivity(intent_lista);
            }
        });

        infoRanks.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String explicaciones = getResources().getString(R.string.explicacion_rankings);
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                LayoutInflater inflater = getActivity().getLayoutInflater();

                // Inflated with a null parent because the dialog supplies its own container once
                // setView is called.
                View dialogView = inflater.inflate(R.layout.explicacion_dialog, null);

                TextView texto = dialogView.findViewById(R.id.txtExplicacionInicio);
                LinearLayout explicacion = dialogView.findViewById(R.id.lnlExplicacionInicio);

                texto.setText(explicaciones);

                // Tapping anywhere on the explanation area closes the dialog through the field set
                // just below.
                explicacion.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        info.cancel();
                    }
                });

                builder.setView(dialogView);

                info = builder.create();
                info.show();
            }
        });


        return vistaPrincipal;
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
        // Released after the view is gone; the click listeners that use mp belong to that view, so
        // none can start it afterwards.
        mp.release();
    }
}
