/*
 * Runs one timed round of the "rebote loco" game: one figure of the chosen style and a random
 * colour moves in a straight line across the play area and rebounds off its edges. Each tap on it
 * adds a point, gives it a new colour and direction and makes it faster; taps beside it only count
 * as taps. The frame (explanation dialog, 3-2-1 countdown, 30-second timer, statistics, score
 * upload, end animation and return to Menu) is the one JuegoCantidadClicks uses.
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
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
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
 * Drives one round from start to upload. onCreate loads the ads, reads the settings into sonido,
 * usuario and the five images, places the figure and then either shows the explanation dialog,
 * whose cancel starts the countdown, or starts the countdown directly. The countdown thread sets
 * empezar and calls crearTemporizador, which starts the CountDownTimer and the movimientoFigura
 * loop on movimientoHandler. The tap listeners act only while empezar is true and acabado is
 * false. onFinish sets acabado, saves statistics, posts the score through
 * asyncInsertarPuntosRebote and plays the end animation, after which a touch or the back key calls
 * volverAlMenu. onPause and onResume stop and rebuild the timer from milisRestantes, and salido
 * tells the countdown thread not to start it while the activity is paused.
 */
public class JuegoReboteLoco extends Activity {

    ImageView figura, finPartida, cuentaAtras;
    TextView tiempo, puntos, modoJuego;
    View pantalla, zonaJuego;
    MediaPlayer mpFail, mpClick;
    /**
     * The single running round timer; crearTemporizador cancels the previous one before replacing
     * it, so only one ever ticks.
     */
    CountDownTimer mCountDownTimer;

    /**
     * Created only when InfoAlInicio is true; cancelling it is what starts the countdown.
     */
    AlertDialog info;
    /**
     * Time left in the round, starting at 30000 and updated on every tick, so a timer rebuilt
     * after a pause continues from here instead of from 30 seconds.
     */
    long milisRestantes;

    /**
     * Kept apart from rand, which drives colours and directions, and used only for the one-in-five
     * interstitial draw.
     */
    Random randAd = new Random();
    Random rand = new Random();
    /**
     * puntuacion counts the taps on the figure and clicks every tap of the round, on the figure
     * or beside it; partidas, pulsaciones and global are filled in onFinish for the upload.
     */
    int puntuacion, clicks, partidas, pulsaciones, global, colorActual;
    /**
     * fin allows the return to the menu, acabado marks the round as over, empezar is set once the
     * countdown has finished, and salido is true while the activity is paused.
     */
    boolean fin, sonido, acabado, empezar, salido;

    /**
     * The five colours of the chosen style, in the order red, blue, green, orange, purple.
     */
    Drawable[] imagenes = new Drawable[5];
    /**
     * Movement of the figure in pixels per step; velocidad is the length of that vector and grows
     * with every hit.
     */
    float velX, velY, velocidad;
    /**
     * Milliseconds between two steps of the figure.
     */
    static final int INTERVALO_MOVIMIENTO = 20;
    /**
     * Created with the activity on the main thread, so moverFigura runs there and may touch the
     * views directly.
     */
    private Handler movimientoHandler = new Handler();

    /**
     * Assigned only in onFinish, where the statistics are read and written.
     */
    SharedPreferences pref;
    /**
     * The same preferences file holds both the settings read in onCreate and the statistics
     * written in onFinish.
     */
    public static final String MyPREFERENCES = "PrefEstadisticasModos";
    /**
     * Sent with the score. It is an empty string when no name has been stored.
     */
    String usuario;

    //Para saber quien ha llamado al Menú y cargar el icono correspondiente.
    int juegoCargado;

    //Intersticial
    private InterstitialAd mInterstitialAd;
    private AdView mAdView;

    //PHP para insertar puntos en la base de datos
    String IP_Server="tapfast.example"; ////IMPORTANTE PONER BIEN LA IP o Nombre
    /**
     * Endpoint built from the server name above; insertarPuntuacion posts the round's values here.
     */
    String URL_connectRebote="https://"+IP_Server+"/TapFastMultimode/Archivos_PHP/insertarPuntosReboteLoco.php"; //subcarpeta

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_juego_rebote_loco);

        //ADMOB
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // One request is reused for the banner, the first interstitial and every reload.
        AdRequest adRequest = new AdRequest.Builder().build();
        //Cargamos el Banner
        mAdView = findViewById(R.id.adViewJuego_Rebote);
        mAdView.loadAd(adRequest);

        // mInterstitialAd stays null until a load succeeds, and volverAlMenu shows nothing while
        // it is null.
        InterstitialAd.load(this,getResources().getString(R.string.admob_intersticial_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;

                        //Al cerrar un anuncio volvemos a cargar otro
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Loads a new interstitial after each dismissal so a later return
                                // can show one again; a failed load leaves the field null.
                                InterstitialAd.load(JuegoReboteLoco.this,getResources().getString(R.string.admob_intersticial_id), adRequest,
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
                                // An ad that could not be shown is dropped, so no later attempt is
                                // made with it.
                                mInterstitialAd = null;
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        mInterstitialAd = null;
                    }
                });

        // A failed banner load is ignored and the banner area just stays empty.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) { }
        });

        // Round state starts fresh: 30000 ms matches the "30.000" shown below, and all flags start
        // false.
        milisRestantes = 30000;
        puntuacion = 0;
        clicks = 0;
        fin = false;
        acabado = false;
        empezar = false;
        salido = false;

        pantalla = findViewById(R.id.layoutGeneral_Rebote);
        zonaJuego = findViewById(R.id.frmZonaJuego_Rebote);
        modoJuego = findViewById(R.id.txtModoDeJuego_Rebote);
        puntos = findViewById(R.id.txtPuntos_Rebote);
        tiempo = findViewById(R.id.txtTiempo_Rebote);
        figura = findViewById(R.id.imgFigura_Rebote);
        finPartida = findViewById(R.id.imgFinPartida_Rebote);
        cuentaAtras = findViewById(R.id.imgCuentaAtras_Rebote);

        //Saber quien ha llamado
        Bundle extra = this.getIntent().getExtras();
        // Without extras the value is 0. Either way it is handed back to Menu unchanged in
        // volverAlMenu.
        if (extra != null) {
            juegoCargado = extra.getInt("juegoElegido");
        }else{
            juegoCargado = 0;
        }

        modoJuego.setText(getResources().getString(R.string.modoReboteLoco));
        tiempo.setText("30.000");

        // Visible only after the end animation: a touch on it then returns to the menu.
        pantalla.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Every ACTION_DOWN is consumed so the rest of the gesture comes here, but it only
                // leads to the menu once fin is true.
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if(fin){
                            volverAlMenu();
                        }
                        return true;
                }
                return false;
            }
        });

        SharedPreferences preferencias = getApplicationContext().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        // Sounds stay off unless they were enabled, and a missing name gives an empty usuario.
        sonido = preferencias.getBoolean("ConfSonidos", false);
        usuario = preferencias.getString("NombreUsuario","");

        //Sonidos
        mpFail = MediaPlayer.create(this, R.raw.fail);
        mpClick = MediaPlayer.create(this, R.raw.click_efecto);

        // realismo selects the "_r" variant of each built-in image set.
        boolean realismo = preferencias.getBoolean("ConfRealismo", false);
        String estilo = preferencias.getString("ConfEstilo", "bolas");

        // The default branch covers "bolas" and any style value not matched by a case below.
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
            case "custom":
                String rojo = preferencias.getString("ConfFiguraCustomRoja", "");
                String azul = preferencias.getString("ConfFiguraCustomAzul", "");
                String verde = preferencias.getString("ConfFiguraCustomVerde", "");
                String naranja = preferencias.getString("ConfFiguraCustomNaranja", "");
                String morada = preferencias.getString("ConfFiguraCustomMorada", "");
                // If even one of the five custom images is missing, the whole set falls back to
                // the plain balls, so all five colour slots are always filled.
                if (rojo.equalsIgnoreCase("") || azul.equalsIgnoreCase("") || verde.equalsIgnoreCase("") || naranja.equalsIgnoreCase("") || morada.equalsIgnoreCase("")){
                    imagenes[0] = getResources().getDrawable(R.drawable.bola_roja);
                    imagenes[1] = getResources().getDrawable(R.drawable.bola_azul);
                    imagenes[2] = getResources().getDrawable(R.drawable.bola_verde);
                    imagenes[3] = getResources().getDrawable(R.drawable.bola_naranja);
                    imagenes[4] = getResources().getDrawable(R.drawable.bola_morada);
                }
                else{
                    // Each stored string is Base64 text of an encoded image, turned back into
                    // bytes and then into a bitmap.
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

        // The figure starts still in the middle of the play area, in a random colour, heading in a
        // random direction at 4 dp per step.
        velocidad = 4 * getResources().getDisplayMetrics().density;
        // This random index is only a starting point: cambiarFigura moves it to a different colour
        // and also sets the first image and direction.
        colorActual = rand.nextInt(5);
        cambiarFigura();

        if(mCountDownTimer != null){
            mCountDownTimer.cancel();
        }

        inicializarClickListener();

        // Defaults to true, so the dialog appears unless it has been turned off.
        if(preferencias.getBoolean("InfoAlInicio", true)){
            String txtExplicacion = getResources().getString(R.string.explicacion_reboteloco);
            AlertDialog.Builder builder = new AlertDialog.Builder(JuegoReboteLoco.this);
            View v = getLayoutInflater().inflate(R.layout.explicacion_dialog, null);
            TextView txt = v.findViewById(R.id.txtExplicacionInicio);
            LinearLayout lnl = v.findViewById(R.id.lnlExplicacionInicio);
            txt.setText(txtExplicacion);

            lnl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cancelling, rather than dismissing, is what fires the cancel listener that
                    // starts the countdown.
                    info.cancel();
                }
            });

            builder.setView(v);
            // Any cancel, whether from the tap above or the dialog's default back key or outside
            // touch, starts the countdown; the round never begins without it.
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    empezarCuentaAtras();
                }
            });
            info = builder.create();
            info.show();
        }else{
            empezarCuentaAtras();
        }
    }

    /**
     * Shows 3, 2, 1 and the logo for 900 ms each on a worker thread, then starts the round unless
     * the activity is paused (onResume starts it then).
     */
    public void empezarCuentaAtras(){
        // The sleeps run on a worker thread so the UI stays responsive, and each view change is
        // posted back with runOnUiThread. An interrupted sleep ends the countdown silently.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    JuegoReboteLoco.this.runOnUiThread(new Runnable() {
                        public void run() {
                            cuentaAtras.setVisibility(View.VISIBLE);//Visible
                            cuentaAtras.setImageDrawable(getResources().getDrawable(R.drawable.tres));
                        }
                    });
                    Thread.sleep(900);

                    JuegoReboteLoco.this.runOnUiThread(new Runnable() {
                        public void run() {
                            cuentaAtras.setImageDrawable(getResources().getDrawable(R.drawable.dos));
                        }
                    });
                    Thread.sleep(900);

                    JuegoReboteLoco.this.runOnUiThread(new Runnable() {
                        public void run() {
                            cuentaAtras.setImageDrawable(getResources().getDrawable(R.drawable.uno));
                        }
                    });
                    Thread.sleep(900);

                    JuegoReboteLoco.this.runOnUiThread(new Runnable() {
                        public void run() {
                            cuentaAtras.setImageDrawable(getResources().getDrawable(R.drawable.tap_fast));
                        }
                    });
                    Thread.sleep(900);

                    JuegoReboteLoco.this.runOnUiThread(new Runnable() {
                        public void run() {
                            cuentaAtras.setVisibility(View.GONE);//INVISIBLE
                            // empezar is set even while paused, so onResume can see the countdown
                            // is over and start the timer from milisRestantes, which is still
                            // 30000.
                            empezar = true;
                            //Antes de crear el temporizador verificamos si hemos quitado la app
                            if(!salido){
                                crearTemporizador(milisRestantes);
                            }
                        }
                    });

                }catch (Exception e){
                }
            }
        }).start();
    }

    public void inicializarClickListener(){

        // A tap on the figure scores, changes its colour and direction and speeds it up.
        figura.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps before the countdown ends or after the round ends change nothing.
                if(!acabado && empezar){
                    try{
                        if(sonido){
                            mpClick.start();
                        }
                    }catch(Exception ex){
                    }
                    // Every scoring tap is also a tap, so clicks is never below puntuacion; clicks
                    // feeds the total taps statistic.
                    clicks = clicks + 1;
                    puntuacion = puntuacion + 1;
                    puntos.setText(String.valueOf(puntuacion));
                    // Speed grows by one dp per hit before cambiarFigura picks the new direction,
                    // so the new vector already uses it. At a density of 2.0: 8 px, then 10, and
                    // 18 px per step after five hits.
                    velocidad = velocidad + getResources().getDisplayMetrics().density;
                    cambiarFigura();
                }
            }
        });

        // A tap beside the figure is counted as a tap and scores nothing.
        zonaJuego.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!acabado && empezar){
                    clicks = clicks + 1;
                }
            }
        });
    }

    /**
     * Gives the figure a colour other than its current one and a random direction at the current
     * speed.
     */
    public void cambiarFigura(){
        // The offset 1 + nextInt(4) is between 1 and 4 and never 0 or 5, so the colour always
        // changes. For example, 4 with a draw of 3 gives (4 + 4) % 5 = 3.
        colorActual = (colorActual + 1 + rand.nextInt(4)) % 5;
        figura.setImageDrawable(imagenes[colorActual]);
        // The angle is uniform over the full circle, and since cos² + sin² = 1 the vector's length
        // equals velocidad whatever direction is drawn.
        double angulo = rand.nextDouble() * 2 * Math.PI;
        velX = (float) (Math.cos(angulo) * velocidad);
        velY = (float) (Math.sin(angulo) * velocidad);
    }

    /**
     * One step of the figure: it moves by (velX, velY) and, on reaching an edge of the play area,
     * stays inside it and rebounds, turning that component of its movement back inwards.
     */
    public void moverFigura(){
        // The largest left and top positions that keep the whole figure inside the area. A 1000 px
        // wide area and a 200 px figure give maxX = 800.
        float maxX = zonaJuego.getWidth() - figura.getWidth();
        float maxY = zonaJuego.getHeight() - figura.getHeight();
        float x = figura.getX() + velX;
        float y = figura.getY() + velY;
        // Using the absolute value rather than negating means a figure already heading inwards,
        // for example right after a new direction was drawn at the edge, keeps going inwards
        // instead of flipping back out. At x = 795 with velX = 10 the new x is 805, which is
        // clamped to 800, and velX becomes -10.
        if(x <= 0){
            x = 0;
            velX = Math.abs(velX);
        }else if(x >= maxX){
            x = maxX;
            velX = -Math.abs(velX);
        }
        if(y <= 0){
            y = 0;
            velY = Math.abs(velY);
        }else if(y >= maxY){
            y = maxY;
            velY = -Math.abs(velY);
        }
        figura.setX(x);
        figura.setY(y);
    }

    /**
     * Moves the figure every INTERVALO_MOVIMIENTO ms until the round ends.
     */
    private Runnable movimientoFigura = new Runnable() {
        public void run() {
            // The loop ends itself once acabado is set; onPause and onFinish also remove any step
            // still waiting.
            if(!acabado){
                moverFigura();
                // Each step schedules the next. Only one step is ever pending because
                // crearTemporizador removes any waiting one before posting.
                movimientoHandler.postDelayed(this, INTERVALO_MOVIMIENTO);
            }
        }
    };

    /**
     * Grows the end image and then shrinks it. Only when the shrink ends are fin and pantalla set,
     * so the touch that returns to the menu works only after both animations.
     */
    public void animacionFinPartida(){
        finPartida.setVisibility(View.VISIBLE);//Visible
        final Animation a = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fin_partida_agrandar);
        final Animation aR = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fin_partida_reducir);

        a.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }
            @Override
            public void onAnimationRepeat(Animation arg0) {
            }
            @Override
            public void onAnimationEnd(Animation arg0) {
                // Chains the second animation so it starts only after the first has ended.
                finPartida.startAnimation(aR);//Hacerla pequeña
            }
        });

        aR.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }
            @Override
            public void onAnimationRepeat(Animation arg0) {
            }
            @Override
            public void onAnimationEnd(Animation arg0) {
                fin = true;
                pantalla.setVisibility(View.VISIBLE);//Visible
            }
        });

        finPartida.startAnimation(a);//Hacerla grande
    }

    /**
     * Starts or restarts the round timer and the figure's movement for the given milliseconds.
     */
    public void crearTemporizador(long tiempoMiliSegundos){
        // Any failure while building the timer shows an error toast instead of crashing the
        // activity.
        try {
            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
            }
            // Removing first keeps a single movement loop. A second loop, after onResume for
            // example, would make the figure move twice per interval and so at double speed.
            movimientoHandler.removeCallbacks(movimientoFigura);
            movimientoHandler.postDelayed(movimientoFigura, INTERVALO_MOVIMIENTO);

            //Cuenta atras
            mCountDownTimer = new CountDownTimer(tiempoMiliSegundos, 100) {
                @Override
                public void onTick(final long millisUntilFinished) {
                    // Ticks that still arrive after the round has ended stop the timer instead of
                    // updating the time.
                    if(!acabado){
                        milisRestantes = millisUntilFinished;
                        // Seconds, a dot, then the milliseconds padded to three digits: 12345
                        // shows "12.345" and 5007 shows "5.007". Locale.ROOT keeps ASCII digits.
                        tiempo.setText(milisRestantes / 1000 + "." + String.format(Locale.ROOT, "%03d", milisRestantes % 1000));
                    }else{
                        if(mCountDownTimer != null){
                            mCountDownTimer.cancel();
                        }
                    }
                }

                @Override
                public void onFinish() {
                    try{
                        if(sonido){
                            mpFail.start();
                        }
                    }catch (Exception e){}
                    // From here on both tap listeners ignore taps and the movement loop stops.
                    acabado = true;
                    tiempo.setText("0.000");
                    movimientoHandler.removeCallbacks(movimientoFigura);

                    if (mCountDownTimer != null) {
                        mCountDownTimer.cancel();
                    }

                    // animacionFinPartida below makes finPartida visible, so a second onFinish
                    // skips the statistics and the upload.
                    if(finPartida.getVisibility() != View.VISIBLE){
                        //Se guardan las estadísticas
                        pref = getApplicationContext().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();

                        // Adds this round to the stored game count and tap total; a missing key
                        // counts as 0.
                        partidas = pref.getInt("EstPartJugReboteLoco", 0) + 1;
                        pulsaciones = pref.getInt("EstTotalPulsReboteLoco",0) + clicks;
                        // Global points earned this round: 0 hits gives round(0.04) = 0, 36 gives
                        // round(1.48) = 1, and 49 gives round(2.0) = 2.
                        global = Math.round((puntuacion + 1) / 25f);
                        global = pref.getInt("EstPuntuacionGlobal", 0) + global;
                        // As in the other modes, puntuacion ends as the best score, the one sent.
                        int maxPunt = pref.getInt("EstPuntMaxReboteLoco", 0);
                        if(puntuacion>maxPunt){
                            editor.putInt("EstPuntMaxReboteLoco", puntuacion);
                        }else{
                            puntuacion = maxPunt;
                        }

                        //Insertar Puntuación
                        new asyncInsertarPuntosRebote().execute();

                        editor.putInt("EstPartJugReboteLoco", partidas);
                        editor.putInt("EstTotalPulsReboteLoco", pulsaciones);
                        editor.putInt("EstPuntuacionGlobal", global);

                        // apply writes the preferences asynchronously and does not block the main
                        // thread.
                        editor.apply();//Aplicar cambios
                        animacionFinPartida();
                    }
                }

            }.start();
        }catch(Exception e1){
            Toast.makeText(JuegoReboteLoco.this, getResources().getString(R.string.errorOcurrido), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns to the menu on the page of this mode and, about one time in five, shows a loaded
     * interstitial.
     */
    public void volverAlMenu(){
        Intent intent = new Intent(JuegoReboteLoco.this, Menu.class);
        // Starts Menu in a new task after clearing the current one, so this game is no longer in
        // the back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("juegoElegido", juegoCargado);
        startActivity(intent);
        finish();
        //Cargar un intersticial
        if(mInterstitialAd!=null){
            int ganar = randAd.nextInt(5);
            if(ganar == 0){
                mInterstitialAd.show(JuegoReboteLoco.this);
            }
        }
    }

    //Metodos de ciclo de vida del activity
    /**************************************************************/
    @Override
    public void onPause() {
        super.onPause();
        // Read by the countdown thread so it does not start the timer while the activity is
        // paused.
        salido = true;
        // milisRestantes keeps the last tick, so a pause at 17.400 means onResume builds a new
        // 17400 ms timer.
        if(mCountDownTimer != null){
            mCountDownTimer.cancel();
        }
        movimientoHandler.removeCallbacks(movimientoFigura);
    }
    @Override
    public void onResume() {
        super.onResume();
        salido = false;
        // onResume also runs right after onCreate, when empezar is still false, so there the
        // countdown thread starts the timer rather than this.
        if(empezar && !acabado){
            crearTemporizador(milisRestantes);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //Liberar memoria
        mpFail.release();
        mpClick.release();
    }
    /**************************************************************/

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Leaving mid-round saves and uploads nothing, because onPause cancels the timer
            // before onFinish can run.
            fin = true;
            volverAlMenu();
        }
        return super.onKeyDown(keyCode, event);
    }

    //INSERTAR PUNTUACIÓN EN LA BASE DE DATOS

    //Convierte el stream de entrada en una cadena de caracteres
    private String convertStreamToString(InputStream is) throws IOException {
        // A null stream gives an empty string, which insertarPuntuacion treats as failure.
        if (is != null) {
            StringBuilder sb = new StringBuilder();
            String line;
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(is,"UTF-8"));
                while ((line = reader.readLine()) != null) {
                    // Each line gets a trailing newline, the last one included; the JSON is cut
                    // out by its braces later, so this does not matter.
                    sb.append(line).append("\n");
                }
            } finally {
                // The stream is closed even if reading fails, and the exception then reaches the
                // catch in insertarPuntuacion.
                is.close();
            }
            return sb.toString();
        } else {
            return "";
        }
    }

    /**
     * Posts this round's values to URL_connectRebote and returns true only when the JSON reply has
     * addrebotestatus equal to "true".
     */
    public boolean insertarPuntuacion(){

        HttpsURLConnection conn = null;
        try {
            //Comunicación con el servidor mediante variable POST
            String data;
            // Form-encoded body: only the user name is URL-encoded, because the other values are
            // plain integers.
            data  = "usuarioReboteLoco=" + URLEncoder.encode(String.valueOf(usuario), "UTF-8");
            data += "&rebotePuntuacion=" + puntuacion;
            data += "&rebotePartidas=" + partidas;
            data += "&rebotePulsaciones=" + pulsaciones;
            data += "&reboteGlobal=" + global;

            //Creamos conexión.
            URL url = new URL(URL_connectRebote);
            conn = (HttpsURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            // Lets a request body be written, which is how the form values are sent.
            conn.setDoOutput(true);

            //Enviar Variables
            OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
            wr.write(data);
            wr.flush();

            //Recibir respuesta del servidor
            BufferedInputStream buf = new BufferedInputStream(conn.getInputStream());
            String entrada = convertStreamToString(buf);

            if (!(entrada.equalsIgnoreCase(""))) {
                // Keeps only the text from the first "{" to the last "}", so output around the
                // JSON is ignored. With no braces, substring(-1, 0) throws and the outer catch
                // returns false.
                String json = entrada.substring(entrada.indexOf("{"), entrada.lastIndexOf("}") + 1);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // optString gives an empty string for a missing key, so a reply without
                    // addrebotestatus counts as failure.
                    return String.valueOf(jsonObject.optString("addrebotestatus")).equalsIgnoreCase("true");
                } catch (JSONException ex) {
                    return false;
                }
            }else{
                return false;
            }
        } catch (Exception ex) {
            // Network, stream or substring errors all end as false rather than reaching the
            // caller.
            return false;
        } finally {
            if (conn != null) {
                // Releases the connection on every path, success or failure.
                conn.disconnect();
            }
        }
    }

    //AsyncTask de insertarPuntuacion
    class asyncInsertarPuntosRebote extends AsyncTask<String, String, String> {

        /**
         * Runs on a background thread because Android throws NetworkOnMainThreadException for
         * network calls made on the main thread.
         */
        protected String doInBackground(String... params) {
            if(insertarPuntuacion()){
                return "ok";
            }else{
                return "err";
            }
        }
    }

}
