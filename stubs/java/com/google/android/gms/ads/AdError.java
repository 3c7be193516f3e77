// Stand-in for Google Mobile Ads (com.google.android.gms.ads), not the real SDK: the error handed to
// the callbacks when no ad is served.
package com.google.android.gms.ads;

public class AdError {

    private final int codigo;
    private final String mensaje;

    public AdError(int codigo, String mensaje) {
        this.codigo = codigo;
        this.mensaje = mensaje;
    }

    @Override
    public String toString() {
        return codigo + ": " + mensaje;
    }
}
