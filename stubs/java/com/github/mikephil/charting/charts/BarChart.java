// Replacement for MPAndroidChart (com.github.mikephil.charting), own code written from its callers:
// a view drawing the bars of its BarData (grouped by groupBars) in each series' colour, each value
// above its bar through the data's formatter, the left axis with its values and grid lines, and
// the x axis labels through the x axis formatter. It takes no touches: zoom, scaling, shadows,
// description and legend settings are stored only.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

public class BarChart extends View {

    private static final float TAMANO_TEXTO_EJE_Y = 10f;

    private BarData data;
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private String descripcion;
    private boolean pinchZoom = true;
    private boolean escalado = true;
    private boolean sombraBarras;

    /** How much of each bar's height is drawn, from 0 to 1 while animateY runs. */
    private float faseY = 1f;
    private ValueAnimator animador;

    private final Paint pincel = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float densidad;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        densidad = getResources().getDisplayMetrics().density;
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    public BarData getData() {
        return data;
    }

    public BarData getBarData() {
        return data;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setDescription(String descripcion) {
        this.descripcion = descripcion;
    }

    public void setPinchZoom(boolean pinchZoom) {
        this.pinchZoom = pinchZoom;
    }

    public void setScaleEnabled(boolean escalado) {
        this.escalado = escalado;
    }

    public void setDrawBarShadow(boolean sombraBarras) {
        this.sombraBarras = sombraBarras;
    }

    /** Grows the bars from zero to their values over the given milliseconds. */
    public void animateY(int milisegundos, Easing.EasingOption curva) {
        if (animador != null) {
            animador.cancel();
        }
        animador = ValueAnimator.ofFloat(0f, 1f);
        animador.setDuration(milisegundos);
        animador.setInterpolator(curva);
        animador.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                faseY = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        faseY = 0f;
        animador.start();
    }

    /**
     * Places the i-th bar of every series side by side in the i-th group, groups one after the
     * other from fromX, each getGroupWidth wide with half the group space at either end.
     */
    public void groupBars(float fromX, float groupSpace, float barSpace) {
        float anchoBarra = data.getBarWidth();
        float anchoGrupo = data.getGroupWidth(groupSpace, barSpace);
        int grupos = 0;
        for (BarDataSet conjunto : data.getDataSets()) {
            grupos = Math.max(grupos, conjunto.getEntryCount());
        }
        for (int i = 0; i < grupos; i++) {
            float x = fromX + i * anchoGrupo + groupSpace / 2f;
            for (BarDataSet conjunto : data.getDataSets()) {
                if (i < conjunto.getEntryCount()) {
                    conjunto.getEntryForIndex(i).setX(x + barSpace / 2f + anchoBarra / 2f);
                }
                x += anchoBarra + barSpace;
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) {
            return;
        }
        float anchoBarra = data.getBarWidth();
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minDato = 0f, maxDato = 0f;
        for (BarDataSet conjunto : data.getDataSets()) {
            for (int i = 0; i < conjunto.getEntryCount(); i++) {
                BarEntry entrada = conjunto.getEntryForIndex(i);
                minX = Math.min(minX, entrada.getX() - anchoBarra);
                maxX = Math.max(maxX, entrada.getX() + anchoBarra);
                minDato = Math.min(minDato, entrada.getY());
                maxDato = Math.max(maxDato, entrada.getY());
            }
        }
        if (!Float.isNaN(xAxis.getAxisMinimum())) minX = xAxis.getAxisMinimum();
        if (!Float.isNaN(xAxis.getAxisMaximum())) maxX = xAxis.getAxisMaximum();
        if (!(maxX > minX)) return;
        float minY = Float.isNaN(axisLeft.getAxisMinimum()) ? minDato : axisLeft.getAxisMinimum();
        float maxY = maxDato + (maxDato - minY) * axisLeft.getSpaceTop() / 100f;
        if (!(maxY > minY)) maxY = minY + 1f;
        float paso = pasoRedondo((maxY - minY) / 5f);

        // Room for the left axis values and the x labels.
        float margen = 6 * densidad;
        pincel.setTextSize(TAMANO_TEXTO_EJE_Y * densidad);
        float anchoEtiquetasY = 0f;
        for (int k = (int) Math.ceil(minY / paso); k * paso <= maxY; k++) {
            anchoEtiquetasY = Math.max(anchoEtiquetasY, pincel.measureText(axisLeft.getValueFormatter().getFormattedValue(k * paso)));
        }
        float tamanoX = xAxis.getTextSize() * densidad;
        float izquierda = getPaddingLeft() + anchoEtiquetasY + 2 * margen;
        float derecha = getWidth() - getPaddingRight() - margen;
        float arriba = getPaddingTop() + margen;
        float abajo = getHeight() - getPaddingBottom() - tamanoX - 2 * margen;
        if (derecha <= izquierda || abajo <= arriba) return;
        float escalaX = (derecha - izquierda) / (maxX - minX);
        float escalaY = (abajo - arriba) / (maxY - minY);

        // Left axis: values, grid lines and the axis line.
        pincel.setTextAlign(Paint.Align.RIGHT);
        pincel.setStrokeWidth(densidad);
        for (int k = (int) Math.ceil(minY / paso); k * paso <= maxY; k++) {
            float y = abajo - (k * paso - minY) * escalaY;
            if (axisLeft.isDrawGridLinesEnabled()) {
                pincel.setColor(Color.LTGRAY);
                canvas.drawLine(izquierda, y, derecha, y, pincel);
            }
            pincel.setColor(Color.DKGRAY);
            canvas.drawText(axisLeft.getValueFormatter().getFormattedValue(k * paso), izquierda - margen, y + pincel.getTextSize() / 3f, pincel);
        }
        pincel.setColor(Color.GRAY);
        canvas.drawLine(izquierda, arriba, izquierda, abajo, pincel);
        canvas.drawLine(izquierda, abajo, derecha, abajo, pincel);

        // X axis: one label per granularity step, at its start or in its middle.
        pincel.setTextAlign(Paint.Align.CENTER);
        pincel.setTextSize(tamanoX);
        float intervalo = xAxis.getGranularity() > 0 ? xAxis.getGranularity() : 1f;
        float desplazamiento = xAxis.isCenterAxisLabelsEnabled() ? intervalo / 2f : 0f;
        for (int k = 0; minX + k * intervalo + desplazamiento <= maxX + intervalo / 1000f; k++) {
            float valor = minX + k * intervalo;
            float x = izquierda + (valor + desplazamiento - minX) * escalaX;
            if (xAxis.isDrawGridLinesEnabled()) {
                pincel.setColor(Color.LTGRAY);
                canvas.drawLine(x, arriba, x, abajo, pincel);
            }
            pincel.setColor(Color.DKGRAY);
            canvas.drawText(xAxis.getValueFormatter().getFormattedValue(valor), x, abajo + margen + tamanoX, pincel);
        }

        // Bars from zero, each with its value above it.
        float base = abajo - (Math.max(0f, minY) - minY) * escalaY;
        for (BarDataSet conjunto : data.getDataSets()) {
            for (int i = 0; i < conjunto.getEntryCount(); i++) {
                BarEntry entrada = conjunto.getEntryForIndex(i);
                float xIzquierda = izquierda + (entrada.getX() - anchoBarra / 2f - minX) * escalaX;
                float xDerecha = xIzquierda + anchoBarra * escalaX;
                float cima = abajo - (entrada.getY() * faseY - minY) * escalaY;
                pincel.setColor(conjunto.getColor());
                canvas.drawRect(xIzquierda, Math.min(cima, base), xDerecha, Math.max(cima, base), pincel);
                pincel.setColor(Color.BLACK);
                pincel.setTextSize(conjunto.getValueTextSize() * densidad);
                canvas.drawText(data.getValueFormatter().getFormattedValue(entrada.getY()),
                        (xIzquierda + xDerecha) / 2f, Math.min(cima, base) - margen / 2f, pincel);
            }
        }
    }

    /** A step of 1, 2 or 5 times a power of ten, at least the given one. */
    private static float pasoRedondo(float paso) {
        double potencia = Math.pow(10, Math.floor(Math.log10(paso)));
        double factor = paso / potencia;
        return (float) ((factor <= 1 ? 1 : factor <= 2 ? 2 : factor <= 5 ? 5 : 10) * potencia);
    }
}
