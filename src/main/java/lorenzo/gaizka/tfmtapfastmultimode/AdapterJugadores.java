/*
 * Binds each player record in a list to one row of the listview_jugadores layout, showing its
 * rank, name, points and an avatar picture. The adapter keeps the caller's list by reference, so
 * clear and addAll change that same list, and getView reads from it by position each time a row is
 * drawn. The row whose name matches the current player, ignoring case, gets a highlight
 * background, and every other row is set to transparent. The avatar is chosen by matching the
 * record's avatar name against 60 names held in a table parallel to 60 drawables, with bola_roja
 * used when nothing matches.
 */
package lorenzo.gaizka.tfmtapfastmultimode;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class AdapterJugadores extends BaseAdapter {

    //<editor-fold desc="Atributos Globales">
    protected Activity activity;
    /**
     * Backing rows in display order; a row's index is both its shown rank minus one and its item
     * id. The list is assigned, not copied, so outside changes to the same list show up on the
     * next redraw.
     */
    protected ArrayList<DatosJugador> items;
    /**
     * Compared without case against each row's name to pick the highlighted row; a null value
     * matches no row, because equalsIgnoreCase returns false for null.
     */
    protected String jugadorActual;
    //</editor-fold>

    //<editor-fold desc="Constructor">
    public AdapterJugadores(Activity activity, ArrayList<DatosJugador> items, String jugadorActual) {
        // activity supplies the inflater service and the highlight colour used while binding rows,
        // so it must stay valid for as long as the adapter draws.
        this.activity=activity;
        this.items=items;
        this.jugadorActual=jugadorActual;
    }

    @Override
    public int getCount() {
        // The row count follows the list's live size, so it changes as soon as clear or addAll
        // run.
        return items.size();
    }

    public void clear() {
        // Empties the shared list in place. Neither this method nor addAll calls
        // notifyDataSetChanged, so the list view only redraws once the caller invokes it.
        items.clear();
    }
    public void addAll(ArrayList<DatosJugador> jugadores) {
        // Appends in the given order after the existing rows, so ranks keep counting on from the
        // old last row; duplicate records become separate rows.
        items.addAll(jugadores);
    }
    //</editor-fold>

    //<editor-fold desc="Devolver Item">
    @Override
    public Object getItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside 0 to getCount minus 1.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names a slot, not a player, and changes after
        // clear or addAll.
        return position;
    }
    //</editor-fold>

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row arrives still showing the previous row's text, background and image, so
        // every field below is set on each call rather than only after inflation.
        View vista=convertView;

        // convertView is null when the list has no spare row to recycle; only then is a new row
        // inflated and later returned for the list to attach.
        if(convertView==null) {
            LayoutInflater inflater=(LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            vista=inflater.inflate(R.layout.listview_jugadores,null);
        }

        DatosJugador item=items.get(position);

        RelativeLayout rltListaItem=vista.findViewById(R.id.rltListaItem);

        TextView txtListaNombre=vista.findViewById(R.id.txtListaNombre);
        TextView txtListaPos=vista.findViewById(R.id.txtListaPos);
        txtListaNombre.setText(item.getNombre());
        // The rank comes from the position, not from the record: position 0 shows "#1" and
        // position 4 shows "#5", so the shown rank simply follows the list's order.
        txtListaPos.setText("#"+(position+1));

        TextView txtListaPuntos=vista.findViewById(R.id.txtListaPuntos);
        txtListaPuntos.setText(item.getPuntos());

        // Case-insensitive match, so a stored name "abc" is highlighted when the current player is
        // "ABC". Both branches set the background, which keeps a recycled row from carrying the
        // highlight over to another player. getNombre must not return null, or this call throws.
        if(item.getNombre().equalsIgnoreCase(jugadorActual))
            rltListaItem.setBackgroundColor(activity.getResources().getColor(R.color.azulLista));
        else
            rltListaItem.setBackgroundResource(android.R.color.transparent);

        ImageView imgListaAvatar=vista.findViewById(R.id.imgListaAvatar);
        // Default avatar, kept when the record's avatar name matches no entry in the table below,
        // for example an empty or misspelled name.
        Drawable img=vista.getResources().getDrawable(R.drawable.bola_roja);

        //<editor-fold desc="Asignar Avatar">
        int numImagenes=60,n=0;
        // Two parallel arrays of equal size: nomImagenes[k] must name the drawable loaded into
        // icnColeccion[k]. Both arrays are rebuilt, and all 60 drawables loaded, on every getView
        // call.
        String nomImagenes[]=new String[numImagenes];
        Drawable icnColeccion[]=new Drawable[numImagenes];
        // n counts the names written; adding a name beyond 60 without raising numImagenes throws
        // ArrayIndexOutOfBoundsException. These first 30 fill indices 0 to 29 as six groups of
        // five colours, starting with dragon.
        nomImagenes[n++]="dragon_verde"; nomImagenes[n++]="dragon_naranja"; nomImagenes[n++]="dragon_azul";
        nomImagenes[n++]="dragon_morado"; nomImagenes[n++]="dragon_rojo"; nomImagenes[n++]="leon_verde";
        nomImagenes[n++]="leon_naranja"; nomImagenes[n++]="leon_azul"; nomImagenes[n++]="leon_morado";
        nomImagenes[n++]="leon_rojo"; nomImagenes[n++]="unicornio_verde"; nomImagenes[n++]="unicornio_naranja";
        nomImagenes[n++]="unicornio_azul"; nomImagenes[n++]="unicornio_morado"; nomImagenes[n++]="unicornio_rojo";
        nomImagenes[n++]="perro_verde"; nomImagenes[n++]="perro_naranja"; nomImagenes[n++]="perro_azul";
        nomImagenes[n++]="perro_morado"; nomImagenes[n++]="perro_rojo"; nomImagenes[n++]="bola_verde";
        nomImagenes[n++]="bola_naranja"; nomImagenes[n++]="bola_azul"; nomImagenes[n++]="bola_morada";
        nomImagenes[n++]="bola_roja"; nomImagenes[n++]="gato_verde"; nomImagenes[n++]="gato_naranja";
        nomImagenes[n++]="gato_azul"; nomImagenes[n++]="gato_morado"; nomImagenes[n++]="gato_rojo";

        // The _r names fill indices 30 to 59 in the same order as the first 30, so each _r name
        // sits exactly 30 above its plain form, e.g. leon_azul at 7 and leon_azul_r at 37.
        nomImagenes[n++]="dragon_verde_r"; nomImagenes[n++]="dragon_naranja_r"; nomImagenes[n++]="dragon_azul_r";
        nomImagenes[n++]="dragon_morado_r"; nomImagenes[n++]="dragon_rojo_r"; nomImagenes[n++]="leon_verde_r";
        nomImagenes[n++]="leon_naranja_r"; nomImagenes[n++]="leon_azul_r"; nomImagenes[n++]="leon_morado_r";
        nomImagenes[n++]="leon_rojo_r"; nomImagenes[n++]="unicornio_verde_r"; nomImagenes[n++]="unicornio_naranja_r";
        nomImagenes[n++]="unicornio_azul_r"; nomImagenes[n++]="unicornio_morado_r"; nomImagenes[n++]="unicornio_rojo_r";
        nomImagenes[n++]="perro_verde_r"; nomImagenes[n++]="perro_naranja_r"; nomImagenes[n++]="perro_azul_r";
        nomImagenes[n++]="perro_morado_r"; nomImagenes[n++]="perro_rojo_r"; nomImagenes[n++]="bola_verde_r";
        nomImagenes[n++]="bola_naranja_r"; nomImagenes[n++]="bola_azul_r"; nomImagenes[n++]="bola_morada_r";
        nomImagenes[n++]="bola_roja_r"; nomImagenes[n++]="gato_verde_r"; nomImagenes[n++]="gato_naranja_r";
        nomImagenes[n++]="gato_azul_r"; nomImagenes[n++]="gato_morado_r"; nomImagenes[n++]="gato_rojo_r";

        // Drawables fill the slots in the same order as the names; slot 24 holds bola_roja, the
        // same picture as the default.
        icnColeccion[0]=vista.getResources().getDrawable(R.drawable.dragon_verde);
        icnColeccion[1]=vista.getResources().getDrawable(R.drawable.dragon_naranja);
        icnColeccion[2]=vista.getResources().getDrawable(R.drawable.dragon_azul);
        icnColeccion[3]=vista.getResources().getDrawable(R.drawable.dragon_morado);
        icnColeccion[4]=vista.getResources().getDrawable(R.drawable.dragon_rojo);
        icnColeccion[5]=vista.getResources().getDrawable(R.drawable.leon_verde);
        icnColeccion[6]=vista.getResources().getDrawable(R.drawable.leon_naranja);
        icnColeccion[7]=vista.getResources().getDrawable(R.drawable.leon_azul);
        icnColeccion[8]=vista.getResources().getDrawable(R.drawable.leon_morado);
        icnColeccion[9]=vista.getResources().getDrawable(R.drawable.leon_rojo);
        icnColeccion[10]=vista.getResources().getDrawable(R.drawable.unicornio_verde);
        icnColeccion[11]=vista.getResources().getDrawable(R.drawable.unicornio_naranja);
        icnColeccion[12]=vista.getResources().getDrawable(R.drawable.unicornio_azul);
        icnColeccion[13]=vista.getResources().getDrawable(R.drawable.unicornio_morado);
        icnColeccion[14]=vista.getResources().getDrawable(R.drawable.unicornio_rojo);
        icnColeccion[15]=vista.getResources().getDrawable(R.drawable.perro_verde);
        icnColeccion[16]=vista.getResources().getDrawable(R.drawable.perro_naranja);
        icnColeccion[17]=vista.getResources().getDrawable(R.drawable.perro_azul);
        icnColeccion[18]=vista.getResources().getDrawable(R.drawable.perro_morado);
        icnColeccion[19]=vista.getResources().getDrawable(R.drawable.perro_rojo);
        icnColeccion[20]=vista.getResources().getDrawable(R.drawable.bola_verde);
        icnColeccion[21]=vista.getResources().getDrawable(R.drawable.bola_naranja);
        icnColeccion[22]=vista.getResources().getDrawable(R.drawable.bola_azul);
        icnColeccion[23]=vista.getResources().getDrawable(R.drawable.bola_morada);
        icnColeccion[24]=vista.getResources().getDrawable(R.drawable.bola_roja);
        icnColeccion[25]=vista.getResources().getDrawable(R.drawable.gato_verde);
        icnColeccion[26]=vista.getResources().getDrawable(R.drawable.gato_naranja);
        icnColeccion[27]=vista.getResources().getDrawable(R.drawable.gato_azul);
        icnColeccion[28]=vista.getResources().getDrawable(R.drawable.gato_morado);
        icnColeccion[29]=vista.getResources().getDrawable(R.drawable.gato_rojo);

        // Slots 30 to 59 hold the _r drawables, matching the second block of names.
        icnColeccion[30]=vista.getResources().getDrawable(R.drawable.dragon_verde_r);
        icnColeccion[31]=vista.getResources().getDrawable(R.drawable.dragon_naranja_r);
        icnColeccion[32]=vista.getResources().getDrawable(R.drawable.dragon_azul_r);
        icnColeccion[33]=vista.getResources().getDrawable(R.drawable.dragon_morado_r);
        icnColeccion[34]=vista.getResources().getDrawable(R.drawable.dragon_rojo_r);
        icnColeccion[35]=vista.getResources().getDrawable(R.drawable.leon_verde_r);
        icnColeccion[36]=vista.getResources().getDrawable(R.drawable.leon_naranja_r);
        icnColeccion[37]=vista.getResources().getDrawable(R.drawable.leon_azul_r);
        icnColeccion[38]=vista.getResources().getDrawable(R.drawable.leon_morado_r);
        icnColeccion[39]=vista.getResources().getDrawable(R.drawable.leon_rojo_r);
        icnColeccion[40]=vista.getResources().getDrawable(R.drawable.unicornio_verde_r);
        icnColeccion[41]=vista.getResources().getDrawable(R.drawable.unicornio_naranja_r);
        icnColeccion[42]=vista.getResources().getDrawable(R.drawable.unicornio_azul_r);
        icnColeccion[43]=vista.getResources().getDrawable(R.drawable.unicornio_morado_r);
        icnColeccion[44]=vista.getResources().getDrawable(R.drawable.unicornio_rojo_r);
        icnColeccion[45]=vista.getResources().getDrawable(R.drawable.perro_verde_r);
        icnColeccion[46]=vista.getResources().getDrawable(R.drawable.perro_naranja_r);
        icnColeccion[47]=vista.getResources().getDrawable(R.drawable.perro_azul_r);
        icnColeccion[48]=vista.getResources().getDrawable(R.drawable.perro_morado_r);
        icnColeccion[49]=vista.getResources().getDrawable(R.drawable.perro_rojo_r);
        icnColeccion[50]=vista.getResources().getDrawable(R.drawable.bola_verde_r);
        icnColeccion[51]=vista.getResources().getDrawable(R.drawable.bola_naranja_r);
        icnColeccion[52]=vista.getResources().getDrawable(R.drawable.bola_azul_r);
        icnColeccion[53]=vista.getResources().getDrawable(R.drawable.bola_morada_r);
        icnColeccion[54]=vista.getResources().getDrawable(R.drawable.bola_roja_r);
        icnColeccion[55]=vista.getResources().getDrawable(R.drawable.gato_verde_r);
        icnColeccion[56]=vista.getResources().getDrawable(R.drawable.gato_naranja_r);
        icnColeccion[57]=vista.getResources().getDrawable(R.drawable.gato_azul_r);
        icnColeccion[58]=vista.getResources().getDrawable(R.drawable.gato_morado_r);
        icnColeccion[59]=vista.getResources().getDrawable(R.drawable.gato_rojo_r);

        // Resets n so the checks walk both tables from index 0. Each if guards only the
        // assignment; the n+=1 after it runs every time, so n steps through all 60 slots whether
        // or not a slot matched.
        n=0;
        // equals is case-sensitive and needs a non-null avatar name, because a null getAvatar
        // throws here. Example: an avatar of "perro_azul" matches at n=17, so img becomes
        // icnColeccion[17]; the remaining checks still run but, with all 60 names distinct, none
        // match again.
        if(item.getAvatar().equals(nomImagenes[n])) /*dragon_verde*/
            img=icnColeccion[n];n+=1;
        if(item.getAvatar().equals(nomImagenes[n])) /*dragon_naranja*/
            img=icnColeccion[n];n+=1;
        if(item.getAvatar().equals(nomImagenes[n])) /*dragon_azul*/
            img=icnColeccion[n];n+=1;
        if(item.getAvatar().equals(nomImagenes[n])) /*dragon_morado*/
            img=icnColeccion[n];n+=1;
        if(item.getAvatar().equals(nomImagenes[n])) /*dragon_rojo*/
            img=icnColeccion[n];n+=1;
        if(item.getAvatar().equals(nomImagenes[n])) /*leon_verde*/
            img=icnColeccion[n];n+=1;
        if(item.getAvatar().equals(nomImagenes[n])) /*leon_naranja*/
            img=icnColeccion[n];n+=1;
        if(item.getAvatar().equals(nomImagenes[n])) /*leon_azul*/
            img=icnColeccion[n];n+=1;
        if(item.getAvatar().equals(nomImagenes[n])) /*leon_morado*/
            img=icnColeccion[n];n+=1;
        if(item.getAvatar().equals(nomImagenes[n])) /*leon_rojo*/
            img=icnColeccion[n];n+=1;
        if(item.getAvatar().equals(nomImagenes[n])) /*unicornio_verde*/
            img=icnColeccion[n];n+=1;
        if(item.getAvatar().equals(nomImagenes[n])) /*unicornio_naranja*/
            img=icnColeccion[n];n+=1;
        if(item.getAvatar().equals(nomImagenes[n])) /*unicornio_azul*/
            img=icnColeccion[n];n+=1;
        if(item.getAvatar().equals(nomImagenes[n])) /*unicornio_morado*/
            img=icnColeccion[n];n+=1;
        if(item.getAvatar().equals(nomImagenes[n])) /*unicornio_rojo*/
            img=icnColeccion[n];n+=1;
        if(item.getAvatar().equals(nomImagenes[n])) /*perro_verde*/
            img=icnColeccion[n];n+=1;
        if(item.getAvatar().equals(nomImagenes[n])) /*perro_naranja*/
            img=icnColeccion[n];n+=1;
        if(item.getAvatar().equals(nomImagenes[n])) /*perro_azul*/
            img=icnColeccion[n];n+=1;
        if(item.getAvatar().equals(nomImagenes[n])) /*perro_morado*/
            img=icnColeccion[n];n+=1;
        if(item.getAvatar().equals(nomImagenes[n])) /*perro_rojo*/
            img=icnColeccion[n];n+=1;
        if(item.getAvatar().equals(nomImagenes[n])) /*bola_verde*/
            img=icnColeccion[n];n+=1;
        if(item.getAvatar().equals(nomImagenes[n])) /*bola_naranja*/
            img=icnColeccion[n];n+=1;
        if(item.getAvatar().equals(nomImagenes[n])) /*bola_azul*/
            img=icnColeccion[n];n+=1;
        if(item.getAvatar().equals(nomImagenes[n])) /*bola_morada*/
            img=icnColeccion[n];n+=1;
        if(item.getAvatar().equals(nomImagenes[n])) /*bola_roja*/
            img=icnColeccion[n];n+=1;
        if(item.getAvatar().equals(nomImagenes[n])) /*gato_verde*/
            img=icnColeccion[n];n+=1;
        if(item.getAvatar().equals(nomImagenes[n])) /*gato_naranja*/
            img=icnColeccion[n];n+=1;
        if(item.getAvatar().equals(nomImagenes[n])) /*gato_azul*/
            img=icnColeccion[n];n+=1;
        if(item.getAvatar().equals(nomImagenes[n])) /*gato_morado*/
            img=icnColeccion[n];n+=1;
        if(item.getAvatar().equals(nomImagenes[n])) /*gato_rojo*/
            img=icnColeccion[n];n+=1;
        if(item.getAvatar().equals(nomImagenes[n])) /*dragon_verde_r*/
            img=icnColeccion[n];n+=1;
        if(item.getAvatar().equals(nomImagenes[n])) /*dragon_naranja_r*/
            img=icnColeccion[n];n+=1;
        if(item.getAvatar().equals(nomImagenes[n])) /*dragon_azul_r*/
            img=icnColeccion[n];n+=1;
        if(item.getAvatar().equals(nomImagenes[n])) /*dragon_morado_r*/
            img=icnColeccion[n];n+=1;
        if(item.getAvatar().equals(nomImagenes[n])) /*dragon_rojo_r*/
            img=icnColeccion[n];n+=1;
        if(item.getAvatar().equals(nomImagenes[n])) /*leon_verde_r*/
            img=icnColeccion[n];n+=1;
        if(item.getAvatar().equals(nomImagenes[n])) /*leon_naranja_r*/
            img=icnColeccion[n];n+=1;
        if(item.getAvatar().equals(nomImagenes[n])) /*leon_azul_r*/
            img=icnColeccion[n];n+=1;
        if(item.getAvatar().equals(nomImagenes[n])) /*leon_morado_r*/
            img=icnColeccion[n];n+=1;
        if(item.getAvatar().equals(nomImagenes[n])) /*leon_rojo_r*/
            img=icnColeccion[n];n+=1;
        if(item.getAvatar().equals(nomImagenes[n])) /*unicornio_verde_r*/
            img=icnColeccion[n];n+=1;
        if(item.getAvatar().equals(nomImagenes[n])) /*unicornio_naranja_r*/
            img=icnColeccion[n];n+=1;
        if(item.getAvatar().equals(nomImagenes[n])) /*unicornio_azul_r*/
            img=icnColeccion[n];n+=1;
        if(item.getAvatar().equals(nomImagenes[n])) /*unicornio_morado_r*/
            img=icnColeccion[n];n+=1;
        if(item.getAvatar().equals(nomImagenes[n])) /*unicornio_rojo_r*/
            img=icnColeccion[n];n+=1;
        if(item.getAvatar().equals(nomImagenes[n])) /*perro_verde_r*/
            img=icnColeccion[n];n+=1;
        if(item.getAvatar().equals(nomImagenes[n])) /*perro_naranja_r*/
            img=icnColeccion[n];n+=1;
        if(item.getAvatar().equals(nomImagenes[n])) /*perro_azul_r*/
            img=icnColeccion[n];n+=1;
        if(item.getAvatar().equals(nomImagenes[n])) /*perro_morado_r*/
            img=icnColeccion[n];n+=1;
        if(item.getAvatar().equals(nomImagenes[n])) /*perro_rojo_r*/
            img=icnColeccion[n];n+=1;
        if(item.getAvatar().equals(nomImagenes[n])) /*bola_verde_r*/
            img=icnColeccion[n];n+=1;
        if(item.getAvatar().equals(nomImagenes[n])) /*bola_naranja_r*/
            img=icnColeccion[n];n+=1;
        if(item.getAvatar().equals(nomImagenes[n])) /*bola_azul_r*/
            img=icnColeccion[n];n+=1;
        if(item.getAvatar().equals(nomImagenes[n])) /*bola_morada_r*/
            img=icnColeccion[n];n+=1;
        if(item.getAvatar().equals(nomImagenes[n])) /*bola_roja_r*/
            img=icnColeccion[n];n+=1;
        if(item.getAvatar().equals(nomImagenes[n])) /*gato_verde_r*/
            img=icnColeccion[n];n+=1;
        if(item.getAvatar().equals(nomImagenes[n])) /*gato_naranja_r*/
            img=icnColeccion[n];n+=1;
        if(item.getAvatar().equals(nomImagenes[n])) /*gato_azul_r*/
            img=icnColeccion[n];n+=1;
        if(item.getAvatar().equals(nomImagenes[n])) /*gato_morado_r*/
            img=icnColeccion[n];n+=1;
        // Last check, at n=59, after which n is 60, the table size. If two names were ever equal,
        // the later slot would win, because each match overwrites img.
        if(item.getAvatar().equals(nomImagenes[n])) /*gato_rojo_r*/
            img=icnColeccion[n];n+=1;
        //</editor-fold>

        imgListaAvatar.setImageDrawable(img);

        // The returned view is either the recycled convertView or the freshly inflated row, now
        // fully rebound.
        return vista;
    }
}
