package lorenzo.gaizka.tfmtapfastmultimode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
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
import android.provider.MediaStore;
import android.util.Base64;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.Toast;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Screen where the player chooses piece images, including a custom photo from the gallery that is
 * cropped, rounded and tinted once for each of the five piece colours.
 */
public class Configuracion extends Activity {
    MediaPlayer mp;
    //Juego que se ha cargado, se devuelve al menú al pulsar atrás
    int juegoCargado;
    /**
     * Request code for the gallery pick. It must differ from the code the crop screen uses, or the
     * two branches in onActivityResult would collide.
     */
    private int PICK_IMAGE_REQUEST = 1;
    ImageView customRoja, customAzul, customVerde, customNaranja, customMorada;
    String customEncodedRoja, customEncodedAzul, customEncodedVerde, customEncodedNaranja, customEncodedMorada;
    CropImageView cropImageView;
    //Filtros de color que se aplican a la imagen personalizada para cada color de ficha
    int filtroRojo;
    int filtroAzul;
    int filtroVerde;
    int filtroNaranja;
    int filtroMorado;
    //Para guardar el tamanio de la imagen elegida en bytes
    long tamanioImagenElegida;
    //Calidad de compresión de la imagen que se elige de la galeria
    int calidadImagenGaleria;

    ImageView bolaRoja, bolaAzul, bolaVerde, bolaNaranja, bolaMorada, gatoRojo, gatoAzul, gatoVerde, gatoNaranja, gatoMorado,
            perroRojo, perroAzul, perroVerde, perroNaranja, perroMorado, dragonRojo, dragonAzul, dragonVerde, dragonNaranja,
            dragonMorado, leonRojo, leonAzul, leonVerde, leonNaranja, leonMorado, unicornioRojo, unicornioAzul, unicornioVerde,
            unicornioNaranja, unicornioMorado;

    //Método que cambia las imágenes de las fichas por su versión "_r" (si el valor es true), o por la normal (si el valor es false)
    public void cambiarImgFiguras(boolean figuras) {
        // true selects the "_r" drawables and false selects the normal ones. All thirty pieces are
        // switched together, so a new piece or colour has to be added in both branches.
        if (figuras == true) {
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
     * Opens a chooser for any image type. The result is tagged with PICK_IMAGE_REQUEST so that
     * onActivityResult can tell it apart from the crop result.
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
        super.onActivityResult(requestCode, resultCode, data);
        //En caso de haber elegido una foto de la galería se guarda en una variable y además se muestra la activity para recortarla al tamaño deseado (CropImage)
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == Activity.RESULT_OK
                && data != null && data.getData() != null) {
            Uri filePath = data.getData();
            try {
                // Decodes the whole picked image at full resolution. A read failure falls through
                // to the toast below.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), filePath);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, calidadImagenGaleria, stream);
                byte[] bytes = stream.toByteArray();
                // This size is the length of the JPEG re-encoded at calidadImagenGaleria. It is
                // not the size of the original file on the device.
                tamanioImagenElegida = bytes.length;
                // Starts the crop screen. Its outcome comes back to this same method and is
                // handled by the branch below.
                CropImage.activity(filePath).start(this);
                cropImageView.setImageBitmap(bitmap);
            } catch (IOException e) {
                Toast.makeText(this, getResources().getString(R.string.errorOcurrido), Toast.LENGTH_SHORT).show();
            }
        }
        //Resultado del recorte de la imagen (CropImage)
        else if (requestCode == 203) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();
                try {
                    Bitmap imgPares = MediaStore.Images.Media.getBitmap(this.getContentResolver(), resultUri);
                    //Se recoge el tamaño original de la imagen y se multiplica por 0,4 para reducir su tamaño
                    int anchoImg = (int) (imgPares.getWidth() * 0.4);
                    int altoImg = (int) (imgPares.getHeight() * 0.4);
                    //Crea un nuevo mapa de bits con el mismo contenido que el mapa de bits pero con la resolución indicada
                    Bitmap imgRedimensionada = Bitmap.createScaledBitmap(imgPares, anchoImg, altoImg, true);
                    // getRoundedBitmap recycles the bitmap it receives, so imgRedimensionada must
                    // not be used after this line; only the rounded copy is valid from here on.
                    Bitmap imgRedimensionadaRedondeada = getRoundedBitmap(imgRedimensionada, 35);
                    //Una copia de la imagen por cada color, con su filtro
                    Drawable dbr = new BitmapDrawable(getResources(), imgRedimensionadaRedondeada);
                    Drawable dba = new BitmapDrawable(getResources(), imgRedimensionadaRedondeada);
                    Drawable dbv = new BitmapDrawable(getResources(), imgRedimensionadaRedondeada);
                    Drawable dbn = new BitmapDrawable(getResources(), imgRedimensionadaRedondeada);
                    Drawable dbm = new BitmapDrawable(getResources(), imgRedimensionadaRedondeada);
                    // MULTIPLY darkens each pixel toward the filter colour. A white pixel ends up
                    // exactly the filter colour, and a black pixel stays black.
                    dbr.setColorFilter(filtroRojo, PorterDuff.Mode.MULTIPLY);
                    dba.setColorFilter(filtroAzul, PorterDuff.Mode.MULTIPLY);
                    dbv.setColorFilter(filtroVerde, PorterDuff.Mode.MULTIPLY);
                    dbn.setColorFilter(filtroNaranja, PorterDuff.Mode.MULTIPLY);
                    dbm.setColorFilter(filtroMorado, PorterDuff.Mode.MULTIPLY);
                    // Each tinted drawable is drawn into its own new bitmap. This bakes the filter
                    // into the pixels, so the five results can be shown and compressed
                    // independently of the shared source.
                    Bitmap bitmapr = convertToBitmap(dbr, dbr.getIntrinsicWidth(), dbr.getIntrinsicHeight());
                    Bitmap bitmapa = convertToBitmap(dba, dba.getIntrinsicWidth(), dba.getIntrinsicHeight());
                    Bitmap bitmapv = convertToBitmap(dbv, dbv.getIntrinsicWidth(), dbv.getIntrinsicHeight());
                    Bitmap bitmapn = convertToBitmap(dbn, dbn.getIntrinsicWidth(), dbn.getIntrinsicHeight());
                    Bitmap bitmapm = convertToBitmap(dbm, dbm.getIntrinsicWidth(), dbm.getIntrinsicHeight());
                    customRoja.setImageBitmap(bitmapr);
                    customAzul.setImageBitmap(bitmapa);
                    customVerde.setImageBitmap(bitmapv);
                    customNaranja.setImageBitmap(bitmapn);
                    customMorada.setImageBitmap(bitmapm);

                    ByteArrayOutputStream streamCustomRoja = new ByteArrayOutputStream();
                    // PNG is lossless, so Android ignores the quality argument here. The result
                    // carries the transparent rounded corners.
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

                    // Base64.DEFAULT inserts line breaks into the output. Whatever decodes these
                    // strings has to accept that format.
                    customEncodedRoja = Base64.encodeToString(custRojaByteArray, Base64.DEFAULT);
                    customEncodedAzul = Base64.encodeToString(custAzulByteArray, Base64.DEFAULT);
                    customEncodedVerde = Base64.encodeToString(custVerdeByteArray, Base64.DEFAULT);
                    customEncodedNaranja = Base64.encodeToString(custNaranjaByteArray, Base64.DEFAULT);
                    customEncodedMorada = Base64.encodeToString(custMoradaByteArray, Base64.DEFAULT);
                } catch (Exception e) {
                    Toast.makeText(this, getResources().getString(R.string.errorOcurrido), Toast.LENGTH_SHORT).show();
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
            }
        }
    }

    //Método usado para convertir un drawable a bitmap
    public Bitmap convertToBitmap(Drawable drawable, int widthPixels, int heightPixels) {
        // ARGB_8888 keeps the alpha channel, so the rounded corners stay transparent instead of
        // being filled with a solid colour.
        Bitmap mutableBitmap = Bitmap.createBitmap(widthPixels, heightPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mutableBitmap);
        drawable.setBounds(0, 0, widthPixels, heightPixels);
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
        paint.setAntiAlias(true);

        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);
        float radio = f;
        //Se dibuja el rectangulo
        canvas.drawRoundRect(rectF, radio, radio, paint);
        //Se establece una función de interpolación de color entre un origen y un bitmap de destino
        //Se usa SRC_IN para que el rectángulo redondeado haga de máscara:
        //la imagen original solo será visible donde se cruza con el rectangulo
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        //acaba dibujando la imagen sobre la máscara
        canvas.drawBitmap(bitmap, 0, 0, paint);
        // The input is freed here. Callers must not draw or read the bitmap they passed in after
        // this returns.
        bitmap.recycle();
        return newBitmap;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mp is released unconditionally, so it must have been created before the activity can be
        // destroyed.
        mp.release();
    }

    //Al pulsar atrás se vuelve al menú indicando el juego cargado
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(this, Menu.class);
            // CLEAR_TASK together with NEW_TASK-free startActivity removes this screen from the
            // back stack, so Menu starts fresh and receives the loaded game in its extras.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("juegoElegido", juegoCargado);
            startActivity(intent);
            finish();
        }
        // The event still goes to the default handler after finish(), which is also what handles
        // every key other than back.
        return super.onKeyDown(keyCode, event);
    }
}
