/*
 * Runs the random mode of a tap game on a 5×5 grid. A sample colour is chosen once, then pieces
 * fade in at a shrinking interval. The player gains a point and a life for each tapped piece of
 * that colour, while every new sample-coloured piece costs a life. onCreate wires the views,
 * sounds, piece images and ads, then a countdown thread starts the handler loop in
 * updateTimerThread, which calls rellenarHuecoVacio to place pieces. burbujas mirrors the grid as
 * letters and is shared by the spawn code, the tap threads and eliminarDiferentesMuestra. When
 * lives run out, stats go to SharedPreferences and to a server through asyncInsertarPuntosAleat,
 * and an end animation sets fin so that a tap returns to Menu.
 */
package lorenzo.gaizka.tfmtapfastmultimode;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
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
import java.util.Random;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lifecycle hooks pause and resume the spawn loop; salido and empezar decide whether the countdown
 * may start it when it finishes.
 */
public class JuegoAleatorio extends Activity {
    /**
     * Grid views indexed [row][column]; layout id tapR_C is stored at pos[R-1][C-1].
     */
    ImageView[][] pos;
    /**
     * Logical state of each cell: '0' is empty, and 'R', 'A', 'V', 'N', 'M' stand for imagenes[0]
     * to imagenes[4]. Tap threads compare it against muestra, so it must change together with what
     * the cell shows.
     */
    char[][] burbujas;
    ImageView muestraImg;
    /**
     * Letter of the sample colour, set once in rellenarMuestra and compared against burbujas on
     * every tap.
     */
    char muestra;
    /**
     * tiempo shows the remaining lives, not a time, because onCreate relabels tiempoTit with the
     * lives string and every life change writes here.
     */
    TextView puntos, tiempo, tiempoTit, modoJuego;
    View pantalla;
    /**
     * Timer bookkeeping: milisInicio is the uptime when the loop last started, timeInMilliseconds
     * the time since then, timeSwapBuff the total banked across pauses, and updatedTime their sum,
     * used for spawn timing.
     */
    long milisInicio, timeInMilliseconds,
            timeSwapBuff,
            updatedTime;
    /**
     * tiempoNuevas is the spawn interval in ms and shrinks after each timed spawn. color is the
     * sample colour as 1 to 5, one more than its imagenes index. tiempoReaparicion is the fade
     * length in ms for pieces.
     */
    int puntuacion, tiempoNuevas, vidas, color, tiempoReaparicion=200;
    SharedPreferences pref;
    public static final String MyPREFERENCES = "PrefEstadisticasModos";
    /**
     * mp holds one click player per cell, so taps on different cells can each play their own
     * sound.
     */
    MediaPlayer mpFail, mp[][];
    ImageView finPartida;
    ImageView cuentaAtras;
    /**
     * End-of-game totals, filled in by rellenarHuecoVacio and read by insertarPuntuacion on the
     * background thread.
     */
    int pulsaciones, partidas, global;
    /**
     * acabado stops taps and spawns once lives run out. fin allows leaving to Menu with a tap.
     * empezar is set when the countdown ends. salido is true while the activity is paused, so a
     * countdown that finishes then does not start the loop.
     */
    boolean acabado, fin, sonido, empezar, salido;
    /**
     * Created with the activity on the main thread, so every post of updateTimerThread runs there.
     */
    private Handler timerHandler = new Handler();
    /**
     * Per-cell flag that keeps a second tap thread on the same cell from passing the check while
     * the first one is handling it.
     */
    boolean[][] posClickEnCurso;
    /**
     * Five piece images; index 0 to 4 matches the letters R, A, V, N, M and the color values 1 to
     * 5. onCreate chooses them from the style preferences.
     */
    Drawable[] imagenes = new Drawable[5];
    /**
     * Null whenever no interstitial is ready; both exit paths check it before showing.
     */
    private InterstitialAd mInterstitialAd;
    Random randAd = new Random();
    private AdView mAdView;
    String IP_Server = "tapfast.example";
    /**
     * Endpoint that receives the final stats as a form POST from insertarPuntuacion.
     */
    String URL_connectAleatorio = "https://" + IP_Server + "/TapFastMultimode/Archivos_PHP/insertarPuntosAleatorio.php";
    String usuario;
    /**
     * Value of the juegoElegido extra, passed back unchanged to Menu when leaving.
     */
    int juegoCargado;
    /**
     * Start-of-game explanation dialog; cancelling it is what starts the countdown.
     */
    AlertDialog info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_juego);
        // The ad loads below are issued right away rather than from this empty completion
        // listener.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();

        mAdView = findViewById(R.id.adViewJuego);
        mAdView.loadAd(adRequest);

        // Loads one interstitial. When it is dismissed a fresh one is loaded, so a later exit can
        // show another. Any load or show failure sets the field to null, so the exits skip
        // showing.
        InterstitialAd.load(this, getResources().getString(R.string.admob_intersticial_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        InterstitialAd.load(JuegoAleatorio.this, getResources().getString(R.string.admob_intersticial_id), adRequest, new InterstitialAdLoadCallback() {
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
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
            }

            @Override
            public void onAdImpression() {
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
        });

        pos = new ImageView[5][5];
        burbujas = new char[5][5];
        // Fresh game state: a 900 ms first spawn interval and 5 lives, matching the "5" written to
        // tiempo below.
        milisInicio = 0L;
        timeInMilliseconds = 0L;
        timeSwapBuff = 0L;
        updatedTime = 0L;
        puntuacion = 0;
        tiempoNuevas = 900;
        vidas = 5;
        fin = false;
        acabado = false;
        empezar = false;
        salido = false;
        posClickEnCurso = new boolean[5][5];
        for (int x = 0; x < 5; x++) {
            for (int y = 0; y < 5; y++) {
                posClickEnCurso[x][y] = false;
            }
        }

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
        // Without extras the game id defaults to 0.
        Bundle recib = this.getIntent().getExtras();
        if (recib != null) {
            juegoCargado = recib.getInt("juegoElegido");
        } else {
            juegoCargado = 0;
        }
        String textoVidas = getResources().getString(R.string.vidas);
        tiempoTit.setText(textoVidas);
        tiempo.setText("5");
        String textoAleatorio = getResources().getString(R.string.modoAleatorio);
        modoJuego.setText(textoAleatorio);

        // A touch on the layout acts only once fin is set, by the end animation or by back. It
        // then opens Menu as a fresh task and finishes this activity. Every ACTION_DOWN is
        // consumed by returning true, whether or not fin is set.
        pantalla.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (fin) {
                        Intent intent = new Intent(JuegoAleatorio.this, Menu.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("juegoElegido", juegoCargado);
                        startActivity(intent);
                        finish();

                        // Shows the interstitial about one time in five: nextInt(5) yields 0 to 4,
                        // and only 0 shows it.
                        if (mInterstitialAd != null) {
                            int numAzar = randAd.nextInt(5);
                            if (numAzar == 0) {
                                mInterstitialAd.show(JuegoAleatorio.this);
                            }
                        }
                    }
                    return true;
                }
                return false;
            }
        });

        // Same preferences file as the stats, read here for sound, user name, style and the
        // info-dialog switch.
        SharedPreferences preferencias = getApplicationContext().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        sonido = preferencias.getBoolean("ConfSonidos", false);
        usuario = preferencias.getString("NombreUsuario", "");
        // Sounds play only when ConfSonidos is true, but the players are created either way.
        mpFail = MediaPlayer.create(this, R.raw.fail);
        mp = new MediaPlayer[5][5];
        for (int x = 0; x < 5; x++) {
            for (int y = 0; y < 5; y++) {
                mp[x][y] = MediaPlayer.create(this, R.raw.click_efecto);
            }
        }
        // confRealismo picks the _r variant of each image set. Any style not listed, including the
        // default "bolas", uses the ball set.
        boolean confRealismo = preferencias.getBoolean("ConfRealismo", false);
        String confEstilo = preferencias.getString("ConfEstilo", "bolas");
        switch (confEstilo) {
            case "perros":
                if (confRealismo) {
                    imagenes[0] = getResources().getDrawable(R.drawable.perro_rojo_r);
                    imagenes[1] = getResources().getDrawable(R.drawable.perro_azul_r);
                    imagenes[2] = getResources().getDrawable(R.drawable.perro_verde_r);
                    imagenes[3] = getResources().getDrawable(R.drawable.perro_naranja_r);
                    imagenes[4] = getResources().getDrawable(R.drawable.perro_morado_r);
                } else {
                    imagenes[0] = getResources().getDrawable(R.drawable.perro_rojo);
                    imagenes[1] = getResources().getDrawable(R.drawable.perro_azul);
                    imagenes[2] = getResources().getDrawable(R.drawable.perro_verde);
                    imagenes[3] = getResources().getDrawable(R.drawable.perro_naranja);
                    imagenes[4] = getResources().getDrawable(R.drawable.perro_morado);
                }
                break;
            case "gatos":
                if (confRealismo) {
                    imagenes[0] = getResources().getDrawable(R.drawable.gato_rojo_r);
                    imagenes[1] = getResources().getDrawable(R.drawable.gato_azul_r);
                    imagenes[2] = getResources().getDrawable(R.drawable.gato_verde_r);
                    imagenes[3] = getResources().getDrawable(R.drawable.gato_naranja_r);
                    imagenes[4] = getResources().getDrawable(R.drawable.gato_morado_r);
                } else {
                    imagenes[0] = getResources().getDrawable(R.drawable.gato_rojo);
                    imagenes[1] = getResources().getDrawable(R.drawable.gato_azul);
                    imagenes[2] = getResources().getDrawable(R.drawable.gato_verde);
                    imagenes[3] = getResources().getDrawable(R.drawable.gato_naranja);
                    imagenes[4] = getResources().getDrawable(R.drawable.gato_morado);
                }
                break;
            case "unicornios":
                if (confRealismo) {
                    imagenes[0] = getResources().getDrawable(R.drawable.unicornio_rojo_r);
                    imagenes[1] = getResources().getDrawable(R.drawable.unicornio_azul_r);
                    imagenes[2] = getResources().getDrawable(R.drawable.unicornio_verde_r);
                    imagenes[3] = getResources().getDrawable(R.drawable.unicornio_naranja_r);
                    imagenes[4] = getResources().getDrawable(R.drawable.unicornio_morado_r);
                } else {
                    imagenes[0] = getResources().getDrawable(R.drawable.unicornio_rojo);
                    imagenes[1] = getResources().getDrawable(R.drawable.unicornio_azul);
                    imagenes[2] = getResources().getDrawable(R.drawable.unicornio_verde);
                    imagenes[3] = getResources().getDrawable(R.drawable.unicornio_naranja);
                    imagenes[4] = getResources().getDrawable(R.drawable.unicornio_morado);
                }
                break;
            case "leones":
                if (confRealismo) {
                    imagenes[0] = getResources().getDrawable(R.drawable.leon_rojo_r);
                    imagenes[1] = getResources().getDrawable(R.drawable.leon_azul_r);
                    imagenes[2] = getResources().getDrawable(R.drawable.leon_verde_r);
                    imagenes[3] = getResources().getDrawable(R.drawable.leon_naranja_r);
                    imagenes[4] = getResources().getDrawable(R.drawable.leon_morado_r);
                } else {
                    imagenes[0] = getResources().getDrawable(R.drawable.leon_rojo);
                    imagenes[1] = getResources().getDrawable(R.drawable.leon_azul);
                    imagenes[2] = getResources().getDrawable(R.drawable.leon_verde);
                    imagenes[3] = getResources().getDrawable(R.drawable.leon_naranja);
                    imagenes[4] = getResources().getDrawable(R.drawable.leon_morado);
                }
                break;
            case "dragones":
                if (confRealismo) {
                    imagenes[0] = getResources().getDrawable(R.drawable.dragon_rojo_r);
                    imagenes[1] = getResources().getDrawable(R.drawable.dragon_azul_r);
                    imagenes[2] = getResources().getDrawable(R.drawable.dragon_verde_r);
                    imagenes[3] = getResources().getDrawable(R.drawable.dragon_naranja_r);
                    imagenes[4] = getResources().getDrawable(R.drawable.dragon_morado_r);
                } else {
                    imagenes[0] = getResources().getDrawable(R.drawable.dragon_rojo);
                    imagenes[1] = getResources().getDrawable(R.drawable.dragon_azul);
                    imagenes[2] = getResources().getDrawable(R.drawable.dragon_verde);
                    imagenes[3] = getResources().getDrawable(R.drawable.dragon_naranja);
                    imagenes[4] = getResources().getDrawable(R.drawable.dragon_morado);
                }
                break;
            case "custom":
                String colorRojo = preferencias.getString("ConfFiguraCustomRoja", "");
                String colorAzul = preferencias.getString("ConfFiguraCustomAzul", "");
                String colorVerde = preferencias.getString("ConfFiguraCustomVerde", "");
                String colorNaranja = preferencias.getString("ConfFiguraCustomNaranja", "");
                String colorMorado = preferencias.getString("ConfFiguraCustomMorada", "");

                // Custom pieces are Base64-encoded image bytes stored in preferences. If any of
                // the five is missing, the whole set falls back to the plain balls, so all five
                // colours always come from one source.
                if (colorRojo.equalsIgnoreCase("") || colorAzul.equalsIgnoreCase("") || colorVerde.equalsIgnoreCase("") || colorNaranja.equalsIgnoreCase("") || colorMorado.equalsIgnoreCase("")) {
                    imagenes[0] = getResources().getDrawable(R.drawable.bola_roja);
                    imagenes[1] = getResources().getDrawable(R.drawable.bola_azul);
                    imagenes[2] = getResources().getDrawable(R.drawable.bola_verde);
                    imagenes[3] = getResources().getDrawable(R.drawable.bola_naranja);
                    imagenes[4] = getResources().getDrawable(R.drawable.bola_morada);
                } else {
                    byte[] fi = Base64.decode(colorRojo, Base64.DEFAULT);
                    Bitmap roj = BitmapFactory.decodeByteArray(fi, 0, fi.length);
                    fi = Base64.decode(colorAzul, Base64.DEFAULT);
                    Bitmap azu = BitmapFactory.decodeByteArray(fi, 0, fi.length);
                    fi = Base64.decode(colorVerde, Base64.DEFAULT);
                    Bitmap ver = BitmapFactory.decodeByteArray(fi, 0, fi.length);
                    fi = Base64.decode(colorNaranja, Base64.DEFAULT);
                    Bitmap nar = BitmapFactory.decodeByteArray(fi, 0, fi.length);
                    fi = Base64.decode(colorMorado, Base64.DEFAULT);
                    Bitmap mor = BitmapFactory.decodeByteArray(fi, 0, fi.length);

                    imagenes[0] = new BitmapDrawable(getResources(), roj);
                    imagenes[1] = new BitmapDrawable(getResources(), azu);
                    imagenes[2] = new BitmapDrawable(getResources(), ver);
                    imagenes[3] = new BitmapDrawable(getResources(), nar);
                    imagenes[4] = new BitmapDrawable(getResources(), mor);
                }
                break;
            default:
                if (confRealismo) {
                    imagenes[0] = getResources().getDrawable(R.drawable.bola_roja_r);
                    imagenes[1] = getResources().getDrawable(R.drawable.bola_azul_r);
                    imagenes[2] = getResources().getDrawable(R.drawable.bola_verde_r);
                    imagenes[3] = getResources().getDrawable(R.drawable.bola_naranja_r);
                    imagenes[4] = getResources().getDrawable(R.drawable.bola_morada_r);
                } else {
                    imagenes[0] = getResources().getDrawable(R.drawable.bola_roja);
                    imagenes[1] = getResources().getDrawable(R.drawable.bola_azul);
                    imagenes[2] = getResources().getDrawable(R.drawable.bola_verde);
                    imagenes[3] = getResources().getDrawable(R.drawable.bola_naranja);
                    imagenes[4] = getResources().getDrawable(R.drawable.bola_morada);
                }
                break;
        }

        // timeInMilliseconds is still 0 here, so this leaves timeSwapBuff at 0 and clears any
        // pending loop run before the game starts.
        if (timerHandler != null) {
            timeSwapBuff += timeInMilliseconds;
            timerHandler.removeCallbacks(updateTimerThread);
        }

        // Listeners and the sample colour are set up now; the first piece is placed only when the
        // countdown ends.
        inicializarClickListeners();
        rellenarMuestra();
        // With the info dialog on, the countdown starts only when the dialog is cancelled, either
        // by tapping its layout, which calls info.cancel, or by a cancel gesture on the dialog.
        boolean infoInicio = preferencias.getBoolean("InfoAlInicio", true);
        if (infoInicio) {
            String mensaje = getResources().getString(R.string.explicacion_aleatorio);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            LayoutInflater inflater = getLayoutInflater();
            final View dialogView = inflater.inflate(R.layout.explicacion_dialog, null);
            TextView txt = dialogView.findViewById(R.id.txtExplicacionInicio);
            LinearLayout lnl = dialogView.findViewById(R.id.lnlExplicacionInicio);
            txt.setText(mensaje);
            lnl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    info.cancel();
                }
            });
            builder.setView(dialogView);
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // The countdown sleeps on its own thread and posts each frame to the UI
                    // thread: four 900 ms steps, 3.6 s in total, before play begins.
                    Thread mThread = new Thread(new Runnable() {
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
                                // Play starts only if the activity was not paused meanwhile;
                                // otherwise empezar lets onResume start the timer.
                                // rellenarHuecoVacio places the first piece at once instead of
                                // waiting for the first interval.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        cuentaAtras.setVisibility(View.GONE);
                                        empezar = true;
                                        if (!salido) {
                                            crearTemporizador();
                                            rellenarHuecoVacio();
                                        }
                                    }
                                });
                            } catch (Exception e) {
                            }
                        }
                    });
                    mThread.start();
                }
            });

            // info must be assigned before the layout click listener above can run, since that
            // listener cancels it.
            info = builder.create();
            info.show();
        } else {
            // Same countdown as in the dialog-cancel path, started at once when the info dialog is
            // turned off.
            Thread mThread = new Thread(new Runnable() {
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
                                if (!salido) {
                                    crearTemporizador();
                                    rellenarHuecoVacio();
                                }
                            }
                        });
                    } catch (Exception e) {
                    }
                }
            });
            mThread.start();
        }
    }

    /**
     * pos must already hold all 25 views, since each call sets a listener on pos[row][column].
     */
    public void inicializarClickListeners() {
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
     * Each tap is checked on a new thread. It scores only if the cell holds the sample letter, the
     * game is running and no other tap on that cell is in progress. A hit plays the cell's click
     * sound, then on the UI thread fades the piece out, adds a life and a point, and empties the
     * cell. Taps on empty or wrong-colour cells do nothing.
     */
    public void inicializarClickListeners_Accion(final int filaIn, final int columnaIn) {
        pos[filaIn][columnaIn].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Thread mThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // empezar blocks taps during the countdown, and acabado blocks them
                            // after game over.
                            if (burbujas[filaIn][columnaIn] == muestra && !acabado && empezar && !posClickEnCurso[filaIn][columnaIn]) {
                                posClickEnCurso[filaIn][columnaIn] = true;
                                // Sound errors, such as a player that failed to load, are
                                // swallowed so the tap still counts.
                                try {
                                    if (sonido) {
                                        mp[filaIn][columnaIn].start();
                                    }
                                } catch (Exception e) {
                                }
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        animacionDesaparecer(tiempoReaparicion, pos[filaIn][columnaIn], android.R.color.transparent);
                                        // A tap refunds the life taken when this sample-coloured
                                        // piece appeared, so during play lives equal 5 minus the
                                        // sample pieces still on the board.
                                        vidas = vidas + 1;
                                        tiempo.setText(String.valueOf(vidas));
                                        puntuacion = puntuacion + 1;
                                        burbujas[filaIn][columnaIn] = '0';
                                        puntos.setText(String.valueOf(puntuacion));
                                    }
                                });
                                // The flag is cleared as soon as the update is queued, not after
                                // it has run on the UI thread.
                                posClickEnCurso[filaIn][columnaIn] = false;
                            }
                        } catch (Exception e) {
                            // Any failure in the tap thread is reported as a short generic toast
                            // posted to the UI thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(JuegoAleatorio.this, getResources().getString(R.string.errorOcurrido), Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                });
                mThread.start();
            }
        });
    }

    /**
     * Empties the logical grid and picks the sample colour. col from 1 to 5 sets both color and
     * the muestra letter and shows imagenes[col-1]; for example, col 3 gives muestra 'V' and
     * imagenes[2].
     */
    public void rellenarMuestra() {
        for (int x = 0; x < 5; x++) {
            for (int y = 0; y < 5; y++) {
                burbujas[x][y] = '0';
            }
        }

        Random rand = new Random();
        int col = rand.nextInt(5) + 1;
        color = col;

        switch (col) {
            case 1:
                muestra = 'R';
                muestraImg.setImageDrawable(imagenes[0]);
                break;
            case 2:
                muestra = 'A';
                muestraImg.setImageDrawable(imagenes[1]);
                break;
            case 3:
                muestra = 'V';
                muestraImg.setImageDrawable(imagenes[2]);
                break;
            case 4:
                muestra = 'N';
                muestraImg.setImageDrawable(imagenes[3]);
                break;
            case 5:
                muestra = 'M';
                muestraImg.setImageDrawable(imagenes[4]);
                break;
            default:
                break;
        }

    }

    /**
     * Places one piece in a random empty cell, usually of the sample colour, and charges a life
     * for it; it also ends the game once lives have run out. Both callers, the countdown and
     * updateTimerThread, run it on the main thread.
     */
    public void rellenarHuecoVacio() {
        try {
            // Blocks the calling thread, the main thread in both callers, for 5 ms.
            Thread.sleep(5);
        } catch (Exception e) {
        }

        //Seleccionamos una imagen random
        Random rand = new Random();
        //Random que nos indica si la imagen se debe añadir NORMAL o ALEATORIA
        int numR = rand.nextInt(50) + 1;
        //El X e Y de la posición de la imagen
        int posX, posY;

        try {

            //Elegir nueva posición random
            boolean seleccionado = false;
            // Picks cells until an empty one turns up. Each hit on an occupied cell first clears
            // every non-sample piece, so later tries find more room. Only sample pieces survive,
            // and each one holds an unrefunded life, so there are never enough of them to fill the
            // board before the game ends.
            do {
                // The +1 and -1 cancel out, giving 0 to 4.
                posX = rand.nextInt(5) + 1 - 1;
                posY = rand.nextInt(5) + 1 - 1;
                if (burbujas[posX][posY] == '0') {
                    seleccionado = false;
                } else {
                    eliminarDiferentesMuestra();
                    seleccionado = true;
                }
            }
            while (seleccionado);

            int col;
            // numR is 1 to 50, so only 49 and 50 give a random colour, a 2 in 50 (4%) chance. That
            // random colour still matches the sample one time in five.
            if (numR > 48) {
                col = rand.nextInt(5) + 1;
            } else {
                col = color;
            }

            //Insertar la imagen en la posición elegida
            switch (col) {
                case 1:
                    burbujas[posX][posY] = 'R';
                    animacionAparecer(tiempoReaparicion, pos[posX][posY], imagenes[0]);
                    break;
                case 2:
                    burbujas[posX][posY] = 'A';
                    animacionAparecer(tiempoReaparicion, pos[posX][posY], imagenes[1]);
                    break;
                case 3:
                    burbujas[posX][posY] = 'V';
                    animacionAparecer(tiempoReaparicion, pos[posX][posY], imagenes[2]);
                    break;
                case 4:
                    burbujas[posX][posY] = 'N';
                    animacionAparecer(tiempoReaparicion, pos[posX][posY], imagenes[3]);
                    break;
                case 5:
                    burbujas[posX][posY] = 'M';
                    animacionAparecer(tiempoReaparicion, pos[posX][posY], imagenes[4]);
                    break;
                default:
                    break;
            }

            //Si no quedan vidas se acaba la partida; si no, se resta una vida cuando aparece el color de la muestra
            if (vidas <= 0) {
                try {
                    if (sonido) {
                        mpFail.start();
                    }
                } catch (Exception e) {
                }
                // acabado stops the tap threads and makes updateTimerThread bank its time and stop
                // instead of posting itself again.
                acabado = true;
                tiempo.setText("0");

                if (timerHandler != null) {
                    timeSwapBuff += timeInMilliseconds;
                    timerHandler.removeCallbacks(updateTimerThread);
                }
                // finPartida is made visible only by animacionFinPartida, so this block runs once
                // per game even if another spawn happens before the loop stops.
                if (finPartida.getVisibility() != View.VISIBLE) {
                    pref = getApplicationContext().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();

                    partidas = pref.getInt("EstPartJugAleatorio", 0);
                    partidas = partidas + 1;
                    pulsaciones = pref.getInt("EstTotalPulsAleatorio", 0);
                    pulsaciones = pulsaciones + puntuacion;

                    // Global points add round((score + 1) / 18). A score of 40 gives 41 / 18 =
                    // 2.28, stored as 2; a score of 0 gives 0.06, stored as 0.
                    float resultFloat = ((float) puntuacion + 1) / 18;
                    int resulInt = Math.round(resultFloat);
                    global = pref.getInt("EstPuntuacionGlobal", 0);
                    global = global + resulInt;

                    // When the game did not beat the stored best, puntuacion is replaced by that
                    // best. From here on it holds the best score, which is what the upload sends.
                    int puntuacionPrevia = pref.getInt("EstPuntMaxAleatorio", 0);
                    if (puntuacion > puntuacionPrevia) {
                        editor.putInt("EstPuntMaxAleatorio", puntuacion);
                    } else {
                        puntuacion = puntuacionPrevia;
                    }
                    // The upload reads puntuacion, partidas, pulsaciones and global on a
                    // background thread; all four already hold their final values for this game.
                    new asyncInsertarPuntosAleat().execute();

                    //Guardamos en local los datos
                    editor.putInt("EstPartJugAleatorio", partidas);
                    editor.putInt("EstTotalPulsAleatorio", pulsaciones);
                    editor.putInt("EstPuntuacionGlobal", global);
                    editor.apply();

                    animacionFinPartida();
                }
            } else if (col == color) {
                vidas = vidas - 1;
                tiempo.setText(String.valueOf(vidas));
            }
        } catch (Exception e) {
            // Any failure here shows a toast with the exception message; the method already runs
            // on the main thread, so no runOnUiThread is needed.
            Toast.makeText(this, getResources().getString(R.string.errorOcurrido) + " - " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    //Animación de las fichas cuando desaparecen
    public void animacionDesaparecer(int duracion, final ImageView vista, final int imagen) {
        // Fades the view from full to zero opacity over duracion ms, then sets the given resource.
        // Once an alpha animation ends, the view is drawn at full opacity again, so swapping in
        // the transparent colour the callers pass is what keeps the piece hidden.
        Animation anim = new AlphaAnimation(1.0f, 0.0f);
        anim.setInterpolator(new AccelerateInterpolator());
        anim.setDuration(duracion);

        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                vista.setImageResource(imagen);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        vista.startAnimation(anim);
    }

    //Animación de las fichas cuando aparecen
    public void animacionAparecer(int duracion, final ImageView vista, final Drawable imagen) {
        // Fades in from zero to full opacity, but the new drawable is set only when the fade ends.
        // During the fade the view shows what it held before, which for an emptied cell is the
        // transparent colour.
        Animation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setInterpolator(new AccelerateInterpolator());
        anim.setDuration(duracion);

        anim.setAnimationListener(new Animation.AnimationListener() {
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

        vista.startAnimation(anim);
    }

    //Animación de fin de partida
    public void animacionFinPartida() {
        // Grows and then shrinks the end-of-game image by chaining two animations. fin is set only
        // after the second one ends, so taps during the animation do not leave the screen.
        finPartida.setVisibility(View.VISIBLE);
        final Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fin_partida_agrandar);
        final Animation anim2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fin_partida_reducir);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                finPartida.startAnimation(anim2);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        anim2.setAnimationListener(new Animation.AnimationListener() {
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

    //Elimina las fichas que no son del color de la muestra
    public void eliminarDiferentesMuestra() {
        // Clears every piece that is neither empty nor the sample letter, both on screen with a
        // fade and in burbujas; sample pieces are left for the player to tap.
        for (int x = 0; x < 5; x++) {
            for (int y = 0; y < 5; y++) {
                if (burbujas[x][y] != muestra && burbujas[x][y] != '0') {
                    animacionDesaparecer(tiempoReaparicion, pos[x][y], android.R.color.transparent);
                    burbujas[x][y] = '0';
                }
            }
        }
    }

    //Temporizador
    public void crearTemporizador() {
        try {
            // Restarts the elapsed-time base at the current uptime, since time from earlier runs
            // is already banked in timeSwapBuff. The first loop run is posted with no delay.
            milisInicio = SystemClock.uptimeMillis();
            timerHandler.postDelayed(updateTimerThread, 0);
        } catch (Exception e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(JuegoAleatorio.this, getResources().getString(R.string.errorOcurrido), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Runs the spawn loop by reposting itself with zero delay and checking the total elapsed time
     * on each run. A piece spawns only on a run whose total is an exact multiple of tiempoNuevas.
     * The interval then shrinks by dividing by 1.05 and truncating: 900, 857, 816 and so on. Once
     * it truncates to 0 (1 / 1.05 is 0.95), spawns follow every multiple of 50 ms instead.
     */
    private Runnable updateTimerThread = new Runnable() {
        public void run() {
            if (!acabado) {
                timeInMilliseconds = SystemClock.uptimeMillis() - milisInicio;
                updatedTime = timeSwapBuff + timeInMilliseconds;
                // Testing tiempoNuevas > 0 also keeps the modulo from dividing by zero after the
                // interval has shrunk away.
                if (tiempoNuevas > 0) {
                    if (updatedTime % tiempoNuevas == 0) {
                        rellenarHuecoVacio();
                        tiempoNuevas = (int) (tiempoNuevas / 1.05);
                    }
                } else {
                    if (updatedTime % 50 == 0) {
                        rellenarHuecoVacio();
                    }
                }
                timerHandler.postDelayed(this, 0);
            } else {
                // After game over the run banks its time and removes any pending copy of itself,
                // which ends the loop.
                if (timerHandler != null) {
                    timeSwapBuff += timeInMilliseconds;
                    timerHandler.removeCallbacks(updateTimerThread);
                }
            }

        }
    };

    //Al salir de la actividad se detiene el temporizador
    @Override
    public void onPause() {
        // Marks the activity as paused so a countdown ending now does not start the loop, then
        // banks the elapsed time and stops the loop.
        super.onPause();
        salido = true;
        if (timerHandler != null) {
            timeSwapBuff += timeInMilliseconds;
            timerHandler.removeCallbacks(updateTimerThread);
        }
    }

    //Al volver a la partida se reanuda el temporizador
    @Override
    public void onResume() {
        // The loop restarts only if the countdown had already finished and the game is not over;
        // otherwise a still-running countdown starts it later.
        super.onResume();
        salido = false;
        if (empezar && !acabado) {
            crearTemporizador();
        }
    }

    //Al destruir la actividad se liberan los sonidos
    @Override
    protected void onDestroy() {
        // Releases the fail sound and all 25 click players created in onCreate.
        super.onDestroy();
        mpFail.release();
        for (int x = 0; x < 5; x++) {
            for (int y = 0; y < 5; y++) {
                mp[x][y].release();
            }
        }
    }

    //Método llamado al pulsar atrás que te lleva al menu principal
    @Override
    public boolean onKeyDown(int keycode, KeyEvent e) {
        // Back always leaves for Menu, whatever the game state. fin is set, Menu opens as a fresh
        // task with the same juegoElegido, and an interstitial may show with the same 1-in-5
        // chance as the tap exit.
        switch (keycode) {
            case KeyEvent.KEYCODE_BACK:
                fin = true;
                Intent intent = new Intent(this, Menu.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("juegoElegido", juegoCargado);
                startActivity(intent);
                finish();

                if (mInterstitialAd != null) {
                    int numAzar = randAd.nextInt(5);
                    if (numAzar == 0) {
                        mInterstitialAd.show(JuegoAleatorio.this);
                    }
                }
                break;
        }

        // The key is still passed to the default handling, whose result is returned.
        return super.onKeyDown(keycode, e);
    }

    /**
     * Reads the stream as UTF-8 text line by line, appending a newline after every line, including
     * the last. A null stream yields an empty string, and the stream is closed even if reading
     * fails.
     */
    private String convertStreamToString(InputStream is) throws IOException {
        String tmp;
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
            tmp = sb.toString();
        } else {
            tmp = "";
        }
        return tmp;
    }

    //Método para insertar puntuación en el servidor
    public boolean insertarPuntuacion() {
        boolean resultado = false;
        HttpsURLConnection httpURLConnection = null;
        try {
            // Form body: only the user name is URL-encoded, and the four numbers are plain
            // decimals. usuario comes from preferences and falls back to an empty string.
            String data = "usuarioAleatorio=" + URLEncoder.encode(usuario, "UTF-8")
                    + "&aleatPuntuacion=" + puntuacion
                    + "&aleatPartidas=" + partidas
                    + "&aleatPulsaciones=" + pulsaciones
                    + "&aleatGlobal=" + global;
            final URL url = new URL(URL_connectAleatorio);
            // The URL uses https, so the cast to HttpsURLConnection holds.
            httpURLConnection = (HttpsURLConnection) url.openConnection();
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setDoOutput(true);
            OutputStreamWriter wr = new OutputStreamWriter(httpURLConnection.getOutputStream());
            wr.write(data);
            wr.flush();

            // Reading the response waits for the server's reply; this runs inside
            // asyncInsertarPuntosAleat.doInBackground, off the main thread.
            InputStream inputStream = new BufferedInputStream(httpURLConnection.getInputStream());
            String responseInserta = convertStreamToString(inputStream);
            // An empty reply counts as failure.
            if (responseInserta.equalsIgnoreCase("")) {
                resultado = false;
            } else {
                try {
                    // The JSON object is cut from the first { to the last }, so text around it is
                    // ignored. If the reply has no brace, substring throws and the outer catch
                    // returns false; a JSONException leaves resultado false.
                    JSONObject json_data = new JSONObject(responseInserta.substring(responseInserta.indexOf("{"), responseInserta.lastIndexOf("}") + 1));
                    String confirmacion = String.valueOf(json_data.optString("addaleatstatus"));
                    // Success requires addaleatstatus to be the text true, ignoring case. A
                    // missing key gives an empty string, which counts as failure.
                    if (confirmacion.equalsIgnoreCase("true")) {
                        resultado = true;
                    } else {
                        resultado = false;
                    }
                } catch (JSONException e) {
                }
            }
        } catch (Exception e) {
            // Any network or I/O failure returns false, and the finally block still runs on this
            // path.
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
            return false;
        } finally {
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
        return resultado;
    }

    /**
     * Runs the upload off the main thread and maps its boolean to "ok" or "err"; onPostExecute
     * takes no action on either result.
     */
    class asyncInsertarPuntosAleat extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            boolean resultado = insertarPuntuacion();
            if (resultado) {
                return "ok";
            } else {
                return "err";
            }
        }

        @Override
        protected void onPostExecute(String resultado) {
            if (resultado.equals("ok")) {

            } else {

            }
        }
    }
}
