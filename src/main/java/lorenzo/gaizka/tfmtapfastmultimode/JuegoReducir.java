/*
 * Runs a timed tap game on a 5x5 grid: the player taps each piece whose colour matches the sample,
 * every correct tap scores a point and refills that cell with a different colour, and once the
 * sample colour is gone from the board a new sample is chosen and extra time is added. onCreate
 * loads ads, preferences, sounds and the image set, fills the board, then runs a 3-2-1 countdown
 * (after the optional info dialog) that sets empezar and starts the timer. Taps run on worker
 * threads that post their animations back to the UI thread, and they share the burbujas colour
 * grid, muestra, puntuacion and milisRestantes with the timer. When the timer finishes, statistics
 * are saved to SharedPreferences, the score is posted to a server from an AsyncTask, and the end
 * animation arms a touch that returns to the menu.
 */
package lorenzo.gaizka.tfmtapfastmultimode;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.Random;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class JuegoReducir extends Activity {
    /**
     * Names the preferences file that holds both the settings and the per-mode statistics; the
     * code below opens that file through the same literal string.
     */
    public static final String MyPREFERENCES = "PrefEstadisticasModos";
    ImageView muestraImg, finPartida, cuentaAtras;
    /**
     * Cell views indexed [row][column], kept parallel to burbujas so that pos[i][j] always shows
     * the colour stored in burbujas[i][j].
     */
    ImageView[][] pos = new ImageView[5][5];
    /**
     * Colour indices follow equivalencias and imagenes: index 0 is 'R', 1 'A', 2 'V', 3 'N' and 4
     * 'M'.
     */
    char[][] burbujas= new char[5][5];   //contiene el color de cada burbuja: R=rojo; A=azul; V=verde; N=naranja; M=morado;
    AlertDialog info;
    /**
     * The hay* flags are set only while the first board is filled and are read once to pick the
     * first sample; later samples use comprobarSiQuedanColor instead. empezar turns true when the
     * countdown ends, acabado when the timer finishes, fin when leaving is allowed, and salido
     * while the activity is paused.
     */
    boolean hayRojo=false, hayVerde=false, hayAzul=false, hayNaranja=false, hayMorado=false, empezar,
            fin, acabado, sonido, salido;
    /**
     * One click player per cell in mp lets quick taps on different cells each play their own sound
     * without cutting each other off.
     */
    MediaPlayer mpCambio, mpFail;
    MediaPlayer[][] mp;
    /**
     * tiempoExtraAcierto is the bonus in ms added each time a sample colour is cleared; puntuacion
     * gains one per correct tap; partidas, pulsaciones and global are loaded from preferences at
     * game end and sent with the score.
     */
    int tiempoExtraAcierto = 1400, puntuacion=0, juegoCargado, global, partidas, pulsaciones;
    /**
     * Remaining game time in ms; each timer tick stores it here, so pause/resume and the clear
     * bonus restart the timer from this value. 12000 matches the "12.000" first shown on screen.
     */
    long milisRestantes = 12000;
    TextView modoJuego, puntos, tiempo, tiempoTit;
    /**
     * Colour char the player must tap now; a tap only counts when burbujas of that cell equals it.
     */
    char muestra;
    /**
     * Maps a random number 1..5 (minus one) to its colour char, in the same order as imagenes.
     */
    char[] equivalencias =  {'R','A','V','N','M'};
    String usuario;
    CountDownTimer mCountDownTimer;
    SharedPreferences pref;
    /**
     * One drawable per colour, indexed like equivalencias, filled in onCreate from the chosen
     * style.
     */
    Drawable[] imagenes = new Drawable[5];
    private AdView mAdView;
    private InterstitialAd mInterstitialAd;
    /**
     * Used to show the interstitial on leaving with a 1-in-5 chance (nextInt(5) == 0).
     */
    Random randAd = new Random();
    /**
     * Per-cell flag that stays true during a cell's fade-out and refill cycle so repeated taps on
     * that cell are ignored meanwhile.
     */
    boolean[][] posClickEnCurso;
    /**
     * Root layout whose touch listener sends the player back to the menu once fin is true.
     */
    View pantalla;

    /**
     * Duration in ms of both the fade-out and the fade-in of a cell, and of the pause between
     * them.
     */
    int tiempoReaparicion = 200;

    String IP_Server = "scores-server.example";
    /**
     * HTTPS endpoint built from IP_Server that insertarPuntuacion posts the score to.
     */
    String URL_connectReducir = "https://" + IP_Server + "/TapFastMultimode/Archivos_PHP/insertarPuntosReducir.php";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The title bar must be removed before setContentView, otherwise requestWindowFeature
        // throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_juego);


        // Starts the Mobile Ads SDK; the completion callback does nothing, and loading does not
        // wait for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // A single request object is reused for the banner and for every interstitial load below.
        AdRequest adRequest = new AdRequest.Builder().build();

        mAdView = findViewById(R.id.adViewJuego);
        mAdView.loadAd(adRequest);

        // Loads an interstitial; on success it is stored in mInterstitialAd and given a callback
        // that loads a fresh one after dismissal, so a later exit can show another. On failure the
        // field stays null and every show is skipped.
        InterstitialAd.load(this, getResources().getString(R.string.admob_intersticial_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                // The mInterstitialAd reference will be null until
                // an ad is loaded.
                mInterstitialAd = interstitialAd;
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                    @Override
                    public void onAdClicked() {
                        // Called when a click is recorded for an ad.
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when ad is dismissed; loads the next one.
                        InterstitialAd.load(JuegoReducir.this, getResources().getString(R.string.admob_intersticial_id), adRequest, new InterstitialAdLoadCallback() {
                            // Replaces the dismissed ad with the newly loaded one for the next
                            // exit.
                            @Override
                            public void onAdLoaded(InterstitialAd interstitialAd) {
                                // The mInterstitialAd reference will be null until
                                // an ad is loaded.
                                mInterstitialAd = interstitialAd;
                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                // Null makes the exit paths skip showing an ad.
                                mInterstitialAd = null;
                            }
                        });
                    }

                    // Clears the reference so an ad that failed to show is not tried again.
                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when ad fails to show.
                        mInterstitialAd = null;
                    }

                    @Override
                    public void onAdImpression() {
                        // Called when an impression is recorded for an ad.
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when ad is shown.
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Handle the error
                mInterstitialAd = null;
            }
        });

        // Banner listener; every callback is empty, so banner events have no effect on the game.
        mAdView.setAdListener(new AdListener(){
            @Override
            public void onAdClicked() {
                // Code to be executed when the user clicks on an ad.
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when the user is about to return
                // to the app after tapping on an ad.
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // Code to be executed when an ad request fails.
            }

            @Override
            public void onAdImpression() {
                // Code to be executed when an impression is recorded
                // for an ad.
            }

            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
            }
        });

        // Every cell starts with no tap in progress.
        posClickEnCurso = new boolean[5][5];
        for (int i = 0; i < 5; i++){
            for (int j = 0; j < 5; j++) {
                posClickEnCurso[i][j] = false;
            }
        }

        // Binds the views; pos[r][c] maps to the layout id tap{r+1}_{c+1}, e.g. pos[2][4] is
        // tap3_5.
        pantalla = findViewById(R.id.layoutGeneral);
        muestraImg = findViewById(R.id.tapMuestra);
        pos[0][0] = findViewById(R.id.tap1_1);
        pos[0][1] = findViewById(R.id.tap1_2);
        pos[0][2] = findViewById(R.id.tap1_3);
        pos[0][3] = findViewById(R.id.tap1_4);
        pos[0][4] = findViewById(R.id.tap1_5);
        pos[1][0] = findViewById(R.id.tap2_1);
        pos[1][1] = findViewById(R.id.tap2_2);
        pos[1][2] = findViewById(R.id.tap2_3);
        pos[1][3] = findViewById(R.id.tap2_4);
        pos[1][4] = findViewById(R.id.tap2_5);
        pos[2][0] = findViewById(R.id.tap3_1);
        pos[2][1] = findViewById(R.id.tap3_2);
        pos[2][2] = findViewById(R.id.tap3_3);
        pos[2][3] = findViewById(R.id.tap3_4);
        pos[2][4] = findViewById(R.id.tap3_5);
        pos[3][0] = findViewById(R.id.tap4_1);
        pos[3][1] = findViewById(R.id.tap4_2);
        pos[3][2] = findViewById(R.id.tap4_3);
        pos[3][3] = findViewById(R.id.tap4_4);
        pos[3][4] = findViewById(R.id.tap4_5);
        pos[4][0] = findViewById(R.id.tap5_1);
        pos[4][1] = findViewById(R.id.tap5_2);
        pos[4][2] = findViewById(R.id.tap5_3);
        pos[4][3] = findViewById(R.id.tap5_4);
        pos[4][4] = findViewById(R.id.tap5_5);

        modoJuego = findViewById(R.id.txtModoDeJuego);
        puntos = findViewById(R.id.txtPuntos);
        tiempo = findViewById(R.id.txtTiempo);
        tiempoTit = findViewById(R.id.txtTituloTiempo);
        finPartida = findViewById(R.id.imgFinPartida);
        cuentaAtras = findViewById(R.id.imgCuantaAtras);

        // The selected mode arrives as the "juegoElegido" extra, 0 when there are no extras, and
        // it is passed back unchanged to the menu on exit.
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            juegoCargado = extras.getInt("juegoElegido");
        }
        else {
            juegoCargado = 0;
        }

        tiempoTit.setText(getResources().getString(R.string.tiempo));
        // Initial time text, matching 12000 ms formatted the way crearTemporizador formats it.
        tiempo.setText("12.000");
        modoJuego.setText(getResources().getString(R.string.modoReducir));

        // Consumes every ACTION_DOWN on the root layout, but only once fin is true does a touch
        // start the menu with CLEAR_TOP, finish this activity and maybe show the loaded
        // interstitial; other actions return false.
        pantalla.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    if(fin){
                        Intent intent = new Intent(JuegoReducir.this, Menu.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION| Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("juegoElegido", juegoCargado);
                        startActivity(intent);
                        finish();
                        if (mInterstitialAd != null && randAd.nextInt(5) == 0) {
                            mInterstitialAd.show(JuegoReducir.this);
                        }
                    }
                    return true;
                }
                else {
                    return false;
                }
            }
        });

        // Settings and statistics come from the same private preferences file.
        SharedPreferences prf = getApplicationContext().getSharedPreferences("PrefEstadisticasModos", MODE_PRIVATE);

        // Sound is off unless enabled; usuario defaults to an empty name, which is still
        // URL-encoded and sent with the score.
        sonido = prf.getBoolean("ConfSonidos", false);
        usuario = prf.getString("NombreUsuario", "");

        // mpCambio plays when a sample colour is cleared, mpFail when time runs out, and the 25
        // players in mp play the per-cell tap click.
        mpCambio = MediaPlayer.create(this, R.raw.win);
        mpFail = MediaPlayer.create(this, R.raw.fail);
        mp = new MediaPlayer[5][5];
        for (int i = 0; i < 5; i++){
            for (int j = 0; j < 5; j++) {
                mp[i][j] = MediaPlayer.create(this, R.raw.click_efecto);
            }
        }


        // realismo selects the "_r" variant of each built-in image set.
        boolean realismo = prf.getBoolean("ConfRealismo", false);

        String estilo = prf.getString("ConfEstilo", "bolas");

        // Fills imagenes for the chosen style; the default branch, written first, is still only
        // taken for values matching no case, including the default "bolas".
        switch (estilo){
            default:
                if(realismo){
                    imagenes[0] = getResources().getDrawable(R.drawable.bola_roja_r);
                    imagenes[1] = getResources().getDrawable(R.drawable.bola_azul_r);
                    imagenes[2] = getResources().getDrawable(R.drawable.bola_verde_r);
                    imagenes[3] = getResources().getDrawable(R.drawable.bola_naranja_r);
                    imagenes[4] = getResources().getDrawable(R.drawable.bola_morada_r);
                }
                else{
                    imagenes[0] = getResources().getDrawable(R.drawable.bola_roja);
                    imagenes[1] = getResources().getDrawable(R.drawable.bola_azul);
                    imagenes[2] = getResources().getDrawable(R.drawable.bola_verde);
                    imagenes[3] = getResources().getDrawable(R.drawable.bola_naranja);
                    imagenes[4] = getResources().getDrawable(R.drawable.bola_morada);
                }
                break;
            // Custom style uses five Base64 image strings; if any one is empty the whole set falls
            // back to the plain balls, so a partial custom set is never mixed with built-in
            // images.
            case "custom":
                String rojo = prf.getString("ConfFiguraCustomRoja", "");
                String azul = prf.getString("ConfFiguraCustomAzul", "");
                String verde = prf.getString("ConfFiguraCustomVerde", "");
                String naranja = prf.getString("ConfFiguraCustomNaranja", "");
                String morada = prf.getString("ConfFiguraCustomMorada", "");
                if (rojo.equalsIgnoreCase("") || azul.equalsIgnoreCase("") || verde.equalsIgnoreCase("") || naranja.equalsIgnoreCase("") || morada.equalsIgnoreCase("")){
                    imagenes[0] = getResources().getDrawable(R.drawable.bola_roja);
                    imagenes[1] = getResources().getDrawable(R.drawable.bola_azul);
                    imagenes[2] = getResources().getDrawable(R.drawable.bola_verde);
                    imagenes[3] = getResources().getDrawable(R.drawable.bola_naranja);
                    imagenes[4] = getResources().getDrawable(R.drawable.bola_morada);
                }
                else{
                    // Each string is decoded with Base64.DEFAULT to bytes and then to a Bitmap
                    // that is wrapped as a drawable with the app resources.
                    byte[] rojoArray = Base64.decode(rojo, Base64.DEFAULT);
                    Bitmap rojoBitmap = BitmapFactory.decodeByteArray(rojoArray, 0, rojoArray.length);
                    byte[] azulArray = Base64.decode(azul, Base64.DEFAULT);
                    Bitmap azulBitmap = BitmapFactory.decodeByteArray(azulArray, 0, azulArray.length);
                    byte[] verdeArray = Base64.decode(verde, Base64.DEFAULT);
                    Bitmap verdeBitmap = BitmapFactory.decodeByteArray(verdeArray, 0, verdeArray.length);
                    byte[] naranjaArray = Base64.decode(naranja, Base64.DEFAULT);
                    Bitmap naranjaBitmap = BitmapFactory.decodeByteArray(naranjaArray, 0, naranjaArray.length);
                    byte[] moradaArray = Base64.decode(morada, Base64.DEFAULT);
                    Bitmap moradaBitmap = BitmapFactory.decodeByteArray(moradaArray, 0, moradaArray.length);

                    imagenes[0] = new BitmapDrawable(getResources(), rojoBitmap);
                    imagenes[1] = new BitmapDrawable(getResources(), azulBitmap);
                    imagenes[2] = new BitmapDrawable(getResources(), verdeBitmap);
                    imagenes[3] = new BitmapDrawable(getResources(), naranjaBitmap);
                    imagenes[4] = new BitmapDrawable(getResources(), moradaBitmap);
                }
                break;
            case "leones":
                if(realismo){
                    imagenes[0] = getResources().getDrawable(R.drawable.leon_rojo_r);
                    imagenes[1] = getResources().getDrawable(R.drawable.leon_azul_r);
                    imagenes[2] = getResources().getDrawable(R.drawable.leon_verde_r);
                    imagenes[3] = getResources().getDrawable(R.drawable.leon_naranja_r);
                    imagenes[4] = getResources().getDrawable(R.drawable.leon_morado_r);
                }
                else{
                    imagenes[0] = getResources().getDrawable(R.drawable.leon_rojo);
                    imagenes[1] = getResources().getDrawable(R.drawable.leon_azul);
                    imagenes[2] = getResources().getDrawable(R.drawable.leon_verde);
                    imagenes[3] = getResources().getDrawable(R.drawable.leon_naranja);
                    imagenes[4] = getResources().getDrawable(R.drawable.leon_morado);
                }
                break;
            case "perros":
                if(realismo){
                    imagenes[0] = getResources().getDrawable(R.drawable.perro_rojo_r);
                    imagenes[1] = getResources().getDrawable(R.drawable.perro_azul_r);
                    imagenes[2] = getResources().getDrawable(R.drawable.perro_verde_r);
                    imagenes[3] = getResources().getDrawable(R.drawable.perro_naranja_r);
                    imagenes[4] = getResources().getDrawable(R.drawable.perro_morado_r);
                }
                else{
                    imagenes[0] = getResources().getDrawable(R.drawable.perro_rojo);
                    imagenes[1] = getResources().getDrawable(R.drawable.perro_azul);
                    imagenes[2] = getResources().getDrawable(R.drawable.perro_verde);
                    imagenes[3] = getResources().getDrawable(R.drawable.perro_naranja);
                    imagenes[4] = getResources().getDrawable(R.drawable.perro_morado);
                }
                break;
            case "dragones":
                if(realismo){
                    imagenes[0] = getResources().getDrawable(R.drawable.dragon_rojo_r);
                    imagenes[1] = getResources().getDrawable(R.drawable.dragon_azul_r);
                    imagenes[2] = getResources().getDrawable(R.drawable.dragon_verde_r);
                    imagenes[3] = getResources().getDrawable(R.drawable.dragon_naranja_r);
                    imagenes[4] = getResources().getDrawable(R.drawable.dragon_morado_r);
                }
                else{
                    imagenes[0] = getResources().getDrawable(R.drawable.dragon_rojo);
                    imagenes[1] = getResources().getDrawable(R.drawable.dragon_azul);
                    imagenes[2] = getResources().getDrawable(R.drawable.dragon_verde);
                    imagenes[3] = getResources().getDrawable(R.drawable.dragon_naranja);
                    imagenes[4] = getResources().getDrawable(R.drawable.dragon_morado);
                }
                break;
            case "gatos":
                if(realismo){
                    imagenes[0] = getResources().getDrawable(R.drawable.gato_rojo_r);
                    imagenes[1] = getResources().getDrawable(R.drawable.gato_azul_r);
                    imagenes[2] = getResources().getDrawable(R.drawable.gato_verde_r);
                    imagenes[3] = getResources().getDrawable(R.drawable.gato_naranja_r);
                    imagenes[4] = getResources().getDrawable(R.drawable.gato_morado_r);
                }
                else{
                    imagenes[0] = getResources().getDrawable(R.drawable.gato_rojo);
                    imagenes[1] = getResources().getDrawable(R.drawable.gato_azul);
                    imagenes[2] = getResources().getDrawable(R.drawable.gato_verde);
                    imagenes[3] = getResources().getDrawable(R.drawable.gato_naranja);
                    imagenes[4] = getResources().getDrawable(R.drawable.gato_morado);
                }
                break;
            case "unicornios":
                if(realismo){
                    imagenes[0] = getResources().getDrawable(R.drawable.unicornio_rojo_r);
                    imagenes[1] = getResources().getDrawable(R.drawable.unicornio_azul_r);
                    imagenes[2] = getResources().getDrawable(R.drawable.unicornio_verde_r);
                    imagenes[3] = getResources().getDrawable(R.drawable.unicornio_naranja_r);
                    imagenes[4] = getResources().getDrawable(R.drawable.unicornio_morado_r);
                }
                else{
                    imagenes[0] = getResources().getDrawable(R.drawable.unicornio_rojo);
                    imagenes[1] = getResources().getDrawable(R.drawable.unicornio_azul);
                    imagenes[2] = getResources().getDrawable(R.drawable.unicornio_verde);
                    imagenes[3] = getResources().getDrawable(R.drawable.unicornio_naranja);
                    imagenes[4] = getResources().getDrawable(R.drawable.unicornio_morado);
                }
                break;
        }

        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }

        // Listeners are attached before the board is filled; taps do nothing yet because empezar
        // is still false.
        inicializarClickListeners();

        // Fills all 25 cells and picks the first sample colour.
        rellenarJuegoEliminarColor();

        // When "InfoAlInicio" is true (the default), the explanation dialog is shown and the
        // countdown only starts once the dialog is cancelled; the volver layout cancels it through
        // info.cancel().
        if(prf.getBoolean("InfoAlInicio", true)){
            String informacion = getResources().getString(R.string.explicacion_reducir);

            AlertDialog.Builder alertdb = new AlertDialog.Builder(JuegoReducir.this);
            View infoJuego = getLayoutInflater().inflate(R.layout.explicacion_dialog, null);
            TextView txtInfo = infoJuego.findViewById(R.id.txtExplicacionInicio);
            LinearLayout volver = infoJuego.findViewById(R.id.lnlExplicacionInicio);

            txtInfo.setText(informacion);
            volver.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    info.cancel();
                }
            });

            alertdb.setView(infoJuego);
            alertdb.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {

                    // Countdown thread: shows three, two, one and the start image about 900 ms
                    // each, sleeping off the UI thread and posting each image change to it, so
                    // play starts about 3.6 s after the dialog closes.
                    new Thread(new Runnable() {
                        public void run() {
                            try {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        cuentaAtras.setVisibility(View.VISIBLE);
                                        cuentaAtras.setImageDrawable(getResources().getDrawable(R.drawable.tres));
                                    }
                                });
                                Thread.sleep(900);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        cuentaAtras.setImageDrawable(getResources().getDrawable(R.drawable.dos));
                                    }
                                });
                                Thread.sleep(900);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        cuentaAtras.setImageDrawable(getResources().getDrawable(R.drawable.uno));
                                    }
                                });
                                Thread.sleep(900);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        cuentaAtras.setImageDrawable(getResources().getDrawable(R.drawable.tap_fast));
                                    }
                                });
                                Thread.sleep(900);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        cuentaAtras.setVisibility(View.GONE);
                                        // empezar is set even if the activity was paused
                                        // meanwhile; in that case no timer is created here, and
                                        // onResume creates it because empezar is true and acabado
                                        // false.
                                        empezar = true;
                                        if(!salido){
                                            crearTemporizador(milisRestantes);
                                        }
                                    }
                                });
                            } catch (Exception e) { }
                        }
                    }).start();
                }
            });

            // The dialog is kept in the info field so the volver click listener can cancel it.
            info = alertdb.create();
            info.show();


        }
        else{

            // Same 3.6 s countdown as above, started straight away because no dialog is shown.
            new Thread(new Runnable() {
                public void run() {
                    try {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                cuentaAtras.setVisibility(View.VISIBLE);
                                cuentaAtras.setImageDrawable(getResources().getDrawable(R.drawable.tres));
                            }
                        });
                        Thread.sleep(900);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                cuentaAtras.setImageDrawable(getResources().getDrawable(R.drawable.dos));
                            }
                        });
                        Thread.sleep(900);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                cuentaAtras.setImageDrawable(getResources().getDrawable(R.drawable.uno));
                            }
                        });
                        Thread.sleep(900);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                cuentaAtras.setImageDrawable(getResources().getDrawable(R.drawable.tap_fast));
                            }
                        });
                        Thread.sleep(900);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                cuentaAtras.setVisibility(View.GONE);
                                empezar = true;
                                if(!salido){
                                    crearTemporizador(milisRestantes);
                                }
                            }
                        });
                    } catch (Exception e) { }
                }
            }).start();
        }
    }

    /**
     * Registers one tap listener for each of the 25 cells in row-major order; each listener
     * captures its own row and column.
     */
    public void inicializarClickListeners(){
        inicializarClickListeners_Accion(0, 0);
        inicializarClickListeners_Accion(0, 1);
        inicializarClickListeners_Accion(0, 2);
        inicializarClickListeners_Accion(0, 3);
        inicializarClickListeners_Accion(0, 4);
        inicializarClickListeners_Accion(1, 0);
        inicializarClickListeners_Accion(1, 1);
        inicializarClickListeners_Accion(1, 2);
        inicializarClickListeners_Accion(1, 3);
        inicializarClickListeners_Accion(1, 4);
        inicializarClickListeners_Accion(2, 0);
        inicializarClickListeners_Accion(2, 1);
        inicializarClickListeners_Accion(2, 2);
        inicializarClickListeners_Accion(2, 3);
        inicializarClickListeners_Accion(2, 4);
        inicializarClickListeners_Accion(3, 0);
        inicializarClickListeners_Accion(3, 1);
        inicializarClickListeners_Accion(3, 2);
        inicializarClickListeners_Accion(3, 3);
        inicializarClickListeners_Accion(3, 4);
        inicializarClickListeners_Accion(4, 0);
        inicializarClickListeners_Accion(4, 1);
        inicializarClickListeners_Accion(4, 2);
        inicializarClickListeners_Accion(4, 3);
        inicializarClickListeners_Accion(4, 4);

    }

    /**
     * Each tap starts a worker thread. When the cell matches muestra, the game is running and no
     * cycle is in progress on that cell, it plays the click, posts a fade-out and a score
     * increment to the UI thread, sleeps tiempoReaparicion, posts the refill, then re-enables the
     * cell. Taps on other colours do nothing.
     */
    public void inicializarClickListeners_Accion(final int filaIn, final int columnaIn){

        pos[filaIn][columnaIn].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new Thread(new Runnable(){
                    @Override
                    public void run() {
                        try{

                            if (burbujas[filaIn][columnaIn] == muestra && !acabado && empezar && !posClickEnCurso[filaIn][columnaIn]) {

                                // Marked before any animation so a second tap on the same cell
                                // during the 200 ms cycle fails the check above.
                                posClickEnCurso[filaIn][columnaIn] = true;

                                try{
                                    // Sound errors are swallowed so a failed click never stops the
                                    // point from counting.
                                    if(sonido){
                                        mp[filaIn][columnaIn].start();
                                    }
                                }
                                catch (Exception e){}
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The cell fades out and then shows the transparent
                                        // colour, so it looks empty until the refill.
                                        animacionDesaparecer(tiempoReaparicion, pos[filaIn][columnaIn], android.R.color.transparent);
                                        // Score changes happen on the UI thread, together with the
                                        // label update.
                                        puntuacion++;
                                        puntos.setText(String.valueOf(puntuacion));
                                    }
                                });
                                // Waits for the fade-out to last its full length before the new
                                // colour is drawn.
                                Thread.sleep(tiempoReaparicion);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        rellenarHuecoVacio(filaIn,columnaIn);   //anima la nueva burbuja
                                    }
                                });
                                // Re-enables taps on this cell once its refill has been posted.
                                posClickEnCurso[filaIn][columnaIn] = false;
                            }
                        }
                        catch (Exception e){
                            // Any failure in the tap cycle only shows an error toast on the UI
                            // thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(JuegoReducir.this, getResources().getString(R.string.errorOcurrido), Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

                    }
                }).start();
            }

        });


    }

    /**
     * Gives each cell a colour drawn uniformly from 1..5 and sets the matching hay* flag, then
     * picks the sample by redrawing until the colour drawn is present. With 25 cells filled at
     * least one colour is present, so the loop always ends.
     */
    public void rellenarJuegoEliminarColor (){
        boolean repetir;
        int numero;
        Random rand = new Random();

        for(int i=0; i<5; i++){
            for(int j=0; j<5; j++){

                    // nextInt(5)+1 yields 1..5, one number per colour case below.
                    numero = rand.nextInt(5)+1;

                    switch (numero){
                        case 1:
                            burbujas[i][j] = 'R';
                            pos[i][j].setImageDrawable(imagenes[0]);
                            hayRojo = true;
                            break;

                        case 2:
                            burbujas[i][j] = 'A';
                            pos[i][j].setImageDrawable(imagenes[1]);
                            hayAzul = true;
                            break;

                        case 3:
                            burbujas[i][j] = 'V';
                            pos[i][j].setImageDrawable(imagenes[2]);
                            hayVerde = true;
                            break;

                        case 4:
                            burbujas[i][j] = 'N';
                            pos[i][j].setImageDrawable(imagenes[3]);
                            hayNaranja = true;
                            break;

                        case 5:
                            burbujas[i][j] = 'M';
                            pos[i][j].setImageDrawable(imagenes[4]);
                            hayMorado = true;
                            break;
                    }

            }
        }
        // Rejection sampling: a drawn colour absent from the board sets repetir and draws again,
        // e.g. drawing 1 with hayRojo false repeats until a present colour comes up.
        do {
            repetir = false;

            numero = rand.nextInt(5) + 1;

            switch (numero) {
                case 1:
                    if (hayRojo) {
                        muestra = 'R';
                        muestraImg.setImageDrawable(imagenes[0]);
                    } else {
                        repetir = true;
                    }
                    break;

                case 2:
                    if (hayAzul) {
                        muestra = 'A';
                        muestraImg.setImageDrawable(imagenes[1]);
                    } else {
                        repetir = true;
                    }
                    break;

                case 3:
                    if (hayVerde) {
                        muestra = 'V';
                        muestraImg.setImageDrawable(imagenes[2]);
                    } else {
                        repetir = true;
                    }
                    break;

                case 4:
                    if (hayNaranja) {
                        muestra = 'N';
                        muestraImg.setImageDrawable(imagenes[3]);
                    } else {
                        repetir = true;
                    }
                    break;

                case 5:
                    if (hayMorado) {
                        muestra = 'M';
                        muestraImg.setImageDrawable(imagenes[4]);
                    } else {
                        repetir = true;
                    }
                    break;

            }
        } while(repetir);

    }

    /**
     * Refills a tapped cell with a different colour and, when that tap removed the last piece of
     * its colour, plays mpCambio, picks a new sample present on the board, adds tiempoExtraAcierto
     * to the remaining time and restarts the timer. aux holds the removed colour, which equals
     * muestra because only matching cells are tapped.
     */
    public void rellenarHuecoVacio (int i, int j){
        char aux = burbujas[i][j];
        Random rand = new Random();
        boolean repetir;
        int numero;

        try{
            // Redraws while the drawn number maps to the cell's old colour, e.g. old 'A' and a
            // draw of 2 (equivalencias[1] = 'A') draws again, so the refill always differs.
            numero = rand.nextInt(5)+1;
            do{
                //si sale el mismo color que tenía la burbuja, vuelve a generarlo
                if(burbujas[i][j] == equivalencias[numero-1]){
                    numero = rand.nextInt(5)+1;
                    repetir = true;
                }
                else{
                    repetir = false;
                }
            }while (repetir);

            // The colour char is written at once, while the image only appears when the fade-in
            // ends.
            switch (numero){
                case 1:
                    burbujas[i][j] = 'R';
                    animacionAparecer(tiempoReaparicion, pos[i][j], imagenes[0]);
                    break;

                case 2:
                    burbujas[i][j] = 'A';
                    animacionAparecer(tiempoReaparicion, pos[i][j], imagenes[1]);
                    break;

                case 3:
                    burbujas[i][j] = 'V';
                    animacionAparecer(tiempoReaparicion, pos[i][j], imagenes[2]);
                    break;

                case 4:
                    burbujas[i][j] = 'N';
                    animacionAparecer(tiempoReaparicion, pos[i][j], imagenes[3]);
                    break;

                case 5:
                    burbujas[i][j] = 'M';
                    animacionAparecer(tiempoReaparicion, pos[i][j], imagenes[4]);
                    break;

            }

            // The scan runs after the cell was overwritten, so it sees the refilled colour and not
            // the removed one.
            if(!comprobarSiQuedanColor(aux)){     //si ya no quedan burbujas del color eliminado

                try{
                    if(sonido){
                        mpCambio.start();
                    }
                }
                catch (Exception e){}

                // New sample by rejection: the drawn colour must differ from the removed one and
                // still be on the board. The 25 cells are always filled, so some colour qualifies
                // and the loop ends.
                boolean repetirPista = false;

                do{
                    int numeroAux = rand.nextInt(5)+1;
                    switch (numeroAux){
                        case 1:
                            if(aux != equivalencias[numeroAux-1] && comprobarSiQuedanColor('R')){
                                muestra = 'R';
                                muestraImg.setImageDrawable(imagenes[0]);
                                repetirPista = false;
                            }
                            else{
                                repetirPista = true;
                            }

                            break;

                        case 2:
                            if(aux != equivalencias[numeroAux-1] && comprobarSiQuedanColor('A') ) {
                                muestra = 'A';
                                muestraImg.setImageDrawable(imagenes[1]);
                                repetirPista = false;
                            }
                            else{
                                repetirPista = true;
                            }
                            break;

                        case 3:
                            if(aux != equivalencias[numeroAux-1] && comprobarSiQuedanColor('V')) {
                                muestra = 'V';
                                muestraImg.setImageDrawable(imagenes[2]);
                                repetirPista = false;
                            }
                            else{
                                repetirPista = true;
                            }
                            break;

                        case 4:
                            if(aux != equivalencias[numeroAux-1] && comprobarSiQuedanColor('N')) {
                                muestra = 'N';
                                muestraImg.setImageDrawable(imagenes[3]);
                                repetirPista = false;
                            }
                            else{
                                repetirPista = true;
                            }
                            break;

                        case 5:
                            if(aux != equivalencias[numeroAux-1] && comprobarSiQuedanColor('M')) {
                                muestra = 'M';
                                muestraImg.setImageDrawable(imagenes[4]);
                                repetirPista = false;
                            }
                            else{
                                repetirPista = true;
                            }
                            break;

                    }
                }while (repetirPista);

                // Clear bonus, e.g. 5300 ms left when the last red is tapped gives a new 6700 ms
                // timer.
                milisRestantes+= tiempoExtraAcierto;
                // While paused the timer is not rebuilt here; onResume rebuilds it from
                // milisRestantes, which already includes the bonus.
                if(!salido){
                    crearTemporizador(milisRestantes);
                }
            }
        }catch (Exception e){
            // This method runs on the UI thread, so the toast is shown directly.
            Toast.makeText(JuegoReducir.this, getResources().getString(R.string.errorOcurrido), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fades the view from opaque to transparent with an accelerating curve over duracion ms, then
     * sets the given resource on it when the animation ends.
     */
    public void animacionDesaparecer(int duracion, final ImageView v, final int imagen){

        {
            AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
            anim.setInterpolator(new AccelerateInterpolator());
            anim.setDuration(duracion);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation terminada) {
                    // Set at the end of the fade so the old image stays visible while it fades
                    // out.
                    v.setImageResource(imagen);

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            v.startAnimation(anim);
        }


    }

    /**
     * Fades the view in from transparent to opaque over duracion ms; the new drawable is set only
     * when the animation ends.
     */
    public void animacionAparecer(int duracion, final ImageView v, final Drawable imagen){

        {
            AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
            anim.setInterpolator(new AccelerateInterpolator());
            anim.setDuration(duracion);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation terminada) {
                    v.setImageDrawable(imagen);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            v.startAnimation(anim);
        }

    }

    /**
     * Shows the end-of-game image, plays the grow animation and chains the shrink animation from
     * its end; when the shrink ends, fin becomes true and the root layout is shown, so the next
     * touch returns to the menu.
     */
    public void animacionFinPartida(){

        finPartida.setVisibility(View.VISIBLE);

        Animation agrandarPartida = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fin_partida_agrandar);
        final Animation reducirPartida = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fin_partida_reducir);
        agrandarPartida.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation terminada) {
                finPartida.startAnimation(reducirPartida);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        reducirPartida.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Leaving by touch is only armed after both animations end, so touches during them
                // do nothing.
                fin = true;
                pantalla.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        finPartida.startAnimation(agrandarPartida);

    }

    /**
     * Linear scan of all 25 cells that returns true at the first cell holding colour c, false when
     * none does.
     */
    public boolean comprobarSiQuedanColor(char c){

        for(int i=0; i<5; i++){
            for(int j=0; j<5; j++){

                if(burbujas[i][j] == c){
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Crea un nuevo temporizador
     * @param milis milisegundos que tendrá de temporizador
     */
    public void crearTemporizador(long milis){
        try{
            // Cancels the previous timer so only one ever counts down; every restart (resume,
            // clear bonus) goes through here.
            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
            }

            // Ticks every 100 ms; the displayed time therefore advances in steps of about 100 ms.
            mCountDownTimer = new CountDownTimer(milis, 100) {

                public void onTick(long tiempoMili) {

                    // Ticks after acabado only cancel the timer and no longer update the time.
                    if(!acabado){
                        milisRestantes = tiempoMili;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Formats seconds and zero-padded milliseconds, e.g. 8437 ms
                                // becomes "8.437" and 45 ms becomes "0.045".
                                tiempo.setText(milisRestantes/1000 + "." + String.format(Locale.ROOT, "%03d", milisRestantes%1000));
                            }
                        });
                    }
                    else{
                        if (mCountDownTimer != null) {
                            mCountDownTimer.cancel();
                        }
                    }
                }

                // Runs when the countdown reaches zero: plays mpFail, marks the game as over,
                // shows "0.000" and records the result.
                public void onFinish() {

                    try{
                        if(sonido){
                            mpFail.start();
                        }
                    }
                    catch (Exception e){}

                    // From here taps fail their acabado check and onResume no longer restarts the
                    // timer.
                    acabado = true;

                    tiempo.setText("0.000");

                    if (mCountDownTimer != null) {
                        mCountDownTimer.cancel();
                    }


                    // finPartida becomes visible in animacionFinPartida, so this block runs once
                    // per game even if onFinish fires again.
                    if(finPartida.getVisibility() != View.VISIBLE){
                        pref = getApplicationContext().getSharedPreferences("PrefEstadisticasModos", MODE_PRIVATE);

                        SharedPreferences.Editor editor = pref.edit();
                        // Statistics are read fresh from preferences, so each game adds to the
                        // stored totals.
                        partidas = pref.getInt("EstPartJugReducir", 0);
                        pulsaciones = pref.getInt("EstTotalPulsReducir", 0);
                        global = pref.getInt("EstPuntuacionGlobal", 0);

                        partidas++;
                        pulsaciones += puntuacion;
                        // Global score grows by round((puntuacion+1)/25) in float, e.g. 36 taps
                        // give 37/25 = 1.48, rounded to 1; 49 taps give exactly 2; 0 taps give
                        // 0.04, rounded to 0.
                        int aux = Math.round((float) (puntuacion+1)/25);
                        global += aux;
                        int max = pref.getInt("EstPuntMaxReducir", 0);

                        // A new best is stored under "EstPuntMaxReducir".
                        if(puntuacion>max){
                            editor.putInt("EstPuntMaxReducir", puntuacion);
                        }
                        else{
                            // When this game is not a new best, puntuacion takes the stored
                            // maximum, so the value sent to the server is the best score.
                            puntuacion = max;

                        }

                        // The upload reads puntuacion, partidas, pulsaciones and global from the
                        // fields, which already hold the updated values at this point.
                        new asyncInsertarPuntosRedu().execute();

                        editor.putInt("EstPartJugReducir", partidas);
                        editor.putInt("EstTotalPulsReducir", pulsaciones);
                        editor.putInt("EstPuntuacionGlobal", global);
                        // apply writes the preferences asynchronously, without blocking the UI
                        // thread.
                        editor.apply();

                        // The end animation is started after the statistics are saved; it later
                        // sets fin so the player can leave.
                        animacionFinPartida();
                    }

                }
            }.start();
        }
        catch (Exception e){
            // Timer setup errors only show a toast.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(JuegoReducir.this, getResources().getString(R.string.errorOcurrido), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Pausing marks salido and stops the timer; milisRestantes keeps the last tick value, so the
     * game resumes from there.
     */
    @Override
    public void onPause() {
        super.onPause();
        salido = true;
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    /**
     * Rebuilds the timer only between the end of the countdown and the end of the game; before the
     * countdown ends, the countdown thread creates it instead.
     */
    @Override
    public void onResume() {
        super.onResume();
        salido = false;
        if(empezar && !acabado){
            crearTemporizador(milisRestantes);
        }
    }

    /**
     * Releases all 27 media players created in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mpCambio.release();
        mpFail.release();
        for (int i = 0; i < 5; i++){
            for (int j = 0; j < 5; j++) {
                mp[i][j].release();
            }
        }
    }

    /**
     * Back sets fin, opens the menu with the current mode, finishes this activity and, with a
     * 1-in-5 chance, shows the loaded interstitial; every key then goes on to the default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            fin = true;
            Intent intent = new Intent(JuegoReducir.this, Menu.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION| Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("juegoElegido", juegoCargado);
            startActivity(intent);
            finish();
            if (mInterstitialAd != null && randAd.nextInt(5) == 0) {
                mInterstitialAd.show(JuegoReducir.this);
            }
        }

        return super.onKeyDown(keyCode, event);
    }


    /**
     * Reads the stream as UTF-8 line by line, appending "\n" after each line, and closes it in
     * finally even if reading fails; a null stream gives "".
     */
    private String convertStreamToString(InputStream is) throws IOException {
        if (is != null) {
            StringBuilder sb = new StringBuilder();
            String line;
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(
                        is, "UTF-8"));
                while ((line = reader.readLine()) != null) {
                    sb.append(line).append("\n");
                }
            } finally {
                is.close();
            }
            return sb.toString();
        } else {
            return "";
        }
    }

    /**
     * Posts the score as a form body over HTTPS and returns true only if the reply holds a JSON
     * object whose "addredustatus" equals "true", ignoring case. Any exception, an empty reply or
     * bad JSON returns false, and the connection is always disconnected in finally.
     */
    public boolean insertarPuntuacion() {
        HttpsURLConnection urlConnection = null;
        try {

            // Only the user name needs URL encoding; the other four values are ints taken from the
            // fields set in onFinish.
            String parameters = "usuarioReducir=" + URLEncoder.encode(usuario, "UTF-8")
                    + "&reduPuntuacion=" + puntuacion + "&reduPartidas="
                    + partidas + "&reduPulsaciones=" + pulsaciones
                    + "&reduGlobal=" + global;

            // Enviamos parametros por POST
            URL url = new URL(URL_connectReducir);
            urlConnection = (HttpsURLConnection) url.openConnection();
            urlConnection.setRequestMethod("POST");
            // setDoOutput(true) enables the request body that the POST writes below.
            urlConnection.setDoOutput(true);

            OutputStreamWriter wr = new OutputStreamWriter(
                    urlConnection.getOutputStream());
            wr.write(parameters);
            wr.flush();

            // Obtenemos respuesta del servidor web
            InputStream in = new BufferedInputStream(
                    urlConnection.getInputStream());
            // The response body is read in full before it is parsed.
            String result = convertStreamToString(in);

            if (result.equalsIgnoreCase("")) {
                return false;
            } else {
                try {
                    // Keeps the text from the first '{' to the last '}', dropping anything around
                    // the JSON; with no braces, indexOf gives -1, substring throws, and the outer
                    // catch returns false.
                    JSONObject respuesta = new JSONObject(result.substring(
                            result.indexOf("{"), result.lastIndexOf("}") + 1));
                    // optString yields "" for a missing key, which then returns false.
                    result = String.valueOf(respuesta.optString("addredustatus"));
                    if (result.equalsIgnoreCase("true")) {
                        return true;
                    } else {
                        return false;
                    }
                } catch (JSONException e) {
                    return false;
                }

            }

        } catch (Exception e) {
            return false;
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

    }

    /**
     * Runs insertarPuntuacion on a background thread, since Android forbids network access on the
     * main thread, and reports "ok" or "err".
     */
    class asyncInsertarPuntosRedu extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... params) {
            if (insertarPuntuacion()) {
                return "ok";
            } else {
                return "err";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            if (result.equals("ok")) {

            } else {
            }
        }
    }

}
