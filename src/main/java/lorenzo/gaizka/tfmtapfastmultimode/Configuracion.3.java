package lorenzo.gaizka.tfmtapfastmultimode;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;
import java.util.Arrays;

public class Configuracion extends Activity {

    MediaPlayer mp;

    int juegoCargado;
    boolean sonido, realidad, sonidoOrig, realidadOrig;
    int posReducir, posAleatorio, posMemoria, posDosJugadores, posCantidadClicks, posUnColor, posFiguras, posParejas, posRepeticion, posReboteLoco, posMayoria, posArrastre;

    String customEncodedRoja, customEncodedAzul, customEncodedVerde, customEncodedNaranja, customEncodedMorada;

    //Para establecer el border visible
    TableRow bolas, perros, gatos, dragones, leones, unicornios, custom;
    String figuras, figurasOrig;
    Button aceptar;

    TextView[] txtPosModo = new TextView[12];
    String[] nombreModos = new String[12], nombreModosOrig = new String[12];

    SharedPreferences.Editor editor;

    // Determina si ha habido cambios a la hora de editar datos, mostrando u ocultando el botón de aceptar
    public void comprobarSiHayCambios() {
        // The accept button is shown only when at least one of sound, realism, figure style or
        // mode order differs from the values captured at load; Arrays.equals compares the mode
        // names slot by slot, so a reordering counts as a change.
        if (sonido == sonidoOrig && realidad == realidadOrig && figuras.equals(figurasOrig) && Arrays.equals(nombreModos, nombreModosOrig)) {
            aceptar.setVisibility(Button.GONE);
        } else {
            aceptar.setVisibility(Button.VISIBLE);
        }
    }

    public void guardarValores() {

        //reproducirá un sonido, dando feedback al usuario
        try {
            // Playback errors are swallowed so a sound failure never blocks saving.
            if (sonido) mp.start();
        } catch (Exception e) {
        }

        // Must run before the putInt calls, because the pos fields are refreshed from the labels
        // here; without it the old positions would be saved.
        establecerPosicionesModos();


        // Equivalent to putBoolean("ConfSonidos", sonido); the key names must match those read
        // elsewhere.
        if (sonido) editor.putBoolean("ConfSonidos", true);
        else editor.putBoolean("ConfSonidos", false);
        if (realidad) editor.putBoolean("ConfRealismo", true);
        else editor.putBoolean("ConfRealismo", false);

        // The custom figure strings are written unchanged on every save, even when the chosen
        // style is not "custom".
        editor.putString("ConfFiguraCustomRoja", customEncodedRoja);
        editor.putString("ConfFiguraCustomAzul", customEncodedAzul);
        editor.putString("ConfFiguraCustomVerde", customEncodedVerde);
        editor.putString("ConfFiguraCustomNaranja", customEncodedNaranja);
        editor.putString("ConfFiguraCustomMorada", customEncodedMorada);
        editor.putString("ConfEstilo", figuras);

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

        // apply() writes asynchronously, so the Menu started below may read the values before they
        // reach disk; the in-memory preferences are already updated.
        editor.apply();

        Intent i = new Intent(this, Menu.class);
        // Clears the task so the Menu becomes the only activity and pressing back does not return
        // to this screen.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Passes the loaded game back so the Menu can reopen on it.
        i.putExtra("juegoElegido", juegoCargado);
        startActivity(i);

        finish();

    }

    public void inicializarPosicionModos() {

        // Defaults in mode order, so index 0 is Reducir and index 11 is Arrastre; these are the
        // names kept when a slot is not claimed by any stored position.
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

        // Each slot i gets the name of the first mode whose stored position equals i, checked in
        // this fixed order; if two positions are equal, only the earlier mode in the chain is
        // shown and the later one never gets a slot. A slot no position points to keeps the
        // default name set above.
        for (int i = 0; i < nombreModos.length; i++) {

            if (posReducir == i) {
                nombreModos[i] = getResources().getString(R.string.modoReducir);
                // Every pos value must lie in 0..11, the length of txtPosModo; the check against i
                // guarantees this here, so only positions matching a slot are written.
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

        // A fresh array holding copies of the references, so later edits to nombreModos do not
        // alter the snapshot that comprobarSiHayCambios compares against.
        nombreModosOrig = new String[12];

        for (int i = 0; i < nombreModos.length; i++){
            nombreModosOrig[i] = nombreModos[i];
        }

    }

    public void establecerPosicionesModos(){
        // Reads the order back from the visible labels, not from nombreModos, so the labels must
        // hold exactly the mode strings; a label matching no mode leaves every pos field
        // unchanged, and a mode missing from all labels keeps its previous position.
        for (int i = 0; i < txtPosModo.length; i++){
            // The comparison ignores case, so a label differing only in capitalisation still
            // counts as that mode.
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

    public void elegirEstiloCustom() {

        //reproducirá un sonido, dando feedback al usuario
        try {
            if (sonido) mp.start();
        } catch (Exception e) {
        }

        // Clears every other style row so that only the custom row shows the border.
        bolas.setBackgroundResource(android.R.color.transparent);
        perros.setBackgroundResource(android.R.color.transparent);
        gatos.setBackgroundResource(android.R.color.transparent);
        dragones.setBackgroundResource(android.R.color.transparent);
        leones.setBackgroundResource(android.R.color.transparent);
        unicornios.setBackgroundResource(android.R.color.transparent);
        custom.setBackgroundResource(R.drawable.borde_estilos);
        // Setting the style value before the check lets the accept button appear when this differs
        // from the style at load.
        figuras = "custom";
        comprobarSiHayCambios();
    }


    //Animación de desaparecer (fade)
    public void animacionDesaparecer(int duracion, final ImageView imageView, final int imagen) {
        // Fades from fully opaque to fully transparent; the accelerate interpolator makes the fade
        // speed up towards the end.
        Animation animation1 = new AlphaAnimation(1f, 0.f);
        animation1.setInterpolator(new AccelerateInterpolator());
        animation1.setDuration(duracion);
        animation1.setAnimationListener(new Animation.AnimationListener() {
            /***
             * Cambiará la imagen cuando termine de desaparecer
             */
            public void onAnimationEnd(Animation animation) {
                // The image is swapped only after the fade ends, so the change happens while the
                // view is invisible; the alpha is not restored here, so the view does not fade
                // back in by this code alone.
                imageView.setImageResource(imagen);
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
        });
        imageView.startAnimation(animation1);
    }
}
