/*
 * Runs one timed round of a figure-finding game on a 5×5 grid of image cells, where the player
 * taps every cell showing the target figure type before the clock runs out. The code keeps two
 * parallel 5×5 structures, one of views and one of letters, and every tap, refill and target
 * change reads or writes both. After a fixed four-frame countdown a CountDownTimer starts. Each
 * hit empties and refills the tapped cell, and clearing the last figure of the target type picks a
 * new target and adds bonus time. When time ends, local statistics are updated, the result is
 * posted to a server on a background task, and an end animation unlocks a tap that returns to the
 * menu.
 */
package lorenzo.gaizka.tfmtapfastmultimode;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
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

/**
 * Activity for the figures mode, where game state lives in fields shared by UI callbacks, worker
 * threads and the timer.
 */
public class JuegoFiguras extends Activity {

    /**
     * Clickable cells of the 5×5 board, indexed [row][column] the same way as burbujas, mp and
     * posClickEnCurso.
     */
    ImageView[][] pos;
    SharedPreferences pref;
    /**
     * Duration in milliseconds of both the fade-out and the fade-in of a tapped cell, and also how
     * long the tap worker sleeps between them.
     */
    int pulsaciones, global, partidas, puntuacion, tiempoReaparicion = 200;
    TextView puntos, tiempo, modoJuego, tiempoTit;
    /**
     * Time left in the round, starting at 30000 ms. The timer's onTick keeps it current so the
     * countdown can be rebuilt from this value after a pause or when bonus time is added.
     */
    long milisRestantes;
    /**
     * Milliseconds added to milisRestantes each time the last figure of the target type is
     * cleared.
     */
    int tiempoExtraAcierto;
    /**
     * Thirty drawables in six blocks of five, in the order ball, dog, cat, dragon, lion, unicorn,
     * so type k (0-based) uses indices k*5 to k*5+4.
     */
    Drawable[] imagenes;
    /**
     * Only used for the one-in-five roll that decides whether the interstitial is shown on exit.
     */
    Random randAd;
    CountDownTimer mCountDownTimer;
    /**
     * Letter of the figure type in each cell, using the letters listed in equivalencias. The tap
     * check and comprobarSiQuedanColor read this array, never the images.
     */
    char[][] burbujas;
    /**
     * The hay* flags record which types appeared in the first fill and are only used to pick the
     * first target. acabado means time has run out, fin means the end animation finished and a tap
     * may leave, salido means the activity is paused, and empezar means the countdown has
     * finished.
     */
    boolean hayBola, hayPerro, hayGato, hayDragon, hayLeon, hayUnicornio, fin, acabado, salido, empezar;
    ImageView cuentaAtras, finPartida, muestraImg;
    View pantalla;
    MediaPlayer[][] mp;
    MediaPlayer mpFail, mpCambio;
    /**
     * Letter of the figure type the player must tap right now, shown to the player through
     * muestraImg.
     */
    char muestra;
    /**
     * Maps a die roll of 1 to 6 (as dado - 1) to the letter its switch case writes, so a roll can
     * be compared with a cell before the switch runs.
     */
    char[] equivalencias = {'B', 'P', 'G', 'D', 'L', 'U'};
    AlertDialog info;
    /**
     * Per-cell flag set while a tap on that cell is being handled, so repeated taps on the same
     * cell cannot score twice before it is refilled.
     */
    boolean[][] posClickEnCurso;
    private InterstitialAd mInterstitialAd;
    private AdView mAdView;
    String usuario;
    boolean sonido;
    /**
     * Game id received from the menu and handed back to it on exit.
     */
    int juegoCargado;
    /**
     * Name of the private preferences file holding both the settings read in onCreate and the
     * per-mode statistics written when a round ends.
     */
    public static final String MyPREFERENCES = "PrefEstadisticasModos";
    String URL_connectFiguras;
    String IP_Server = "tapfast-server.example";

    /**
     * Builds the board, loads settings and sounds, and starts the pre-game countdown, either right
     * away or when the help dialog is dismissed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView, because Android rejects
        // window features once content has been added.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_juego);

        // Endpoint that receives the round's statistics through the form POST in
        // insertarPuntuacion.
        URL_connectFiguras = "https://" + IP_Server + "/TapFastMultimode/Archivos_PHP/insertarPuntosFiguras.php";
        imagenes = new Drawable[30];
        randAd = new Random();

        MobileAds.initialize(JuegoFiguras.this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // One request object is reused for the banner and for every interstitial load, including
        // the reloads after a dismissal.
        final AdRequest adRequest = new AdRequest.Builder().build();
        mAdView = findViewById(R.id.adViewJuego);
        mAdView.loadAd(adRequest);

        // Preloads an interstitial so one may be ready when the player leaves. mInterstitialAd
        // stays null until a load succeeds, and both exit paths check for null before showing it.
        InterstitialAd.load(JuegoFiguras.this, getResources().getString(R.string.admob_intersticial_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Once a shown ad is closed, the next one is loaded right away, so a later
                        // exit can show another ad.
                        InterstitialAd.load(JuegoFiguras.this, getResources().getString(R.string.admob_intersticial_id), adRequest, new InterstitialAdLoadCallback() {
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
                        // Clearing the reference means a failed ad is not tried again on the next
                        // exit.
                        mInterstitialAd = null;
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {

                    }

                    @Override
                    public void onAdImpression() {

                    }

                    @Override
                    public void onAdClicked() {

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

        // Fresh round state: 30 seconds on the clock, 1.6 seconds of bonus per cleared type, a
        // zero score, and every phase flag false until the countdown and timer change them.
        pos = new ImageView[5][5];
        burbujas = new char[5][5];
        hayBola = hayPerro = hayGato = hayDragon = hayLeon = hayUnicornio = false;
        milisRestantes = 30000;
        tiempoExtraAcierto = 1600;
        puntuacion = 0;
        fin = acabado = empezar = salido = false;

        //Inicializamos el array de booleans
        posClickEnCurso = new boolean[5][5];
        // All cells start free to accept a tap.
        for (int i = 0; i < 5; i++) {
            for (int j = 0; j < 5; j++) {
                posClickEnCurso[i][j] = false;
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

        // When the activity was opened without extras, 0 is used as the game id sent back to the
        // menu.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            juegoCargado = bundle.getInt("juegoElegido");
        } else {
            juegoCargado = 0;
        }

        tiempoTit.setText(getResources().getString(R.string.tiempo));
        tiempo.setText("30.000");
        modoJuego.setText(getResources().getString(R.string.modoFiguras));

        // Full-screen layer that only acts once fin is true, which happens after the end-of-round
        // animation. A tap then returns to the menu.
        pantalla.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Every ACTION_DOWN is consumed, even before fin, so touches on this layer do not
                // reach the views beneath it.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    if (fin) {
                        Intent intent = new Intent(JuegoFiguras.this, Menu.class);
                        // The clear flags make the menu the only activity left in the task, so
                        // Back from the menu will not return to this finished round.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("juegoElegido", juegoCargado);
                        startActivity(intent);
                        finish();
                        if (mInterstitialAd != null) {
                            // nextInt(5) returns 0 to 4, so a loaded interstitial is shown on
                            // about one exit in five.
                            if (randAd.nextInt(5) == 0) {
                                mInterstitialAd.show(JuegoFiguras.this);
                            }
                        }
                    }
                    return true;
                }
                return false;
            }
        });

        // The sound setting defaults to off and the user name defaults to empty. The name is sent
        // as the player field of the score upload.
        SharedPreferences prefConf = getApplicationContext().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        sonido = prefConf.getBoolean("ConfSonidos", false);
        usuario = prefConf.getString("NombreUsuario", "");

        // Each cell has its own click player so taps on different cells can sound at the same time
        // without restarting a shared player. mpFail plays at time-out and mpCambio plays when the
        // target type changes.
        mpFail = MediaPlayer.create(JuegoFiguras.this, R.raw.fail);
        mpCambio = MediaPlayer.create(JuegoFiguras.this, R.raw.win);
        mp = new MediaPlayer[5][5];
        for (int i = 0; i < 5; i++) {
            for (int j = 0; j < 5; j++) {
                mp[i][j] = MediaPlayer.create(JuegoFiguras.this, R.raw.click_efecto);
            }
        }

        // The ConfRealismo setting only picks which of two drawable sets fills imagenes. Index
        // layout and game logic are the same for both.
        if (prefConf.getBoolean("ConfRealismo", false)) {
            imagenes[0] = getResources().getDrawable(R.drawable.bola_roja_r);
            imagenes[1] = getResources().getDrawable(R.drawable.bola_azul_r);
            imagenes[2] = getResources().getDrawable(R.drawable.bola_verde_r);
            imagenes[3] = getResources().getDrawable(R.drawable.bola_naranja_r);
            imagenes[4] = getResources().getDrawable(R.drawable.bola_morada_r);
            imagenes[5] = getResources().getDrawable(R.drawable.perro_rojo_r);
            imagenes[6] = getResources().getDrawable(R.drawable.perro_azul_r);
            imagenes[7] = getResources().getDrawable(R.drawable.perro_verde_r);
            imagenes[8] = getResources().getDrawable(R.drawable.perro_naranja_r);
            imagenes[9] = getResources().getDrawable(R.drawable.perro_morado_r);
            imagenes[10] = getResources().getDrawable(R.drawable.gato_rojo_r);
            imagenes[11] = getResources().getDrawable(R.drawable.gato_azul_r);
            imagenes[12] = getResources().getDrawable(R.drawable.gato_verde_r);
            imagenes[13] = getResources().getDrawable(R.drawable.gato_naranja_r);
            imagenes[14] = getResources().getDrawable(R.drawable.gato_morado_r);
            imagenes[15] = getResources().getDrawable(R.drawable.dragon_rojo_r);
            imagenes[16] = getResources().getDrawable(R.drawable.dragon_azul_r);
            imagenes[17] = getResources().getDrawable(R.drawable.dragon_verde_r);
            imagenes[18] = getResources().getDrawable(R.drawable.dragon_naranja_r);
            imagenes[19] = getResources().getDrawable(R.drawable.dragon_morado_r);
            imagenes[20] = getResources().getDrawable(R.drawable.leon_rojo_r);
            imagenes[21] = getResources().getDrawable(R.drawable.leon_azul_r);
            imagenes[22] = getResources().getDrawable(R.drawable.leon_verde_r);
            imagenes[23] = getResources().getDrawable(R.drawable.leon_naranja_r);
            imagenes[24] = getResources().getDrawable(R.drawable.leon_morado_r);
            imagenes[25] = getResources().getDrawable(R.drawable.unicornio_rojo_r);
            imagenes[26] = getResources().getDrawable(R.drawable.unicornio_azul_r);
            imagenes[27] = getResources().getDrawable(R.drawable.unicornio_verde_r);
            imagenes[28] = getResources().getDrawable(R.drawable.unicornio_naranja_r);
            imagenes[29] = getResources().getDrawable(R.drawable.unicornio_morado_r);
        } else {
            imagenes[0] = getResources().getDrawable(R.drawable.bola_roja);
            imagenes[1] = getResources().getDrawable(R.drawable.bola_azul);
            imagenes[2] = getResources().getDrawable(R.drawable.bola_verde);
            imagenes[3] = getResources().getDrawable(R.drawable.bola_naranja);
            imagenes[4] = getResources().getDrawable(R.drawable.bola_morada);
            imagenes[5] = getResources().getDrawable(R.drawable.perro_rojo);
            imagenes[6] = getResources().getDrawable(R.drawable.perro_azul);
            imagenes[7] = getResources().getDrawable(R.drawable.perro_verde);
            imagenes[8] = getResources().getDrawable(R.drawable.perro_naranja);
            imagenes[9] = getResources().getDrawable(R.drawable.perro_morado);
            imagenes[10] = getResources().getDrawable(R.drawable.gato_rojo);
            imagenes[11] = getResources().getDrawable(R.drawable.gato_azul);
            imagenes[12] = getResources().getDrawable(R.drawable.gato_verde);
            imagenes[13] = getResources().getDrawable(R.drawable.gato_naranja);
            imagenes[14] = getResources().getDrawable(R.drawable.gato_morado);
            imagenes[15] = getResources().getDrawable(R.drawable.dragon_rojo);
            imagenes[16] = getResources().getDrawable(R.drawable.dragon_azul);
            imagenes[17] = getResources().getDrawable(R.drawable.dragon_verde);
            imagenes[18] = getResources().getDrawable(R.drawable.dragon_naranja);
            imagenes[19] = getResources().getDrawable(R.drawable.dragon_morado);
            imagenes[20] = getResources().getDrawable(R.drawable.leon_rojo);
            imagenes[21] = getResources().getDrawable(R.drawable.leon_azul);
            imagenes[22] = getResources().getDrawable(R.drawable.leon_verde);
            imagenes[23] = getResources().getDrawable(R.drawable.leon_naranja);
            imagenes[24] = getResources().getDrawable(R.drawable.leon_morado);
            imagenes[25] = getResources().getDrawable(R.drawable.unicornio_rojo);
            imagenes[26] = getResources().getDrawable(R.drawable.unicornio_azul);
            imagenes[27] = getResources().getDrawable(R.drawable.unicornio_verde);
            imagenes[28] = getResources().getDrawable(R.drawable.unicornio_naranja);
            imagenes[29] = getResources().getDrawable(R.drawable.unicornio_morado);
        }
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        // Listeners only read burbujas and muestra when tapped, but rellenarJuegoEliminarColor
        // needs imagenes and muestraImg, so both image loading and view lookup must happen before
        // this fill.
        inicializarClickListeners();
        rellenarJuegoEliminarColor();
        // The InfoAlInicio setting defaults to true, so the help dialog shows unless it has been
        // turned off. In that case the countdown starts only when the dialog is cancelled.
        if (prefConf.getBoolean("InfoAlInicio", true)) {
            //Generamos un mensaje para dar una breve explicación
            String textoExplicacion = getResources().getString(R.string.explicacion_figuras);
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(JuegoFiguras.this);
            View view = getLayoutInflater().inflate(R.layout.explicacion_dialog, null);
            TextView txtExplicacion = view.findViewById(R.id.txtExplicacionInicio);
            LinearLayout lnlExplicacion = view.findViewById(R.id.lnlExplicacionInicio);
            txtExplicacion.setText(textoExplicacion);

            // Tapping anywhere in the dialog's layout cancels it, which runs the onCancel listener
            // below and starts the countdown.
            lnlExplicacion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    info.cancel();
                }
            });

            alertDialog.setView(view);

            // Cancelling by the layout tap, by Back or by touching outside all lead here, so the
            // countdown starts however the dialog is closed.
            alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    //Método con tres segundos para comenzar a jugar (fuera del hilo principal, si no no se puede ejecutar)
                    new Thread(new Runnable() {
                        // The sleeps run on a worker thread so the UI thread is not blocked. Each
                        // frame change is posted back with runOnUiThread because views may only be
                        // touched on the UI thread.
                        public void run() {
                            try {
                                //Frame 1
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        cuentaAtras.setVisibility(View.VISIBLE);
                                        cuentaAtras.setImageDrawable(getResources().getDrawable(R.drawable.tres));
                                    }
                                });

                                // Four frames of 900 ms each, so play begins about 3.6 seconds
                                // after this thread starts.
                                Thread.sleep(900);

                                //Frame 2
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        cuentaAtras.setImageDrawable(getResources().getDrawable(R.drawable.dos));
                                    }
                                });

                                Thread.sleep(900);

                                //Frame 3
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        cuentaAtras.setImageDrawable(getResources().getDrawable(R.drawable.uno));
                                    }
                                });

                                Thread.sleep(900);

                                //Frame GO
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        cuentaAtras.setImageDrawable(getResources().getDrawable(R.drawable.tap_fast));
                                    }
                                });

                                Thread.sleep(900);

                                //Ocultar la imagen y comenzar el temporizador
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // empezar is set even if the activity is paused. In that
                                        // case the timer is not started here, and onResume starts
                                        // it because empezar is true and acabado is false.
                                        cuentaAtras.setVisibility(View.GONE);
                                        empezar = true;
                                        if (!salido) {
                                            crearTemporizador(milisRestantes);
                                        }
                                    }
                                });

                            } catch (Exception ex) {
                            }
                        }
                    }).start();
                }
            });

            // info must be assigned before the dialog is shown, because the layout click listener
            // cancels it through this field.
            info = alertDialog.create();
            info.show();
        } else {
            //Método con tres segundos para comenzar a jugar (fuera del hilo principal, si no no se puede ejecutar)
            new Thread(new Runnable() {
                // Same countdown as the dialog path, started at once because no help dialog is
                // shown.
                public void run() {
                    try {
                        //Frame 1
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                cuentaAtras.setVisibility(View.VISIBLE);
                                cuentaAtras.setImageDrawable(getResources().getDrawable(R.drawable.tres));
                            }
                        });

                        Thread.sleep(900);

                        //Frame 2
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                cuentaAtras.setImageDrawable(getResources().getDrawable(R.drawable.dos));
                            }
                        });

                        Thread.sleep(900);

                        //Frame 3
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                cuentaAtras.setImageDrawable(getResources().getDrawable(R.drawable.uno));
                            }
                        });

                        Thread.sleep(900);

                        //Frame GO
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                cuentaAtras.setImageDrawable(getResources().getDrawable(R.drawable.tap_fast));
                            }
                        });

                        Thread.sleep(900);

                        //Ocultar la imagen y comenzar el temporizador
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Opens the board to taps and starts the clock from
                                // milisRestantes, unless the activity has already been paused.
                                cuentaAtras.setVisibility(View.GONE);
                                empezar = true;
                                if (!salido) {
                                    crearTemporizador(milisRestantes);
                                }
                            }
                        });

                    } catch (Exception ex) {
                    }
                }
            }).start();
        }
    }

    /**
     * Gives every one of the 25 cells its own click handler, each bound to that cell's row and
     * column.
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
     * The handler only reads state when the tap happens, so it always sees the current target and
     * cell letter. Taps on a wrong figure, before the countdown ends or after time runs out do
     * nothing, with no penalty.
     */
    public void inicializarClickListeners_Accion(int filaIn, int columnaIn) {
        pos[filaIn][columnaIn].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The handling runs on a new thread because it sleeps between the fade-out and the
                // refill. Every view change inside it is posted to the UI thread.
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            // All four must hold: the cell shows the target type, time has not run
                            // out, the countdown is over, and this cell is not already being
                            // handled.
                            if (burbujas[filaIn][columnaIn] == muestra && !acabado && empezar && !posClickEnCurso[filaIn][columnaIn]) {

                                // The cell is marked busy before anything else, so a second tap
                                // during the 200 ms fade fails the check above.
                                posClickEnCurso[filaIn][columnaIn] = true;
                                try {
                                    if (sonido) {
                                        mp[filaIn][columnaIn].start();
                                    }
                                } catch (Exception ex) {
                                }

                                // The fade and the score change run together on the UI thread, so
                                // the score shown always matches puntuacion.
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        animacionDesaparecer(tiempoReaparicion, pos[filaIn][columnaIn], android.R.color.transparent);
                                        puntuacion++;
                                        puntos.setText(String.valueOf(puntuacion));
                                    }
                                });

                                // Waits for the fade-out to finish before asking for a new figure,
                                // so the refill starts from an empty-looking cell.
                                Thread.sleep(tiempoReaparicion);

                                //Hacemos aparecer una nueva figura en el hueco
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        // The refill may also change the target and add time, so
                                        // it must run on the UI thread, where muestraImg and the
                                        // timer are touched.
                                        rellenarHuecoVacio(filaIn, columnaIn);
                                    }
                                });

                                // The busy flag is cleared as soon as the refill has been posted,
                                // so the cell can be tapped again once its new letter is written.
                                posClickEnCurso[filaIn][columnaIn] = false;
                            }
                        } catch (Exception ex) {
                            // Any exception during the handling, such as an interrupted sleep, is
                            // reported with a short toast.
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    Toast.makeText(JuegoFiguras.this, getResources().getString(R.string.errorOcurrido), Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                }).start();
            }
        });
    }

    /**
     * Fills all 25 cells with random figures, then picks a first target from the types that
     * actually appeared, so the first target always has at least one cell to tap.
     */
    public void rellenarJuegoEliminarColor() {
        Random rand = new Random();
        int dado;
        for (int i = 0; i < 5; i++) {
            for (int j = 0; j < 5; j++) {
                // nextInt(6) returns 0 to 5, so dado runs from 1 to 6, one value per figure type.
                dado = rand.nextInt(6) + 1;
                switch (dado) {
                    case 1: {
                        //Pintar una bola
                        burbujas[i][j] = 'B';
                        // The image index is the type's block start plus a random offset of 0 to
                        // 4. For example, a dragon (case 4) uses indices 15 to 19. Only the letter
                        // in burbujas matters for scoring, so the image variant is cosmetic.
                        pos[i][j].setImageDrawable(imagenes[rand.nextInt(5)]);
                        hayBola = true;
                        break;
                    }
                    case 2: {
                        //Pintar un perro
                        burbujas[i][j] = 'P';
                        pos[i][j].setImageDrawable(imagenes[rand.nextInt(5) + 5]);
                        hayPerro = true;
                        break;
                    }
                    case 3: {
                        //Pintar un gato
                        burbujas[i][j] = 'G';
                        pos[i][j].setImageDrawable(imagenes[rand.nextInt(5) + 10]);
                        hayGato = true;
                        break;
                    }
                    case 4: {
                        //Pintar un dragón
                        burbujas[i][j] = 'D';
                        pos[i][j].setImageDrawable(imagenes[rand.nextInt(5) + 15]);
                        hayDragon = true;
                        break;
                    }
                    case 5: {
                        //Pintar un león
                        burbujas[i][j] = 'L';
                        pos[i][j].setImageDrawable(imagenes[rand.nextInt(5) + 20]);
                        hayLeon = true;
                        break;
                    }
                    case 6: {
                        //Pintar un unicornio
                        burbujas[i][j] = 'U';
                        pos[i][j].setImageDrawable(imagenes[rand.nextInt(5) + 25]);
                        hayUnicornio = true;
                        break;
                    }
                }
            }
        }

        // Rolls again until the rolled type has its hay* flag set. With 25 cells filled, at least
        // one flag is true, so the loop always ends.
        boolean seguir = false;
        do {
            seguir = false;
            dado = rand.nextInt(6) + 1;
            switch (dado) {
                case 1: {
                    //Preguntar por una bola
                    if (hayBola) {
                        muestra = 'B';
                        // The sample image is drawn on its own, so it may show a different variant
                        // of the same type than the cells do.
                        muestraImg.setImageDrawable(imagenes[rand.nextInt(5)]);
                    } else {
                        seguir = true;
                    }
                    break;
                }
                case 2: {
                    //Preguntar por un perro
                    if (hayPerro) {
                        muestra = 'P';
                        muestraImg.setImageDrawable(imagenes[rand.nextInt(5) + 5]);
                    } else {
                        seguir = true;
                    }
                    break;
                }
                case 3: {
                    //Preguntar por un gato
                    if (hayGato) {
                        muestra = 'G';
                        muestraImg.setImageDrawable(imagenes[rand.nextInt(5) + 10]);
                    } else {
                        seguir = true;
                    }
                    break;
                }
                case 4: {
                    //Preguntar por un dragón
                    if (hayDragon) {
                        muestra = 'D';
                        muestraImg.setImageDrawable(imagenes[rand.nextInt(5) + 15]);
                    } else {
                        seguir = true;
                    }
                    break;
                }
                case 5: {
                    //Preguntar por un león
                    if (hayLeon) {
                        muestra = 'L';
                        muestraImg.setImageDrawable(imagenes[rand.nextInt(5) + 20]);
                    } else {
                        seguir = true;
                    }
                    break;
                }
                case 6: {
                    //Preguntar por un unicornio
                    if (hayUnicornio) {
                        muestra = 'U';
                        muestraImg.setImageDrawable(imagenes[rand.nextInt(5) + 25]);
                    } else {
                        seguir = true;
                    }
                    break;
                }
            }
        } while (seguir);

    }

    /**
     * Puts a new figure of a different type into a cell that was just cleared. If that cell held
     * the last figure of its type, the method also picks a new target and adds bonus time.
     */
    public void rellenarHuecoVacio(int filaIn, int columnaIn) {
        char colorAnterior;
        // The old letter is saved before it is overwritten, so the check below can ask whether any
        // cell of that type is left.
        colorAnterior = burbujas[filaIn][columnaIn];
        Random rand = new Random();
        int dado = rand.nextInt(6) + 1;
        try {
            //Se repite hasta que la nueva figura es diferente a la del hueco (caso muy raro pero puede darse)
            boolean seguir = false;
            // Rolls until the rolled letter differs from the one in the cell. For example, if a
            // 'D' was cleared and dado is 4, then equivalencias[3] is 'D', so it rolls again. This
            // way a cleared cell never refills with the same type.
            do {
                if (burbujas[filaIn][columnaIn] == equivalencias[dado - 1]) {
                    dado = rand.nextInt(6) + 1;
                    seguir = true;
                } else {
                    seguir = false;
                }
            } while (seguir);

            // The letter is written at once, but the drawable is only set when the fade-in ends,
            // so taps are judged by the new letter right away.
            switch (dado) {
                case 1: {
                    burbujas[filaIn][columnaIn] = 'B';
                    animacionAparecer(tiempoReaparicion, pos[filaIn][columnaIn], imagenes[rand.nextInt(5)]);
                    break;
                }
                case 2: {
                    burbujas[filaIn][columnaIn] = 'P';
                    animacionAparecer(tiempoReaparicion, pos[filaIn][columnaIn], imagenes[rand.nextInt(5) + 5]);
                    break;
                }
                case 3: {
                    burbujas[filaIn][columnaIn] = 'G';
                    animacionAparecer(tiempoReaparicion, pos[filaIn][columnaIn], imagenes[rand.nextInt(5) + 10]);
                    break;
                }
                case 4: {
                    burbujas[filaIn][columnaIn] = 'D';
                    animacionAparecer(tiempoReaparicion, pos[filaIn][columnaIn], imagenes[rand.nextInt(5) + 15]);
                    break;
                }
                case 5: {
                    burbujas[filaIn][columnaIn] = 'L';
                    animacionAparecer(tiempoReaparicion, pos[filaIn][columnaIn], imagenes[rand.nextInt(5) + 20]);
                    break;
                }
                case 6: {
                    burbujas[filaIn][columnaIn] = 'U';
                    animacionAparecer(tiempoReaparicion, pos[filaIn][columnaIn], imagenes[rand.nextInt(5) + 25]);
                    break;
                }
            }

            //Si no quedan figuras del tipo anterior, cambiamos la figura a buscar por otra aleatoria
            if (!comprobarSiQuedanColor(colorAnterior)) {

                // Reached only when the tapped figure was the last of its type on the board. Since
                // the cleared type was the target, the player has no valid cell left until a new
                // target is chosen.
                try {
                    if (sonido) {
                        mpCambio.start();
                    }
                } catch (Exception ex) {
                }

                // A new target is accepted only if it differs from the cleared type and is still
                // on the board. The cleared type fills no cell, so all 25 cells hold other types
                // and the loop always ends.
                do {
                    seguir = false;
                    dado = rand.nextInt(6) + 1;
                    switch (dado) {
                        case 1: {
                            //Preguntar por una bola
                            if (colorAnterior != equivalencias[dado - 1] && comprobarSiQuedanColor('B')) {
                                muestra = 'B';
                                muestraImg.setImageDrawable(imagenes[rand.nextInt(5)]);
                            } else {
                                seguir = true;
                            }
                            break;
                        }
                        case 2: {
                            //Preguntar por un perro
                            if (colorAnterior != equivalencias[dado - 1] && comprobarSiQuedanColor('P')) {
                                muestra = 'P';
                                muestraImg.setImageDrawable(imagenes[rand.nextInt(5) + 5]);
                            } else {
                                seguir = true;
                            }
                            break;
                        }
                        case 3: {
                            //Preguntar por un gato
                            if (colorAnterior != equivalencias[dado - 1] && comprobarSiQuedanColor('G')) {
                                muestra = 'G';
                                muestraImg.setImageDrawable(imagenes[rand.nextInt(5) + 10]);
                            } else {
                                seguir = true;
                            }
                            break;
                        }
                        case 4: {
                            //Preguntar por un dragón
                            if (colorAnterior != equivalencias[dado - 1] && comprobarSiQuedanColor('D')) {
                                muestra = 'D';
                                muestraImg.setImageDrawable(imagenes[rand.nextInt(5) + 15]);
                            } else {
                                seguir = true;
                            }
                            break;
                        }
                        case 5: {
                            //Preguntar por un león
                            if (colorAnterior != equivalencias[dado - 1] && comprobarSiQuedanColor('L')) {
                                muestra = 'L';
                                muestraImg.setImageDrawable(imagenes[rand.nextInt(5) + 20]);
                            } else {
                                seguir = true;
                            }
                            break;
                        }
                        case 6: {
                            //Preguntar por un unicornio
                            if (colorAnterior != equivalencias[dado - 1] && comprobarSiQuedanColor('U')) {
                                muestra = 'U';
                                muestraImg.setImageDrawable(imagenes[rand.nextInt(5) + 25]);
                            } else {
                                seguir = true;
                            }
                            break;
                        }
                    }
                } while (seguir);

                // The bonus is added to the last value stored by onTick. For example, 8200 ms left
                // becomes 9800 ms, and the timer is rebuilt from that value because a
                // CountDownTimer's length cannot be changed.
                milisRestantes += tiempoExtraAcierto;
                // While paused, only the stored time grows, and onResume later starts the timer
                // with the larger value.
                if (!salido) {
                    crearTemporizador(milisRestantes);
                }

            }

        } catch (Exception ex) {
            // Any exception in the refill or the target change is reported with a short toast.
            Toast.makeText(JuegoFiguras.this, getResources().getString(R.string.errorOcurrido), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fades a view from fully visible to invisible over milis ms, then replaces its image with the
     * given resource. The tap handler passes a transparent colour so the cell looks empty.
     */
    public void animacionDesaparecer(int milis, final ImageView vista, final int imagen) {
        Animation miAnimacion = new AlphaAnimation(1.0f, 0.0f);
        miAnimacion.setInterpolator(new AccelerateInterpolator());
        miAnimacion.setDuration(milis);
        miAnimacion.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The image is swapped only when the animation ends, so the old figure stays
                // visible while it fades.
                vista.setImageResource(imagen);
            }
        });
        vista.startAnimation(miAnimacion);
    }

    /**
     * Fades a view in over milis ms and sets the given drawable when the animation ends.
     */
    public void animacionAparecer(int milis, final ImageView vista, final Drawable imagen) {
        Animation miAnimacion = new AlphaAnimation(0.0f, 1.0f);
        miAnimacion.setInterpolator(new AccelerateInterpolator());
        miAnimacion.setDuration(milis);
        miAnimacion.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                vista.setImageDrawable(imagen);
            }
        });
        vista.startAnimation(miAnimacion);
    }

    /**
     * Plays the grow animation and then the shrink animation on the end-of-round image. Returning
     * to the menu by tap is only enabled after both have finished.
     */
    public void animacionFinPartida() {
        finPartida.setVisibility(View.VISIBLE);
        Animation animAgrandar, animReducir;
        animAgrandar = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fin_partida_agrandar);
        animReducir = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fin_partida_reducir);

        animAgrandar.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The shrink animation starts only when the grow animation ends.
                finPartida.startAnimation(animReducir);
            }
        });

        animReducir.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The touch layer starts acting on taps only from this point.
                fin = true;
                pantalla.setVisibility(View.VISIBLE);
            }
        });

        finPartida.startAnimation(animAgrandar);
    }

    /**
     * Scans all cells and returns true at the first one holding the given letter. It returns false
     * only when no cell on the board has that type.
     */
    public boolean comprobarSiQuedanColor(char letra) {
        for (int i = 0; i < 5; i++) {
            for (int j = 0; j < 5; j++) {
                if (burbujas[i][j] == letra) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Replaces any running countdown with a new one of milis ms that ticks every 100 ms. It is
     * called at start, after each bonus and on resume, so only one timer is meant to run at a
     * time.
     */
    public void crearTemporizador(long milis) {
        try {
            // Cancelling first keeps an older timer from ticking alongside the new one or
            // finishing the round early.
            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
            }
            mCountDownTimer = new CountDownTimer(milis, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // After the round has ended, a tick only cancels the timer, so a late tick
                    // cannot overwrite the final "0.000".
                    if (!acabado) {
                        milisRestantes = millisUntilFinished;
                        runOnUiThread(new Runnable() {
                            public void run() {
                                // Shows whole seconds, a dot, then the remainder in milliseconds.
                                // For example, 12345 ms is shown as "12.345".
                                tiempo.setText(milisRestantes / 1000 + "." + String.format(Locale.ROOT, "%03d", milisRestantes % 1000));
                            }
                        });
                    } else {
                        if (mCountDownTimer != null) {
                            mCountDownTimer.cancel();
                        }
                    }
                }

                @Override
                public void onFinish() {
                    try {
                        if (sonido) {
                            mpFail.start();
                        }
                    } catch (Exception ex) {
                    }
                    // Setting acabado first makes every later tap fail the check in the click
                    // handler.
                    acabado = true;
                    tiempo.setText("0.000");
                    if (mCountDownTimer != null) {
                        mCountDownTimer.cancel();
                    }
                    // The end image only becomes visible in animacionFinPartida, so this check
                    // lets the statistics be saved and uploaded only once per round.
                    if (finPartida.getVisibility() != View.VISIBLE) {
                        pref = getApplicationContext().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                        SharedPreferences.Editor editorEstadisticas = pref.edit();
                        // Games played and total hits for this mode are read, increased by this
                        // round's values, and kept in fields, because insertarPuntuacion sends
                        // those fields.
                        partidas = pref.getInt("EstPartJugFiguras", 0);
                        partidas = partidas + 1;
                        pulsaciones = pref.getInt("EstTotalPulsFiguras", 0);
                        pulsaciones = pulsaciones + puntuacion;
                        // The global points add one point per 18 hits, rounded, with the score
                        // first increased by one. For example, a score of 35 gives 36/18 = 2.0, so
                        // 2 points, and a score of 25 gives 26/18 ≈ 1.44, so 1 point.
                        global = Math.round((puntuacion + 1) / 18f);
                        global = global + pref.getInt("EstPuntuacionGlobal", 0);
                        //Comprobamos si se obtuvo una nueva puntuación máxima
                        int puntuacionMax = pref.getInt("EstPuntMaxFiguras", 0);
                        // A higher score is stored as the new best. Otherwise puntuacion is set to
                        // the stored best, so the value uploaded below is always the player's best
                        // score for this mode.
                        if (puntuacion > puntuacionMax) {
                            //Se obtuvo una nueva puntuación máxima
                            editorEstadisticas.putInt("EstPuntMaxFiguras", puntuacion);
                        } else {
                            puntuacion = puntuacionMax;
                        }
                        // The upload is started before the preferences are written, but it only
                        // reads fields, which already hold the final values.
                        new asyncInsertarPuntosFigu().execute();
                        editorEstadisticas.putInt("EstPartJugFiguras", partidas);
                        editorEstadisticas.putInt("EstTotalPulsFiguras", pulsaciones);
                        editorEstadisticas.putInt("EstPuntuacionGlobal", global);
                        // apply writes the preferences in the background, so the UI thread does
                        // not wait for the disk.
                        editorEstadisticas.apply();

                        animacionFinPartida();
                    }
                }
            };
            // Starting the timer may throw. Any exception in this method is reported with a short
            // toast instead of ending the activity.
            mCountDownTimer.start();
        } catch (Exception ex) {
            runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(JuegoFiguras.this, getResources().getString(R.string.errorOcurrido), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Leaving the screen stops the clock, and milisRestantes keeps the time left at the last tick,
     * so the time is kept but not spent while away.
     */
    @Override
    public void onPause() {
        super.onPause();
        salido = true;
        //Paramos el temporizador si se sale de la app
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    /**
     * The timer is resumed only while a round is in progress. Before the countdown ends, the
     * countdown thread starts it, and after time has run out there is nothing to resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        salido = false;
        //Reanudamos el temporizador si se vuelve a entrar a la app con la partida comenzada y sin acabar
        if (empezar && !acabado) {
            crearTemporizador(milisRestantes);
        }
    }

    /**
     * Frees every sound player when the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mpCambio.release();
        mpFail.release();
        for (int i = 0; i < 5; i++) {
            for (int j = 0; j < 5; j++) {
                mp[i][j].release();
            }
        }
    }

    /**
     * Back returns to the menu right away, with the same task clearing and the same one-in-five
     * interstitial roll as the final tap, whether or not the round is over.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //Capturamos el evento del botón BACK
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            fin = true;
            Intent intent = new Intent(JuegoFiguras.this, Menu.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("juegoElegido", juegoCargado);
            startActivity(intent);
            finish();
            if (mInterstitialAd != null) {
                if (randAd.nextInt(5) == 0) {
                    mInterstitialAd.show(JuegoFiguras.this);
                }
            }
        }
        // Other keys, and Back itself, are still passed on to the default handling after the code
        // above runs.
        return super.onKeyDown(keyCode, event);
    }

    //Conexión para insertar nuevos puntos
    private String convertStreamToString(InputStream is) throws IOException {
        // Reads the whole stream as UTF-8 text, adding a newline after each line. A null stream
        // gives an empty string.
        if (is != null) {
            StringBuilder sb = new StringBuilder();
            String line;
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                while ((line = reader.readLine()) != null) {
                    sb.append(line).append("\n");
                }
            } finally {
                // The stream is closed even if reading fails, and the IOException still reaches
                // the caller.
                is.close();
            }
            return sb.toString();
        } else {
            return "";
        }
    }

    /**
     * Sends the user name, score, games played, total hits and global points as a URL-encoded form
     * POST. It returns true only when the reply holds a JSON object whose addfigustatus field
     * equals "true", ignoring case. It blocks on the network, so it is only called from the
     * background task.
     */
    public boolean insertarPuntuacion() {
        HttpsURLConnection urlConnection = null;
        try {
            //Paso 1: Codificar los datos
            String postData = "usuarioFiguras=" + URLEncoder.encode(usuario, "UTF-8")
                    + "&figuPuntuacion=" + URLEncoder.encode(String.valueOf(puntuacion), "UTF-8")
                    + "&figuPartidas=" + URLEncoder.encode(String.valueOf(partidas), "UTF-8")
                    + "&figuPulsaciones=" + URLEncoder.encode(String.valueOf(pulsaciones), "UTF-8")
                    + "&figuGlobal=" + URLEncoder.encode(String.valueOf(global), "UTF-8");
            //Paso 2: Crear la URL del servidor
            URL url = new URL(URL_connectFiguras);
            //Paso 3: Crear la petición HTTP POST
            urlConnection = (HttpsURLConnection) url.openConnection();
            urlConnection.setRequestMethod("POST");
            urlConnection.setDoOutput(true);
            //Paso 4: Establecer el cuerpo de la solicitud y enviarla
            OutputStreamWriter wr = new OutputStreamWriter(urlConnection.getOutputStream());
            wr.write(postData);
            wr.flush();
            //Paso 5: Recibir la respuesta
            InputStream in = new BufferedInputStream(urlConnection.getInputStream());
            // The reply is read in full before it is parsed. An empty reply leads to false below.
            String response = convertStreamToString(in);
            //Paso 6: procesar la respuesta obtenida
            if (!response.equalsIgnoreCase("")) {
                //Si se obtiene una respuesta
                try {
                    //Se intenta capturar un JSONObject.
                    JSONObject result = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                    //Result devuelve el estado del success del JSONObject, es decir un true o false en string
                    String realizadoBien = String.valueOf(result.optString("addfigustatus"));
                    //Si result es true, es que todo fue bien, si no, no se puede añadir el resultado a la base de datos
                    if (realizadoBien.equalsIgnoreCase("true")) {
                        //Se realizó correctamente el insert en la bbdd
                        return true;
                    } else {
                        //Hubo algún error en el insert
                        return false;
                    }
                } catch (JSONException e) {
                    //No se consiguió capturar el JSONObject
                    return false;
                }
            } else {
                //No se obtuvo respuesta
                return false;
            }
        } catch (Exception ex) {
            //Si hay algún error con la conexión, se devolverá false
            return false;
        } finally {
            // The connection is closed on every path, including early returns and exceptions.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    /**
     * Runs the score upload off the UI thread, since network calls on the main thread are refused
     * on Android.
     */
    class asyncInsertarPuntosFigu extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... strings) {
            // The boolean result becomes "ok" or "err" for the post-execute step.
            boolean exito = insertarPuntuacion();
            if (exito) {
                return "ok";
            } else {
                return "err";
            }
        }

        @Override
        protected void onPostExecute(String s) {
            s.equals("ok");
        }
    }

}
