// Replacement for Android-Image-Cropper (com.theartofdev.edmodo.cropper), own code written from its
// callers: an ImageView that frames the part of its picture that is cropped, the centred square,
// and crops it.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CropImageView extends ImageView {

    private final Paint marco = new Paint();
    private Bitmap imagen;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        marco.setStyle(Paint.Style.STROKE);
        marco.setColor(Color.WHITE);
        marco.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        imagen = bm;
        super.setImageBitmap(bm);
    }

    /** A new bitmap holding the centred square of the picture. */
    Bitmap getCroppedImage() {
        // Here the crop is always the centred square, unlike Android-Image-Cropper, where
        // getCroppedImage takes the crop window the user has moved and resized.
        Rect cuadrado = cuadradoCentrado(imagen.getWidth(), imagen.getHeight());
        return Bitmap.createBitmap(imagen, cuadrado.left, cuadrado.top, cuadrado.width(), cuadrado.height());
    }

    private static Rect cuadradoCentrado(int ancho, int alto) {
        int lado = Math.min(ancho, alto);
        int izquierda = (ancho - lado) / 2;
        int arriba = (alto - lado) / 2;
        return new Rect(izquierda, arriba, izquierda + lado, arriba + lado);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Drawable dibujo = getDrawable();
        if (dibujo == null) {
            return;
        }
        RectF cuadrado = new RectF(cuadradoCentrado(dibujo.getIntrinsicWidth(), dibujo.getIntrinsicHeight()));
        getImageMatrix().mapRect(cuadrado);
        cuadrado.offset(getPaddingLeft(), getPaddingTop());
        canvas.drawRect(cuadrado, marco);
    }
}
