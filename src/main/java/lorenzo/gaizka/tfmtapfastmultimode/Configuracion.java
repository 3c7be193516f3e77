/*
 * Lets the player change sound, realism, figure style, custom figure images and the order of the
 * twelve game modes, and writes them to the shared preferences file only when the accept button is
 * used; the tutorial flag is the one value stored on its own. onCreate loads the stored values
 * into fields and widgets, keeps copies of the sound, realism, style and order values for
 * comparison, and attaches listeners that edit the fields and call comprobarSiHayCambios to show
 * or hide the accept button. A double tap on a custom preview starts a gallery pick, whose result
 * passes through the crop screen and back into onActivityResult, where the image is scaled,
 * rounded, tinted five ways and held as Base64 text. guardarValores turns the label order back
 * into mode positions, applies every value in one write and restarts the menu, while the back key
 * restarts the menu without saving; both pass on the game number the screen was opened with.
 */
package lorenzo.gaizka.tfmtapfastmultimode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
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
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * Settings screen: sound on/off, realism switch, figure style (including a custom one built from
 * five stored images) and the order of the twelve game modes. Changes are held in fields and only
 * shown as savable through the accept button.
 *
 * Screen where the player chooses piece images, including a custom photo from the gallery that is
 * cropped, rounded and tinted once for each of the five piece colours.
 */
public class Configuracion extends Activity {

    /**
     * Row containers for the twelve places in the mode list, indexed by place: the layout row
     * numbered 1 is index 0 and row 12 is index 11. A row's background turns to the list highlight
     * colour while it is the row the player tapped first, and goes back to transparent once a swap
     * or a second tap on the same row ends that selection.
     */
    RelativeLayout[] posModo = new RelativeLayout[12];
    /**
     * Labels inside those rows, index for index. Swaps change their text together with
     * nombreModos, and at save time establecerPosicionesModos reads these texts, not the array, to
     * work out where each mode ended up, so a label and the array entry at the same index must
     * name the same mode.
     */
    TextView[] txtPosModo = new TextView[12];

    /**
     * Two radio buttons for click sounds. onCreate sets both to match the stored value, and only
     * their click listeners update sonido, so those initial setChecked calls are not counted as
     * edits by the change check.
     */
    RadioButton sonidoSi;
    RadioButton sonidoNo;

    /**
     * Preview images for the ball style; like the dog, cat, dragon, lion and unicorn previews they
     * are redrawn by cambiarImgFiguras whenever the realism setting changes, while the custom
     * previews are left alone.
     */
    ImageView bolaRoja;
    ImageView bolaVerde;
    ImageView bolaAzul;
    ImageView bolaMorada;
    ImageView bolaNaranja;
    //Para establecer el border visible
    TableRow bolas;

    ImageView dragonRojo;
    ImageView dragonVerde;
    ImageView dragonAzul;
    ImageView dragonMorado;
    ImageView dragonNaranja;
    /**
     * Each style's TableRow is both the click target for choosing that style and the holder of the
     * selection border. Every style handler resets all seven rows, so after any style tap exactly
     * one row carries the border drawable.
     */
    TableRow dragones;

    ImageView gatoRojo;
    ImageView gatoVerde;
    ImageView gatoAzul;
    ImageView gatoMorado;
    ImageView gatoNaranja;
    TableRow gatos;

    ImageView leonRojo;
    ImageView leonVerde;
    ImageView leonAzul;
    ImageView leonMorado;
    ImageView leonNaranja;
    TableRow leones;

    ImageView perroRojo;
    ImageView perroVerde;
    ImageView perroAzul;
    ImageView perroMorado;
    ImageView perroNaranja;
    TableRow perros;

    ImageView unicornioRojo;
    ImageView unicornioVerde;
    ImageView unicornioAzul;
    ImageView unicornioMorado;
    ImageView unicornioNaranja;
    TableRow unicornios;

    /**
     * Previews of the custom style. They show the five tinted images decoded from preferences or,
     * after a crop, the freshly tinted ones; a single tap selects the custom style and a double
     * tap opens the gallery.
     */
    ImageView customRoja;
    ImageView customVerde;
    ImageView customAzul;
    ImageView customMorada;
    ImageView customNaranja;
    TableRow custom;

    /**
     * Base64 text of the PNG bytes for each tinted custom image. They start as the stored strings,
     * which are empty when nothing was saved, are replaced after a successful crop, and reach the
     * preferences only through guardarValores, so leaving with the back key discards a newly
     * picked image.
     */
    String customEncodedRoja;
    String customEncodedVerde;
    String customEncodedAzul;
    String customEncodedMorada;
    String customEncodedNaranja;

    /**
     * In-layout crop view that only receives the bitmap loaded from the gallery; the cropping
     * itself happens in the separate screen started by CropImage.activity.
     */
    CropImageView cropImageView;

    /**
     * Current choices for click sounds and realistic figures, changed by the listeners and
     * compared against the loaded copies below.
     */
    boolean sonido;
    boolean realidad;

    /**
     * Scratch holder for the two-step exchange of nombreModos entries in the row listeners.
     */
    String nombreAux;
    /**
     * Values read from preferences in onCreate. comprobarSiHayCambios compares the current fields
     * against them, so a change that the player undoes hides the accept button again.
     */
    boolean sonidoOrig;
    boolean realidadOrig;
    /**
     * Localised mode name at each list place, with the same index as posModo and txtPosModo.
     * Filled by inicializarPosicionModos and swapped in pairs by the row listeners.
     */
    String[] nombreModos = new String[12];
    /**
     * Snapshot of nombreModos taken right after loading, used by Arrays.equals in
     * comprobarSiHayCambios. It must stay a separate array; inicializarPosicionModos replaces it
     * with a fresh one and copies element by element so later swaps leave it untouched.
     */
    String[] nombreModosOrig = new String[12];
    /**
     * -1 means no row is selected; otherwise it holds the index of the row tapped first that is
     * waiting for a partner. Each row listener either sets it to its own index, resets it on a
     * second tap of the same row, or performs the swap and resets it.
     */
    int posModoClickado = -1;

    /**
     * Chosen style as one of the seven strings bolas, perros, gatos, dragones, leones, unicornios
     * or custom; it is stored unchanged under ConfEstilo, and figurasOrig keeps the loaded value
     * for the change check.
     */
    String figuras;
    String figurasOrig;

    /**
     * Place of each mode in the list, 0 to 11. Read from preferences with defaults 0 through 11 in
     * onCreate, used by inicializarPosicionModos to lay out the labels, and recomputed from the
     * labels by establecerPosicionesModos just before saving.
     */
    int posReboteLoco;
    int posReducir;
    int posRepeticion;
    int posMemoria;
    int posMayoria;
    int posArrastre;
    int posParejas;
    int posDosJugadores;
    int posUnColor;
    int posAleatorio;
    int posCantidadClicks;
    int posFiguras;


    //Calidad de compresión de la imagen que se elige de la galeria
    int calidadImagenGaleria;
    //Juego que se ha cargado, se devuelve al menú al pulsar atrás
    int juegoCargado;

    /**
     * Name of the preferences file; onCreate opens the same name written out as a literal, so both
     * must stay equal.
     */
    public static final String MyPREFERENCES = "PrefEstadisticasModos" ;
    /**
     * Single editor created in onCreate and shared by the tutorial listener, which stores its flag
     * straight away, and by guardarValores, which writes all settings at once.
     */
    SharedPreferences.Editor editor;


    /**
     * Accept button, hidden until comprobarSiHayCambios finds a difference; tapping it saves and
     * returns to the menu.
     */
    Button aceptar;

    /**
     * Request code for the gallery chooser, matched in onActivityResult to tell the picked image
     * apart from the crop result.
     */
    private int PICK_IMAGE_REQUEST = 1;
    //Para guardar el tamanio de la imagen elegida en bytes
    long tamanioImagenElegida;
    /**
     * Click sound played on taps while sonido is true; created in onCreate and released in
     * onDestroy.
     */
    MediaPlayer mp;
    //Muestra publicidad
    private AdView mAdView;


    //Filtros de color que se aplican a la imagen personalizada para cada color de ficha
    int filtroRojo;
    /**
     * Tint colours loaded from colour resources in onCreate; each one is multiplied into its own
     * copy of the cropped image in onActivityResult.
     */
    int filtroVerde;
    int filtroAzul;
    int filtroMorado;
    int filtroNaranja;

    /**
     * Realism switch; its checked-change listener is attached only after the stored value has been
     * applied, so loading does not count as an edit.
     */
    Switch realismo;
    /**
     * Text that opens the privacy policy page in another app when tapped.
     */
    TextView politicaPrivacidad;

    /*3- Variables para el Tutorial */
    boolean primeraVezTutorial = false;

    /**
     * Tutorial overlays for steps 6 and 7 and the views that advance them; step 6 is shown in
     * onCreate only while the stored tutorial flag is still true.
     */
    RelativeLayout tutPaso6;
    View clickTutPaso6;

    RelativeLayout tutPaso7;
    View clickTutPaso7;

    /**
     * Builds the screen in a fixed order: window and layout, ads, view lookups, loading stored
     * values into fields and widgets, the snapshot of the mode order, the tutorial, and then all
     * listeners. Because the realism listener is attached after its setChecked call, putting the
     * stored value on screen does not trigger comprobarSiHayCambios.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requesting the no-title feature has to come before setContentView; Android throws if a
        // window feature is requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_configuracion);


        //Muestra la publicidad
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            // The initialization callback is empty, and the ad request below is sent without
            // waiting for it.
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // 1. Create an AdRequest. All we need to do here is call build.
        AdRequest adRequest = new AdRequest.Builder().build();
        // 2. Find the AdView by its ID.
        mAdView = findViewById(R.id.adViewConf);
        // 3. Once the AdView is loaded and ready, send the ad request.
        mAdView.loadAd(adRequest);

        // Every ad callback is left empty, so ad loading, failures, clicks and overlays have no
        // effect on this screen's state.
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
        // Rows and labels are stored by place, from index 0 for the first layout row to index 11
        // for the twelfth, the same indexing used by the pos fields and by nombreModos.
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
        // Style rows and their five colour previews; these lookups must happen before
        // cambiarImgFiguras and the stored-style switch further down, which both touch these
        // views.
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
        politicaPrivacidad=findViewById(R.id.txtPrivacyPolicy);


        //Cargar los datos guardados en las preferencias
        final SharedPreferences preferencesModos = getApplicationContext().getSharedPreferences("PrefEstadisticasModos", Context.MODE_PRIVATE);
        // MediaPlayer.create returns null when the sound cannot be prepared; every start call in
        // this class sits inside a try/catch, so a missing player only silences the click.
        mp = MediaPlayer.create(this, R.raw.click_efecto);
        aceptar.setVisibility(View.GONE); //Cuando se cargue no estara activado pues aun no se han hecho cambios.
        // Quality 25 is passed to both compress steps in onActivityResult: the JPEG size
        // measurement of the picked image and the PNG encoding of the tinted copies.
        calidadImagenGaleria = 25;
        posModoClickado = -1; //Significa que no hay ningun modo seleccionado
        figuras = "bolas"; //Bolas seleccionadas por defecto
        // Tint colours are read once here so that each later crop in onActivityResult can use them
        // without another resource lookup.
        filtroRojo = getResources().getColor(R.color.rojoFiltro);
        filtroAzul = getResources().getColor(R.color.azulFiltro);
        filtroVerde = getResources().getColor(R.color.verdeFiltro);
        filtroNaranja = getResources().getColor(R.color.naranjaFiltro);
        filtroMorado = getResources().getColor(R.color.moradoFiltro);
        // The defaults 0 to 11 follow the same order as the default names in
        // inicializarPosicionModos, so on a first run each mode's position equals its default
        // index and the list shows the default order.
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



        // juegoCargado comes from the launching intent and is only handed back to the menu on both
        // exits; with no extras it is 0, and with extras lacking the key getInt also returns 0.
        Bundle extras = getIntent().getExtras(); //Para identificar el modo que se envia.
        if (extras != null ){
            juegoCargado = extras.getInt("juegoElegido");
        }
        else{
            juegoCargado = 0; //Sin juego elegido en el intent
        }


        // ConfSonidos defaults to false, so a first run starts with sounds off. Both radio buttons
        // are set explicitly, and sonido starts equal to sonidoOrig, so the accept button stays
        // hidden.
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
        // cambiarImgFiguras runs here as well because the switch's listener is not attached yet;
        // without this call the previews would not match the stored realism setting.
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

        // A missing key yields an empty string, which the check below treats as no custom image.
        customEncodedRoja = preferencesModos.getString("ConfFiguraCustomRoja", "");
        customEncodedAzul = preferencesModos.getString("ConfFiguraCustomAzul", "");
        customEncodedVerde = preferencesModos.getString("ConfFiguraCustomVerde", "");
        customEncodedNaranja = preferencesModos.getString("ConfFiguraCustomNaranja", "");
        customEncodedMorada = preferencesModos.getString("ConfFiguraCustomMorada", "");
        // The decoded previews are shown only when all five strings are present; if any one is
        // empty the five custom views keep the images set in the layout.
        if (!customEncodedRoja .equalsIgnoreCase("") && !customEncodedAzul .equalsIgnoreCase("") && !customEncodedVerde .equalsIgnoreCase("") && !customEncodedNaranja .equalsIgnoreCase("") && !customEncodedMorada .equalsIgnoreCase("")) {
            // Each string is turned back into PNG bytes by Base64 and then into a bitmap, the
            // reverse of the encoding done after a crop.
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

        // The stored style decides which row gets the border; a missing or unknown value falls to
        // the default branch, which selects the ball style.
        String figuraSelecAlmacenada = preferencesModos.getString("ConfEstilo", "bolas");
        //El estilo se selecciona, y además se añade el borde para indicar que es el seleccinado
        switch (figuraSelecAlmacenada) {
            case "perros":
                figuras = "perros";
                // In each branch only the chosen row's background is set; the other rows are not
                // touched at load time.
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
        // Copied after the switch so the snapshot holds the normalised style: an unknown stored
        // string becomes bolas in both fields and so does not show the accept button.
        figurasOrig = figuras;

        // The editor is taken here and kept for the life of the screen. inicializarPosicionModos
        // needs the pos fields read above and the txtPosModo labels looked up earlier, and it runs
        // before any row listener exists that could swap entries.
        editor = preferencesModos.edit();
        inicializarPosicionModos();




        //Activa el tutorial la primera vez que se usa
        primeraVezTutorial = preferencesModos.getBoolean("primeraVezTutorialConf", true);
        // The flag defaults to true, so step 6 appears until step 7 has been tapped once; closing
        // the screen between the two steps leaves the flag true and the tutorial returns next
        // time.
        if (primeraVezTutorial){ tutPaso6.setVisibility(View.VISIBLE); }
        clickTutPaso6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { //Una vez clicado se oculta el paso 6 del tutorial y aparece el 7
                tutPaso6.setVisibility(View.GONE);
                // Step 7 is made visible only here, so the two overlays appear strictly one after
                // the other.
                tutPaso7.setVisibility(View.VISIBLE);
            }
        });
        clickTutPaso7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { //Una vez clicado se oculta el paso 7 y se marca el tutorial como completado
                // Hiding step 7 and storing the flag in the same tap means a finished tutorial
                // does not come back on later visits.
                tutPaso7.setVisibility(View.GONE);
                // This write is applied at once through the shared editor and does not depend on
                // the accept button; it is the one value this screen stores outside
                // guardarValores.
                editor.putBoolean("primeraVezTutorialConf", false); //No es la primera vez, ya se ha completado el tutorial
                editor.apply();
            }
        });





        /*Añadir Listeners a los botones*/
        //Sonidos
        sonidoSi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click plays even though sonido is still false at this point, since this tap
                // is the one turning sounds on; the handler for the other radio button plays
                // nothing.
                try{ mp.start(); }catch(Exception ex){}
                sonido = true;
                comprobarSiHayCambios();
            }
        });
        // Turning sounds off plays no click. Each radio handler only updates the field and reruns
        // the change check, so selecting the stored option again hides the accept button.
        sonidoNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sonido = false;
                comprobarSiHayCambios();
            }
        });

        //Seleccion de figuras
        bolas.setOnClickListener(new View.OnClickListener() {
            // Each fixed-style row handler follows one pattern: optional click sound, border on
            // its own row, transparent background on the other six, the style string, then the
            // change check. A new style would need a row in every handler and in
            // elegirEstiloCustom to keep exactly one border visible.
            @Override
            public void onClick(View v) {
                // The click only plays when sonido is true, unlike the handler that turns sounds
                // on.
                try{if(sonido){ mp.start(); }}catch(Exception ex){}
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
        // The custom row shares elegirEstiloCustom with a single tap on any custom preview, so
        // both paths select the style in the same way.
        custom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                elegirEstiloCustom();
            }
        });
        // Runs on every user toggle. The change check and the preview redraw are independent:
        // neither reads what the other writes, so their order does not change the result.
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
            // DoubleClick tells single taps from double taps, with the interval given as its
            // second constructor argument. A single tap selects the custom style and shows a hint;
            // a double tap opens the gallery and leaves the style selection as it was.
            @Override
            public void onSingleClick(View view) {
                // The hint comes from a string resource; the style is selected right after the
                // toast is queued, so a single tap does what tapping the custom row does, plus the
                // hint.
                Toast.makeText(Configuracion.this, getResources().getString(R.string.dobleClickElegir), Toast.LENGTH_SHORT).show();
                elegirEstiloCustom();
            }
            @Override
            public void onDoubleClick(View view) {
                // The picked and cropped image replaces the previews and encoded strings but only
                // becomes permanent when the accept button is used later.
                elegirImagenGaleria();
            }
        }, 500));
        // The blue, green, orange and purple previews repeat the red one's handlers, so any of the
        // five opens the same gallery flow and every crop replaces all five images at once.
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
            // Row tap logic shared by all twelve rows: with nothing selected the tap selects this
            // row; a second tap on this row cancels; a tap while another row is selected swaps the
            // two mode names in the labels and in nombreModos, clears both highlights and reruns
            // the change check.
            @Override
            public void onClick(View v) {
                try{if(sonido){ mp.start(); }}catch(Exception ex){}
                // The highlight uses the list colour; posModoClickado remembers this row until the
                // next row tap.
                if(posModoClickado == -1){
                    posModoClickado = 0;
                    posModo[0].setBackgroundColor(getResources().getColor(R.color.azulLista));
                }
                else if(posModoClickado == 0){
                    // A second tap on the selected row cancels the selection without touching
                    // names and without running the change check.
                    posModoClickado = -1;
                    posModo[0].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                }
                else {
                    // Worked case with the default order: tapping the second row sets
                    // posModoClickado to 1, then tapping this first row takes this branch. The
                    // first label gets the name from index 1, the second label the name from index
                    // 0, the array entries are exchanged the same way, and after saving
                    // posAleatorio becomes 0 and posReducir 1.
                    if (posModoClickado == 1) {
                        txtPosModo[0].setText(nombreModos[1]); //El que se ha clickado antes pasa a esta posicion
                        txtPosModo[1].setText(nombreModos[0]); //Esta ahora pasa a la posicion que tenia el otro antes
                        // Labels are written from the array before the array is exchanged, so both
                        // setText calls read the names from before the swap; doing the exchange
                        // first would leave the labels showing the old order while the array
                        // changed.
                        nombreAux = nombreModos[0];
                        nombreModos[0] = nombreModos[1];
                        nombreModos[1] = nombreAux;
                        // The earlier row's highlight is cleared inside its own branch because
                        // only the branch knows which row was selected first.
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
                    // Reset after any swap branch so that the next row tap starts a fresh
                    // selection.
                    posModoClickado = -1;
                    posModo[0].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    // Running the check after the swap lets a second swap that restores the loaded
                    // order hide the accept button again, because Arrays.equals compares the names
                    // element by element.
                    comprobarSiHayCambios();
                }
            }
        });
        // Same three-way logic for the second row; here posModoClickado 1 is the cancel case, so
        // the swap chain covers 0 and 2 to 11.
        posModo[1].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{if(sonido){ mp.start(); }}catch(Exception ex){}
                if(posModoClickado == -1){
                    posModoClickado = 1;
                    posModo[1].setBackgroundColor(getResources().getColor(R.color.azulLista));
                }
                else if(posModoClickado == 1){
                    posModoClickado = -1;
                    posModo[1].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                }
                else {
                    // With the first row selected beforehand, this row and the first exchange
                    // names; with the default order the first row ends up with the modoAleatorio
                    // name and this row with the modoReducir name.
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
                    posModoClickado = -1;
                    posModo[1].setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    comprobarSiHayCambios();
                }
            }
        });
        // Third row, index 2; for example after the twelfth row was selected, a tap here takes the
        // branch for 11 and the names at indices 2 and 11 trade places in both labels and array.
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
        // Fourth row, index 3; a selection started on any other row ends here with an exchange
        // between index 3 and that row's index.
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
        // Fifth row, index 4. Tapping it twice in a row selects and then cancels, leaving
        // nombreModos unchanged and the accept button as it was, because no change check runs on
        // select or cancel.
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
        // Sixth row, index 5. If the sixth and ninth rows are swapped and then swapped back,
        // nombreModos equals the snapshot once more and the accept button hides.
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
        // Seventh row, index 6; the swap chain skips 6, which is handled as the cancel case above.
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
        // Eighth row, index 7. Selection state lives only in posModoClickado and the highlight
        // colour, so a selection still open when saving has no effect on what is stored.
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
        // Ninth row, index 8; with the default order, selecting the first row and then this one
        // puts the modoRepeticion name first and the modoReducir name ninth, so saving stores
        // posRepeticion 0 and posReducir 8.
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
        // Tenth row, index 9; every swap moves both names, so the twelve entries stay a
        // rearrangement of those set by inicializarPosicionModos.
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
        // Eleventh row, index 10, with the same select, cancel and swap steps as the rows above.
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
        // Last row, index 11. Its swap chain ends at 10 because 11 is the cancel case, and indices
        // never leave 0 to 11 since posModoClickado is only set to a row's own index or -1.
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
            // Opens the privacy policy page with ACTION_VIEW, letting the system choose the app;
            // this screen stays underneath and its unsaved fields are not written.
            @Override
            public void onClick(View vista){
                String url = "https://app-policies.example/TapFastMultimode/privacy_policy.html";
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            }
        });

        // The only path that saves settings; the button is visible only while some compared value
        // differs from the loaded one.
        aceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { guardarValores(); }
        });

    }

    // Determina si ha habido cambios a la hora de editar datos, mostrando u ocultando el botón de aceptar
    public void comprobarSiHayCambios() {
        // All four comparisons must match to hide the button: the two booleans, the style string
        // with equals, and the mode order with Arrays.equals, which checks the twelve names
        // position by position.
        if (sonido == sonidoOrig && realidad == realidadOrig && figuras.equals(figurasOrig) && Arrays.equals(nombreModos, nombreModosOrig)) {
            aceptar.setVisibility(Button.GONE);
        } else {
            aceptar.setVisibility(Button.VISIBLE);
        }
    }

    /**
     * Saves the edited settings and hands control back to the menu. The click plays first, then
     * positions are recomputed from the labels, all values are put into the shared editor and
     * applied in one call, and the menu is restarted with the loaded game number.
     */
    public void guardarValores() {

        //reproducirá un sonido, dando feedback al usuario
        try {
            // A failure to play is swallowed, so saving continues whether or not the sound works.
            if (sonido) mp.start();
        } catch (Exception e) {
        }

        // Must come before the putInt calls: until this runs, the pos fields still hold the values
        // loaded in onCreate rather than the order now on screen.
        establecerPosicionesModos();


        // Both booleans are written every time, true or false, so the stored keys match the
        // current fields after each save.
        if (sonido) editor.putBoolean("ConfSonidos", true);
        else editor.putBoolean("ConfSonidos", false);
        if (realidad) editor.putBoolean("ConfRealismo", true);
        else editor.putBoolean("ConfRealismo", false);

        // The five custom strings are written whatever style is chosen; if no image was stored or
        // picked they are empty strings, which onCreate reads back as no custom image.
        editor.putString("ConfFiguraCustomRoja", customEncodedRoja);
        editor.putString("ConfFiguraCustomAzul", customEncodedAzul);
        editor.putString("ConfFiguraCustomVerde", customEncodedVerde);
        editor.putString("ConfFiguraCustomNaranja", customEncodedNaranja);
        editor.putString("ConfFiguraCustomMorada", customEncodedMorada);
        editor.putString("ConfEstilo", figuras);

        // All twelve positions are written, including modes that did not move, so the stored order
        // is complete after the first save.
        editor.putInt("PosModoReducir", posReducir);
        editor.putInt("PosModoAleatorio", posAleatorio);
        editor.putInt("PosModoMemoria", posMemoria);
        editor.putInt("PosModoDosJugadores", posDosJugadores);
        editor.putInt("PosModoCantidadClicks", posCantidadClicks);
        editor.putInt("PosModoUnColor", posUnColor);
        editor.putInt("PosModoFiguras", posFiguras);
        editor.putInt("PosModoParejas", posParejas);
        editor.putInt("PosModoRepeticion", posRepeticion);
        editor.putInt("PosModoReboteLoco", posReboteLoco);
        editor.putInt("PosModoMayoria", posMayoria);
        editor.putInt("PosModoArrastre", posArrastre);

        // apply writes to disk in the background but updates the in-memory preferences at once, so
        // the menu started next already sees the new values.
        editor.apply();

        // The menu receives the same game number this screen was started with.
        Intent i = new Intent(this, Menu.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("juegoElegido", juegoCargado);
        startActivity(i);

        // Finishing also leads to onDestroy, which releases the click player.
        finish();

    }

    /**
     * Fills nombreModos and the labels from the stored positions. The array is first set to the
     * default order, then each place i gets the mode whose pos field equals i, tested in a fixed
     * mode order; finally a separate snapshot array is filled.
     */
    public void inicializarPosicionModos() {

        // The default names remain in any place that no pos field claims.
        nombreModos[0] = getResources().getString(R.string.modoReducir);
        nombreModos[1] = getResources().getString(R.string.modoAleatorio);
        nombreModos[2] = getResources().getString(R.string.modoMemoria);
        nombreModos[3] = getResources().getString(R.string.modoDosJugadores);
        nombreModos[4] = getResources().getString(R.string.modoCantidadClicks);
        nombreModos[5] = getResources().getString(R.string.modoUnColor);
        nombreModos[6] = getResources().getString(R.string.modoFiguras);
        nombreModos[7] = getResources().getString(R.string.modoParejas);
        nombreModos[8] = getResources().getString(R.string.modoRepeticion);
        nombreModos[9] = getResources().getString(R.string.modoReboteLoco);
        nombreModos[10] = getResources().getString(R.string.modoMayoria);
        nombreModos[11] = getResources().getString(R.string.modoArrastre);

        // For each place i the first mode in the chain whose position equals i wins. If two stored
        // positions were equal, the later mode in the chain would not be placed, and a place that
        // no pos field names keeps its default in the array while its label keeps the layout text.
        // Positions outside 0 to 11 never match any i.
        for (int i = 0; i < nombreModos.length; i++) {

            if (posReducir == i) {
                nombreModos[i] = getResources().getString(R.string.modoReducir);
                txtPosModo[posReducir].setText(getResources().getString(R.string.modoReducir));
            } else if (posAleatorio == i) {
                nombreModos[i] = getResources().getString(R.string.modoAleatorio);
                txtPosModo[posAleatorio].setText(getResources().getString(R.string.modoAleatorio));
            } else if (posMemoria == i) {
                nombreModos[i] = getResources().getString(R.string.modoMemoria);
                txtPosModo[posMemoria].setText(getResources().getString(R.string.modoMemoria));
            } else if (posDosJugadores == i) {
                nombreModos[i] = getResources().getString(R.string.modoDosJugadores);
                txtPosModo[posDosJugadores].setText(getResources().getString(R.string.modoDosJugadores));
            } else if (posCantidadClicks == i) {
                nombreModos[i] = getResources().getString(R.string.modoCantidadClicks);
                txtPosModo[posCantidadClicks].setText(getResources().getString(R.string.modoCantidadClicks));
            } else if (posUnColor == i) {
                nombreModos[i] = getResources().getString(R.string.modoUnColor);
                txtPosModo[posUnColor].setText(getResources().getString(R.string.modoUnColor));
            } else if (posFiguras == i) {
                nombreModos[i] = getResources().getString(R.string.modoFiguras);
                txtPosModo[posFiguras].setText(getResources().getString(R.string.modoFiguras));
            } else if (posParejas == i) {
                nombreModos[i] = getResources().getString(R.string.modoParejas);
                txtPosModo[posParejas].setText(getResources().getString(R.string.modoParejas));
            } else if (posRepeticion == i) {
                nombreModos[i] = getResources().getString(R.string.modoRepeticion);
                txtPosModo[posRepeticion].setText(getResources().getString(R.string.modoRepeticion));
            } else if (posReboteLoco == i) {
                nombreModos[i] = getResources().getString(R.string.modoReboteLoco);
                txtPosModo[posReboteLoco].setText(getResources().getString(R.string.modoReboteLoco));
            } else if (posMayoria == i) {
                nombreModos[i] = getResources().getString(R.string.modoMayoria);
                txtPosModo[posMayoria].setText(getResources().getString(R.string.modoMayoria));
            } else if (posArrastre == i) {
                nombreModos[i] = getResources().getString(R.string.modoArrastre);
                txtPosModo[posArrastre].setText(getResources().getString(R.string.modoArrastre));
            }

        }

        // A new array plus an element copy keeps the snapshot independent; assigning nombreModos
        // directly would make every swap change both, and order changes would never show the
        // accept button.
        nombreModosOrig = new String[12];

        for (int i = 0; i < nombreModos.length; i++){
            nombreModosOrig[i] = nombreModos[i];
        }

    }

    /**
     * Inverse of inicializarPosicionModos: for each label index i, the mode whose localised name
     * equals the label text, ignoring case, gets position i. A label matching no name changes no
     * pos field. Worked case: if the first label reads the modoMemoria name, posMemoria becomes 0.
     */
    public void establecerPosicionesModos(){
        for (int i = 0; i < txtPosModo.length; i++){
            // Each label is compared against the mode names in a fixed order; the twelve names
            // need to be distinct for each label to map to exactly one mode.
            if (txtPosModo[i].getText().toString().equalsIgnoreCase(getResources().getString(R.string.modoReducir)))         posReducir = i;
            else if (txtPosModo[i].getText().toString().equalsIgnoreCase(getResources().getString(R.string.modoAleatorio)))  posAleatorio = i;
            else if (txtPosModo[i].getText().toString().equalsIgnoreCase(getResources().getString(R.string.modoMemoria)))    posMemoria = i;
            else if (txtPosModo[i].getText().toString().equalsIgnoreCase(getResources().getString(R.string.modoDosJugadores))) posDosJugadores = i;
            else if (txtPosModo[i].getText().toString().equalsIgnoreCase(getResources().getString(R.string.modoCantidadClicks))) posCantidadClicks = i;
            else if (txtPosModo[i].getText().toString().equalsIgnoreCase(getResources().getString(R.string.modoUnColor)))    posUnColor = i;
            else if (txtPosModo[i].getText().toString().equalsIgnoreCase(getResources().getString(R.string.modoFiguras)))     posFiguras = i;
            else if (txtPosModo[i].getText().toString().equalsIgnoreCase(getResources().getString(R.string.modoParejas)))     posParejas = i;
            else if (txtPosModo[i].getText().toString().equalsIgnoreCase(getResources().getString(R.string.modoRepeticion)))  posRepeticion = i;
            else if (txtPosModo[i].getText().toString().equalsIgnoreCase(getResources().getString(R.string.modoReboteLoco)))  posReboteLoco = i;
            else if (txtPosModo[i].getText().toString().equalsIgnoreCase(getResources().getString(R.string.modoMayoria)))     posMayoria = i;
            else if (txtPosModo[i].getText().toString().equalsIgnoreCase(getResources().getString(R.string.modoArrastre)))    posArrastre = i;
        }
    }

    /**
     * Selects the custom style: optional click, border on the custom row only, style string set,
     * then the change check. It is called from the custom row and from a single tap on any custom
     * preview, and it does not touch the custom images or their encoded strings.
     */
    public void elegirEstiloCustom() {

        //reproducirá un sonido, dando feedback al usuario
        try {
            // Same guarded click as the other handlers; sonido decides whether it sounds.
            if (sonido) mp.start();
        } catch (Exception e) {
        }

        bolas.setBackgroundResource(android.R.color.transparent);
        perros.setBackgroundResource(android.R.color.transparent);
        gatos.setBackgroundResource(android.R.color.transparent);
        dragones.setBackgroundResource(android.R.color.transparent);
        leones.setBackgroundResource(android.R.color.transparent);
        unicornios.setBackgroundResource(android.R.color.transparent);
        custom.setBackgroundResource(R.drawable.borde_estilos);
        figuras = "custom";
        comprobarSiHayCambios();
    }


    //Animación de desaparecer (fade)
    public void animacionDesaparecer(int duracion, final ImageView imageView, final int imagen) {
        // Fades the view from full to zero opacity over duracion milliseconds, then sets the new
        // image resource in the end callback. Without fillAfter the view draws at full opacity
        // again once the animation ends, so the new image shows immediately.
        Animation animation1 = new AlphaAnimation(1f, 0.f);
        // AccelerateInterpolator starts slowly and speeds up, so most of the fade happens near the
        // end of the duration.
        animation1.setInterpolator(new AccelerateInterpolator());
        animation1.setDuration(duracion);
        animation1.setAnimationListener(new Animation.AnimationListener() {
            /***
             * Cambiará la imagen cuando termine de desaparecer
             */
            public void onAnimationEnd(Animation animation) {
                imageView.setImageResource(imagen);
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
        });
        // The image change waits for onAnimationEnd, so the picture that fades out is the old one.
        imageView.startAnimation(animation1);
    }

    //Método que cambia las imágenes de las fichas por su versión "_r" (si el valor es true), o por la normal (si el valor es false)
    public void cambiarImgFiguras(boolean realista) {
        // Redraws the thirty previews of the six fixed styles from either the realistic or the
        // plain drawables; the custom previews keep their bitmaps. Called once in onCreate with
        // the stored value and again from the switch listener.
        if (realista == true) {
            bolaRoja.setImageDrawable(getResources().getDrawable(R.drawable.bola_roja_r));
            bolaAzul.setImageDrawable(getResources().getDrawable(R.drawable.bola_azul_r));
            bolaVerde.setImageDrawable(getResources().getDrawable(R.drawable.bola_verde_r));
            bolaNaranja.setImageDrawable(getResources().getDrawable(R.drawable.bola_naranja_r));
            bolaMorada.setImageDrawable(getResources().getDrawable(R.drawable.bola_morada_r));

            perroRojo.setImageDrawable(getResources().getDrawable(R.drawable.perro_rojo_r));
            perroAzul.setImageDrawable(getResources().getDrawable(R.drawable.perro_azul_r));
            perroVerde.setImageDrawable(getResources().getDrawable(R.drawable.perro_verde_r));
            perroNaranja.setImageDrawable(getResources().getDrawable(R.drawable.perro_naranja_r));
            perroMorado.setImageDrawable(getResources().getDrawable(R.drawable.perro_morado_r));

            gatoRojo.setImageDrawable(getResources().getDrawable(R.drawable.gato_rojo_r));
            gatoAzul.setImageDrawable(getResources().getDrawable(R.drawable.gato_azul_r));
            gatoVerde.setImageDrawable(getResources().getDrawable(R.drawable.gato_verde_r));
            gatoNaranja.setImageDrawable(getResources().getDrawable(R.drawable.gato_naranja_r));
            gatoMorado.setImageDrawable(getResources().getDrawable(R.drawable.gato_morado_r));

            dragonRojo.setImageDrawable(getResources().getDrawable(R.drawable.dragon_rojo_r));
            dragonAzul.setImageDrawable(getResources().getDrawable(R.drawable.dragon_azul_r));
            dragonVerde.setImageDrawable(getResources().getDrawable(R.drawable.dragon_verde_r));
            dragonNaranja.setImageDrawable(getResources().getDrawable(R.drawable.dragon_naranja_r));
            dragonMorado.setImageDrawable(getResources().getDrawable(R.drawable.dragon_morado_r));

            leonRojo.setImageDrawable(getResources().getDrawable(R.drawable.leon_rojo_r));
            leonAzul.setImageDrawable(getResources().getDrawable(R.drawable.leon_azul_r));
            leonVerde.setImageDrawable(getResources().getDrawable(R.drawable.leon_verde_r));
            leonNaranja.setImageDrawable(getResources().getDrawable(R.drawable.leon_naranja_r));
            leonMorado.setImageDrawable(getResources().getDrawable(R.drawable.leon_morado_r));

            unicornioRojo.setImageDrawable(getResources().getDrawable(R.drawable.unicornio_rojo_r));
            unicornioAzul.setImageDrawable(getResources().getDrawable(R.drawable.unicornio_azul_r));
            unicornioVerde.setImageDrawable(getResources().getDrawable(R.drawable.unicornio_verde_r));
            unicornioNaranja.setImageDrawable(getResources().getDrawable(R.drawable.unicornio_naranja_r));
            unicornioMorado.setImageDrawable(getResources().getDrawable(R.drawable.unicornio_morado_r));
        } else {
            bolaRoja.setImageDrawable(getResources().getDrawable(R.drawable.bola_roja));
            bolaAzul.setImageDrawable(getResources().getDrawable(R.drawable.bola_azul));
            bolaVerde.setImageDrawable(getResources().getDrawable(R.drawable.bola_verde));
            bolaNaranja.setImageDrawable(getResources().getDrawable(R.drawable.bola_naranja));
            bolaMorada.setImageDrawable(getResources().getDrawable(R.drawable.bola_morada));

            perroRojo.setImageDrawable(getResources().getDrawable(R.drawable.perro_rojo));
            perroAzul.setImageDrawable(getResources().getDrawable(R.drawable.perro_azul));
            perroVerde.setImageDrawable(getResources().getDrawable(R.drawable.perro_verde));
            perroNaranja.setImageDrawable(getResources().getDrawable(R.drawable.perro_naranja));
            perroMorado.setImageDrawable(getResources().getDrawable(R.drawable.perro_morado));

            gatoRojo.setImageDrawable(getResources().getDrawable(R.drawable.gato_rojo));
            gatoAzul.setImageDrawable(getResources().getDrawable(R.drawable.gato_azul));
            gatoVerde.setImageDrawable(getResources().getDrawable(R.drawable.gato_verde));
            gatoNaranja.setImageDrawable(getResources().getDrawable(R.drawable.gato_naranja));
            gatoMorado.setImageDrawable(getResources().getDrawable(R.drawable.gato_morado));

            dragonRojo.setImageDrawable(getResources().getDrawable(R.drawable.dragon_rojo));
            dragonAzul.setImageDrawable(getResources().getDrawable(R.drawable.dragon_azul));
            dragonVerde.setImageDrawable(getResources().getDrawable(R.drawable.dragon_verde));
            dragonNaranja.setImageDrawable(getResources().getDrawable(R.drawable.dragon_naranja));
            dragonMorado.setImageDrawable(getResources().getDrawable(R.drawable.dragon_morado));

            leonRojo.setImageDrawable(getResources().getDrawable(R.drawable.leon_rojo));
            leonAzul.setImageDrawable(getResources().getDrawable(R.drawable.leon_azul));
            leonVerde.setImageDrawable(getResources().getDrawable(R.drawable.leon_verde));
            leonNaranja.setImageDrawable(getResources().getDrawable(R.drawable.leon_naranja));
            leonMorado.setImageDrawable(getResources().getDrawable(R.drawable.leon_morado));

            unicornioRojo.setImageDrawable(getResources().getDrawable(R.drawable.unicornio_rojo));
            unicornioAzul.setImageDrawable(getResources().getDrawable(R.drawable.unicornio_azul));
            unicornioVerde.setImageDrawable(getResources().getDrawable(R.drawable.unicornio_verde));
            unicornioNaranja.setImageDrawable(getResources().getDrawable(R.drawable.unicornio_naranja));
            unicornioMorado.setImageDrawable(getResources().getDrawable(R.drawable.unicornio_morado));
        }
    }

    /**
     * Opens a system chooser for any image type with ACTION_GET_CONTENT; the pick comes back to
     * onActivityResult under PICK_IMAGE_REQUEST, and the title string is passed to the chooser as
     * it is.
     */
    public void elegirImagenGaleria() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE_REQUEST);
    }

    // Captura el resultado de elegir una imagen de la galería
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles two results in turn: the gallery pick, which starts the crop screen, and the
        // crop result, which produces the five tinted custom images. A cancelled pick fails the
        // RESULT_OK check and changes nothing.
        super.onActivityResult(requestCode, resultCode, data);
        //En caso de haber elegido una foto de la galería se guarda en una variable y además se muestra la activity para recortarla al tamaño deseado (CropImage)
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == Activity.RESULT_OK
                && data != null && data.getData() != null) {
            Uri filePath = data.getData();
            try {
                // getBitmap decodes the full image from the content Uri; an IOException here ends
                // in the error toast and no crop screen is started.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), filePath);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // The JPEG bytes are used only for their count, stored in tamanioImagenElegida;
                // the crop screen works from the gallery Uri, not from these bytes.
                bitmap.compress(Bitmap.CompressFormat.JPEG, calidadImagenGaleria, stream);
                byte[] bytes = stream.toByteArray();
                tamanioImagenElegida = bytes.length;
                // The crop screen is started from the Uri and returns to this method with the crop
                // library's result; starting it is asynchronous, so the next line still runs now.
                CropImage.activity(filePath).start(this);
                cropImageView.setImageBitmap(bitmap);
            } catch (IOException e) {
                Toast.makeText(this, getResources().getString(R.string.errorOcurrido), Toast.LENGTH_SHORT).show();
            }
        }
        //Resultado del recorte de la imagen (CropImage)
        else if (requestCode == 203) {
            // The crop library's result object is read before the result code is checked, since
            // both the success and the error branch use it.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                // On success the cropped image is loaded from the Uri the crop screen returned;
                // any exception in the steps that follow, from decoding to Base64 encoding, ends
                // in the error toast.
                Uri resultUri = result.getUri();
                try {
                    Bitmap imgRecortada = MediaStore.Images.Media.getBitmap(this.getContentResolver(), resultUri);
                    //Se recoge el tamaño original de la imagen y se multiplica por 0,4 para reducir su tamaño
                    int anchoImg = (int) (imgRecortada.getWidth() * 0.4);
                    // Both sides are scaled by 0.4 and truncated: a 1000 by 800 crop becomes 400
                    // by 320. A side of 1 or 2 pixels truncates to 0, and createScaledBitmap then
                    // throws, which the catch below turns into the error toast.
                    int altoImg = (int) (imgRecortada.getHeight() * 0.4);
                    //Crea un nuevo mapa de bits con el mismo contenido que el mapa de bits pero con la resolución indicada
                    Bitmap imgRedimensionada = Bitmap.createScaledBitmap(imgRecortada, anchoImg, altoImg, true);
                    // The corner radius 35 is in pixels of the scaled bitmap, so in the 400 by 320
                    // case each corner curves over 35 pixels. getRoundedBitmap recycles
                    // imgRedimensionada, which is not used again afterwards.
                    Bitmap imgRedimensionadaRedondeada = getRoundedBitmap(imgRedimensionada, 35);
                    //Una copia de la imagen por cada color, con su filtro
                    Drawable dbr = new BitmapDrawable(getResources(), imgRedimensionadaRedondeada);
                    // Five drawables wrap the same rounded bitmap; each carries its own paint and
                    // colour filter, so one source is tinted five ways without copying its pixels
                    // first.
                    Drawable dba = new BitmapDrawable(getResources(), imgRedimensionadaRedondeada);
                    Drawable dbv = new BitmapDrawable(getResources(), imgRedimensionadaRedondeada);
                    Drawable dbn = new BitmapDrawable(getResources(), imgRedimensionadaRedondeada);
                    Drawable dbm = new BitmapDrawable(getResources(), imgRedimensionadaRedondeada);
                    // MULTIPLY scales each colour channel of the image by the filter's channel, so
                    // light areas take on the tint and dark areas stay dark; for instance a pure
                    // red filter would turn a grey pixel of 200, 200, 200 into 200, 0, 0.
                    dbr.setColorFilter(filtroRojo, PorterDuff.Mode.MULTIPLY);
                    dba.setColorFilter(filtroAzul, PorterDuff.Mode.MULTIPLY);
                    dbv.setColorFilter(filtroVerde, PorterDuff.Mode.MULTIPLY);
                    dbn.setColorFilter(filtroNaranja, PorterDuff.Mode.MULTIPLY);
                    dbm.setColorFilter(filtroMorado, PorterDuff.Mode.MULTIPLY);
                    // Drawing each filtered drawable into a new bitmap bakes the tint into the
                    // pixels; the colour filter applies only while drawing, so without this step
                    // the encoded bytes would hold the untinted image.
                    Bitmap bitmapr = convertToBitmap(dbr, dbr.getIntrinsicWidth(), dbr.getIntrinsicHeight());
                    Bitmap bitmapa = convertToBitmap(dba, dba.getIntrinsicWidth(), dba.getIntrinsicHeight());
                    Bitmap bitmapv = convertToBitmap(dbv, dbv.getIntrinsicWidth(), dbv.getIntrinsicHeight());
                    Bitmap bitmapn = convertToBitmap(dbn, dbn.getIntrinsicWidth(), dbn.getIntrinsicHeight());
                    Bitmap bitmapm = convertToBitmap(dbm, dbm.getIntrinsicWidth(), dbm.getIntrinsicHeight());
                    // The previews change at once; the selection border stays where it was, since
                    // picking an image does not select the custom style.
                    customRoja.setImageBitmap(bitmapr);
                    customAzul.setImageBitmap(bitmapa);
                    customVerde.setImageBitmap(bitmapv);
                    customNaranja.setImageBitmap(bitmapn);
                    customMorada.setImageBitmap(bitmapm);

                    ByteArrayOutputStream streamCustomRoja = new ByteArrayOutputStream();
                    // PNG keeps the alpha channel, so the transparent rounded corners survive the
                    // trip through Base64 and back through BitmapFactory in onCreate.
                    bitmapr.compress(Bitmap.CompressFormat.PNG, calidadImagenGaleria, streamCustomRoja);
                    byte[] custRojaByteArray = streamCustomRoja.toByteArray();

                    ByteArrayOutputStream streamCustomAzul = new ByteArrayOutputStream();
                    bitmapa.compress(Bitmap.CompressFormat.PNG, calidadImagenGaleria, streamCustomAzul);
                    byte[] custAzulByteArray = streamCustomAzul.toByteArray();

                    ByteArrayOutputStream streamCustomVerde = new ByteArrayOutputStream();
                    bitmapv.compress(Bitmap.CompressFormat.PNG, calidadImagenGaleria, streamCustomVerde);
                    byte[] custVerdeByteArray = streamCustomVerde.toByteArray();

                    ByteArrayOutputStream streamCustomNaranja = new ByteArrayOutputStream();
                    bitmapn.compress(Bitmap.CompressFormat.PNG, calidadImagenGaleria, streamCustomNaranja);
                    byte[] custNaranjaByteArray = streamCustomNaranja.toByteArray();

                    ByteArrayOutputStream streamCustomMorada = new ByteArrayOutputStream();
                    bitmapm.compress(Bitmap.CompressFormat.PNG, calidadImagenGaleria, streamCustomMorada);
                    byte[] custMoradaByteArray = streamCustomMorada.toByteArray();

                    // Base64 turns the bytes into text that SharedPreferences can hold as a
                    // string; the DEFAULT flag inserts line breaks, which the DEFAULT decode in
                    // onCreate accepts.
                    customEncodedRoja = Base64.encodeToString(custRojaByteArray, Base64.DEFAULT);
                    customEncodedAzul = Base64.encodeToString(custAzulByteArray, Base64.DEFAULT);
                    customEncodedVerde = Base64.encodeToString(custVerdeByteArray, Base64.DEFAULT);
                    customEncodedNaranja = Base64.encodeToString(custNaranjaByteArray, Base64.DEFAULT);
                    customEncodedMorada = Base64.encodeToString(custMoradaByteArray, Base64.DEFAULT);
                } catch (Exception e) {
                    Toast.makeText(this, getResources().getString(R.string.errorOcurrido), Toast.LENGTH_SHORT).show();
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                // On a crop error only the error toast is shown; any other result code, such as a
                // cancelled crop, falls through and changes nothing.
                Exception error = result.getError();
                Toast.makeText(this, getResources().getString(R.string.errorOcurrido), Toast.LENGTH_SHORT).show();
            }
        }
    }

    //Método usado para convertir un drawable a bitmap
    public Bitmap convertToBitmap(Drawable drawable, int widthPixels, int heightPixels) {
        // Renders a drawable into a new ARGB_8888 bitmap of the given size; the bitmap starts
        // fully transparent, so areas the drawable leaves empty, like the rounded corners, stay
        // transparent.
        Bitmap mutableBitmap = Bitmap.createBitmap(widthPixels, heightPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mutableBitmap);
        // Bounds equal to the target size make the drawable fill the bitmap; callers pass the
        // drawable's intrinsic size, so it is drawn without stretching.
        drawable.setBounds(0, 0, widthPixels, heightPixels);
        // Drawing applies the drawable's colour filter, which is how the tint ends up in the
        // returned pixels.
        drawable.draw(canvas);
        return mutableBitmap;
    }

    // Devuelve una copia de la imagen con los bordes redondeados y recicla la original
    // Recibe como parámetro la imagen a la que se le quiere dar la redondez y el radio de la curvatura de las esquinas
    protected Bitmap getRoundedBitmap(Bitmap bitmap, int f) {
        //Crea un nuevo mapa de bits con la altura y anchura indicados, además se indica el color utilizado con el parámetro ARGB
        Bitmap newBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        //Crea un objeto en el que se organiza el dibujado del lienzo (Bitmap)
        Canvas canvas = new Canvas(newBitmap);

        //Antialias es la técnica de suavizado de los mapas de bits para mejorar su calidad
        Paint paint = new Paint();
        // The mask is drawn with the paint's default opaque black; only its alpha matters, because
        // SRC_IN then keeps the source colours only where the mask is opaque. Anti-aliasing leaves
        // partly transparent edge pixels, so the curve blends instead of stepping.
        paint.setAntiAlias(true);

        // The rectangle covers the whole input, so the mask matches the bitmap size and only the
        // corners are cut away.
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);
        // The same radius is used for both axes, giving circular corner curves.
        float radio = f;
        //Se dibuja el rectangulo
        canvas.drawRoundRect(rectF, radio, radio, paint);
        //Se establece una función de interpolación de color entre un origen y un bitmap de destino
        //Se usa SRC_IN para que el rectángulo redondeado haga de máscara:
        //la imagen original solo será visible donde se cruza con el rectangulo
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        //acaba dibujando la imagen sobre la máscara
        canvas.drawBitmap(bitmap, 0, 0, paint);
        // The input is recycled once drawn, so callers must not use it after this call; newBitmap
        // has the same width and height and does not depend on it.
        bitmap.recycle();
        return newBitmap;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the click player when the screen is destroyed, which follows either finish
        // call.
        mp.release();
    }

    //Al pulsar atrás se vuelve al menú indicando el juego cargado
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back leaves without saving: the edited fields are dropped and the menu restarts with the
        // same game number the accept path passes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(this, Menu.class);
            // CLEAR_TASK together with NEW_TASK removes this screen and the rest of the task from the
            // back stack, so Menu starts fresh and receives the loaded game in its extras.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("juegoElegido", juegoCargado);
            startActivity(intent);
            finish();
        }
        // The key event is still passed to the superclass afterwards, for back as well as for
        // every other key.
        return super.onKeyDown(keyCode, event);
    }
}
