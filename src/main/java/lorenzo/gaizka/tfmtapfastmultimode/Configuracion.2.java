package lorenzo.gaizka.tfmtapfastmultimode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.pedromassango.doubleclick.DoubleClick;
import com.pedromassango.doubleclick.DoubleClickListener;
import com.theartofdev.edmodo.cropper.CropImageView;

/**
 * Settings screen: sound on/off, realism switch, figure style (including a custom one built from
 * five stored images) and the order of the twelve game modes. Changes are held in fields and only
 * shown as savable through the accept button.
 */
public class Configuracion extends Activity {


    /*Atributos de esta clase*/
    Button aceptar;
    Switch realismo;
    RadioButton sonidoSi;
    RadioButton sonidoNo;
    TableRow bolas;
    TableRow perros;
    TableRow gatos;
    TableRow dragones;
    TableRow leones;
    TableRow unicornios;
    TableRow custom;
    ImageView bolaRoja;
    ImageView bolaAzul;
    ImageView bolaVerde;
    ImageView bolaNaranja;
    ImageView bolaMorada;
    ImageView perroRojo;
    ImageView perroAzul;
    ImageView perroVerde;
    ImageView perroNaranja;
    ImageView perroMorado;
    ImageView gatoRojo;
    ImageView gatoAzul;
    ImageView gatoVerde;
    ImageView gatoNaranja;
    ImageView gatoMorado;
    ImageView dragonRojo;
    ImageView dragonAzul;
    ImageView dragonVerde;
    ImageView dragonNaranja;
    ImageView dragonMorado;
    ImageView leonRojo;
    ImageView leonAzul;
    ImageView leonVerde;
    ImageView leonNaranja;
    ImageView leonMorado;
    ImageView unicornioRojo;
    ImageView unicornioAzul;
    ImageView unicornioVerde;
    ImageView unicornioNaranja;
    ImageView unicornioMorado;
    ImageView customRoja;
    ImageView customAzul;
    ImageView customVerde;
    ImageView customNaranja;
    ImageView customMorada;
    /**
     * All three arrays are indexed by visible row position, 0 to 11. nombreModos[i] is the name
     * currently shown in txtPosModo[i].
     */
    RelativeLayout[] posModo = new RelativeLayout[12];
    TextView[] txtPosModo = new TextView[12];
    String[] nombreModos = new String[12];
    /**
     * -1 is the "no row selected" sentinel used by the row click handlers. Any other value must be
     * a valid row index.
     */
    int posModoClickado = -1;
    int calidadImagenGaleria;

    int posReducir;
    int posAleatorio;
    int posMemoria;
    int posDosJugadores;
    int posCantidadClicks;
    int posUnColor;
    int posFiguras;
    int posParejas;
    int posRepeticion;
    int posReboteLoco;
    int posMayoria;
    int posArrastre;

    /**
     * figuras holds one of "bolas", "perros", "gatos", "dragones", "leones", "unicornios" or
     * "custom". Those are the values matched when the style is loaded.
     */
    String figuras;
    String figurasOrig;
    String nombreAux;
    boolean realidad;
    boolean realidadOrig;
    boolean sonido;
    boolean sonidoOrig;

    int filtroRojo;
    int filtroAzul;
    int filtroVerde;
    int filtroNaranja;
    int filtroMorado;

    /**
     * Game id passed in the intent, 0 when none was given.
     */
    int juegoCargado;
    CropImageView cropImageView;
    String customEncodedRoja, customEncodedAzul, customEncodedVerde, customEncodedNaranja, customEncodedMorada;
    TextView politicaPrivacidad;



    //Muestra publicidad
    private AdView mAdView;
    /**
     * Shared editor for "PrefEstadisticasModos", used by the tutorial and by later saving.
     */
    SharedPreferences.Editor editor;
    boolean primeraVezTutorial = false;
    RelativeLayout tutPaso6;
    RelativeLayout tutPaso7;
    View clickTutPaso6;
    View clickTutPaso7;

    MediaPlayer mp;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setContentView, since window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_configuracion);


        //Muestra la publicidad
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // 1. Create an AdRequest. All we need to do here is call build.
        AdRequest adRequest = new AdRequest.Builder().build();
        // 2. Find the AdView by its ID.
        mAdView = (AdView)findViewById(R.id.adViewConf);
        // 3. Once the AdView is loaded and ready, send the ad request.
        mAdView.loadAd(adRequest);

        // The listener is attached after loadAd; every callback is left empty, so ad events change
        // nothing on this screen.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                // Code to be executed when the user clicks on an ad.
            }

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
                // Code to be executed when an impression is recorded
                // for an ad.
            }

            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
            }
        });



        //Cargamos los elementos del layout en variables
        sonidoSi = findViewById(R.id.rdbSonidosSi);
        sonidoNo = findViewById(R.id.rdbSonidosNo);
        posModo[0] = findViewById(R.id.filaModoPos1);
        posModo[1] = findViewById(R.id.filaModoPos2);
        posModo[2] = findViewById(R.id.filaModoPos3);
        posModo[3] = findViewById(R.id.filaModoPos4);
        posModo[4] = findViewById(R.id.filaModoPos5);
        posModo[5] = findViewById(R.id.filaModoPos6);
        posModo[6] = findViewById(R.id.filaModoPos7);
        posModo[7] = findViewById(R.id.filaModoPos8);
        posModo[8] = findViewById(R.id.filaModoPos9);
        posModo[9] = findViewById(R.id.filaModoPos10);
        posModo[10] = findViewById(R.id.filaModoPos11);
        posModo[11] = findViewById(R.id.filaModoPos12);
        txtPosModo[0] = findViewById(R.id.txtModoPos1);
        txtPosModo[1] = findViewById(R.id.txtModoPos2);
        txtPosModo[2] = findViewById(R.id.txtModoPos3);
        txtPosModo[3] = findViewById(R.id.txtModoPos4);
        txtPosModo[4] = findViewById(R.id.txtModoPos5);
        txtPosModo[5] = findViewById(R.id.txtModoPos6);
        txtPosModo[6] = findViewById(R.id.txtModoPos7);
        txtPosModo[7] = findViewById(R.id.txtModoPos8);
        txtPosModo[8] = findViewById(R.id.txtModoPos9);
        txtPosModo[9] = findViewById(R.id.txtModoPos10);
        txtPosModo[10] = findViewById(R.id.txtModoPos11);
        txtPosModo[11] = findViewById(R.id.txtModoPos12);
        bolas = findViewById(R.id.tblEstiloBolas);
        perros = findViewById(R.id.tblEstiloPerro);
        gatos = findViewById(R.id.tblEstiloGato);
        dragones = findViewById(R.id.tblEstiloDragon);
        leones = findViewById(R.id.tblEstiloLeon);
        unicornios = findViewById(R.id.tblEstiloUnicornio);
        custom = findViewById(R.id.tblEstiloCustom);
        bolaRoja = findViewById(R.id.imgBolaRojaConf);
        bolaAzul = findViewById(R.id.imgBolaAzulConf);
        bolaVerde = findViewById(R.id.imgBolaVerdeConf);
        bolaNaranja = findViewById(R.id.imgBolaNaranjaConf);
        bolaMorada = findViewById(R.id.imgBolaMoradaConf);
        perroRojo = findViewById(R.id.imgPerroRojoConf);
        perroAzul = findViewById(R.id.imgPerroAzulConf);
        perroVerde = findViewById(R.id.imgPerroVerdeConf);
        perroNaranja = findViewById(R.id.imgPerroNaranjaConf);
        perroMorado = findViewById(R.id.imgPerroMoradoConf);
        gatoRojo = findViewById(R.id.imgGatoRojoConf);
        gatoAzul = findViewById(R.id.imgGatoAzulConf);
        gatoVerde = findViewById(R.id.imgGatoVerdeConf);
        gatoNaranja = findViewById(R.id.imgGatoNaranjaConf);
        gatoMorado = findViewById(R.id.imgGatoMoradoConf);
        dragonRojo = findViewById(R.id.imgDragonRojoConf);
        dragonAzul = findViewById(R.id.imgDragonAzulConf);
        dragonVerde = findViewById(R.id.imgDragonVerdeConf);
        dragonNaranja = findViewById(R.id.imgDragonNaranjaConf);
        dragonMorado = findViewById(R.id.imgDragonMoradoConf);
        leonRojo = findViewById(R.id.imgLeonRojoConf);
        leonAzul = findViewById(R.id.imgLeonAzulConf);
        leonVerde = findViewById(R.id.imgLeonVerdeConf);
        leonNaranja = findViewById(R.id.imgLeonNaranjaConf);
        leonMorado = findViewById(R.id.imgLeonMoradoConf);
        unicornioRojo = findViewById(R.id.imgUnicornRojoConf);
        unicornioAzul = findViewById(R.id.imgUnicornAzulConf);
        unicornioVerde = findViewById(R.id.imgUnicornVerdeConf);
        unicornioNaranja = findViewById(R.id.imgUnicornNaranjaConf);
        unicornioMorado = findViewById(R.id.imgUnicornMoradoConf);
        customRoja = findViewById(R.id.imgCustomRojaConf);
        customAzul = findViewById(R.id.imgCustomAzulConf);
        customVerde = findViewById(R.id.imgCustomVerdeConf);
        customNaranja = findViewById(R.id.imgCustomNaranjaConf);
        customMorada = findViewById(R.id.imgCustomMoradaConf);
        realismo = findViewById(R.id.switchRealista);
        aceptar = findViewById(R.id.btnAceptarConf);
        cropImageView = findViewById(R.id.cropImageViewCustom);
        tutPaso6 = findViewById(R.id.rltTutorialPaso6);
        tutPaso7 = findViewById(R.id.rltTutorialPaso7);
        clickTutPaso6 = findViewById(R.id.TutorialPaso6);
        clickTutPaso7 = findViewById(R.id.TutorialPaso7);
        // Opens the privacy policy page in an external viewer when tapped.
        politicaPrivacidad=findViewById(R.id.txtPrivacyPolicy);


        //Cargar los datos guardados en las preferencias
        final SharedPreferences preferencesModos = getApplicationContext().getSharedPreferences("PrefEstadisticasModos", Context.MODE_PRIVATE);
        // A single short click sound shared by all handlers. Every start is inside try/catch, so a
        // player that failed to load only silences the click.
        mp = MediaPlayer.create(this, R.raw.click_efecto);
        // Hidden at start; it is only meant to appear once a choice differs from the loaded
        // values.
        aceptar.setVisibility(View.GONE); //Cuando se cargue no estara activado pues aun no se han hecho cambios.
        calidadImagenGaleria = 25;
        // Starts with no row selected, so the first row tap only selects.
        posModoClickado = -1; //Significa que no hay ningun modo seleccionado
        // Provisional value; the stored style read below overwrites it.
        figuras = "bolas"; //Bolas seleccionadas por defecto
        filtroRojo = getResources().getColor(R.color.rojoFiltro);
        filtroAzul = getResources().getColor(R.color.azulFiltro);
        filtroVerde = getResources().getColor(R.color.verdeFiltro);
        filtroNaranja = getResources().getColor(R.color.naranjaFiltro);
        filtroMorado = getResources().getColor(R.color.moradoFiltro);
        // The defaults 0..11 give each mode its own row when nothing has been saved. Saved values
        // are used as they are, without checking their range or uniqueness.
        posReducir = preferencesModos.getInt("PosModoReducir", 0);
        posAleatorio = preferencesModos.getInt("PosModoAleatorio", 1);
        posMemoria = preferencesModos.getInt("PosModoMemoria", 2);
        posDosJugadores = preferencesModos.getInt("PosModoDosJugadores", 3);
        posCantidadClicks = preferencesModos.getInt("PosModoCantidadClicks", 4);
        posUnColor = preferencesModos.getInt("PosModoUnColor", 5);
        posFiguras = preferencesModos.getInt("PosModoFiguras", 6);
        posParejas = preferencesModos.getInt("PosModoParejas", 7);
        posRepeticion = preferencesModos.getInt("PosModoRepeticion", 8);
        posReboteLoco = preferencesModos.getInt("PosModoReboteLoco", 9);
        posMayoria = preferencesModos.getInt("PosModoMayoria", 10);
        posArrastre = preferencesModos.getInt("PosModoArrastre", 11);



        // Without extras juegoCargado is 0. Extras without the "juegoElegido" key also give 0,
        // because getInt returns 0 for a missing key.
        Bundle extras = getIntent().getExtras(); //Para identificar el modo que se envia.
        if (extras != null ){
            juegoCargado = extras.getInt("juegoElegido");
        }
        else{
            juegoCargado = 0; //Sin juego elegido en el intent
        }


        // Sound defaults to off when never saved. The radio buttons and both sound fields are set
        // together so the screen and state agree.
        if(preferencesModos.getBoolean("ConfSonidos", false)){
            sonidoSi.setChecked(true);
            sonidoNo.setChecked(false);
            sonidoOrig = true;
            sonido = true;
        }
        else{
            sonidoSi.setChecked(false);
            sonidoNo.setChecked(true);
            sonidoOrig = false;
            sonido = false;
        }
        // Realism is set here, before its change listener is attached further down. That keeps the
        // initial setChecked from counting as a user change, so cambiarImgFiguras is called
        // explicitly instead.
        if(preferencesModos.getBoolean("ConfRealismo", false)){
            realismo.setChecked(true);
            realidad = true;
            realidadOrig = true;
            cambiarImgFiguras(true);
        }
        else{
            realismo.setChecked(false);
            realidad = false;
            realidadOrig = false;
            cambiarImgFiguras(false);
        }

        customEncodedRoja = preferencesModos.getString("ConfFiguraCustomRoja", "");
        customEncodedAzul = preferencesModos.getString("ConfFiguraCustomAzul", "");
        customEncodedVerde = preferencesModos.getString("ConfFiguraCustomVerde", "");
        customEncodedNaranja = preferencesModos.getString("ConfFiguraCustomNaranja", "");
        customEncodedMorada = preferencesModos.getString("ConfFiguraCustomMorada", "");
        // Custom images are only shown when all five colours have a stored string. If even one is
        // empty, none are decoded and the custom row keeps whatever the layout defines.
        if (!customEncodedRoja .equalsIgnoreCase("") && !customEncodedAzul .equalsIgnoreCase("") && !customEncodedVerde .equalsIgnoreCase("") && !customEncodedNaranja .equalsIgnoreCase("") && !customEncodedMorada .equalsIgnoreCase("")) {
            // Each colour is stored as a Base64 text of image bytes. BitmapFactory returns null
            // for bytes it cannot decode, and setImageBitmap(null) then leaves that view empty.
            // Base64.decode throws IllegalArgumentException on text that is not valid Base64.
            byte[] imageAsBytesRoja = Base64.decode(customEncodedRoja.getBytes(), Base64.DEFAULT);
            Bitmap customImageRoja = BitmapFactory.decodeByteArray(imageAsBytesRoja, 0, imageAsBytesRoja.length);
            byte[] imageAsBytesAzul = Base64.decode(customEncodedAzul.getBytes(), Base64.DEFAULT);
            Bitmap customImageAzul = BitmapFactory.decodeByteArray(imageAsBytesAzul, 0, imageAsBytesAzul.length);
            byte[] imageAsBytesVerde = Base64.decode(customEncodedVerde.getBytes(), Base64.DEFAULT);
            Bitmap customImageVerde = BitmapFactory.decodeByteArray(imageAsBytesVerde, 0, imageAsBytesVerde.length);
            byte[] imageAsBytesNaranja = Base64.decode(customEncodedNaranja.getBytes(), Base64.DEFAULT);
            Bitmap customImageNaranja = BitmapFactory.decodeByteArray(imageAsBytesNaranja, 0, imageAsBytesNaranja.length);
            byte[] imageAsBytesMorada = Base64.decode(customEncodedMorada.getBytes(), Base64.DEFAULT);
            Bitmap customImageMorada = BitmapFactory.decodeByteArray(imageAsBytesMorada, 0, imageAsBytesMorada.length);
            customRoja.setImageBitmap(customImageRoja);
            customAzul.setImageBitmap(customImageAzul);
            customVerde.setImageBitmap(customImageVerde);
            customNaranja.setImageBitmap(customImageNaranja);
            customMorada.setImageBitmap(customImageMorada);
        }

        // Any stored value not listed below, including the default "bolas", falls into the default
        // branch and selects balls.
        String figuraSelecAlmacenada = preferencesModos.getString("ConfEstilo", "bolas");
        //El estilo se selecciona, y además se añade el borde para indicar que es el seleccinado
        switch (figuraSelecAlmacenada) {
            case "perros":
                figuras = "perros";
                perros.setBackgroundResource(R.drawable.borde_estilos);
                break;
            case "gatos":
                figuras = "gatos";
                gatos.setBackgroundResource(R.drawable.borde_estilos);
                break;
            case "dragones":
                figuras = "dragones";
                dragones.setBackgroundResource(R.drawable.borde_estilos);
                break;
            case "leones":
                figuras = "leones";
                leones.setBackgroundResource(R.drawable.borde_estilos);
                break;
            case "unicornios":
                figuras = "unicornios";
                unicornios.setBackgroundResource(R.drawable.borde_estilos);
                break;
            case "custom":
                figuras = "custom";
                custom.setBackgroundResource(R.drawable.borde_estilos);
                break;
            default:
                figuras = "bolas";
                bolas.setBackgroundResource(R.drawable.borde_estilos);
                break;
        }
        // figurasOrig, sonidoOrig and realidadOrig keep the values loaded at start. The change
        // check compares the current choices against them.
        figurasOrig = figuras;

        // The editor is created before inicializarPosicionModos and before the tutorial listeners,
        // which use it.
        editor = preferencesModos.edit();
        inicializarPosicionModos();




        //Activa el tutorial la primera vez que se usa
        primeraVezTutorial = preferencesModos.getBoolean("primeraVezTutorialConf", true);
        if (primeraVezTutorial){ tutPaso6.setVisibility(View.VISIBLE); }
        clickTutPaso6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { //Una vez clicado se oculta el paso 6 del tutorial y aparece el 7
                tutPaso6.setVisibility(View.GONE);
                tutPaso7.setVisibility(View.VISIBLE);
            }
        });
        clickTutPaso7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { //Una vez clicado se oculta el paso 7 y se marca el tutorial como completado
                tutPaso7.setVisibility(View.GONE);
                // apply writes in the background; the flag is stored even though no other setting
                // is saved here.
                editor.putBoolean("primeraVezTutorialConf", false); //No es la primera vez, ya se ha completado el tutorial
                editor.apply();
            }
        });





        /*Añadir Listeners a los botones*/
        //Sonidos
        sonidoSi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click sound always plays here, since sound is being switched on. Playback
                // errors are ignored so they never block the choice.
                try{ mp.start(); }catch(Exception ex){}
                sonido = true;
                comprobarSiHayCambios();
            }
        });
        sonidoNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No click sound when switching sound off.
                sonido = false;
                comprobarSiHayCambios();
            }
        });

        //Seleccion de figuras
        bolas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plays only when sound is currently on. Any playback exception is swallowed so
                // the selection still happens.
                try{if(sonido){ mp.start(); }}catch(Exception ex){}
                // Only one style row has the border at a time: the chosen one gets it and the
                // other six are set transparent.
                bolas.setBackgroundResource(R.drawable.borde_estilos);
                perros.setBackgroundResource(android.R.color.transparent);
                gatos.setBackgroundResource(android.R.color.transparent);
                dragones.setBackgroundResource(android.R.color.transparent);
                leones.setBackgroundResource(android.R.color.transparent);
                unicornios.setBackgroundResource(android.R.color.transparent);
                custom.setBackgroundResource(android.R.color.transparent);
                figuras = "bolas";
                comprobarSiHayCambios();
            }
        });
        perros.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{if(sonido){ mp.start(); }}catch(Exception ex){}
                bolas.setBackgroundResource(android.R.color.transparent);
                perros.setBackgroundResource(R.drawable.borde_estilos);
                gatos.setBackgroundResource(android.R.color.transparent);
                dragones.setBackgroundResource(android.R.color.transparent);
                leones.setBackgroundResource(android.R.color.transparent);
                unicornios.setBackgroundResource(android.R.color.transparent);
                custom.setBackgroundResource(android.R.color.transparent);
                figuras = "perros";
                comprobarSiHayCambios();
            }
        });
        gatos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{if(sonido){ mp.start(); }}catch(Exception ex){}
                bolas.setBackgroundResource(android.R.color.transparent);
                perros.setBackgroundResource(android.R.color.transparent);
                gatos.setBackgroundResource(R.drawable.borde_estilos);
                dragones.setBackgroundResource(android.R.color.transparent);
                leones.setBackgroundResource(android.R.color.transparent);
                unicornios.setBackgroundResource(android.R.color.transparent);
                custom.setBackgroundResource(android.R.color.transparent);
                figuras = "gatos";
                comprobarSiHayCambios();
            }
        });
        dragones.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{if(sonido){ mp.start(); }}catch(Exception ex){}
                bolas.setBackgroundResource(android.R.color.transparent);
                perros.setBackgroundResource(android.R.color.transparent);
                gatos.setBackgroundResource(android.R.color.transparent);
                dragones.setBackgroundResource(R.drawable.borde_estilos);
                leones.setBackgroundResource(android.R.color.transparent);
                unicornios.setBackgroundResource(android.R.color.transparent);
                custom.setBackgroundResource(android.R.color.transparent);
                figuras = "dragones";
                comprobarSiHayCambios();
            }
        });
        leones.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{if(sonido){ mp.start(); }}catch(Exception ex){}
                bolas.setBackgroundResource(android.R.color.transparent);
                perros.setBackgroundResource(android.R.color.transparent);
                gatos.setBackgroundResource(android.R.color.transparent);
                dragones.setBackgroundResource(android.R.color.transparent);
                leones.setBackgroundResource(R.drawable.borde_estilos);
                unicornios.setBackgroundResource(android.R.color.transparent);
                custom.setBackgroundResource(android.R.color.transparent);
                figuras = "leones";
                comprobarSiHayCambios();
            }
        });
        unicornios.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{if(sonido){ mp.start(); }}catch(Exception ex){}
                bolas.setBackgroundResource(android.R.color.transparent);
                perros.setBackgroundResource(android.R.color.transparent);
                gatos.setBackgroundResource(android.R.color.transparent);
                dragones.setBackgroundResource(android.R.color.transparent);
                leones.setBackgroundResource(android.R.color.transparent);
                unicornios.setBackgroundResource(R.drawable.borde_estilos);
                custom.setBackgroundResource(android.R.color.transparent);
                figuras = "unicornios";
                comprobarSiHayCambios();
            }
        });
        custom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The custom row delegates to elegirEstiloCustom instead of setting figuras inline
                // like the other rows.
                elegirEstiloCustom();
            }
        });
        // Each toggle updates realidad, rechecks for changes and swaps the figure images to match.
        realismo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                realidad = isChecked;
                comprobarSiHayCambios();
                cambiarImgFiguras(isChecked);
            }
        });
        //Poner la imagen del estilo propio
        customRoja.setOnClickListener(new DoubleClick(new DoubleClickListener() {
            @Override
            public void onSingleClick(View view) {
                Toast.makeText(Configuracion.this, getResources().getString(R.string.dobleClickElegir), Toast.LENGTH_SHORT).show();
                elegirEstiloCustom();
            }
            @Override
            public void onDoubleClick(View view) {
                Toast.makeText(Configuracion.this, getResources().getString(R.string.errorOcurrido), Toast.LENGTH_SHORT).show();
                elegirImagenGaleria();
            }
        }, 500));
        customAzul.setOnClickListener(new DoubleClick(new DoubleClickListener() {
            @Override
            public void onSingleClick(View view) {
                Toast.makeText(Configuracion.this, getResources().getString(R.string.dobleClickElegir), Toast.LENGTH_SHORT).show();
                elegirEstiloCustom();
            }
            @Override
            public void onDoubleClick(View view) {
                elegirImagenGaleria();
            }
        }, 500));
        customVerde.setOnClickListener(new DoubleClick(new DoubleClickListener() {
            @Override
            public void onSingleClick(View view) {
                Toast.makeText(Configuracion.this, getResources().getString(R.string.dobleClickElegir), Toast.LENGTH_SHORT).show();
                elegirEstiloCustom();
            }
            @Override
            public void onDoubleClick(View view) {
                elegirImagenGaleria();
            }
        }, 500));
        customNaranja.setOnClickListener(new DoubleClick(new DoubleClickListener() {
            @Override
            public void onSingleClick(View view) {
                Toast.makeText(Configuracion.this, getResources().getString(R.string.dobleClickElegir), Toast.LENGTH_SHORT).show();
                elegirEstiloCustom();
            }
            @Override
            public void onDoubleClick(View view) {
                elegirImagenGaleria();
            }
        }, 500));
        customMorada.setOnClickListener(new DoubleClick(new DoubleClickListener() {
            @Override
            public void onSingleClick(View view) {
                Toast.makeText(Configuracion.this, getResources().getString(R.string.dobleClickElegir), Toast.LENGTH_SHORT).show();
                elegirEstiloCustom();
            }
            @Override
            public void onDoubleClick(View view) {
                elegirImagenGaleria();
            }
        }, 500));

        //Elegir posicion de los juegos
        posModo[0].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{if(sonido){ mp.start(); }}catch(Exception ex){}
                // Two-tap swap. The first tap on a row selects it and highlights it. A second tap
                // on the same row deselects it. A tap on any other row swaps the two rows and
                // clears the selection. posModoClickado is -1 when nothing is selected, otherwise
                // the index 0..11 of the selected row.
                if(posModoClickado == -1){
                    posModoClickado = 0;
                    posModo[0].setBackgroundColor(getResources().getColor(R.color.azulLista));
                }
                else if(posModoClickado == 0){
                    posModoClickado = -1;
                    posModo[0].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                }
                else {
                    // The label texts are set from nombreModos before the array is swapped, so
                    // each label receives the other row's old name. Reversing this order would
                    // write the same name to both rows.
                    if (posModoClickado == 1) {
                        txtPosModo[0].setText(nombreModos[1]); //El que se ha clickado antes pasa a esta posicion
                        txtPosModo[1].setText(nombreModos[0]); //Esta ahora pasa a la posicion que tenia el otro antes
                        // The swap goes through nombreAux so nombreModos keeps exactly the same
                        // twelve names, only reordered. nombreModos and the row labels must stay
                        // in step, because later code reads the order from the array, not from the
                        // labels.
                        nombreAux = nombreModos[0];
                        nombreModos[0] = nombreModos[1];
                        nombreModos[1] = nombreAux;
                        posModo[1].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    } else if (posModoClickado == 2) {
                        txtPosModo[0].setText(nombreModos[2]);
                        txtPosModo[2].setText(nombreModos[0]);
                        nombreAux = nombreModos[0];
                        nombreModos[0] = nombreModos[2];
                        nombreModos[2] = nombreAux;
                        posModo[2].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    } else if (posModoClickado == 3) {
                        txtPosModo[0].setText(nombreModos[3]);
                        txtPosModo[3].setText(nombreModos[0]);
                        nombreAux = nombreModos[0];
                        nombreModos[0] = nombreModos[3];
                        nombreModos[3] = nombreAux;
                        posModo[3].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    } else if (posModoClickado == 4) {
                        txtPosModo[0].setText(nombreModos[4]);
                        txtPosModo[4].setText(nombreModos[0]);
                        nombreAux = nombreModos[0];
                        nombreModos[0] = nombreModos[4];
                        nombreModos[4] = nombreAux;
                        posModo[4].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    } else if (posModoClickado == 5) {
                        txtPosModo[0].setText(nombreModos[5]);
                        txtPosModo[5].setText(nombreModos[0]);
                        nombreAux = nombreModos[0];
                        nombreModos[0] = nombreModos[5];
                        nombreModos[5] = nombreAux;
                        posModo[5].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    } else if (posModoClickado == 6) {
                        txtPosModo[0].setText(nombreModos[6]);
                        txtPosModo[6].setText(nombreModos[0]);
                        nombreAux = nombreModos[0];
                        nombreModos[0] = nombreModos[6];
                        nombreModos[6] = nombreAux;
                        posModo[6].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    } else if (posModoClickado == 7) {
                        txtPosModo[0].setText(nombreModos[7]);
                        txtPosModo[7].setText(nombreModos[0]);
                        nombreAux = nombreModos[0];
                        nombreModos[0] = nombreModos[7];
                        nombreModos[7] = nombreAux;
                        posModo[7].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    } else if (posModoClickado == 8) {
                        txtPosModo[0].setText(nombreModos[8]);
                        txtPosModo[8].setText(nombreModos[0]);
                        nombreAux = nombreModos[0];
                        nombreModos[0] = nombreModos[8];
                        nombreModos[8] = nombreAux;
                        posModo[8].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    } else if (posModoClickado == 9) {
                        txtPosModo[0].setText(nombreModos[9]);
                        txtPosModo[9].setText(nombreModos[0]);
                        nombreAux = nombreModos[0];
                        nombreModos[0] = nombreModos[9];
                        nombreModos[9] = nombreAux;
                        posModo[9].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    } else if (posModoClickado == 10) {
                        txtPosModo[0].setText(nombreModos[10]);
                        txtPosModo[10].setText(nombreModos[0]);
                        nombreAux = nombreModos[0];
                        nombreModos[0] = nombreModos[10];
                        nombreModos[10] = nombreAux;
                        posModo[10].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    } else if (posModoClickado == 11) {
                        txtPosModo[0].setText(nombreModos[11]);
                        txtPosModo[11].setText(nombreModos[0]);
                        nombreAux = nombreModos[0];
                        nombreModos[0] = nombreModos[11];
                        nombreModos[11] = nombreAux;
                        posModo[11].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    }
                    // After a swap the selection always returns to -1 and both rows lose their
                    // highlight. comprobarSiHayCambios only runs here, because selecting or
                    // deselecting a row changes no order.
                    posModoClickado = -1;
                    posModo[0].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    comprobarSiHayCambios();
                }
            }
        });
        posModo[1].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{if(sonido){ mp.start(); }}catch(Exception ex){}
                // Same two-tap rule as row 0: select, deselect on the same row, or swap with the
                // previously selected row.
                if(posModoClickado == -1){
                    posModoClickado = 1;
                    posModo[1].setBackgroundColor(getResources().getColor(R.color.azulLista));
                }
                else if(posModoClickado == 1){
                    posModoClickado = -1;
                    posModo[1].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                }
                else {
                    // Labels are written before the array swap, so each side gets the other row's
                    // old name.
                    if (posModoClickado == 0) {
                        txtPosModo[1].setText(nombreModos[0]); //El que se ha clickado antes pasa a esta posicion
                        txtPosModo[0].setText(nombreModos[1]); //Esta ahora pasa a la posicion que tenia el otro antes
                        nombreAux = nombreModos[1];
                        nombreModos[1] = nombreModos[0];
                        nombreModos[0] = nombreAux;
                        posModo[0].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    } else if (posModoClickado == 2) {
                        txtPosModo[1].setText(nombreModos[2]);
                        txtPosModo[2].setText(nombreModos[1]);
                        nombreAux = nombreModos[1];
                        nombreModos[1] = nombreModos[2];
                        nombreModos[2] = nombreAux;
                        posModo[2].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    } else if (posModoClickado == 3) {
                        txtPosModo[1].setText(nombreModos[3]);
                        txtPosModo[3].setText(nombreModos[1]);
                        nombreAux = nombreModos[1];
                        nombreModos[1] = nombreModos[3];
                        nombreModos[3] = nombreAux;
                        posModo[3].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    } else if (posModoClickado == 4) {
                        txtPosModo[1].setText(nombreModos[4]);
                        txtPosModo[4].setText(nombreModos[1]);
                        nombreAux = nombreModos[1];
                        nombreModos[1] = nombreModos[4];
                        nombreModos[4] = nombreAux;
                        posModo[4].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    } else if (posModoClickado == 5) {
                        txtPosModo[1].setText(nombreModos[5]);
                        txtPosModo[5].setText(nombreModos[1]);
                        nombreAux = nombreModos[1];
                        nombreModos[1] = nombreModos[5];
                        nombreModos[5] = nombreAux;
                        posModo[5].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    } else if (posModoClickado == 6) {
                        txtPosModo[1].setText(nombreModos[6]);
                        txtPosModo[6].setText(nombreModos[1]);
                        nombreAux = nombreModos[1];
                        nombreModos[1] = nombreModos[6];
                        nombreModos[6] = nombreAux;
                        posModo[6].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    } else if (posModoClickado == 7) {
                        txtPosModo[1].setText(nombreModos[7]);
                        txtPosModo[7].setText(nombreModos[1]);
                        nombreAux = nombreModos[1];
                        nombreModos[1] = nombreModos[7];
                        nombreModos[7] = nombreAux;
                        posModo[7].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    } else if (posModoClickado == 8) {
                        txtPosModo[1].setText(nombreModos[8]);
                        txtPosModo[8].setText(nombreModos[1]);
                        nombreAux = nombreModos[1];
                        nombreModos[1] = nombreModos[8];
                        nombreModos[8] = nombreAux;
                        posModo[8].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    } else if (posModoClickado == 9) {
                        txtPosModo[1].setText(nombreModos[9]);
                        txtPosModo[9].setText(nombreModos[1]);
                        nombreAux = nombreModos[1];
                        nombreModos[1] = nombreModos[9];
                        nombreModos[9] = nombreAux;
                        posModo[9].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    } else if (posModoClickado == 10) {
                        txtPosModo[1].setText(nombreModos[10]);
                        txtPosModo[10].setText(nombreModos[1]);
                        nombreAux = nombreModos[1];
                        nombreModos[1] = nombreModos[10];
                        nombreModos[10] = nombreAux;
                        posModo[10].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    } else if (posModoClickado == 11) {
                        txtPosModo[1].setText(nombreModos[11]);
                        txtPosModo[11].setText(nombreModos[1]);
                        nombreAux = nombreModos[1];
                        nombreModos[1] = nombreModos[11];
                        nombreModos[11] = nombreAux;
                        posModo[11].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    }
                    // Clears the selection and the highlight of both swapped rows, then rechecks
                    // for changes.
                    posModoClickado = -1;
                    posModo[1].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    comprobarSiHayCambios();
                }
            }
        });
        posModo[2].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{if(sonido){ mp.start(); }}catch(Exception ex){}
                if(posModoClickado == -1){
                    posModoClickado = 2;
                    posModo[2].setBackgroundColor(getResources().getColor(R.color.azulLista));
                }
                else if(posModoClickado == 2){
                    posModoClickado = -1;
                    posModo[2].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                }
                else {
                    if (posModoClickado == 0) {
                        txtPosModo[2].setText(nombreModos[0]); //El que se ha clickado antes pasa a esta posicion
                        txtPosModo[0].setText(nombreModos[2]); //Esta ahora pasa a la posicion que tenia el otro antes
                        nombreAux = nombreModos[2];
                        nombreModos[2] = nombreModos[0];
                        nombreModos[0] = nombreAux;
                        posModo[0].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    } else if (posModoClickado == 1) {
                        txtPosModo[2].setText(nombreModos[1]);
                        txtPosModo[1].setText(nombreModos[2]);
                        nombreAux = nombreModos[2];
                        nombreModos[2] = nombreModos[1];
                        nombreModos[1] = nombreAux;
                        posModo[1].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    } else if (posModoClickado == 3) {
                        txtPosModo[2].setText(nombreModos[3]);
                        txtPosModo[3].setText(nombreModos[2]);
                        nombreAux = nombreModos[2];
                        nombreModos[2] = nombreModos[3];
                        nombreModos[3] = nombreAux;
                        posModo[3].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    } else if (posModoClickado == 4) {
                        txtPosModo[2].setText(nombreModos[4]);
                        txtPosModo[4].setText(nombreModos[2]);
                        nombreAux = nombreModos[2];
                        nombreModos[2] = nombreModos[4];
                        nombreModos[4] = nombreAux;
                        posModo[4].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    } else if (posModoClickado == 5) {
                        txtPosModo[2].setText(nombreModos[5]);
                        txtPosModo[5].setText(nombreModos[2]);
                        nombreAux = nombreModos[2];
                        nombreModos[2] = nombreModos[5];
                        nombreModos[5] = nombreAux;
                        posModo[5].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    } else if (posModoClickado == 6) {
                        txtPosModo[2].setText(nombreModos[6]);
                        txtPosModo[6].setText(nombreModos[2]);
                        nombreAux = nombreModos[2];
                        nombreModos[2] = nombreModos[6];
                        nombreModos[6] = nombreAux;
                        posModo[6].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    } else if (posModoClickado == 7) {
                        txtPosModo[2].setText(nombreModos[7]);
                        txtPosModo[7].setText(nombreModos[2]);
                        nombreAux = nombreModos[2];
                        nombreModos[2] = nombreModos[7];
                        nombreModos[7] = nombreAux;
                        posModo[7].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    } else if (posModoClickado == 8) {
                        txtPosModo[2].setText(nombreModos[8]);
                        txtPosModo[8].setText(nombreModos[2]);
                        nombreAux = nombreModos[2];
                        nombreModos[2] = nombreModos[8];
                        nombreModos[8] = nombreAux;
                        posModo[8].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    } else if (posModoClickado == 9) {
                        txtPosModo[2].setText(nombreModos[9]);
                        txtPosModo[9].setText(nombreModos[2]);
                        nombreAux = nombreModos[2];
                        nombreModos[2] = nombreModos[9];
                        nombreModos[9] = nombreAux;
                        posModo[9].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    } else if (posModoClickado == 10) {
                        txtPosModo[2].setText(nombreModos[10]);
                        txtPosModo[10].setText(nombreModos[2]);
                        nombreAux = nombreModos[2];
                        nombreModos[2] = nombreModos[10];
                        nombreModos[10] = nombreAux;
                        posModo[10].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    } else if (posModoClickado == 11) {
                        txtPosModo[2].setText(nombreModos[11]);
                        txtPosModo[11].setText(nombreModos[2]);
                        nombreAux = nombreModos[2];
                        nombreModos[2] = nombreModos[11];
                        nombreModos[11] = nombreAux;
                        posModo[11].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    }
                    posModoClickado = -1;
                    posModo[2].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    comprobarSiHayCambios();
                }
            }
        });
        posModo[3].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{if(sonido){ mp.start(); }}catch(Exception ex){}
                if(posModoClickado == -1){
                    posModoClickado = 3;
                    posModo[3].setBackgroundColor(getResources().getColor(R.color.azulLista));
                }
                else if(posModoClickado == 3){
                    posModoClickado = -1;
                    posModo[3].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                }
                else {
                    if (posModoClickado == 0) {
                        txtPosModo[3].setText(nombreModos[0]); //El que se ha clickado antes pasa a esta posicion
                        txtPosModo[0].setText(nombreModos[3]); //Esta ahora pasa a la posicion que tenia el otro antes
                        nombreAux = nombreModos[3];
                        nombreModos[3] = nombreModos[0];
                        nombreModos[0] = nombreAux;
                        posModo[0].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    } else if (posModoClickado == 1) {
                        txtPosModo[3].setText(nombreModos[1]);
                        txtPosModo[1].setText(nombreModos[3]);
                        nombreAux = nombreModos[3];
                        nombreModos[3] = nombreModos[1];
                        nombreModos[1] = nombreAux;
                        posModo[1].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    } else if (posModoClickado == 2) {
                        txtPosModo[3].setText(nombreModos[2]);
                        txtPosModo[2].setText(nombreModos[3]);
                        nombreAux = nombreModos[3];
                        nombreModos[3] = nombreModos[2];
                        nombreModos[2] = nombreAux;
                        posModo[2].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    } else if (posModoClickado == 4) {
                        txtPosModo[3].setText(nombreModos[4]);
                        txtPosModo[4].setText(nombreModos[3]);
                        nombreAux = nombreModos[3];
                        nombreModos[3] = nombreModos[4];
                        nombreModos[4] = nombreAux;
                        posModo[4].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    } else if (posModoClickado == 5) {
                        txtPosModo[3].setText(nombreModos[5]);
                        txtPosModo[5].setText(nombreModos[3]);
                        nombreAux = nombreModos[3];
                        nombreModos[3] = nombreModos[5];
                        nombreModos[5] = nombreAux;
                        posModo[5].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    } else if (posModoClickado == 6) {
                        txtPosModo[3].setText(nombreModos[6]);
                        txtPosModo[6].setText(nombreModos[3]);
                        nombreAux = nombreModos[3];
                        nombreModos[3] = nombreModos[6];
                        nombreModos[6] = nombreAux;
                        posModo[6].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    } else if (posModoClickado == 7) {
                        txtPosModo[3].setText(nombreModos[7]);
                        txtPosModo[7].setText(nombreModos[3]);
                        nombreAux = nombreModos[3];
                        nombreModos[3] = nombreModos[7];
                        nombreModos[7] = nombreAux;
                        posModo[7].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    } else if (posModoClickado == 8) {
                        txtPosModo[3].setText(nombreModos[8]);
                        txtPosModo[8].setText(nombreModos[3]);
                        nombreAux = nombreModos[3];
                        nombreModos[3] = nombreModos[8];
                        nombreModos[8] = nombreAux;
                        posModo[8].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    } else if (posModoClickado == 9) {
                        txtPosModo[3].setText(nombreModos[9]);
                        txtPosModo[9].setText(nombreModos[3]);
                        nombreAux = nombreModos[3];
                        nombreModos[3] = nombreModos[9];
                        nombreModos[9] = nombreAux;
                        posModo[9].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    } else if (posModoClickado == 10) {
                        txtPosModo[3].setText(nombreModos[10]);
                        txtPosModo[10].setText(nombreModos[3]);
                        nombreAux = nombreModos[3];
                        nombreModos[3] = nombreModos[10];
                        nombreModos[10] = nombreAux;
                        posModo[10].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    } else if (posModoClickado == 11) {
                        txtPosModo[3].setText(nombreModos[11]);
                        txtPosModo[11].setText(nombreModos[3]);
                        nombreAux = nombreModos[3];
                        nombreModos[3] = nombreModos[11];
                        nombreModos[11] = nombreAux;
                        posModo[11].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    }
                    posModoClickado = -1;
                    posModo[3].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    comprobarSiHayCambios();
                }
            }
        });
        posModo[4].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{if(sonido){ mp.start(); }}catch(Exception ex){}
                if(posModoClickado == -1){
                    posModoClickado = 4;
                    posModo[4].setBackgroundColor(getResources().getColor(R.color.azulLista));
                }
                else if(posModoClickado == 4){
                    posModoClickado = -1;
                    posModo[4].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                }
                else {
                    if (posModoClickado == 0) {
                        txtPosModo[4].setText(nombreModos[0]); //El que se ha clickado antes pasa a esta posicion
                        txtPosModo[0].setText(nombreModos[4]); //Esta ahora pasa a la posicion que tenia el otro antes
                        nombreAux = nombreModos[4];
                        nombreModos[4] = nombreModos[0];
                        nombreModos[0] = nombreAux;
                        posModo[0].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    } else if (posModoClickado == 1) {
                        txtPosModo[4].setText(nombreModos[1]);
                        txtPosModo[1].setText(nombreModos[4]);
                        nombreAux = nombreModos[4];
                        nombreModos[4] = nombreModos[1];
                        nombreModos[1] = nombreAux;
                        posModo[1].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    } else if (posModoClickado == 2) {
                        txtPosModo[4].setText(nombreModos[2]);
                        txtPosModo[2].setText(nombreModos[4]);
                        nombreAux = nombreModos[4];
                        nombreModos[4] = nombreModos[2];
                        nombreModos[2] = nombreAux;
                        posModo[2].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    } else if (posModoClickado == 3) {
                        txtPosModo[4].setText(nombreModos[3]);
                        txtPosModo[3].setText(nombreModos[4]);
                        nombreAux = nombreModos[4];
                        nombreModos[4] = nombreModos[3];
                        nombreModos[3] = nombreAux;
                        posModo[3].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    } else if (posModoClickado == 5) {
                        txtPosModo[4].setText(nombreModos[5]);
                        txtPosModo[5].setText(nombreModos[4]);
                        nombreAux = nombreModos[4];
                        nombreModos[4] = nombreModos[5];
                        nombreModos[5] = nombreAux;
                        posModo[5].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    } else if (posModoClickado == 6) {
                        txtPosModo[4].setText(nombreModos[6]);
                        txtPosModo[6].setText(nombreModos[4]);
                        nombreAux = nombreModos[4];
                        nombreModos[4] = nombreModos[6];
                        nombreModos[6] = nombreAux;
                        posModo[6].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    } else if (posModoClickado == 7) {
                        txtPosModo[4].setText(nombreModos[7]);
                        txtPosModo[7].setText(nombreModos[4]);
                        nombreAux = nombreModos[4];
                        nombreModos[4] = nombreModos[7];
                        nombreModos[7] = nombreAux;
                        posModo[7].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    } else if (posModoClickado == 8) {
                        txtPosModo[4].setText(nombreModos[8]);
                        txtPosModo[8].setText(nombreModos[4]);
                        nombreAux = nombreModos[4];
                        nombreModos[4] = nombreModos[8];
                        nombreModos[8] = nombreAux;
                        posModo[8].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    } else if (posModoClickado == 9) {
                        txtPosModo[4].setText(nombreModos[9]);
                        txtPosModo[9].setText(nombreModos[4]);
                        nombreAux = nombreModos[4];
                        nombreModos[4] = nombreModos[9];
                        nombreModos[9] = nombreAux;
                        posModo[9].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    } else if (posModoClickado == 10) {
                        txtPosModo[4].setText(nombreModos[10]);
                        txtPosModo[10].setText(nombreModos[4]);
                        nombreAux = nombreModos[4];
                        nombreModos[4] = nombreModos[10];
                        nombreModos[10] = nombreAux;
                        posModo[10].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    } else if (posModoClickado == 11) {
                        txtPosModo[4].setText(nombreModos[11]);
                        txtPosModo[11].setText(nombreModos[4]);
                        nombreAux = nombreModos[4];
                        nombreModos[4] = nombreModos[11];
                        nombreModos[11] = nombreAux;
                        posModo[11].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    }
                    posModoClickado = -1;
                    posModo[4].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    comprobarSiHayCambios();
                }
            }
        });
        posModo[5].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{if(sonido){ mp.start(); }}catch(Exception ex){}
                if(posModoClickado == -1){
                    posModoClickado = 5;
                    posModo[5].setBackgroundColor(getResources().getColor(R.color.azulLista));
                }
                else if(posModoClickado == 5){
                    posModoClickado = -1;
                    posModo[5].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                }
                else {
                    if (posModoClickado == 0) {
                        txtPosModo[5].setText(nombreModos[0]); //El que se ha clickado antes pasa a esta posicion
                        txtPosModo[0].setText(nombreModos[5]); //Esta ahora pasa a la posicion que tenia el otro antes
                        nombreAux = nombreModos[5];
                        nombreModos[5] = nombreModos[0];
                        nombreModos[0] = nombreAux;
                        posModo[0].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    } else if (posModoClickado == 1) {
                        txtPosModo[5].setText(nombreModos[1]);
                        txtPosModo[1].setText(nombreModos[5]);
                        nombreAux = nombreModos[5];
                        nombreModos[5] = nombreModos[1];
                        nombreModos[1] = nombreAux;
                        posModo[1].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    } else if (posModoClickado == 2) {
                        txtPosModo[5].setText(nombreModos[2]);
                        txtPosModo[2].setText(nombreModos[5]);
                        nombreAux = nombreModos[5];
                        nombreModos[5] = nombreModos[2];
                        nombreModos[2] = nombreAux;
                        posModo[2].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    } else if (posModoClickado == 3) {
                        txtPosModo[5].setText(nombreModos[3]);
                        txtPosModo[3].setText(nombreModos[5]);
                        nombreAux = nombreModos[5];
                        nombreModos[5] = nombreModos[3];
                        nombreModos[3] = nombreAux;
                        posModo[3].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    } else if (posModoClickado == 4) {
                        txtPosModo[5].setText(nombreModos[4]);
                        txtPosModo[4].setText(nombreModos[5]);
                        nombreAux = nombreModos[5];
                        nombreModos[5] = nombreModos[4];
                        nombreModos[4] = nombreAux;
                        posModo[4].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    } else if (posModoClickado == 6) {
                        txtPosModo[5].setText(nombreModos[6]);
                        txtPosModo[6].setText(nombreModos[5]);
                        nombreAux = nombreModos[5];
                        nombreModos[5] = nombreModos[6];
                        nombreModos[6] = nombreAux;
                        posModo[6].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    } else if (posModoClickado == 7) {
                        txtPosModo[5].setText(nombreModos[7]);
                        txtPosModo[7].setText(nombreModos[5]);
                        nombreAux = nombreModos[5];
                        nombreModos[5] = nombreModos[7];
                        nombreModos[7] = nombreAux;
                        posModo[7].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    } else if (posModoClickado == 8) {
                        txtPosModo[5].setText(nombreModos[8]);
                        txtPosModo[8].setText(nombreModos[5]);
                        nombreAux = nombreModos[5];
                        nombreModos[5] = nombreModos[8];
                        nombreModos[8] = nombreAux;
                        posModo[8].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    } else if (posModoClickado == 9) {
                        txtPosModo[5].setText(nombreModos[9]);
                        txtPosModo[9].setText(nombreModos[5]);
                        nombreAux = nombreModos[5];
                        nombreModos[5] = nombreModos[9];
                        nombreModos[9] = nombreAux;
                        posModo[9].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    } else if (posModoClickado == 10) {
                        txtPosModo[5].setText(nombreModos[10]);
                        txtPosModo[10].setText(nombreModos[5]);
                        nombreAux = nombreModos[5];
                        nombreModos[5] = nombreModos[10];
                        nombreModos[10] = nombreAux;
                        posModo[10].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    } else if (posModoClickado == 11) {
                        txtPosModo[5].setText(nombreModos[11]);
                        txtPosModo[11].setText(nombreModos[5]);
                        nombreAux = nombreModos[5];
                        nombreModos[5] = nombreModos[11];
                        nombreModos[11] = nombreAux;
                        posModo[11].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    }
                    posModoClickado = -1;
                    posModo[5].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    comprobarSiHayCambios();
                }
            }
        });
        posModo[6].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{if(sonido){ mp.start(); }}catch(Exception ex){}
                if(posModoClickado == -1){
                    posModoClickado = 6;
                    posModo[6].setBackgroundColor(getResources().getColor(R.color.azulLista));
                }
                else if(posModoClickado == 6){
                    posModoClickado = -1;
                    posModo[6].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                }
                else {
                    if (posModoClickado == 0) {
                        txtPosModo[6].setText(nombreModos[0]); //El que se ha clickado antes pasa a esta posicion
                        txtPosModo[0].setText(nombreModos[6]); //Esta ahora pasa a la posicion que tenia el otro antes
                        nombreAux = nombreModos[6];
                        nombreModos[6] = nombreModos[0];
                        nombreModos[0] = nombreAux;
                        posModo[0].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    } else if (posModoClickado == 1) {
                        txtPosModo[6].setText(nombreModos[1]);
                        txtPosModo[1].setText(nombreModos[6]);
                        nombreAux = nombreModos[6];
                        nombreModos[6] = nombreModos[1];
                        nombreModos[1] = nombreAux;
                        posModo[1].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    } else if (posModoClickado == 2) {
                        txtPosModo[6].setText(nombreModos[2]);
                        txtPosModo[2].setText(nombreModos[6]);
                        nombreAux = nombreModos[6];
                        nombreModos[6] = nombreModos[2];
                        nombreModos[2] = nombreAux;
                        posModo[2].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    } else if (posModoClickado == 3) {
                        txtPosModo[6].setText(nombreModos[3]);
                        txtPosModo[3].setText(nombreModos[6]);
                        nombreAux = nombreModos[6];
                        nombreModos[6] = nombreModos[3];
                        nombreModos[3] = nombreAux;
                        posModo[3].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    } else if (posModoClickado == 4) {
                        txtPosModo[6].setText(nombreModos[4]);
                        txtPosModo[4].setText(nombreModos[6]);
                        nombreAux = nombreModos[6];
                        nombreModos[6] = nombreModos[4];
                        nombreModos[4] = nombreAux;
                        posModo[4].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    } else if (posModoClickado == 5) {
                        txtPosModo[6].setText(nombreModos[5]);
                        txtPosModo[5].setText(nombreModos[6]);
                        nombreAux = nombreModos[6];
                        nombreModos[6] = nombreModos[5];
                        nombreModos[5] = nombreAux;
                        posModo[5].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    } else if (posModoClickado == 7) {
                        txtPosModo[6].setText(nombreModos[7]);
                        txtPosModo[7].setText(nombreModos[6]);
                        nombreAux = nombreModos[6];
                        nombreModos[6] = nombreModos[7];
                        nombreModos[7] = nombreAux;
                        posModo[7].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    } else if (posModoClickado == 8) {
                        txtPosModo[6].setText(nombreModos[8]);
                        txtPosModo[8].setText(nombreModos[6]);
                        nombreAux = nombreModos[6];
                        nombreModos[6] = nombreModos[8];
                        nombreModos[8] = nombreAux;
                        posModo[8].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    } else if (posModoClickado == 9) {
                        txtPosModo[6].setText(nombreModos[9]);
                        txtPosModo[9].setText(nombreModos[6]);
                        nombreAux = nombreModos[6];
                        nombreModos[6] = nombreModos[9];
                        nombreModos[9] = nombreAux;
                        posModo[9].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    } else if (posModoClickado == 10) {
                        txtPosModo[6].setText(nombreModos[10]);
                        txtPosModo[10].setText(nombreModos[6]);
                        nombreAux = nombreModos[6];
                        nombreModos[6] = nombreModos[10];
                        nombreModos[10] = nombreAux;
                        posModo[10].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    } else if (posModoClickado == 11) {
                        txtPosModo[6].setText(nombreModos[11]);
                        txtPosModo[11].setText(nombreModos[6]);
                        nombreAux = nombreModos[6];
                        nombreModos[6] = nombreModos[11];
                        nombreModos[11] = nombreAux;
                        posModo[11].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    }
                    posModoClickado = -1;
                    posModo[6].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    comprobarSiHayCambios();
                }
            }
        });
        posModo[7].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{if(sonido){ mp.start(); }}catch(Exception ex){}
                if(posModoClickado == -1){
                    posModoClickado = 7;
                    posModo[7].setBackgroundColor(getResources().getColor(R.color.azulLista));
                }
                else if(posModoClickado == 7){
                    posModoClickado = -1;
                    posModo[7].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                }
                else {
                    if (posModoClickado == 0) {
                        txtPosModo[7].setText(nombreModos[0]); //El que se ha clickado antes pasa a esta posicion
                        txtPosModo[0].setText(nombreModos[7]); //Esta ahora pasa a la posicion que tenia el otro antes
                        nombreAux = nombreModos[7];
                        nombreModos[7] = nombreModos[0];
                        nombreModos[0] = nombreAux;
                        posModo[0].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    } else if (posModoClickado == 1) {
                        txtPosModo[7].setText(nombreModos[1]);
                        txtPosModo[1].setText(nombreModos[7]);
                        nombreAux = nombreModos[7];
                        nombreModos[7] = nombreModos[1];
                        nombreModos[1] = nombreAux;
                        posModo[1].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    } else if (posModoClickado == 2) {
                        txtPosModo[7].setText(nombreModos[2]);
                        txtPosModo[2].setText(nombreModos[7]);
                        nombreAux = nombreModos[7];
                        nombreModos[7] = nombreModos[2];
                        nombreModos[2] = nombreAux;
                        posModo[2].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    } else if (posModoClickado == 3) {
                        txtPosModo[7].setText(nombreModos[3]);
                        txtPosModo[3].setText(nombreModos[7]);
                        nombreAux = nombreModos[7];
                        nombreModos[7] = nombreModos[3];
                        nombreModos[3] = nombreAux;
                        posModo[3].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    } else if (posModoClickado == 4) {
                        txtPosModo[7].setText(nombreModos[4]);
                        txtPosModo[4].setText(nombreModos[7]);
                        nombreAux = nombreModos[7];
                        nombreModos[7] = nombreModos[4];
                        nombreModos[4] = nombreAux;
                        posModo[4].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    } else if (posModoClickado == 5) {
                        txtPosModo[7].setText(nombreModos[5]);
                        txtPosModo[5].setText(nombreModos[7]);
                        nombreAux = nombreModos[7];
                        nombreModos[7] = nombreModos[5];
                        nombreModos[5] = nombreAux;
                        posModo[5].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    } else if (posModoClickado == 6) {
                        txtPosModo[7].setText(nombreModos[6]);
                        txtPosModo[6].setText(nombreModos[7]);
                        nombreAux = nombreModos[7];
                        nombreModos[7] = nombreModos[6];
                        nombreModos[6] = nombreAux;
                        posModo[6].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    } else if (posModoClickado == 8) {
                        txtPosModo[7].setText(nombreModos[8]);
                        txtPosModo[8].setText(nombreModos[7]);
                        nombreAux = nombreModos[7];
                        nombreModos[7] = nombreModos[8];
                        nombreModos[8] = nombreAux;
                        posModo[8].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    } else if (posModoClickado == 9) {
                        txtPosModo[7].setText(nombreModos[9]);
                        txtPosModo[9].setText(nombreModos[7]);
                        nombreAux = nombreModos[7];
                        nombreModos[7] = nombreModos[9];
                        nombreModos[9] = nombreAux;
                        posModo[9].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    } else if (posModoClickado == 10) {
                        txtPosModo[7].setText(nombreModos[10]);
                        txtPosModo[10].setText(nombreModos[7]);
                        nombreAux = nombreModos[7];
                        nombreModos[7] = nombreModos[10];
                        nombreModos[10] = nombreAux;
                        posModo[10].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    } else if (posModoClickado == 11) {
                        txtPosModo[7].setText(nombreModos[11]);
                        txtPosModo[11].setText(nombreModos[7]);
                        nombreAux = nombreModos[7];
                        nombreModos[7] = nombreModos[11];
                        nombreModos[11] = nombreAux;
                        posModo[11].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    }
                    posModoClickado = -1;
                    posModo[7].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    comprobarSiHayCambios();
                }
            }
        });
        posModo[8].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{if(sonido){ mp.start(); }}catch(Exception ex){}
                if(posModoClickado == -1){
                    posModoClickado = 8;
                    posModo[8].setBackgroundColor(getResources().getColor(R.color.azulLista));
                }
                else if(posModoClickado == 8){
                    posModoClickado = -1;
                    posModo[8].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                }
                else {
                    if (posModoClickado == 0) {
                        txtPosModo[8].setText(nombreModos[0]); //El que se ha clickado antes pasa a esta posicion
                        txtPosModo[0].setText(nombreModos[8]); //Esta ahora pasa a la posicion que tenia el otro antes
                        nombreAux = nombreModos[8];
                        nombreModos[8] = nombreModos[0];
                        nombreModos[0] = nombreAux;
                        posModo[0].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    } else if (posModoClickado == 1) {
                        txtPosModo[8].setText(nombreModos[1]);
                        txtPosModo[1].setText(nombreModos[8]);
                        nombreAux = nombreModos[8];
                        nombreModos[8] = nombreModos[1];
                        nombreModos[1] = nombreAux;
                        posModo[1].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    } else if (posModoClickado == 2) {
                        txtPosModo[8].setText(nombreModos[2]);
                        txtPosModo[2].setText(nombreModos[8]);
                        nombreAux = nombreModos[8];
                        nombreModos[8] = nombreModos[2];
                        nombreModos[2] = nombreAux;
                        posModo[2].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    } else if (posModoClickado == 3) {
                        txtPosModo[8].setText(nombreModos[3]);
                        txtPosModo[3].setText(nombreModos[8]);
                        nombreAux = nombreModos[8];
                        nombreModos[8] = nombreModos[3];
                        nombreModos[3] = nombreAux;
                        posModo[3].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    } else if (posModoClickado == 4) {
                        txtPosModo[8].setText(nombreModos[4]);
                        txtPosModo[4].setText(nombreModos[8]);
                        nombreAux = nombreModos[8];
                        nombreModos[8] = nombreModos[4];
                        nombreModos[4] = nombreAux;
                        posModo[4].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    } else if (posModoClickado == 5) {
                        txtPosModo[8].setText(nombreModos[5]);
                        txtPosModo[5].setText(nombreModos[8]);
                        nombreAux = nombreModos[8];
                        nombreModos[8] = nombreModos[5];
                        nombreModos[5] = nombreAux;
                        posModo[5].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    } else if (posModoClickado == 6) {
                        txtPosModo[8].setText(nombreModos[6]);
                        txtPosModo[6].setText(nombreModos[8]);
                        nombreAux = nombreModos[8];
                        nombreModos[8] = nombreModos[6];
                        nombreModos[6] = nombreAux;
                        posModo[6].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    } else if (posModoClickado == 7) {
                        txtPosModo[8].setText(nombreModos[7]);
                        txtPosModo[7].setText(nombreModos[8]);
                        nombreAux = nombreModos[8];
                        nombreModos[8] = nombreModos[7];
                        nombreModos[7] = nombreAux;
                        posModo[7].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    } else if (posModoClickado == 9) {
                        txtPosModo[8].setText(nombreModos[9]);
                        txtPosModo[9].setText(nombreModos[8]);
                        nombreAux = nombreModos[8];
                        nombreModos[8] = nombreModos[9];
                        nombreModos[9] = nombreAux;
                        posModo[9].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    } else if (posModoClickado == 10) {
                        txtPosModo[8].setText(nombreModos[10]);
                        txtPosModo[10].setText(nombreModos[8]);
                        nombreAux = nombreModos[8];
                        nombreModos[8] = nombreModos[10];
                        nombreModos[10] = nombreAux;
                        posModo[10].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    } else if (posModoClickado == 11) {
                        txtPosModo[8].setText(nombreModos[11]);
                        txtPosModo[11].setText(nombreModos[8]);
                        nombreAux = nombreModos[8];
                        nombreModos[8] = nombreModos[11];
                        nombreModos[11] = nombreAux;
                        posModo[11].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    }
                    posModoClickado = -1;
                    posModo[8].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    comprobarSiHayCambios();
                }
            }
        });
        posModo[9].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{if(sonido){ mp.start(); }}catch(Exception ex){}
                if(posModoClickado == -1){
                    posModoClickado = 9;
                    posModo[9].setBackgroundColor(getResources().getColor(R.color.azulLista));
                }
                else if(posModoClickado == 9){
                    posModoClickado = -1;
                    posModo[9].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                }
                else {
                    if (posModoClickado == 0) {
                        txtPosModo[9].setText(nombreModos[0]); //El que se ha clickado antes pasa a esta posicion
                        txtPosModo[0].setText(nombreModos[9]); //Esta ahora pasa a la posicion que tenia el otro antes
                        nombreAux = nombreModos[9];
                        nombreModos[9] = nombreModos[0];
                        nombreModos[0] = nombreAux;
                        posModo[0].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    } else if (posModoClickado == 1) {
                        txtPosModo[9].setText(nombreModos[1]);
                        txtPosModo[1].setText(nombreModos[9]);
                        nombreAux = nombreModos[9];
                        nombreModos[9] = nombreModos[1];
                        nombreModos[1] = nombreAux;
                        posModo[1].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    } else if (posModoClickado == 2) {
                        txtPosModo[9].setText(nombreModos[2]);
                        txtPosModo[2].setText(nombreModos[9]);
                        nombreAux = nombreModos[9];
                        nombreModos[9] = nombreModos[2];
                        nombreModos[2] = nombreAux;
                        posModo[2].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    } else if (posModoClickado == 3) {
                        txtPosModo[9].setText(nombreModos[3]);
                        txtPosModo[3].setText(nombreModos[9]);
                        nombreAux = nombreModos[9];
                        nombreModos[9] = nombreModos[3];
                        nombreModos[3] = nombreAux;
                        posModo[3].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    } else if (posModoClickado == 4) {
                        txtPosModo[9].setText(nombreModos[4]);
                        txtPosModo[4].setText(nombreModos[9]);
                        nombreAux = nombreModos[9];
                        nombreModos[9] = nombreModos[4];
                        nombreModos[4] = nombreAux;
                        posModo[4].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    } else if (posModoClickado == 5) {
                        txtPosModo[9].setText(nombreModos[5]);
                        txtPosModo[5].setText(nombreModos[9]);
                        nombreAux = nombreModos[9];
                        nombreModos[9] = nombreModos[5];
                        nombreModos[5] = nombreAux;
                        posModo[5].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    } else if (posModoClickado == 6) {
                        txtPosModo[9].setText(nombreModos[6]);
                        txtPosModo[6].setText(nombreModos[9]);
                        nombreAux = nombreModos[9];
                        nombreModos[9] = nombreModos[6];
                        nombreModos[6] = nombreAux;
                        posModo[6].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    } else if (posModoClickado == 7) {
                        txtPosModo[9].setText(nombreModos[7]);
                        txtPosModo[7].setText(nombreModos[9]);
                        nombreAux = nombreModos[9];
                        nombreModos[9] = nombreModos[7];
                        nombreModos[7] = nombreAux;
                        posModo[7].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    } else if (posModoClickado == 8) {
                        txtPosModo[9].setText(nombreModos[8]);
                        txtPosModo[8].setText(nombreModos[9]);
                        nombreAux = nombreModos[9];
                        nombreModos[9] = nombreModos[8];
                        nombreModos[8] = nombreAux;
                        posModo[8].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    } else if (posModoClickado == 10) {
                        txtPosModo[9].setText(nombreModos[10]);
                        txtPosModo[10].setText(nombreModos[9]);
                        nombreAux = nombreModos[9];
                        nombreModos[9] = nombreModos[10];
                        nombreModos[10] = nombreAux;
                        posModo[10].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    } else if (posModoClickado == 11) {
                        txtPosModo[9].setText(nombreModos[11]);
                        txtPosModo[11].setText(nombreModos[9]);
                        nombreAux = nombreModos[9];
                        nombreModos[9] = nombreModos[11];
                        nombreModos[11] = nombreAux;
                        posModo[11].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    }
                    posModoClickado = -1;
                    posModo[9].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    comprobarSiHayCambios();
                }
            }
        });
        posModo[10].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{if(sonido){ mp.start(); }}catch(Exception ex){}
                if(posModoClickado == -1){
                    posModoClickado = 10;
                    posModo[10].setBackgroundColor(getResources().getColor(R.color.azulLista));
                }
                else if(posModoClickado == 10){
                    posModoClickado = -1;
                    posModo[10].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                }
                else {
                    if (posModoClickado == 0) {
                        txtPosModo[10].setText(nombreModos[0]); //El que se ha clickado antes pasa a esta posicion
                        txtPosModo[0].setText(nombreModos[10]); //Esta ahora pasa a la posicion que tenia el otro antes
                        nombreAux = nombreModos[10];
                        nombreModos[10] = nombreModos[0];
                        nombreModos[0] = nombreAux;
                        posModo[0].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    } else if (posModoClickado == 1) {
                        txtPosModo[10].setText(nombreModos[1]);
                        txtPosModo[1].setText(nombreModos[10]);
                        nombreAux = nombreModos[10];
                        nombreModos[10] = nombreModos[1];
                        nombreModos[1] = nombreAux;
                        posModo[1].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    } else if (posModoClickado == 2) {
                        txtPosModo[10].setText(nombreModos[2]);
                        txtPosModo[2].setText(nombreModos[10]);
                        nombreAux = nombreModos[10];
                        nombreModos[10] = nombreModos[2];
                        nombreModos[2] = nombreAux;
                        posModo[2].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    } else if (posModoClickado == 3) {
                        txtPosModo[10].setText(nombreModos[3]);
                        txtPosModo[3].setText(nombreModos[10]);
                        nombreAux = nombreModos[10];
                        nombreModos[10] = nombreModos[3];
                        nombreModos[3] = nombreAux;
                        posModo[3].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    } else if (posModoClickado == 4) {
                        txtPosModo[10].setText(nombreModos[4]);
                        txtPosModo[4].setText(nombreModos[10]);
                        nombreAux = nombreModos[10];
                        nombreModos[10] = nombreModos[4];
                        nombreModos[4] = nombreAux;
                        posModo[4].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    } else if (posModoClickado == 5) {
                        txtPosModo[10].setText(nombreModos[5]);
                        txtPosModo[5].setText(nombreModos[10]);
                        nombreAux = nombreModos[10];
                        nombreModos[10] = nombreModos[5];
                        nombreModos[5] = nombreAux;
                        posModo[5].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    } else if (posModoClickado == 6) {
                        txtPosModo[10].setText(nombreModos[6]);
                        txtPosModo[6].setText(nombreModos[10]);
                        nombreAux = nombreModos[10];
                        nombreModos[10] = nombreModos[6];
                        nombreModos[6] = nombreAux;
                        posModo[6].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    } else if (posModoClickado == 7) {
                        txtPosModo[10].setText(nombreModos[7]);
                        txtPosModo[7].setText(nombreModos[10]);
                        nombreAux = nombreModos[10];
                        nombreModos[10] = nombreModos[7];
                        nombreModos[7] = nombreAux;
                        posModo[7].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    } else if (posModoClickado == 8) {
                        txtPosModo[10].setText(nombreModos[8]);
                        txtPosModo[8].setText(nombreModos[10]);
                        nombreAux = nombreModos[10];
                        nombreModos[10] = nombreModos[8];
                        nombreModos[8] = nombreAux;
                        posModo[8].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    } else if (posModoClickado == 9) {
                        txtPosModo[10].setText(nombreModos[9]);
                        txtPosModo[9].setText(nombreModos[10]);
                        nombreAux = nombreModos[10];
                        nombreModos[10] = nombreModos[9];
                        nombreModos[9] = nombreAux;
                        posModo[9].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    } else if (posModoClickado == 11) {
                        txtPosModo[10].setText(nombreModos[11]);
                        txtPosModo[11].setText(nombreModos[10]);
                        nombreAux = nombreModos[10];
                        nombreModos[10] = nombreModos[11];
                        nombreModos[11] = nombreAux;
                        posModo[11].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    }
                    posModoClickado = -1;
                    posModo[10].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    comprobarSiHayCambios();
                }
            }
        });
        posModo[11].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{if(sonido){ mp.start(); }}catch(Exception ex){}
                if(posModoClickado == -1){
                    posModoClickado = 11;
                    posModo[11].setBackgroundColor(getResources().getColor(R.color.azulLista));
                }
                else if(posModoClickado == 11){
                    posModoClickado = -1;
                    posModo[11].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                }
                else {
                    if (posModoClickado == 0) {
                        txtPosModo[11].setText(nombreModos[0]); //El que se ha clickado antes pasa a esta posicion
                        txtPosModo[0].setText(nombreModos[11]); //Esta ahora pasa a la posicion que tenia el otro antes
                        nombreAux = nombreModos[11];
                        nombreModos[11] = nombreModos[0];
                        nombreModos[0] = nombreAux;
                        posModo[0].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    } else if (posModoClickado == 1) {
                        txtPosModo[11].setText(nombreModos[1]);
                        txtPosModo[1].setText(nombreModos[11]);
                        nombreAux = nombreModos[11];
                        nombreModos[11] = nombreModos[1];
                        nombreModos[1] = nombreAux;
                        posModo[1].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    } else if (posModoClickado == 2) {
                        txtPosModo[11].setText(nombreModos[2]);
                        txtPosModo[2].setText(nombreModos[11]);
                        nombreAux = nombreModos[11];
                        nombreModos[11] = nombreModos[2];
                        nombreModos[2] = nombreAux;
                        posModo[2].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    } else if (posModoClickado == 3) {
                        txtPosModo[11].setText(nombreModos[3]);
                        txtPosModo[3].setText(nombreModos[11]);
                        nombreAux = nombreModos[11];
                        nombreModos[11] = nombreModos[3];
                        nombreModos[3] = nombreAux;
                        posModo[3].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    } else if (posModoClickado == 4) {
                        txtPosModo[11].setText(nombreModos[4]);
                        txtPosModo[4].setText(nombreModos[11]);
                        nombreAux = nombreModos[11];
                        nombreModos[11] = nombreModos[4];
                        nombreModos[4] = nombreAux;
                        posModo[4].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    } else if (posModoClickado == 5) {
                        txtPosModo[11].setText(nombreModos[5]);
                        txtPosModo[5].setText(nombreModos[11]);
                        nombreAux = nombreModos[11];
                        nombreModos[11] = nombreModos[5];
                        nombreModos[5] = nombreAux;
                        posModo[5].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    } else if (posModoClickado == 6) {
                        txtPosModo[11].setText(nombreModos[6]);
                        txtPosModo[6].setText(nombreModos[11]);
                        nombreAux = nombreModos[11];
                        nombreModos[11] = nombreModos[6];
                        nombreModos[6] = nombreAux;
                        posModo[6].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    } else if (posModoClickado == 7) {
                        txtPosModo[11].setText(nombreModos[7]);
                        txtPosModo[7].setText(nombreModos[11]);
                        nombreAux = nombreModos[11];
                        nombreModos[11] = nombreModos[7];
                        nombreModos[7] = nombreAux;
                        posModo[7].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    } else if (posModoClickado == 8) {
                        txtPosModo[11].setText(nombreModos[8]);
                        txtPosModo[8].setText(nombreModos[11]);
                        nombreAux = nombreModos[11];
                        nombreModos[11] = nombreModos[8];
                        nombreModos[8] = nombreAux;
                        posModo[8].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    } else if (posModoClickado == 9) {
                        txtPosModo[11].setText(nombreModos[9]);
                        txtPosModo[9].setText(nombreModos[11]);
                        nombreAux = nombreModos[11];
                        nombreModos[11] = nombreModos[9];
                        nombreModos[9] = nombreAux;
                        posModo[9].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    } else if (posModoClickado == 10) {
                        txtPosModo[11].setText(nombreModos[10]);
                        txtPosModo[10].setText(nombreModos[11]);
                        nombreAux = nombreModos[11];
                        nombreModos[11] = nombreModos[10];
                        nombreModos[10] = nombreAux;
                        posModo[10].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    }
                    posModoClickado = -1;
                    posModo[11].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    comprobarSiHayCambios();
                }
            }
        });

        //Redirigir a la politica de privacidad en el navegador
        politicaPrivacidad.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View vista){
                String url = "https://app-policies.example/TapFastMultimode/privacy_policy.html";
                // ACTION_VIEW with an http(s) Uri lets the system choose the browser.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            }
        });

        // Saving only happens here; leaving the screen any other way stores nothing but the
        // tutorial flag.
        aceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { guardarValores(); }
        });

    }


}
