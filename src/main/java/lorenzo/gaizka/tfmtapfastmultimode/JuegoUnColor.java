/*
 * Runs a timed one-player round on a 5x5 board of five colours: each tap on a cell fades it out
 * and refills it with a different colour, until every cell shows the same colour. onCreate sets up
 * the views, sounds, ad units and style images, fills the board with exactly five cells of each
 * colour and then runs a countdown, either at once or after the info dialog is cancelled. Taps
 * count and the clock runs only after that countdown. Each tap runs on its own thread, which
 * sleeps through the fade-out and hands the refill to the UI thread. The colour counters in
 * cantidadColor, the letters in burbujas and the per-cell flags in posClickEnCurso are the state
 * these steps share. When a refill leaves 25 cells of one colour, the clock stops, statistics are
 * merged into shared preferences and posted to a ranking endpoint by an AsyncTask, and the end
 * animation sets the flag that lets a tap or the back key return to the menu.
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
import android.os.Handler;
import android.os.SystemClock;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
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

import androidx.annotation.NonNull;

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

public class JuegoUnColor extends Activity {

    /**
     * Board views indexed [row][column]; the same indexing is used by burbujas, mp and
     * posClickEnCurso, so a cell's view, colour letter, sound player and busy flag all share one
     * pair of indices from 0 to 4.
     */
    ImageView[][] pos ;
    /**
     * Colour letter held by each cell, always one of the letters in equivalencias once
     * rellenarJuegoInicial has run; refills read it to avoid repeating a cell's colour and to know
     * which counter to decrement.
     */
    char[][] burbujas ;
    ImageView cuentaAtras,finPartida;
    TextView puntos,modoJuego;
    boolean hayRojo,hayVerde,hayAzul,hayNaranja,hayMorado;
    int tiempoExtraAcierto = 1600,puntuacion = 0;
    /**
     * Three phase flags: empezar turns true when the countdown ends and gates taps, acabado turns
     * true on a win and stops both taps and the clock, and fin turns true only after the end
     * animation (or on back) and enables the tap that returns to the menu.
     */
    boolean fin = false,acabado = false,empezar = false;
    MediaPlayer mpExito;
    /**
     * One-based index (1 to 5) of the colour with the highest count, written as a side effect of
     * comprobarTodasIguales and used by the refill to bias towards that colour.
     */
    int posColorMax = 1;
    /**
     * Finishing time in seconds, parsed from the clock text on a win; if an earlier best time is
     * stored and is not beaten, it is overwritten with that best, so the value posted to the
     * server is always the best time.
     */
    float tiempoMin = 0;
    /**
     * Info dialog shown before the countdown; kept as a field because the click listener inside
     * the dialog's own layout needs it in order to cancel the dialog.
     */
    AlertDialog info;

    //Tiempo este modo
    TextView tiempo,tiempoTit;
    /**
     * Clock state: timeInMilliseconds is the time since the last (re)start, timeSwapBuff
     * accumulates the time of earlier running spans across pauses, and updatedTime is their sum,
     * which is what the clock shows.
     */
    long timeSwapBuff = 0L,updatedTime = 0L,timeInMilliseconds = 0;
    /**
     * Uptime at the moment crearTemporizador last started the clock; it is reset on each resume,
     * so the time spent paused is never counted.
     */
    long milisInicio;
    /**
     * Created together with the activity, so it posts the clock runnable onto the main thread's
     * looper, where updating the TextView is allowed.
     */
    private Handler timerHandler = new Handler();

    /**
     * Lifetime totals for this mode read from preferences on a win, increased by this round, saved
     * back and sent to the server.
     */
    int pulsaciones,partidas;

    //AdMob
    private AdView mAdView;
    /**
     * Loaded interstitial or null; the load callbacks set it, and it is cleared when a load fails
     * or showing fails, so the null checks before show() skip ads that are not ready.
     */
    private InterstitialAd mInterstitialAd ;

    //Array para saber si ya se está ejecutando un click en esa posición
    boolean[][] posClickEnCurso ;

    /**
     * juegoCargado is the game id received from the menu and passed back to it on exit (0 when no
     * extras arrived); global is the stored global score plus the points earned by this win.
     */
    int juegoCargado,global;

    boolean sonido;
    /**
     * Player name from preferences (empty by default), sent URL-encoded as the ranking user.
     */
    String usuario;
    SharedPreferences pref;
    public static final String MyPREFERENCES = "PrefEstadisticasModos" ;

    View pantalla;
    /**
     * One click player per cell, so taps on different cells can each play their sound without
     * waiting for another cell's sound to finish.
     */
    MediaPlayer[][] mp;

    //Tiempo de aparición y desaparición de bolas en tablero
    int tiempoReaparicion = 200;

    /**
     * Letter for each colour index: index i here matches imagenes[i], cantidadColor[i] and the
     * random value i+1 used by the fill methods. cantidadColor, declared just below, holds how
     * many cells currently show each colour, and its five entries always add up to 25 once the
     * board is filled.
     */
    char equivalencias[] = {'R','A','V','N','M'};

    //Contador de cuantas bolas hay de cada color
    int[] cantidadColor = {0,0,0,0,0};

    //Estilo de bolas
    Drawable[] imagenes = new Drawable[5];

    //Random para avisos ads
    Random randAd = new Random();

    //Objetos necesarios para conexión con base de datos para insertar puntos en ranking
    String IP_Server = "tapserver.example";
    /**
     * Ranking endpoint built from IP_Server; insertarPuntuacion posts the form fields to it over
     * HTTPS.
     */
    String URL_connectUnColor = "https://" + IP_Server + "/TapFastMultimode/Archivos_PHP/insertarPuntosUnColor.php";

    /**
     * Clock tick posted to timerHandler; while the round is running it re-posts itself with zero
     * delay, so it runs again on every pass of the main looper.
     */
    private Runnable updateTimerThread = new Runnable() {

        @Override
        public void run() {

            if (!acabado) {

                // Elapsed time since the last start, using uptime, which does not move while the
                // device sleeps.
                timeInMilliseconds = SystemClock.uptimeMillis() - milisInicio;

                updatedTime = timeSwapBuff + timeInMilliseconds;

                //Milisegundos siempre con tres cifras
                tiempo.setText(updatedTime / 1000 +  "." + String.format(Locale.ROOT, "%03d", updatedTime % 1000));

                // Zero delay queues the next tick straight after the pending main-thread work,
                // keeping the millisecond display live without blocking input. For example, after
                // 12,345 ms the text reads "12.345", and after 7 ms it reads "0.007".
                timerHandler.postDelayed(this, 0);
            }else{

                if (timerHandler != null) {
                    // When the round is over, the last running span is folded into timeSwapBuff
                    // and any queued tick is removed, so the clock freezes at its final value.
                    timeSwapBuff += timeInMilliseconds;
                    timerHandler.removeCallbacks(updateTimerThread);
                }
            }

        }

    };

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_juego_memoria);

        //Inicializar AdMob
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        //Objetos AdMob
        final AdRequest adRequest = new AdRequest.Builder().build();
        mAdView = findViewById(R.id.adViewJuegoMemo);
        mAdView.loadAd(adRequest);

        //Instersticial
        InterstitialAd.load(this,getResources().getString(R.string.admob_intersticial_id), adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;

                        // The callback reloads a fresh interstitial only after one has been
                        // dismissed, because a shown interstitial cannot be shown again; each
                        // later load replaces mInterstitialAd, or nulls it on failure.
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.

                                //Cargo el siguiente anuncio cuando se ha cerrado el anterior
                                InterstitialAd.load(JuegoUnColor.this,getResources().getString(R.string.admob_intersticial_id), adRequest, new InterstitialAdLoadCallback() {
                                    @Override
                                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                                        // The mInterstitialAd reference will be null until
                                        // an ad is loaded.
                                        mInterstitialAd = interstitialAd;
                                    }

                                    @Override
                                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                        // Handle the error
                                        mInterstitialAd = null;
                                    }
                                });
                            }

                            // Nulling here makes the null check before show() skip this ad from
                            // now on.
                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show.
                                // Make sure to set your reference to null so you don't
                                // show it a second time.
                                mInterstitialAd = null;
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                            }

                            @Override
                            public void onAdImpression() {
                                // Called when an impression is recorded for an ad.
                            }

                            @Override
                            public void onAdClicked() {
                                // Called when ad is clicked.
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Handle the error
                        mInterstitialAd = null;
                    }
                });

        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Se ejecuta cuando un anuncio se ha cargado.
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // Code to be executed when an ad request fails.
            }

            @Override
            public void onAdOpened() {
                // Se ejecuta cuando un anuncio se abre y el usuario está a punto de regresar a la aplicación.
            }

            @Override
            public void onAdImpression() {
            }

            @Override
            public void onAdClicked() {
                // Carga código cuando el usuario hace clic en un anuncio.
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when the user is about to return
                // to the app after tapping on an ad.
            }
        });

        //Hago el matrix de imágenes
        pos = new ImageView[5][5];
        burbujas = new char [5][5];

        hayRojo = false;
        hayVerde = false;
        hayAzul = false;
        hayNaranja = false;
        hayMorado = false;
        tiempoExtraAcierto = 1600;
        puntuacion = 0;

        fin = false;
        acabado = false;
        empezar = false;

        posColorMax = 1;
        tiempoMin = 0;

        // Per-cell busy flags: a cell stays true from the moment its tap is accepted until its
        // refill has been queued, so repeated taps on the same cell during the 200 ms fade are
        // ignored.
        posClickEnCurso = new boolean[5][5];

        //Todos iniciados a falso esperando click
        for(int f = 0; f < 5; f++){
            for(int c = 0; c < 5; c++) {
                posClickEnCurso[f][c] = false;
            }
        }

        pantalla = findViewById(R.id.layoutGeneral_Memo);

        pos[0][0] = findViewById(R.id.tap1_1_Memo);
        pos[0][1] = findViewById(R.id.tap1_2_Memo);
        pos[0][2] = findViewById(R.id.tap1_3_Memo);
        pos[0][3] = findViewById(R.id.tap1_4_Memo);
        pos[0][4] = findViewById(R.id.tap1_5_Memo);

        pos[1][0] = findViewById(R.id.tap2_1_Memo);
        pos[1][1] = findViewById(R.id.tap2_2_Memo);
        pos[1][2] = findViewById(R.id.tap2_3_Memo);
        pos[1][3] = findViewById(R.id.tap2_4_Memo);
        pos[1][4] = findViewById(R.id.tap2_5_Memo);

        pos[2][0] = findViewById(R.id.tap3_1_Memo);
        pos[2][1] = findViewById(R.id.tap3_2_Memo);
        pos[2][2] = findViewById(R.id.tap3_3_Memo);
        pos[2][3] = findViewById(R.id.tap3_4_Memo);
        pos[2][4] = findViewById(R.id.tap3_5_Memo);

        pos[3][0] = findViewById(R.id.tap4_1_Memo);
        pos[3][1] = findViewById(R.id.tap4_2_Memo);
        pos[3][2] = findViewById(R.id.tap4_3_Memo);
        pos[3][3] = findViewById(R.id.tap4_4_Memo);
        pos[3][4] = findViewById(R.id.tap4_5_Memo);

        pos[4][0] = findViewById(R.id.tap5_1_Memo);
        pos[4][1] = findViewById(R.id.tap5_2_Memo);
        pos[4][2] = findViewById(R.id.tap5_3_Memo);
        pos[4][3] = findViewById(R.id.tap5_4_Memo);
        pos[4][4] = findViewById(R.id.tap5_5_Memo);


        modoJuego = findViewById(R.id.txtModoDeJuego_Memo);
        puntos = findViewById(R.id.txtPuntos_Memo);

        tiempo = findViewById(R.id.txtTiempo_Memo);
        tiempoTit = findViewById(R.id.txtTituloTiempo_Memo);

        cuentaAtras = findViewById(R.id.imgCuantaAtrasMemo);

        finPartida = findViewById(R.id.imgFinPartida_Memo);
        // The victory image is set now but stays hidden; its visibility is also the guard that
        // records the win statistics only once.
        finPartida.setImageDrawable(getResources().getDrawable(R.drawable.victoria_jugador));

        //Recojo el juego cargado
        Bundle extras = getIntent().getExtras();
        // Without extras the game id falls back to 0, which is what gets sent back to the menu.
        if(extras != null) {
            juegoCargado = extras.getInt("juegoElegido");
        }else{
            juegoCargado = 0;
        }

        //Seteo el tipo de juego y puntuación a 0
        tiempoTit.setText(getResources().getString(R.string.tiempo));
        tiempo.setText("0");

        modoJuego.setText(getResources().getString(R.string.modoUnColor));

        //Cuando se toca la pantalla y ha acabado, se vuelve al menú
        pantalla.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Only ACTION_DOWN is handled. Before fin is set, a touch does nothing but is
                // still consumed; once fin is set, the menu is opened as a fresh task and this
                // activity finishes, and with a loaded interstitial there is a 1 in 5 chance that
                // it is shown.
                if(motionEvent.getAction() == MotionEvent.ACTION_DOWN){
                    if(fin){
                        Intent irMenu = new Intent(JuegoUnColor.this,Menu.class);
                        irMenu.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                        irMenu.putExtra("juegoElegido",juegoCargado);
                        startActivity(irMenu);
                        finish();

                        //En función del azar
                        if(mInterstitialAd != null && randAd.nextInt(5) == 0){
                            //Muestro intersticial
                            mInterstitialAd.show(JuegoUnColor.this);
                        }
                    }
                    // Returning true for the down event keeps the rest of the gesture coming to
                    // this listener; other actions return false.
                    return true;
                }
                return false;
            }
        });

        //Preferencias
        SharedPreferences shp_Preferencias = getApplicationContext().getSharedPreferences(MyPREFERENCES, MODE_PRIVATE);
        // Sound defaults to off and the user name to empty when these preferences were never
        // saved.
        sonido = shp_Preferencias.getBoolean("ConfSonidos",false);
        usuario = shp_Preferencias.getString("NombreUsuario","");

        //Efectos de sonido
        mpExito = MediaPlayer.create(this, R.raw.exito);

        //Efectos sonoros
        mp = new MediaPlayer[5][5];

        for(int f = 0; f < 5; f++){
            for(int c = 0; c < 5; c++) {
                // Created after setContentView, one per cell, and released per cell in onDestroy.
                mp[f][c] = MediaPlayer.create(this, R.raw.click_efecto);
            }
        }

        boolean realismoBool = shp_Preferencias.getBoolean("ConfRealismo",false);
        // Any style value that is not listed, including the default "bolas", falls into the
        // default branch and uses the ball images. In every branch imagenes keeps the same colour
        // order as equivalencias, so the letter and the picture of a cell agree.
        String estilo = shp_Preferencias.getString("ConfEstilo","bolas");
        assert estilo != null;
        switch (estilo){
            default:
                if (realismoBool) {
                    imagenes[0] = getResources().getDrawable(R.drawable.bola_roja_r);
                    imagenes[1] = getResources().getDrawable(R.drawable.bola_azul_r);
                    imagenes[2] = getResources().getDrawable(R.drawable.bola_verde_r);
                    imagenes[3] = getResources().getDrawable(R.drawable.bola_naranja_r);
                    imagenes[4] = getResources().getDrawable(R.drawable.bola_morada_r);
                }else{
                    imagenes[0] = getResources().getDrawable(R.drawable.bola_roja);
                    imagenes[1] = getResources().getDrawable(R.drawable.bola_azul);
                    imagenes[2] = getResources().getDrawable(R.drawable.bola_verde);
                    imagenes[3] = getResources().getDrawable(R.drawable.bola_naranja);
                    imagenes[4] = getResources().getDrawable(R.drawable.bola_morada);
                }
                break;
            case "leones":
                if (realismoBool) {
                    imagenes[0] = getResources().getDrawable(R.drawable.leon_rojo_r);
                    imagenes[1] = getResources().getDrawable(R.drawable.leon_azul_r);
                    imagenes[2] = getResources().getDrawable(R.drawable.leon_verde_r);
                    imagenes[3] = getResources().getDrawable(R.drawable.leon_naranja_r);
                    imagenes[4] = getResources().getDrawable(R.drawable.leon_morado_r);
                }else {
                    imagenes[0] = getResources().getDrawable(R.drawable.leon_rojo);
                    imagenes[1] = getResources().getDrawable(R.drawable.leon_azul);
                    imagenes[2] = getResources().getDrawable(R.drawable.leon_verde);
                    imagenes[3] = getResources().getDrawable(R.drawable.leon_naranja);
                    imagenes[4] = getResources().getDrawable(R.drawable.leon_morado);
                }
                break;
            case "perros":
                if (realismoBool) {
                    imagenes[0] = getResources().getDrawable(R.drawable.perro_rojo_r);
                    imagenes[1] = getResources().getDrawable(R.drawable.perro_azul_r);
                    imagenes[2] = getResources().getDrawable(R.drawable.perro_verde_r);
                    imagenes[3] = getResources().getDrawable(R.drawable.perro_naranja_r);
                    imagenes[4] = getResources().getDrawable(R.drawable.perro_morado_r);
                }else {
                    imagenes[0] = getResources().getDrawable(R.drawable.perro_rojo);
                    imagenes[1] = getResources().getDrawable(R.drawable.perro_azul);
                    imagenes[2] = getResources().getDrawable(R.drawable.perro_verde);
                    imagenes[3] = getResources().getDrawable(R.drawable.perro_naranja);
                    imagenes[4] = getResources().getDrawable(R.drawable.perro_morado);
                }
                break;
            case "dragones":
                if (realismoBool) {
                    imagenes[0] = getResources().getDrawable(R.drawable.dragon_rojo_r);
                    imagenes[1] = getResources().getDrawable(R.drawable.dragon_azul_r);
                    imagenes[2] = getResources().getDrawable(R.drawable.dragon_verde_r);
                    imagenes[3] = getResources().getDrawable(R.drawable.dragon_naranja_r);
                    imagenes[4] = getResources().getDrawable(R.drawable.dragon_morado_r);
                }else {
                    imagenes[0] = getResources().getDrawable(R.drawable.dragon_rojo);
                    imagenes[1] = getResources().getDrawable(R.drawable.dragon_azul);
                    imagenes[2] = getResources().getDrawable(R.drawable.dragon_verde);
                    imagenes[3] = getResources().getDrawable(R.drawable.dragon_naranja);
                    imagenes[4] = getResources().getDrawable(R.drawable.dragon_morado);
                }
                break;
            case "gatos":
                if (realismoBool) {
                    imagenes[0] = getResources().getDrawable(R.drawable.gato_rojo_r);
                    imagenes[1] = getResources().getDrawable(R.drawable.gato_azul_r);
                    imagenes[2] = getResources().getDrawable(R.drawable.gato_verde_r);
                    imagenes[3] = getResources().getDrawable(R.drawable.gato_naranja_r);
                    imagenes[4] = getResources().getDrawable(R.drawable.gato_morado_r);
                }else {
                    imagenes[0] = getResources().getDrawable(R.drawable.gato_rojo);
                    imagenes[1] = getResources().getDrawable(R.drawable.gato_azul);
                    imagenes[2] = getResources().getDrawable(R.drawable.gato_verde);
                    imagenes[3] = getResources().getDrawable(R.drawable.gato_naranja);
                    imagenes[4] = getResources().getDrawable(R.drawable.gato_morado);
                }
                break;
            case "unicornios":
                if (realismoBool) {
                    imagenes[0] = getResources().getDrawable(R.drawable.unicornio_rojo_r);
                    imagenes[1] = getResources().getDrawable(R.drawable.unicornio_azul_r);
                    imagenes[2] = getResources().getDrawable(R.drawable.unicornio_verde_r);
                    imagenes[3] = getResources().getDrawable(R.drawable.unicornio_naranja_r);
                    imagenes[4] = getResources().getDrawable(R.drawable.unicornio_morado_r);
                }else {
                    imagenes[0] = getResources().getDrawable(R.drawable.unicornio_rojo);
                    imagenes[1] = getResources().getDrawable(R.drawable.unicornio_azul);
                    imagenes[2] = getResources().getDrawable(R.drawable.unicornio_verde);
                    imagenes[3] = getResources().getDrawable(R.drawable.unicornio_naranja);
                    imagenes[4] = getResources().getDrawable(R.drawable.unicornio_morado);
                }
                break;
            case "custom":
                String figurasRoja = shp_Preferencias.getString("ConfFiguraCustomRoja","");
                String figurasAzul = shp_Preferencias.getString("ConfFiguraCustomAzul","");
                String figurasVerde = shp_Preferencias.getString("ConfFiguraCustomVerde","");
                String figurasNaranja = shp_Preferencias.getString("ConfFiguraCustomNaranja","");
                String figurasMorada = shp_Preferencias.getString("ConfFiguraCustomMorada","");

                // If any of the five custom images was never saved, all five fall back to the
                // plain ball images instead of mixing custom images with default ones.
                if(figurasRoja.equalsIgnoreCase("") || figurasAzul.equalsIgnoreCase("") || figurasVerde.equalsIgnoreCase("") || figurasNaranja.equalsIgnoreCase("") || figurasMorada.equalsIgnoreCase("")){
                    imagenes[0] = getResources().getDrawable(R.drawable.bola_roja);
                    imagenes[1] = getResources().getDrawable(R.drawable.bola_azul);
                    imagenes[2] = getResources().getDrawable(R.drawable.bola_verde);
                    imagenes[3] = getResources().getDrawable(R.drawable.bola_naranja);
                    imagenes[4] = getResources().getDrawable(R.drawable.bola_morada);
                }else {
                    //Realismo no se aplica a las figuras personalizadas
                    byte[] decodedString1 = Base64.decode(figurasRoja, Base64.DEFAULT);
                    Bitmap decodedByte1 = BitmapFactory.decodeByteArray(decodedString1, 0, decodedString1.length);

                    byte[] decodedString2 = Base64.decode(figurasAzul, Base64.DEFAULT);
                    Bitmap decodedByte2 = BitmapFactory.decodeByteArray(decodedString2, 0, decodedString2.length);

                    byte[] decodedString3 = Base64.decode(figurasVerde, Base64.DEFAULT);
                    Bitmap decodedByte3 = BitmapFactory.decodeByteArray(decodedString3, 0, decodedString3.length);

                    byte[] decodedString4 = Base64.decode(figurasNaranja, Base64.DEFAULT);
                    Bitmap decodedByte4 = BitmapFactory.decodeByteArray(decodedString4, 0, decodedString4.length);

                    byte[] decodedString5 = Base64.decode(figurasMorada, Base64.DEFAULT);
                    Bitmap decodedByte5 = BitmapFactory.decodeByteArray(decodedString5, 0, decodedString5.length);

                    // Each stored image string is Base64-decoded into a bitmap and wrapped as a
                    // drawable in the same colour order as the preset styles.
                    imagenes[0] = new BitmapDrawable(getResources(), decodedByte1);
                    imagenes[1] = new BitmapDrawable(getResources(), decodedByte2);
                    imagenes[2] = new BitmapDrawable(getResources(), decodedByte3);
                    imagenes[3] = new BitmapDrawable(getResources(), decodedByte4);
                    imagenes[4] = new BitmapDrawable(getResources(), decodedByte5);
                }
                break;
        }

        // The clock has not started yet, so timeInMilliseconds is still 0 here: this adds nothing
        // to timeSwapBuff and only clears any queued tick.
        if (timerHandler != null) {
            timeSwapBuff += timeInMilliseconds;
            timerHandler.removeCallbacks(updateTimerThread);
        }

        // Listeners are attached before the board is filled, but taps have no effect until empezar
        // is set by the countdown, so the order here cannot let an early tap act on an empty
        // board.
        inicializarClickListeners();

        //Inicializo los valores de las imágenes.
        rellenarJuegoInicial();

        //Info partida
        boolean infoInicio = shp_Preferencias.getBoolean("InfoAlInicio",true);
        // The explanation dialog is shown unless the preference turns it off (it defaults to on);
        // with the dialog, the countdown starts only when the dialog is cancelled, otherwise it
        // starts at once.
        if(infoInicio) {
            String mensaje = getResources().getString(R.string.explicacion_uncolor);

            AlertDialog.Builder builderInfo = new AlertDialog.Builder(JuegoUnColor.this);
            LayoutInflater inflater = getLayoutInflater();
            View viewInfo = inflater.inflate(R.layout.explicacion_dialog, null);

            final TextView explicacion = viewInfo.findViewById(R.id.txtExplicacionInicio);
            LinearLayout clickPantalla = viewInfo.findViewById(R.id.lnlExplicacionInicio);

            explicacion.setText(mensaje);

            // A tap anywhere on the dialog's layout cancels it, which goes through the cancel
            // listener below and so starts the countdown.
            clickPantalla.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    info.cancel();
                }
            });

            builderInfo.setView(viewInfo);

            // Cancelling, whether by the layout tap or by back while the dialog is open, is the
            // only path that starts the countdown when the dialog is shown.
            builderInfo.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    // The countdown sleeps on a worker thread so the UI thread stays free, and
                    // each image change is posted back with runOnUiThread because views may only
                    // be touched on the UI thread.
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

                                // Four frames of 900 ms each, so play begins about 3.6 s after the
                                // countdown starts.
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

                                //Escondo cuenta atrás
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        cuentaAtras.setVisibility(View.GONE);
                                        // empezar is set and the clock started in the same
                                        // UI-thread step, so the first tap that counts is also
                                        // timed.
                                        empezar = true;
                                        //Empieza el reloj
                                        crearTemporizador();
                                    }
                                });

                            } catch (Exception ex) {

                            }
                        }
                    }).start();
                }
            });

            // info is assigned before show(), so it is already set by the time the layout's click
            // listener can run.
            info = builderInfo.create();
            info.show();
        }else{
            //Cuenta atrás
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

                        //Escondo cuenta atrás
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                cuentaAtras.setVisibility(View.GONE);
                                empezar = true;
                                //Empieza el reloj
                                crearTemporizador();
                            }
                        });

                    } catch (Exception ex) {

                    }
                }
            }).start();
        }
    }

    //.Click Listener para cada posición del array
    public void inicializarClickListeners(){
        // Attaches one listener to each of the 25 cells, with its row and column captured, so
        // every listener knows which cell it refills.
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
     * Each tap spawns a worker thread that checks the phase flags and the cell's busy flag, fades
     * the cell out, waits out the fade, then queues the refill on the UI thread. Score and board
     * changes happen only in the runOnUiThread blocks, so they run on the UI thread in the order
     * they were queued.
     */
    public void inicializarClickListeners_Accion(final int fila, final int columna){

        pos[fila][columna].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The thread exists so that the sleep below, which matches the fade length, does
                // not block the UI thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            //Si todavía no se ha acabado
                            if(!acabado){

                                //Si ya ha iniciado la cuenta atrás
                                if(empezar){
                                    //Si la posición no estaba en curso
                                    if(!posClickEnCurso[fila][columna]){
                                        //Marco la posición como en curso
                                        posClickEnCurso[fila][columna] = true;

                                        // A failure to play the click sound is swallowed so that
                                        // it cannot cancel the tap.
                                        try {
                                            if (sonido) {
                                                // Each cell has its own player, so a sound is only
                                                // started again on the same cell after that cell's
                                                // previous tap has finished its cycle.
                                                mp[fila][columna].start();
                                            }
                                        }catch (Exception e){

                                        }

                                        // The fade ends by setting a transparent image, and the
                                        // score, which counts every accepted tap, is updated in
                                        // the same UI step.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                //Hago desaparecer la imagen
                                               animacionDesaparecer(tiempoReaparicion,pos[fila][columna],android.R.color.transparent);

                                                //Cambio el número de puntos
                                                puntuacion++;
                                                puntos.setText(String.valueOf(puntuacion));
                                            }
                                        });

                                        // Waiting exactly tiempoReaparicion (200 ms) lets the
                                        // fade-out end before the refill is queued.
                                        Thread.sleep(tiempoReaparicion);

                                        // The refill is queued on the UI thread because it changes
                                        // views and the shared counters and may end the round.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                //Creo un nuevo color para rellenar la posición
                                                rellenarHuecoVacio(fila,columna);
                                            }
                                        });

                                        // The busy flag is cleared once the refill has been
                                        // queued, not when it has run, so a new tap on this cell
                                        // can start right after.
                                        posClickEnCurso[fila][columna] = false;
                                    }
                                }

                            }
                        }catch (Exception ex){

                            // Any exception in the tap cycle is reported to the user as a short
                            // generic error toast.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(JuegoUnColor.this, getResources().getString(R.string.errorOcurrido), Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                }).start();
            }
        });
    }

    //Método para rellenar el array inicialmente
    public void rellenarJuegoInicial(){

        // Each cell draws random colours until it hits one that is still under five cells; with 25
        // cells and five colours this ends with exactly five of each. Near the end the loop may
        // draw several times, until it hits the only colour left with room. It relies on
        // cantidadColor starting at all zeros, so it is only valid once per activity instance.
        Random rand = new Random();

        //Recorro el array
        for(int y = 0; y < 5; y++){
            for(int x = 0; x <5; x++) {

                //Mientras no lo tenga inicializado, seguirá buscando
                while (true) {

                    // Values 1 to 5 map to index 0 to 4 of equivalencias, imagenes and
                    // cantidadColor.
                    int random = rand.nextInt(5) + 1;

                    //Según el caso, el número random será una imagen u otra
                    switch (random) {
                        // Each case stores the colour letter, shows its image and counts it; a
                        // full colour takes the continue branch, which re-rolls in the while loop,
                        // not in the switch.
                        case 1:
                            //Si no hay ya muchos de ese tipo, lo rellena y no vuelve a buscar
                            if(cantidadColor[0] != 5){
                                burbujas[y][x] = equivalencias[0];
                                pos[y][x].setImageDrawable(imagenes[0]);

                                cantidadColor[0]++;
                            }else{
                                //Sino, seguirá buscando
                                continue;
                            }

                            break;
                        case 2:
                            if(cantidadColor[1] != 5){
                                burbujas[y][x] = equivalencias[1];
                                pos[y][x].setImageDrawable(imagenes[1]);

                                cantidadColor[1]++;
                            }else{
                                continue;
                            }

                            break;
                        case 3:
                            if(cantidadColor[2] != 5){
                                burbujas[y][x] = equivalencias[2];
                                pos[y][x].setImageDrawable(imagenes[2]);

                                cantidadColor[2]++;
                            }else{
                                continue;
                            }

                            break;
                        case 4:
                            if(cantidadColor[3] != 5){
                                burbujas[y][x] = equivalencias[3];
                                pos[y][x].setImageDrawable(imagenes[3]);

                                cantidadColor[3]++;
                            }else{
                                continue;
                            }

                            break;
                        case 5:
                            if(cantidadColor[4] != 5){
                                burbujas[y][x] = equivalencias[4];
                                pos[y][x].setImageDrawable(imagenes[4]);

                                cantidadColor[4]++;
                            }else{
                                continue;
                            }

                            break;
                    }

                    //Si ha acabado, se sale del while
                    break;

                }

            }
        }
    }

    //Rellena hueco vacío
    public void rellenarHuecoVacio(int fila, int columna){

        // Picks a colour for the tapped cell that differs from its current letter, biased towards
        // the majority colour once that colour covers 21 or more cells. It moves one unit of count
        // from the old colour to the new one, so the counters keep adding up to 25, then fades the
        // new image in and checks for a win.
        Random rand = new Random();

        try {
            //Nuevo random
            int random;
            boolean sigoBuscando;

            //Do While. Hasta que se escoja un número diferente al actual
            do {
                // Reset on each pass, so only a draw equal to the cell's current letter repeats
                // the loop.
                sigoBuscando = false;
                //Genero n nuevo número aleatorio diferente al actual
                random = rand.nextInt(5) + 1;

                //Si son iguales debe seguir buscando y mantenerse en el bucle
                if (burbujas[fila][columna] == equivalencias[random - 1]) {
                    // Same colour as before: draw again, with no counter changed yet.
                    sigoBuscando = true;
                }else{
                    //Cuantas más iguales hay, más probable es que salga el color mayoritario
                    switch(comprobarTodasIguales()){
                        // With a majority of 21 or 22 cells, a 1 in 3 chance replaces the draw by
                        // the majority colour. For example, with counts {21,1,1,1,1},
                        // comprobarTodasIguales returns 21 and sets posColorMax to 1, so red is
                        // forced a third of the time.
                        case 21: case 22:
                            if(rand.nextInt(3) + 1 == 2){
                                random = posColorMax;
                            }

                            break;
                        // With a majority of 23 to 25 cells, the chance rises to 1 in 2, which
                        // speeds up the final taps.
                        case 23:case 24:case 25:
                            if(rand.nextInt(2)+ 1 == 2){
                                random = posColorMax;
                            }

                            break;
                    }

                    //Accedo al elemento que debo eliminar y decremento su número
                    switch (burbujas[fila][columna]) {
                        // The old colour's counter is decremented on the only pass that leaves the
                        // loop, so each refill decrements exactly once.
                        case 'R':
                            cantidadColor[0]--;
                            break;
                        case 'A':
                            cantidadColor[1]--;
                            break;
                        case 'V':
                            cantidadColor[2]--;
                            break;
                        case 'N':
                            cantidadColor[3]--;
                            break;
                        case 'M':
                            cantidadColor[4]--;
                            break;
                    }

                }
            } while (sigoBuscando);

            // The new colour is counted and stored before the fade starts, so the win check below
            // sees the updated board straight away.
            switch (random) {
                case 1:
                    cantidadColor[0]++;
                    burbujas[fila][columna] = 'R';
                    animacionAparecer(tiempoReaparicion,pos[fila][columna],imagenes[0]);
                    break;
                case 2:
                    cantidadColor[1]++;
                    burbujas[fila][columna] = 'A';
                    animacionAparecer(tiempoReaparicion,pos[fila][columna],imagenes[1]);
                    break;
                case 3:
                    cantidadColor[2]++;
                    burbujas[fila][columna] = 'V';
                    animacionAparecer(tiempoReaparicion,pos[fila][columna],imagenes[2]);
                    break;
                case 4:
                    cantidadColor[3]++;
                    burbujas[fila][columna] = 'N';
                    animacionAparecer(tiempoReaparicion,pos[fila][columna],imagenes[3]);
                    break;
                case 5:
                    cantidadColor[4]++;
                    burbujas[fila][columna] = 'M';
                    animacionAparecer(tiempoReaparicion,pos[fila][columna],imagenes[4]);
                    break;
            }


            //Si llega a este punto es victoria
            if(comprobarTodasIguales() == 25) {

                //Si el sonido está activado
                try {
                    // The success sound follows the sound preference and cannot abort the win if
                    // it fails.
                    if (sonido) {
                        mpExito.start();
                    }
                } catch (Exception e) {

                }

                // Setting acabado before anything else stops both new taps and the clock runnable.
                acabado = true;

                // The clock is stopped here as well, so the displayed time is final before it is
                // parsed below.
                if (timerHandler != null) {
                    timeSwapBuff += timeInMilliseconds;
                    timerHandler.removeCallbacks(updateTimerThread);
                }

                // Only the first win of the round records statistics, since animacionFinPartida
                // makes this image visible at once and later refills then skip this block.
                if (finPartida.getVisibility() != View.VISIBLE) {

                    //Obtengo valores
                    pref = getApplicationContext().getSharedPreferences(MyPREFERENCES, MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();

                    //Real inicial partidas pausa
                    partidas = pref.getInt("EstPartJugUnColor", 0);

                    // The play count and the tap total are both cumulative across rounds: each win
                    // adds one round and this round's accepted taps.
                    partidas++;

                    //Total puntos pausa
                    pulsaciones = pref.getInt("EstTotalPulsUnColor",0);

                    //El total de pulsaciones será las que previamente hubiera más las nuevas
                    pulsaciones += puntuacion;

                    //Casteo de String a float
                    tiempoMin = Float.parseFloat(tiempo.getText().toString());

                    //Puntos por tiempo en este juego
                    int puntos;

                    // Time bands give 8 points for up to 5 s down to 0 points beyond 80 s. For
                    // example, a clock showing "12.345" parses to 12.345, falls in the up-to-13 s
                    // band and earns 5 points.
                    if(tiempoMin <= 5){
                        puntos = 8;
                    }else if(tiempoMin <= 9){
                        puntos = 6;
                    }else if(tiempoMin <= 13){
                        puntos = 5;
                    }else if(tiempoMin <= 20){
                        puntos = 4;
                    }else if(tiempoMin <= 32){
                        puntos = 3;
                    }else if(tiempoMin <= 45){
                        puntos = 2;
                    }else if(tiempoMin <= 80){
                        puntos = 1;
                    }else{
                        puntos = 0;
                    }

                    //Sumo a la puntuación global los puntos obtenidos
                    global = pref.getInt("EstPuntuacionGlobal",0) + puntos;

                    //Consigo el tiempo mínimo que tiene guardado.
                    float tiempoAntiguo = pref.getFloat("EstTiempoMinimUnColor", 0);

                    //Si el tiempo antiguo era mayor que 0, quiere decir que ya se ha completado el juego y debo ir a por el tiempo menor
                    if (tiempoAntiguo > 0) {

                        //Si el tiempo actual en que ha acabado es menor, debe sustituir el menor.
                        if (tiempoMin < tiempoAntiguo) {
                            // A stored value of 0 means no earlier win; otherwise only a strictly
                            // lower time replaces the stored best, and when it is not lower,
                            // tiempoMin takes the old best so that the post below sends the best
                            // time.
                            editor.putFloat("EstTiempoMinimUnColor", tiempoMin);
                        } else {
                            //En caso contrario, se mantiene al de antes
                            tiempoMin = tiempoAntiguo;
                        }
                    } else {
                        //En caso de que era 0, no se había avanzado en el juego, debe introducirlo por primera vez.
                        editor.putFloat("EstTiempoMinimUnColor", tiempoMin);
                    }

                    //INSERTO LOS NUEVOS VALORES EN LA BD
                    new asyncInsertarPuntosUnColor().execute();

                    // The task reads partidas, pulsaciones, global and tiempoMin from fields that
                    // are already final at this point, so starting it before these puts and before
                    // apply() does not change what it sends.
                    editor.putInt("EstPartJugUnColor", partidas);
                    editor.putInt("EstTotalPulsUnColor", pulsaciones);
                    editor.putInt("EstPuntuacionGlobal",global);

                    // apply() writes the preferences asynchronously; the new values are visible to
                    // readers of the same preferences at once.
                    editor.apply();

                    // Starts the grow-and-shrink animation, which makes the victory image visible
                    // and later sets fin.
                    animacionFinPartida();
                }
            }
        }catch (Exception e){
            // Any failure during the refill or the win handling shows a toast with the exception
            // message instead of ending the activity.
            Toast.makeText(JuegoUnColor.this, getResources().getString(R.string.errorOcurrido) + " - " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }

    //Recorro el array para ver si todos tienen el mismo color o no
    public int comprobarTodasIguales(){

        //Llevo un contador de cuantos iguales hay
        int igualActual = cantidadColor[0];
        // Reset to the first colour before the scan, so the first colour wins any tie.
        posColorMax = 1;

        //Recorro uno a uno los contadores
        for(int i = 1; i < cantidadColor.length; i++){
            //Si el número es mayor extrapolo la posición de ese número para cargarlo
            if(cantidadColor[i] > igualActual){
                // The comparison is strict, so on a tie the lower index keeps the lead. For
                // example, counts {5,7,7,3,3} give 7 with posColorMax 2.
                posColorMax = i + 1;
                //El máximo pasa a ser el número mayor
                igualActual = cantidadColor[i];
            }
        }

        // Returns the highest count; 25 means every cell has the same colour, which is the win
        // condition.
        return igualActual;
    }

    //Animación para que desaparezca lentamente
    public void animacionDesaparecer(int milis, final ImageView vista, final int imagenSubstituir){
        // Fades the view from opaque to invisible over milis ms with an accelerating curve, then
        // swaps in the given resource id (a transparent colour for taps) when the fade ends.
        Animation anim = new AlphaAnimation(1, 0);
        anim.setInterpolator(new AccelerateInterpolator());
        anim.setDuration(milis); // Miliseconds.
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The image changes only after the fade, so the old colour stays visible while it
                // fades out.
                vista.setImageResource(imagenSubstituir);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        vista.startAnimation(anim);
    }

    //Animación para que aparezca lentamente
    public void animacionAparecer(int milis, final ImageView vista, final Drawable substituta){
        // Fades the view from invisible to opaque over milis ms; the new drawable is only set when
        // the fade ends, so during the fade the view still shows what it held before.
        Animation anim = new AlphaAnimation(0, 1);

        anim.setInterpolator(new AccelerateInterpolator());
        anim.setDuration(milis); // Miliseconds.
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Setting the drawable at the end is what makes the cell's new colour visible
                // after the refill.
                vista.setImageDrawable(substituta);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        vista.startAnimation(anim);
    }

    public void animacionFinPartida(){

        // Making the image visible first also closes the statistics guard in rellenarHuecoVacio
        // for any later refill.
        finPartida.setVisibility(View.VISIBLE);

        Animation agrandar = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.fin_partida_agrandar);
        final Animation reducir = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.fin_partida_reducir);

        agrandar.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            // The shrink starts from the grow's end listener, so the two animations play one after
            // the other, never at once.
            @Override
            public void onAnimationEnd(Animation animation) {
                //Una vez se ha ampliado el logo, es el momento de reducirlo
                finPartida.startAnimation(reducir);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        reducir.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // fin is set only when the shrink has finished, so a tap during the end animation
                // is consumed without leaving the screen.
                fin = true;

                pantalla.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        finPartida.startAnimation(agrandar);
    }

    /**
     * Restarts the clock from the current uptime; together with the time kept in timeSwapBuff it
     * continues from where onPause stopped it.
     */
    public void crearTemporizador(){
        try {
            // A new start point on every call means that a resume only counts time from that
            // moment on.
            milisInicio = SystemClock.uptimeMillis();
            timerHandler.postDelayed(updateTimerThread, 0);
        } catch (Exception ex) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(JuegoUnColor.this, getResources().getString(R.string.errorOcurrido), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Folds the running span into timeSwapBuff and removes queued ticks, so time spent in the
        // background is not counted. For example, pausing at 4,000 ms stores 4,000, and 1,500 ms
        // after resuming the clock shows 5.500.
        if (timerHandler != null) {
            timeSwapBuff += timeInMilliseconds;
            timerHandler.removeCallbacks(updateTimerThread);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The clock resumes only during active play: before the countdown has ended,
        // crearTemporizador is called by the countdown itself, and after a win it must stay
        // frozen.
        if (empezar && !acabado) {
            crearTemporizador();
        }
    }

    /**
     * Releases all sound players when the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        mpExito.release();

        for(int f = 0; f < 5; f++){
            for(int c = 0; c < 5; c++) {
                mp[f][c].release();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back leaves the round at any phase, even mid-countdown, with the same menu intent and
        // the same 1 in 5 interstitial chance as the tap after a win.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {

            // Setting fin also makes the screen tap listener treat the round as finished.
            fin = true;

            Intent irMenu = new Intent(JuegoUnColor.this,Menu.class);
            irMenu.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            irMenu.putExtra("juegoElegido",juegoCargado);
            startActivity(irMenu);
            finish();

            //En función del azar
            if(mInterstitialAd != null && randAd.nextInt(5) == 0){
                //Muestro intersticial
                mInterstitialAd.show(JuegoUnColor.this);
            }
        }

        // The key event is still passed on to the default handling after the menu has been
        // started.
        return super.onKeyDown(keyCode, event);
    }

    //-Clase para actualizar central
    class asyncInsertarPuntosUnColor extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {

        }

        /**
         * Runs the blocking HTTPS post off the UI thread and reduces its outcome to "ok" or "err".
         */
        @Override
        protected String doInBackground(String... params) {
            if(insertarPuntuacion()){
                return "ok";
            }else{
                return "err";
            }
        }

        @Override
        protected void onPostExecute(String s) {
            if(s.equals("ok")){

            }
        }

    }

    /**
     * Reads the whole stream as UTF-8 text line by line, ending each line with "\n" (so "a\r\nb"
     * becomes "a\nb\n"), and closes the stream even if reading fails; a null stream gives an empty
     * string.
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
                // Closing in finally means the caller does not need to close the response stream
                // itself.
                is.close();
            }
            return sb.toString();
        } else {
            return "";
        }
    }

    /**
     * Posts this round's statistics as a form body and returns true only when the JSON in the
     * reply has adduncolorstatus equal to "true", ignoring case. Any exception, including a reply
     * without braces, ends in false, and the connection is always disconnected.
     */
    public boolean insertarPuntuacion() {

        HttpsURLConnection con = null;
        try {
            // Only the user name is URL-encoded; the numbers are appended in Java's default text
            // form, so a best time of 12.345 is sent as "12.345".
            String data = "usuarioUnColor="+ URLEncoder.encode(String.valueOf(usuario), "UTF-8")
                    + "&unColorTiempoMin="+ tiempoMin
                    + "&unColorPartidas="+ partidas
                    + "&unColorPulsaciones="+ pulsaciones
                    + "&unColorGlobal="+ global;

            URL url = new URL(URL_connectUnColor);

            con = (HttpsURLConnection) url.openConnection();
            // setDoOutput makes the connection send the body written below.
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            OutputStreamWriter wr = new OutputStreamWriter(con.getOutputStream());
            wr.write(data);
            wr.flush();

            //Leo la respuesta del POST
            InputStream responseStream = new BufferedInputStream(con.getInputStream());
            // Reading the input stream waits for the server's reply after the body has been
            // flushed.
            String response = convertStreamToString(responseStream);

            String okStr = "";
            // An empty reply leaves okStr empty, which yields false.
            if (!response.equalsIgnoreCase("")) {
                try {

                    //Obtenemos la parte del JSON. Todo lo que hay entre las llaves, incluyéndolas
                    String responseSubstring = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                    // The JSON is cut from the first "{" to the last "}" inclusive, so text around
                    // it is ignored; with no "{" the substring call throws, which only the outer
                    // catch handles, giving false.
                    JSONObject ok = new JSONObject(responseSubstring);
                    // optString returns an empty string when the key is missing, which also leads
                    // to false.
                    okStr = String.valueOf(ok.optString("adduncolorstatus"));

                } catch (JSONException e) {

                }
            }

            if (okStr.equalsIgnoreCase("true")) {
                return true;
            } else {
                return false;
            }

        }catch (Exception e){
            // Network, I/O or parsing failures are all reported as false, never thrown to the
            // AsyncTask.
            return false;
        }finally {
            if(con != null){
                // Disconnect runs on every path once the connection object exists.
                con.disconnect();
            }
        }
    }
}
