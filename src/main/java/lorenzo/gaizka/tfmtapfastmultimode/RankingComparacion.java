/*
 * Shows a two-tab comparison between the current player and a rival picked on the previous screen.
 * onCreate reads the rival's name and avatar from the intent extras, and the current player's
 * name, avatar and sound setting from SharedPreferences. It then starts one background download
 * per player. Each download POSTs the name to a server script, parses the JSON reply into a
 * 34-entry string array and stores it in static fields, which static getters expose to other
 * classes. When a download succeeds, the pager gets an adapter with a data page and a chart page,
 * and tab clicks and page swipes are kept in step.
 */
package lorenzo.gaizka.tfmtapfastmultimode;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.tabs.TabLayout;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Random;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Comparison state lives in static fields, so it is shared by every instance of this activity and
 * each new launch overwrites it.
 */
public class RankingComparacion extends FragmentActivity {

    TabLayout tabsComp;
    ViewPager viewPagerComp;
    MediaPlayer mp;
    /**
     * One progress dialog serves both download tasks; the first onPreExecute that runs creates it.
     */
    Dialog progressDialog;
    View clickTutPaso13;
    /**
     * Tutorial overlay shown only on first use; clickTutPaso13 is the view whose click hides it.
     */
    RelativeLayout tutPaso13;

    private AdView mAdView;
    Random rand = new Random();

    /* variables para localizar datos del usuario */
    public static final String MyPREFERENCES="PrefEstadisticasModos";
    /**
     * These are static so the getters below can read them without an activity reference. jugador
     * and avatar come from preferences; the Comparar pair comes from the intent extras.
     */
    private static String jugador, jugadorComparar, avatar, avatarComparar;
    SharedPreferences pref;
    /**
     * sonido gates the click sound on tab selection; primeraVezTutorial is overwritten from
     * preferences in onCreate before it is used.
     */
    boolean sonido, primeraVezTutorial = false;
    SharedPreferences.Editor editor;

    /* datos jugador */
    String IP_Server = "servidor-juegos.example";
    /**
     * The host is concatenated when the field is initialised, so later changes to IP_Server do not
     * reach this URL.
     */
    String URL_connectComp = "https://" + IP_Server + "/TapFastMultimode/Archivos_PHP/cargarDatosJugador.php";
    /**
     * datosJugador1 holds the current player's stats and datosJugador2 the rival's, each with 34
     * entries; both stay null until a reply for that player is parsed.
     */
    private static String[] datosJugador1, datosJugador2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or Android throws an exception.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_ranking_comparacion);

        // Inicializar el SDK de AdMob
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // Declarar solicitud de banner y respectivo listener
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView = findViewById(R.id.adViewRankComp);
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdImpression() {
            }
        });

        /* barra de pestañas y viewpager */
        tabsComp = findViewById(R.id.tabsComparacion);
        viewPagerComp = findViewById(R.id.viewPagerComparacion);

        /* elementos relativos al tutorial */
        tutPaso13 = findViewById(R.id.rltTutorialPaso13);
        clickTutPaso13 = findViewById(R.id.TutorialPaso13);

        /* titulos de las pestañas */
        tabsComp.addTab(tabsComp.newTab().setText(getResources().getString(R.string.datos)));
        tabsComp.addTab(tabsComp.newTab().setText(getResources().getString(R.string.grafico)));

        /* datos para comparar, recibidos de la clase anterior */
        Bundle bundle = getIntent().getExtras();
        // Without extras, the rival name and avatar keep whatever static value an earlier instance
        // left, or null on first use.
        if(bundle != null) {
            jugadorComparar = bundle.getString("UsuarioAComparar");
            avatarComparar = bundle.getString("AvatarAComparar");
        }

        /* obtener SharedPreferences para saber el avatar y el usuario actual*/
        mp = MediaPlayer.create(this, R.raw.click_efecto);
        pref =  getApplicationContext().getSharedPreferences(MyPREFERENCES,MODE_PRIVATE);
        // Defaults: an empty name if none is saved, "bola_roja" as the avatar, and sound off.
        jugador = pref.getString("NombreUsuario","");
        avatar = pref.getString("AvatarUsuario","bola_roja");
        sonido = pref.getBoolean("ConfSonidos", false);

        /* recuperar datos del usuario actual y del usuario enfrentado */
        new asyncCargarDatosJugador().execute(jugador);
        new asyncCargarDatosJugador().execute(jugadorComparar);

        /* objeto para leer y escribir en SharedPreferences */
        editor = pref.edit();
        // The key is absent on first run, so the default true shows the overlay.
        primeraVezTutorial = pref.getBoolean("primeraVezTutorialRankComp", true);

            if (primeraVezTutorial) {
                /* activar tutorial */
                tutPaso13.setVisibility(View.VISIBLE);
            }

        /* listener para hacer desaparecer el tutorial */
        clickTutPaso13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tutPaso13.setVisibility(View.GONE);
                // Storing false keeps the overlay hidden on later launches; apply writes to disk
                // asynchronously.
                editor.putBoolean("primeraVezTutorialRankComp", false);
                editor.apply();
            }
        });

        /* calcular pestaña seleccionada */
            tabsComp.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // The sound plays only when enabled. Any exception from the player is
                    // swallowed so the page change below still happens.
                    try {
                        if (sonido)
                            /* reproducir efecto de click */
                            mp.start();
                    }catch (Exception ignored){}
                    // The tab index maps directly to the pager page: 0 is the data page and 1 is
                    // the chart page.
                    viewPagerComp.setCurrentItem(tab.getPosition());
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }
            });

        /* listener para cambiar pestaña al hacer scroll entre páginas (no sólo click) */
        viewPagerComp.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabsComp));
    }

    /**
     * These getters return the static values as they are, so the arrays read as null until the
     * matching download has been parsed.
     */
    public static String getUsuarioActual(){
        return jugador;
    }
    public static String getUsuarioRival(){
        return jugadorComparar;
    }
    public static String getAvatarActual(){ return avatar; }
    public static String getAvatarRival(){ return avatarComparar; }
    public static String[] getDatosJugador1(){ return datosJugador1; }
    public static String[] getDatosJugador2(){ return datosJugador2; }

    // utilizar AsyncTask para recuperar y analizar datos en servidor
    class asyncCargarDatosJugador extends AsyncTask <String, String, String> {
        /**
         * Name this task was started with; it is assigned on the background thread.
         */
        String nom;

        @Override
        protected void onPreExecute(){
            // The first task to start builds the dialog; the second finds it already built and
            // already showing.
            if (progressDialog == null) {
                progressDialog = new Dialog(RankingComparacion.this);
                progressDialog.setContentView(R.layout.progress_dialog);
                // A transparent window background leaves only the layout content visible, and
                // touches outside the dialog do not close it.
                progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                progressDialog.setCanceledOnTouchOutside(false);
            }
            if (!progressDialog.isShowing() && progressDialog != null) {
                progressDialog.show();
            }
        }

        protected String doInBackground(final String...params) {
            // Only the first parameter is used. It can be null if the rival extra was missing.
            nom = params[0];
            // Network and parsing run here, off the main thread; the boolean becomes "ok" or "err"
            // for onPostExecute.
            boolean estado = datosJugadorIndicado(nom);
            if (estado) {
                return "ok";
            } else {
                return "err";
            }
        }

        protected void onPostExecute(String result) {
            // The dialog is dismissed whatever the result, so a failed download does not leave it
            // on screen.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // Only a successful download installs a fresh adapter and returns to page 0. When both
            // succeed, the second replaces the first one's adapter; on "err" the pager is left as
            // it was.
            if (result.equals("ok")) {
                /* PagerAdapter para gestionar 2 pestañas con viewPager */
                MyPagerAdapter adapterViewPager = new MyPagerAdapter(getSupportFragmentManager());
                viewPagerComp.setAdapter(adapterViewPager);
                viewPagerComp.setCurrentItem(0);
            }
        }
    }

    /**
     * Downloads and parses one player's stats. It returns true only when the reply is non-empty,
     * parses as expected and both arrays have been normalised. An empty reply, a JSON error or any
     * other exception gives false, and the connection is disconnected in every case.
     */
    private boolean datosJugadorIndicado(String nom) {
        HttpsURLConnection conn = null;
        try {
            String nombreJugador = nom;
            // Builds a form body; for example, "Ana López" becomes
            // "usuarioNombreDatos=Ana+L%C3%B3pez". A null name goes through String.valueOf and is
            // sent as "null".
            String postData = "usuarioNombreDatos=" + URLEncoder.encode(String.valueOf(nombreJugador), "UTF-8");
            URL url = new URL(URL_connectComp);
            conn = (HttpsURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            // setDoOutput lets a body be written. The body must be written and flushed before
            // getInputStream, which completes the request and reads the reply.
            conn.setDoOutput(true);
            OutputStreamWriter out = new OutputStreamWriter(
                    conn.getOutputStream());
            out.write(postData);
            out.flush();

            // For an HTTP error status, getInputStream throws an IOException, which the outer
            // catch turns into false.
            InputStream inputStream = new BufferedInputStream(conn.getInputStream());
            /* ahora proceso el resultado y lo descompongo con JSON */
            final String respuesta = convertStreamToString(inputStream);
            // An empty reply returns false without any parsing.
            if(!(respuesta.equalsIgnoreCase(""))) {
                try {
                    // Keeps the text from the first "{" to the last "}" inclusive, dropping
                    // anything around the JSON; for example, "x{\"a\":1}\n" becomes "{\"a\":1}".
                    // With no brace, indexOf gives -1, substring throws, and the outer catch
                    // returns false.
                    String nuevoRespuesta = respuesta.substring(respuesta.indexOf("{"), respuesta.lastIndexOf("}") + 1);
                    JSONObject json = new JSONObject(nuevoRespuesta);
                    // optJSONArray gives null when the key is missing; ja.length() then throws,
                    // and the method ends in the outer catch.
                    JSONArray ja = json.optJSONArray("datosJugador");
                    // Each element allocates a fresh array, so with several elements the last one
                    // wins.
                    for (int i = 0; i < ja.length(); i++){
                        JSONObject jsonObject = ja.getJSONObject(i);
                        // The target array is chosen by comparing the requested name with the
                        // stored current player's name, ignoring case. For example, jugador "Ana"
                        // and a request for "ANA" fill datosJugador1.
                        if(jugador.equalsIgnoreCase(nombreJugador)) {
                            /* almacenar datos relativos al jugador actual */
                            datosJugador1 = new String[34];
                            // optString returns "" for a missing key and "null" for a JSON null;
                            // the loops further down map both to "0".
                            datosJugador1[0] = String.valueOf(jsonObject.optString("punt_global"));
                            datosJugador1[1] = String.valueOf(jsonObject.optString("redu_punt_max"));
                            datosJugador1[2] = String.valueOf(jsonObject.optString("redu_part_jugadas"));
                            datosJugador1[3] = String.valueOf(jsonObject.optString("redu_total_puls"));
                            datosJugador1[4] = String.valueOf(jsonObject.optString("aleat_punt_max"));
                            datosJugador1[5] = String.valueOf(jsonObject.optString("aleat_part_jugadas"));
                            datosJugador1[6] = String.valueOf(jsonObject.optString("aleat_total_puls"));
                            datosJugador1[7] = String.valueOf(jsonObject.optString("memo_punt_max"));
                            datosJugador1[8] = String.valueOf(jsonObject.optString("memo_part_jugadas"));
                            datosJugador1[9] = String.valueOf(jsonObject.optString("memo_total_puls"));
                            datosJugador1[10] = String.valueOf(jsonObject.optString("clicks_punt_max"));
                            datosJugador1[11] = String.valueOf(jsonObject.optString("clicks_part_jugadas"));
                            datosJugador1[12] = String.valueOf(jsonObject.optString("clicks_total_puls"));
                            // In the uncolor and parejas groups the first slot (13 and 19) holds a
                            // tiempo_min value instead of punt_max.
                            datosJugador1[13] = String.valueOf(jsonObject.optString("uncolor_tiempo_min"));
                            datosJugador1[14] = String.valueOf(jsonObject.optString("uncolor_part_jugadas"));
                            datosJugador1[15] = String.valueOf(jsonObject.optString("uncolor_total_puls"));
                            datosJugador1[16] = String.valueOf(jsonObject.optString("figu_punt_max"));
                            datosJugador1[17] = String.valueOf(jsonObject.optString("figu_part_jugadas"));
                            datosJugador1[18] = String.valueOf(jsonObject.optString("figu_total_puls"));
                            datosJugador1[19] = String.valueOf(jsonObject.optString("parejas_tiempo_min"));
                            datosJugador1[20] = String.valueOf(jsonObject.optString("parejas_part_jugadas"));
                            datosJugador1[21] = String.valueOf(jsonObject.optString("parejas_total_puls"));
                            datosJugador1[22] = String.valueOf(jsonObject.optString("repe_punt_max"));
                            datosJugador1[23] = String.valueOf(jsonObject.optString("repe_part_jugadas"));
                            datosJugador1[24] = String.valueOf(jsonObject.optString("repe_total_puls"));
                            datosJugador1[25] = String.valueOf(jsonObject.optString("rebote_punt_max"));
                            datosJugador1[26] = String.valueOf(jsonObject.optString("rebote_part_jugadas"));
                            datosJugador1[27] = String.valueOf(jsonObject.optString("rebote_total_puls"));
                            datosJugador1[28] = String.valueOf(jsonObject.optString("mayoria_punt_max"));
                            datosJugador1[29] = String.valueOf(jsonObject.optString("mayoria_part_jugadas"));
                            datosJugador1[30] = String.valueOf(jsonObject.optString("mayoria_total_puls"));
                            datosJugador1[31] = String.valueOf(jsonObject.optString("arrastre_punt_max"));
                            datosJugador1[32] = String.valueOf(jsonObject.optString("arrastre_part_jugadas"));
                            datosJugador1[33] = String.valueOf(jsonObject.optString("arrastre_total_puls"));
                        }else{
                            /* almacenar datos relativos al jugador a comparar */
                            datosJugador2 = new String[34];
                            datosJugador2[0] = String.valueOf(jsonObject.optString("punt_global"));
                            datosJugador2[1] = String.valueOf(jsonObject.optString("redu_punt_max"));
                            datosJugador2[2] = String.valueOf(jsonObject.optString("redu_part_jugadas"));
                            datosJugador2[3] = String.valueOf(jsonObject.optString("redu_total_puls"));
                            datosJugador2[4] = String.valueOf(jsonObject.optString("aleat_punt_max"));
                            datosJugador2[5] = String.valueOf(jsonObject.optString("aleat_part_jugadas"));
                            datosJugador2[6] = String.valueOf(jsonObject.optString("aleat_total_puls"));
                            datosJugador2[7] = String.valueOf(jsonObject.optString("memo_punt_max"));
                            datosJugador2[8] = String.valueOf(jsonObject.optString("memo_part_jugadas"));
                            datosJugador2[9] = String.valueOf(jsonObject.optString("memo_total_puls"));
                            datosJugador2[10] = String.valueOf(jsonObject.optString("clicks_punt_max"));
                            datosJugador2[11] = String.valueOf(jsonObject.optString("clicks_part_jugadas"));
                            datosJugador2[12] = String.valueOf(jsonObject.optString("clicks_total_puls"));
                            datosJugador2[13] = String.valueOf(jsonObject.optString("uncolor_tiempo_min"));
                            datosJugador2[14] = String.valueOf(jsonObject.optString("uncolor_part_jugadas"));
                            datosJugador2[15] = String.valueOf(jsonObject.optString("uncolor_total_puls"));
                            datosJugador2[16] = String.valueOf(jsonObject.optString("figu_punt_max"));
                            datosJugador2[17] = String.valueOf(jsonObject.optString("figu_part_jugadas"));
                            datosJugador2[18] = String.valueOf(jsonObject.optString("figu_total_puls"));
                            datosJugador2[19] = String.valueOf(jsonObject.optString("parejas_tiempo_min"));
                            datosJugador2[20] = String.valueOf(jsonObject.optString("parejas_part_jugadas"));
                            datosJugador2[21] = String.valueOf(jsonObject.optString("parejas_total_puls"));
                            datosJugador2[22] = String.valueOf(jsonObject.optString("repe_punt_max"));
                            datosJugador2[23] = String.valueOf(jsonObject.optString("repe_part_jugadas"));
                            datosJugador2[24] = String.valueOf(jsonObject.optString("repe_total_puls"));
                            datosJugador2[25] = String.valueOf(jsonObject.optString("rebote_punt_max"));
                            datosJugador2[26] = String.valueOf(jsonObject.optString("rebote_part_jugadas"));
                            datosJugador2[27] = String.valueOf(jsonObject.optString("rebote_total_puls"));
                            datosJugador2[28] = String.valueOf(jsonObject.optString("mayoria_punt_max"));
                            datosJugador2[29] = String.valueOf(jsonObject.optString("mayoria_part_jugadas"));
                            datosJugador2[30] = String.valueOf(jsonObject.optString("mayoria_total_puls"));
                            datosJugador2[31] = String.valueOf(jsonObject.optString("arrastre_punt_max"));
                            datosJugador2[32] = String.valueOf(jsonObject.optString("arrastre_part_jugadas"));
                            datosJugador2[33] = String.valueOf(jsonObject.optString("arrastre_total_puls"));
                        }
                    }
                    // Any slot that is null, empty or "null" becomes "0", so every entry holds a
                    // non-empty string. For example, {"memo_punt_max":null} yields "null" and is
                    // stored as "0" at index 7.
                    for(int i = 0; i < datosJugador1.length; i++){
                        if (datosJugador1[i] == null || datosJugador1[i].equalsIgnoreCase("") || datosJugador1[i].equalsIgnoreCase("null")){
                            datosJugador1[i] = "0";
                        }
                    }
                    for(int i = 0; i < datosJugador2.length; i++){
                        if (datosJugador2[i] == null || datosJugador2[i].equalsIgnoreCase("") || datosJugador2[i].equalsIgnoreCase("null")){
                            datosJugador2[i] = "0";
                        }
                    }
                    return true;

                } catch (JSONException e) {
                }
            } else {
                return false;
            }
        } catch (final Exception ignored) {
        } finally {
            // Runs on success and on failure, freeing the connection in every path.
            if (conn != null) {
                conn.disconnect();
            }
        }
        return false;
    }

    /**
     * Reads the stream as UTF-8 line by line and appends "\n" after each line, so "a\r\nb" becomes
     * "a\nb\n". A null stream gives "". The stream is closed even if reading fails, and read
     * errors propagate to the caller.
     */
    private String convertStreamToString(InputStream is) throws IOException {
        if (is != null) {
            StringBuilder respuesta = new StringBuilder();
            try {
                BufferedReader in = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                String linea;
                while ( (linea = in.readLine()) != null ) {
                    respuesta.append(linea);
                    respuesta.append("\n");
                }
            } finally {
                is.close();
            }
            return respuesta.toString();
        } else {
            return "";
        }
    }

    /**
     * Releases the click player created in onCreate; the tab listener must not use it after this.
     */
    protected void onDestroy() {
        super.onDestroy();
        /* liberación de recursos */
        mp.release();
    }

    /* PagerAdapter necesario para gestionar el viewPager, Se han diferenciado las 2 pestañas */
    private class MyPagerAdapter extends FragmentPagerAdapter {
        /**
         * Fragments are built on demand by getItem and kept by the FragmentPagerAdapter base per
         * position.
         */
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        // devuelve el Fragmento correspondiente a la pestaña que se ha seleccionado
        @Override
        public Fragment getItem(int pos) {
            // Position 0 gives the data fragment and 1 the chart fragment; any other position
            // falls back to the data fragment.
            switch (pos) {
                case 0:
                    return new ComparacionFragment();
                case 1:
                    return new GraficoFragment();
                default:
                    return new ComparacionFragment();
            }
        }
        @Override
        public int getCount() {
            // Must match the two tabs added in onCreate, because tab positions are passed straight
            // to setCurrentItem.
            return 2;
        }
    }

}
