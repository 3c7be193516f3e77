/*
 * Runs a 5x5 memory pairs game. One random cell gets a single unpaired tile and the other 24 get
 * twelve figure types placed twice each, all visible during a 20-second countdown. When the
 * countdown ends, taparFiguras fades covers over every cell, sets tapar and starts an elapsed-time
 * clock driven by a self-reposting Handler runnable; from then on each cover tap goes through
 * inicializarClickListeners_Accion, which compares the first and second pick by their letter code
 * in burbujas. Finding the twelfth pair calls finJuego, which stops the clock, parses the shown
 * time, updates the SharedPreferences statistics and best time, posts them to a server through
 * asyncInsertarPuntosParejas, then plays the end animation that sets fin. Lifecycle callbacks
 * pause and resume whichever timer is active using the empezar, tapar and acabado flags. Leaving
 * by the back key, or by a touch after fin, opens Menu with a one-in-five chance of an
 * interstitial ad.
 */
package lorenzo.gaizka.tfmtapfastmultimode;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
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
import java.net.URL;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.Random;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class JuegoParejas extends Activity {

    /**
     * Text put in tiempo before the countdown starts; it is milisIniciales written as seconds and
     * milliseconds, so 20000 ms shows as 20.000.
     */
    String txtmilisIniciales;
    /**
     * End-of-game image; finJuego checks whether it is already visible so the statistics are
     * recorded and uploaded only once.
     */
    ImageView finPartida;

    char[][] burbujas;
    /**
     * Figure view of each cell, indexed [row][column]; the ids follow the pattern tapR_C with R =
     * row + 1 and C = column + 1.
     */
    ImageView[][] pos;
    /**
     * Cover view of each cell at the same [row][column]; these views, not pos, carry the click
     * listeners.
     */
    ImageView[][] tapas;
    TextView modoJuego;
    TextView puntos;
    TextView tiempo;
    TextView tiempoTit;

    long tiempoPasosSecuencia;

    SharedPreferences pref;
    public static final String MyPREFERENCES = "PrefEstadisticasModos";
    int partidas, pulsaciones, global;
    /**
     * Elapsed play time since the last crearTemporizador call, time carried over from earlier
     * runs, and their sum shown on screen. Example: 3000 ms played, pause (timeSwapBuff becomes
     * 3000), resume and 500 ms later updatedTime is 3500, shown as 3.500.
     */
    long timeInMilliseconds = 0L;
    long timeSwapBuff = 0L;
    long updatedTime = 0L;
    /**
     * SystemClock.uptimeMillis() value taken when the elapsed clock was last started or resumed.
     */
    long milisInicio;

    boolean sonido;
    MediaPlayer mpExito;
    /**
     * One click player per cell so each cell can play its own sound; all of them and mpExito are
     * released in onDestroy.
     */
    MediaPlayer[][] mp;
    /**
     * acabado is set by finJuego and stops both timers; empezar turns true once the intro dialog
     * is cancelled or skipped; tapar turns true once the covers are placed, and only then are taps
     * accepted.
     */
    boolean acabado, salir, empezar, tapar;
    View pantalla;

    long milisIniciales;
    /**
     * Remaining countdown time from the last tick; onResume restarts the countdown from this value
     * after a pause.
     */
    long milisRestantes;
    /**
     * Cover image; the value set in onCreate is replaced by a random colour in
     * rellenarJuegoInicial.
     */
    Drawable tapaElegida;

    /**
     * Finishing time in seconds, parsed from the tiempo text; after finJuego it holds the best
     * time on record, and that is the value insertarPuntuacion uploads.
     */
    float tiempoMin;

    int juegoCargado;

    /**
     * '-' means no first pick is pending; otherwise click1 holds the letter of the first uncovered
     * cell and filaClick1/columnaClick1 hold its position.
     */
    char click1;
    char click2;
    int filaClick1, columnaClick1;
    /**
     * Per-cell flag checked and set by the tap thread before it handles a tap.
     */
    boolean[][] posClickEnCurso;
    /**
     * Fade length in ms for covers and matched figures; taparFiguras uses twice this for the cover
     * fade-in and sleeps this long before enabling taps.
     */
    int tiempoReaparicion = 200;
    /**
     * Player name from preferences, empty when none was stored; it is sent URL-encoded with the
     * scores.
     */
    String usuario;

    /**
     * Once true, a touch on pantalla leaves for Menu; it is set at the end of the end-of-game
     * animation or by the back key.
     */
    boolean fin;

    /**
     * Memorising countdown; kept in a field so it can be cancelled on pause and before a new one
     * replaces it.
     */
    CountDownTimer mCountDownTimer;
    /**
     * Pairs found so far; reaching 12, which is every pair among the 24 paired cells, ends the
     * game.
     */
    int puntuacion;
    int tamanioSecuencia, posSecuenciaAdivinar;
    int tiempoMemorizar;
    /**
     * Holds a loaded interstitial or null when none is loaded or showing failed; callers check for
     * null before show.
     */
    private InterstitialAd mInterstitialAd;
    private AdView mAdView;
    /**
     * Created with the activity on the main thread, so the runnable below runs on the main looper
     * and may touch views.
     */
    private Handler timerHandler = new Handler();
    /**
     * Refreshes the elapsed time. While the game runs it reposts itself with no delay, so the text
     * updates on every pass of the looper; once acabado is set it folds the current run into
     * timeSwapBuff and stops reposting. The text is seconds, a dot and three-digit milliseconds:
     * 5007 ms shows as 5.007 because %03d pads with zeros.
     */
    private Runnable updateTimerThread = new Runnable() {
        public void run() {
            if(!acabado) {
                timeInMilliseconds = SystemClock.uptimeMillis() - milisInicio;
                updatedTime = timeSwapBuff + timeInMilliseconds;
                tiempo.setText("" + updatedTime / 1000 + "." + String.format(Locale.US, "%03d", updatedTime % 1000));
                timerHandler.postDelayed(this, 0);
            }
            else if(timerHandler!=null) {
                timeSwapBuff += timeInMilliseconds;
                timerHandler.removeCallbacks(updateTimerThread);
            }
        }
    };

    /**
     * How many cells each of the twelve figure types has received; index = switch case - 1 in
     * rellenarJuegoInicial, and a count of 2 makes that type unavailable.
     */
    int[] cantidadFigura = {0,0,0,0,0,0,0,0,0,0,0,0};

    /**
     * Twelve groups of five colour variants: group k fills indices 5k to 5k+4 and belongs to case
     * k+1 in rellenarJuegoInicial, for example indices 15 to 19 for the 'D' figures.
     */
    Drawable[] imagenes = new Drawable[60];
    AlertDialog info;
    /**
     * Used for the one-in-five draw that decides whether the interstitial is shown when leaving.
     */
    Random randAd = new Random();
    String IP_Server = "tapfast-server.example";
    /**
     * Endpoint that receives the form-encoded POST built in insertarPuntuacion.
     */
    String URL_connectParejas = "https://"+IP_Server+"/TapFastMultimode/Archivos_PHP/insertarPuntosParejas.php";

    /**
     * Sets up ads, views, sounds and the 60 figure images, fills the board, then starts the
     * memorising countdown either at once or when the intro dialog is cancelled. The images and
     * views must be loaded before rellenarJuegoInicial and inicializarClickListeners, which read
     * imagenes, pos and tapas.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // FLAG_SECURE keeps the window content out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_juego_parejas);

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        final AdRequest adRequest = new AdRequest.Builder().build();
        mAdView = findViewById(R.id.adViewJuegoParej);
        mAdView.loadAd(adRequest);

        // A loaded interstitial can be shown only once, so dismissing it loads the next one with
        // the same request. A failure to load or to show leaves mInterstitialAd null, which the
        // exit paths check.
        InterstitialAd.load(this, getResources().getString(R.string.admob_intersticial_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdClicked() {
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                InterstitialAd.load(JuegoParejas.this, getResources().getString(R.string.admob_intersticial_id), adRequest,
                                        new InterstitialAdLoadCallback() {
                                            @Override
                                            public void onAdLoaded(InterstitialAd interstitialAd) {
                                                mInterstitialAd = interstitialAd;
                                            }

                                            @Override
                                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                                mInterstitialAd = null;
                                            }
                                        });
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                mInterstitialAd = null;
                            }

                            @Override
                            public void onAdImpression() {
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        mInterstitialAd = null;
                    }
                });

        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
            }

            @Override
            public void onAdImpression() {
            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdOpened() {
            }
        });

        // All board arrays are 5x5 and share the [row][column] indexing used throughout.
        pos = new ImageView[5][5];
        tapas = new ImageView[5][5];
        burbujas = new char[5][5];
        // The memorising phase lasts 20000 ms, and milisRestantes starts from that value.
        milisIniciales=20000;
        txtmilisIniciales="20.000";
        milisRestantes=milisIniciales;
        tapaElegida = getResources().getDrawable(R.drawable.ranking_rojo);
        tiempoPasosSecuencia = 1200;
        puntuacion=0;
        tamanioSecuencia=2;
        posSecuenciaAdivinar=0;
        tiempoMemorizar=10;
        fin=false;
        acabado=false;
        salir=false;
        empezar=false;
        tapar=false;
        tiempoMin=0;

        // Both picks start at the '-' sentinel, meaning no pick is pending.
        click1='-';
        click2='-';
        posClickEnCurso = new boolean[5][5];
        for(int i=0;i<5;i++){
            for(int j=0;j<5;j++) {
                posClickEnCurso[i][j] = false;
            }
        }

        pantalla =  findViewById(R.id.layoutGeneral_Pareja);

        pos[0][0] =  findViewById(R.id.tap1_1_Pareja);
        pos[0][1] =  findViewById(R.id.tap1_2_Pareja);
        pos[0][2] =  findViewById(R.id.tap1_3_Pareja);
        pos[0][3] =  findViewById(R.id.tap1_4_Pareja);
        pos[0][4] =  findViewById(R.id.tap1_5_Pareja);
        pos[1][0] =  findViewById(R.id.tap2_1_Pareja);
        pos[1][1] =  findViewById(R.id.tap2_2_Pareja);
        pos[1][2] =  findViewById(R.id.tap2_3_Pareja);
        pos[1][3] =  findViewById(R.id.tap2_4_Pareja);
        pos[1][4] =  findViewById(R.id.tap2_5_Pareja);
        pos[2][0] =  findViewById(R.id.tap3_1_Pareja);
        pos[2][1] =  findViewById(R.id.tap3_2_Pareja);
        pos[2][2] =  findViewById(R.id.tap3_3_Pareja);
        pos[2][3] =  findViewById(R.id.tap3_4_Pareja);
        pos[2][4] =  findViewById(R.id.tap3_5_Pareja);
        pos[3][0] =  findViewById(R.id.tap4_1_Pareja);
        pos[3][1] =  findViewById(R.id.tap4_2_Pareja);
        pos[3][2] =  findViewById(R.id.tap4_3_Pareja);
        pos[3][3] =  findViewById(R.id.tap4_4_Pareja);
        pos[3][4] =  findViewById(R.id.tap4_5_Pareja);
        pos[4][0] =  findViewById(R.id.tap5_1_Pareja);
        pos[4][1] =  findViewById(R.id.tap5_2_Pareja);
        pos[4][2] =  findViewById(R.id.tap5_3_Pareja);
        pos[4][3] =  findViewById(R.id.tap5_4_Pareja);
        pos[4][4] =  findViewById(R.id.tap5_5_Pareja);

        tapas[0][0] =  findViewById(R.id.tap1_1_Tapa);
        tapas[0][1] =  findViewById(R.id.tap1_2_Tapa);
        tapas[0][2] =  findViewById(R.id.tap1_3_Tapa);
        tapas[0][3] =  findViewById(R.id.tap1_4_Tapa);
        tapas[0][4] =  findViewById(R.id.tap1_5_Tapa);
        tapas[1][0] =  findViewById(R.id.tap2_1_Tapa);
        tapas[1][1] =  findViewById(R.id.tap2_2_Tapa);
        tapas[1][2] =  findViewById(R.id.tap2_3_Tapa);
        tapas[1][3] =  findViewById(R.id.tap2_4_Tapa);
        tapas[1][4] =  findViewById(R.id.tap2_5_Tapa);
        tapas[2][0] =  findViewById(R.id.tap3_1_Tapa);
        tapas[2][1] =  findViewById(R.id.tap3_2_Tapa);
        tapas[2][2] =  findViewById(R.id.tap3_3_Tapa);
        tapas[2][3] =  findViewById(R.id.tap3_4_Tapa);
        tapas[2][4] =  findViewById(R.id.tap3_5_Tapa);
        tapas[3][0] =  findViewById(R.id.tap4_1_Tapa);
        tapas[3][1] =  findViewById(R.id.tap4_2_Tapa);
        tapas[3][2] =  findViewById(R.id.tap4_3_Tapa);
        tapas[3][3] =  findViewById(R.id.tap4_4_Tapa);
        tapas[3][4] =  findViewById(R.id.tap4_5_Tapa);
        tapas[4][0] =  findViewById(R.id.tap5_1_Tapa);
        tapas[4][1] =  findViewById(R.id.tap5_2_Tapa);
        tapas[4][2] =  findViewById(R.id.tap5_3_Tapa);
        tapas[4][3] =  findViewById(R.id.tap5_4_Tapa);
        tapas[4][4] =  findViewById(R.id.tap5_5_Tapa);

        modoJuego = findViewById(R.id.txtModoDeJuego_Pareja);
        puntos = findViewById(R.id.txtPuntos_Pareja);
        tiempo = findViewById(R.id.txtTiempo_Pareja);
        tiempoTit = findViewById(R.id.txtTituloTiempo_Pareja);

        finPartida = findViewById(R.id.imgFinPartida_Pareja);
        finPartida.setImageDrawable(getResources().getDrawable(R.drawable.victoria_jugador));

        // juegoElegido defaults to 0 and is handed back to Menu unchanged when the player leaves.
        Bundle extras = getIntent().getExtras();
        if(extras!=null)
            juegoCargado = extras.getInt("juegoElegido");
        else
            juegoCargado = 0;

        tiempoTit.setText(getResources().getString(R.string.tiempo));
        tiempo.setText(txtmilisIniciales);
        modoJuego.setText(getResources().getString(R.string.modoParejas));

        // Every ACTION_DOWN is consumed, but it only acts once fin is true. The flags start Menu
        // in a cleared task, the activity finishes, and the interstitial may then be shown over
        // it.
        pantalla.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if(event.getAction() == MotionEvent.ACTION_DOWN){

                    if(fin){
                        Intent intent = new Intent(JuegoParejas.this,Menu.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("juegoElegido",juegoCargado);
                        startActivity(intent);
                        finish();

                        // nextInt(5) returns 0 to 4, so the ad is shown on about one exit in five,
                        // and only if one is loaded.
                        if ((mInterstitialAd != null) && (randAd.nextInt(5)==0)){
                            mInterstitialAd.show(JuegoParejas.this);
                        }
                    }
                    return true;
                }

                return false;
            }
        });

        // Sounds are off unless ConfSonidos was stored as true; the user name defaults to an empty
        // string.
        pref = getApplicationContext().getSharedPreferences(MyPREFERENCES, MODE_PRIVATE);
        sonido = pref.getBoolean("ConfSonidos",false);
        usuario = pref.getString("NombreUsuario","");
        mpExito = MediaPlayer.create(this, R.raw.exito);
        mp = new MediaPlayer[5][5];
        for(int i=0;i<5;i++){
            for(int j=0;j<5;j++){
                mp[i][j] = MediaPlayer.create(this, R.raw.click_efecto);
            }
        }

        //Imagenes de cada tipo
        //Burbuja
        imagenes[0] = getResources().getDrawable(R.drawable.bola_roja_r);
        imagenes[1] = getResources().getDrawable(R.drawable.bola_azul_r);
        imagenes[2] = getResources().getDrawable(R.drawable.bola_verde_r);
        imagenes[3] = getResources().getDrawable(R.drawable.bola_naranja_r);
        imagenes[4] = getResources().getDrawable(R.drawable.bola_morada_r);
        //Perro
        imagenes[5] = getResources().getDrawable(R.drawable.perro_rojo_r);
        imagenes[6] = getResources().getDrawable(R.drawable.perro_azul_r);
        imagenes[7] = getResources().getDrawable(R.drawable.perro_verde_r);
        imagenes[8] = getResources().getDrawable(R.drawable.perro_naranja_r);
        imagenes[9] = getResources().getDrawable(R.drawable.perro_morado_r);
        //Gato
        imagenes[10] = getResources().getDrawable(R.drawable.gato_rojo_r);
        imagenes[11] = getResources().getDrawable(R.drawable.gato_azul_r);
        imagenes[12] = getResources().getDrawable(R.drawable.gato_verde_r);
        imagenes[13] = getResources().getDrawable(R.drawable.gato_naranja_r);
        imagenes[14] = getResources().getDrawable(R.drawable.gato_morado_r);
        //Dragon
        imagenes[15] = getResources().getDrawable(R.drawable.dragon_rojo_r);
        imagenes[16] = getResources().getDrawable(R.drawable.dragon_azul_r);
        imagenes[17] = getResources().getDrawable(R.drawable.dragon_verde_r);
        imagenes[18] = getResources().getDrawable(R.drawable.dragon_naranja_r);
        imagenes[19] = getResources().getDrawable(R.drawable.dragon_morado_r);
        //Leon
        imagenes[20] = getResources().getDrawable(R.drawable.leon_rojo_r);
        imagenes[21] = getResources().getDrawable(R.drawable.leon_azul_r);
        imagenes[22] = getResources().getDrawable(R.drawable.leon_verde_r);
        imagenes[23] = getResources().getDrawable(R.drawable.leon_naranja_r);
        imagenes[24] = getResources().getDrawable(R.drawable.leon_morado_r);
        //Unicornio
        imagenes[25] = getResources().getDrawable(R.drawable.unicornio_rojo_r);
        imagenes[26] = getResources().getDrawable(R.drawable.unicornio_azul_r);
        imagenes[27] = getResources().getDrawable(R.drawable.unicornio_verde_r);
        imagenes[28] = getResources().getDrawable(R.drawable.unicornio_naranja_r);
        imagenes[29] = getResources().getDrawable(R.drawable.unicornio_morado_r);
        //Burbuja sin ese esquinado (original)
        imagenes[30] = getResources().getDrawable(R.drawable.bola_roja);
        imagenes[31] = getResources().getDrawable(R.drawable.bola_azul);
        imagenes[32] = getResources().getDrawable(R.drawable.bola_verde);
        imagenes[33] = getResources().getDrawable(R.drawable.bola_naranja);
        imagenes[34] = getResources().getDrawable(R.drawable.bola_morada);
        //Perro sin ese esquinado (original)
        imagenes[35] = getResources().getDrawable(R.drawable.perro_rojo);
        imagenes[36] = getResources().getDrawable(R.drawable.perro_azul);
        imagenes[37] = getResources().getDrawable(R.drawable.perro_verde);
        imagenes[38] = getResources().getDrawable(R.drawable.perro_naranja);
        imagenes[39] = getResources().getDrawable(R.drawable.perro_morado);
        //Gato sin ese esquinado (original)
        imagenes[40] = getResources().getDrawable(R.drawable.gato_rojo);
        imagenes[41] = getResources().getDrawable(R.drawable.gato_azul);
        imagenes[42] = getResources().getDrawable(R.drawable.gato_verde);
        imagenes[43] = getResources().getDrawable(R.drawable.gato_naranja);
        imagenes[44] = getResources().getDrawable(R.drawable.gato_morado);
        //Dragon sin ese esquinado (original)
        imagenes[45] = getResources().getDrawable(R.drawable.dragon_rojo);
        imagenes[46] = getResources().getDrawable(R.drawable.dragon_azul);
        imagenes[47] = getResources().getDrawable(R.drawable.dragon_verde);
        imagenes[48] = getResources().getDrawable(R.drawable.dragon_naranja);
        imagenes[49] = getResources().getDrawable(R.drawable.dragon_morado);
        //Leon sin ese esquinado (original)
        imagenes[50] = getResources().getDrawable(R.drawable.leon_rojo);
        imagenes[51] = getResources().getDrawable(R.drawable.leon_azul);
        imagenes[52] = getResources().getDrawable(R.drawable.leon_verde);
        imagenes[53] = getResources().getDrawable(R.drawable.leon_naranja);
        imagenes[54] = getResources().getDrawable(R.drawable.leon_morado);
        //Unicornio sin ese esquinado (original)
        imagenes[55] = getResources().getDrawable(R.drawable.unicornio_rojo);
        imagenes[56] = getResources().getDrawable(R.drawable.unicornio_azul);
        imagenes[57] = getResources().getDrawable(R.drawable.unicornio_verde);
        imagenes[58] = getResources().getDrawable(R.drawable.unicornio_naranja);
        imagenes[59] = getResources().getDrawable(R.drawable.unicornio_morado);

        // timeInMilliseconds is still 0 here, so this adds nothing and only removes any pending
        // clock runnable.
        if (timerHandler != null) {
            timeSwapBuff += timeInMilliseconds;
            timerHandler.removeCallbacks(updateTimerThread);
        }

        // Attaches a tap listener to all 25 covers; taps do nothing until tapar is set.
        inicializarClickListeners();

        //Poner imagenes aleatorias
        rellenarJuegoInicial();

        // InfoAlInicio defaults to true. While the dialog is open empezar stays false, so onResume
        // does not start the countdown; cancelling the dialog starts it from milisRestantes.
        if(pref.getBoolean("InfoAlInicio",true)){
            //INI | intent explicacion

            String explicacion = getResources().getString(R.string.explicacion_parejas);

            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            LayoutInflater factory = getLayoutInflater();
            final View expandedView = factory.inflate(R.layout.explicacion_dialog, null);

            TextView subtitulo;
            LinearLayout linear;
            subtitulo = expandedView.findViewById(R.id.txtExplicacionInicio);
            linear = expandedView.findViewById(R.id.lnlExplicacionInicio);

            subtitulo.setText(explicacion);
            // info is assigned below before the dialog is shown, so it is set by the time this
            // listener can run.
            linear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    info.cancel();
                }
            });

            builder.setView(expandedView);

            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    empezar=true;
                    crearTemporizadorReduccion(milisRestantes);
                }
            });

            info = builder.create();
            info.show();

            //FIN | intent explicacion
        }
        else{
            // With no dialog the countdown starts here. The first onResume then calls
            // crearTemporizadorReduccion again, and that method cancels this timer before starting
            // a new one from the same milisRestantes.
            empezar=true;
            crearTemporizadorReduccion(milisRestantes);
        }
    }

    /**
     * Calls inicializarClickListeners_Accion once for each of the 25 cells, row by row.
     */
    public void inicializarClickListeners(){
        inicializarClickListeners_Accion(0,0);
        inicializarClickListeners_Accion(0,1);
        inicializarClickListeners_Accion(0,2);
        inicializarClickListeners_Accion(0,3);
        inicializarClickListeners_Accion(0,4);
        inicializarClickListeners_Accion(1,0);
        inicializarClickListeners_Accion(1,1);
        inicializarClickListeners_Accion(1,2);
        inicializarClickListeners_Accion(1,3);
        inicializarClickListeners_Accion(1,4);
        inicializarClickListeners_Accion(2,0);
        inicializarClickListeners_Accion(2,1);
        inicializarClickListeners_Accion(2,2);
        inicializarClickListeners_Accion(2,3);
        inicializarClickListeners_Accion(2,4);
        inicializarClickListeners_Accion(3,0);
        inicializarClickListeners_Accion(3,1);
        inicializarClickListeners_Accion(3,2);
        inicializarClickListeners_Accion(3,3);
        inicializarClickListeners_Accion(3,4);
        inicializarClickListeners_Accion(4,0);
        inicializarClickListeners_Accion(4,1);
        inicializarClickListeners_Accion(4,2);
        inicializarClickListeners_Accion(4,3);
        inicializarClickListeners_Accion(4,4);
    }

    /**
     * Handles a tap on one cover. Each tap runs on a new thread that checks the state, marks the
     * cell busy and plays the click sound; then all view changes and updates to the shared pick
     * state run on the UI thread. The first pick is remembered; the second is compared by letter
     * code, so either both figures are removed and scored or both covers fade back in.
     */
    public void inicializarClickListeners_Accion(final int fila, final int columna){

        tapas[fila][columna].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Any exception in the thread is reported with a short error toast instead
                        // of propagating.
                        try {
                            // posClickEnCurso blocks a repeat tap on the same cell while that
                            // cell's tap is in progress; a matched cell ('-') takes no more taps.
                            if(!acabado && tapar && !posClickEnCurso[fila][columna] && burbujas[fila][columna]!='-') {
                                // Marks this cell busy before the UI work is posted.
                                posClickEnCurso[fila][columna]=true;
                                try{
                                    // Sound errors are swallowed so a failed click sound does not
                                    // stop the tap.
                                    if(sonido)
                                        mp[fila][columna].start();
                                }catch (Exception ex){}

                                // The cover fades out first, so the figure under it shows during
                                // the comparison below.
                                runOnUiThread(new Runnable() {
                                    public void run() {

                                        //tapa desaparecer
                                        animacionDesaparecer(tiempoReaparicion,tapas[fila][columna], android.R.color.transparent);

                                        // No pick is pending, so this cell becomes the first pick
                                        // and nothing else happens until a second cell is tapped.
                                        if(click1=='-') {
                                            click1=burbujas[fila][columna];
                                            filaClick1=fila;
                                            columnaClick1=columna;

                                        }
                                        else {
                                            // Tapping the first-pick cell again is ignored, and
                                            // click1 stays pending.
                                            if(filaClick1!=fila || columnaClick1!=columna) {
                                                //click2 pulsado
                                                click2=burbujas[fila][columna];
                                                // Match on equal letters. The single '0' cell has no
                                                // twin, so picking it never matches.
                                                if(click1==click2){
                                                    animacionDesaparecer(tiempoReaparicion,pos[filaClick1][columnaClick1],android.R.color.transparent);
                                                    animacionDesaparecer(tiempoReaparicion,pos[fila][columna],android.R.color.transparent);

                                                    // Setting '-' makes the tap guard reject these cells
                                                    // from now on.
                                                    burbujas[filaClick1][columnaClick1]='-';
                                                    burbujas[fila][columna]='-';

                                                    // Example: after the eleventh pair this makes 12 and
                                                    // finJuego runs.
                                                    puntuacion++;
                                                    puntos.setText(String.valueOf(puntuacion));

                                                    //Fin partida
                                                    if(puntuacion==12)
                                                        finJuego();
                                                }
                                                else {

                                                    //Ocultar icono del primer click
                                                    animacionAparecer(tiempoReaparicion,tapas[filaClick1][columnaClick1],tapaElegida);
                                                    //Ocultar icono del segundo click
                                                    animacionAparecer(tiempoReaparicion,tapas[fila][columna],tapaElegida);
                                                }
                                                // Both outcomes clear the pending pick, so the next
                                                // tap starts a new pair.
                                                click1='-';
                                            }
                                        }

                                    }
                                });

                                // Cleared as soon as the UI work is posted, so the cell can be
                                // picked again on a later tap.
                                posClickEnCurso[fila][columna]=false;
                            }
                        } catch (Exception ex) {
                            // Toasts must be shown from the UI thread, hence runOnUiThread.
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    //texto con errorOcurrido
                                    Toast.makeText(JuegoParejas.this, getResources().getString(R.string.errorOcurrido), Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                }).start();

            }
        });

    }

    /**
     * Fills the board at random. One cell becomes the unpaired '0' tile showing the app image.
     * Each other cell then redraws a figure type from 1 to 12 until it gets one with fewer than
     * two uses, sets its letter code, and shows a random colour variant of that type. With 24
     * cells and 12 types used twice each, every type ends up used exactly twice. A cover colour is
     * also chosen.
     */
    public void rellenarJuegoInicial(){

        Random ra = new Random();
        boolean repe = false;
        int aux_fila, aux_columna;

        // Row and column are drawn independently, so any of the 25 cells can be the unpaired one.
        aux_fila=ra.nextInt(5);
        aux_columna=ra.nextInt(5);
        burbujas[aux_fila][aux_columna]='0';
        pos[aux_fila][aux_columna].setImageDrawable(getResources().getDrawable(R.drawable.app_name));

        for(int i=0;i<5;i++) {
            for (int j = 0; j < 5; j++) {
                do {
                    repe = false;
                    if(burbujas[i][j]!='0') {
                        switch (ra.nextInt(12) + 1) {
                            // Example: a draw of 4 gives 'D', shows imagenes[15 + nextInt(5)], one
                            // of indices 15 to 19, and counts it in cantidadFigura[3].
                            case 1:
                                if (cantidadFigura[0] == 2)
                                    repe = true;
                                else {
                                    burbujas[i][j] = 'B';
                                    pos[i][j].setImageDrawable(imagenes[ra.nextInt(5)]);
                                    cantidadFigura[0]++;
                                }
                                break;
                            case 2:
                                if (cantidadFigura[1] == 2)
                                    repe = true;
                                else {
                                    burbujas[i][j] = 'P';
                                    pos[i][j].setImageDrawable(imagenes[5 + ra.nextInt(5)]);
                                    cantidadFigura[1]++;
                                }
                                break;
                            case 3:
                                if (cantidadFigura[2] == 2)
                                    repe = true;
                                else {
                                    burbujas[i][j] = 'G';
                                    pos[i][j].setImageDrawable(imagenes[10 + ra.nextInt(5)]);
                                    cantidadFigura[2]++;
                                }
                                break;
                            case 4:
                                if (cantidadFigura[3] == 2)
                                    repe = true;
                                else {
                                    burbujas[i][j] = 'D';
                                    pos[i][j].setImageDrawable(imagenes[15 + ra.nextInt(5)]);
                                    cantidadFigura[3]++;
                                }
                                break;
                            case 5:
                                if (cantidadFigura[4] == 2)
                                    repe = true;
                                else {
                                    burbujas[i][j] = 'L';
                                    pos[i][j].setImageDrawable(imagenes[20 + ra.nextInt(5)]);
                                    cantidadFigura[4]++;
                                }
                                break;
                            case 6:
                                if (cantidadFigura[5] == 2)
                                    repe = true;
                                else {
                                    burbujas[i][j] = 'U';
                                    pos[i][j].setImageDrawable(imagenes[25 + ra.nextInt(5)]);
                                    cantidadFigura[5]++;
                                }
                                break;
                            case 7:
                                if (cantidadFigura[6] == 2)
                                    repe = true;
                                else {
                                    burbujas[i][j] = 'b';
                                    pos[i][j].setImageDrawable(imagenes[30 + ra.nextInt(5)]);
                                    cantidadFigura[6]++;
                                }
                                break;
                            case 8:
                                if (cantidadFigura[7] == 2)
                                    repe = true;
                                else {
                                    burbujas[i][j] = 'p';
                                    pos[i][j].setImageDrawable(imagenes[35 + ra.nextInt(5)]);
                                    cantidadFigura[7]++;
                                }
                                break;
                            case 9:
                                if (cantidadFigura[8] == 2)
                                    repe = true;
                                else {
                                    burbujas[i][j] = 'g';
                                    pos[i][j].setImageDrawable(imagenes[40 + ra.nextInt(5)]);
                                    cantidadFigura[8]++;
                                }
                                break;
                            case 10:
                                if (cantidadFigura[9] == 2)
                                    repe = true;
                                else {
                                    burbujas[i][j] = 'd';
                                    pos[i][j].setImageDrawable(imagenes[45 + ra.nextInt(5)]);
                                    cantidadFigura[9]++;
                                }
                                break;
                            case 11:
                                if (cantidadFigura[10] == 2)
                                    repe = true;
                                else {
                                    burbujas[i][j] = 'l';
                                    pos[i][j].setImageDrawable(imagenes[50 + ra.nextInt(5)]);
                                    cantidadFigura[10]++;
                                }
                                break;
                            case 12:
                                if (cantidadFigura[11] == 2)
                                    repe = true;
                                else {
                                    burbujas[i][j] = 'u';
                                    pos[i][j].setImageDrawable(imagenes[55 + ra.nextInt(5)]);
                                    cantidadFigura[11]++;
                                }
                                break;
                            // Not reached, since nextInt(12) + 1 only yields 1 to 12.
                            default:
                                break;
                        }
                    }
                } while(repe);
            }
        }

        //ELEGIR TAPA
        switch (1+ra.nextInt(5)){
            // Picks one of five cover colours; the same drawable is used for every cover in this
            // game.
            case 1:
                tapaElegida=getResources().getDrawable(R.drawable.ranking_rojo);
                break;
            case 2:
                tapaElegida=getResources().getDrawable(R.drawable.ranking_azul);
                break;
            case 3:
                tapaElegida=getResources().getDrawable(R.drawable.ranking_verde);
                break;
            case 4:
                tapaElegida=getResources().getDrawable(R.drawable.ranking_naranja);
                break;
            case 5:
                tapaElegida=getResources().getDrawable(R.drawable.ranking_morado);
                break;
        }
    }

    /**
     * Ends a won game: plays the success sound, sets acabado and stops the clock. On the first
     * call only, it updates the Parejas statistics in SharedPreferences, starts the score upload
     * and runs the end animation.
     */
    public void finJuego(){

        //Ganar
        try{
            // Sound errors are swallowed so they cannot stop the end-of-game bookkeeping.
            if(sonido)
                mpExito.start();
        }catch (Exception ex){}

        // Stops both the elapsed clock runnable and the countdown's tick updates.
        acabado=true;

        // Folds the current run into timeSwapBuff and removes the pending clock runnable, so the
        // shown time stays fixed from here on.
        if(timerHandler!=null) {
            timeSwapBuff += timeInMilliseconds;
            timerHandler.removeCallbacks(updateTimerThread);
        }

        // finPartida becomes visible in animacionFinPartida, so a repeated call skips everything
        // below.
        if(finPartida.getVisibility() != View.VISIBLE){

            pref=getApplicationContext().getSharedPreferences(MyPREFERENCES, MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();

            //Sumar partidas jugadas
            partidas=pref.getInt("EstPartJugParejas",0);
            // Games played goes up by one over the stored count, which defaults to 0.
            partidas++;

            //Sumar pulsaciones
            pulsaciones=pref.getInt("EstTotalPulsParejas",0);
            // Adds this game's score to the stored total; at a win puntuacion is 12.
            pulsaciones=pulsaciones+puntuacion;

            //Tiempo de la partida
            tiempoMin=Float.parseFloat(tiempo.getText().toString());

            // The finishing time is parsed from the tiempo text, which always uses a dot, for
            // example "9.456" gives 9.456. Lower times earn more global points: up to 7 s gives
            // +8, up to 12 gives +6, then +5, +4, +3, +2 and +1 up to 80 s, and nothing above
            // that. So 9.456 adds 6.
            if(tiempoMin<=7)
                global=pref.getInt("EstPuntuacionGlobal",0)+8;
            else if(tiempoMin<=12)
                global=pref.getInt("EstPuntuacionGlobal",0)+6;
            else if(tiempoMin<=17)
                global=pref.getInt("EstPuntuacionGlobal",0)+5;
            else if(tiempoMin<=23)
                global=pref.getInt("EstPuntuacionGlobal",0)+4;
            else if(tiempoMin<=32)
                global=pref.getInt("EstPuntuacionGlobal",0)+3;
            else if(tiempoMin<=45)
                global=pref.getInt("EstPuntuacionGlobal",0)+2;
            else if(tiempoMin<=80)
                global=pref.getInt("EstPuntuacionGlobal",0)+1;
            else
                global=pref.getInt("EstPuntuacionGlobal",0);

            // A stored best of 0 means none yet, so the current time is stored. Otherwise a faster
            // time replaces the stored best, and a slower one makes tiempoMin take the stored
            // best, so the upload always sends the best time.
            float antes = pref.getFloat("EstTiempoMinimParejas",0);

            if(antes>0){
                if(tiempoMin<antes)
                    editor.putFloat("EstTiempoMinimParejas",tiempoMin);
                else
                    tiempoMin=antes;
            }
            else
                editor.putFloat("EstTiempoMinimParejas",tiempoMin);


            // The upload runs in the background and reads tiempoMin, partidas, pulsaciones and
            // global, which are all set above.
            new asyncInsertarPuntosParejas().execute();



            // Writes the new counters together; apply saves them asynchronously.
            editor.putInt("EstPartJugParejas",partidas);
            editor.putInt("EstTotalPulsParejas",pulsaciones);
            editor.putInt("EstPuntuacionGlobal",global);
            editor.apply();

            // Shows the end image; its visibility is the guard checked at the top of this method.
            animacionFinPartida();
        }
    }

    /**
     * Starts the play phase: fades a cover in over all 25 cells over twice tiempoReaparicion ms,
     * waits tiempoReaparicion ms on the calling thread, then enables taps and starts the elapsed
     * clock. It is called from the countdown's onFinish.
     */
    public void taparFiguras(){

        for(int i=0;i<5;i++) {
            for (int j = 0; j < 5; j++) {
                //Ocultar burbuja
                animacionAparecer(2*tiempoReaparicion,tapas[i][j],tapaElegida);
            }
        }

        try
        {
            // Blocks the calling thread; any interruption falls into the catch, where tapar stays
            // false and the clock does not start.
            Thread.sleep(tiempoReaparicion);
            tapar=true;
            crearTemporizador();
        }
        catch (Exception ex)
        {
            runOnUiThread(new Runnable() {
                public void run() {
                    //texto con errorOcurrido
                    Toast.makeText(JuegoParejas.this, getResources().getString(R.string.errorOcurrido), Toast.LENGTH_SHORT).show();
                }
            });
        }

    }

    /**
     * Fades the view from opaque to transparent over duracion ms, then sets the resource as its
     * image. An alpha animation without fill does not keep its end alpha, so swapping in a
     * transparent image is what keeps the view empty afterwards.
     */
    public void animacionDesaparecer(int duracion, final ImageView vista, final int recurso){

        Animation animacion = new AlphaAnimation(1.0f, 0.0f);
        animacion.setInterpolator(new AccelerateInterpolator());
        animacion.setDuration(duracion);
        animacion.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                vista.setImageResource(recurso);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        vista.startAnimation(animacion);
    }

    /**
     * Fades the view from transparent to opaque over duracion ms; the given drawable is applied
     * only when the animation ends.
     */
    public void animacionAparecer(int duracion,final ImageView vista,final Drawable imagen){

        Animation animacion = new AlphaAnimation( 0.0f, 1.0f);
        animacion.setInterpolator(new AccelerateInterpolator());
        animacion.setDuration(duracion);
        animacion.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                vista.setImageDrawable(imagen);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        vista.startAnimation(animacion);
    }

    /**
     * Shows the end image and plays the grow animation, then the shrink animation. Only when the
     * shrink animation ends does it set fin and make pantalla visible, so touches during the
     * animation do not leave the screen.
     */
    public void animacionFinPartida(){

        finPartida.setVisibility(View.VISIBLE);

        Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fin_partida_agrandar);
        final Animation animReducir = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fin_partida_reducir);

        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                finPartida.startAnimation(animReducir);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        animReducir.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                fin = true;
                pantalla.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        finPartida.startAnimation(anim);
    }

    /**
     * Starts or resumes the elapsed clock. Resetting milisInicio restarts timeInMilliseconds from
     * zero, while timeSwapBuff keeps the time from earlier runs.
     */
    public void crearTemporizador(){
        try
        {
            milisInicio= SystemClock.uptimeMillis();
            timerHandler.postDelayed(updateTimerThread, 0);
        }
        catch (Exception ex)
        {
            runOnUiThread(new Runnable() {
                public void run() {
                    //texto con errorOcurrido
                    Toast.makeText(JuegoParejas.this, getResources().getString(R.string.errorOcurrido), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Starts the memorising countdown from milis, cancelling any previous one first so two
     * countdowns never run at once. Ticks update milisRestantes and the shown time; onFinish shows
     * 0.000 and covers the figures.
     */
    public void crearTemporizadorReduccion(long milis){
        try
        {
            if (mCountDownTimer != null)
                mCountDownTimer.cancel();

            // Ticks every 100 ms, so after a pause the restart can be up to about 100 ms more than
            // what was really left.
            mCountDownTimer = new CountDownTimer(milis, 100) {

                public void onTick(long millisUntilFinished) {
                    // After the game has ended, the next tick cancels the countdown instead of
                    // updating it.
                    if(!acabado) {
                        milisRestantes = millisUntilFinished;

                        runOnUiThread(new Runnable() {
                            public void run() {

                                tiempo.setText("" + milisRestantes / 1000 + "." + String.format(Locale.US, "%03d", milisRestantes % 1000));

                            }
                        });
                    }else{
                        if (mCountDownTimer != null)
                            mCountDownTimer.cancel();
                    }

                }

                // CountDownTimer delivers this callback on the thread that created it, here the
                // main thread, which taparFiguras then blocks briefly.
                public void onFinish() {
                    tiempo.setText("0.000");
                    if (mCountDownTimer != null)
                        mCountDownTimer.cancel();
                    taparFiguras();
                }
            }.start();
        }
        catch (Exception ex)
        {
            runOnUiThread(new Runnable() {
                public void run() {
                    //texto con errorOcurrido
                    Toast.makeText(JuegoParejas.this, getResources().getString(R.string.errorOcurrido), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Freezes both timers. The elapsed clock folds its current run into timeSwapBuff, and the
     * countdown is cancelled with milisRestantes holding the last tick.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (timerHandler != null) {
            timeSwapBuff += timeInMilliseconds;
            timerHandler.removeCallbacks(updateTimerThread);
        }
        if (mCountDownTimer != null)
            mCountDownTimer.cancel();
    }

    /**
     * Restarts whichever phase was running: the elapsed clock if taps are enabled and the game has
     * not ended, or the countdown from milisRestantes if the start was given but the covers are
     * not yet placed. Before empezar is set, nothing starts here.
     */
    @Override
    public void onResume() {
        super.onResume();

        if(empezar && !acabado && tapar)
            crearTemporizador();
        if(empezar && !tapar)
            crearTemporizadorReduccion(milisRestantes);
    }

    /**
     * Frees the success player and all 25 click players created in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        mpExito.release();

        for(int i=0;i<5;i++){
            for(int j=0;j<5;j++){
                mp[i][j].release();
            }
        }
    }

    /**
     * The back key goes to Menu the same way a touch does after the game ends, including the
     * one-in-five interstitial; fin is set first.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            fin = true;
            Intent intent = new Intent(JuegoParejas.this,Menu.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("juegoElegido",juegoCargado);
            startActivity(intent);
            finish();

            if ((mInterstitialAd != null) && (randAd.nextInt(5)==0)){
                mInterstitialAd.show(JuegoParejas.this);
            }
        }
        // Passes every key, the back key included, on to the default handling and returns its
        // result.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reads the whole stream as UTF-8 and adds a newline after every line, including the last; a
     * null stream gives an empty string. The stream is closed even when reading fails.
     */
    private String convertStreamToString(InputStream is) throws IOException {
        if (is != null) {
            StringBuilder sb = new StringBuilder();
            String line;
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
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
     * POSTs the player name, best time, games played, total taps and global points to
     * URL_connectParejas. It returns true only when the JSON in the response has addparejstatus
     * equal to "true", ignoring case, and false on an empty response, a JSON error or any other
     * exception. It blocks, so it is called from asyncInsertarPuntosParejas.
     */
    public boolean insertarPuntuacion() {

        String result = "";
        HttpsURLConnection urlConnection = null;
        // Only the user name is URL-encoded; the numbers go in their Java string form, for example
        // parejasTiempoMin=9.456.
        try {
            //Setup the parameters
            String nvps = "usuarioParejas="+URLEncoder.encode(String.valueOf(usuario), "UTF-8")+"&" +
                    "parejasTiempoMin="+tiempoMin+"&" +
                    "parejasPartidas="+partidas+"&" +
                    "parejasPulsaciones="+pulsaciones+"&" +
                    "parejasGlobal="+global;

            //Create connection
            URL url = new URL(URL_connectParejas);
            // setDoOutput makes the connection send the written body with the POST.
            urlConnection = (HttpsURLConnection) url.openConnection();
            urlConnection.setRequestMethod("POST");
            urlConnection.setDoOutput(true);
            OutputStreamWriter writer = new OutputStreamWriter(urlConnection.getOutputStream());
            writer.write(nvps);
            writer.flush();
            //Get Response
            InputStream is = new BufferedInputStream(urlConnection.getInputStream());
            // Reading the input stream sends the request and waits for the reply body.
            result = convertStreamToString(is);

            //"addparejstatus":true
            //"addparejstatus":false

            if(result.equalsIgnoreCase("")){
                return false;
            }
            else{
                try {
                    // Takes the text from the first '{' to the last '}', so anything around the
                    // JSON is ignored. Example: a body of "ok\n{\"addparejstatus\":true}\n" parses
                    // to an object whose optString gives "true". With no brace, substring throws,
                    // and the outer catch returns false.
                    JSONObject json = new JSONObject(result.substring(result.indexOf("{"), result.lastIndexOf("}") + 1));
                    String addstatus = String.valueOf(json.optString("addparejstatus"));

                    // Any other value, including the empty string optString gives when the key is
                    // missing, counts as failure.
                    if (addstatus.equalsIgnoreCase("true"))
                        return true;
                    else
                        return false;
                }
                catch (JSONException e) {
                    return false;
                }
            }
        } catch (Exception e) {
            return false;
        }
        finally {
            // Disconnects on every path, success or failure.
            if(urlConnection!=null)
                urlConnection.disconnect();
        }
    }

    /**
     * Runs the score upload off the main thread, since insertarPuntuacion does blocking network
     * I/O.
     */
    class asyncInsertarPuntosParejas extends AsyncTask<String,String,String> {

        @Override
        protected void onPreExecute() {
        }

        /**
         * Turns the boolean result into "ok" or "err" for onPostExecute.
         */
        protected String doInBackground(String... params) {
            if(insertarPuntuacion())
                return "ok";
            else
                return "err";
        }

        protected void onPostExecute(String result) {
            result.equals("ok");
        }

    }

}
