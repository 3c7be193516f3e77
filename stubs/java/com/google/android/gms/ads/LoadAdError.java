// Stand-in for Google Mobile Ads (com.google.android.gms.ads), not the real SDK: the error of a load
// that served no ad, which is every load.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    public LoadAdError(int codigo, String mensaje) {
        super(codigo, mensaje);
    }
}
