/*
 * Runs one timed round of the drag game. A figure of the chosen style in one of five colours sits
 * in the middle; the player drags it onto the box of its colour along the bottom. A right box
 * scores 1 and brings a new figure; a wrong box or a drop beside the boxes sends the figure back
 * to the middle. Every drag counts as a tap. The frame is the one of JuegoCantidadClicks: ads,
 * sounds, explanation dialog, 3-2-1 countdown, a 30-second timer, statistics, the score sent to
 * the server, the end animation and the way back to Menu.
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
 * Round state is kept in fields shared by the UI thread, the countdown thread and the timer.
 * empezar turns true once the countdown ends, acabado when the time runs out, fin once the end
 * animation has finished or back is pressed, and salido while the activity is paused.
 * milisRestantes carries the time left across a pause.
 */
public class JuegoArrastre extends Activity {


    /**
     * figura is the draggable piece, finPartida the end image and cuentaAtras shows the 3-2-1
     * images; the last two stay hidden outside their animations.
     */
    ImageView figura, finPartida, cuentaAtras;
    /**
     * The five boxes in colour order R, A, V, N, M, the same order as imagenes, so box i takes
     * the figure of colour i.
     */
    ImageView[] cajas = new ImageView[5];
    /**
     * tiempo shows the time left as seconds.milliseconds, puntos the right drops so far and
     * modoJuego the mode title.
     */
    TextView tiempo, puntos, modoJuego;
    /**
     * Three players: mpExito for a right drop, mpFail for a wrong one and mpFin when time runs
     * out. They are released in onDestroy.
     */
    MediaPlayer mpExito, mpFail, mpFin;
    /**
     * Holds the single running round timer so that crearTemporizador and onPause can cancel it
     * before a new one starts.
     */
    CountDownTimer mCountDownTimer;

    /**
     * pantalla is the root layout; its touch listener only acts once fin is true.
     */
    View pantalla;

    /**
     * Kept as a field so the layout's click listener, made before the dialog exists, can cancel it
     * later.
     */
    AlertDialog info;
    //Tiempo restante de la partida en milisegundos
    long milisRestantes;

    /**
     * randAd decides whether an interstitial is shown on leaving, and randColor picks each new
     * figure's colour.
     */
    Random randAd = new Random();
    Random randColor = new Random();

    //Estilo de figuras
    Drawable[] imagenes = new Drawable[5];
    //Color de la figura que se arrastra (índice de imagenes y cajas)
    int colorFigura;
    //Distancia entre el dedo y la esquina de la figura al empezar a arrastrar
    float difX, difY;

    /**
     * puntuacion counts the right drops, arrastres every drag of the round; partidas, pulsaciones
     * and global are filled in onFinish for insertarPuntuacion.
     */
    int puntuacion, arrastres, partidas, pulsaciones, global;
    /**
     * sonido copies the ConfSonidos preference once in onCreate; the other four flags are reset to
     * false there.
     */
    boolean fin, sonido, acabado, empezar, salido;

    //Variables de estadístcas globales.
    SharedPreferences pref;
    /**
     * Preferences file holding both the settings read in onCreate and the statistics written at
     * the end of the round.
     */
    public static final String MyPREFERENCES = "PrefEstadisticasModos";
    /**
     * Name sent to the server as usuarioArrastre; it is empty when NombreUsuario was never saved.
     */
    String usuario;

    //Para saber quien ha llamado al Menú y cargar el icono correspondiente.
    int juegoCargado;

    //Intersticial
    private InterstitialAd mInterstitialAd;
    /**
     * Banner at the bottom of the screen; its listener callbacks are all empty.
     */
    private AdView mAdView;

    //PHP para insertar puntos en la base de datos
    String IP_Server="tapfast.example";
    /**
     * Built once when the field is initialised, so a later change to IP_Server would not change
     * this address.
     */
    String URL_connectArrastre="https://"+IP_Server+"/TapFastMultimode/Archivos_PHP/insertarPuntosArrastre.php";

    /**
     * Order matters here. Ads are requested, views are bound, the figure set is chosen from
     * preferences, a first figure is placed and dragging is armed, and only then does the dialog
     * or the countdown start the round.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_juego_arrastre);

        //ADMOB
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        //Cargamos el Banner
        mAdView = findViewById(R.id.adViewJuego_Arrastre);
        mAdView.loadAd(adRequest);

        // The interstitial is loaded up front so it can be shown when the player leaves. A failed
        // load leaves mInterstitialAd null, and every show is guarded by a null check.
        InterstitialAd.load(this,getResources().getString(R.string.admob_intersticial_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;

                        //Al cerrar un anuncio volvemos a cargar otro
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Each dismissal loads a fresh interstitial, because one that has
                                // been shown cannot be shown again.
                                InterstitialAd.load(JuegoArrastre.this,getResources().getString(R.string.admob_intersticial_id), adRequest,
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
                                // Setting the ad to null after a failed show stops later exits
                                // from trying the same ad again.
                                mInterstitialAd = null;
                            }

                            @Override
                            public void onAdClicked() { }

                            @Override
                            public void onAdImpression() { }

                            @Override
                            public void onAdShowedFullScreenContent() { }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        mInterstitialAd = null;
                    }
                });

        mAdView.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() { }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) { }

            @Override
            public void onAdOpened() { }

            @Override
            public void onAdClicked() { }

            @Override
            public void onAdClosed() { }

            @Override
            public void onAdImpression() { }
        });

        // Starts a full 30 000 ms round, matching the 30.000 placed in tiempo below, with no score
        // and every flag cleared.
        milisRestantes = 30000;
        puntuacion = 0;
        arrastres = 0;
        fin = false;
        acabado = false;
        empezar = false;
        salido = false;

        pantalla = findViewById(R.id.layoutGeneral_Arrastre);
        modoJuego = findViewById(R.id.txtModoDeJuego_Arrastre);
        puntos = findViewById(R.id.txtPuntos_Arrastre);
        tiempo = findViewById(R.id.txtTiempo_Arrastre);
        figura = findViewById(R.id.imgFigura_Arrastre);
        finPartida = findViewById(R.id.imgFinPartida_Arrastre);
        cuentaAtras = findViewById(R.id.imgCuentaAtras_Arrastre);
        cajas[0] = findViewById(R.id.imgCajaRoja_Arrastre);
        cajas[1] = findViewById(R.id.imgCajaAzul_Arrastre);
        cajas[2] = findViewById(R.id.imgCajaVerde_Arrastre);
        cajas[3] = findViewById(R.id.imgCajaNaranja_Arrastre);
        cajas[4] = findViewById(R.id.imgCajaMorada_Arrastre);

        //Saber quien ha llamado
        Bundle extra = this.getIntent().getExtras();
        if (extra != null) {
            // getInt gives 0 when the key is missing, the same value used when there are no extras
            // at all. The value is only passed back to Menu on exit.
            juegoCargado = extra.getInt("juegoElegido");
        }else{
            //Si por algún casual no deja pasar el menú se carga el predeterminado
            juegoCargado = 0;
        }

        //Modo de juego
        modoJuego.setText(getResources().getString(R.string.modoArrastre));
        tiempo.setText("30.000");

        // Once the end animation is over (fin), a touch anywhere returns to Menu.
        pantalla.setOnTouchListener(new View.OnTouchListener() {
            // Every ACTION_DOWN is consumed, even before fin, and other actions return false. So
            // the screen reacts to touches only as the way out after the round.
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if(fin){
                            Intent intent = new Intent(JuegoArrastre.this, Menu.class);
                            // These flags clear the task, so Menu becomes the new root and this
                            // game is not left on the back stack.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("juegoElegido", juegoCargado);
                            startActivity(intent);
                            finish();
                            //Cargar un intersticial
                            if(mInterstitialAd!=null){
                                // nextInt(5) yields 0 to 4, so an interstitial is shown on about
                                // one exit in five when one is loaded.
                                int ganar = randAd.nextInt(5);
                                if(ganar == 0){
                                    mInterstitialAd.show(JuegoArrastre.this);
                                }
                            }
                        }
                        return true;
                }
                return false;
            }
        });

        SharedPreferences preferencias = getApplicationContext().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        // Sounds are off unless ConfSonidos was saved as true.
        sonido = preferencias.getBoolean("ConfSonidos", false);
        usuario = preferencias.getString("NombreUsuario","");

        //Sonidos
        mpExito = MediaPlayer.create(this, R.raw.exito);
        mpFail = MediaPlayer.create(this, R.raw.fail_small);
        mpFin = MediaPlayer.create(this, R.raw.fail);

        // Realism defaults to off and the style defaults to "bolas". Since "bolas" has no case of
        // its own, it falls to the default branch.
        boolean realismoBool = preferencias.getBoolean("ConfRealismo",false);
        String estilo = preferencias.getString("ConfEstilo","bolas");
        assert estilo != null;
        switch (estilo){
            // The default branch serves both "bolas" and any style value not listed below, so an
            // unknown style still gets a full set of five figures.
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
                String figurasRoja = preferencias.getString("ConfFiguraCustomRoja","");
                String figurasAzul = preferencias.getString("ConfFiguraCustomAzul","");
                String figurasVerde = preferencias.getString("ConfFiguraCustomVerde","");
                String figurasNaranja = preferencias.getString("ConfFiguraCustomNaranja","");
                String figurasMorada = preferencias.getString("ConfFiguraCustomMorada","");

                // If any of the five custom images is empty, all five fall back to the plain
                // balls, so a partial custom set is never mixed with built-in figures.
                if(figurasRoja.equalsIgnoreCase("") || figurasAzul.equalsIgnoreCase("") || figurasVerde.equalsIgnoreCase("") || figurasNaranja.equalsIgnoreCase("") || figurasMorada.equalsIgnoreCase("")){
                    imagenes[0] = getResources().getDrawable(R.drawable.bola_roja);
                    imagenes[1] = getResources().getDrawable(R.drawable.bola_azul);
                    imagenes[2] = getResources().getDrawable(R.drawable.bola_verde);
                    imagenes[3] = getResources().getDrawable(R.drawable.bola_naranja);
                    imagenes[4] = getResources().getDrawable(R.drawable.bola_morada);
                }else {
                    //Realismo no se aplica a las figuras personalizadas
                    byte[] decodedString1 = Base64.decode(figurasRoja, Base64.DEFAULT);
                    // Each custom image is stored as Base64 text. It is decoded to bytes and then
                    // to a Bitmap, keeping the same colour order as the built-in sets.
                    Bitmap decodedByte1 = BitmapFactory.decodeByteArray(decodedString1, 0, decodedString1.length);

                    byte[] decodedString2 = Base64.decode(figurasAzul, Base64.DEFAULT);
                    Bitmap decodedByte2 = BitmapFactory.decodeByteArray(decodedString2, 0, decodedString2.length);

                    byte[] decodedString3 = Base64.decode(figurasVerde, Base64.DEFAULT);
                    Bitmap decodedByte3 = BitmapFactory.decodeByteArray(decodedString3, 0, decodedString3.length);

                    byte[] decodedString4 = Base64.decode(figurasNaranja, Base64.DEFAULT);
                    Bitmap decodedByte4 = BitmapFactory.decodeByteArray(decodedString4, 0, decodedString4.length);

                    byte[] decodedString5 = Base64.decode(figurasMorada, Base64.DEFAULT);
                    Bitmap decodedByte5 = BitmapFactory.decodeByteArray(decodedString5, 0, decodedString5.length);

                    imagenes[0] = new BitmapDrawable(getResources(), decodedByte1);
                    imagenes[1] = new BitmapDrawable(getResources(), decodedByte2);
                    imagenes[2] = new BitmapDrawable(getResources(), decodedByte3);
                    imagenes[3] = new BitmapDrawable(getResources(), decodedByte4);
                    imagenes[4] = new BitmapDrawable(getResources(), decodedByte5);
                }
                break;
        }

        //Por si acaso el contador está iniciado, volvemos a empezar
        if(mCountDownTimer != null){
            mCountDownTimer.cancel();
        }

        // nuevaFigura must run before any drop so that colorFigura and the shown image agree.
        // Dragging stays blocked until empezar is true, so arming it early is harmless.
        nuevaFigura();
        inicializarArrastre();

        // With InfoAlInicio on (the default) the explanation dialog comes first and the countdown
        // starts when it is cancelled; otherwise the countdown starts at once.
        boolean infoInicio = preferencias.getBoolean("InfoAlInicio", true);
        // InfoAlInicio defaults to true, so the explanation dialog appears unless the player has
        // turned it off.
        if(infoInicio){
            String txtExplicacion = getResources().getString(R.string.explicacion_arrastre);
            AlertDialog.Builder builder = new AlertDialog.Builder(JuegoArrastre.this);
            //Cargamos el layout creado para la explicación
            View v = getLayoutInflater().inflate(R.layout.explicacion_dialog, null);
            TextView txt = v.findViewById(R.id.txtExplicacionInicio);
            LinearLayout lnl = v.findViewById(R.id.lnlExplicacionInicio);
            txt.setText(txtExplicacion);

            // Tapping the dialog's layout cancels the dialog, which starts the countdown through
            // the cancel listener.
            lnl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    info.cancel();
                }
            });

            builder.setView(v);

            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

                // Any cancel of the dialog starts the countdown, whether it comes from the layout
                // tap or from the back button.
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
     * The 3-2-1 countdown on its own thread, each image change posted back to the UI thread; four
     * steps of 900 ms, then the timer starts unless the activity is paused.
     */
    public void empezarCuentaAtras(){
        // The sleeps run on a worker thread so the UI thread is never blocked. Every view change
        // is posted back with runOnUiThread, and the whole sequence lasts 4 × 900 = 3600 ms.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    JuegoArrastre.this.runOnUiThread(new Runnable() {
                        public void run() {
                            cuentaAtras.setVisibility(View.VISIBLE);//Visible
                            cuentaAtras.setImageDrawable(getResources().getDrawable(R.drawable.tres));
                        }
                    });
                    // If the thread is interrupted, the catch below ends the sequence silently,
                    // and the timer is then never started from here.
                    Thread.sleep(900);

                    JuegoArrastre.this.runOnUiThread(new Runnable() {
                        public void run() {
                            cuentaAtras.setImageDrawable(getResources().getDrawable(R.drawable.dos));
                        }
                    });
                    Thread.sleep(900);

                    JuegoArrastre.this.runOnUiThread(new Runnable() {
                        public void run() {
                            cuentaAtras.setImageDrawable(getResources().getDrawable(R.drawable.uno));
                        }
                    });
                    Thread.sleep(900);

                    JuegoArrastre.this.runOnUiThread(new Runnable() {
                        public void run() {
                            cuentaAtras.setImageDrawable(getResources().getDrawable(R.drawable.tap_fast));
                        }
                    });
                    Thread.sleep(900);

                    JuegoArrastre.this.runOnUiThread(new Runnable() {
                        public void run() {
                            cuentaAtras.setVisibility(View.GONE);//INVISIBLE
                            // empezar is set even while paused, so a later onResume, seeing
                            // empezar true and acabado false, starts the timer with the time still
                            // left.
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

    /**
     * Drags the figure with the finger while the round runs: on touch down the offset between
     * finger and figure is kept, each move places the figure under the finger, and the drop point
     * decides in soltarFigura.
     */
    public void inicializarArrastre(){
        // The figure moves through setX/setY, which change its translation, while soltarFigura
        // resets that translation to snap it back.
        figura.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning false before the countdown ends or after the time is up ignores the
                // touch entirely. A drag still under way when acabado turns true is never counted.
                if(acabado || !empezar){
                    return false;
                }
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Stores the offset from finger to figure. For example, with the figure at
                        // x=200 and the finger at rawX=260, difX is -60; moving the finger to 400
                        // puts the figure at 340, so it keeps its grip point instead of jumping.
                        difX = view.getX() - motionEvent.getRawX();
                        difY = view.getY() - motionEvent.getRawY();
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        view.setX(motionEvent.getRawX() + difX);
                        view.setY(motionEvent.getRawY() + difY);
                        return true;
                    case MotionEvent.ACTION_UP:
                        // Every release counts as one drag, including a tap with no movement. The
                        // total is added to EstTotalPulsArrastre at the end.
                        arrastres = arrastres + 1;
                        soltarFigura(motionEvent.getRawX(), motionEvent.getRawY());
                        return true;
                }
                return false;
            }
        });
    }

    /**
     * The drop rule: the box whose rectangle on screen holds the drop point (x, y) is the one the
     * figure fell in. The box of the figure's colour scores 1 and a new figure appears; any other
     * box, or no box, only sends the figure back to the middle.
     */
    public void soltarFigura(float x, float y){
        // getLocationOnScreen gives screen coordinates, the same space as getRawX/getRawY, so the
        // drop point and the box can be compared directly.
        int[] posCaja = new int[2];
        // Only the box of the figure's colour is tested, so a drop on any other box and a drop on
        // no box both give acierto false.
        cajas[colorFigura].getLocationOnScreen(posCaja);
        // Left and top edges are inclusive, right and bottom exclusive. For a box at (100, 1500)
        // that is 200×200, a drop at (250, 1600) hits, while one at x=300 misses.
        boolean acierto = x >= posCaja[0] && x < posCaja[0] + cajas[colorFigura].getWidth()
                && y >= posCaja[1] && y < posCaja[1] + cajas[colorFigura].getHeight();

        //Vuelve al centro
        figura.setTranslationX(0);
        // Zeroing the translation undoes the setX/setY of the drag and returns the figure to its
        // layout place in the middle, whether the drop hit or missed.
        figura.setTranslationY(0);
        // Sound errors are swallowed so that a failing MediaPlayer never stops the score from
        // being counted.
        try{
            if(sonido){
                if(acierto){
                    mpExito.start();
                }else{
                    mpFail.start();
                }
            }
        }catch(Exception ex){
        }
        if(acierto){
            puntuacion = puntuacion + 1;
            puntos.setText(String.valueOf(puntuacion));
            nuevaFigura();
        }
    }

    //Figura nueva de un color al azar en el centro
    public void nuevaFigura(){
        // nextInt(5) gives an index from 0 to 4 for both imagenes and cajas. The same colour can
        // come up twice in a row.
        colorFigura = randColor.nextInt(5);
        figura.setImageDrawable(imagenes[colorFigura]);
    }

    /**
     * Grows the end image, then shrinks it; fin is set only when the shrink ends, so leaving by
     * tap is possible only after the whole animation.
     */
    public void animacionFinPartida(){
        // pantalla is made visible at the end of the shrink, together with fin, so the exit tap
        // can be received.
        finPartida.setVisibility(View.VISIBLE);//Visible
        final Animation a = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fin_partida_agrandar);
        final Animation aR = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fin_partida_reducir);

        // The grow animation's end starts the shrink, chaining the two without timing them by
        // hand.
        a.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }
            @Override
            public void onAnimationRepeat(Animation arg0) {
            }
            @Override
            public void onAnimationEnd(Animation arg0) {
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
     * Starts or restarts the round timer for the given milliseconds with 100 ms ticks; at zero it
     * saves the statistics, sends the score and plays the end animation.
     */
    public void crearTemporizador(long tiempoMiliSegundos){
        // Any exception while building the timer only shows an errorOcurrido toast, and no timer
        // runs.
        try {

            // Cancelling first keeps a single timer ticking when onResume or the countdown calls
            // this more than once.
            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
            }

            //Cuenta atras
            mCountDownTimer = new CountDownTimer(tiempoMiliSegundos, 100) {
                @Override
                public void onTick(final long millisUntilFinished) {
                    // Once acabado is true, ticks stop updating the time and cancel the timer
                    // instead.
                    if(!acabado){
                        milisRestantes = millisUntilFinished;
                        JuegoArrastre.this.runOnUiThread(new Runnable() {
                            public void run() {
                                // Formats seconds and zero-padded milliseconds, so 12345 ms gives
                                // "12.345" and 5007 ms gives "5.007". Locale.ROOT keeps the digits
                                // ASCII.
                                tiempo.setText(milisRestantes / 1000 + "." + String.format(Locale.ROOT, "%03d", milisRestantes % 1000));
                            }
                        });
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
                            mpFin.start();
                        }
                    }catch (Exception e){}
                    // From here on drags no longer count.
                    acabado = true;
                    // Shows exactly zero, since the last tick may have left a value up to 100 ms
                    // higher.
                    tiempo.setText("0.000");

                    if (mCountDownTimer != null) {
                        mCountDownTimer.cancel();
                    }

                    // finPartida becomes visible only in animacionFinPartida, so this guard saves
                    // the statistics and sends the score at most once per activity.
                    if(finPartida.getVisibility() != View.VISIBLE){
                        //Se guardan las estadísticas
                        pref = getApplicationContext().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();

                        //Sumamos 1 a las partidas jugadas de ARRASTRE
                        partidas = pref.getInt("EstPartJugArrastre", 0) + 1;
                        //Se suman los arrastres de esta partida a los totales de ARRASTRE
                        pulsaciones = pref.getInt("EstTotalPulsArrastre",0) + arrastres;
                        // Converts the round score into global points, rounding (puntuacion + 1) /
                        // 18. For example, 0 points give round(0.06) = 0, 8 points give round(0.5)
                        // = 1, and 25 points give round(1.44) = 1.
                        global = Math.round((puntuacion + 1) / 18f);
                        global = pref.getInt("EstPuntuacionGlobal", 0) + global;
                        //Guardamos la puntuación alta
                        int maxPunt = pref.getInt("EstPuntMaxArrastre", 0);
                        // A new record is stored. Otherwise puntuacion is replaced by the stored
                        // maximum, so the score sent to the server is always the player's best,
                        // while global has already been taken from this round's score.
                        if(puntuacion>maxPunt){
                            editor.putInt("EstPuntMaxArrastre", puntuacion);
                        }else{
                            puntuacion = maxPunt;
                        }

                        //Insertar Puntuación
                        new asyncInsertarPuntosArrastre().execute();

                        // partidas, pulsaciones and global are already held in fields before the
                        // background insert starts. That task reads the fields, not the
                        // preferences, so applying the editor afterwards does not change what is
                        // sent.
                        editor.putInt("EstPartJugArrastre", partidas);
                        editor.putInt("EstTotalPulsArrastre", pulsaciones);
                        editor.putInt("EstPuntuacionGlobal", global);

                        editor.apply();//Aplicar cambios
                        animacionFinPartida();
                    }
                }

            }.start();
        }catch(Exception e1){
            JuegoArrastre.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(JuegoArrastre.this, getResources().getString(R.string.errorOcurrido), Toast.LENGTH_SHORT).show();
                }
            });
        }

    }


    //Metodos de ciclo de vida del activity
    /**************************************************************/
    @Override
    public void onPause() {
        // Stopping the timer and setting salido freezes the round at the last tick's
        // milisRestantes, so a pause costs at most one 100 ms tick.
        super.onPause();
        salido = true;
        if(mCountDownTimer != null){
            mCountDownTimer.cancel();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        salido = false;
        // The timer is restarted only for a round that has begun and not ended, so a resume during
        // the countdown or after the end does nothing here.
        if(empezar && !acabado){
            crearTemporizador(milisRestantes);
        }
    }
    @Override
    protected void onDestroy() {
        // All three players were created in onCreate and are released here. No start may follow,
        // and every start call is inside a try.
        super.onDestroy();
        //Liberar memoria
        mpExito.release();
        mpFail.release();
        mpFin.release();
    }
    /**************************************************************/

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Comprobar tecla pulsada
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // fin is set before leaving, so a late end animation cannot leave a second time
            // through the tap path.
            fin = true;
            Intent intent = new Intent(JuegoArrastre.this, Menu.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("juegoElegido", juegoCargado);
            startActivity(intent);
            finish();
            //Cargar un intersticial
            if(mInterstitialAd!=null){
                int ganar = randAd.nextInt(5);
                if(ganar == 0){
                    mInterstitialAd.show(JuegoArrastre.this);
                }
            }
        }
        // super.onKeyDown still runs for every key, back included, after the jump to Menu.
        return super.onKeyDown(keyCode, event);
    }

    //INSERTAR PUNTUACIÓN EN LA BASE DE DATOS

    //Convierte el stream de entrada en una cadena de caracteres
    private String convertStreamToString(InputStream is) throws IOException {
        // Reads line by line and appends "\n" to each, so non-empty output ends with a newline. A
        // null stream gives "" and the stream is always closed.
        if (is != null) {
            StringBuilder sb = new StringBuilder();
            String line;
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(is,"UTF-8"));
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
     * Posts this round's values to URL_connectArrastre and returns true only when the JSON reply
     * has addarrastrestatus equal to "true"; anything else gives false. Runs on the AsyncTask's
     * background thread.
     */
    public boolean insertarPuntuacion(){

        // Kept outside the try so the finally block can disconnect whatever was opened, even after
        // an exception.
        HttpsURLConnection conn = null;
        try {
            //Comunicación con el servidor mediante variable POST
            String data;
            // Only the user name is URL-encoded; the numbers are appended as they are. For
            // example, user "ana b" with 12 points starts
            // "usuarioArrastre=ana+b&arrastrePuntuacion=12".
            data  = "usuarioArrastre=" + URLEncoder.encode(String.valueOf(usuario), "UTF-8");
            data += "&arrastrePuntuacion=" + puntuacion;
            data += "&arrastrePartidas=" + partidas;
            data += "&arrastrePulsaciones=" + pulsaciones;
            data += "&arrastreGlobal=" + global;

            //Creamos conexión.
            URL url = new URL(URL_connectArrastre);
            conn = (HttpsURLConnection) url.openConnection();
            // setDoOutput(true) lets the form data be written as the request body.
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);

            //Enviar Variables
            OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
            wr.write(data);
            wr.flush();

            //Recibir respuesta del servidor
            BufferedInputStream buf = new BufferedInputStream(conn.getInputStream());
            String entrada = convertStreamToString(buf);

            // Only the text from the first "{" to the last "}" is parsed, which skips anything the
            // server prints around the JSON. A reply with no "{" makes indexOf return -1, the
            // substring call throws, and the outer catch returns false.
            if (!(entrada.equalsIgnoreCase(""))) {
                String json = entrada.substring(entrada.indexOf("{"), entrada.lastIndexOf("}") + 1);
                try {
                    // optString gives "" when addarrastrestatus is missing, so a reply without
                    // that field counts as a failure.
                    JSONObject jsonObject = new JSONObject(json);
                    //Obtenemos el campo addarrastrestatus, para saber si se han insertado los puntos o no.
                    return String.valueOf(jsonObject.optString("addarrastrestatus")).equalsIgnoreCase("true");
                } catch (JSONException ex) {
                    return false;
                }
            }else{
                return false;
            }
        } catch (Exception ex) {
            // Any network, encoding or parsing error ends here as false, so the caller only ever
            // sees true or false.
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    //AsyncTask de insertarPuntuacion
    class asyncInsertarPuntosArrastre extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
        }

        /**
         * Maps the boolean from insertarPuntuacion to "ok" or "err" for onPostExecute; the network
         * work runs here, off the UI thread.
         */
        protected String doInBackground(String... params) {

            if(insertarPuntuacion()){
                return "ok";
            }else{
                return "err";
            }
        }

        protected void onPostExecute(final String success) {
            if (success.equals("ok")) {

            }else{//fallo insertar
            }
        }
    }



}
