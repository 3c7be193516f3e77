package lorenzo.gaizka.tfmtapfastmultimode;

import android.app.Activity;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TableRow;
import android.widget.TextView;
import com.google.android.gms.ads.AdView;
import com.theartofdev.edmodo.cropper.CropImageView;

public class Configuracion extends Activity {

    /**
     * Both arrays hold 12 entries, one per mode position, and must stay the same length as
     * nombreModos and nombreModosOrig so one index addresses the same mode in all four.
     */
    RelativeLayout[] posModo = new RelativeLayout[12];
    TextView[] txtPosModo = new TextView[12];

    RadioButton sonidoSi;
    RadioButton sonidoNo;

    ImageView bolaRoja;
    ImageView bolaVerde;
    ImageView bolaAzul;
    ImageView bolaMorada;
    ImageView bolaNaranja;
    TableRow bolas;

    ImageView dragonRojo;
    ImageView dragonVerde;
    ImageView dragonAzul;
    ImageView dragonMorado;
    ImageView dragonNaranja;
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

    ImageView customRoja;
    ImageView customVerde;
    ImageView customAzul;
    ImageView customMorada;
    ImageView customNaranja;
    TableRow custom;

    String customEncodedRoja;
    String customEncodedVerde;
    String customEncodedAzul;
    String customEncodedMorada;
    String customEncodedNaranja;

    CropImageView cropImageView;

    boolean sonido;
    boolean realidad;

    String nombreAux;
    /**
     * The Orig fields keep the settings as first loaded, so the edited values can be compared
     * against them.
     */
    boolean sonidoOrig;
    boolean realidadOrig;
    String[] nombreModos = new String[12];
    /**
     * Kept separate from nombreModos so the edited names and the first-loaded names do not share
     * one array.
     */
    String[] nombreModosOrig = new String[12];
    /**
     * -1 means no mode position has been clicked yet; any valid value is an index from 0 to 11
     * into the arrays above.
     */
    int posModoClickado = -1;

    String figuras;
    String figurasOrig;

    /**
     * Each pos field holds one mode's position, and should fall within the 12 slots of posModo.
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


    int calidadImagenGaleria;
    int juegoCargado;

    /**
     * This name selects the preferences file that the editor writes to.
     */
    public static final String MyPREFERENCES = "PrefEstadisticasModos" ;
    SharedPreferences.Editor editor;


    Button aceptar;

    private int PICK_IMAGE_REQUEST = 1;
    long tamanioImagenElegida;
    MediaPlayer mp;
    private AdView mAdView;


    int filtroRojo;
    int filtroVerde;
    int filtroAzul;
    int filtroMorado;
    int filtroNaranja;

    Switch realismo;
    TextView politicaPrivacidad;

    /*3- Variables para el Tutorial */
    boolean primeraVezTutorial = false;

    RelativeLayout tutPaso6;
    View clickTutPaso6;

    RelativeLayout tutPaso7;
    View clickTutPaso7;

}
