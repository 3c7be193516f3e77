/*
 * Hosts a two-page pager, social on the left and rankings on the right, plus a banner ad and a
 * three-step first-run tutorial overlay. Tabs and pager are linked both ways: selecting a tab
 * moves the pager, and swiping the pager selects the matching tab. The tutorial starts at step 8
 * only when the preference flag is true; taps advance 8 to 9 to 10, and the last tap hides it and
 * stores the flag as false. The game value received from the launching Intent is kept only to be
 * handed back to Menu when the back key is pressed.
 */
package lorenzo.gaizka.tfmtapfastmultimode;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.tabs.TabLayout;

public class Social extends FragmentActivity {

    public static final String MyPREFERENCES = "PrefEstadisticasModos";

    TabLayout tabs;
    ViewPager viewPager;
    /**
     * Game value received from the launching Intent; it is not used here except to be passed back
     * to Menu on back.
     */
    int juegoCargado;

    SharedPreferences pref;
    /**
     * Editor shared by the tutorial listeners; it is written only when the last tutorial step is
     * tapped.
     */
    SharedPreferences.Editor editor;
    MediaPlayer mp;
    boolean sonido;

    /**
     * User name and avatar key shown inside the tutorial overlay, read from the same preferences
     * as the rest of the app.
     */
    String usuarioTut;
    String avatarTut;

    /**
     * Tutorial steps 8 to 10; each layout is shown by itself, and the matching clickTutPaso view
     * is the tap target that advances to the next step.
     */
    RelativeLayout tutPaso8;
    RelativeLayout tutPaso9;
    RelativeLayout tutPaso10;
    View clickTutPaso8;
    View clickTutPaso9;
    View clickTutPaso10;
    TextView tutorialNombre;
    /**
     * True means the social tutorial has not been completed yet; overwritten from preferences in
     * onCreate.
     */
    boolean primeraVezTutorial = false;
    ImageView tutorialAvatar;

    //ANUNCIOS
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView: Android throws if a window feature is requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_social);

        //ANUNCIOS
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // A default request with no extra targeting, loaded into the banner whose id is
        // adViewSocial in activity_social.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView = findViewById(R.id.adViewSocial);
        mAdView.loadAd(adRequest);

        // Set an AdListener.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdImpression() {
            }
        });

        tabs = findViewById(R.id.tabsSocial);
        viewPager = findViewById(R.id.viewPagerSocial);

        tutPaso8 = findViewById(R.id.rltTutorialPaso8);
        tutPaso9 = findViewById(R.id.rltTutorialPaso9);
        tutPaso10 = findViewById(R.id.rltTutorialPaso10);

        clickTutPaso8 = findViewById(R.id.TutorialPaso8);
        clickTutPaso9 = findViewById(R.id.TutorialPaso9);
        clickTutPaso10 = findViewById(R.id.TutorialPaso10);

        tutorialNombre = findViewById(R.id.txtNombreUsuarioTut);
        tutorialAvatar = findViewById(R.id.imgEditarAvatarTut);

        //Coger los datos de la llamada entre actividades
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // getInt returns 0 when extras exist but lack the juegoElegido key, so both missing
            // cases end with 0.
            juegoCargado = extras.getInt("juegoElegido");
        } else {
            /**
             * Por defecto se pone un 0.
             */
            juegoCargado = 0;
        }

        // Tab order must match the positions in MyPagerAdapter.getItem: tab 0 is social and tab 1
        // is rankings; reordering one requires reordering the other.
        tabs.addTab(tabs.newTab().setText(getResources().getString(R.string.social)));
        tabs.addTab(tabs.newTab().setText(getResources().getString(R.string.rankings)));

        // The activity's support fragment manager owns the page fragments, and the adapter asks it
        // for a page before creating a new one.
        MyPagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);

        // One player per activity, shared by every tab tap; it is released in onDestroy.
        mp = MediaPlayer.create(this, R.raw.click_efecto);
        pref = getApplicationContext().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        // Sound is off unless the setting was stored as true; it is read once, so toggling it
        // elsewhere takes effect on the next onCreate.
        sonido = pref.getBoolean("ConfSonidos", false);
        usuarioTut = pref.getString("NombreUsuario", "");
        // The default "bola_roja" is also dibujarAvatar's fallback drawable, so a fresh install
        // shows the same avatar either way.
        avatarTut = pref.getString("AvatarUsuario", "bola_roja");
        tutorialNombre.setText(usuarioTut);
        dibujarAvatar(avatarTut);

        editor = pref.edit();
        // Defaults to true, so the tutorial appears on a fresh install until the final step has
        // been tapped once.
        primeraVezTutorial = pref.getBoolean("primeraVezTutorialSocial", true);

        // Only step 8 is made visible here; steps 9 and 10 become visible only through the tap
        // chain below.
        if (primeraVezTutorial) {
            tutPaso8.setVisibility(View.VISIBLE);
        }

        // Each handler hides its own step before showing the next, so only one overlay is visible
        // at a time.
        clickTutPaso8.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                tutPaso8.setVisibility(View.GONE);
                tutPaso9.setVisibility(View.VISIBLE);
            }
        });

        clickTutPaso9.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                tutPaso9.setVisibility(View.GONE);
                tutPaso10.setVisibility(View.VISIBLE);
            }
        });

        clickTutPaso10.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                tutPaso10.setVisibility(View.GONE);
                // The flag is stored only after the last step; leaving the screen at step 8 or 9
                // means the tutorial starts again at step 8 next time. apply() writes to disk in
                // the background.
                editor.putBoolean("primeraVezTutorialSocial", false);
                editor.apply();
            }
        });

        // Tab taps drive the pager; the pager listener added at the end of onCreate drives the
        // tabs, and together they keep both on the same page.
        tabs.addOnTabSelectedListener
                (new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        // Exceptions from the player are ignored so a failed sound never stops the
                        // page change below.
                        try {
                            if (sonido) {
                                mp.start();
                            }
                        } catch (Exception e) {

                        }

                        viewPager.setCurrentItem(tab.getPosition());
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {

                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {

                    }
                });

        // When the user swipes, this listener selects the matching tab, which also fires
        // onTabSelected above; a swipe therefore plays the click too, and setCurrentItem there
        // targets the page already shown.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabs));
    }

    /**
     * Crear un dibujo para cada posible avatar cargado
     */
    public void dibujarAvatar(String avatar) {
        Resources res = getResources();
        Drawable drawAvatar;
        // Fallback drawable, kept when the key matches no case below, for example "bola_gris"
        // would show bola_roja.
        drawAvatar = res.getDrawable(R.drawable.bola_roja);

        // A String switch compares with equals and throws NullPointerException on null; onCreate
        // always passes a preference read with a non-null default. Each key maps to the drawable
        // of the same name, including the "_r" variants, so a new avatar needs its own case here.
        switch (avatar) {
            case "bola_azul":
                drawAvatar = res.getDrawable(R.drawable.bola_azul);
                break;
            case "bola_roja":
                drawAvatar = res.getDrawable(R.drawable.bola_roja);
                break;
            case "bola_morada":
                drawAvatar = res.getDrawable(R.drawable.bola_morada);
                break;
            case "bola_verde":
                drawAvatar = res.getDrawable(R.drawable.bola_verde);
                break;
            case "bola_naranja":
                drawAvatar = res.getDrawable(R.drawable.bola_naranja);
                break;
            case "leon_azul":
                drawAvatar = res.getDrawable(R.drawable.leon_azul);
                break;
            case "leon_morado":
                drawAvatar = res.getDrawable(R.drawable.leon_morado);
                break;
            case "leon_rojo":
                drawAvatar = res.getDrawable(R.drawable.leon_rojo);
                break;
            case "leon_verde":
                drawAvatar = res.getDrawable(R.drawable.leon_verde);
                break;
            case "leon_naranja":
                drawAvatar = res.getDrawable(R.drawable.leon_naranja);
                break;
            case "gato_azul":
                drawAvatar = res.getDrawable(R.drawable.gato_azul);
                break;
            case "gato_morado":
                drawAvatar = res.getDrawable(R.drawable.gato_morado);
                break;
            case "gato_rojo":
                drawAvatar = res.getDrawable(R.drawable.gato_rojo);
                break;
            case "gato_verde":
                drawAvatar = res.getDrawable(R.drawable.gato_verde);
                break;
            case "gato_naranja":
                drawAvatar = res.getDrawable(R.drawable.gato_naranja);
                break;
            case "dragon_azul":
                drawAvatar = res.getDrawable(R.drawable.dragon_azul);
                break;
            case "dragon_morado":
                drawAvatar = res.getDrawable(R.drawable.dragon_morado);
                break;
            case "dragon_rojo":
                drawAvatar = res.getDrawable(R.drawable.dragon_rojo);
                break;
            case "dragon_verde":
                drawAvatar = res.getDrawable(R.drawable.dragon_verde);
                break;
            case "dragon_naranja":
                drawAvatar = res.getDrawable(R.drawable.dragon_naranja);
                break;
            case "perro_azul":
                drawAvatar = res.getDrawable(R.drawable.perro_azul);
                break;
            case "perro_morado":
                drawAvatar = res.getDrawable(R.drawable.perro_morado);
                break;
            case "perro_rojo":
                drawAvatar = res.getDrawable(R.drawable.perro_rojo);
                break;
            case "perro_verde":
                drawAvatar = res.getDrawable(R.drawable.perro_verde);
                break;
            case "perro_naranja":
                drawAvatar = res.getDrawable(R.drawable.perro_naranja);
                break;
            case "unicornio_azul":
                drawAvatar = res.getDrawable(R.drawable.unicornio_azul);
                break;
            case "unicornio_morado":
                drawAvatar = res.getDrawable(R.drawable.unicornio_morado);
                break;
            case "unicornio_rojo":
                drawAvatar = res.getDrawable(R.drawable.unicornio_rojo);
                break;
            case "unicornio_verde":
                drawAvatar = res.getDrawable(R.drawable.unicornio_verde);
                break;
            case "unicornio_naranja":
                drawAvatar = res.getDrawable(R.drawable.unicornio_naranja);
                break;
            case "bola_azul_r":
                drawAvatar = res.getDrawable(R.drawable.bola_azul_r);
                break;
            case "bola_roja_r":
                drawAvatar = res.getDrawable(R.drawable.bola_roja_r);
                break;
            case "bola_morada_r":
                drawAvatar = res.getDrawable(R.drawable.bola_morada_r);
                break;
            case "bola_verde_r":
                drawAvatar = res.getDrawable(R.drawable.bola_verde_r);
                break;
            case "bola_naranja_r":
                drawAvatar = res.getDrawable(R.drawable.bola_naranja_r);
                break;
            case "leon_azul_r":
                drawAvatar = res.getDrawable(R.drawable.leon_azul_r);
                break;
            case "leon_morado_r":
                drawAvatar = res.getDrawable(R.drawable.leon_morado_r);
                break;
            case "leon_rojo_r":
                drawAvatar = res.getDrawable(R.drawable.leon_rojo_r);
                break;
            case "leon_verde_r":
                drawAvatar = res.getDrawable(R.drawable.leon_verde_r);
                break;
            case "leon_naranja_r":
                drawAvatar = res.getDrawable(R.drawable.leon_naranja_r);
                break;
            case "gato_azul_r":
                drawAvatar = res.getDrawable(R.drawable.gato_azul_r);
                break;
            case "gato_morado_r":
                drawAvatar = res.getDrawable(R.drawable.gato_morado_r);
                break;
            case "gato_rojo_r":
                drawAvatar = res.getDrawable(R.drawable.gato_rojo_r);
                break;
            case "gato_verde_r":
                drawAvatar = res.getDrawable(R.drawable.gato_verde_r);
                break;
            case "gato_naranja_r":
                drawAvatar = res.getDrawable(R.drawable.gato_naranja_r);
                break;
            case "dragon_azul_r":
                drawAvatar = res.getDrawable(R.drawable.dragon_azul_r);
                break;
            case "dragon_morado_r":
                drawAvatar = res.getDrawable(R.drawable.dragon_morado_r);
                break;
            case "dragon_rojo_r":
                drawAvatar = res.getDrawable(R.drawable.dragon_rojo_r);
                break;
            case "dragon_verde_r":
                drawAvatar = res.getDrawable(R.drawable.dragon_verde_r);
                break;
            case "dragon_naranja_r":
                drawAvatar = res.getDrawable(R.drawable.dragon_naranja_r);
                break;
            case "perro_azul_r":
                drawAvatar = res.getDrawable(R.drawable.perro_azul_r);
                break;
            case "perro_morado_r":
                drawAvatar = res.getDrawable(R.drawable.perro_morado_r);
                break;
            case "perro_rojo_r":
                drawAvatar = res.getDrawable(R.drawable.perro_rojo_r);
                break;
            case "perro_verde_r":
                drawAvatar = res.getDrawable(R.drawable.perro_verde_r);
                break;
            case "perro_naranja_r":
                drawAvatar = res.getDrawable(R.drawable.perro_naranja_r);
                break;
            case "unicornio_azul_r":
                drawAvatar = res.getDrawable(R.drawable.unicornio_azul_r);
                break;
            case "unicornio_morado_r":
                drawAvatar = res.getDrawable(R.drawable.unicornio_morado_r);
                break;
            case "unicornio_rojo_r":
                drawAvatar = res.getDrawable(R.drawable.unicornio_rojo_r);
                break;
            case "unicornio_verde_r":
                drawAvatar = res.getDrawable(R.drawable.unicornio_verde_r);
                break;
            case "unicornio_naranja_r":
                drawAvatar = res.getDrawable(R.drawable.unicornio_naranja_r);
                break;
        }
        // Only the tutorial avatar view is updated; nothing is stored back to preferences.
        tutorialAvatar.setImageDrawable(drawAvatar);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Released after super.onDestroy; no tab listener can run once the activity is destroyed,
        // so the player is never used after release.
        mp.release();
    }

    //Se sobreescribe la funcion del boton back del movil
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to Menu instead of the previous screen: the flags clear the task so Menu
        // starts fresh, and juegoCargado is passed back so Menu receives the game value it sent.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent_menu = new Intent(this, Menu.class);
            intent_menu.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent_menu.putExtra("juegoElegido", juegoCargado);
            startActivity(intent_menu);
            finish();
        }

        // The default key handling still runs after the Intent is sent, for back as for every
        // other key.
        return super.onKeyDown(keyCode, event);
    }

    //Fragments
    private class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Must equal the number of tabs added in onCreate, or tabs and pages fall out of step.
            return 2;
        }

        @Override
        public Fragment getItem(int pos) {
            // Both fragments are built on every call but only one is returned;
            // FragmentPagerAdapter calls getItem only when the fragment manager has no fragment
            // for that position yet.
            SocialFragment fragmentSocial = new SocialFragment();
            RankingsFragment fragmentRankings = new RankingsFragment();

            switch (pos) {
                case 0:
                    return fragmentSocial;
                case 1:
                    return fragmentRankings;
                // Any position other than 0 or 1 falls back to the social page; with getCount
                // returning 2, the pager never asks for one.
                default:
                    return fragmentSocial;
            }
        }
    }
}
