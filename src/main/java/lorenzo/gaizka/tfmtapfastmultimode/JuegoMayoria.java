/*
 * Runs a game in which an 11 by 10 grid is filled with four different figures and the player must
 * tap, before an 8.5 second clock runs out, the one of four buttons whose figure fills the most
 * cells. onCreate wires the views, ads, preferences and figure style, builds the first board, then
 * shows an optional explanation dialog and a 3-2-1 countdown before the clock starts. Each round
 * ends with a tap (inicializarClickListeners_Accion) or a timeout (crearTemporizador's onFinish):
 * either one scores or costs a life, reveals the counts, fades the majority cells and, with lives
 * left, builds the next board through rellenarJuegoFiguras and starts a new timer. Boolean fields
 * shared by the UI thread and the worker threads these paths start decide when taps, ticks and
 * restarts are allowed. When lives reach zero, finDeJuego saves statistics, uploads the score in
 * an AsyncTask and plays the end animation, after which a touch or Back returns to the menu.
 */
package lorenzo.gaizka.tfmtapfastmultimode;

import android.annotation.SuppressLint;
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
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
import java.lang.reflect.Array;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class JuegoMayoria extends Activity {

    /**
     * pos[row][col] holds the 110 grid ImageViews, 11 rows of 10. burbujas holds, for the same
     * cell, the figure index 0 to 3 drawn there this round, and the tap and timeout paths read it
     * to find which cells to fade.
     */
    ImageView[][] pos;
    int[][] burbujas;
    /**
     * solucionCantidades shows each figure's count; it is hidden while a round is played and shown
     * once the round is answered or timed out. figuraElegir are the four answer buttons, and
     * button k shows imagenesMapa[k].
     */
    TextView[] solucionCantidades;
    ImageView[] figuraElegir;
    /**
     * finPartida is the end-of-game image, and its visibility is also the guard in finDeJuego that
     * stops a game being recorded twice. cuentaAtras shows the opening 3-2-1 countdown images.
     */
    ImageView finPartida, cuentaAtras;
    TextView modoJuego,puntos, tiempo, vidasTxt;

    /**
     * Sounds for a right answer, a lost life, and the life that ends the game; they play only when
     * the sonido preference is on and are released in onDestroy.
     */
    MediaPlayer mpExito, mpFail, mpFin;

    /**
     * Flags shared by the UI thread and worker threads. empezar becomes true when the opening
     * countdown ends. pausado blocks taps while a round is resolved or rebuilt, and clickEnCurso
     * blocks a second tap while one is handled. acabado marks game over and stops ticks and taps.
     * fin becomes true when the end animation finishes or Back is pressed, and lets a touch leave.
     * salido is true between onPause and onResume, so delayed work does not start a timer.
     */
    boolean sonido, empezar, pausado, fin, acabado, clickEnCurso, salido;

    /**
     * iAuxiliar and jAuxiliar are fields because the tap handler's loop runs on a worker thread.
     * finDeJuego fills partidas, pulsaciones and global before the upload reads them.
     * posFiguraMayoria is the index 0 to 3 of the figure with most cells, or -1 before the first
     * board.
     */
    int tiempoDesaparecer, puntuacion, vidas, partidas, pulsaciones, global, iAuxiliar, jAuxiliar,
        tiempoEsperaRonda, juegoCargado, posFiguraMayoria;

    /**
     * milisInicio is the round length in milliseconds and milisInicioTxt is how it is shown, so
     * the two must be changed together. milisRestantes is the time the running timer has left and
     * is where onResume restarts it.
     */
    long milisInicio, milisRestantes;
    String milisInicioTxt;

    /**
     * The one round timer. Every timer is created in crearTemporizador, which cancels the previous
     * one first, so two countdowns do not overlap.
     */
    CountDownTimer mCountDownTimer;

    /**
     * imagenes holds the five drawables of the chosen style, in the order the style switch loads
     * them. imagenesMapa holds the four in play this round, and index k matches burbujas value k
     * and button figuraElegir[k].
     */
    Drawable[] imagenes = new Drawable[5];
    Drawable[] imagenesMapa = new Drawable[4];

    /**
     * pref is only assigned in finDeJuego. Every key read or written below is in the MyPREFERENCES
     * file, and usuario is the stored player name sent with the score.
     */
    SharedPreferences pref;
    public static final String MyPREFERENCES = "PrefEstadisticasModos";
    String usuario;

    View pantalla;
    /**
     * mInterstitialAd stays null until an interstitial has loaded and is set back to null when
     * loading or showing fails, so the exit paths test it before showing. randAd draws the
     * one-in-five chance of showing it.
     */
    private InterstitialAd mInterstitialAd;
    private AdView mAdView;
    Random randAd = new Random();

    /**
     * Server host and the upload endpoint built from it; insertarPuntuacion posts the final
     * statistics to this address.
     */
    String IP_Server = "scores.example";
    String URL_connectMayoria = "https://" + IP_Server + "/TapFastMultimode/Archivos_PHP/insertarPuntosMayoria.php";

    /**
     * Kept as a field so the click listener inside the dialog's own layout can cancel it, and that
     * cancel starts the countdown.
     */
    AlertDialog info;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The framework requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // FLAG_SECURE keeps the game window out of screenshots and screen recordings.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_juego_mayoria);

        // The completion callback does nothing, and the ad loads below are issued without waiting
        // for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // The same request object is reused for the banner, the first interstitial and each reload
        // after an interstitial is dismissed.
        AdRequest adRequest = new AdRequest.Builder().build();

        mAdView = findViewById(R.id.adViewJuegoMayoria);
        mAdView.loadAd(adRequest);

        // Loads an interstitial before it is needed. After one has been shown and dismissed, the
        // callback loads a new one so a later exit can show another.
        InterstitialAd.load(this,getResources().getString(R.string.admob_intersticial_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // An interstitial can be shown only once, so after dismissal a
                                // replacement is requested with the same ad unit and request.
                                InterstitialAd.load(JuegoMayoria.this,getResources().getString(R.string.admob_intersticial_id), adRequest,
                                        new InterstitialAdLoadCallback() {
                                            @Override
                                            public void onAdLoaded(InterstitialAd interstitialAd) {
                                                // The mInterstitialAd reference will be null until
                                                // an ad is loaded.
                                                mInterstitialAd = interstitialAd;
                                            }

                                            @Override
                                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                                // Handle the error
                                                mInterstitialAd = null;
                                            }
                                        });
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                mInterstitialAd = null;
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                            }

                            @Override
                            public void onAdClicked() {
                            }

                            @Override
                            public void onAdImpression() {
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error
                        mInterstitialAd = null;
                    }
                });

        // All banner callbacks are empty; the game does not react to banner events.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // Code to be executed when an ad request fails.
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
            }

            @Override
            public void onAdClicked() {
                // Code to be executed when the user clicks on an ad.
            }

            @Override
            public void onAdImpression() {
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when the user is about to return
                // to the app after tapping on an ad.
            }
        });

        // Builds the 11 by 10 grids by reflection, which gives the same arrays as new
        // ImageView[11][10] and new int[11][10]. Every loop in this class walks 11 rows of 10
        // columns to match.
        int dimensionesPos[] = {11,10};
        pos = (ImageView[][]) Array.newInstance(ImageView.class, dimensionesPos);
        int dimensionesBurbujas[] = {11,10};
        burbujas = (int[][]) Array.newInstance(int.class, dimensionesBurbujas);
        figuraElegir = new ImageView[4];
        solucionCantidades = new TextView[4];

        //CONFIGURACION INICIO
        milisInicio = 8500;
        milisInicioTxt = "8.500";
        // Each wrong tap or timeout removes one life, and the game ends at zero.
        vidas = 5;
        milisRestantes = milisInicio;
        //En milisegundos, tiempo que esperas antes de pasar a la siguiente ronda
        tiempoEsperaRonda = 800;
        //En milisegundos, tiempo que se tarda en hacer desaparecer una pos aciertan
        tiempoDesaparecer = 200;

        //Variables inicio
        puntuacion  = 0;
        // -1 matches no figure index until rellenarJuegoFiguras sets the real majority.
        posFiguraMayoria = -1;
        clickEnCurso = false;
        fin = false;
        acabado = false;
        empezar = false;
        // pausado starts true, but rellenarJuegoFiguras below clears it. Taps are still refused
        // until the countdown sets empezar.
        pausado = true;
        salido = false;

        //Vistas
        pantalla = findViewById(R.id.layoutGeneralMayoria);

        // A button's index is its figure index. Button k shows imagenesMapa[k] and is the right
        // answer when k equals posFiguraMayoria.
        figuraElegir[0] = findViewById(R.id.imgFigura1SelMayoria);
        figuraElegir[1] = findViewById(R.id.imgFigura2SelMayoria);
        figuraElegir[2] = findViewById(R.id.imgFigura3SelMayoria);
        figuraElegir[3] = findViewById(R.id.imgFigura4SelMayoria);

        // Count labels in the same index order as the buttons. Each holds one figure's count for
        // the current board.
        solucionCantidades[0] = findViewById(R.id.tap1_MayoriaSol);
        solucionCantidades[1] = findViewById(R.id.tap2_MayoriaSol);
        solucionCantidades[2] = findViewById(R.id.tap3_MayoriaSol);
        solucionCantidades[3] = findViewById(R.id.tap4_MayoriaSol);

        // Row r, column c maps to the view id tap(r+1)_(c+1)_Mayoria. The ids count from 1 and the
        // array from 0.
        pos[0][0] = findViewById(R.id.tap1_1_Mayoria);
        pos[0][1] = findViewById(R.id.tap1_2_Mayoria);
        pos[0][2] = findViewById(R.id.tap1_3_Mayoria);
        pos[0][3] = findViewById(R.id.tap1_4_Mayoria);
        pos[0][4] = findViewById(R.id.tap1_5_Mayoria);
        pos[0][5] = findViewById(R.id.tap1_6_Mayoria);
        pos[0][6] = findViewById(R.id.tap1_7_Mayoria);
        pos[0][7] = findViewById(R.id.tap1_8_Mayoria);
        pos[0][8] = findViewById(R.id.tap1_9_Mayoria);
        pos[0][9] = findViewById(R.id.tap1_10_Mayoria);

        pos[1][0] = findViewById(R.id.tap2_1_Mayoria);
        pos[1][1] = findViewById(R.id.tap2_2_Mayoria);
        pos[1][2] = findViewById(R.id.tap2_3_Mayoria);
        pos[1][3] = findViewById(R.id.tap2_4_Mayoria);
        pos[1][4] = findViewById(R.id.tap2_5_Mayoria);
        pos[1][5] = findViewById(R.id.tap2_6_Mayoria);
        pos[1][6] = findViewById(R.id.tap2_7_Mayoria);
        pos[1][7] = findViewById(R.id.tap2_8_Mayoria);
        pos[1][8] = findViewById(R.id.tap2_9_Mayoria);
        pos[1][9] = findViewById(R.id.tap2_10_Mayoria);

        pos[2][0] = findViewById(R.id.tap3_1_Mayoria);
        pos[2][1] = findViewById(R.id.tap3_2_Mayoria);
        pos[2][2] = findViewById(R.id.tap3_3_Mayoria);
        pos[2][3] = findViewById(R.id.tap3_4_Mayoria);
        pos[2][4] = findViewById(R.id.tap3_5_Mayoria);
        pos[2][5] = findViewById(R.id.tap3_6_Mayoria);
        pos[2][6] = findViewById(R.id.tap3_7_Mayoria);
        pos[2][7] = findViewById(R.id.tap3_8_Mayoria);
        pos[2][8] = findViewById(R.id.tap3_9_Mayoria);
        pos[2][9] = findViewById(R.id.tap3_10_Mayoria);

        pos[3][0] = findViewById(R.id.tap4_1_Mayoria);
        pos[3][1] = findViewById(R.id.tap4_2_Mayoria);
        pos[3][2] = findViewById(R.id.tap4_3_Mayoria);
        pos[3][3] = findViewById(R.id.tap4_4_Mayoria);
        pos[3][4] = findViewById(R.id.tap4_5_Mayoria);
        pos[3][5] = findViewById(R.id.tap4_6_Mayoria);
        pos[3][6] = findViewById(R.id.tap4_7_Mayoria);
        pos[3][7] = findViewById(R.id.tap4_8_Mayoria);
        pos[3][8] = findViewById(R.id.tap4_9_Mayoria);
        pos[3][9] = findViewById(R.id.tap4_10_Mayoria);

        pos[4][0] = findViewById(R.id.tap5_1_Mayoria);
        pos[4][1] = findViewById(R.id.tap5_2_Mayoria);
        pos[4][2] = findViewById(R.id.tap5_3_Mayoria);
        pos[4][3] = findViewById(R.id.tap5_4_Mayoria);
        pos[4][4] = findViewById(R.id.tap5_5_Mayoria);
        pos[4][5] = findViewById(R.id.tap5_6_Mayoria);
        pos[4][6] = findViewById(R.id.tap5_7_Mayoria);
        pos[4][7] = findViewById(R.id.tap5_8_Mayoria);
        pos[4][8] = findViewById(R.id.tap5_9_Mayoria);
        pos[4][9] = findViewById(R.id.tap5_10_Mayoria);

        pos[5][0] = findViewById(R.id.tap6_1_Mayoria);
        pos[5][1] = findViewById(R.id.tap6_2_Mayoria);
        pos[5][2] = findViewById(R.id.tap6_3_Mayoria);
        pos[5][3] = findViewById(R.id.tap6_4_Mayoria);
        pos[5][4] = findViewById(R.id.tap6_5_Mayoria);
        pos[5][5] = findViewById(R.id.tap6_6_Mayoria);
        pos[5][6] = findViewById(R.id.tap6_7_Mayoria);
        pos[5][7] = findViewById(R.id.tap6_8_Mayoria);
        pos[5][8] = findViewById(R.id.tap6_9_Mayoria);
        pos[5][9] = findViewById(R.id.tap6_10_Mayoria);

        pos[6][0] = findViewById(R.id.tap7_1_Mayoria);
        pos[6][1] = findViewById(R.id.tap7_2_Mayoria);
        pos[6][2] = findViewById(R.id.tap7_3_Mayoria);
        pos[6][3] = findViewById(R.id.tap7_4_Mayoria);
        pos[6][4] = findViewById(R.id.tap7_5_Mayoria);
        pos[6][5] = findViewById(R.id.tap7_6_Mayoria);
        pos[6][6] = findViewById(R.id.tap7_7_Mayoria);
        pos[6][7] = findViewById(R.id.tap7_8_Mayoria);
        pos[6][8] = findViewById(R.id.tap7_9_Mayoria);
        pos[6][9] = findViewById(R.id.tap7_10_Mayoria);

        pos[7][0] = findViewById(R.id.tap8_1_Mayoria);
        pos[7][1] = findViewById(R.id.tap8_2_Mayoria);
        pos[7][2] = findViewById(R.id.tap8_3_Mayoria);
        pos[7][3] = findViewById(R.id.tap8_4_Mayoria);
        pos[7][4] = findViewById(R.id.tap8_5_Mayoria);
        pos[7][5] = findViewById(R.id.tap8_6_Mayoria);
        pos[7][6] = findViewById(R.id.tap8_7_Mayoria);
        pos[7][7] = findViewById(R.id.tap8_8_Mayoria);
        pos[7][8] = findViewById(R.id.tap8_9_Mayoria);
        pos[7][9] = findViewById(R.id.tap8_10_Mayoria);

        pos[8][0] = findViewById(R.id.tap9_1_Mayoria);
        pos[8][1] = findViewById(R.id.tap9_2_Mayoria);
        pos[8][2] = findViewById(R.id.tap9_3_Mayoria);
        pos[8][3] = findViewById(R.id.tap9_4_Mayoria);
        pos[8][4] = findViewById(R.id.tap9_5_Mayoria);
        pos[8][5] = findViewById(R.id.tap9_6_Mayoria);
        pos[8][6] = findViewById(R.id.tap9_7_Mayoria);
        pos[8][7] = findViewById(R.id.tap9_8_Mayoria);
        pos[8][8] = findViewById(R.id.tap9_9_Mayoria);
        pos[8][9] = findViewById(R.id.tap9_10_Mayoria);

        pos[9][0] = findViewById(R.id.tap10_1_Mayoria);
        pos[9][1] = findViewById(R.id.tap10_2_Mayoria);
        pos[9][2] = findViewById(R.id.tap10_3_Mayoria);
        pos[9][3] = findViewById(R.id.tap10_4_Mayoria);
        pos[9][4] = findViewById(R.id.tap10_5_Mayoria);
        pos[9][5] = findViewById(R.id.tap10_6_Mayoria);
        pos[9][6] = findViewById(R.id.tap10_7_Mayoria);
        pos[9][7] = findViewById(R.id.tap10_8_Mayoria);
        pos[9][8] = findViewById(R.id.tap10_9_Mayoria);
        pos[9][9] = findViewById(R.id.tap10_10_Mayoria);

        pos[10][0] = findViewById(R.id.tap11_1_Mayoria);
        pos[10][1] = findViewById(R.id.tap11_2_Mayoria);
        pos[10][2] = findViewById(R.id.tap11_3_Mayoria);
        pos[10][3] = findViewById(R.id.tap11_4_Mayoria);
        pos[10][4] = findViewById(R.id.tap11_5_Mayoria);
        pos[10][5] = findViewById(R.id.tap11_6_Mayoria);
        pos[10][6] = findViewById(R.id.tap11_7_Mayoria);
        pos[10][7] = findViewById(R.id.tap11_8_Mayoria);
        pos[10][8] = findViewById(R.id.tap11_9_Mayoria);
        pos[10][9] = findViewById(R.id.tap11_10_Mayoria);

        modoJuego = findViewById(R.id.txtModoDeJuegoMayoria);
        puntos = findViewById(R.id.txtPuntosMayoria);
        tiempo = findViewById(R.id.txtTiempoMayoria);
        vidasTxt = findViewById(R.id.txtVidasMayoria);
        finPartida = findViewById(R.id.imgFinPartidaMayoria);
        cuentaAtras = findViewById(R.id.imgCuantaAtrasMayoria);

        // The game id from the menu is only handed back to it when leaving; with no extras it is
        // 0.
        Bundle extras = getIntent().getExtras();
        if(extras!=null){
            juegoCargado = extras.getInt("juegoElegido");
        }
        else{
            juegoCargado = 0;
        }

        tiempo.setText(milisInicioTxt);
        vidasTxt.setText(String.valueOf(vidas));

        modoJuego.setText(getResources().getString(R.string.modoMayoria));

        // Touch listener that leaves the game once it is over. fin becomes true only after the end
        // animation or Back, so earlier touches are consumed and do nothing. ACTION_DOWN is always
        // consumed; other actions return false.
        pantalla.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    if(fin){
                        Intent cambio = new Intent(JuegoMayoria.this, Menu.class);
                        // Clearing the task leaves the menu as the only activity, so Back from the
                        // menu does not return to this game.
                        cambio.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                        cambio.putExtra("juegoElegido", juegoCargado);
                        startActivity(cambio);
                        finish();

                        // randAd.nextInt(5) returns 0 to 4, so a loaded interstitial is shown on
                        // about one exit in five.
                        if (mInterstitialAd != null && randAd.nextInt(5) == 0) {
                            mInterstitialAd.show(JuegoMayoria.this);
                        }
                    }
                    return true;
                }
                return false;
            }
        });

        // Settings and statistics share one preferences file. Sound is off by default, and the
        // player name defaults to empty.
        SharedPreferences settings = getApplicationContext().getSharedPreferences(MyPREFERENCES, MODE_PRIVATE);
        sonido = settings.getBoolean("ConfSonidos", false);
        usuario = settings.getString("NombreUsuario","");

        mpExito = MediaPlayer.create(this, R.raw.win);
        mpFail = MediaPlayer.create(this, R.raw.fail_small);
        mpFin = MediaPlayer.create(this, R.raw.fail);

        //Cargamos la preferencia del estilo
        boolean realismo = settings.getBoolean("ConfRealismo", false);

        // The default branch covers "bolas" and any value not listed. Each named style loads its
        // five resources, and realismo switches to their _r variants.
        switch (settings.getString("ConfEstilo", "bolas")){
            default:{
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
            }
            case "unicornios":{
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
            case "dragones":{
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
            }
            case "gatos":{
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
            }
            case "perros":{
                if(realismo) {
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
            }
            case "leones":{
                if(realismo) {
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
            }
            case "custom":{
                String rojaImagen = settings.getString("ConfFiguraCustomRoja","");
                String azulImagen = settings.getString("ConfFiguraCustomAzul","");
                String verdeImagen = settings.getString("ConfFiguraCustomVerde","");
                String naranjaImagen = settings.getString("ConfFiguraCustomNaranja","");
                String moradoImagen = settings.getString("ConfFiguraCustomMorada","");

                // Custom figures are used only when all five stored images are present. Each is
                // Base64 text, decoded to bytes and then to a Bitmap. If any one is missing, the
                // plain balls are used for all five.
                if(!rojaImagen.equalsIgnoreCase("") && !azulImagen.equalsIgnoreCase("") && !verdeImagen.equalsIgnoreCase("") &&
                        !naranjaImagen.equalsIgnoreCase("") && !moradoImagen.equalsIgnoreCase("")){
                    byte[] imagenConvertida;
                    imagenConvertida = Base64.decode(rojaImagen, Base64.DEFAULT);
                    Bitmap rojaFinal = BitmapFactory.decodeByteArray(imagenConvertida, 0, imagenConvertida.length);
                    imagenConvertida = Base64.decode(azulImagen, Base64.DEFAULT);
                    Bitmap azulFinal = BitmapFactory.decodeByteArray(imagenConvertida, 0, imagenConvertida.length);
                    imagenConvertida = Base64.decode(verdeImagen, Base64.DEFAULT);
                    Bitmap verdeFinal = BitmapFactory.decodeByteArray(imagenConvertida, 0, imagenConvertida.length);
                    imagenConvertida = Base64.decode(naranjaImagen, Base64.DEFAULT);
                    Bitmap naranjaFinal = BitmapFactory.decodeByteArray(imagenConvertida, 0, imagenConvertida.length);
                    imagenConvertida = Base64.decode(moradoImagen, Base64.DEFAULT);
                    Bitmap moradoFinal = BitmapFactory.decodeByteArray(imagenConvertida, 0, imagenConvertida.length);

                    imagenes[0] = new BitmapDrawable(getResources(), rojaFinal);
                    imagenes[1] = new BitmapDrawable(getResources(), azulFinal);
                    imagenes[2] = new BitmapDrawable(getResources(), verdeFinal);
                    imagenes[3] = new BitmapDrawable(getResources(), naranjaFinal);
                    imagenes[4] = new BitmapDrawable(getResources(), moradoFinal);
                }
                else{
                    //No se han posicionado 1 o más figuras custom. Se cargan las por defecto
                    imagenes[0] = getResources().getDrawable(R.drawable.bola_roja);
                    imagenes[1] = getResources().getDrawable(R.drawable.bola_azul);
                    imagenes[2] = getResources().getDrawable(R.drawable.bola_verde);
                    imagenes[3] = getResources().getDrawable(R.drawable.bola_naranja);
                    imagenes[4] = getResources().getDrawable(R.drawable.bola_morada);
                }
                break;
            }
        }

        if(mCountDownTimer != null){
            mCountDownTimer.cancel();
        }

        // Listeners are registered before the first board appears; they do nothing until the
        // countdown sets empezar.
        inicializarClickListeners();

        // The first board is built now, behind the dialog and countdown, so it is already on
        // screen when the clock starts.
        rellenarJuegoFiguras();

        // With InfoAlInicio on, which is the default, the countdown waits until the explanation
        // dialog is cancelled, either by a tap on its layout or by any other cancel. With it off,
        // the countdown starts at once.
        boolean explicacion = settings.getBoolean("InfoAlInicio",true);

        //Si se ha marcado que se vea al inicio
        if(explicacion){
            String explicacionTexto = getResources().getString(R.string.explicacion_mayoria);
            AlertDialog.Builder builder = new AlertDialog.Builder(JuegoMayoria.this);
            LayoutInflater inflater = getLayoutInflater();
            View dialoglayout = inflater.inflate(R.layout.explicacion_dialog, null);
            TextView explicacionTxt = dialoglayout.findViewById(R.id.txtExplicacionInicio);
            LinearLayout explicacionGeneral = dialoglayout.findViewById(R.id.lnlExplicacionInicio);
            explicacionTxt.setText(explicacionTexto);
            explicacionGeneral.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    info.cancel();
                }
            });
            builder.setView(dialoglayout);
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {

                    // The countdown sleeps on a worker thread and posts each image change to the
                    // UI thread: three, two, one and the start image, 900 ms apart. Play begins
                    // about 3.6 s after the dialog closes.
                    new Thread(new Runnable() {
                        @Override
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
                                        // If the activity was paused meanwhile, no timer starts
                                        // here. empezar is already true, so onResume starts the
                                        // timer from milisRestantes instead.
                                        if(!salido){
                                            crearTemporizador(milisRestantes);
                                            pausado=false;
                                        }
                                    }
                                });
                            } catch (Exception e) {
                            }
                        }
                    }).start();
                }
            });
            info = builder.create();
            info.show();
        }
        else {
            // The same countdown as in the dialog's cancel listener, started at once when the
            // explanation is turned off.
            new Thread(new Runnable() {
                @Override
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
                                    pausado=false;
                                }
                            }
                        });
                    } catch (Exception e) {
                    }
                }
            }).start();
        }
    }

    /**
     * One listener per answer button. The index passed in is what each tap compares with
     * posFiguraMayoria.
     */
    public void inicializarClickListeners(){
        inicializarClickListeners_Accion(0);
        inicializarClickListeners_Accion(1);
        inicializarClickListeners_Accion(2);
        inicializarClickListeners_Accion(3);
    }

    public void inicializarClickListeners_Accion(final int posFigura){

        // Each tap starts a worker thread so the sleeps between fades and before the next round do
        // not block the UI. Every view change is posted back with runOnUiThread.
        figuraElegir[posFigura].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // A tap counts only after the countdown, before game over, while the
                            // round is open and when no other tap is being handled. pausado and
                            // clickEnCurso are both raised here to refuse further taps until the
                            // next board is built.
                            if (!acabado && empezar && !pausado && !clickEnCurso) {

                                pausado = true;
                                clickEnCurso = true;
                                try {
                                    if (sonido) {
                                        // vidas == 1 on a wrong answer means this tap takes the
                                        // last life, so the end sound plays instead of the small
                                        // fail sound. The try block keeps a playback failure from
                                        // stopping the round.
                                        if(posFiguraMayoria == posFigura){
                                            mpExito.start();
                                        }else{
                                            if (vidas == 1) {
                                                mpFin.start();
                                            } else {
                                                mpFail.start();
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                }


                                // Stops the clock so its onFinish cannot also charge a life for
                                // this round.
                                if (mCountDownTimer != null) {
                                    mCountDownTimer.cancel();
                                }

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A right answer adds one point. A wrong one removes a
                                        // life, and at zero finDeJuego ends the game. Both cases
                                        // then show the counts.
                                        if(posFiguraMayoria == posFigura){
                                            //Ha acertado a la solución, aumentamos puntuacion
                                            puntuacion++;
                                            puntos.setText(String.valueOf(puntuacion));
                                        }else{
                                            //Mostramos la solución y le quitamos una vida
                                            vidas--;
                                            vidasTxt.setText(String.valueOf(vidas));
                                            if (vidas == 0) {
                                                finDeJuego();
                                            }
                                        }
                                        solucionCantidades[0].setVisibility(View.VISIBLE);
                                        solucionCantidades[1].setVisibility(View.VISIBLE);
                                        solucionCantidades[2].setVisibility(View.VISIBLE);
                                        solucionCantidades[3].setVisibility(View.VISIBLE);
                                    }
                                });


                                //Hacemos desaparecer las burbujas de la figura mayoritaria
                                for (iAuxiliar = 0; iAuxiliar < 11; iAuxiliar++) {
                                    for (jAuxiliar = 0; jAuxiliar < 10; jAuxiliar++) {
                                        if(burbujas[iAuxiliar][jAuxiliar] == posFiguraMayoria && !salido) {
                                            // The cell is taken now; the loop's indexes have moved on by the time the UI thread runs this.
                                            final ImageView celda = pos[iAuxiliar][jAuxiliar];
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    animacionDesaparecer(tiempoDesaparecer,celda, android.R.color.transparent);
                                                }
                                            });
                                            Thread.sleep(50);
                                        }
                                    }
                                }
                                // With lives left, waits tiempoEsperaRonda (800 ms) after the last
                                // fade. Then, on the UI thread, it resets the clock to the full
                                // round time and, unless the activity is paused, starts a new
                                // timer and builds the next board, which clears pausado.
                                if (vidas > 0) {
                                    Thread.sleep(tiempoEsperaRonda);

                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if(mCountDownTimer != null) {
                                                mCountDownTimer.cancel();
                                            }
                                            milisRestantes = milisInicio;
                                            tiempo.setText(milisInicioTxt);
                                            // When the activity is paused, neither step runs and
                                            // pausado stays true. onResume then builds a board and
                                            // restarts the timer from the milisRestantes value
                                            // reset just above.
                                            if(!salido){
                                                crearTemporizador(milisRestantes);
                                                rellenarJuegoFiguras();
                                            }
                                        }
                                    });
                                }

                                // Released only after the fades and the wait, so taps during the
                                // reveal are ignored even once the rebuilt board has cleared
                                // pausado.
                                clickEnCurso = false;
                            }
                        }
                        catch (Exception e){
                            // Any failure in the handler, including an interrupted sleep, shows a
                            // generic error toast.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(JuegoMayoria.this,getResources().getString(R.string.errorOcurrido), Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                }).start();
            }
        });
    }

    /**
     * Builds a new round. It hides the counts, picks four different figures of the five for the
     * buttons and fills all 110 cells at random with at most 36 of each. It then finds the figure
     * with most cells, forces a single winner on a tie, writes the counts and opens the round. It
     * starts animations and sets texts, so it must run on the UI thread.
     */
    public void rellenarJuegoFiguras(){

        //Hacemos desaparecer las soluciones
        solucionCantidades[0].setVisibility(View.GONE);
        solucionCantidades[1].setVisibility(View.GONE);
        solucionCantidades[2].setVisibility(View.GONE);
        solucionCantidades[3].setVisibility(View.GONE);

        Random rand = new Random();
        int numeroAleatorio;

        int figuraBurbuja;
        int cantidadFiguras[] = new int[4];

        //Se rellena un array con las diferentes rutas de imagen
        ArrayList<Drawable> numerosPosibles = new ArrayList<>();
        numerosPosibles.add(imagenes[0]);
        numerosPosibles.add(imagenes[1]);
        numerosPosibles.add(imagenes[2]);
        numerosPosibles.add(imagenes[3]);
        numerosPosibles.add(imagenes[4]);

        //Cargamos las imagenes de las figuras que se van a utilizar
        //Cogemos una figura aleatoria
        numeroAleatorio = rand.nextInt(5);
        imagenesMapa[0] = numerosPosibles.get(numeroAleatorio);
        figuraElegir[0].setImageDrawable(imagenesMapa[0]);
        //La quitamos de la lista para no coger otra vez la misma
        numerosPosibles.remove(numeroAleatorio);
        //Cogemos una segunda figura aleatoria
        numeroAleatorio = rand.nextInt(4);
        imagenesMapa[1] = numerosPosibles.get(numeroAleatorio);
        figuraElegir[1].setImageDrawable(imagenesMapa[1]);
        //La quitamos de la lista para no coger otra vez la misma
        numerosPosibles.remove(numeroAleatorio);
        //Cogemos una tercera figura aleatoria
        numeroAleatorio = rand.nextInt(3);
        imagenesMapa[2] = numerosPosibles.get(numeroAleatorio);
        figuraElegir[2].setImageDrawable(imagenesMapa[2]);
        //La quitamos de la lista para no coger otra vez la misma
        numerosPosibles.remove(numeroAleatorio);
        //Cogemos una cuarta figura aleatoria
        numeroAleatorio = rand.nextInt(2);
        imagenesMapa[3] = numerosPosibles.get(numeroAleatorio);
        figuraElegir[3].setImageDrawable(imagenesMapa[3]);
        //La quitamos de la lista para no coger otra vez la misma
        numerosPosibles.remove(numeroAleatorio);

        //Creamos el tablero con las posiciones de las imagenes
        for (int i = 0; i < 11; i++) {

            for (int j = 0; j < 10; j++) {

                //Bandera que indica si hay que elegir otra figura porque la obtenida ya llegó al límite
                boolean repetido;
                do {
                    numeroAleatorio = rand.nextInt(4);

                    //Si la cantidad de figuras de este tipo ya alcanzó el límite se obtiene una nueva
                    if(cantidadFiguras[numeroAleatorio] >= 36){
                        repetido = true;
                    }
                    else{
                        //Se recoge la posición aleatoria obtenida
                        figuraBurbuja = numeroAleatorio;
                        //Añadimos el tipo de burbuja a la posicion en el array burbujas
                        burbujas[i][j] = figuraBurbuja;
                        //Mostramos la figura en la posición del tablero
                        animacionAparecer(tiempoDesaparecer,pos[i][j],imagenesMapa[figuraBurbuja]);

                        repetido = false;
                        //Sumamos 1 a la cantidad de figuras de la posicion aleatoria obtenida
                        cantidadFiguras[numeroAleatorio]++;
                    }

                } while (repetido);
            }
        }

        // Strict comparisons keep the lower index on a tie: counts 30, 30, 25, 25 give
        // posFiguraMayoria = 0.
        if(cantidadFiguras[1] > cantidadFiguras[0]){
            posFiguraMayoria = 1;
        }
        else{
            posFiguraMayoria = 0;
        }

        if(cantidadFiguras[2] > cantidadFiguras[posFiguraMayoria]){
            posFiguraMayoria = 2;
        }

        if(cantidadFiguras[3] > cantidadFiguras[posFiguraMayoria]){
            posFiguraMayoria = 3;
        }

        //Si se han obtenido dos o más con el mismo valor no podemos definir una mayoría.
        //Convertimos una burbuja empatada en la figura mayoritaria elegida
        for(int w=0;w<4;w++){
            // On the first tie, the chosen figure gains one cell and the tied one loses one. The
            // chosen count is then strictly larger than every other, since each was at most the
            // old maximum, so at most one cell changes. Example: 28, 28, 28, 26 becomes 29, 27,
            // 28, 26.
            if(w != posFiguraMayoria && cantidadFiguras[posFiguraMayoria] ==  cantidadFiguras[w]){
                cantidadFiguras[posFiguraMayoria]++;
                cantidadFiguras[w]--;

                boolean hecho = false;
                // Converts the first cell holding the tied figure, scanning row by row; hecho
                // stops both loops after that one change.
                for (int i = 0; i < 11 && !hecho; i++) {
                    for (int j = 0; j < 10 && !hecho; j++) {
                        if(burbujas[i][j] == w){
                            burbujas[i][j] = posFiguraMayoria;
                            // A new fade-in replaces the one started above, which would end by showing the old figure.
                            animacionAparecer(tiempoDesaparecer,pos[i][j],imagenesMapa[posFiguraMayoria]);
                            hecho = true;
                        }
                    }
                }
            }
        }

        // The counts are written now but stay hidden until the round ends, and they already
        // include the tie-breaking change, so they match the board.
        solucionCantidades[0].setText(String.valueOf(cantidadFiguras[0]));
        solucionCantidades[1].setText(String.valueOf(cantidadFiguras[1]));
        solucionCantidades[2].setText(String.valueOf(cantidadFiguras[2]));
        solucionCantidades[3].setText(String.valueOf(cantidadFiguras[3]));

        // Opens the round to taps, though a tap also needs empezar true and acabado false.
        pausado = false;
    }

    //ANIMACIONES***************************************************************
    public void animacionDesaparecer(int duracion, final ImageView vista, final int imagen) {
        Animation anim = new AlphaAnimation(1.0f, 0.0f);
        anim.setInterpolator(new AccelerateInterpolator());
        anim.setDuration(duracion);
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // Nothing to do
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // Nothing to do
            }

            @Override
            public void onAnimationEnd(Animation finanim) {
                vista.setImageResource(imagen);
            }
        });
        vista.startAnimation(anim);
    }

    /**
     * Fades the view in from transparent. The new drawable is set only when the fade ends, so
     * during the fade the cell shows what it held before, which is blank after a reveal.
     */
    public void animacionAparecer(int duracion, final ImageView vista, final Drawable imagen) {
        Animation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setInterpolator(new AccelerateInterpolator());
        anim.setDuration(duracion);
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // Nothing to do
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // Nothing to do
            }

            @Override
            public void onAnimationEnd(Animation finanim) {
                vista.setImageDrawable(imagen);
            }
        });
        vista.startAnimation(anim);
    }


    /**
     * Shows the end image with a grow animation and then a shrink animation. fin turns true only
     * when the shrink ends, so a touch on pantalla can leave only after the whole sequence.
     */
    public void animacionFinPartida() {
        finPartida.setVisibility(View.VISIBLE);
        Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fin_partida_agrandar);
        final Animation animLenta = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fin_partida_reducir);
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // Nothing to do
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // Nothing to do
            }

            @Override
            public void onAnimationEnd(Animation finanim) {
                // Chained here so the shrink starts only after the grow ends.
                finPartida.startAnimation(animLenta);
            }
        });
        animLenta.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Nothing to do
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // From now on a touch on pantalla returns to the menu.
                fin = true;
                pantalla.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // Nothing to do
            }
        });
        finPartida.startAnimation(anim);
    }
    //**************************************************************************

    public void finDeJuego(){
        // acabado is set first so no more taps are taken and any remaining timer tick cancels the
        // timer.
        acabado = true;
        if(mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        // finPartida becomes visible in animacionFinPartida, so a second call does not count the
        // game or upload it again.
        if(finPartida.getVisibility() != View.VISIBLE) {
            SharedPreferences settings = pref = getApplicationContext().getSharedPreferences(MyPREFERENCES, MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();

            // Adds one played game and this game's points to the stored running totals.
            partidas = settings.getInt("EstPartJugMayoria", 0);
            partidas++;
            pulsaciones = settings.getInt("EstTotalPulsMayoria", 0);
            pulsaciones += puntuacion;
            // This game adds (puntuacion + 1) / 5, rounded to the nearest whole number, to the
            // global total: 0 points add 0 (0.2), 6 points add 1 (1.4), and 9 points add 2 (2.0).
            global = Math.round((float) (puntuacion + 1) / 5);
            int globalAntiguo = settings.getInt("EstPuntuacionGlobal", 0);
            global = global + globalAntiguo;

            int mayorPuntuacionGuardada = settings.getInt("EstPuntMaxMayoria", 0);

            // A new best is saved. Otherwise puntuacion is replaced by the stored best, so the
            // upload always sends the player's best for this mode, not this game's score. global
            // has already been worked out from this game's score.
            if(puntuacion > mayorPuntuacionGuardada) {
                editor.putInt("EstPuntMaxMayoria", puntuacion);
            }
            else{
                puntuacion = mayorPuntuacionGuardada;
            }
            // The upload reads puntuacion, partidas, pulsaciones and global on a background
            // thread; all four are set above before execute.
            new asyncInsertarPuntosMayoria().execute();
            editor.putInt("EstPartJugMayoria",partidas);
            editor.putInt("EstTotalPulsMayoria",pulsaciones);
            editor.putInt("EstPuntuacionGlobal",global);
            // apply saves in the background without blocking the UI thread.
            editor.apply();
            animacionFinPartida();
        }
    }

    /**
     * Starts a new countdown of milis milliseconds that ticks every 100 ms, after cancelling any
     * previous timer. Ticks update milisRestantes and the clock text. onFinish charges a life as a
     * wrong tap does, shows the answer and, with lives left, builds the next round. It is called
     * by the countdown threads, onResume, the tap path and the timeout path itself.
     */
    public void crearTemporizador(final long milis){
        try{
            if(mCountDownTimer != null) {
                mCountDownTimer.cancel();
            }
            mCountDownTimer = new CountDownTimer(milis, 100) {
                public void onTick(long millisUntilFinished) {
                    if(!acabado) {
                        // Kept in a field so onResume can continue from the time left instead of
                        // restarting the round.
                        milisRestantes = millisUntilFinished;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Shows seconds and zero-padded milliseconds: 4321 gives "4.321"
                                // and 4050 gives "4.050".
                                tiempo.setText((milisRestantes/1000)+"."+String.format(Locale.ROOT, "%03d", milisRestantes%1000));
                            }
                        });
                    }
                    else{
                        // After game over, a leftover tick cancels the timer instead of updating
                        // the clock.
                        if(mCountDownTimer != null) {
                            mCountDownTimer.cancel();
                        }
                    }
                }

                public void onFinish() {
                    try {
                        if (sonido) {
                            // vidas == 1 means this timeout takes the last life, so the end sound
                            // plays.
                            if (vidas == 1) {
                                mpFin.start();
                            } else {
                                mpFail.start();
                            }
                        }
                    } catch (Exception e) {

                    }

                    // onFinish runs on the UI thread, so it changes views directly here, unlike
                    // the tap handler.
                    pausado = true;
                    tiempo.setText("0.000");
                    vidas--;
                    vidasTxt.setText(String.valueOf(vidas));

                    if (mCountDownTimer != null) {
                        mCountDownTimer.cancel();
                    }

                    if (vidas == 0) {
                        finDeJuego();
                    }

                    solucionCantidades[0].setVisibility(View.VISIBLE);
                    solucionCantidades[1].setVisibility(View.VISIBLE);
                    solucionCantidades[2].setVisibility(View.VISIBLE);
                    solucionCantidades[3].setVisibility(View.VISIBLE);

                    // The same reveal as the tap path: majority cells fade 50 ms apart on a worker
                    // thread, and after 800 ms the next round is built on the UI thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                //Hacemos desaparecer las burbujas de la figura mayoritaria
                                for (int i = 0; i < 11; i++) {
                                    for (int j = 0; j < 10; j++) {
                                        // This loop runs on a background thread, so each fade is
                                        // posted to the UI thread, as the tap handler does.
                                        if(burbujas[i][j] == posFiguraMayoria) {
                                            final ImageView celda = pos[i][j];
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    animacionDesaparecer(tiempoDesaparecer,celda, android.R.color.transparent);
                                                }
                                            });
                                            Thread.sleep(50);
                                        }
                                    }
                                }
                                if (vidas > 0) {
                                    Thread.sleep(tiempoEsperaRonda);

                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                milisRestantes = milisInicio;
                                                tiempo.setText(milisInicioTxt);
                                                // When the activity is paused, no timer starts, but
                                                // unlike the tap path the board is still rebuilt and
                                                // pausado cleared. onResume then starts the timer,
                                                // since empezar is true and acabado false.
                                                if(!salido) {
                                                    crearTemporizador(milisRestantes);
                                                }
                                                rellenarJuegoFiguras();
                                                pausado = false;
                                            }
                                        });
                                }
                            }
                            catch (Exception e) {

                            }
                        }
                    }).start();
                }
            };
            // If building or starting the timer throws, the catch shows a generic error toast.
            mCountDownTimer.start();
        }
        catch (Exception e){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(JuegoMayoria.this,getResources().getString(R.string.errorOcurrido), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public void onPause(){
        super.onPause();
        // Marks the activity as away so the countdown and round threads do not start a timer, and
        // stops the current one; milisRestantes keeps the time left.
        salido = true;
        if(mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        salido = false;
        // A round that ended while the activity was away skipped its rebuild and left pausado
        // true, so a new board is built here.
        if(pausado){
            rellenarJuegoFiguras();
        }
        // Restarts the clock from milisRestantes only between the end of the opening countdown and
        // game over. During the opening countdown, the countdown thread starts it instead.
        if(empezar && !acabado){
            crearTemporizador(milisRestantes);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        //Se eliminan los mediaplayer de memoria porque se salga de la activity
        mpExito.release();
        mpFail.release();
        mpFin.release();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){

        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            // Back leaves for the menu at any time, clearing the task and perhaps showing an
            // interstitial, as the end-of-game touch does. finDeJuego is not called, so leaving
            // this way saves no statistics.
            fin = true;
            Intent cambio = new Intent(JuegoMayoria.this, Menu.class);
            cambio.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            cambio.putExtra("juegoElegido", juegoCargado);
            startActivity(cambio);
            finish();

            if (mInterstitialAd != null && randAd.nextInt(5) == 0) {
                mInterstitialAd.show(JuegoMayoria.this);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reads the whole stream as UTF-8 text, adding a newline after each line, and closes the
     * stream in the finally block. A null stream gives an empty string.
     */
    private String convertStreamToString(InputStream is) throws IOException {
        if (is != null) {
            StringBuilder sb = new StringBuilder();
            String line;

            try {
                BufferedReader reader =
                        new BufferedReader(new InputStreamReader(is, "UTF-8"));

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
     * Runs insertarPuntuacion off the UI thread, since network access is not allowed on the main
     * thread; the result is "ok" or "err".
     */
    class asyncInsertarPuntosMayoria extends AsyncTask<String, String, String>
    {
        @Override
        protected void onPreExecute()
        {
        }

        protected String doInBackground(String... args)
        {
            if(insertarPuntuacion()){
            return "ok";
            }
            else{
                return "err";
            }
        }

        protected void onPostExecute(String result)
        {
            if(result.equals("ok")){
            }
            else{
            }
        }

    }

    /**
     * Posts the URL-encoded player name and the four statistics as a form body and reads the
     * reply. It returns true only if the reply's JSON field addmayoriastatus equals "true",
     * ignoring case. Any network or parsing exception leaves estado at "false", so the result is
     * false.
     */
    public boolean insertarPuntuacion()
    {
        boolean resultado = false;
        String estado = "false";
        HttpsURLConnection urlConnection = null;
        try
        {
            String data = "usuarioMayoria="+URLEncoder.encode(String.valueOf(usuario), "UTF-8")
                    +"&mayoriaPuntuacion="+puntuacion
                    +"&mayoriaPartidas="+partidas
                    +"&mayoriaPulsaciones="+pulsaciones
                    +"&mayoriaGlobal="+global;
            URL url = new URL(URL_connectMayoria);
            urlConnection = (HttpsURLConnection) url.openConnection();
            urlConnection.setRequestMethod("POST");
            urlConnection.setDoOutput(true);
            // flush sends the body before getInputStream waits for the reply.
            OutputStreamWriter out = new OutputStreamWriter(urlConnection.getOutputStream());
            out.write(data);
            out.flush();

            InputStream is = new BufferedInputStream(urlConnection.getInputStream());
            String res = convertStreamToString(is);

            if(!res.equalsIgnoreCase("")) {
                JSONObject respuesta;
                try {
                    // Keeps only the text from the first { to the last }, so output around the
                    // JSON is ignored. A reply with no braces makes substring throw, and the outer
                    // catch absorbs it.
                    res = res.substring(res.indexOf("{"), res.lastIndexOf("}") + 1);
                    respuesta = new JSONObject(res);
                    estado = String.valueOf(respuesta.optString("addmayoriastatus"));
                } catch (JSONException t) {
                }
            }
        }
        catch (Exception r)
        {
        }
        finally
        {
            // The connection is closed in every case, and resultado is decided here from estado,
            // so every outcome goes through the same check.
            if(urlConnection != null)
            urlConnection.disconnect();
            if(estado.equalsIgnoreCase("true")){
            resultado = true;
            }
        }
        return resultado;
    }

}
