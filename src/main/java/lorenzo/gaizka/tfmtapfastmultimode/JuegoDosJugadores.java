/*
 * Runs a two-player tapping match on one screen. Each player has a 3x5 grid of colored tiles, and
 * both chase one shared target color shown in the center image. onCreate loads ads, looks up the
 * views, picks the tile images from saved preferences, attaches a handler to each tile and deals
 * both boards, then runs a countdown that sets empezar. A correct tap runs on a background thread
 * that checks the target, updates that player's color counts and posts the fade-out and score,
 * then after tiempoReaparicion posts rellenarHuecoVacio, which refills the tile and changes the
 * target once it is missing from either board. The first score to reach 100 calls finDeLaPartida,
 * which records statistics on its first call and plays the end animation; after that a touch on
 * the screen, or the back key at any time, returns to the Menu activity.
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
import android.os.Bundle;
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
import android.widget.RelativeLayout;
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

import java.util.Random;

public class JuegoDosJugadores extends Activity {

    /**
     * Tile views for player 1, indexed [row][column] over 3 rows and 5 columns, filled in onCreate
     * from the layout ids and kept parallel to burbujas1 and mp.
     */
    ImageView [][] pos1;
    /**
     * Same grid for player 2, parallel to burbujas2 and mp2.
     */
    ImageView [][] pos2;
    /**
     * Shows the current target; each place that assigns muestra also sets this image to the
     * matching entry of imagenes.
     */
    ImageView muestraImg;
    /**
     * Target color code, one of the letters in equivalencias; a tap scores only when its tile's
     * code equals it. Tap threads read it and the UI thread writes it.
     */
    char muestra;
    /**
     * Milliseconds used both as the fade-out and fade-in duration and as the pause a tap thread
     * sleeps before posting the refill, so the refill is posted as the fade-out ends.
     */
    int tiempoReaparicion = 200;
    TextView puntos1;
    TextView puntos2;
    TextView modoJuego;
    /**
     * Set during the first deal when a color lands on player 1's board and never cleared
     * afterwards; read only when choosing the first target.
     */
    boolean hayRojo1, hayVerde1, hayAzul1, hayNaranja1, hayMorado1;
    /**
     * Player 2's presence flags, with the same rules as the player 1 set above.
     */
    boolean hayRojo2, hayVerde2, hayAzul2, hayNaranja2, hayMorado2;
    /**
     * Maps a color index 0 to 4 to its board code; the same index order is used by imagenes and by
     * cantidades1 and cantidades2, and colorMenosFiguras returns index plus one.
     */
    char[] equivalencias = {'R', 'A', 'V', 'N', 'M'};
    /**
     * Color code of each player 1 tile; this is the model that the tap guard and
     * comprobarSiQuedanColor read, while pos1 only displays it.
     */
    char[][] burbujas1;
    /**
     * Per-tile busy flag for player 1, set when a tap is accepted so that repeated taps on the
     * same tile during its fade fail the guard.
     */
    boolean[][] posClickEnCurso;
    /**
     * Player 2's counterparts of burbujas1 and posClickEnCurso, passed into the same handler code.
     */
    char[][] burbujas2;
    boolean[][] posClickEnCurso2;
    /**
     * Number of player 1 tiles per color index. The first deal counts 15 tiles, a correct tap
     * decrements one entry and the refill increments one, and colorMenosFiguras reads the array to
     * choose refill colors.
     */
    int[] cantidades1 = new int[5];
    /**
     * Player 2 color counts, kept under the same rules as cantidades1.
     */
    int[] cantidades2 = new int[5];
    /**
     * Value of the juegoElegido extra, handed back unchanged to Menu when leaving.
     */
    int juegoCargado;
    /**
     * Tile images by color index, chosen in onCreate from the ConfEstilo and ConfRealismo
     * preferences.
     */
    Drawable[] imagenes = new Drawable[5];
    /**
     * Result image shown by animacionFinPartida; finDeLaPartida uses its visibility to tell
     * whether statistics were already saved.
     */
    ImageView finPartida;
    /**
     * Final score panels, hidden until the shrink animation in animacionFinPartida ends.
     */
    RelativeLayout puntosJug1;
    RelativeLayout puntosJug2;
    TextView puntosFin1;
    TextView puntosFin2;
    /**
     * Points per player, one per correct tap; the match ends when either one reaches 100.
     */
    int puntuacion1, puntuacion2;
    /**
     * fin lets the screen touch listener leave for Menu and becomes true when the end animation
     * finishes or back is pressed; acabado becomes true in finDeLaPartida and makes every later
     * tile tap fail its guard.
     */
    boolean fin, acabado;
    /**
     * False until the countdown finishes; tile taps are ignored while it is false.
     */
    boolean empezar;
    ImageView cuentaAtras;
    SharedPreferences pref;
    /**
     * Preferences file name used both for the settings read in onCreate and for the statistics
     * written in finDeLaPartida.
     */
    public static final String MyPREFERENCES = "PrefEstadisticasModos";
    /**
     * mpExito plays when the match ends and mpCambio when the target color changes, each only if
     * sonido is set.
     */
    MediaPlayer mpExito, mpCambio;
    /**
     * ConfSonidos preference, default false; each sound call checks it before starting a player.
     */
    boolean sonido;
    /**
     * One click player per player 1 tile, so each tile's sound uses its own MediaPlayer; all are
     * released in onDestroy.
     */
    MediaPlayer[][] mp;
    MediaPlayer[][] mp2;
    private AdView mAdView;
    /**
     * Holds the loaded interstitial or null; set by the load callbacks and checked for null before
     * showing on exit.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Drives the one-in-five chance of showing the interstitial when leaving the game.
     */
    Random randAd = new Random();
    /**
     * Intro dialog, kept in a field so that the click handler on its own content can cancel it.
     */
    AlertDialog info;
    /**
     * Root layout; its touch listener leads back to Menu once fin is true.
     */
    View pantalla;


    /**
     * Builds the whole match in order: ads, view lookups, sound players, images from preferences,
     * tap handlers, the first deal, and then the countdown that enables taps. imagenes must be
     * filled before rellenarJuegoEliminarColor runs, because the deal sets tile images from it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_juego_dos_jugadores);

        // The initialization listener is empty, and the ad loads below do not wait for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
        // One request object serves the banner, the first interstitial and the reloads made inside
        // the callbacks.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView = findViewById(R.id.adViewJuegoDosJug);
        mAdView.loadAd(adRequest);

        // Loads an interstitial and, on success, stores it and attaches a callback that loads the
        // next ad into the same field when this one is dismissed. Any load or show failure sets
        // the field to null, which both exit paths check before calling show.
        InterstitialAd.load(this,getResources().getString(R.string.admob_intersticial_id), adRequest,new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                // The mInterstitialAd reference will be null until
                // an ad is loaded.
                mInterstitialAd = interstitialAd;
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        InterstitialAd.load(JuegoDosJugadores.this,getResources().getString(R.string.admob_intersticial_id), adRequest,new InterstitialAdLoadCallback() {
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
                        // Called when fullscreen content failed to show.
                        mInterstitialAd = null;
                    }

                    @Override
                    public void onAdImpression() {
                        // Called when an impression is recorded for an ad.
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.
                    }
                });
            }
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Handle the error
                mInterstitialAd = null;
            }
        });

        // Banner listener with empty callbacks; it changes no game state.
        mAdView.setAdListener(new AdListener() {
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
                // Code to be executed when an impression is recorded.
            }

            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
            }

            @Override
            public void onAdClicked() {
                // Code to be executed when the user clicks on an ad.
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
            }
        });

        // Both boards are 3 rows by 5 columns; every loop and the fixed view lookups below depend
        // on those sizes.
        pos1 = new ImageView[3][5];
        pos2 = new ImageView[3][5];

        burbujas1 = new char[3][5];
        burbujas2 = new char[3][5];

        // Presence flags start cleared so that rellenarJuegoEliminarColor sets just the colors it
        // actually deals.
        hayRojo1 = false;
        hayVerde1 = false;
        hayAzul1 = false;
        hayNaranja1 = false;
        hayMorado1 = false;

        hayRojo2 = false;
        hayVerde2 = false;
        hayAzul2 = false;
        hayNaranja2 = false;
        hayMorado2 = false;

        puntuacion1 = 0;
        puntuacion2 = 0;

        // The match starts neither finished nor started; empezar changes only when the countdown
        // ends.
        fin = false;
        acabado = false;
        empezar = false;

        posClickEnCurso = new boolean[3][5];
        posClickEnCurso2 = new boolean[3][5];

        // Java already fills new boolean arrays with false; these loops set the same state
        // explicitly.
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 5; j++) {
                posClickEnCurso[i][j] = false;
            }
        }
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 5; j++) {
                posClickEnCurso2[i][j] = false;
            }
        }

        pantalla = findViewById(R.id.layoutGeneralDosJug);
        muestraImg = findViewById(R.id.tapMuestraDosJugadores);
        // Each id is tap followed by row, column and player, all 1-based, so tap1_2_1 goes to
        // pos1[0][1].
        pos1[0][0] = findViewById(R.id.tap1_1_1);
        pos1[0][1] = findViewById(R.id.tap1_2_1);
        pos1[0][2] = findViewById(R.id.tap1_3_1);
        pos1[0][3] = findViewById(R.id.tap1_4_1);
        pos1[0][4] = findViewById(R.id.tap1_5_1);
        pos1[1][0] = findViewById(R.id.tap2_1_1);
        pos1[1][1] = findViewById(R.id.tap2_2_1);
        pos1[1][2] = findViewById(R.id.tap2_3_1);
        pos1[1][3] = findViewById(R.id.tap2_4_1);
        pos1[1][4] = findViewById(R.id.tap2_5_1);
        pos1[2][0] = findViewById(R.id.tap3_1_1);
        pos1[2][1] = findViewById(R.id.tap3_2_1);
        pos1[2][2] = findViewById(R.id.tap3_3_1);
        pos1[2][3] = findViewById(R.id.tap3_4_1);
        pos1[2][4] = findViewById(R.id.tap3_5_1);
        pos2[0][0] = findViewById(R.id.tap1_1_2);
        pos2[0][1] = findViewById(R.id.tap1_2_2);
        pos2[0][2] = findViewById(R.id.tap1_3_2);
        pos2[0][3] = findViewById(R.id.tap1_4_2);
        pos2[0][4] = findViewById(R.id.tap1_5_2);
        pos2[1][0] = findViewById(R.id.tap2_1_2);
        pos2[1][1] = findViewById(R.id.tap2_2_2);
        pos2[1][2] = findViewById(R.id.tap2_3_2);
        pos2[1][3] = findViewById(R.id.tap2_4_2);
        pos2[1][4] = findViewById(R.id.tap2_5_2);
        pos2[2][0] = findViewById(R.id.tap3_1_2);
        pos2[2][1] = findViewById(R.id.tap3_2_2);
        pos2[2][2] = findViewById(R.id.tap3_3_2);
        pos2[2][3] = findViewById(R.id.tap3_4_2);
        pos2[2][4] = findViewById(R.id.tap3_5_2);
        modoJuego = findViewById(R.id.txtModoDeJuegoDosJug);
        puntos1 = findViewById(R.id.txtPuntosJugador1);
        puntos2 = findViewById(R.id.txtPuntosJugador2);
        finPartida = findViewById(R.id.imgFinPartidaDosJug);
        puntosFin1 = findViewById(R.id.txtPuntosFinalesJug1);
        puntosFin2 = findViewById(R.id.txtPuntosFinalesJug2);

        puntosJug1 = findViewById(R.id.rltFinPartidaJug1);
        puntosJug2 = findViewById(R.id.rltFinPartidaJug2);
        cuentaAtras = findViewById(R.id.imgCuantaAtrasDosJug);

        // juegoElegido comes from the launching intent; without extras it falls back to 0.
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            juegoCargado = extras.getInt("juegoElegido");
        } else {
            juegoCargado = 0;
        }

        // The mode label is fixed text for this screen.
        modoJuego.setText(getResources().getString(R.string.modoDosJugadores));

        // Consumes every ACTION_DOWN on the root layout, but acts only once fin is true: it then
        // starts Menu in a cleared task, finishes this activity and, if an interstitial is loaded,
        // shows it when nextInt(5) returns 0, one time in five. Other actions return false.
        pantalla.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (fin){
                        // CLEAR_TASK together with NEW_TASK starts Menu as the only activity of a
                        // fresh task, so this screen is not left behind it.
                        Intent i = new Intent(JuegoDosJugadores.this, Menu.class);
                        i.addFlags(
                                Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.putExtra("juegoElegido", juegoCargado);
                        startActivity(i);
                        finish();

                        if (mInterstitialAd != null) {
                            if (randAd.nextInt(5) == 0) {
                                mInterstitialAd.show(JuegoDosJugadores.this);
                            }
                        }
                    }
                    return true;
                }
                return false;
            }
        });

        // Settings come from the same preferences file that finDeLaPartida later writes statistics
        // to.
        SharedPreferences settings = getApplicationContext().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        sonido = settings.getBoolean("ConfSonidos", false);

        // All sound players are created up front: the two event sounds plus one click player for
        // each of the 30 tiles.
        mpExito = MediaPlayer.create(JuegoDosJugadores.this, R.raw.exito);
        mpCambio = MediaPlayer.create(JuegoDosJugadores.this, R.raw.win);
        mp = new MediaPlayer[3][5];
        mp2 = new MediaPlayer[3][5];

        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 5; j++) {
                mp[i][j] = MediaPlayer.create(JuegoDosJugadores.this, R.raw.click_efecto);
            }
        }
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 5; j++) {
                mp2[i][j] = MediaPlayer.create(JuegoDosJugadores.this, R.raw.click_efecto);
            }
        }

        //Aquí definimos la opción de elección del color y realismo de las imágenes

        boolean realismo = settings.getBoolean("ConfRealismo", false);
        // ConfEstilo picks the image family and ConfRealismo its _r variant; an unknown style gets
        // the same balls as "bolas". Each branch fills imagenes in the index order that
        // equivalencias uses.
        String estilo = settings.getString("ConfEstilo", "bolas");

        switch (estilo){
            case "bolas":
                if (realismo){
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
            case "dragones":
                if (realismo){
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
            case "gatos":
                if (realismo){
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
            case "perros":
                if (realismo){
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
            case "leones":
                if (realismo){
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
            case "unicornios":
                if (realismo){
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
            // The custom style uses five user images stored as Base64 strings. They are used only
            // when all five are non-empty; otherwise the plain balls are loaded whatever
            // ConfRealismo says.
            case "custom":
                String figuraRojaBase64 = settings.getString("ConfFiguraCustomRoja", "");
                String figuraAzulBase64 = settings.getString("ConfFiguraCustomAzul", "");
                String figuraVerdeBase64 = settings.getString("ConfFiguraCustomVerde", "");
                String figuraNaranjaBase64 = settings.getString("ConfFiguraCustomNaranja", "");
                String figuraMoradaBase64 = settings.getString("ConfFiguraCustomMorada", "");

                if (!figuraRojaBase64.equalsIgnoreCase("")
                        && !figuraAzulBase64.equalsIgnoreCase("")
                        && !figuraVerdeBase64.equalsIgnoreCase("")
                        && !figuraNaranjaBase64.equalsIgnoreCase("")
                        && !figuraMoradaBase64.equalsIgnoreCase("")){

                    // Each string is decoded to bytes and then to a Bitmap, which is wrapped in a
                    // BitmapDrawable for the same index slot as the built-in images.
                    byte[] decodedStringRoja = Base64.decode(figuraRojaBase64, Base64.DEFAULT);
                    Bitmap decodedByteRoja = BitmapFactory.decodeByteArray(decodedStringRoja, 0, decodedStringRoja.length);

                    byte[] decodedStringAzul = Base64.decode(figuraAzulBase64, Base64.DEFAULT);
                    Bitmap decodedByteAzul = BitmapFactory.decodeByteArray(decodedStringAzul, 0, decodedStringAzul.length);

                    byte[] decodedStringVerde = Base64.decode(figuraVerdeBase64, Base64.DEFAULT);
                    Bitmap decodedByteVerde = BitmapFactory.decodeByteArray(decodedStringVerde, 0, decodedStringVerde.length);

                    byte[] decodedStringNaranja = Base64.decode(figuraNaranjaBase64, Base64.DEFAULT);
                    Bitmap decodedByteNaranja = BitmapFactory.decodeByteArray(decodedStringNaranja, 0, decodedStringNaranja.length);

                    byte[] decodedStringMorada = Base64.decode(figuraMoradaBase64, Base64.DEFAULT);
                    Bitmap decodedByteMorada = BitmapFactory.decodeByteArray(decodedStringMorada, 0, decodedStringMorada.length);

                    imagenes[0] = new BitmapDrawable(getResources(), decodedByteRoja);
                    imagenes[1] = new BitmapDrawable(getResources(), decodedByteAzul);
                    imagenes[2] = new BitmapDrawable(getResources(), decodedByteVerde);
                    imagenes[3] = new BitmapDrawable(getResources(), decodedByteNaranja);
                    imagenes[4] = new BitmapDrawable(getResources(), decodedByteMorada);
                }else{
                    imagenes[0] = getResources().getDrawable(R.drawable.bola_roja);
                    imagenes[1] = getResources().getDrawable(R.drawable.bola_azul);
                    imagenes[2] = getResources().getDrawable(R.drawable.bola_verde);
                    imagenes[3] = getResources().getDrawable(R.drawable.bola_naranja);
                    imagenes[4] = getResources().getDrawable(R.drawable.bola_morada);
                }
                break;
            default:
                if (realismo){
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

        // Handlers are attached before the deal, but taps do nothing until empezar is set by the
        // countdown.
        inicializarClickListeners();
        // Deals both boards and picks the first target; it needs imagenes filled above.
        rellenarJuegoEliminarColor();
        // InfoAlInicio, default true, decides whether the explanation dialog comes first. In both
        // cases the same countdown runs; with the dialog it starts only when the dialog is
        // cancelled.
        boolean infoAntes = settings.getBoolean("InfoAlInicio", true);
        if (infoAntes) {
            final String texto = getResources().getString(R.string.explicacion_dosjugadores);

            AlertDialog.Builder builder = new AlertDialog.Builder(JuegoDosJugadores.this);
            View view = getLayoutInflater().inflate(R.layout.explicacion_dialog, null);
            TextView txtTitulo = view.findViewById(R.id.txtExplicacionInicio);
            LinearLayout lnlPulsar = view.findViewById(R.id.lnlExplicacionInicio);

            txtTitulo.setText(texto);
            // Tapping the dialog content cancels the dialog, which fires the cancel listener below
            // and so starts the countdown.
            lnlPulsar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    info.cancel();
                }
            });

            builder.setView(view);
            // The countdown runs on its own thread so that its sleeps do not block the UI, and
            // each image change is posted with runOnUiThread. Four 900 ms steps (three, two, one,
            // go) mean taps open about 3600 ms after the dialog closes.
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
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
                                // empezar is set on the UI thread in the same step that hides the
                                // countdown, so taps are accepted from the moment the last image
                                // disappears.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        cuentaAtras.setVisibility(View.GONE);
                                        empezar = true;
                                    }
                                });
                            } catch (Exception e) {

                            }
                        }
                    }).start();
                }
            });
            // The dialog goes into info before it is shown, so the content click handler above can
            // cancel it.
            info = builder.create();
            info.show();
        } else {
            // Same countdown as in the dialog's cancel listener, started straight away when the
            // intro is turned off.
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
                            }
                        });
                    } catch (Exception e) {

                    }
                }
            }).start();
        }
    }

    /**
     * Attaches a handler to each of the 30 tiles: 15 calls for player 1 with its own click
     * players, busy flags, views, board and counts, then 15 for player 2. The player number, 1 or
     * 2, decides which score a tap adds to.
     */
    public void inicializarClickListeners() {
        //Jugador1
        inicializarClickListeners_Accion(mp, posClickEnCurso, pos1, burbujas1, 1, cantidades1, 0, 0);
        inicializarClickListeners_Accion(mp, posClickEnCurso, pos1, burbujas1, 1, cantidades1, 0, 1);
        inicializarClickListeners_Accion(mp, posClickEnCurso, pos1, burbujas1, 1, cantidades1, 0, 2);
        inicializarClickListeners_Accion(mp, posClickEnCurso, pos1, burbujas1, 1, cantidades1, 0, 3);
        inicializarClickListeners_Accion(mp, posClickEnCurso, pos1, burbujas1, 1, cantidades1, 0, 4);
        inicializarClickListeners_Accion(mp, posClickEnCurso, pos1, burbujas1, 1, cantidades1, 1, 0);
        inicializarClickListeners_Accion(mp, posClickEnCurso, pos1, burbujas1, 1, cantidades1, 1, 1);
        inicializarClickListeners_Accion(mp, posClickEnCurso, pos1, burbujas1, 1, cantidades1, 1, 2);
        inicializarClickListeners_Accion(mp, posClickEnCurso, pos1, burbujas1, 1, cantidades1, 1, 3);
        inicializarClickListeners_Accion(mp, posClickEnCurso, pos1, burbujas1, 1, cantidades1, 1, 4);
        inicializarClickListeners_Accion(mp, posClickEnCurso, pos1, burbujas1, 1, cantidades1, 2, 0);
        inicializarClickListeners_Accion(mp, posClickEnCurso, pos1, burbujas1, 1, cantidades1, 2, 1);
        inicializarClickListeners_Accion(mp, posClickEnCurso, pos1, burbujas1, 1, cantidades1, 2, 2);
        inicializarClickListeners_Accion(mp, posClickEnCurso, pos1, burbujas1, 1, cantidades1, 2, 3);
        inicializarClickListeners_Accion(mp, posClickEnCurso, pos1, burbujas1, 1, cantidades1, 2, 4);

        //Jugador2
        inicializarClickListeners_Accion(mp2, posClickEnCurso2, pos2, burbujas2, 2, cantidades2, 0, 0);
        inicializarClickListeners_Accion(mp2, posClickEnCurso2, pos2, burbujas2, 2, cantidades2, 0, 1);
        inicializarClickListeners_Accion(mp2, posClickEnCurso2, pos2, burbujas2, 2, cantidades2, 0, 2);
        inicializarClickListeners_Accion(mp2, posClickEnCurso2, pos2, burbujas2, 2, cantidades2, 0, 3);
        inicializarClickListeners_Accion(mp2, posClickEnCurso2, pos2, burbujas2, 2, cantidades2, 0, 4);
        inicializarClickListeners_Accion(mp2, posClickEnCurso2, pos2, burbujas2, 2, cantidades2, 1, 0);
        inicializarClickListeners_Accion(mp2, posClickEnCurso2, pos2, burbujas2, 2, cantidades2, 1, 1);
        inicializarClickListeners_Accion(mp2, posClickEnCurso2, pos2, burbujas2, 2, cantidades2, 1, 2);
        inicializarClickListeners_Accion(mp2, posClickEnCurso2, pos2, burbujas2, 2, cantidades2, 1, 3);
        inicializarClickListeners_Accion(mp2, posClickEnCurso2, pos2, burbujas2, 2, cantidades2, 1, 4);
        inicializarClickListeners_Accion(mp2, posClickEnCurso2, pos2, burbujas2, 2, cantidades2, 2, 0);
        inicializarClickListeners_Accion(mp2, posClickEnCurso2, pos2, burbujas2, 2, cantidades2, 2, 1);
        inicializarClickListeners_Accion(mp2, posClickEnCurso2, pos2, burbujas2, 2, cantidades2, 2, 2);
        inicializarClickListeners_Accion(mp2, posClickEnCurso2, pos2, burbujas2, 2, cantidades2, 2, 3);
        inicializarClickListeners_Accion(mp2, posClickEnCurso2, pos2, burbujas2, 2, cantidades2, 2, 4);
    }

    /**
     * Attaches the tap handler for tile (fila,columna) of one player; each player's tiles use that
     * player's own arrays and counters.
     */
    public void inicializarClickListeners_Accion(final MediaPlayer[][] sonidos, final boolean[][] posClick, final ImageView[][] posiciones, final char[][] juegoBurbujas, final int jugadorActual, final int[] cantidadesColores, final int fila, final int columna) {
        // Each click starts a new thread, so several taps can be in progress at once; the check
        // and the count update run off the UI thread, and view changes are posted back to it.
        posiciones[fila][columna].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // A tap counts only if the tile holds the target, the match is not
                            // over, the countdown has ended and the tile is not already mid-tap. A
                            // tap on any other color does nothing and costs no points.
                            if (juegoBurbujas[fila][columna] == muestra && !acabado && empezar && !posClick[fila][columna]) {
                                // The tile is marked busy before any delay, so a second quick tap
                                // on it fails the guard.
                                posClick[fila][columna] = true;
                                try {
                                    // A failure to play the sound is swallowed so that it cannot
                                    // stop the scoring below.
                                    if (sonido)
                                        sonidos[fila][columna].start();
                                } catch (Exception e) {

                                }
                                // Removes the tapped tile from this player's color counts;
                                // rellenarHuecoVacio adds the refill color back, so the counts
                                // keep matching the tiles on the board.
                                switch (juegoBurbujas[fila][columna]) {
                                    case 'R':
                                        cantidadesColores[0]--;
                                        break;
                                    case 'A':
                                        cantidadesColores[1]--;
                                        break;
                                    case 'V':
                                        cantidadesColores[2]--;
                                        break;
                                    case 'N':
                                        cantidadesColores[3]--;
                                        break;
                                    case 'M':
                                        cantidadesColores[4]--;
                                        break;
                                }
                                // Posted to the UI thread: starts the fade to transparent and adds
                                // one point to the tapping player's score and label.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        animacionDesaparecer(tiempoReaparicion, posiciones[fila][columna], android.R.color.transparent);
                                        if (jugadorActual == 1) {
                                            puntuacion1 = puntuacion1 + 1;
                                            puntos1.setText(String.valueOf(puntuacion1));
                                        } else if (jugadorActual == 2) {
                                            puntuacion2 = puntuacion2 + 1;
                                            puntos2.setText(String.valueOf(puntuacion2));
                                        }
                                        // Both scores are checked after each point, so going from
                                        // 99 to 100 ends the match. Any later call finds the end
                                        // image already visible and records no statistics.
                                        if (puntuacion1 >= 100 || puntuacion2 >= 100){
                                            finDeLaPartida();
                                        }
                                    }
                                });
                                // Waits as long as the fade-out lasts before posting the refill,
                                // so the new color is placed after the tile has vanished.
                                Thread.sleep(tiempoReaparicion);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        rellenarHuecoVacio(posiciones, juegoBurbujas, cantidadesColores, fila, columna);
                                    }
                                });
                                // Cleared right after the refill is posted, not once it has run,
                                // so another tap on this tile can pass the guard before
                                // juegoBurbujas[fila][columna] changes.
                                posClick[fila][columna] = false;
                            }
                        } catch (final Exception e) {
                            // Any exception in the tap thread, including an interrupted sleep, is
                            // shown as a short toast on the UI thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(JuegoDosJugadores.this, getResources().getString(R.string.errorOcurrido) + ": " + e.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                }).start();
            }
        });
    }

    /**
     * Deals a random color to each of the 30 tiles, setting the board array, the tile image, the
     * color counts and the presence flags. It then draws random colors until it hits one present
     * on both boards and makes it the first target. Counts are only incremented here, so they rely
     * on the cantidades arrays starting at zero.
     */
    public void rellenarJuegoEliminarColor() {
        Random rand = new Random();
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 5; j++) {
                // nextInt(5)+1 yields 1 to 5; case n uses color index n-1, the same mapping as
                // equivalencias and imagenes.
                switch (rand.nextInt(5) + 1) {
                    case 1:
                        burbujas1[i][j] = 'R';
                        pos1[i][j].setImageDrawable(imagenes[0]);
                        cantidades1[0]++;
                        hayRojo1 = true;
                        break;
                    case 2:
                        burbujas1[i][j] = 'A';
                        pos1[i][j].setImageDrawable(imagenes[1]);
                        cantidades1[1]++;
                        hayAzul1 = true;
                        break;
                    case 3:
                        burbujas1[i][j] = 'V';
                        pos1[i][j].setImageDrawable(imagenes[2]);
                        cantidades1[2]++;
                        hayVerde1 = true;
                        break;
                    case 4:
                        burbujas1[i][j] = 'N';
                        pos1[i][j].setImageDrawable(imagenes[3]);
                        cantidades1[3]++;
                        hayNaranja1 = true;
                        break;
                    case 5:
                        burbujas1[i][j] = 'M';
                        pos1[i][j].setImageDrawable(imagenes[4]);
                        cantidades1[4]++;
                        hayMorado1 = true;
                        break;
                }
            }
        }
        // Player 2's board is dealt independently with the same mapping, so the two boards usually
        // differ.
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 5; j++) {
                switch (rand.nextInt(5) + 1) {
                    case 1:
                        burbujas2[i][j] = 'R';
                        pos2[i][j].setImageDrawable(imagenes[0]);
                        cantidades2[0]++;
                        hayRojo2 = true;
                        break;
                    case 2:
                        burbujas2[i][j] = 'A';
                        pos2[i][j].setImageDrawable(imagenes[1]);
                        cantidades2[1]++;
                        hayAzul2 = true;
                        break;
                    case 3:
                        burbujas2[i][j] = 'V';
                        pos2[i][j].setImageDrawable(imagenes[2]);
                        cantidades2[2]++;
                        hayVerde2 = true;
                        break;
                    case 4:
                        burbujas2[i][j] = 'N';
                        pos2[i][j].setImageDrawable(imagenes[3]);
                        cantidades2[3]++;
                        hayNaranja2 = true;
                        break;
                    case 5:
                        burbujas2[i][j] = 'M';
                        pos2[i][j].setImageDrawable(imagenes[4]);
                        cantidades2[4]++;
                        hayMorado2 = true;
                        break;
                }
            }
        }

        boolean pintado = false;

        // Retries until the drawn color exists on both boards, so each player starts with at least
        // one tile of the target.
        do {
            switch (rand.nextInt(5) + 1) {
                case 1:
                    if (hayRojo1 && hayRojo2) {
                        muestra = 'R';
                        muestraImg.setImageDrawable(imagenes[0]);
                        pintado = true;
                    }
                    break;
                case 2:
                    if (hayAzul1 && hayAzul2) {
                        muestra = 'A';
                        muestraImg.setImageDrawable(imagenes[1]);
                        pintado = true;
                    }
                    break;
                case 3:
                    if (hayVerde1 && hayVerde2) {
                        muestra = 'V';
                        muestraImg.setImageDrawable(imagenes[2]);
                        pintado = true;
                    }
                    break;
                case 4:
                    if (hayNaranja1 && hayNaranja2) {
                        muestra = 'N';
                        muestraImg.setImageDrawable(imagenes[3]);
                        pintado = true;
                    }
                    break;
                case 5:
                    if (hayMorado1 && hayMorado2) {
                        muestra = 'M';
                        muestraImg.setImageDrawable(imagenes[4]);
                        pintado = true;
                    }
                    break;
            }
        } while (pintado == false);
    }

    /**
     * Refills tile (i,j) of one player's board after a correct tap and keeps cantidadesColores in
     * step with juegoBurbujas. Runs on the UI thread; it reads the old color before overwriting it
     * so the target can be changed when that color runs out.
     */
    public void rellenarHuecoVacio(ImageView[][] posiciones, char[][] juegoBurbujas, int[] cantidadesColores, int i, int j) {
        // Must be read before the switch below overwrites juegoBurbujas[i][j]; the tapped color
        // always equals muestra at this point.
        char colorARellenar = juegoBurbujas[i][j];
        // Used only to pick a new target below; the refill color itself comes from
        // colorMenosFiguras.
        Random rand = new Random();
        try {
            // colorMenosFiguras returns 1 to 5, the color index plus one. The board array and
            // counts change at once, while the tile image changes when the fade-in ends.
            switch (colorMenosFiguras(cantidadesColores)) {
                case 1:
                    juegoBurbujas[i][j] = 'R';
                    animacionAparecer(tiempoReaparicion, posiciones[i][j], imagenes[0]);
                    cantidadesColores[0]++;
                    break;
                case 2:
                    juegoBurbujas[i][j] = 'A';
                    animacionAparecer(tiempoReaparicion, posiciones[i][j], imagenes[1]);
                    cantidadesColores[1]++;
                    break;
                case 3:
                    juegoBurbujas[i][j] = 'V';
                    animacionAparecer(tiempoReaparicion, posiciones[i][j], imagenes[2]);
                    cantidadesColores[2]++;
                    break;
                case 4:
                    juegoBurbujas[i][j] = 'N';
                    animacionAparecer(tiempoReaparicion, posiciones[i][j], imagenes[3]);
                    cantidadesColores[3]++;
                    break;
                case 5:
                    juegoBurbujas[i][j] = 'M';
                    animacionAparecer(tiempoReaparicion, posiciones[i][j], imagenes[4]);
                    cantidadesColores[4]++;
                    break;
            }

            // comprobarSiQuedanColor checks both players' boards, so running out on just one board
            // is enough to change the target for both players.
            if (!comprobarSiQuedanColor(colorARellenar)) {

                try {
                    if (sonido)
                        mpCambio.start();
                } catch (Exception e) {

                }

                // Draws random colors until one both differs from the old target and is present on
                // both boards; muestra and its image then change for both players at once.
                boolean cambiado = false;
                do {
                    switch (rand.nextInt(5) + 1) {
                        case 1:
                            if (colorARellenar != equivalencias[0]) {
                                if (comprobarSiQuedanColor('R')) {
                                    muestra = 'R';
                                    muestraImg.setImageDrawable(imagenes[0]);
                                    cambiado = true;
                                }
                            }
                            break;
                        case 2:
                            if (colorARellenar != equivalencias[1]) {
                                if (comprobarSiQuedanColor('A')) {
                                    muestra = 'A';
                                    muestraImg.setImageDrawable(imagenes[1]);
                                    cambiado = true;
                                }
                            }
                            break;
                        case 3:
                            if (colorARellenar != equivalencias[2]) {
                                if (comprobarSiQuedanColor('V')) {
                                    muestra = 'V';
                                    muestraImg.setImageDrawable(imagenes[2]);
                                    cambiado = true;
                                }
                            }
                            break;
                        case 4:
                            if (colorARellenar != equivalencias[3]) {
                                if (comprobarSiQuedanColor('N')) {
                                    muestra = 'N';
                                    muestraImg.setImageDrawable(imagenes[3]);
                                    cambiado = true;
                                }
                            }
                            break;
                        case 5:
                            if (colorARellenar != equivalencias[4]) {
                                if (comprobarSiQuedanColor('M')) {
                                    muestra = 'M';
                                    muestraImg.setImageDrawable(imagenes[4]);
                                    cambiado = true;
                                }
                            }
                            break;
                    }
                } while (!cambiado);
            }
        } catch (Exception e) {
            // The method runs on the UI thread, so the toast can be shown directly.
            Toast.makeText(JuegoDosJugadores.this, getResources().getString(R.string.errorOcurrido) + ": " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Chooses the refill color for one board as a 1-based code. It finds the scarcest color index
     * and the second scarcest among the others, with ties going to the lower index. If the
     * scarcest is the current target it returns the second scarcest; otherwise it returns the
     * scarcest three times in four and the second once in four. Example: counts {4,3,2,3,3} with
     * target 'R' give scarcest index 2 and second index 1, so the result is 3 with odds 3 in 4,
     * otherwise 2.
     */
    public int colorMenosFiguras(int[] cantidadesColores) {
        // 50 is more than the 15 tiles a board holds, so the first count replaces it.
        int menorCantidad = 50;
        int indiceMenor = -1;
        int segundaMenorCantidad = 50;
        int indiceSegundaMenor = -1;

        for (int i = 0; i < cantidadesColores.length; i++) {
            if (cantidadesColores[i] < menorCantidad) {
                menorCantidad = cantidadesColores[i];
                indiceMenor = i;
            }
        }

        // Skips only the index already taken, so with counts {2,2,5,5,5} the scarcest is index 0
        // and the second is index 1.
        for (int i = 0; i < cantidadesColores.length; i++) {
            if (i != indiceMenor) {
                if (cantidadesColores[i] < segundaMenorCantidad) {
                    segundaMenorCantidad = cantidadesColores[i];
                    indiceSegundaMenor = i;
                }
            }
        }
        if (equivalencias[indiceMenor] == muestra) {
            return indiceSegundaMenor + 1;
        } else {
            Random rand = new Random();
            if (rand.nextInt(4) + 1 == 1) {
                return indiceSegundaMenor + 1;
            } else {
                return indiceMenor + 1;
            }
        }
    }

    /**
     * Fades v from full to zero opacity over the given milliseconds, then sets the image resource
     * imagen; the tap handler passes a transparent color, so the tile shows nothing until it is
     * refilled. fillAfter is not set, so the view returns to full opacity when the fade ends, and
     * only this image swap keeps the tile looking empty.
     */
    public void animacionDesaparecer(int milisegundos, final ImageView v, final int imagen) {
        final Animation fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeOut.setInterpolator(new AccelerateInterpolator());
        fadeOut.setDuration(milisegundos);

        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                v.setImageResource(imagen);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        v.startAnimation(fadeOut);
    }

    /**
     * Fades v in from zero to full opacity and sets the new drawable only when the fade ends.
     * rellenarHuecoVacio has already written the new code into the board array, so during the fade
     * the tile already counts as its new color for taps.
     */
    public void animacionAparecer(int milisegundos, final ImageView v, final Drawable imagen) {
        final Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setInterpolator(new AccelerateInterpolator());
        fadeIn.setDuration(milisegundos);

        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                v.setImageDrawable(imagen);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        v.startAnimation(fadeIn);
    }

    /**
     * Shows the result image, turned 180 degrees when player 2 has more points, then plays a grow
     * animation followed by a shrink. Only when the shrink ends does it set fin, fill in both
     * final scores and show the score panels and the root layout. A tie leaves the image
     * unrotated.
     */
    public void animacionFinPartida() {
        if (puntuacion2 > puntuacion1) {
            finPartida.setRotation(180);
        }
        // The image is made visible before any animation starts; finDeLaPartida relies on this to
        // skip repeated calls.
        finPartida.setVisibility(View.VISIBLE);
        final Animation a = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fin_partida_agrandar);
        final Animation b = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fin_partida_reducir);

        a.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            // Chaining through this listener starts the shrink only after the grow has finished.
            @Override
            public void onAnimationEnd(Animation animation) {
                finPartida.startAnimation(b);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        b.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Leaving by touch becomes possible only from this point, so the result is on
                // screen before a touch can skip it.
                fin = true;
                puntosFin1.setText(puntuacion1 + " " + getResources().getString(R.string.puntosFin));
                puntosFin2.setText(puntuacion2 + " " + getResources().getString(R.string.puntosFin));
                puntosJug1.setVisibility(View.VISIBLE);
                puntosJug2.setVisibility(View.VISIBLE);
                pantalla.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        finPartida.startAnimation(a);
    }

    /**
     * Returns true only when color is found on at least one tile of player 1's board and on at
     * least one of player 2's. The break leaves just the inner loop, so later rows are still
     * scanned, but the result does not change.
     */
    public boolean comprobarSiQuedanColor(char color) {
        boolean hayFichasJug1 = false;
        boolean hayFichasJug2 = false;

        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 5; j++) {
                if (burbujas1[i][j] == color) {
                    hayFichasJug1 = true;
                    break;
                }
            }
        }

        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 5; j++) {
                if (burbujas2[i][j] == color) {
                    hayFichasJug2 = true;
                    break;
                }
            }
        }

        if (hayFichasJug1 && hayFichasJug2) {
            return true;
        } else
            return false;
    }

    /**
     * Ends the match: plays the success sound if enabled and sets acabado so that new taps fail
     * their guard. On the first call only, it updates the statistics and starts the end animation.
     */
    public void finDeLaPartida() {
        try {
            if (sonido)
                mpExito.start();
        } catch (Exception e) {

        }
        acabado = true;
        // animacionFinPartida makes the image visible at once, so a second call from another
        // scoring tap skips this block and each match is counted once.
        if (finPartida.getVisibility() != View.VISIBLE) {
            pref = getApplicationContext().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();

            // A win is recorded only when player 1 has more points; a tie or a player 2 win leaves
            // this counter unchanged.
            if (puntuacion1 > puntuacion2) {
                editor.putInt("EstPartGanadasDosJugadores", pref.getInt("EstPartGanadasDosJugadores", 0) + 1);
            }

            // Matches played go up by one, and the tap total adds player 1's score only. Each
            // value is read with default 0, increased and written back, and apply() saves the
            // changes without blocking.
            editor.putInt("EstPartJugDosJugadores", pref.getInt("EstPartJugDosJugadores", 0) + 1);
            editor.putInt("EstTotalPulsDosJugadores", pref.getInt("EstTotalPulsDosJugadores", 0) + puntuacion1);
            editor.apply();

            animacionFinPartida();
        }
    }

    /**
     * Releases every player created in onCreate, once the activity is gone for good.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mpCambio.release();
        mpExito.release();
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 5; j++) {
                mp[i][j].release();
            }
        }
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 5; j++) {
                mp2[i][j].release();
            }
        }
    }

    /**
     * Back leaves the match at any time: it sets fin, restarts Menu in a cleared task with
     * juegoElegido, finishes this activity, and may show the interstitial with the same
     * one-in-five chance as the end-of-match touch. No statistics are recorded on this path. Every
     * key, back included, is still passed on to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            fin = true;
            Intent i = new Intent(JuegoDosJugadores.this, Menu.class);
            i.addFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("juegoElegido", juegoCargado);
            startActivity(i);
            finish();
            if (mInterstitialAd != null) {
                if (randAd.nextInt(5) == 0) {
                    mInterstitialAd.show(JuegoDosJugadores.this);
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
