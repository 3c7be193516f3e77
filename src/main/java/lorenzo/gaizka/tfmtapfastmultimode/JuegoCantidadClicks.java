/*
 * Runs one timed round of a tap-counting game. Each tap on the background image adds a point while
 * a 30-second timer runs. When the timer ends, the score is saved to local statistics, sent to a
 * server and shown with an end-of-round animation. onCreate sets up views, sounds and ads, then
 * (after an optional explanation dialog) plays a 3-2-1 image countdown on a worker thread and
 * starts the timer through crearTemporizador. Shared flags in the touch listeners, timer callbacks
 * and lifecycle methods gate the flow, and leaving returns to Menu and sometimes shows an
 * interstitial ad.
 */
package lorenzo.gaizka.tfmtapfastmultimode;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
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

public class JuegoCantidadClicks extends Activity {


    ImageView fondo, finPartida, cuentaAtras;
    TextView tiempo, puntos, modoJuego;
    MediaPlayer mpFail;
    /**
     * Six players of the same click sound, used in turn through contClick, so a new tap can start
     * a sound while earlier ones are still playing.
     */
    MediaPlayer mp[] = new MediaPlayer[6];
    CountDownTimer mCountDownTimer;

    View pantalla;

    AlertDialog info;
    /**
     * Time left in the round in milliseconds; it is updated on every timer tick so a paused round
     * resumes from where it stopped rather than from 30 seconds.
     */
    long milisRestantes;

    /**
     * Used only to decide, on leaving the game, whether a loaded interstitial is shown.
     */
    Random randAd = new Random();
    /**
     * puntuacion counts the current round's taps; partidas, pulsaciones and global are filled in
     * onFinish and read by insertarPuntuacion on the background task, so they must be set before
     * that task starts.
     */
    int puntuacion, partidas,  pulsaciones, contClick = 0, global;
    /**
     * fin means the round and its end animation are over and a tap now leaves; acabado means the
     * timer reached zero and taps no longer score; empezar means the 3-2-1 countdown finished;
     * salido means the activity is paused, so no timer may be started.
     */
    boolean fin, sonido, acabado, empezar, salido;

    //Variables de estadístcas globales.
    SharedPreferences pref;
    /**
     * Name of the preferences file that holds the sound setting, user name, explanation flag and
     * all per-mode statistics read and written here.
     */
    public static final String MyPREFERENCES = "PrefEstadisticasModos";
    String usuario;

    //Para saber quien ha llamado al Menú y cargar el icono correspondiente.
    int juegoCargado;

    //Intersticial
    private InterstitialAd mInterstitialAd;
    private AdView mAdView;

    //PHP para insertar puntos en la base de datos
    String IP_Server="tapfast.example"; ////IMPORTANTE PONER BIEN LA IP o Nombre
    /**
     * Endpoint that insertarPuntuacion posts the score form to over HTTPS.
     */
    String URL_connectCantClicks="https://"+IP_Server+"/TapFastMultimode/Archivos_PHP/insertarPuntosCantClicks.php"; //subcarpeta

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_juego_cantidad_clicks);

        //ADMOB


        //Inicializamos
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });


        // One request object is reused for the banner, the first interstitial and each reload
        // after an interstitial is closed.
        AdRequest adRequest = new AdRequest.Builder().build();
        //Cargamos el Banner
        mAdView = findViewById(R.id.adViewJuegoCant);
        mAdView.loadAd(adRequest);

        // The interstitial is loaded ahead of time. mInterstitialAd stays null until loading
        // succeeds and is set back to null on any load or show failure, which the null checks
        // before show() rely on.
        InterstitialAd.load(this,getResources().getString(R.string.admob_intersticial_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;

                        //Al cerrar un anuncio volvemos a cargar otro
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {

                            // After a shown ad is closed a new one is loaded at once, so a later
                            // exit from the game can show another.
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                //Cuando se cierre por completo cargamos otro
                                InterstitialAd.load(JuegoCantidadClicks.this,getResources().getString(R.string.admob_intersticial_id), adRequest,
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

            // Resets the round state; 30000 ms matches the "30.000" text set below.
            milisRestantes = 30000;
            puntuacion = 0;
            fin = false;
            acabado = false;
            empezar = false;
            salido = false;
            contClick = 0;

            pantalla = findViewById(R.id.layoutGeneralCant);
            modoJuego = findViewById(R.id.txtModoDeJuegoCant);
            puntos= findViewById(R.id.txtPuntosCant);
            tiempo = findViewById(R.id.txtTiempoCant);
            fondo = findViewById(R.id.imgFondoJuegoCant);
            finPartida = findViewById(R.id.imgFinPartidaCant);
            cuentaAtras = findViewById(R.id.imgCuantaAtrasClicks);

            //Saber quien ha llamado
            Bundle extra = this.getIntent().getExtras();
            // Without extras, the menu is told game 0 when the player leaves.
            if (extra != null) {
                juegoCargado = extra.getInt("juegoElegido");
            }else{
                //Si por algún casual no deja pasar el menú se carga el predeterminado
                juegoCargado = 0;
            }

            //Modo de juego
            modoJuego.setText(getResources().getString(R.string.modoCantidadClicks));
            tiempo.setText("30.000");

            // Touches on the whole layout are consumed on ACTION_DOWN but only navigate once fin
            // is true, which is set when the shrink animation ends, so taps during play or during
            // the end animation do nothing here.
            pantalla.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            if(fin){
                                Intent intent = new Intent(JuegoCantidadClicks.this, Menu.class);
                                // The flags clear the back stack so Menu becomes the only entry in
                                // the task; juegoCargado is passed back so Menu knows which game
                                // was played.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("juegoElegido", juegoCargado);
                                startActivity(intent);
                                finish();
                                //Cargar un intersticial
                                if(mInterstitialAd!=null){
                                    // nextInt(5) gives 0 to 4, so a loaded ad is shown on about
                                    // one exit in five.
                                    int ganar = randAd.nextInt(5);
                                    if(ganar == 0){
                                        mInterstitialAd.show(JuegoCantidadClicks.this);
                                    }
                                }
                            }
                            return true;
                    }
                    return false;
                }
            });


            SharedPreferences preferencias = getApplicationContext().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
            // Sound defaults to off and the user name to empty when these keys were never saved.
            sonido = preferencias.getBoolean("ConfSonidos", false);
            usuario = preferencias.getString("NombreUsuario","");

            //Sonidos
            mpFail = MediaPlayer.create(this, R.raw.fail);
            mp[0] = MediaPlayer.create(this, R.raw.click_efecto);
            mp[1] = MediaPlayer.create(this, R.raw.click_efecto);
            mp[2] = MediaPlayer.create(this, R.raw.click_efecto);
            mp[3] = MediaPlayer.create(this, R.raw.click_efecto);
            mp[4] = MediaPlayer.create(this, R.raw.click_efecto);
            mp[5] = MediaPlayer.create(this, R.raw.click_efecto);

            //Por si acaso el contador está iniciado, volvemos a empezar
            if(mCountDownTimer != null){
                mCountDownTimer.cancel();
            }

            // The tap listener is attached now, but taps only score once empezar turns true after
            // the countdown.
            inicializarClickListener();

        // When InfoAlInicio is true (the default), the explanation dialog is shown first and the
        // countdown starts only when the dialog is cancelled; otherwise the countdown starts at
        // once.
        boolean infoInicio = preferencias.getBoolean("InfoAlInicio", true);
        if(infoInicio){

            String txtExplicacion = getResources().getString(R.string.explicacion_cantidadclick);
            AlertDialog.Builder builder = new AlertDialog.Builder(JuegoCantidadClicks.this);
            //Cargamos el layout creado para la explicación
            View v = getLayoutInflater().inflate(R.layout.explicacion_dialog, null);
            TextView txt = v.findViewById(R.id.txtExplicacionInicio);
            LinearLayout lnl = v.findViewById(R.id.lnlExplicacionInicio);
            txt.setText(txtExplicacion);

            // Tapping anywhere in the dialog's layout cancels it, which runs the cancel listener
            // and so starts the countdown.
            lnl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // info is assigned by builder.create() below, before the dialog is shown, so
                    // it is set by the time this click can happen.
                    info.cancel();
                }
            });

            builder.setView(v);

            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

                public void onCancel(DialogInterface dialog) {
                    // The countdown runs on its own thread so the sleeps do not block the UI, and
                    // each image change is posted back with runOnUiThread; four steps of 900 ms
                    // give 3.6 seconds before play starts.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try{
                                JuegoCantidadClicks.this.runOnUiThread(new Runnable() {
                                    public void run() {
                                        cuentaAtras.setVisibility(View.VISIBLE);//Visible
                                        cuentaAtras.setImageDrawable(getResources().getDrawable(R.drawable.tres));
                                    }
                                });
                                Thread.sleep(900);

                                JuegoCantidadClicks.this.runOnUiThread(new Runnable() {
                                    public void run() {
                                        cuentaAtras.setImageDrawable(getResources().getDrawable(R.drawable.dos));
                                    }
                                });
                                Thread.sleep(900);

                                JuegoCantidadClicks.this.runOnUiThread(new Runnable() {
                                    public void run() {
                                        cuentaAtras.setImageDrawable(getResources().getDrawable(R.drawable.uno));
                                    }
                                });
                                Thread.sleep(900);

                                JuegoCantidadClicks.this.runOnUiThread(new Runnable() {
                                    public void run() {
                                        cuentaAtras.setImageDrawable(getResources().getDrawable(R.drawable.tap_fast));
                                    }
                                });
                                Thread.sleep(900);

                                JuegoCantidadClicks.this.runOnUiThread(new Runnable() {
                                    public void run() {
                                        cuentaAtras.setVisibility(View.GONE);//INVISIBLE
                                        // empezar is set even while paused; in that case no timer
                                        // is created here, and onResume starts it because empezar
                                        // is true and acabado is false.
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
            });
            info = builder.create();
            info.show();
        }else{
            // Same 3-2-1 countdown as the dialog path, started directly.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try{
                        JuegoCantidadClicks.this.runOnUiThread(new Runnable() {
                            public void run() {
                                cuentaAtras.setVisibility(View.VISIBLE);//Visible
                                cuentaAtras.setImageDrawable(getResources().getDrawable(R.drawable.tres));
                            }
                        });
                        Thread.sleep(900);

                        JuegoCantidadClicks.this.runOnUiThread(new Runnable() {
                            public void run() {
                                cuentaAtras.setImageDrawable(getResources().getDrawable(R.drawable.dos));
                            }
                        });
                        Thread.sleep(900);

                        JuegoCantidadClicks.this.runOnUiThread(new Runnable() {
                            public void run() {
                                cuentaAtras.setImageDrawable(getResources().getDrawable(R.drawable.uno));
                            }
                        });
                        Thread.sleep(900);

                        JuegoCantidadClicks.this.runOnUiThread(new Runnable() {
                            public void run() {
                                cuentaAtras.setImageDrawable(getResources().getDrawable(R.drawable.tap_fast));
                            }
                        });
                        Thread.sleep(900);

                        JuegoCantidadClicks.this.runOnUiThread(new Runnable() {
                            public void run() {
                                cuentaAtras.setVisibility(View.GONE);//INVISIBLE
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

    }

    public void inicializarClickListener(){

        // Each tap starts a thread that checks the flags and plays a sound, while the score
        // increment and its display are posted to the UI thread, so puntuacion is changed only
        // there.
        fondo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        try{

                            if(!acabado){
                                if(empezar){

                                    try{
                                            if(sonido){
                                                // contClick walks from 0 to 5 and wraps to 0, so the
                                                // seventh sounded tap reuses mp[0]; it advances only
                                                // when sound is on.
                                                mp[contClick].start();
                                                contClick ++;
                                                if(contClick>5){
                                                    contClick = 0;
                                                }
                                            }
                                    }catch(Exception ex){
                                    }
                                    JuegoCantidadClicks.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The round may have ended on this thread since the check above.
                                            if(!acabado){
                                                puntuacion = puntuacion + 1;
                                                puntos.setText(String.valueOf(puntuacion));
                                            }
                                        }
                                    });

                                }

                            }
                        }catch (Exception e){
                            // Any failure while handling a tap shows a generic error toast instead
                            // of scoring.
                            JuegoCantidadClicks.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(JuegoCantidadClicks.this, getResources().getString(R.string.errorOcurrido), Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                }).start();
            }
        });
    }

    /**
     * Grows the end image, then shrinks it; fin is set only when the shrink ends, so leaving by
     * tap is possible only after the whole animation.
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
                // Starts the second animation when the first ends, giving grow-then-shrink.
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
     * Starts or restarts the round timer for the given milliseconds with 100 ms ticks; any
     * previous timer is cancelled first, so pause and resume never leave two timers running.
     */
    public void crearTemporizador(long tiempoMiliSegundos){
//Metodo CountDownTimer, empieza con la variable milisRestantes y termina en 0
        try {

            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
            }


            //Cuenta atras
            mCountDownTimer = new CountDownTimer(tiempoMiliSegundos, 100) {
                @Override
                public void onTick(final long millisUntilFinished) {
                    //Evento que se ejecuta en cada intervalo de tiempo, en este caso cada 100 milisegundos.
                    if(!acabado){
                        // Stored on each tick so onResume can restart from here: pausing at 12345
                        // ms left later starts a new 12345 ms timer.
                        milisRestantes = millisUntilFinished;
                        JuegoCantidadClicks.this.runOnUiThread(new Runnable() {
                            public void run() {
                                // Seconds and the remaining milliseconds joined by a dot: 12345
                                // shows "12.345", and 12045 shows "12.045".
                                tiempo.setText(milisRestantes / 1000 + "." + String.format(Locale.ROOT, "%03d", milisRestantes % 1000));
                            }
                        });
                    }else{
                        // Once acabado is true, any further tick stops this timer.
                        if(mCountDownTimer != null){
                            mCountDownTimer.cancel();
                        }
                    }
                }

                @Override
                public void onFinish() {
                    //fin de la cuenta atras, se ejecuta pasados los milisegundos que se indicaron en un inicio

                    try{
                        if(sonido){
                            mpFail.start();
                        }
                    }catch (Exception e){}
                    // From this point, taps that arrive no longer add to the score.
                    acabado = true;
                    tiempo.setText("0.000");

                    if (mCountDownTimer != null) {
                        mCountDownTimer.cancel();
                    }

                    // finPartida becomes visible in animacionFinPartida, so this block saves
                    // statistics and starts the animation at most once per round.
                    if(finPartida.getVisibility() != View.VISIBLE){
                        //Se guardan las estadísticas
                        pref = getApplicationContext().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();

                        //Sumamos 1 a las partidas jugadas de CANTIDAD DE CLICKS
                        partidas = pref.getInt("EstPartJugCantidadClicks", 0) + 1;
                        //Se suma los clicks totales realizados en todas las veces que ha jugado a CANTIDAD DE CLICKS
                        pulsaciones = pref.getInt("EstTotalPulsCantidadClicks",0) + puntuacion;
                        // Adds this round's share to the global score as (puntuacion + 1) / 55,
                        // rounded: 109 taps gives 110/55 = 2, 81 taps gives 1.49 and so 1, and 0
                        // taps gives 0.
                        global = Math.round((puntuacion + 1) / 55f);
                        global = pref.getInt("EstPuntuacionGlobal", 0) + global;
                        //Guardamos la puntuación alta
                        int maxPunt = pref.getInt("EstPuntMaxCantidadClicks", 0);
                        // A round that beats the stored best is saved as the new best; otherwise
                        // puntuacion is replaced by the stored best, so in both cases puntuacion
                        // holds the best score when it is sent to the server.
                        if(puntuacion>maxPunt){
                            editor.putInt("EstPuntMaxCantidadClicks", puntuacion);
                        }else{
                            puntuacion = maxPunt;
                        }

                        //Insertar Puntuación
                        new asyncInsertarPuntosClicks().execute();

                        // partidas and pulsaciones were computed above from the stored totals plus
                        // this round; apply() writes them in the background.
                        editor.putInt("EstPartJugCantidadClicks", partidas);//Guardar numero departidas jugadas con solo el boton
                        editor.putInt("EstTotalPulsCantidadClicks", pulsaciones);//Guardar numero de pulsaciones TOTALES con solo el boton
                        editor.putInt("EstPuntuacionGlobal", global);

                        editor.apply();//Aplicar cambios
                        animacionFinPartida();
                    }
                }

            }.start();
        }catch(Exception e1){
            // An error while creating the timer shows a generic error toast.
            JuegoCantidadClicks.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(JuegoCantidadClicks.this, getResources().getString(R.string.errorOcurrido), Toast.LENGTH_SHORT).show();
                }
            });
        }

    }


    //Metodos de ciclo de vida del activity
    /**************************************************************/
    @Override
    public void onPause() {
        super.onPause();
        // salido stops the countdown thread from starting a timer while paused, and cancelling
        // keeps time from running out in the background; milisRestantes keeps the last tick for
        // onResume.
        salido = true;
        if(mCountDownTimer != null){
            mCountDownTimer.cancel();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        salido = false;
        // Resumes only a round that has started and not ended; before the countdown finishes, the
        // countdown thread starts the timer itself.
        if(empezar && !acabado){
            crearTemporizador(milisRestantes);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //Liberar memoria
        mpFail.release();
        // Releases the six click players and the fail player created in onCreate.
        mp[0].release();
        mp[1].release();
        mp[2].release();
        mp[3].release();
        mp[4].release();
        mp[5].release();

    }
    /**************************************************************/

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Comprobar tecla pulsada
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Setting fin marks the round as left; navigation and the one-in-five interstitial
            // follow the same path as a tap after the end.
            fin = true;
            Intent intent = new Intent(JuegoCantidadClicks.this, Menu.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("juegoElegido", juegoCargado);
            startActivity(intent);
            finish();
            //Cargar un intersticial
            if(mInterstitialAd!=null){
                int ganar = randAd.nextInt(5);
                if(ganar == 0){
                    mInterstitialAd.show(JuegoCantidadClicks.this);
                }
            }
        }
        // The back event is still passed to the superclass after finish() has been called.
        return super.onKeyDown(keyCode, event);
    }

    //INSERTAR PUNTUACIÓN EN LA BASE DE DATOS

    //Convierte el stream de entrada en una cadena de caracteres
    private String convertStreamToString(InputStream is) throws IOException {
        // Reads the whole stream as UTF-8 line by line, adds a newline after each line, and always
        // closes the stream; a null stream gives an empty string.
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
     * Posts this round's values as a form body to URL_connectCantClicks and returns true only when
     * the JSON reply has addclicksstatus equal to "true", ignoring case. Any exception, empty
     * reply or bad JSON gives false. It does network I/O, so it is called from the AsyncTask's
     * background thread.
     */
    public boolean insertarPuntuacion(){

        HttpsURLConnection conn = null;
        try {
            //Comunicación con el servidor mediante variable POST
            String data;
            // Only the user name is URL-encoded; the four numbers are plain digits, and puntuacion
            // is the best score as set in onFinish.
            data  = "usuarioCantClicks=" + URLEncoder.encode(String.valueOf(usuario), "UTF-8");
            data += "&clicksPuntuacion=" + puntuacion;
            data += "&clicksPartidas=" + partidas;
            data += "&clicksPulsaciones=" + pulsaciones;
            data += "&clicksGlobal=" + global;

            //Creamos conexión.
            URL url = new URL(URL_connectCantClicks);
            conn = (HttpsURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);

            //Enviar Variables
            OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
            wr.write(data);
            wr.flush();

            //Recibir respuesta del servidor
            BufferedInputStream buf = new BufferedInputStream(conn.getInputStream());
            String entrada = convertStreamToString(buf);

            if (!(entrada.equalsIgnoreCase(""))) {
                //Ordenar el JSON recibido con el formato para leerlo correctamente
                String json = entrada.substring(entrada.indexOf("{"), entrada.lastIndexOf("}") + 1);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    //Obtenemos el campo addclicksstatus, para saber si se han insertado los puntos o no.
                    return String.valueOf(jsonObject.optString("addclicksstatus")).equalsIgnoreCase("true");
                } catch (JSONException ex) {
                    return false;
                }
            }else{
                return false;
            }
        } catch (Exception ex) {
            return false;
        } finally {
            // The connection is closed whether the post succeeded or threw.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    //AsyncTask de insertarPuntuacion
    class asyncInsertarPuntosClicks extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
        }

        /**
         * Runs insertarPuntuacion off the UI thread and turns its boolean into "ok" or "err" for
         * onPostExecute.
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
