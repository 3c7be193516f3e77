/*
 * Main menu screen. A twelve-page pager shows the stored statistics of each game mode. Arrows and
 * a list dialog move between pages, and a play button opens the activity of the mode on the
 * current page. The current page index lives in juegoACargar: onCreate seeds it from the
 * "juegoElegido" extra, the page listener keeps it in sync, and every outgoing intent passes it
 * on. Which mode sits on which page comes from integer preferences read once in onCreate, so the
 * pager, the list dialog, the info dialog and the launcher all use the same mapping. onCreate also
 * starts banner and interstitial ads, may ask for an update or a rating, runs a first-time
 * tutorial overlay, and registers a new user with a remote endpoint on a background task when no
 * name is stored.
 */
package lorenzo.gaizka.tfmtapfastmultimode;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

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
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Random;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Everything is wired in onCreate. The two inner classes read and write this activity's fields
 * directly, so the pos mapping, the current page, the sound flag and the editor are shared by
 * every handler.
 */
public class Menu extends Activity {

    /**
     * Name of the preferences file read here for mode positions, per-mode statistics, the sound
     * setting, the user name and one-time flags. instantiateItem reopens the same file by this
     * name on every page build.
     */
    public static final String MyPREFERENCES ="PrefEstadisticasModos" ;
    /**
     * Holds the last explanation dialog built by the info button, so the click handler on that
     * dialog's own content view can reach it and cancel it.
     */
    AlertDialog info;
    /**
     * Click sound played by every button and dialog choice when sonido is true. It is created near
     * the end of onCreate and released in onDestroy.
     */
    MediaPlayer mp;
    /**
     * Editor shared by every handler that persists a flag or the user name. Each write is followed
     * by apply(), so the change is committed asynchronously and nothing waits for disk.
     */
    SharedPreferences.Editor editor;
    /**
     * Page view most recently built by the adapter. Each instantiateItem call overwrites it and
     * uses it only within that call.
     */
    RelativeLayout pageDatos;
    ViewPager viewPager;
    /**
     * Arrow buttons, the play button and the three action buttons. The arrows' visibility always
     * tracks the current page: the left arrow is hidden on page 0 and the right arrow on page 11.
     */
    ImageView flechaIzq,flechaDer,juego,modos,social,compartir;
    /**
     * Checkbox mirroring the InfoAlInicio preference. It is set before its listener is attached,
     * so loading its state never writes back.
     */
    CheckBox infoInicio;

    /**
     * Tap targets of the five tutorial steps. Tapping the target of step n hides panel n and shows
     * panel n+1, and the last one also clears the first-run flag.
     */
    View clickTutPaso1,clickTutPaso2,clickTutPaso3,clickTutPaso4,clickTutPaso5;
    RelativeLayout tutPaso1,tutPaso2,tutPaso3,tutPaso4,tutPaso5;


    /**
     * Server-assigned user name. It is empty until one has been stored in preferences.
     * insertarUsuarioNuevo assigns it on the worker thread before onPostExecute saves it.
     */
    String usuario;

    // Banner
    private AdView mAdView;
    // Intersticial
    private InterstitialAd mInterstitialAd;
    //Random
    Random rand=new Random();

    /**
     * Installed and latest version codes. A zero in either one means unknown, and onCreate then
     * skips the update check and goes to the rating prompt instead.
     */
    int codVersionActual=0,
            codUltimaVersion=0;

    /**
     * sonido mirrors the ConfSonidos preference and defaults to false. primeraVezTutorial stays
     * true until the last tutorial step has been dismissed once.
     */
    boolean sonido,primeraVezTutorial=false;
    /**
     * juegoACargar is the index of the page currently shown, from 0 to 11. Each pos field is the
     * page index that one mode occupies. They are read from preferences with defaults 0 through 11
     * in declaration order, and the launcher, the adapter and both dialogs compare page indices
     * against them.
     */
    int juegoACargar, posReducir, posAleatorio, posMemoria, posDosJugadores, posCantidadClicks, posUnColor
            , posFiguras, posParejas, posRepeticion, posReboteLoco, posMayoria, posArrastre;



    //------ PHP ------
    String IP_Server = "juegos-server.example";
    /**
     * Endpoint contacted by insertarUsuarioNuevo with a plain request and no parameters. The
     * response body is expected to contain a JSON object with a logstatus field.
     */
    String URL_connectUsuario="https://" + IP_Server + "/TapFastMultimode/Archivos_PHP/insertarUsuario.php";


    /**
     * Builds the whole screen in one pass: ads, view lookups, the pager, extras, preferences, the
     * version and rating dialogs, the tutorial, the sound player and then every listener. Several
     * handlers created early read fields assigned later in this method. That works because they
     * only run after onCreate has returned.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because requesting a window feature after the content
        // is set throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_menu);

        // Banner
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // One request object is reused for the banner, the first interstitial and the reload after
        // a dismissal.
        AdRequest adRequest = new AdRequest.Builder().build();
        // The lookup must succeed before loadAd; a layout without adViewMenu would make this
        // line throw a NullPointerException.
        mAdView = findViewById(R.id.adViewMenu);
        mAdView.loadAd(adRequest);
        // Intersticial
        InterstitialAd.load(this,getResources().getString(R.string.admob_intersticial_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The field is non-null only while a loaded ad is ready, and the menu
                        // buttons test it for null before showing.
                        mInterstitialAd = interstitialAd;
                        // Attached to this first ad so that its dismissal starts loading a
                        // replacement into the same field.
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Load the next interstitial once this one is closed.
                                InterstitialAd.load(Menu.this,getResources().getString(R.string.admob_intersticial_id), adRequest,
                                        new InterstitialAdLoadCallback() {
                                            @Override
                                            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                                                // The replacement takes the old ad's place, so the
                                                // next qualifying button tap shows the new one.
                                                mInterstitialAd = interstitialAd;
                                            }
                                            @Override
                                            public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                                                // A failed reload leaves the field null, and from
                                                // then on the buttons skip the ad.
                                                mInterstitialAd = null;
                                            }
                                        });
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                // Clearing the field after a show failure stops later taps from
                                // trying the same ad again.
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
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // A failed first load leaves no interstitial. The modes and social buttons
                        // then open their screens without an ad.
                        mInterstitialAd = null;
                    }
                });
        // Set the AdListener.
        mAdView.setAdListener(new AdListener() {
            // Every banner callback is empty, so loading, failing or clicking the banner has no
            // effect on the menu's state.
            @Override
            public void onAdLoaded(){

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

        // View lookups. Each id must exist in activity_menu, or the listener setup further down
        // throws a NullPointerException.
        viewPager=findViewById(R.id.viewPagerEstadisticas);
        flechaIzq=findViewById(R.id.flechaIzquierda);
        flechaDer=findViewById(R.id.flechaDerecha);
        juego=findViewById(R.id.btnJuego);
        modos=findViewById(R.id.btnModos);
        social=findViewById(R.id.btnPuntosGooglePlus);
        compartir=findViewById(R.id.btnCompartir);
        infoInicio=findViewById(R.id.ckbInfoAlInicio);

        // Tutorial overlay panels. They start hidden in the layout unless the first-run flag makes
        // step one visible below.
        tutPaso1=findViewById(R.id.rltTutorialPaso1);
        tutPaso2=findViewById(R.id.rltTutorialPaso2);
        tutPaso3=findViewById(R.id.rltTutorialPaso3);
        tutPaso4=findViewById(R.id.rltTutorialPaso4);
        tutPaso5=findViewById(R.id.rltTutorialPaso5);

        clickTutPaso1=findViewById(R.id.TutorialPaso1);
        clickTutPaso2=findViewById(R.id.TutorialPaso2);
        clickTutPaso3=findViewById(R.id.TutorialPaso3);
        clickTutPaso4=findViewById(R.id.TutorialPaso4);
        clickTutPaso5=findViewById(R.id.TutorialPaso5);

        // The adapter is attached before setCurrentItem, so the requested start page can be built
        // when the pager lays out.
        CustomPagerAdapter adapter = new CustomPagerAdapter();
        viewPager.setAdapter(adapter);

        // juegoElegido is the page to reopen. This menu sends its current page under the same key
        // to every screen it opens, so a screen that sends it back reopens the menu on that page.
        // codUltimaVersion, when present, is the newest version code. Without extras the menu
        // opens on page 0 and codUltimaVersion stays 0, which disables the update check.
        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            juegoACargar = extras.getInt("juegoElegido");
            codUltimaVersion=extras.getInt("codUltimaVersion");
        }else{
            juegoACargar=0;
        }

        // The same file is read again by the adapter for each page's statistics.
        SharedPreferences prefs = getApplicationContext().getSharedPreferences(MyPREFERENCES, MODE_PRIVATE);
        editor = prefs.edit();

        // Page positions of the twelve modes. With nothing stored, each mode keeps its default
        // page in list order. A stored reordering moves modes, for example PosModoMemoria=0 and
        // PosModoReducir=2 put Memoria on page 0 and Reducir on page 2, because each test in the
        // adapter and launcher compares the page with these values.
        posReducir = prefs.getInt("PosModoReducir",0);
        posAleatorio =prefs.getInt("PosModoAleatorio",1);
        posMemoria =prefs.getInt("PosModoMemoria",2);
        posDosJugadores =prefs.getInt("PosModoDosJugadores",3);
        posCantidadClicks =prefs.getInt("PosModoCantidadClicks",4);
        posUnColor =prefs.getInt("PosModoUnColor",5);
        posFiguras =prefs.getInt("PosModoFiguras",6);
        posParejas =prefs.getInt("PosModoParejas",7);
        posRepeticion =prefs.getInt("PosModoRepeticion",8);
        posReboteLoco =prefs.getInt("PosModoReboteLoco",9);
        posMayoria =prefs.getInt("PosModoMayoria",10);
        posArrastre =prefs.getInt("PosModoArrastre",11);

        try{
            // Any exception while subscribing to the push topic is swallowed, so registration
            // problems never stop the menu from opening.
            FirebaseMessaging.getInstance().subscribeToTopic("tapfastmultimode-es");
        } catch (Exception e) {

        }
        //Recuperar usuario. Si no lo hay, insertarlo en la base de datos
        usuario=prefs.getString("NombreUsuario","");
        // An empty name means no user has been registered yet. The background task runs on every
        // menu launch until a name is saved.
        if(usuario.equalsIgnoreCase("")){
            new asyncInsertarUsuario().execute();
        }

        //Comprobación de versión.
        try {
            // Reads this app's own package info. NameNotFoundException is caught at the end of the
            // block and only skips the dialogs.
            PackageInfo pInfo = this.getPackageManager().getPackageInfo(getPackageName(), 0);
            codVersionActual = pInfo.versionCode;

            // Both codes must be known for the update check. With installed 40 and latest 42 the
            // update dialog appears. With 42 and 42 the rating prompt may appear instead.
            if (codVersionActual!=0 && codUltimaVersion!=0){
                //Check de actualización
                if(codVersionActual<codUltimaVersion){
                    final AlertDialog.Builder builder;
                    builder = new AlertDialog.Builder(this);
                    builder.setTitle(this.getResources().getString(R.string.mejoras));
                    builder.setMessage(this.getResources().getString(R.string.nuevaVersion));
                    builder.setIcon(getResources().getDrawable(R.drawable.nueva_version));
                    // Not cancelable, so the user has to pick update or continue before using the
                    // menu.
                    builder.setCancelable(false);
                    builder.setPositiveButton(this.getResources().getString(R.string.actualizar), new Dialog.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            try {
                                if(sonido){
                                    mp.start();
                                }
                            } catch (Exception e) {
                            }
                            try {
                                // Opens the store app on this package's page. If no activity
                                // handles market URIs, the catch opens the web store page for the
                                // same package instead.
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                            } catch (ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                            }
                        }
                    });
                    // Continue only plays the click and closes the dialog, leaving the menu as it
                    // is.
                    builder.setNegativeButton(this.getResources().getString(R.string.continuar), new Dialog.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            try {
                                if(sonido){
                                    mp.start();
                                }
                            } catch (Exception e) {
                            }
                        }
                    });
                    builder.show();
                }else {
                    // The rating prompt is skipped for good once AppValorada is true. nextInt(11)
                    // returns 0 to 10, so the prompt shows on about one launch in eleven.
                    boolean appVal = prefs.getBoolean("AppValorada", false);
                    if (!appVal) {
                        final AlertDialog.Builder builder;
                        Random nRandom = new Random();
                        int numResultado = nRandom.nextInt(11);
                        if (numResultado == 0) {
                            builder = new AlertDialog.Builder(this);
                            builder.setTitle(this.getResources().getString(R.string.valoramos_opinion));
                            builder.setMessage(this.getResources().getString(R.string.valoranos));
                            builder.setIcon(getResources().getDrawable(R.drawable.estrella));
                            // Not cancelable, so one of the three buttons has to be chosen.
                            builder.setCancelable(false);
                            builder.setPositiveButton(this.getResources().getString(R.string.valorar), new Dialog.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    try {
                                        if(sonido){
                                            mp.start();
                                        }
                                    } catch (Exception e) {
                                    }
                                    // The app is marked as rated before the store is opened, so
                                    // the prompt does not return whichever store page opens.
                                    editor.putBoolean("AppValorada", true);
                                    //Apply cambios al Shared Preferences
                                    editor.apply();
                                    try {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                                    } catch (ActivityNotFoundException anfe) {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                                    }
                                }
                            });
                            // Cancel leaves AppValorada false, so the prompt can come back on a
                            // later launch with the same one-in-eleven chance.
                            builder.setNeutralButton(this.getResources().getString(R.string.cancelar), new Dialog.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    try {
                                        if(sonido){
                                            mp.start();
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                            });
                            // "Do not ask again" stores the rated flag without opening the store,
                            // which turns the prompt off permanently.
                            builder.setNegativeButton(this.getResources().getString(R.string.no_preguntar), new Dialog.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    try {
                                        if(sonido){
                                            mp.start();
                                        }
                                    } catch (Exception e) {
                                    }
                                    editor.putBoolean("AppValorada", true);
                                    //Apply cambios al Shared Preferences
                                    editor.apply();
                                }
                            });
                            builder.show();
                        }
                    }
                }
            }else{
                // Same rating prompt as above. It is used when either version code is zero, so
                // launches without the version extra can still show it.
                boolean appVal = prefs.getBoolean("AppValorada",false);
                if (!appVal) {
                    final AlertDialog.Builder builder;
                    Random nRandom = new Random();
                    int numResultado = nRandom.nextInt(11);
                    if(numResultado==0){
                        builder = new AlertDialog.Builder(this);
                        builder.setTitle(this.getResources().getString(R.string.valoramos_opinion));
                        builder.setMessage(this.getResources().getString(R.string.valoranos));
                        builder.setIcon(getResources().getDrawable(R.drawable.estrella));
                        builder.setCancelable(false);
                        builder.setPositiveButton(this.getResources().getString(R.string.valorar), new Dialog.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                try {
                                    if(sonido){
                                        mp.start();
                                    }
                                } catch (Exception e) {
                                }
                                editor.putBoolean("AppValorada", true);
                                //Apply cambios al Shared Preferences
                                editor.apply();
                                try {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                                } catch (ActivityNotFoundException anfe) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                                }
                            }
                        });
                        builder.setNeutralButton(this.getResources().getString(R.string.cancelar), new Dialog.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                try {
                                    if(sonido){
                                        mp.start();
                                    }
                                } catch (Exception e) {
                                }
                            }
                        });
                        builder.setNegativeButton(this.getResources().getString(R.string.no_preguntar), new Dialog.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                try {
                                    if(sonido){
                                        mp.start();
                                    }
                                } catch (Exception e) {
                                }
                                editor.putBoolean("AppValorada", true);
                                //Apply cambios al Shared Preferences
                                editor.apply();
                            }
                        });
                        builder.show();
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Only the stack trace is printed. The menu carries on without any version or rating
            // dialog.
            e.printStackTrace();
        }

        // A fresh editor replaces the first one. Every handler reads the editor field when
        // clicked, including the dialog buttons built above, so they all write through this one.
        editor = prefs.edit();

        // Defaults to true, so a fresh install starts on tutorial step one.
        primeraVezTutorial = prefs.getBoolean("primeraVezTutorialMenu", true);
        if(primeraVezTutorial){
            tutPaso1.setVisibility(View.VISIBLE);
        }

        // Steps advance strictly in order: each target hides its own panel and reveals the next,
        // and no step can be skipped.
        clickTutPaso1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tutPaso1.setVisibility(View.GONE);
                tutPaso2.setVisibility(View.VISIBLE);
            }
        });
        clickTutPaso2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tutPaso2.setVisibility(View.GONE);
                tutPaso3.setVisibility(View.VISIBLE);
            }
        });
        clickTutPaso3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tutPaso3.setVisibility(View.GONE);
                tutPaso4.setVisibility(View.VISIBLE);
            }
        });
        clickTutPaso4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tutPaso4.setVisibility(View.GONE);
                tutPaso5.setVisibility(View.VISIBLE);
            }
        });
        clickTutPaso5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only finishing step five clears the flag. Leaving the menu earlier shows the
                // tutorial again from step one on the next launch.
                tutPaso5.setVisibility(View.GONE);
                editor.putBoolean("primeraVezTutorialMenu", false);
                //Apply cambios al Shared Preferences
                editor.apply();
            }
        });

        // Shows the page carried in the extra, or page 0 without one.
        viewPager.setCurrentItem(juegoACargar);

        // Arrow visibility for the start page follows the same rule as onPageSelected: page 0
        // hides the left arrow, page 11 hides the right arrow, and any other page shows both.
        if(juegoACargar==0){
            flechaIzq.setVisibility(View.GONE);
            flechaDer.setVisibility(View.VISIBLE);
        }else if(juegoACargar==11){
            flechaIzq.setVisibility(View.VISIBLE);
            flechaDer.setVisibility(View.GONE);
        }else{
            flechaIzq.setVisibility(View.VISIBLE);
            flechaDer .setVisibility(View.VISIBLE);
        }

        // Read after the dialogs above are built. Their click handlers read sonido and mp only
        // when tapped, and by then both have been set.
        sonido=prefs.getBoolean("ConfSonidos" ,false);
        // One player is reused for every click in this activity rather than creating one per tap.
        mp= MediaPlayer.create(this, R.raw.click_efecto);



        // The checkbox is set before its listener is attached further down, so this initial state
        // neither writes to preferences nor plays a sound.
        if (prefs.getBoolean("InfoAlInicio" ,true)){
            infoInicio.setChecked(true);
        }else{
            infoInicio.setChecked(false);
        }


        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                try {
                    // Sound errors are swallowed here and in every other handler, so a player
                    // error never stops the rest of the handler.
                    if(sonido){
                        mp.start();
                    }
                } catch (Exception e) {
                }
                switch (i) {
                    case 0:
                        flechaIzq.setVisibility(View.GONE);
                        flechaDer.setVisibility(View.VISIBLE);
                        juegoACargar=0;
                        break;
                    case 1:
                        flechaIzq.setVisibility(View.VISIBLE);
                        flechaDer.setVisibility(View.VISIBLE);
                        juegoACargar=1;
                        break;
                    case 2:
                        flechaIzq.setVisibility(View.VISIBLE);
                        flechaDer.setVisibility(View.VISIBLE);
                        juegoACargar=2;
                        break;
                    case 3:
                        flechaIzq.setVisibility(View.VISIBLE);
                        flechaDer.setVisibility(View.VISIBLE);
                        juegoACargar=3;
                        break;
                    case 4:
                        flechaIzq.setVisibility(View.VISIBLE);
                        flechaDer.setVisibility(View.VISIBLE);
                        juegoACargar=4;
                        break;
                    case 5:
                        flechaIzq.setVisibility(View.VISIBLE);
                        flechaDer.setVisibility(View.VISIBLE);
                        juegoACargar=5;
                        break;
                    case 6:
                        flechaIzq.setVisibility(View.VISIBLE);
                        flechaDer.setVisibility(View.VISIBLE);
                        juegoACargar=6;
                        break;
                    case 7:
                        flechaIzq.setVisibility(View.VISIBLE);
                        flechaDer.setVisibility(View.VISIBLE);
                        juegoACargar=7;
                        break;
                    case 8:
                        flechaIzq.setVisibility(View.VISIBLE);
                        flechaDer.setVisibility(View.VISIBLE);
                        juegoACargar=8;
                        break;
                    case 9:
                        flechaIzq.setVisibility(View.VISIBLE);
                        flechaDer.setVisibility(View.VISIBLE);
                        juegoACargar=9;
                        break;
                    case 10:
                        flechaIzq.setVisibility(View.VISIBLE);
                        flechaDer.setVisibility(View.VISIBLE);
                        juegoACargar=10;
                        break;
                    case 11:
                        flechaIzq.setVisibility(View.VISIBLE);
                        flechaDer.setVisibility(View.GONE);
                        juegoACargar=11;
                        break;
                    default:
                        flechaIzq.setVisibility(View.GONE);
                        flechaDer.setVisibility(View.VISIBLE);
                        juegoACargar=0;
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Maps the current page to its mode's activity by testing each pos field in turn, and the
        // first match wins. With default positions, page 2 opens JuegoMemoria. If no pos field
        // equals the page, JuegoReducir opens with posReducir as its page.
        juego.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if(sonido){
                        mp.start();
                    }
                } catch (Exception e) {
                }
                Intent intent;
                int juegoAMostrar;
                if (juegoACargar==posReducir) {
                    intent = new Intent(Menu.this, JuegoReducir.class);
                    juegoAMostrar=posReducir;
                }else if (juegoACargar==posAleatorio) {
                    intent = new Intent(Menu.this, JuegoAleatorio.class);
                    juegoAMostrar=posAleatorio;
                }else if (juegoACargar==posMemoria) {
                    intent = new Intent(Menu.this, JuegoMemoria.class);
                    juegoAMostrar=posMemoria;
                }else if (juegoACargar==posDosJugadores) {
                    intent = new Intent(Menu.this, JuegoDosJugadores.class);
                    juegoAMostrar=posDosJugadores;
                }else if (juegoACargar==posCantidadClicks) {
                    intent = new Intent(Menu.this, JuegoCantidadClicks.class);
                    juegoAMostrar=posCantidadClicks;
                } else if (juegoACargar==posUnColor) {
                    intent = new Intent(Menu.this, JuegoUnColor.class);
                    juegoAMostrar=posUnColor;
                } else if (juegoACargar==posFiguras) {
                    intent = new Intent(Menu.this, JuegoFiguras.class);
                    juegoAMostrar=posFiguras;
                } else if (juegoACargar==posParejas) {
                    intent = new Intent(Menu.this, JuegoParejas.class);
                    juegoAMostrar=posParejas;
                }else if (juegoACargar==posRepeticion) {
                    intent = new Intent(Menu.this, JuegoRepeticion.class);
                    juegoAMostrar=posRepeticion;
                }else if (juegoACargar==posReboteLoco) {
                    intent = new Intent(Menu.this, JuegoReboteLoco.class);
                    juegoAMostrar=posReboteLoco;
                }else if (juegoACargar==posMayoria) {
                    intent = new Intent(Menu.this, JuegoMayoria.class);
                    juegoAMostrar=posMayoria;
                }else if (juegoACargar==posArrastre) {
                    intent = new Intent(Menu.this, JuegoArrastre.class);
                    juegoAMostrar=posArrastre;
                }else{
                    intent = new Intent(Menu.this, JuegoReducir.class);
                    juegoAMostrar=posReducir;
                }
                // The resolved page index travels with the intent under juegoElegido. The menu
                // then finishes, so it is not left behind the game.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("juegoElegido", juegoAMostrar);
                startActivity(intent);
                finish();
            }
        });

        modos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if(sonido){
                        mp.start();
                    }
                } catch (Exception e) {
                }
                // The configuration screen also receives the current page under juegoElegido.
                Intent intent = new Intent(Menu.this,Configuracion.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("juegoElegido", juegoACargar);
                startActivity(intent);
                finish();

                // Shown after finish() is requested, and only when an ad is loaded and nextInt(5)
                // returns 0, which is roughly one tap in five.
                if (mInterstitialAd != null && rand.nextInt(5)==0) {
                    mInterstitialAd.show(Menu.this);
                }
            }
        });

        social.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if(sonido){
                        mp.start();
                    }
                } catch (Exception e) {
                }
                // Same pattern as the modes button: open Social with the current page, finish,
                // then maybe show the interstitial with the same one-in-five chance.
                Intent intent = new Intent(Menu.this, Social.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("juegoElegido", juegoACargar);
                startActivity(intent);
                finish();

                if (mInterstitialAd != null && rand.nextInt(5)==0) {
                    mInterstitialAd.show(Menu.this);
                }
            }
        });

        compartir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if(sonido){
                        mp.start();
                    }
                } catch (Exception e) {
                }
                try {
                    // The share text is the app name, a fixed message and a store link, each on
                    // its own line, and the subject is the app name. Any exception while building
                    // or starting the chooser is ignored.
                    String shareBody = getResources().getString(R.string.app_name)+"\n"+getResources().getString(R.string.textoCompartir)+"\nhttps://play.google.com/store/apps/details?id=" + getPackageName();
                    Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                    sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                    startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.compartir)));
                } catch (Exception e) {
                }
            }
        });


        flechaIzq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if(sonido){
                        mp.start();
                    }
                } catch (Exception e) {
                }
                // Moves one page to the left. On page 0 no case matches, so the index stays at 0
                // and the pager is asked for the same page again.
                switch (juegoACargar) {
                    case 1:
                        juegoACargar=0;
                        break;
                    case 2:
                        juegoACargar=1;
                        break;
                    case 3:
                        juegoACargar=2;
                        break;
                    case 4:
                        juegoACargar=3;
                        break;
                    case 5:
                        juegoACargar=4;
                        break;
                    case 6:
                        juegoACargar=5;
                        break;
                    case 7:
                        juegoACargar=6;
                        break;
                    case 8:
                        juegoACargar=7;
                        break;
                    case 9:
                        juegoACargar=8;
                        break;
                    case 10:
                        juegoACargar=9;
                        break;
                    case 11:
                        juegoACargar=10;
                        break;
                }
                // setCurrentItem triggers onPageSelected when the page changes, and that updates
                // the arrows and writes back the same index.
                viewPager.setCurrentItem(juegoACargar);
            }
        });

        flechaDer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if(sonido){
                        mp.start();
                    }
                } catch (Exception e) {
                }
                // Moves one page to the right. On page 11 no case matches and the index stays put.
                // onPageSelected then adjusts the arrows for the new page.
                switch (juegoACargar) {
                    case 0:
                        juegoACargar=1;
                        break;
                    case 1:
                        juegoACargar=2;
                        break;
                    case 2:
                        juegoACargar=3;
                        break;
                    case 3:
                        juegoACargar=4;
                        break;
                    case 4:
                        juegoACargar=5;
                        break;
                    case 5:
                        juegoACargar=6;
                        break;
                    case 6:
                        juegoACargar=7;
                        break;
                    case 7:
                        juegoACargar=8;
                        break;
                    case 8:
                        juegoACargar=9;
                        break;
                    case 9:
                        juegoACargar=10;
                        break;
                    case 10:
                        juegoACargar=11;
                        break;
                }
                viewPager.setCurrentItem(juegoACargar);

            }
        });

        // Only user changes reach this listener, because the initial setChecked ran before it was
        // attached.
        infoInicio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                try {
                    if(sonido){
                        mp.start();
                    }
                } catch (Exception e) {
                }
                // Stores the checkbox state under InfoAlInicio, which is read with a default of
                // true when absent.
                if(isChecked){
                    editor.putBoolean("InfoAlInicio",true);
                }else {
                    editor.putBoolean("InfoAlInicio",false);
                }
                editor.apply();
            }
        });

    }


    /**
     * Frees the click sound's native player when the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mp.release();
    }


    /**
     * Back opens a non-cancelable exit confirmation. Yes calls finishAffinity, which finishes this
     * activity and those below it in the task that share its affinity. No only plays the click.
     * The method returns false for every key, including Back.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Check if the key event was the Back button
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
                final AlertDialog.Builder builder;
                builder = new AlertDialog.Builder(this);
                builder.setTitle(this.getResources().getString(R.string.hastaPronto));
                builder.setMessage(this.getResources().getString(R.string.seguroSalir));
                builder.setIcon(getResources().getDrawable(R.drawable.saludo));
                builder.setCancelable(false);
                builder.setPositiveButton(this.getResources().getString(R.string.si), new Dialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        try {
                            if(sonido){
                                mp.start();
                            }
                        } catch (Exception e) {
                        }
                        finishAffinity();
                    }
                });
                builder.setNegativeButton(this.getResources().getString(R.string.no), new Dialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        try {
                            if(sonido){
                                mp.start();
                            }
                        } catch (Exception e) {
                        }
                    }
                });
                builder.show();
        }
        return false;
    }

    //--------------------------------------------------------------
    //ViewPager
    //--------------------------------------------------------------

    class CustomPagerAdapter extends PagerAdapter {

        /**
         * Fixed at twelve pages, one per mode. The arrows, the list dialog and onPageSelected all
         * assume page indices 0 to 11.
         */
        @Override
        public int getCount() {
            return 12;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so an identity comparison
            // is enough to match them.
            return view == object;
        }

        /**
         * Builds one statistics page. It picks the mode whose pos field equals the position, fills
         * the shared layout with that mode's name and three stored counters, wires the list and
         * info buttons, and adds the view to the pager. Statistics that were never stored show as
         * 0.
         */
        @Override
        public Object instantiateItem(ViewGroup collection, int position) {

            // Preferences are reopened on every call, so a page rebuilt after the pager dropped it
            // shows the current stored values.
            SharedPreferences prefs = getApplicationContext().getSharedPreferences(MyPREFERENCES, MODE_PRIVATE);

            // The trailing numbers are the default positions. The real test is against the stored
            // pos values, and if two modes share a position the earlier test in this chain wins.
            if(position==posReducir){//0
                pageDatos = (RelativeLayout) LayoutInflater.from(Menu.this).inflate(R.layout.estadisticas_modos, collection, false);

                TextView nombreModo= pageDatos.findViewById(R.id.txtModoDeJuegoEst);
                TextView nombreTipoMax= pageDatos.findViewById(R.id.txtPuntuacionMaximaEst);
                TextView datoMaxModo= pageDatos.findViewById(R.id.txtPuntuacionMaximaEstValor);
                TextView datoPartidasJugadasModo= pageDatos.findViewById(R.id.txtPartidasJugadasEstValor);
                TextView datoPulsacionesModo= pageDatos.findViewById(R.id.txtTotalPulsacionesEstValor);

                nombreModo.setText(getResources().getString(R.string.modoReducir));
                nombreTipoMax.setText((getResources().getString(R.string.maximaPuntuacion)));
                datoMaxModo.setText(String.valueOf(prefs.getInt("EstPuntMaxReducir",0)));
                datoPartidasJugadasModo.setText(String.valueOf(prefs.getInt("EstPartJugReducir",0)));
                datoPulsacionesModo.setText(String.valueOf(prefs.getInt("EstTotalPulsReducir",0)));
            }else if(position==posAleatorio) {//1
                pageDatos = (RelativeLayout) LayoutInflater.from(Menu.this).inflate(R.layout.estadisticas_modos, collection, false);

                TextView nombreModoAl= pageDatos.findViewById(R.id.txtModoDeJuegoEst);
                TextView nombreTipoMaxAl= pageDatos.findViewById(R.id.txtPuntuacionMaximaEst);
                TextView datoMaxModoAl= pageDatos.findViewById(R.id.txtPuntuacionMaximaEstValor);
                TextView datoPartidasJugadasModoAl= pageDatos.findViewById(R.id.txtPartidasJugadasEstValor);
                TextView datoPulsacionesModoAl= pageDatos.findViewById(R.id.txtTotalPulsacionesEstValor);

                nombreModoAl.setText(getResources().getString(R.string.modoAleatorio));
                nombreTipoMaxAl.setText((getResources().getString(R.string.maximaPuntuacion)));
                datoMaxModoAl.setText(String.valueOf(prefs.getInt("EstPuntMaxAleatorio",0)));
                datoPartidasJugadasModoAl.setText(String.valueOf(prefs.getInt("EstPartJugAleatorio",0)));
                datoPulsacionesModoAl.setText(String.valueOf(prefs.getInt("EstTotalPulsAleatorio",0)));
            }else if(position==posMemoria) {//2
                pageDatos = (RelativeLayout) LayoutInflater.from(Menu.this).inflate(R.layout.estadisticas_modos, collection, false);

                TextView nombreModoMem= pageDatos.findViewById(R.id.txtModoDeJuegoEst);
                TextView nombreTipoMaxMem= pageDatos.findViewById(R.id.txtPuntuacionMaximaEst);
                TextView datoMaxModoMem= pageDatos.findViewById(R.id.txtPuntuacionMaximaEstValor);
                TextView datoPartidasJugadasModoMem= pageDatos.findViewById(R.id.txtPartidasJugadasEstValor);
                TextView datoPulsacionesModoMem= pageDatos.findViewById(R.id.txtTotalPulsacionesEstValor);

                nombreModoMem.setText(getResources().getString(R.string.modoMemoria));
                nombreTipoMaxMem.setText((getResources().getString(R.string.maximaPuntuacion)));
                datoMaxModoMem.setText(String.valueOf(prefs.getInt("EstPuntMaxMemoria",0)));
                datoPartidasJugadasModoMem.setText(String.valueOf(prefs.getInt("EstPartJugMemoria",0)));
                datoPulsacionesModoMem.setText(String.valueOf(prefs.getInt("EstTotalPulsMemoria",0)));
            }else if(position==posDosJugadores){//3
                pageDatos = (RelativeLayout) LayoutInflater.from(Menu.this).inflate(R.layout.estadisticas_modos, collection, false);

                TextView nombreModoDos= pageDatos.findViewById(R.id.txtModoDeJuegoEst);
                TextView nombreTipoMaxDos= pageDatos.findViewById(R.id.txtPuntuacionMaximaEst);
                TextView datoMaxModoDos= pageDatos.findViewById(R.id.txtPuntuacionMaximaEstValor);
                TextView datoPartidasJugadasModoDos= pageDatos.findViewById(R.id.txtPartidasJugadasEstValor);
                TextView datoPulsacionesModoDos= pageDatos.findViewById(R.id.txtTotalPulsacionesEstValor);

                nombreModoDos.setText(getResources().getString(R.string.modoDosJugadores));
                // Two-player mode shows games won in place of a maximum score.
                nombreTipoMaxDos.setText((getResources().getString(R.string.partidasGanadas)));
                datoMaxModoDos.setText(String.valueOf(prefs.getInt("EstPartGanadasDosJugadores",0)));
                datoPartidasJugadasModoDos.setText(String.valueOf(prefs.getInt("EstPartJugDosJugadores",0)));
                datoPulsacionesModoDos.setText(String.valueOf(prefs.getInt("EstTotalPulsDosJugadores",0)));
            }else if(position==posCantidadClicks) {//4
                pageDatos = (RelativeLayout) LayoutInflater.from(Menu.this).inflate(R.layout.estadisticas_modos, collection, false);

                TextView nombreModoCClicks= pageDatos.findViewById(R.id.txtModoDeJuegoEst);
                TextView nombreTipoMaxCClicks= pageDatos.findViewById(R.id.txtPuntuacionMaximaEst);
                TextView datoMaxModoCClicks= pageDatos.findViewById(R.id.txtPuntuacionMaximaEstValor);
                TextView datoPartidasJugadasModoCClicks= pageDatos.findViewById(R.id.txtPartidasJugadasEstValor);
                TextView datoPulsacionesModoCClicks= pageDatos.findViewById(R.id.txtTotalPulsacionesEstValor);

                nombreModoCClicks.setText(getResources().getString(R.string.modoCantidadClicks));
                nombreTipoMaxCClicks.setText((getResources().getString(R.string.maximaPuntuacion)));
                datoMaxModoCClicks.setText(String.valueOf(prefs.getInt("EstPuntMaxCantidadClicks",0)));
                datoPartidasJugadasModoCClicks.setText(String.valueOf(prefs.getInt("EstPartJugCantidadClicks",0)));
                datoPulsacionesModoCClicks.setText(String.valueOf(prefs.getInt("EstTotalPulsCantidadClicks",0)));
            }else if(position==posUnColor) {//5
                pageDatos = (RelativeLayout) LayoutInflater.from(Menu.this).inflate(R.layout.estadisticas_modos, collection, false);

                TextView nombreModoUColor= pageDatos.findViewById(R.id.txtModoDeJuegoEst);
                TextView nombreTipoMaxUColor= pageDatos.findViewById(R.id.txtPuntuacionMaximaEst);
                TextView datoMaxModoUColor= pageDatos.findViewById(R.id.txtPuntuacionMaximaEstValor);
                TextView datoPartidasJugadasModoUColor= pageDatos.findViewById(R.id.txtPartidasJugadasEstValor);
                TextView datoPulsacionesModoUColor= pageDatos.findViewById(R.id.txtTotalPulsacionesEstValor);

                nombreModoUColor.setText(getResources().getString(R.string.modoUnColor));
                // Timed modes show a minimum time stored as a float. String.valueOf always writes
                // a dot, which is swapped for a comma, so 12.5 displays as 12,5 and an unset value
                // as 0,0.
                nombreTipoMaxUColor.setText((getResources().getString(R.string.tiempo_minimo)));
                datoMaxModoUColor.setText(String.valueOf(prefs.getFloat("EstTiempoMinimUnColor",0)).replace(".",","));
                datoPartidasJugadasModoUColor.setText(String.valueOf(prefs.getInt("EstPartJugUnColor",0)));
                datoPulsacionesModoUColor.setText(String.valueOf(prefs.getInt("EstTotalPulsUnColor",0)));
            }else if(position==posFiguras) {//6
                pageDatos = (RelativeLayout) LayoutInflater.from(Menu.this).inflate(R.layout.estadisticas_modos, collection, false);

                TextView nombreModoFig= pageDatos.findViewById(R.id.txtModoDeJuegoEst);
                TextView nombreTipoMaxFig= pageDatos.findViewById(R.id.txtPuntuacionMaximaEst);
                TextView datoMaxModoFig= pageDatos.findViewById(R.id.txtPuntuacionMaximaEstValor);
                TextView datoPartidasJugadasModoFig= pageDatos.findViewById(R.id.txtPartidasJugadasEstValor);
                TextView datoPulsacionesModoFig= pageDatos.findViewById(R.id.txtTotalPulsacionesEstValor);

                nombreModoFig.setText(getResources().getString(R.string.modoFiguras));
                nombreTipoMaxFig.setText((getResources().getString(R.string.maximaPuntuacion)));
                datoMaxModoFig.setText(String.valueOf(prefs.getInt("EstPuntMaxFiguras",0)));
                datoPartidasJugadasModoFig.setText(String.valueOf(prefs.getInt("EstPartJugFiguras",0)));
                datoPulsacionesModoFig.setText(String.valueOf(prefs.getInt("EstTotalPulsFiguras",0)));
            }else if(position==posParejas) { //7
                pageDatos = (RelativeLayout) LayoutInflater.from(Menu.this).inflate(R.layout.estadisticas_modos, collection, false);

                TextView nombreModoPar= pageDatos.findViewById(R.id.txtModoDeJuegoEst);
                TextView nombreTipoMaxPar= pageDatos.findViewById(R.id.txtPuntuacionMaximaEst);
                TextView datoMaxModoPar= pageDatos.findViewById(R.id.txtPuntuacionMaximaEstValor);
                TextView datoPartidasJugadasModoPar= pageDatos.findViewById(R.id.txtPartidasJugadasEstValor);
                TextView datoPulsacionesModoPar= pageDatos.findViewById(R.id.txtTotalPulsacionesEstValor);

                nombreModoPar.setText(getResources().getString(R.string.modoParejas));
                nombreTipoMaxPar.setText((getResources().getString(R.string.tiempo_minimo)));
                // Same float-to-comma conversion as the single-colour mode, using the pairs mode's
                // minimum-time key.
                datoMaxModoPar.setText(String.valueOf(prefs.getFloat("EstTiempoMinimParejas",0)).replace(".",","));
                datoPartidasJugadasModoPar.setText(String.valueOf(prefs.getInt("EstPartJugParejas",0)));
                datoPulsacionesModoPar.setText(String.valueOf(prefs.getInt("EstTotalPulsParejas",0)));
            } else if(position==posRepeticion) { //8
                pageDatos = (RelativeLayout) LayoutInflater.from(Menu.this).inflate(R.layout.estadisticas_modos, collection, false);

                TextView nombreModoRep= pageDatos.findViewById(R.id.txtModoDeJuegoEst);
                TextView nombreTipoMaxRep= pageDatos.findViewById(R.id.txtPuntuacionMaximaEst);
                TextView datoMaxModoRep= pageDatos.findViewById(R.id.txtPuntuacionMaximaEstValor);
                TextView datoPartidasJugadasModoRep= pageDatos.findViewById(R.id.txtPartidasJugadasEstValor);
                TextView datoPulsacionesModoRep= pageDatos.findViewById(R.id.txtTotalPulsacionesEstValor);

                nombreModoRep.setText(getResources().getString(R.string.modoRepeticion));
                nombreTipoMaxRep.setText((getResources().getString(R.string.maximaPuntuacion)));
                datoMaxModoRep.setText(String.valueOf(prefs.getInt("EstPuntMaxRepeticion",0)));
                datoPartidasJugadasModoRep.setText(String.valueOf(prefs.getInt("EstPartJugRepeticion",0)));
                datoPulsacionesModoRep.setText(String.valueOf(prefs.getInt("EstTotalPulsRepeticion",0)));
            } else if(position==posReboteLoco) { //9
                pageDatos = (RelativeLayout) LayoutInflater.from(Menu.this).inflate(R.layout.estadisticas_modos, collection, false);

                TextView nombreModoRL= pageDatos.findViewById(R.id.txtModoDeJuegoEst);
                TextView nombreTipoMaxRL= pageDatos.findViewById(R.id.txtPuntuacionMaximaEst);
                TextView datoMaxModoRL= pageDatos.findViewById(R.id.txtPuntuacionMaximaEstValor);
                TextView datoPartidasJugadasModoRL= pageDatos.findViewById(R.id.txtPartidasJugadasEstValor);
                TextView datoPulsacionesModoRL= pageDatos.findViewById(R.id.txtTotalPulsacionesEstValor);

                nombreModoRL.setText(getResources().getString(R.string.modoReboteLoco));
                nombreTipoMaxRL.setText((getResources().getString(R.string.maximaPuntuacion)));
                datoMaxModoRL.setText(String.valueOf(prefs.getInt("EstPuntMaxReboteLoco",0)));
                datoPartidasJugadasModoRL.setText(String.valueOf(prefs.getInt("EstPartJugReboteLoco",0)));
                datoPulsacionesModoRL.setText(String.valueOf(prefs.getInt("EstTotalPulsReboteLoco",0)));
            } else if(position==posMayoria) { //10
                pageDatos = (RelativeLayout) LayoutInflater.from(Menu.this).inflate(R.layout.estadisticas_modos, collection, false);

                TextView nombreModoMa= pageDatos.findViewById(R.id.txtModoDeJuegoEst);
                TextView nombreTipoMaxMa= pageDatos.findViewById(R.id.txtPuntuacionMaximaEst);
                TextView datoMaxModoMa= pageDatos.findViewById(R.id.txtPuntuacionMaximaEstValor);
                TextView datoPartidasJugadasModoMa= pageDatos.findViewById(R.id.txtPartidasJugadasEstValor);
                TextView datoPulsacionesModoMa= pageDatos.findViewById(R.id.txtTotalPulsacionesEstValor);

                nombreModoMa.setText(getResources().getString(R.string.modoMayoria));
                nombreTipoMaxMa.setText((getResources().getString(R.string.maximaPuntuacion)));
                datoMaxModoMa.setText(String.valueOf(prefs.getInt("EstPuntMaxMayoria",0)));
                datoPartidasJugadasModoMa.setText(String.valueOf(prefs.getInt("EstPartJugMayoria",0)));
                datoPulsacionesModoMa.setText(String.valueOf(prefs.getInt("EstTotalPulsMayoria",0)));
            } else if(position==posArrastre) { //11
                pageDatos = (RelativeLayout) LayoutInflater.from(Menu.this).inflate(R.layout.estadisticas_modos, collection, false);

                TextView nombreModoArr= pageDatos.findViewById(R.id.txtModoDeJuegoEst);
                TextView nombreTipoMaxArr= pageDatos.findViewById(R.id.txtPuntuacionMaximaEst);
                TextView datoMaxModoArr= pageDatos.findViewById(R.id.txtPuntuacionMaximaEstValor);
                TextView datoPartidasJugadasModoArr= pageDatos.findViewById(R.id.txtPartidasJugadasEstValor);
                TextView datoPulsacionesModoArr= pageDatos.findViewById(R.id.txtTotalPulsacionesEstValor);

                nombreModoArr.setText(getResources().getString(R.string.modoArrastre));
                nombreTipoMaxArr.setText((getResources().getString(R.string.maximaPuntuacion)));
                datoMaxModoArr.setText(String.valueOf(prefs.getInt("EstPuntMaxArrastre",0)));
                datoPartidasJugadasModoArr.setText(String.valueOf(prefs.getInt("EstPartJugArrastre",0)));
                datoPulsacionesModoArr.setText(String.valueOf(prefs.getInt("EstTotalPulsArrastre",0)));
            }else{
                // Fallback when the position matches no pos field: the page shows Reducir's name
                // and statistics.
                pageDatos = (RelativeLayout) LayoutInflater.from(Menu.this).inflate(R.layout.estadisticas_modos, collection, false);

                TextView nombreModo= pageDatos.findViewById(R.id.txtModoDeJuegoEst);
                TextView nombreTipoMax= pageDatos.findViewById(R.id.txtPuntuacionMaximaEst);
                TextView datoMaxModo= pageDatos.findViewById(R.id.txtPuntuacionMaximaEstValor);
                TextView datoPartidasJugadasModo= pageDatos.findViewById(R.id.txtPartidasJugadasEstValor);
                TextView datoPulsacionesModo= pageDatos.findViewById(R.id.txtTotalPulsacionesEstValor);

                nombreModo.setText(getResources().getString(R.string.modoReducir));
                nombreTipoMax.setText((getResources().getString(R.string.maximaPuntuacion)));
                datoMaxModo.setText(String.valueOf(prefs.getInt("EstPuntMaxReducir",0)));
                datoPartidasJugadasModo.setText(String.valueOf(prefs.getInt("EstPartJugReducir",0)));
                datoPulsacionesModo.setText(String.valueOf(prefs.getInt("EstTotalPulsReducir",0)));
            }

            // These two buttons exist on every page. Their handlers read juegoACargar and the pos
            // fields at tap time, not the position this page was built for.
            ImageView infoModo = pageDatos.findViewById(R.id.imgInfoModo);
            ImageView vistaLista = pageDatos.findViewById(R.id.imgVistaLista);

            vistaLista.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if(sonido){
                            mp.start();
                        }
                    } catch (Exception e) {
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(Menu.this);
                    // Entry i holds the name of the mode placed on page i, so choosing item i
                    // selects page i directly. The same first-match order is used as in the
                    // adapter.
                    String[] modos = new String[12];
                    for(int i=0;i<modos.length;i++){
                        if(i==posReducir){
                            modos[i]=getResources().getString(R.string.modoReducir);
                        }else if(i==posAleatorio){
                            modos[i]=getResources().getString(R.string.modoAleatorio);
                        } else if(i==posMemoria) {
                            modos[i]=getResources().getString(R.string.modoMemoria);
                        } else if(i==posDosJugadores) {
                            modos[i]=getResources().getString(R.string.modoDosJugadores);
                        } else if(i==posCantidadClicks) {
                            modos[i]=getResources().getString(R.string.modoCantidadClicks);
                        } else if(i==posUnColor) {
                            modos[i]=getResources().getString(R.string.modoUnColor);
                        } else if(i==posFiguras) {
                            modos[i]=getResources().getString(R.string.modoFiguras);
                        } else if(i==posParejas) {
                            modos[i]=getResources().getString(R.string.modoParejas);
                        } else if(i==posRepeticion){
                            modos[i]=getResources().getString(R.string.modoRepeticion);
                        }else if(i==posReboteLoco){
                            modos[i]=getResources().getString(R.string.modoReboteLoco);
                        }else if(i==posMayoria){
                            modos[i]=getResources().getString(R.string.modoMayoria);
                        }else if(i==posArrastre){
                            modos[i]=getResources().getString(R.string.modoArrastre);
                        }
                    }
                    builder.setItems(modos, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int i) {
                            try {
                                if(sonido){
                                    mp.start();
                                }
                            } catch (Exception e) {
                            }
                            // The index is set before setCurrentItem. onPageSelected then writes
                            // the same value and fixes the arrows.
                            juegoACargar=i;
                            viewPager.setCurrentItem(juegoACargar);
                        }
                    });
                    builder.create().show();
                }
            });

            infoModo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if(sonido){
                            mp.start();
                        }
                    } catch (Exception e) {
                    }
                    String nombreModoDialog="";
                    String explicacionDialog="";
                    // Picks the explanation for the mode on the current page using the same
                    // first-match chain as the launcher.
                    if(juegoACargar==posReducir){
                        nombreModoDialog=getResources().getString(R.string.modoReducir);
                        explicacionDialog=getResources().getString(R.string.explicacion_reducir);
                    }else if(juegoACargar==posAleatorio){
                        nombreModoDialog=getResources().getString(R.string.modoAleatorio);
                        explicacionDialog=getResources().getString(R.string.explicacion_aleatorio);
                    }else if(juegoACargar==posMemoria) {
                        nombreModoDialog=getResources().getString(R.string.modoMemoria);
                        explicacionDialog=getResources().getString(R.string.explicacion_memoria);
                    }else if (juegoACargar==posDosJugadores) {
                        nombreModoDialog=getResources().getString(R.string.modoDosJugadores);
                        explicacionDialog=getResources().getString(R.string.explicacion_dosjugadores);
                    } else if (juegoACargar==posCantidadClicks) {
                        nombreModoDialog=getResources().getString(R.string.modoCantidadClicks);
                        explicacionDialog=getResources().getString(R.string.explicacion_cantidadclick);
                    } else if (juegoACargar==posUnColor) {
                        nombreModoDialog=getResources().getString(R.string.modoUnColor);
                        explicacionDialog=getResources().getString(R.string.explicacion_uncolor);
                    } else if (juegoACargar==posFiguras) {
                        nombreModoDialog=getResources().getString(R.string.modoFiguras);
                        explicacionDialog=getResources().getString(R.string.explicacion_figuras);
                    } else if (juegoACargar==posParejas) {
                        nombreModoDialog=getResources().getString(R.string.modoParejas);
                        explicacionDialog=getResources().getString(R.string.explicacion_parejas);
                    } else if (juegoACargar==posRepeticion) {
                        nombreModoDialog=getResources().getString(R.string.modoRepeticion);
                        explicacionDialog=getResources().getString(R.string.explicacion_repeticion);
                    } else if (juegoACargar==posReboteLoco) {
                        nombreModoDialog=getResources().getString(R.string.modoReboteLoco);
                        explicacionDialog=getResources().getString(R.string.explicacion_reboteloco);
                    } else if (juegoACargar==posMayoria) {
                        nombreModoDialog=getResources().getString(R.string.modoMayoria);
                        explicacionDialog=getResources().getString(R.string.explicacion_mayoria);
                    } else if (juegoACargar==posArrastre) {
                        nombreModoDialog=getResources().getString(R.string.modoArrastre);
                        explicacionDialog=getResources().getString(R.string.explicacion_arrastre);
                    }
                    // If no pos field matches the current page, the explanation stays empty and no
                    // dialog opens.
                    if (!explicacionDialog.equals("")){

                        AlertDialog.Builder builder = new AlertDialog.Builder(Menu.this);
                        // Inflated without a parent, because the dialog window supplies one once
                        // setView is called.
                        View mView = getLayoutInflater().inflate(R.layout.explicacion_dialog,null);
                        TextView explicacion = mView.findViewById(R.id.txtExplicacionInicio);
                        LinearLayout lnlExplicacion = mView.findViewById(R.id.lnlExplicacionInicio);

                        explicacion.setText(explicacionDialog);

                        lnlExplicacion.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    if(sonido){
                                        mp.start();
                                    }
                                } catch (Exception e) {
                                }
                                // Tapping anywhere on the explanation closes it through the stored
                                // info field.
                                info.cancel();
                            }
                        });

                        builder.setView(mView);
                        // Each tap replaces info with a new dialog, so the cancel above always
                        // targets the one just shown.
                        info = builder.create();
                        info.show();
                    }
                }
            });

            // Added at child index 0. The same view is returned as the page key that
            // isViewFromObject checks.
            collection.addView(pageDatos,0);
            return pageDatos;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object view) {
            // Removes a page the pager no longer keeps. instantiateItem rebuilds it from
            // preferences if the user comes back.
            container.removeView((View) view);
        }
    }

    //--------------------------------------------------------------
    //Enviar usuario
    //--------------------------------------------------------------
    class asyncInsertarUsuario extends AsyncTask<String,String,String> {

        @Override
        protected void onPreExecute(){

        }

        /**
         * Runs the network call off the main thread and reduces its outcome to the strings "ok" or
         * "err".
         */
        @Override
        protected String doInBackground(String... strings) {
            if (insertarUsuarioNuevo()){
                return "ok";
            }else{
                return "err";
            }
        }

        @Override
        protected void onPostExecute (String result){
            // Runs on the main thread after the call. Only on success is the name assigned by
            // insertarUsuarioNuevo persisted, so a failure leaves NombreUsuario empty and onCreate
            // tries again on the next launch.
            if (result.equals("ok")){
                editor.putString("NombreUsuario", usuario);
                //Apply cambios al Shared Preferences
                editor.apply();
            }
        }
    }

    /**
     * Blocking request to URL_connectUsuario. It returns true and sets usuario when the body
     * contains a JSON object whose logstatus is anything but "0". It must run off the main thread,
     * as the task above does, because Android forbids network access there.
     */
    public boolean insertarUsuarioNuevo() {
        boolean isSuccess = false;
        String result = "";
        String logstatus="";
        HttpsURLConnection connection =null;

        try {
            //MANDAMOS
            URL url = new URL(URL_connectUsuario);
            connection = (HttpsURLConnection)url.openConnection();
            // getInputStream sends the request. A network failure or an HTTP error status throws,
            // and the outer catch turns that into false.
            InputStream streamIn =  new BufferedInputStream(connection.getInputStream());
            //SE CONVIERTE A STRING EL INPUTSTREAM EN RESULT
            result = convertStreamToString(streamIn);

            //RECOGER LOS VALORES QUE MANDA EL PHP
            if (!result.equalsIgnoreCase("")){

                try {
                    //VALORES QUE SE RECOGEN:
                    //logstatus
                    JSONObject json_data = new JSONObject(result.substring(result.indexOf("{"),result.lastIndexOf("}")+1));
                    logstatus = String.valueOf(json_data.optString("logstatus"));
                    // A logstatus of "0" counts as a refusal. Any other value becomes the new user
                    // name and marks success.
                    if (!logstatus.equalsIgnoreCase("0")) {
                        isSuccess = true;
                        usuario = logstatus;
                    }

                } catch (JSONException e) {
                }
            }
        }
        catch (Exception ex) {
            isSuccess = false;
        }
        finally{
            try {
                if(connection!=null) {
                    // Disconnect runs on every path, and its own exceptions are ignored so they
                    // never change the result.
                    connection.disconnect();
                }
            } catch (Exception e) {
            }
        }

        return isSuccess;
    }

    //CONVERSIONES

    //PARA CONVERTIR EL INPUTSTREAM A STRING
    private String convertStreamToString(InputStream is) throws IOException {
        // A null stream gives an empty string, which the caller treats as no response.
        if (is != null) {
            StringBuilder sb = new StringBuilder();
            String line;
            try {
                // Decoded as UTF-8 line by line. Each line is ended again with \n, so a non-empty
                // result always ends in a newline and original \r\n endings become \n.
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                while ((line = reader.readLine()) != null) {
                    sb.append(line).append("\n");
                }
            } finally {
                // The stream is closed even when reading throws, and the IOException still reaches
                // the caller.
                is.close();
            }
            return sb.toString();
        } else {
            return "";
        }
    }


}
