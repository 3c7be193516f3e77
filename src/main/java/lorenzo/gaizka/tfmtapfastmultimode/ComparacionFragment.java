/*
 * Shows a side-by-side comparison of two players' statistics, a global score plus three figures
 * for each of eleven game modes, and colors each pair to mark who leads. onCreateView reads the
 * two user names, the two avatar names and two string arrays of statistics from static getters on
 * RankingComparacion. It writes them into paired TextViews, turns the avatar names into drawables
 * with dibujarAvatar, and then calls asignarColoresGanador to tint every pair. Each of eleven
 * share icons builds a plain-text summary of one mode from the same arrays and opens the system
 * share chooser, first playing a click sound if the sound preference is on. One MediaPlayer is
 * created with each view and released in onDestroyView.
 */
package lorenzo.gaizka.tfmtapfastmultimode;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * Fragment that owns every view reference for the comparison screen. All state is kept in instance
 * fields so the click listeners created in onCreateView can read the statistics arrays, the sound
 * flag and the player later, when a share icon is tapped. A field ending in 1 always belongs to
 * the current user (jugador1) and its twin ending in 2 to the rival (jugador2). Every TextView
 * pair is filled and colored by matching array indices.
 */
public class ComparacionFragment extends Fragment {
    /**
     * Preferences file opened in onCreateView. Only the sound flag is read from it here; nothing
     * in this class writes to it.
     */
    SharedPreferences pref;
    /**
     * Name of the SharedPreferences file that holds the "ConfSonidos" flag. It is public and
     * static, so other classes can open the same file by this name.
     */
    public static final String MyPREFERENCES = "PrefEstadisticasModos";
    /**
     * Name labels: usu1 shows the current user and usu2 the rival, as returned by
     * RankingComparacion.getUsuarioActual and getUsuarioRival.
     */
    TextView usu1, usu2;
    /**
     * From here on, each line declares the pair of TextViews for one statistic. PuntMax rows show
     * a best score, PartJug rows a count of games played and TotalPuls rows a total of presses.
     * Each pair is filled from one index of jugador1 and jugador2 and colored by one block of
     * asignarColoresGanador.
     */
    TextView puntGlobal1, puntGlobal2;
    TextView reduPuntMax1, reduPuntMax2;
    TextView reduPartJug1, reduPartJug2;
    TextView reduTotalPuls1, reduTotalPuls2;
    TextView aleatPuntMax1, aleatPuntMax2;
    TextView aleatPartJug1, aleatPartJug2;
    TextView aleatTotalPuls1, aleatTotalPuls2;
    TextView memoPuntMax1, memoPuntMax2;
    TextView memoPartJug1, memoPartJug2;
    TextView memoTotalPuls1, memoTotalPuls2;
    TextView clicksPuntMax1, clicksPuntMax2;
    TextView clicksPartJug1, clicksPartJug2;
    TextView clicksTotalPuls1, clicksTotalPuls2;
    /**
     * Unlike the PuntMax rows, this pair is compared as a time in asignarColoresGanador. The lower
     * nonzero value wins, and zero counts as not played.
     */
    TextView uncolorTiempMin1, uncolorTiempMin2;
    TextView uncolorPartJug1, uncolorPartJug2;
    TextView uncolorTotalPuls1, uncolorTotalPuls2;
    TextView figuPuntMax1, figuPuntMax2;
    TextView figuPartJug1, figuPartJug2;
    TextView figuTotalPuls1, figuTotalPuls2;
    /**
     * Compared as a time with the same lower-nonzero-wins rule as the uncolorTiempMin pair, using
     * index 19 of both arrays.
     */
    TextView parejasTiempMin1, parejasTiempMin2;
    TextView parejasPartJug1, parejasPartJug2;
    TextView parejasTotalPuls1, parejasTotalPuls2;
    TextView repePuntMax1, repePuntMax2;
    TextView repePartJug1, repePartJug2;
    TextView repeTotalPuls1, repeTotalPuls2;
    TextView rebotePuntMax1, rebotePuntMax2;
    TextView rebotePartJug1, rebotePartJug2;
    TextView reboteTotalPuls1, reboteTotalPuls2;
    TextView mayoriaPuntMax1, mayoriaPuntMax2;
    TextView mayoriaPartJug1, mayoriaPartJug2;
    TextView mayoriaTotalPuls1, mayoriaTotalPuls2;
    TextView arrastrePuntMax1, arrastrePuntMax2;
    TextView arrastrePartJug1, arrastrePartJug2;
    TextView arrastreTotalPuls1, arrastreTotalPuls2;
    /**
     * Avatar images for the two players, set from dibujarAvatar using the avatar names read from
     * RankingComparacion.
     */
    ImageView avatar1, avatar2;

    /**
     * Share icons, one per game mode. Each gets a listener in onCreateView that shares that mode's
     * three statistics for both players.
     */
    ImageView compRedu, compAleat, compMemo, compClicks, compUnColor, compFiguras, compParejas, compRepe, compRebote,
            compMayoria, compArrastre;

    /**
     * User and avatar names for the current user and the rival, copied from RankingComparacion's
     * static getters once per view creation.
     */
    String usuario, avatar, usuarioComparar, avatarComparar;
    /**
     * Current user's statistics as strings. Index 0 is the global score. Mode k (counting from 0
     * in the order Reducir, Aleatorio, Memoria, CantClicks, UnColor, Figuras, Parejas, Repeticion,
     * Rebote, Mayoria, Arrastre) uses indices 1+3k, 2+3k and 3+3k. For example, Arrastre is k=10,
     * which gives 31, 32 and 33. The array therefore needs at least 34 entries; a shorter one
     * throws ArrayIndexOutOfBoundsException while the view is filled.
     */
    String[] jugador1;
    /**
     * Rival's statistics, in exactly the same index layout as jugador1, so index i of both arrays
     * is always compared and shared together.
     */
    String[] jugador2;

    /**
     * Whether share taps play the click sound. It is read once from "ConfSonidos" when the view is
     * created, so a later change to the preference takes effect only when the view is recreated.
     */
    boolean sonido;

    /**
     * Click-sound player, created in onCreateView and released in onDestroyView, so its lifetime
     * matches the fragment's view.
     */
    MediaPlayer mp;
    /**
     * Resolved color ints for the losing (rojo) and leading (verde) value of each pair. They must
     * be set before asignarColoresGanador runs.
     */
    int rojo, verde;


    /**
     * Builds the comparison view in a fixed order: look up views, create the sound player, read
     * shared data and the preference, fill the names and avatars, resolve the colors, load both
     * statistic arrays, fill the TextViews, color them, and finally attach the share listeners.
     * Colors and arrays have to be loaded before asignarColoresGanador is called, and the views
     * have to be found before any setText, or a NullPointerException follows.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_comparacion, container, false);

        // Header views for the two players. Ids with "1"/"Actual" are the current user and ids
        // with "2"/"Rival" are the rival.
        usu1 = v.findViewById(R.id.txtCompUsuActual1);
        usu2 = v.findViewById(R.id.txtCompUsuRival2);
        avatar1 = v.findViewById(R.id.imgCompUsuActual1);
        avatar2 = v.findViewById(R.id.imgCompUsuRival2);

        // Statistic views are looked up in the same per-mode order as the array layout: global,
        // then best score, games played and total presses for each mode in turn.
        puntGlobal1 = v.findViewById(R.id.txtPunt1Global);
        puntGlobal2 = v.findViewById(R.id.txtPunt2Global);
        reduPuntMax1 = v.findViewById(R.id.txtPunt1ReduMaxPunt);
        reduPuntMax2 = v.findViewById(R.id.txtPunt2ReduMaxPunt);
        reduPartJug1 = v.findViewById(R.id.txtPunt1ReduPartJug);
        reduPartJug2 = v.findViewById(R.id.txtPunt2ReduPartJug);
        reduTotalPuls1 = v.findViewById(R.id.txtPunt1ReduTotalPuls);
        reduTotalPuls2 = v.findViewById(R.id.txtPunt2ReduTotalPuls);
        aleatPuntMax1 = v.findViewById(R.id.txtPunt1AleatMaxPunt);
        aleatPuntMax2 = v.findViewById(R.id.txtPunt2AleatMaxPunt);
        aleatPartJug1 = v.findViewById(R.id.txtPunt1AleatPartJug);
        aleatPartJug2 = v.findViewById(R.id.txtPunt2AleatPartJug);
        aleatTotalPuls1 = v.findViewById(R.id.txtPunt1AleatTotalPuls);
        aleatTotalPuls2 = v.findViewById(R.id.txtPunt2AleatTotalPuls);
        memoPuntMax1 = v.findViewById(R.id.txtPunt1MemoMaxPunt);
        memoPuntMax2 = v.findViewById(R.id.txtPunt2MemoMaxPunt);
        memoPartJug1 = v.findViewById(R.id.txtPunt1MemoPartJug);
        memoPartJug2 = v.findViewById(R.id.txtPunt2MemoPartJug);
        memoTotalPuls1 = v.findViewById(R.id.txtPunt1MemoTotalPuls);
        memoTotalPuls2 = v.findViewById(R.id.txtPunt2MemoTotalPuls);
        clicksPuntMax1 = v.findViewById(R.id.txtPunt1ClicksMaxPunt);
        clicksPuntMax2 = v.findViewById(R.id.txtPunt2ClicksMaxPunt);
        clicksPartJug1 = v.findViewById(R.id.txtPunt1ClicksPartJug);
        clicksPartJug2 = v.findViewById(R.id.txtPunt2ClicksPartJug);
        clicksTotalPuls1 = v.findViewById(R.id.txtPunt1ClicksTotalPuls);
        clicksTotalPuls2 = v.findViewById(R.id.txtPunt2ClicksTotalPuls);
        // The pair looked up here is filled from index 13 and colored by the minimum-time rule,
        // whatever its view id says.
        uncolorTiempMin1 = v.findViewById(R.id.txtPunt1UnColorMaxPunt);
        uncolorTiempMin2 = v.findViewById(R.id.txtPunt2UnColorMaxPunt);
        uncolorPartJug1 = v.findViewById(R.id.txtPunt1UnColorPartJug);
        uncolorPartJug2 = v.findViewById(R.id.txtPunt2UnColorPartJug);
        uncolorTotalPuls1 = v.findViewById(R.id.txtPunt1UnColorTotalPuls);
        uncolorTotalPuls2 = v.findViewById(R.id.txtPunt2UnColorTotalPuls);
        figuPuntMax1 = v.findViewById(R.id.txtPunt1FigurasMaxPunt);
        figuPuntMax2 = v.findViewById(R.id.txtPunt2FigurasMaxPunt);
        figuPartJug1 = v.findViewById(R.id.txtPunt1FigurasPartJug);
        figuPartJug2 = v.findViewById(R.id.txtPunt2FigurasPartJug);
        figuTotalPuls1 = v.findViewById(R.id.txtPunt1FigurasTotalPuls);
        figuTotalPuls2 = v.findViewById(R.id.txtPunt2FigurasTotalPuls);
        parejasTiempMin1 = v.findViewById(R.id.txtPunt1ParejasMaxPunt);
        parejasTiempMin2 = v.findViewById(R.id.txtPunt2ParejasMaxPunt);
        parejasPartJug1 = v.findViewById(R.id.txtPunt1ParejasPartJug);
        parejasPartJug2 = v.findViewById(R.id.txtPunt2ParejasPartJug);
        parejasTotalPuls1 = v.findViewById(R.id.txtPunt1ParejasTotalPuls);
        parejasTotalPuls2 = v.findViewById(R.id.txtPunt2ParejasTotalPuls);
        repePuntMax1 = v.findViewById(R.id.txtPunt1RepeMaxPunt);
        repePuntMax2 = v.findViewById(R.id.txtPunt2RepeMaxPunt);
        repePartJug1 = v.findViewById(R.id.txtPunt1RepePartJug);
        repePartJug2 = v.findViewById(R.id.txtPunt2RepePartJug);
        repeTotalPuls1 = v.findViewById(R.id.txtPunt1RepeTotalPuls);
        repeTotalPuls2 = v.findViewById(R.id.txtPunt2RepeTotalPuls);
        rebotePuntMax1 = v.findViewById(R.id.txtPunt1ReboteMaxPunt);
        rebotePuntMax2 = v.findViewById(R.id.txtPunt2ReboteMaxPunt);
        rebotePartJug1 = v.findViewById(R.id.txtPunt1RebotePartJug);
        rebotePartJug2 = v.findViewById(R.id.txtPunt2RebotePartJug);
        reboteTotalPuls1 = v.findViewById(R.id.txtPunt1ReboteTotalPuls);
        reboteTotalPuls2 = v.findViewById(R.id.txtPunt2ReboteTotalPuls);
        mayoriaPuntMax1 = v.findViewById(R.id.txtPunt1MayoriaMaxPunt);
        mayoriaPuntMax2 = v.findViewById(R.id.txtPunt2MayoriaMaxPunt);
        mayoriaPartJug1 = v.findViewById(R.id.txtPunt1MayoriaPartJug);
        mayoriaPartJug2 = v.findViewById(R.id.txtPunt2MayoriaPartJug);
        mayoriaTotalPuls1 = v.findViewById(R.id.txtPunt1MayoriaTotalPuls);
        mayoriaTotalPuls2 = v.findViewById(R.id.txtPunt2MayoriaTotalPuls);
        arrastrePuntMax1 = v.findViewById(R.id.txtPunt1ArrastreMaxPunt);
        arrastrePuntMax2 = v.findViewById(R.id.txtPunt2ArrastreMaxPunt);
        arrastrePartJug1 = v.findViewById(R.id.txtPunt1ArrastrePartJug);
        arrastrePartJug2 = v.findViewById(R.id.txtPunt2ArrastrePartJug);
        arrastreTotalPuls1 = v.findViewById(R.id.txtPunt1ArrastreTotalPuls);
        arrastreTotalPuls2 = v.findViewById(R.id.txtPunt2ArrastreTotalPuls);

        // The eleven share icons, in the same mode order as the array layout. Each is wired to the
        // matching index triple below.
        compRedu = v.findViewById(R.id.imgCompReducir);
        compAleat = v.findViewById(R.id.imgCompAleatorio);
        compMemo = v.findViewById(R.id.imgCompMemoria);
        compClicks = v.findViewById(R.id.imgCompCantClicks);
        compUnColor = v.findViewById(R.id.imgCompUnColor);
        compFiguras = v.findViewById(R.id.imgCompFiguras);
        compParejas = v.findViewById(R.id.imgCompParejas);
        compRepe = v.findViewById(R.id.imgCompRepeticion);
        compRebote = v.findViewById(R.id.imgCompReboteLoco);
        compMayoria = v.findViewById(R.id.imgCompMayoria);
        compArrastre = v.findViewById(R.id.imgCompArrastre);
        // A new player is created on every view creation, and onDestroyView releases it, so the
        // two calls stay paired. MediaPlayer.create returns null if the sound cannot be prepared.
        // The start calls below are wrapped in try blocks that swallow any exception.
        mp = MediaPlayer.create(getActivity(), R.raw.click_efecto);

        // The application context is used to open the preferences file; MODE_PRIVATE keeps the
        // file private to this app.
        pref = getActivity().getApplicationContext().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        // These names come from static state on RankingComparacion, so that class must hold the
        // chosen pair before this fragment builds its view.
        usuario = RankingComparacion.getUsuarioActual();
        avatar = RankingComparacion.getAvatarActual();
        usuarioComparar = RankingComparacion.getUsuarioRival();
        avatarComparar = RankingComparacion.getAvatarRival();
        // Defaults to false, so when the key has never been written no click sound is played.
        sonido = pref.getBoolean("ConfSonidos", false);

        usu1.setText(usuario);
        usu2.setText(usuarioComparar);
        // dibujarAvatar falls back to the red ball for a name it does not list. A null name throws
        // from its string switch.
        avatar1.setImageDrawable(dibujarAvatar(avatar));
        avatar2.setImageDrawable(dibujarAvatar(avatarComparar));

        // Colors are resolved once here because asignarColoresGanador, called further down,
        // applies them to every pair.
        rojo = getResources().getColor(R.color.rojoOscuro);
        verde = getResources().getColor(R.color.verdeOscuro);

        // Both arrays are kept as fields because the share listeners read them again on each tap,
        // not only here.
        jugador1 = RankingComparacion.getDatosJugador1();
        jugador2 = RankingComparacion.getDatosJugador2();

        // Current user's column: index 0 is the global score and indices 1 to 33 follow the
        // per-mode triples described on jugador1. The text is shown exactly as stored, so a time
        // shows whatever decimal format the array holds.
        puntGlobal1.setText(jugador1[0]);
        reduPuntMax1.setText(jugador1[1]);
        reduPartJug1.setText(jugador1[2]);
        reduTotalPuls1.setText(jugador1[3]);
        aleatPuntMax1.setText(jugador1[4]);
        aleatPartJug1.setText(jugador1[5]);
        aleatTotalPuls1.setText(jugador1[6]);
        memoPuntMax1.setText(jugador1[7]);
        memoPartJug1.setText(jugador1[8]);
        memoTotalPuls1.setText(jugador1[9]);
        clicksPuntMax1.setText(jugador1[10]);
        clicksPartJug1.setText(jugador1[11]);
        clicksTotalPuls1.setText(jugador1[12]);
        uncolorTiempMin1.setText(jugador1[13]);
        uncolorPartJug1.setText(jugador1[14]);
        uncolorTotalPuls1.setText(jugador1[15]);
        figuPuntMax1.setText(jugador1[16]);
        figuPartJug1.setText(jugador1[17]);
        figuTotalPuls1.setText(jugador1[18]);
        parejasTiempMin1.setText(jugador1[19]);
        parejasPartJug1.setText(jugador1[20]);
        parejasTotalPuls1.setText(jugador1[21]);
        repePuntMax1.setText(jugador1[22]);
        repePartJug1.setText(jugador1[23]);
        repeTotalPuls1.setText(jugador1[24]);
        rebotePuntMax1.setText(jugador1[25]);
        rebotePartJug1.setText(jugador1[26]);
        reboteTotalPuls1.setText(jugador1[27]);
        mayoriaPuntMax1.setText(jugador1[28]);
        mayoriaPartJug1.setText(jugador1[29]);
        mayoriaTotalPuls1.setText(jugador1[30]);
        arrastrePuntMax1.setText(jugador1[31]);
        arrastrePartJug1.setText(jugador1[32]);
        arrastreTotalPuls1.setText(jugador1[33]);

        // Rival's column, filled from the same indices as the current user's column so that each
        // row lines up.
        puntGlobal2.setText(jugador2[0]);
        reduPuntMax2.setText(jugador2[1]);
        reduPartJug2.setText(jugador2[2]);
        reduTotalPuls2.setText(jugador2[3]);
        aleatPuntMax2.setText(jugador2[4]);
        aleatPartJug2.setText(jugador2[5]);
        aleatTotalPuls2.setText(jugador2[6]);
        memoPuntMax2.setText(jugador2[7]);
        memoPartJug2.setText(jugador2[8]);
        memoTotalPuls2.setText(jugador2[9]);
        clicksPuntMax2.setText(jugador2[10]);
        clicksPartJug2.setText(jugador2[11]);
        clicksTotalPuls2.setText(jugador2[12]);
        uncolorTiempMin2.setText(jugador2[13]);
        uncolorPartJug2.setText(jugador2[14]);
        uncolorTotalPuls2.setText(jugador2[15]);
        figuPuntMax2.setText(jugador2[16]);
        figuPartJug2.setText(jugador2[17]);
        figuTotalPuls2.setText(jugador2[18]);
        parejasTiempMin2.setText(jugador2[19]);
        parejasPartJug2.setText(jugador2[20]);
        parejasTotalPuls2.setText(jugador2[21]);
        repePuntMax2.setText(jugador2[22]);
        repePartJug2.setText(jugador2[23]);
        repeTotalPuls2.setText(jugador2[24]);
        rebotePuntMax2.setText(jugador2[25]);
        rebotePartJug2.setText(jugador2[26]);
        reboteTotalPuls2.setText(jugador2[27]);
        mayoriaPuntMax2.setText(jugador2[28]);
        mayoriaPartJug2.setText(jugador2[29]);
        mayoriaTotalPuls2.setText(jugador2[30]);
        arrastrePuntMax2.setText(jugador2[31]);
        arrastrePartJug2.setText(jugador2[32]);
        arrastreTotalPuls2.setText(jugador2[33]);

        // Runs after both columns are filled and after rojo and verde are resolved. It parses
        // every entry, so non-numeric text in either array makes this call throw, and onCreateView
        // does not catch it.
        asignarColoresGanador();

        // Every share listener has the same shape: an optional click sound in one try block, then
        // a message built from one mode's three indices and sent through a chooser in a second try
        // block. A failure in the sound (for example a missing player) therefore never stops the
        // share. A failure in the share, such as no app able to handle it, is silently ignored.
        compRedu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // Sound plays only when the preference is on. Calling start again while the
                    // clip is still playing does not restart it from the beginning.
                    if (sonido) {
                        mp.start();
                    }
                } catch (Exception e) {
                }
                try {
                    // Message lines are app name, mode name, then three "label: current - rival"
                    // lines from indices 1, 2 and 3. With best scores 120 and 95, for example, the
                    // third line reads "<maximaPuntuacion>: 120 - 95".
                    String msg = getResources().getString(R.string.app_name) + "\n" + getResources().getString(R.string.modoReducir) + "\n" + getResources().getString(R.string.maximaPuntuacion) + ": " +jugador1[1] + " - " + jugador2[1]+ "\n" + getResources().getString(R.string.partidasJugadas) + ": " +jugador1[2] + " - " + jugador2[2] + "\n" + getResources().getString(R.string.totalPulsaciones) + ": " +jugador1[3] + " - " + jugador2[3];
                    // ACTION_SEND with type text/plain lets any app that accepts plain text
                    // receive the summary. EXTRA_SUBJECT carries the app name for apps that use a
                    // subject line.
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, msg);
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                    // Wrapping the intent in a chooser shows the app picker on every tap instead
                    // of reusing a default handler. The chooser title comes from the compartir
                    // string.
                    startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.compartir)));
                } catch (Exception e) {
                }
            }
        });

        // Aleatorio share: uses indices 4, 5 and 6 of both arrays, in the same message layout as
        // the Reducir share.
        compAleat.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    if (sonido) {
                        mp.start();
                    }
                } catch (Exception e) {
                }
                try {
                    String msg = getResources().getString(R.string.app_name) + "\n" + getResources().getString(R.string.modoAleatorio) + "\n" + getResources().getString(R.string.maximaPuntuacion) + ": " +jugador1[4] + " - " + jugador2[4]+ "\n" + getResources().getString(R.string.partidasJugadas) + ": " +jugador1[5] + " - " + jugador2[5] + "\n" + getResources().getString(R.string.totalPulsaciones) + ": " +jugador1[6] + " - " + jugador2[6];
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, msg);
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                    startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.compartir)));
                } catch (Exception e) {
                }
            }
        });

        // Memoria share: uses indices 7, 8 and 9 of both arrays.
        compMemo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    if (sonido) {
                        mp.start();
                    }
                } catch (Exception e) {
                }
                try {
                    String msg = getResources().getString(R.string.app_name) + "\n" + getResources().getString(R.string.modoMemoria) + "\n" + getResources().getString(R.string.maximaPuntuacion) + ": " +jugador1[7] + " - " + jugador2[7]+ "\n" + getResources().getString(R.string.partidasJugadas) + ": " +jugador1[8] + " - " + jugador2[8] + "\n" + getResources().getString(R.string.totalPulsaciones) + ": " +jugador1[9] + " - " + jugador2[9];
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, msg);
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                    startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.compartir)));
                } catch (Exception e) {
                }
            }
        });

        // CantClicks share: uses indices 10, 11 and 12 of both arrays.
        compClicks.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    if (sonido) {
                        mp.start();
                    }
                } catch (Exception e) {
                }
                try {
                    String msg = getResources().getString(R.string.app_name) + "\n" + getResources().getString(R.string.modoCantidadClicks) + "\n" + getResources().getString(R.string.maximaPuntuacion) + ": " +jugador1[10] + " - " + jugador2[10]+ "\n" + getResources().getString(R.string.partidasJugadas) + ": " +jugador1[11] + " - " + jugador2[11] + "\n" + getResources().getString(R.string.totalPulsaciones) + ": " +jugador1[12] + " - " + jugador2[12];
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, msg);
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                    startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.compartir)));
                } catch (Exception e) {
                }
            }
        });

        // UnColor share: uses indices 13, 14 and 15 of both arrays.
        compUnColor.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    if (sonido) {
                        mp.start();
                    }
                } catch (Exception e) {
                }
                try {
                    // The first line is labelled with tiempo_minimo instead of maximaPuntuacion,
                    // because index 13 holds a time. A zero there is shared as it stands.
                    String msg = getResources().getString(R.string.app_name) + "\n" + getResources().getString(R.string.modoUnColor) + "\n" + getResources().getString(R.string.tiempo_minimo) + ": " +jugador1[13] + " - " + jugador2[13]+ "\n" + getResources().getString(R.string.partidasJugadas) + ": " +jugador1[14] + " - " + jugador2[14] + "\n" + getResources().getString(R.string.totalPulsaciones) + ": " +jugador1[15] + " - " + jugador2[15];
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, msg);
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                    startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.compartir)));
                } catch (Exception e) {
                }
            }
        });

        // Figuras share: uses indices 16, 17 and 18 of both arrays.
        compFiguras.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    if (sonido) {
                        mp.start();
                    }
                } catch (Exception e) {
                }
                try {
                    String msg = getResources().getString(R.string.app_name) + "\n" + getResources().getString(R.string.modoFiguras) + "\n" + getResources().getString(R.string.maximaPuntuacion) + ": " +jugador1[16] + " - " + jugador2[16]+ "\n" + getResources().getString(R.string.partidasJugadas) + ": " +jugador1[17] + " - " + jugador2[17] + "\n" + getResources().getString(R.string.totalPulsaciones) + ": " +jugador1[18] + " - " + jugador2[18];
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, msg);
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                    startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.compartir)));
                } catch (Exception e) {
                }
            }
        });

        // Parejas share: uses indices 19, 20 and 21 of both arrays.
        compParejas.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    if (sonido) {
                        mp.start();
                    }
                } catch (Exception e) {
                }
                try {
                    // Like UnColor, the first line uses the tiempo_minimo label, since index 19
                    // holds a time.
                    String msg = getResources().getString(R.string.app_name) + "\n" + getResources().getString(R.string.modoParejas) + "\n" + getResources().getString(R.string.tiempo_minimo) + ": " +jugador1[19] + " - " + jugador2[19]+ "\n" + getResources().getString(R.string.partidasJugadas) + ": " +jugador1[20] + " - " + jugador2[20] + "\n" + getResources().getString(R.string.totalPulsaciones) + ": " +jugador1[21] + " - " + jugador2[21];
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, msg);
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                    startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.compartir)));
                } catch (Exception e) {
                }
            }
        });

        // Repeticion share: uses indices 22, 23 and 24 of both arrays.
        compRepe.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    if (sonido) {
                        mp.start();
                    }
                } catch (Exception e) {
                }
                try {
                    String msg = getResources().getString(R.string.app_name) + "\n" + getResources().getString(R.string.modoRepeticion) + "\n" + getResources().getString(R.string.maximaPuntuacion) + ": " +jugador1[22] + " - " + jugador2[22]+ "\n" + getResources().getString(R.string.partidasJugadas) + ": " +jugador1[23] + " - " + jugador2[23] + "\n" + getResources().getString(R.string.totalPulsaciones) + ": " +jugador1[24] + " - " + jugador2[24];
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, msg);
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                    startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.compartir)));
                } catch (Exception e) {
                }
            }
        });

        // ReboteLoco share: uses indices 25, 26 and 27 of both arrays.
        compRebote.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    if (sonido) {
                        mp.start();
                    }
                } catch (Exception e) {
                }
                try {
                    String msg = getResources().getString(R.string.app_name) + "\n" + getResources().getString(R.string.modoReboteLoco) + "\n" + getResources().getString(R.string.maximaPuntuacion) + ": " +jugador1[25] + " - " + jugador2[25]+ "\n" + getResources().getString(R.string.partidasJugadas) + ": " +jugador1[26] + " - " + jugador2[26] + "\n" + getResources().getString(R.string.totalPulsaciones) + ": " +jugador1[27] + " - " + jugador2[27];
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, msg);
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                    startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.compartir)));
                } catch (Exception e) {
                }
            }
        });

        // Mayoria share: uses indices 28, 29 and 30 of both arrays.
        compMayoria.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    if (sonido) {
                        mp.start();
                    }
                } catch (Exception e) {
                }
                try {
                    String msg = getResources().getString(R.string.app_name) + "\n" + getResources().getString(R.string.modoMayoria) + "\n" + getResources().getString(R.string.maximaPuntuacion) + ": " +jugador1[28] + " - " + jugador2[28]+ "\n" + getResources().getString(R.string.partidasJugadas) + ": " +jugador1[29] + " - " + jugador2[29] + "\n" + getResources().getString(R.string.totalPulsaciones) + ": " +jugador1[30] + " - " + jugador2[30];
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, msg);
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                    startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.compartir)));
                } catch (Exception e) {
                }
            }
        });

        // Arrastre share: uses indices 31, 32 and 33 of both arrays, the last triple in the
        // layout.
        compArrastre.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    if (sonido) {
                        mp.start();
                    }
                } catch (Exception e) {
                }
                try {
                    String msg = getResources().getString(R.string.app_name) + "\n" + getResources().getString(R.string.modoArrastre) + "\n" + getResources().getString(R.string.maximaPuntuacion) + ": " +jugador1[31] + " - " + jugador2[31]+ "\n" + getResources().getString(R.string.partidasJugadas) + ": " +jugador1[32] + " - " + jugador2[32] + "\n" + getResources().getString(R.string.totalPulsaciones) + ": " +jugador1[33] + " - " + jugador2[33];
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, msg);
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                    startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.compartir)));
                } catch (Exception e) {
                }
            }
        });

        // The listeners are attached before the view is returned, so the icons respond as soon as
        // the view is shown.
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the player created in onCreateView. The next onCreateView creates a fresh one, so
        // a released player is never reused.
        mp.release();
    }

    /**
     * Tints each pair of values green for the leader and red for the other by comparing
     * jugador1[i] with jugador2[i]. Indices 13 and 19 are parsed as floats and use the time rule;
     * every other index is parsed as an int and higher wins. When the two values are equal,
     * neither branch runs and both keep the layout's default color. For example, "7" against "7"
     * stays uncolored, and "7" against "3" gives 7 green and 3 red. Text that Integer.valueOf
     * cannot parse, such as "12.5", throws NumberFormatException.
     */
    public void asignarColoresGanador(){

        //PUNTUACION GLOBAL
        if(Integer.valueOf(jugador1[0]) > Integer.valueOf(jugador2[0])){
            // Higher wins for the global score. For example, 540 against 610 makes the current
            // user's value red and the rival's green.
            puntGlobal1.setTextColor(verde);
            puntGlobal2.setTextColor(rojo);
        } else if(Integer.valueOf(jugador1[0]) < Integer.valueOf(jugador2[0])){
            puntGlobal1.setTextColor(rojo);
            puntGlobal2.setTextColor(verde);
        }
        //REDUCIR MAX PUNT
        if(Integer.valueOf(jugador1[1]) > Integer.valueOf(jugador2[1])){
            reduPuntMax1.setTextColor(verde);
            reduPuntMax2.setTextColor(rojo);
        } else if(Integer.valueOf(jugador1[1]) < Integer.valueOf(jugador2[1])){
            reduPuntMax1.setTextColor(rojo);
            reduPuntMax2.setTextColor(verde);
        }
        //REDUCIR PARTDIAS JUGADAS
        if(Integer.valueOf(jugador1[2]) > Integer.valueOf(jugador2[2])){
            // Games played also count as higher-is-better. Under this rule, having played more
            // games is shown as leading.
            reduPartJug1.setTextColor(verde);
            reduPartJug2.setTextColor(rojo);
        } else if(Integer.valueOf(jugador1[2]) < Integer.valueOf(jugador2[2])){
            reduPartJug1.setTextColor(rojo);
            reduPartJug2.setTextColor(verde);
        }
        //REDUCIR TOTAL PULSACIONES
        if(Integer.valueOf(jugador1[3]) > Integer.valueOf(jugador2[3])){
            // Total presses use the same higher-is-green rule as the scores.
            reduTotalPuls1.setTextColor(verde);
            reduTotalPuls2.setTextColor(rojo);
        } else if(Integer.valueOf(jugador1[3]) < Integer.valueOf(jugador2[3])){
            reduTotalPuls1.setTextColor(rojo);
            reduTotalPuls2.setTextColor(verde);
        }
        //ALEATORIO MAX PUNT
        if(Integer.valueOf(jugador1[4]) > Integer.valueOf(jugador2[4])){
            aleatPuntMax1.setTextColor(verde);
            aleatPuntMax2.setTextColor(rojo);
        } else if(Integer.valueOf(jugador1[4]) < Integer.valueOf(jugador2[4])){
            aleatPuntMax1.setTextColor(rojo);
            aleatPuntMax2.setTextColor(verde);
        }
        //ALEATORIO PARTIDAS JUGADAS
        if(Integer.valueOf(jugador1[5]) > Integer.valueOf(jugador2[5])){
            aleatPartJug1.setTextColor(verde);
            aleatPartJug2.setTextColor(rojo);
        } else if(Integer.valueOf(jugador1[5]) < Integer.valueOf(jugador2[5])){
            aleatPartJug1.setTextColor(rojo);
            aleatPartJug2.setTextColor(verde);
        }
        //ALEATORIO TOTAL PULSACIONES
        if(Integer.valueOf(jugador1[6]) > Integer.valueOf(jugador2[6])){
            aleatTotalPuls1.setTextColor(verde);
            aleatTotalPuls2.setTextColor(rojo);
        } else if(Integer.valueOf(jugador1[6]) < Integer.valueOf(jugador2[6])){
            aleatTotalPuls1.setTextColor(rojo);
            aleatTotalPuls2.setTextColor(verde);
        }
        //MEMORIA MAX PUNT
        if(Integer.valueOf(jugador1[7]) > Integer.valueOf(jugador2[7])){
            memoPuntMax1.setTextColor(verde);
            memoPuntMax2.setTextColor(rojo);
        } else if(Integer.valueOf(jugador1[7]) < Integer.valueOf(jugador2[7])){
            memoPuntMax1.setTextColor(rojo);
            memoPuntMax2.setTextColor(verde);
        }
        //MEMORIA PARTIDAS JUGADAS
        if(Integer.valueOf(jugador1[8]) > Integer.valueOf(jugador2[8])){
            memoPartJug1.setTextColor(verde);
            memoPartJug2.setTextColor(rojo);
        } else if(Integer.valueOf(jugador1[8]) < Integer.valueOf(jugador2[8])){
            memoPartJug1.setTextColor(rojo);
            memoPartJug2.setTextColor(verde);
        }
        //MEMORIA TOTAL PULSACIONES
        if(Integer.valueOf(jugador1[9]) > Integer.valueOf(jugador2[9])){
            memoTotalPuls1.setTextColor(verde);
            memoTotalPuls2.setTextColor(rojo);
        } else if(Integer.valueOf(jugador1[9]) < Integer.valueOf(jugador2[9])){
            memoTotalPuls1.setTextColor(rojo);
            memoTotalPuls2.setTextColor(verde);
        }
        //CANT CLICKS MAX PUNT
        if(Integer.valueOf(jugador1[10]) > Integer.valueOf(jugador2[10])){
            clicksPuntMax1.setTextColor(verde);
            clicksPuntMax2.setTextColor(rojo);
        } else if(Integer.valueOf(jugador1[10]) < Integer.valueOf(jugador2[10])){
            clicksPuntMax1.setTextColor(rojo);
            clicksPuntMax2.setTextColor(verde);
        }
        //CANT CLICKS PARTIDAS JUGADAS
        if(Integer.valueOf(jugador1[11]) > Integer.valueOf(jugador2[11])){
            clicksPartJug1.setTextColor(verde);
            clicksPartJug2.setTextColor(rojo);
        } else if(Integer.valueOf(jugador1[11]) < Integer.valueOf(jugador2[11])){
            clicksPartJug1.setTextColor(rojo);
            clicksPartJug2.setTextColor(verde);
        }
        //CANT CLICKS TOTAL PULSACIONES
        if(Integer.valueOf(jugador1[12]) > Integer.valueOf(jugador2[12])){
            clicksTotalPuls1.setTextColor(verde);
            clicksTotalPuls2.setTextColor(rojo);
        } else if(Integer.valueOf(jugador1[12]) < Integer.valueOf(jugador2[12])){
            clicksTotalPuls1.setTextColor(rojo);
            clicksTotalPuls2.setTextColor(verde);
        }
        //UN COLOR MIN TIEMPO
        if(Float.parseFloat(jugador1[13]) < Float.parseFloat(jugador2[13])){
            // For a time, the smaller value normally wins, but a zero only means the mode was
            // never played. For example, "0" against "14.2" enters this branch and colors the
            // rival green, while "9.5" against "14.2" colors the current user green.
            if(Float.parseFloat(jugador1[13]) == 0){ //En caso de que el usuario no haya jugado este modo, esté valor está a 0
                uncolorTiempMin1.setTextColor(rojo);
                uncolorTiempMin2.setTextColor(verde);
            } else {
                uncolorTiempMin1.setTextColor(verde);
                uncolorTiempMin2.setTextColor(rojo);
            }
        } else if(Float.parseFloat(jugador1[13]) > Float.parseFloat(jugador2[13])){
            // Mirror case where the rival's time is the smaller one. For example, "14.2" against
            // "0" colors the current user green, because the rival's zero means not played. "14.2"
            // against "9.5" colors the rival green. If both are "0", neither outer branch matches
            // and both stay uncolored.
            if(Float.parseFloat(jugador2[13]) == 0){ //En caso de que el usuario no haya jugado este modo, esté valor está a 0
                uncolorTiempMin1.setTextColor(verde);
                uncolorTiempMin2.setTextColor(rojo);
            } else {
                uncolorTiempMin1.setTextColor(rojo);
                uncolorTiempMin2.setTextColor(verde);
            }
        }
        //UN COLOR PARTIDAS JUGADAS
        if(Integer.valueOf(jugador1[14]) > Integer.valueOf(jugador2[14])){
            // After the time row, UnColor's games-played and presses rows go back to the ordinary
            // higher-is-green integer rule.
            uncolorPartJug1.setTextColor(verde);
            uncolorPartJug2.setTextColor(rojo);
        } else if(Integer.valueOf(jugador1[14]) < Integer.valueOf(jugador2[14])){
            uncolorPartJug1.setTextColor(rojo);
            uncolorPartJug2.setTextColor(verde);
        }
        //UN COLOR TOTAL PULSACIONES
        if(Integer.valueOf(jugador1[15]) > Integer.valueOf(jugador2[15])){
            uncolorTotalPuls1.setTextColor(verde);
            uncolorTotalPuls2.setTextColor(rojo);
        } else if(Integer.valueOf(jugador1[15]) < Integer.valueOf(jugador2[15])){
            uncolorTotalPuls1.setTextColor(rojo);
            uncolorTotalPuls2.setTextColor(verde);
        }
        //FIGURAS MAX PUNT
        if(Integer.valueOf(jugador1[16]) > Integer.valueOf(jugador2[16])){
            figuPuntMax1.setTextColor(verde);
            figuPuntMax2.setTextColor(rojo);
        } else if(Integer.valueOf(jugador1[16]) < Integer.valueOf(jugador2[16])){
            figuPuntMax1.setTextColor(rojo);
            figuPuntMax2.setTextColor(verde);
        }
        //FIGURAS PARTIDAS JUGADAS
        if(Integer.valueOf(jugador1[17]) > Integer.valueOf(jugador2[17])){
            figuPartJug1.setTextColor(verde);
            figuPartJug2.setTextColor(rojo);
        } else if(Integer.valueOf(jugador1[17]) < Integer.valueOf(jugador2[17])){
            figuPartJug1.setTextColor(rojo);
            figuPartJug2.setTextColor(verde);
        }
        //FIGURAS TOTAL PULSACIONES
        if(Integer.valueOf(jugador1[18]) > Integer.valueOf(jugador2[18])){
            figuTotalPuls1.setTextColor(verde);
            figuTotalPuls2.setTextColor(rojo);
        } else if(Integer.valueOf(jugador1[18]) < Integer.valueOf(jugador2[18])){
            figuTotalPuls1.setTextColor(rojo);
            figuTotalPuls2.setTextColor(verde);
        }
        //PAREJAS MIN TIEMPO
        if(Float.parseFloat(jugador1[19]) < Float.parseFloat(jugador2[19])){
            // Parejas time uses the same zero-means-not-played handling. For example, "0" against
            // "30.5" makes the rival green, and "22.0" against "30.5" makes the current user
            // green.
            if(Float.parseFloat(jugador1[19]) == 0){ //En caso de que el usuario no haya jugado este modo, esté valor está a 0
                parejasTiempMin1.setTextColor(rojo);
                parejasTiempMin2.setTextColor(verde);
            } else {
                parejasTiempMin1.setTextColor(verde);
                parejasTiempMin2.setTextColor(rojo);
            }
        } else if(Float.parseFloat(jugador1[19]) > Float.parseFloat(jugador2[19])){
            // Rival has the smaller time. A zero there marks the rival as not having played, so
            // the current user gets green. Otherwise the rival's genuinely faster time gets green.
            if(Float.parseFloat(jugador2[19]) == 0){ //En caso de que el usuario no haya jugado este modo, esté valor está a 0
                parejasTiempMin1.setTextColor(verde);
                parejasTiempMin2.setTextColor(rojo);
            } else {
                parejasTiempMin1.setTextColor(rojo);
                parejasTiempMin2.setTextColor(verde);
            }
        }
        //PAREJAS PARTIDAS JUGADAS
        if(Integer.valueOf(jugador1[20]) > Integer.valueOf(jugador2[20])){
            // The remaining rows from index 20 to 33 all use the plain integer rule: higher is
            // green, lower is red, equal is left alone.
            parejasPartJug1.setTextColor(verde);
            parejasPartJug2.setTextColor(rojo);
        } else if(Integer.valueOf(jugador1[20]) < Integer.valueOf(jugador2[20])){
            parejasPartJug1.setTextColor(rojo);
            parejasPartJug2.setTextColor(verde);
        }
        //PAREJAS TOTAL PULSACIONES
        if(Integer.valueOf(jugador1[21]) > Integer.valueOf(jugador2[21])){
            parejasTotalPuls1.setTextColor(verde);
            parejasTotalPuls2.setTextColor(rojo);
        } else if(Integer.valueOf(jugador1[21]) < Integer.valueOf(jugador2[21])){
            parejasTotalPuls1.setTextColor(rojo);
            parejasTotalPuls2.setTextColor(verde);
        }
        //REPE MAX PUNT
        if(Integer.valueOf(jugador1[22]) > Integer.valueOf(jugador2[22])){
            repePuntMax1.setTextColor(verde);
            repePuntMax2.setTextColor(rojo);
        } else if(Integer.valueOf(jugador1[22]) < Integer.valueOf(jugador2[22])){
            repePuntMax1.setTextColor(rojo);
            repePuntMax2.setTextColor(verde);
        }
        //REPE PARTIDAS JUGADAS
        if(Integer.valueOf(jugador1[23]) > Integer.valueOf(jugador2[23])){
            repePartJug1.setTextColor(verde);
            repePartJug2.setTextColor(rojo);
        } else if(Integer.valueOf(jugador1[23]) < Integer.valueOf(jugador2[23])){
            repePartJug1.setTextColor(rojo);
            repePartJug2.setTextColor(verde);
        }
        //REPE TOTAL PULSACIONES
        if(Integer.valueOf(jugador1[24]) > Integer.valueOf(jugador2[24])){
            repeTotalPuls1.setTextColor(verde);
            repeTotalPuls2.setTextColor(rojo);
        } else if(Integer.valueOf(jugador1[24]) < Integer.valueOf(jugador2[24])){
            repeTotalPuls1.setTextColor(rojo);
            repeTotalPuls2.setTextColor(verde);
        }
        //REBOTE MAX PUNT
        if(Integer.valueOf(jugador1[25]) > Integer.valueOf(jugador2[25])){
            rebotePuntMax1.setTextColor(verde);
            rebotePuntMax2.setTextColor(rojo);
        } else if(Integer.valueOf(jugador1[25]) < Integer.valueOf(jugador2[25])){
            rebotePuntMax1.setTextColor(rojo);
            rebotePuntMax2.setTextColor(verde);
        }
        //REBOTE PARTIDAS JUGADAS
        if(Integer.valueOf(jugador1[26]) > Integer.valueOf(jugador2[26])){
            rebotePartJug1.setTextColor(verde);
            rebotePartJug2.setTextColor(rojo);
        } else if(Integer.valueOf(jugador1[26]) < Integer.valueOf(jugador2[26])){
            rebotePartJug1.setTextColor(rojo);
            rebotePartJug2.setTextColor(verde);
        }
        //REBOTE TOTAL PULSACIONES
        if(Integer.valueOf(jugador1[27]) > Integer.valueOf(jugador2[27])){
            reboteTotalPuls1.setTextColor(verde);
            reboteTotalPuls2.setTextColor(rojo);
        } else if(Integer.valueOf(jugador1[27]) < Integer.valueOf(jugador2[27])){
            reboteTotalPuls1.setTextColor(rojo);
            reboteTotalPuls2.setTextColor(verde);
        }
        //MAYORIA MAX PUNT
        if(Integer.valueOf(jugador1[28]) > Integer.valueOf(jugador2[28])){
            mayoriaPuntMax1.setTextColor(verde);
            mayoriaPuntMax2.setTextColor(rojo);
        } else if(Integer.valueOf(jugador1[28]) < Integer.valueOf(jugador2[28])){
            mayoriaPuntMax1.setTextColor(rojo);
            mayoriaPuntMax2.setTextColor(verde);
        }
        //MAYORIA PARTIDAS JUGADAS
        if(Integer.valueOf(jugador1[29]) > Integer.valueOf(jugador2[29])){
            mayoriaPartJug1.setTextColor(verde);
            mayoriaPartJug2.setTextColor(rojo);
        } else if(Integer.valueOf(jugador1[29]) < Integer.valueOf(jugador2[29])){
            mayoriaPartJug1.setTextColor(rojo);
            mayoriaPartJug2.setTextColor(verde);
        }
        //MAYORIA TOTAL PULSACIONES
        if(Integer.valueOf(jugador1[30]) > Integer.valueOf(jugador2[30])){
            mayoriaTotalPuls1.setTextColor(verde);
            mayoriaTotalPuls2.setTextColor(rojo);
        } else if(Integer.valueOf(jugador1[30]) < Integer.valueOf(jugador2[30])){
            mayoriaTotalPuls1.setTextColor(rojo);
            mayoriaTotalPuls2.setTextColor(verde);
        }
        //ARRASTRE MAX PUNT
        if(Integer.valueOf(jugador1[31]) > Integer.valueOf(jugador2[31])){
            arrastrePuntMax1.setTextColor(verde);
            arrastrePuntMax2.setTextColor(rojo);
        } else if(Integer.valueOf(jugador1[31]) < Integer.valueOf(jugador2[31])){
            arrastrePuntMax1.setTextColor(rojo);
            arrastrePuntMax2.setTextColor(verde);
        }
        //ARRASTRE PARTIDAS JUGADAS
        if(Integer.valueOf(jugador1[32]) > Integer.valueOf(jugador2[32])){
            arrastrePartJug1.setTextColor(verde);
            arrastrePartJug2.setTextColor(rojo);
        } else if(Integer.valueOf(jugador1[32]) < Integer.valueOf(jugador2[32])){
            arrastrePartJug1.setTextColor(rojo);
            arrastrePartJug2.setTextColor(verde);
        }
        //ARRASTRE TOTAL PULSACIONES
        if(Integer.valueOf(jugador1[33]) > Integer.valueOf(jugador2[33])){
            arrastreTotalPuls1.setTextColor(verde);
            arrastreTotalPuls2.setTextColor(rojo);
        } else if(Integer.valueOf(jugador1[33]) < Integer.valueOf(jugador2[33])){
            arrastreTotalPuls1.setTextColor(rojo);
            arrastreTotalPuls2.setTextColor(verde);
        }
    }

    /**
     * Maps an avatar name to its drawable. The sixty listed names are six figures (bola, leon,
     * unicornio, dragon, perro, gato), each in five colors, each with and without an "_r" suffix.
     * Each name maps to the drawable resource of the same name. Matching is exact and
     * case-sensitive, so "Leon_rojo" finds no case.
     */
    public Drawable dibujarAvatar(String nombreAvatar) {
        // Default image for any name not listed below. Without this starting value, an unknown
        // name would return null and leave the ImageView blank.
        Drawable imagen = getResources().getDrawable(R.drawable.bola_roja);
        // A Java switch on a String throws NullPointerException when the name is null, so callers
        // must pass a non-null avatar name.
        switch (nombreAvatar) {
            case "bola_roja": {
                imagen = getResources().getDrawable(R.drawable.bola_roja);
                break;
            }
            case "bola_verde": {
                imagen = getResources().getDrawable(R.drawable.bola_verde);
                break;
            }
            case "bola_azul": {
                imagen = getResources().getDrawable(R.drawable.bola_azul);
                break;
            }
            case "bola_naranja": {
                imagen = getResources().getDrawable(R.drawable.bola_naranja);
                break;
            }
            case "bola_morada": {
                imagen = getResources().getDrawable(R.drawable.bola_morada);
                break;
            }
            // "_r" names select a separate drawable from the plain name, such as bola_roja_r
            // against bola_roja. Both forms must be listed for every figure and color.
            case "bola_roja_r": {
                imagen = getResources().getDrawable(R.drawable.bola_roja_r);
                break;
            }
            case "bola_verde_r": {
                imagen = getResources().getDrawable(R.drawable.bola_verde_r);
                break;
            }
            case "bola_azul_r": {
                imagen = getResources().getDrawable(R.drawable.bola_azul_r);
                break;
            }
            case "bola_naranja_r": {
                imagen = getResources().getDrawable(R.drawable.bola_naranja_r);
                break;
            }
            case "bola_morada_r": {
                imagen = getResources().getDrawable(R.drawable.bola_morada_r);
                break;
            }
            case "leon_rojo": {
                imagen = getResources().getDrawable(R.drawable.leon_rojo);
                break;
            }
            case "leon_verde": {
                imagen = getResources().getDrawable(R.drawable.leon_verde);
                break;
            }
            case "leon_azul": {
                imagen = getResources().getDrawable(R.drawable.leon_azul);
                break;
            }
            case "leon_naranja": {
                imagen = getResources().getDrawable(R.drawable.leon_naranja);
                break;
            }
            case "leon_morado": {
                imagen = getResources().getDrawable(R.drawable.leon_morado);
                break;
            }
            case "leon_rojo_r": {
                imagen = getResources().getDrawable(R.drawable.leon_rojo_r);
                break;
            }
            case "leon_verde_r": {
                imagen = getResources().getDrawable(R.drawable.leon_verde_r);
                break;
            }
            case "leon_azul_r": {
                imagen = getResources().getDrawable(R.drawable.leon_azul_r);
                break;
            }
            case "leon_naranja_r": {
                imagen = getResources().getDrawable(R.drawable.leon_naranja_r);
                break;
            }
            case "leon_morado_r": {
                imagen = getResources().getDrawable(R.drawable.leon_morado_r);
                break;
            }
            case "unicornio_rojo": {
                imagen = getResources().getDrawable(R.drawable.unicornio_rojo);
                break;
            }
            case "unicornio_verde": {
                imagen = getResources().getDrawable(R.drawable.unicornio_verde);
                break;
            }
            case "unicornio_azul": {
                imagen = getResources().getDrawable(R.drawable.unicornio_azul);
                break;
            }
            case "unicornio_naranja": {
                imagen = getResources().getDrawable(R.drawable.unicornio_naranja);
                break;
            }
            case "unicornio_morado": {
                imagen = getResources().getDrawable(R.drawable.unicornio_morado);
                break;
            }
            case "unicornio_rojo_r": {
                imagen = getResources().getDrawable(R.drawable.unicornio_rojo_r);
                break;
            }
            case "unicornio_verde_r": {
                imagen = getResources().getDrawable(R.drawable.unicornio_verde_r);
                break;
            }
            case "unicornio_azul_r": {
                imagen = getResources().getDrawable(R.drawable.unicornio_azul_r);
                break;
            }
            case "unicornio_naranja_r": {
                imagen = getResources().getDrawable(R.drawable.unicornio_naranja_r);
                break;
            }
            case "unicornio_morado_r": {
                imagen = getResources().getDrawable(R.drawable.unicornio_morado_r);
                break;
            }
            case "dragon_rojo": {
                imagen = getResources().getDrawable(R.drawable.dragon_rojo);
                break;
            }
            case "dragon_verde": {
                imagen = getResources().getDrawable(R.drawable.dragon_verde);
                break;
            }
            case "dragon_azul": {
                imagen = getResources().getDrawable(R.drawable.dragon_azul);
                break;
            }
            case "dragon_naranja": {
                imagen = getResources().getDrawable(R.drawable.dragon_naranja);
                break;
            }
            case "dragon_morado": {
                imagen = getResources().getDrawable(R.drawable.dragon_morado);
                break;
            }
            case "dragon_rojo_r": {
                imagen = getResources().getDrawable(R.drawable.dragon_rojo_r);
                break;
            }
            case "dragon_verde_r": {
                imagen = getResources().getDrawable(R.drawable.dragon_verde_r);
                break;
            }
            case "dragon_azul_r": {
                imagen = getResources().getDrawable(R.drawable.dragon_azul_r);
                break;
            }
            case "dragon_naranja_r": {
                imagen = getResources().getDrawable(R.drawable.dragon_naranja_r);
                break;
            }
            case "dragon_morado_r": {
                imagen = getResources().getDrawable(R.drawable.dragon_morado_r);
                break;
            }
            case "perro_rojo": {
                imagen = getResources().getDrawable(R.drawable.perro_rojo);
                break;
            }
            case "perro_verde": {
                imagen = getResources().getDrawable(R.drawable.perro_verde);
                break;
            }
            case "perro_azul": {
                imagen = getResources().getDrawable(R.drawable.perro_azul);
                break;
            }
            case "perro_naranja": {
                imagen = getResources().getDrawable(R.drawable.perro_naranja);
                break;
            }
            case "perro_morado": {
                imagen = getResources().getDrawable(R.drawable.perro_morado);
                break;
            }
            case "perro_rojo_r": {
                imagen = getResources().getDrawable(R.drawable.perro_rojo_r);
                break;
            }
            case "perro_verde_r": {
                imagen = getResources().getDrawable(R.drawable.perro_verde_r);
                break;
            }
            case "perro_azul_r": {
                imagen = getResources().getDrawable(R.drawable.perro_azul_r);
                break;
            }
            case "perro_naranja_r": {
                imagen = getResources().getDrawable(R.drawable.perro_naranja_r);
                break;
            }
            case "perro_morado_r": {
                imagen = getResources().getDrawable(R.drawable.perro_morado_r);
                break;
            }
            case "gato_rojo": {
                imagen = getResources().getDrawable(R.drawable.gato_rojo);
                break;
            }
            case "gato_verde": {
                imagen = getResources().getDrawable(R.drawable.gato_verde);
                break;
            }
            case "gato_azul": {
                imagen = getResources().getDrawable(R.drawable.gato_azul);
                break;
            }
            case "gato_naranja": {
                imagen = getResources().getDrawable(R.drawable.gato_naranja);
                break;
            }
            case "gato_morado": {
                imagen = getResources().getDrawable(R.drawable.gato_morado);
                break;
            }
            case "gato_rojo_r": {
                imagen = getResources().getDrawable(R.drawable.gato_rojo_r);
                break;
            }
            case "gato_verde_r": {
                imagen = getResources().getDrawable(R.drawable.gato_verde_r);
                break;
            }
            case "gato_azul_r": {
                imagen = getResources().getDrawable(R.drawable.gato_azul_r);
                break;
            }
            case "gato_naranja_r": {
                imagen = getResources().getDrawable(R.drawable.gato_naranja_r);
                break;
            }
            case "gato_morado_r": {
                imagen = getResources().getDrawable(R.drawable.gato_morado_r);
                break;
            }
        }
        // Returns the drawable chosen by the switch, or the bola_roja default when no case
        // matched.
        return imagen;}
}
