/*
 * Binds ranking entries to rows that show a mode name and a spinner of three categories: the
 * entry's own rank name, games played and total presses. The spinner starts on the category key
 * stored in the entry, and each new choice writes a key back to that entry, so the choice survives
 * redraws and recycling.
 */
package lorenzo.gaizka.tfmtapfastmultimode;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

public class AdapterRankings extends BaseAdapter {
    private Activity activity;
    private ArrayList<ItemRanking> items;

    public AdapterRankings(Activity activity, ArrayList<ItemRanking> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() { return items.size(); }

    @Override
    public Object getItem(int i) { return items.get(i); }

    @Override
    public long getItemId(int i) { return i; }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        View v=view;

        if(view==null) {
            LayoutInflater inflater=LayoutInflater.from(activity);
            v=inflater.inflate(R.layout.listview_rankings, null);
        }

        // The first label varies per entry; the other two come from string resources.
        final String spinnerCategorias[]={items.get(i).getNombreRank(),
                activity.getResources().getString(R.string.partidasJugadas),
                activity.getResources().getString(R.string.totalPulsaciones)};

        TextView txtRankingNombre=v.findViewById(R.id.txtRankingNombre);
        Spinner spnRanking=v.findViewById(R.id.spnRanking);

        txtRankingNombre.setText(items.get(i).getNombreModo());

        // A new spinner adapter is built on every bind, so the spinner is set back to the
        // category stored on the item.
        ArrayAdapter<String> Adapter=new ArrayAdapter<String>(activity, R.layout.spinner_categorias, spinnerCategorias);

        Adapter.setDropDownViewResource(R.layout.spinner_estilo);
        spnRanking.setAdapter(Adapter);
        String categoria = items.get(i).getIdentificadorCategoria();
        // Any key other than PartJug or TotalPuls, PuntMax included, selects position 0; categoria
        // must not be null, or equals throws.
        spnRanking.setSelection(categoria.equals("PartJug") ? 1 : categoria.equals("TotalPuls") ? 2 : 0);

        // The listener captures i, so each bind writes to the entry at its current position and
        // replaces any listener left on a recycled row.
        spnRanking.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int posicionSeleccionada, long id) {

                // Positions 1 and 2 map to the keys read back above; any other position stores
                // PuntMax, the key for position 0.
                switch (posicionSeleccionada) {
                    case 1: {
                        items.get(i).setIdentificadorCategoria("PartJug");
                    } break;
                    case 2: {
                        items.get(i).setIdentificadorCategoria("TotalPuls");
                    } break;
                    default:{
                        items.get(i).setIdentificadorCategoria("PuntMax");
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });

        return v;
    }
}
