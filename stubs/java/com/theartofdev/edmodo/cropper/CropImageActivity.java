// Replacement for Android-Image-Cropper (com.theartofdev.edmodo.cropper), own code written from its
// callers: shows the picture in a CropImageView; its OK button crops the centred square into a PNG
// in the app's cache and returns RESULT_OK with the PNG's Uri. A picture that cannot be read or
// written returns CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE with the error. Back returns
// RESULT_CANCELED with no Intent. The views are built in code, with no resources of their own.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CropImageActivity extends Activity {

    private CropImageView cropImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri origen = getIntent().getParcelableExtra(CropImage.EXTRA_ORIGEN);
        Bitmap imagen;
        try (InputStream entrada = getContentResolver().openInputStream(origen)) {
            imagen = BitmapFactory.decodeStream(entrada);
            if (imagen == null) {
                throw new IOException("Not a picture: " + origen);
            }
        } catch (IOException e) {
            terminarConError(e);
            return;
        }
        cropImageView = new CropImageView(this);
        cropImageView.setImageBitmap(imagen);

        Button recortar = new Button(this);
        recortar.setText(android.R.string.ok);
        recortar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recortar();
            }
        });

        LinearLayout raiz = new LinearLayout(this);
        raiz.setOrientation(LinearLayout.VERTICAL);
        raiz.setBackgroundColor(Color.BLACK);
        raiz.addView(cropImageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        raiz.addView(recortar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(raiz);
    }

    private void recortar() {
        File archivo = new File(getCacheDir(), "recorte.png");
        try (FileOutputStream salida = new FileOutputStream(archivo)) {
            if (!cropImageView.getCroppedImage().compress(Bitmap.CompressFormat.PNG, 100, salida)) {
                throw new IOException("Could not write " + archivo);
            }
        } catch (IOException e) {
            terminarConError(e);
            return;
        }
        Intent resultado = new Intent();
        resultado.putExtra(CropImage.EXTRA_RECORTE, Uri.fromFile(archivo));
        setResult(RESULT_OK, resultado);
        finish();
    }

    private void terminarConError(Exception error) {
        Intent resultado = new Intent();
        resultado.putExtra(CropImage.EXTRA_ERROR, error);
        setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, resultado);
        finish();
    }
}
