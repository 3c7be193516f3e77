/*
 * Memoria mode. On the 5x5 board a sequence of cells shows a figure one after another, each shown
 * and then hidden; the player then taps the cells in the same order. Each right tap scores 1, a
 * whole sequence right starts the next one cell longer (the first has 3 cells), and a wrong tap
 * ends the game. The time field shows the length of the current sequence. Shares the layout
 * activity_juego_memoria with JuegoUnColor and the frame of the other games: explanation dialog,
 * 3-2-1 countdown, sounds, figure style, ads, end animation, statistics, upload and back to Menu.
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
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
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
import java.util.ArrayList;
import java.util.Random;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class JuegoMemoria extends Activity {

    ImageView[][] pos ;
    ImageView cuentaAtras,finPartida;
    TextView puntos,modoJuego;
    int puntuacion = 0;
    /**
     * fin means the end animation is over and a touch now leaves; acabado means a wrong tap ended
     * the game; empezar means the 3-2-1 countdown finished; mostrandoSecuencia means the sequence
     * is being shown, so taps are ignored.
     */
    boolean fin = false,acabado = false,empezar = false,mostrandoSecuencia = false;
    MediaPlayer mpExito,mpFail;
    AlertDialog info;

    //Longitud de la secuencia en el campo de tiempo
    TextView tiempo,tiempoTit;

    /**
     * Cells of the current sequence, each as fila * 5 + columna, in the order they were shown.
     * posSecuencia is the index of the next cell the player must tap.
     */
    ArrayList<Integer> secuencia = new ArrayList<>();
    int longitudSecuencia = 3,posSecuencia = 0;

    //Milisegundos que se ve cada figura de la secuencia y que se espera entre una y otra
    int tiempoMostrar = 600,tiempoOcultar = 300;
    private Handler secuenciaHandler = new Handler();
    Random rand = new Random();

    //Pulsaciones de esta partida (aciertos y el fallo)
    int pulsacionesPartida = 0;

    int pulsaciones,partidas;

    //AdMob
    private AdView mAdView;
    private InterstitialAd mInterstitialAd ;

    int juegoCargado,global;

    boolean sonido;
    String usuario;
    SharedPreferences pref;
    public static final String MyPREFERENCES = "PrefEstadisticasModos" ;

    View pantalla;
    MediaPlayer[][] mp;

    //Estilo de figuras
    Drawable[] imagenes = new Drawable[5];

    //Random para avisos ads
    Random randAd = new Random();

    //Objetos necesarios para conexión con base de datos para insertar puntos en ranking
    String IP_Server = "tapserver.example";
    String URL_connectMemoria = "https://" + IP_Server + "/TapFastMultimode/Archivos_PHP/insertarPuntosMemoria.php";

    /**
     * Builds the 5x5 board, the ads, the sounds and the figure images chosen in the preferences. It
     * then runs a three, two, one countdown on a background thread and shows the first sequence
     * only when the countdown ends.
     */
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

                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.

                                //Cargo el siguiente anuncio cuando se ha cerrado el anterior
                                InterstitialAd.load(JuegoMemoria.this,getResources().getString(R.string.admob_intersticial_id), adRequest, new InterstitialAdLoadCallback() {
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

        //Recojo el juego cargado
        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            juegoCargado = extras.getInt("juegoElegido");
        }else{
            juegoCargado = 0;
        }

        //Seteo el tipo de juego y la longitud de la primera secuencia
        tiempoTit.setText(getResources().getString(R.string.secuencia));
        tiempo.setText(String.valueOf(longitudSecuencia));

        modoJuego.setText(getResources().getString(R.string.modoMemoria));

        //Cuando se toca la pantalla y ha acabado, se vuelve al menú
        pantalla.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(motionEvent.getAction() == MotionEvent.ACTION_DOWN){
                    if(fin){
                        Intent irMenu = new Intent(JuegoMemoria.this,Menu.class);
                        // Clears the task so the game screen does not stay on the back stack under
                        // the menu.
                        irMenu.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                        irMenu.putExtra("juegoElegido",juegoCargado);
                        startActivity(irMenu);
                        finish();

                        //En función del azar
                        if(mInterstitialAd != null && randAd.nextInt(5) == 0){
                            //Muestro intersticial
                            mInterstitialAd.show(JuegoMemoria.this);
                        }
                    }
                    return true;
                }
                return false;
            }
        });

        //Preferencias
        SharedPreferences shp_Preferencias = getApplicationContext().getSharedPreferences(MyPREFERENCES, MODE_PRIVATE);
        sonido = shp_Preferencias.getBoolean("ConfSonidos",false);
        usuario = shp_Preferencias.getString("NombreUsuario","");

        //Efectos de sonido
        mpExito = MediaPlayer.create(this, R.raw.exito);
        mpFail = MediaPlayer.create(this, R.raw.fail);

        //Efectos sonoros
        mp = new MediaPlayer[5][5];

        // Each cell gets its own player, so quick taps on different cells can play their click
        // sounds at the same time.
        for(int f = 0; f < 5; f++){
            for(int c = 0; c < 5; c++) {
                mp[f][c] = MediaPlayer.create(this, R.raw.click_efecto);
            }
        }

        boolean realismoBool = shp_Preferencias.getBoolean("ConfRealismo",false);
        // Any style name not listed below, including the default "bolas", uses the plain ball
        // images.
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

                // If any one of the five custom images is missing, all five fall back to the plain
                // balls, so colours never mix styles.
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

                    imagenes[0] = new BitmapDrawable(getResources(), decodedByte1);
                    imagenes[1] = new BitmapDrawable(getResources(), decodedByte2);
                    imagenes[2] = new BitmapDrawable(getResources(), decodedByte3);
                    imagenes[3] = new BitmapDrawable(getResources(), decodedByte4);
                    imagenes[4] = new BitmapDrawable(getResources(), decodedByte5);
                }
                break;
        }

        inicializarClickListeners();

        //Info partida
        boolean infoInicio = shp_Preferencias.getBoolean("InfoAlInicio",true);
        // When the intro dialog is shown, the countdown waits until the dialog is cancelled,
        // either by tapping its layout or by the normal cancel action.
        if(infoInicio) {
            String mensaje = getResources().getString(R.string.explicacion_memoria);

            AlertDialog.Builder builderInfo = new AlertDialog.Builder(JuegoMemoria.this);
            LayoutInflater inflater = getLayoutInflater();
            View viewInfo = inflater.inflate(R.layout.explicacion_dialog, null);

            final TextView explicacion = viewInfo.findViewById(R.id.txtExplicacionInicio);
            LinearLayout clickPantalla = viewInfo.findViewById(R.id.lnlExplicacionInicio);

            explicacion.setText(mensaje);

            clickPantalla.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    info.cancel();
                }
            });

            builderInfo.setView(viewInfo);

            builderInfo.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    // The 900 ms sleeps run off the main thread, and each image change is posted
                    // back to it. The whole countdown takes about 3.6 s.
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
                                        // Taps are judged only after this point, once the
                                        // sequence has been shown.
                                        empezar = true;
                                        //Empieza la primera secuencia
                                        mostrarSecuencia();
                                    }
                                });

                            } catch (Exception ex) {

                            }
                        }
                    }).start();
                }
            });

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
                                //Empieza la primera secuencia
                                mostrarSecuencia();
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
     * Wires one cell. A tap counts only after the countdown, before the end and while no sequence
     * is being shown. The right cell scores 1 and, when it completes the sequence, starts the next
     * one a cell longer; any other cell ends the game.
     */
    public void inicializarClickListeners_Accion(final int fila, final int columna){

        pos[fila][columna].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if(empezar && !acabado && !mostrandoSecuencia){

                        pulsacionesPartida++;

                        //Si es la casilla que tocaba en la secuencia
                        if(secuencia.get(posSecuencia) == fila * 5 + columna){

                            try {
                                if (sonido) {
                                    mp[fila][columna].start();
                                }
                            }catch (Exception e){

                            }

                            puntuacion++;
                            puntos.setText(String.valueOf(puntuacion));

                            posSecuencia++;

                            //Secuencia completa: empieza otra con una casilla más
                            if(posSecuencia == longitudSecuencia){

                                try {
                                    if (sonido) {
                                        mpExito.start();
                                    }
                                }catch (Exception e){

                                }

                                longitudSecuencia++;
                                mostrarSecuencia();
                            }
                        }else{
                            //Fallo: se acaba la partida
                            try {
                                if (sonido) {
                                    mpFail.start();
                                }
                            }catch (Exception e){

                            }

                            acabado = true;
                            finalizarPartida();
                        }
                    }
                }catch (Exception ex){
                    Toast.makeText(JuegoMemoria.this, getResources().getString(R.string.errorOcurrido), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Draws a new sequence of longitudSecuencia random cells and shows it: each cell gets a figure
     * of a random colour for tiempoMostrar ms, then is emptied, with tiempoOcultar ms before the
     * next. Taps are ignored until the last figure is hidden.
     */
    public void mostrarSecuencia(){

        mostrandoSecuencia = true;
        posSecuencia = 0;
        tiempo.setText(String.valueOf(longitudSecuencia));

        secuencia.clear();
        for(int i = 0; i < longitudSecuencia; i++){
            secuencia.add(rand.nextInt(25));
        }

        for(int i = 0; i < longitudSecuencia; i++){
            final ImageView casilla = pos[secuencia.get(i) / 5][secuencia.get(i) % 5];
            final Drawable figura = imagenes[rand.nextInt(5)];

            //Aparece la figura
            secuenciaHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    casilla.setImageDrawable(figura);
                }
            }, tiempoOcultar + i * (tiempoMostrar + tiempoOcultar));

            //Desaparece la figura
            secuenciaHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    casilla.setImageResource(android.R.color.transparent);
                }
            }, (i + 1) * (tiempoMostrar + tiempoOcultar));
        }

        //Ya se puede repetir la secuencia
        secuenciaHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mostrandoSecuencia = false;
            }
        }, longitudSecuencia * (tiempoMostrar + tiempoOcultar));
    }

    /**
     * Saves the statistics once, sends them to the server and starts the end animation. The end
     * image becomes visible on the first call only, so a second call records nothing.
     */
    public void finalizarPartida(){

        if (finPartida.getVisibility() != View.VISIBLE) {

            //Obtengo valores
            pref = getApplicationContext().getSharedPreferences(MyPREFERENCES, MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();

            partidas = pref.getInt("EstPartJugMemoria", 0) + 1;

            //El total de pulsaciones será las que previamente hubiera más las nuevas
            pulsaciones = pref.getInt("EstTotalPulsMemoria", 0) + pulsacionesPartida;

            //Sumo a la puntuación global los puntos obtenidos
            global = pref.getInt("EstPuntuacionGlobal", 0) + Math.round((puntuacion + 1) / 5f);

            // A game that beats the stored best is saved as the new best; otherwise puntuacion
            // takes the stored best, so the server always gets the best score.
            int maxPunt = pref.getInt("EstPuntMaxMemoria", 0);
            if(puntuacion > maxPunt){
                editor.putInt("EstPuntMaxMemoria", puntuacion);
            }else{
                puntuacion = maxPunt;
            }

            //INSERTO LOS NUEVOS VALORES EN LA BD
            new asyncInsertarPuntosMemoria().execute();

            editor.putInt("EstPartJugMemoria", partidas);
            editor.putInt("EstTotalPulsMemoria", pulsaciones);
            editor.putInt("EstPuntuacionGlobal", global);

            editor.apply();

            animacionFinPartida();
        }
    }


    /**
     * Enlarges and then shrinks the end image. fin is set only when the shrink animation ends, so
     * touches before then do not leave the screen.
     */
    public void animacionFinPartida(){

        finPartida.setVisibility(View.VISIBLE);

        Animation agrandar = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.fin_partida_agrandar);
        final Animation reducir = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.fin_partida_reducir);

        agrandar.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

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
     * Releases all sound players when the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        mpExito.release();
        mpFail.release();

        for(int f = 0; f < 5; f++){
            for(int c = 0; c < 5; c++) {
                mp[f][c].release();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back leaves for the menu immediately, with the same clearing and occasional interstitial
        // as the end-of-round tap.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {

            fin = true;

            Intent irMenu = new Intent(JuegoMemoria.this,Menu.class);
            irMenu.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            irMenu.putExtra("juegoElegido",juegoCargado);
            startActivity(irMenu);
            finish();

            //En función del azar
            if(mInterstitialAd != null && randAd.nextInt(5) == 0){
                //Muestro intersticial
                mInterstitialAd.show(JuegoMemoria.this);
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    //-Clase para actualizar central
    class asyncInsertarPuntosMemoria extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {

        }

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
     * Reads the whole stream as UTF-8 text with a newline after each line, and always closes the
     * stream. A null stream gives "".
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
     * Posts the user name, best score, game count, total taps and global points as form data. It
     * returns true only if the reply's JSON holds "addmemostatus" equal to "true", ignoring case.
     * Any exception gives false.
     */
    public boolean insertarPuntuacion() {

        HttpsURLConnection con = null;
        try {
            // Only the user name is URL-encoded. The other values are numbers written as they are.
            String data = "usuarioMemoria="+ URLEncoder.encode(String.valueOf(usuario), "UTF-8")
                    + "&memoPuntuacion="+ puntuacion
                    + "&memoPartidas="+ partidas
                    + "&memoPulsaciones="+ pulsaciones
                    + "&memoGlobal="+ global;

            URL url = new URL(URL_connectMemoria);

            con = (HttpsURLConnection) url.openConnection();
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            OutputStreamWriter wr = new OutputStreamWriter(con.getOutputStream());
            wr.write(data);
            wr.flush();

            //Leo la respuesta del POST
            InputStream responseStream = new BufferedInputStream(con.getInputStream());
            String response = convertStreamToString(responseStream);

            String okStr = "";
            if (!response.equalsIgnoreCase("")) {
                try {

                    //Obtenemos la parte del JSON. Todo lo que hay entre las llaves, incluyéndolas
                    String responseSubstring = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                    JSONObject ok = new JSONObject(responseSubstring);
                    // optString gives "" when the key is missing, which counts as a failure.
                    okStr = String.valueOf(ok.optString("addmemostatus"));

                } catch (JSONException e) {

                }
            }

            if (okStr.equalsIgnoreCase("true")) {
                return true;
            } else {
                return false;
            }

        }catch (Exception e){
            return false;
        }finally {
            if(con != null){
                con.disconnect();
            }
        }
    }
}
