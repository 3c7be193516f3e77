package lorenzo.gaizka.tfmtapfastmultimode;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Array;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("ALL")
public class JuegoRepeticion extends Activity
{

	private AdView mAdView;
   private InterstitialAd mInterstitialAd;

   String IP_Server="servidor-juegos.example";
   String URL_connectRepeticion="https://"+IP_Server+"/TapFastMultimode/Archivos_PHP/insertarPuntosRepeticion.php";

   //SharedPreferences a usar para guardar los datos entre ejecuciones de la aplicación.
   SharedPreferences pref;

   //Clave para acceder al SharedPreference a usar.
   public static final String MyPREFERENCES = "PrefEstadisticasModos";

   //Estas variables almacenaran los datos para subir al servidor.
   String usuario;
   int puntuacion;
   int partidas;
   int pulsaciones;
   int global;
   int juegoCargado;

   //Variable que indica si hay o no sonido.
   boolean sonido;

   //Declaro el sonido del acierto.
   MediaPlayer mp;
   MediaPlayer mpFail;
   //Declaro el sonido de la partida perdida.
   MediaPlayer mpFin;

   //Variables para indicar la situación en la que se encuentra la partida.
   boolean fin;
   boolean acabado;
   boolean empezar;
   boolean algunaRepe;
   boolean clickEnCurso;
   boolean salido;

   //Diálogo con la explicación del modo de juego.
   AlertDialog info;

   //Creo un array bidimensional en el que representaro los colores de los botones.
   // R-->Rojo 0-->Ningún color
   @SuppressWarnings("FieldCanBeLocal")
   char burbujas[][];//[fila][columna]

   //Crear un array de imagenes de 2x2 donde alamacenare las imagenes de las burbujas.
   ImageView pos[][];

   //Creo un temporizador para gestionar el tiempo del juego
   CountDownTimer mCountDownTimer;
   //Cantidad de milisegundos restantes.
   long milisRestantes;

   int tiempoReaparicion=200;

   //Indica el tiempo extra que se obtiene al acertar una figura.
   int tiempoExtraAcierto;

   //Declaro las variables de alto nivel que se usaran.
   View pantalla;
   TextView puntos;
   TextView tiempo;
   TextView vidas;
   TextView modoJuego;
   int numVidas;
   ImageView finPartida;
   ImageView cuentaAtras;

   //Creo una lista dinamica con imagenes.
   ArrayList<Drawable>imagenes=new ArrayList<>();

   //Este ArrayList almacena las imagenes para volverlas a generar en el siguiente cambio.
   ArrayList<Drawable>imagenesEliminadas=new ArrayList<>();
   ArrayList<Drawable>imagenesEliminadas2=new ArrayList<>();

   //Vector donde se almacenaran las imagenes aleatorias a mostrar.
   Drawable[] figurasMostrar=new Drawable[6];
   //Contador de Cambios.
   int contadorCambios;
   //Imagen con la que se piensa engañar al jugador.
   Drawable repetirFigura;
   //Indica la posición que se cambiará por la figura que se quiere repetir,
   int posRepe;

   Random randAd=new Random();

	/**
	 * Game mode with a 2x2 board: after the first round, only the cell holding a figure from the
	 * previous round scores; tapping any other cell costs a life.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// FLAG_SECURE blocks screenshots and screen recording of this screen.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,WindowManager.LayoutParams.FLAG_SECURE);
		setContentView(R.layout.activity_juego_repeticion);

      MobileAds.initialize(this, new OnInitializationCompleteListener() {
         @Override
         public void onInitializationComplete(InitializationStatus initializationStatus) {

         }
      });

      AdRequest adRequest = new AdRequest.Builder().build();

      mAdView = findViewById(R.id.adViewJuegoRepe);
      mAdView.loadAd(adRequest);

      // The interstitial is loaded ahead of time. After each dismissal a new one is loaded; on a
      // failure the reference is cleared so the exit code does not show it.
      InterstitialAd.load(
              this,
              getResources().getString(R.string.admob_intersticial_id),
              adRequest,
              new InterstitialAdLoadCallback() {
                 @Override
                 public void onAdLoaded(InterstitialAd loadedInterstitialAd) {
                    // The mInterstitialAd reference will be null until
                    // an ad is loaded.
                    mInterstitialAd = loadedInterstitialAd;
                    mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                       @Override
                       public void onAdDismissedFullScreenContent() {
                          // Called when fullscreen content is dismissed.
                          // A new interstitial is loaded for the next time.

                          InterstitialAd.load(
                                  JuegoRepeticion.this,
                                  getResources().getString(R.string.admob_intersticial_id),
                                  adRequest,
                                  new InterstitialAdLoadCallback() {
                                     @Override
                                     public void onAdLoaded(InterstitialAd loadedInterstitialAd) {
                                        // The mInterstitialAd reference will be null until
                                        // an ad is loaded.
                                        mInterstitialAd = loadedInterstitialAd;
                                     }

                                     @Override
                                     public void onAdFailedToLoad(LoadAdError loadAdError) {
                                        mInterstitialAd = null;
                                     }
                                  });

                       }

                       @Override
                       public void onAdFailedToShowFullScreenContent(AdError adError) {
                          // Called when fullscreen content failed to show.
                          // Make sure to set your reference to null so you don't
                          // show it a second time.
                          mInterstitialAd = null;

                       }

                       @Override
                       public void onAdImpression() {
                          // Called when an impression is recorded for an ad.

                       }

                       @Override
                       public void onAdShowedFullScreenContent() {
                          // Called when ad is shown.

                       }

                       @Override
                       public void onAdClicked() {

                       }
                    });
                 }

                 @Override
                 public void onAdFailedToLoad(LoadAdError loadAdError) {
                    // Handle the error
                    mInterstitialAd = null;
                 }
              });

      mAdView.setAdListener(new AdListener()
		{
			//Metodo que se ejecuta cuando se carga el anuncio
			@Override
			public void onAdLoaded()
			{
			}

			//Metodo que se ejecuta cuando se registra una impresión del anuncio
         @Override
			public void onAdImpression()
			{
			}

			//Metodo que se ejecuta cuando falla en la carga del anuncio
         @Override
         public void onAdFailedToLoad(LoadAdError adError)
			{
			}

			//Metodo que se ejecuta cuando el usuario pulsa el anuncio
			@Override
			public void onAdClicked()
			{
			}

			//Metodo que se ejecuta cuando se cierra el anuncio
			@Override
			public void onAdClosed() 
			{
			}

			//Metodo que se ejecuta cuando se abre el anuncio a pantalla completa
			@Override
			public void onAdOpened()
			{
			}


		});

      //Inicialización del tablero de 2x2
      int dim[]={2,2};
      // Both boards are 2x2 and indexed [row][column].
      pos= (ImageView[][]) Array.newInstance(ImageView.class,dim);
      int dim2[]={2,2};
      burbujas=(char[][])Array.newInstance(char.class,dim2);

		// Each game starts with 45 s and 5 lives; each correct tap after the first round adds 1.5
		// s.
		milisRestantes=45000;
		tiempoExtraAcierto=1500;

      //Inicialización de las variables
		puntuacion=0;
		fin=false;
		acabado=false;
		empezar=false;
		algunaRepe=false;
		clickEnCurso=false;
		salido=false;
		posRepe=-1;
		contadorCambios=0;
		numVidas=5;

		
		//Obtengo todos los objetos de la aplicación.
      pantalla=findViewById(R.id.layoutGeneral_Repe);
      pos[0][0]=findViewById(R.id.tap1_1_Repe);
      pos[0][1]=findViewById(R.id.tap1_2_Repe);
      pos[1][0]=findViewById(R.id.tap2_1_Repe);
      pos[1][1]=findViewById(R.id.tap2_2_Repe);
      modoJuego=findViewById(R.id.txtModoDeJuego_Repe);
		puntos=findViewById(R.id.txtPuntos_Repe);
		tiempo=findViewById(R.id.txtTiempo_Repe);
		vidas=findViewById(R.id.txtVidas_Repe);
		finPartida=findViewById(R.id.imgFinPartida_Repe);
		cuentaAtras=findViewById(R.id.imgCuantaAtrasRepe);

      //Recibo los datos del anterior paso.
      Bundle datosRecibidos = getIntent().getExtras();
      // Without extras the mode defaults to 0; the value is only handed back to Menu.
      if(datosRecibidos != null)
      {
         juegoCargado= datosRecibidos.getInt("juegoElegido");
      }
      else
      {
         juegoCargado=0;
      }

      tiempo.setText("45.000");
		vidas.setText(String.valueOf(numVidas));
      modoJuego.setText(getResources().getString(R.string.modoRepeticion));
      pantalla.setOnTouchListener(new View.OnTouchListener()
      {
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				int action=event.getAction();

				// A touch on the background only leaves the game once the end animation has
				// finished and set fin. All ACTION_DOWN events are consumed.
				if(action==MotionEvent.ACTION_DOWN)
				{
					if(fin)
					{
						Intent i = new Intent(JuegoRepeticion.this,Menu.class);
                  // Menu is reopened as a fresh task and gets back the chosen game mode.
                  i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
                  i.putExtra("juegoElegido",juegoCargado);
						startActivity(i);
						finish();
                  int aux=randAd.nextInt(5);
                  if (mInterstitialAd != null && aux==0) {
                     mInterstitialAd.show(JuegoRepeticion.this);
                  }

					}
					return true;
				}
				return false;
			}
		});

      //Cargo las referencias de las SharedPreferences.
      SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences(MyPREFERENCES, MODE_PRIVATE);

      //Inicialzo los recursos de sonido.
      sonido=sharedPreferences.getBoolean("ConfSonidos",false);
      // An empty user name is still URL-encoded and sent with the score.
      usuario=sharedPreferences.getString("NombreUsuario","");

      mp=MediaPlayer.create(this,R.raw.win);
      mpFail=MediaPlayer.create(this,R.raw.fail_small);
      mpFin=MediaPlayer.create(this,R.raw.fail);

      // Both sets hold the same 30 figures (6 kinds in 5 colours), in realistic or plain style.
      boolean realismo=sharedPreferences.getBoolean("ConfRealismo",false);
      //Añadir las imagenes al ArrayList de figuras a mostrar.
      imagenes.clear();
      imagenesEliminadas.clear();
      imagenesEliminadas2.clear();
      //Parte de las imagenes con realismo.
      if(realismo)
      {
         imagenes.add(getResources().getDrawable(R.drawable.bola_roja_r));
         imagenes.add(getResources().getDrawable(R.drawable.bola_azul_r));
         imagenes.add(getResources().getDrawable(R.drawable.bola_verde_r));
         imagenes.add(getResources().getDrawable(R.drawable.bola_naranja_r));
         imagenes.add(getResources().getDrawable(R.drawable.bola_morada_r));
         imagenes.add(getResources().getDrawable(R.drawable.perro_rojo_r));
         imagenes.add(getResources().getDrawable(R.drawable.perro_azul_r));
         imagenes.add(getResources().getDrawable(R.drawable.perro_verde_r));
         imagenes.add(getResources().getDrawable(R.drawable.perro_naranja_r));
         imagenes.add(getResources().getDrawable(R.drawable.perro_morado_r));
         imagenes.add(getResources().getDrawable(R.drawable.gato_rojo_r));
         imagenes.add(getResources().getDrawable(R.drawable.gato_azul_r));
         imagenes.add(getResources().getDrawable(R.drawable.gato_verde_r));
         imagenes.add(getResources().getDrawable(R.drawable.gato_naranja_r));
         imagenes.add(getResources().getDrawable(R.drawable.gato_morado_r));
         imagenes.add(getResources().getDrawable(R.drawable.dragon_rojo_r));
         imagenes.add(getResources().getDrawable(R.drawable.dragon_azul_r));
         imagenes.add(getResources().getDrawable(R.drawable.dragon_verde_r));
         imagenes.add(getResources().getDrawable(R.drawable.dragon_naranja_r));
         imagenes.add(getResources().getDrawable(R.drawable.dragon_morado_r));
         imagenes.add(getResources().getDrawable(R.drawable.leon_rojo_r));
         imagenes.add(getResources().getDrawable(R.drawable.leon_azul_r));
         imagenes.add(getResources().getDrawable(R.drawable.leon_verde_r));
         imagenes.add(getResources().getDrawable(R.drawable.leon_naranja_r));
         imagenes.add(getResources().getDrawable(R.drawable.leon_morado_r));
         imagenes.add(getResources().getDrawable(R.drawable.unicornio_rojo_r));
         imagenes.add(getResources().getDrawable(R.drawable.unicornio_azul_r));
         imagenes.add(getResources().getDrawable(R.drawable.unicornio_verde_r));
         imagenes.add(getResources().getDrawable(R.drawable.unicornio_naranja_r));
         imagenes.add(getResources().getDrawable(R.drawable.unicornio_morado_r));
      }
      //Parte de las imagenes sin realismo.
      else
      {
         imagenes.add(getResources().getDrawable(R.drawable.bola_roja));
         imagenes.add(getResources().getDrawable(R.drawable.bola_azul));
         imagenes.add(getResources().getDrawable(R.drawable.bola_verde));
         imagenes.add(getResources().getDrawable(R.drawable.bola_naranja));
         imagenes.add(getResources().getDrawable(R.drawable.bola_morada));
         imagenes.add(getResources().getDrawable(R.drawable.perro_rojo));
         imagenes.add(getResources().getDrawable(R.drawable.perro_azul));
         imagenes.add(getResources().getDrawable(R.drawable.perro_verde));
         imagenes.add(getResources().getDrawable(R.drawable.perro_naranja));
         imagenes.add(getResources().getDrawable(R.drawable.perro_morado));
         imagenes.add(getResources().getDrawable(R.drawable.gato_rojo));
         imagenes.add(getResources().getDrawable(R.drawable.gato_azul));
         imagenes.add(getResources().getDrawable(R.drawable.gato_verde));
         imagenes.add(getResources().getDrawable(R.drawable.gato_naranja));
         imagenes.add(getResources().getDrawable(R.drawable.gato_morado));
         imagenes.add(getResources().getDrawable(R.drawable.dragon_rojo));
         imagenes.add(getResources().getDrawable(R.drawable.dragon_azul));
         imagenes.add(getResources().getDrawable(R.drawable.dragon_verde));
         imagenes.add(getResources().getDrawable(R.drawable.dragon_naranja));
         imagenes.add(getResources().getDrawable(R.drawable.dragon_morado));
         imagenes.add(getResources().getDrawable(R.drawable.leon_rojo));
         imagenes.add(getResources().getDrawable(R.drawable.leon_azul));
         imagenes.add(getResources().getDrawable(R.drawable.leon_verde));
         imagenes.add(getResources().getDrawable(R.drawable.leon_naranja));
         imagenes.add(getResources().getDrawable(R.drawable.leon_morado));
         imagenes.add(getResources().getDrawable(R.drawable.unicornio_rojo));
         imagenes.add(getResources().getDrawable(R.drawable.unicornio_azul));
         imagenes.add(getResources().getDrawable(R.drawable.unicornio_verde));
         imagenes.add(getResources().getDrawable(R.drawable.unicornio_naranja));
         imagenes.add(getResources().getDrawable(R.drawable.unicornio_morado));
      }

		//Detengo el temporizador si estaba en marcha.
		if(mCountDownTimer!=null)
		{
			//Termino el temporizador si estaba funcionando.
			mCountDownTimer.cancel();
		}

      //Inicializo los listeners de los clicks.
      inicializarClickListeners();
      //Llamo al juego una primera vez.
      rellenarJuegoCambio();

      // When the info dialog is enabled (the default), the countdown starts only once the dialog
      // is cancelled, either by tapping it or by dismissing it.
      if(sharedPreferences.getBoolean("InfoAlInicio",true))
      {
         //Dialogo de información
         String informacion=getResources().getString(R.string.explicacion_repeticion);

         AlertDialog.Builder builderInfo = new AlertDialog.Builder(JuegoRepeticion.this);

//get the custom_info.xml view
         View viewInflated = getLayoutInflater().inflate(R.layout.explicacion_dialog, null);

         TextView textoInfo=viewInflated.findViewById(R.id.txtExplicacionInicio);
         LinearLayout lineaDialogo=viewInflated.findViewById(R.id.lnlExplicacionInicio);
         textoInfo.setText(informacion);
         lineaDialogo.setOnClickListener(new View.OnClickListener()
         {
            @Override
            public void onClick(View v)
            {
               info.cancel();
            }
         });

// set the custom_info.xml to AlertDialog builder
         builderInfo.setView(viewInflated);

         builderInfo.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog)
            {
               Thread t1=new Thread(new Runnable() {
                  public void run() {
                     try
                     {
                        runOnUiThread(new Runnable()
                        {
                           public void run()
                           {
                              cuentaAtras.setVisibility(View.VISIBLE);
                              cuentaAtras.setImageDrawable(getResources().getDrawable(R.drawable.tres));
                           }
                        });

                        // Each countdown image stays for 900 ms. The game is enabled only after
                        // the last step, about 3.6 s in total.
                        Thread.sleep(900);
                        runOnUiThread(new Runnable()
                        {
                           public void run() {
                              cuentaAtras.setImageDrawable(getResources().getDrawable(R.drawable.dos));
                           }
                        });

                        Thread.sleep(900);
                        runOnUiThread(new Runnable()
                        {
                           public void run() {
                              cuentaAtras.setImageDrawable(getResources().getDrawable(R.drawable.uno));
                           }
                        });

                        Thread.sleep(900);
                        runOnUiThread(new Runnable()
                        {
                           public void run() {
                              cuentaAtras.setImageDrawable(getResources().getDrawable(R.drawable.tap_fast));
                           }
                        });

                        Thread.sleep(900);
                        runOnUiThread(new Runnable()
                        {
                           public void run() {
                              //Se oculta la cuenta atrás y comienza el juego.
                              cuentaAtras.setVisibility(View.GONE);
                              empezar=true;
                              // If the activity was left during the countdown, the timer is
                              // started by onResume instead.
                              if(!salido)
                              {
                                 //Establezco al temporizador la cantidad de tiempo del juego.
                                 crearTemporizador(milisRestantes);                                   }
                           }
                        });
                     }
                     catch(Exception ignored)
                     {}
                  }
               });t1.start();
            }
         });


         info= builderInfo.create();
         info.show();
      }
      else
      {
         //Animación de la cuenta atrás.
         Thread t=new Thread(new Runnable() {
            public void run() {
               try
               {
                  runOnUiThread(new Runnable()
                  {
                     public void run()
                     {
                        cuentaAtras.setVisibility(View.VISIBLE);
                        cuentaAtras.setImageDrawable(getResources().getDrawable(R.drawable.tres));
                     }
                  });

                  Thread.sleep(900);
                  runOnUiThread(new Runnable()
                  {
                     public void run() {
                        cuentaAtras.setImageDrawable(getResources().getDrawable(R.drawable.dos));
                     }
                  });

                  Thread.sleep(900);
                  runOnUiThread(new Runnable()
                  {
                     public void run() {
                        cuentaAtras.setImageDrawable(getResources().getDrawable(R.drawable.uno));
                     }
                  });

                  Thread.sleep(900);
                  runOnUiThread(new Runnable()
                  {
                     public void run() {
                        cuentaAtras.setImageDrawable(getResources().getDrawable(R.drawable.tap_fast));
                     }
                  });

                  Thread.sleep(900);
                  runOnUiThread(new Runnable()
                  {
                     public void run() {
                        //Se oculta la cuenta atrás y comienza el juego.
                        cuentaAtras.setVisibility(View.GONE);
                        empezar=true;
                        if(!salido)
                        {
                           //Establezco al temporizador la cantidad de tiempo del juego.
                           crearTemporizador(milisRestantes);                                   }
                     }
                  });
               }
               catch(Exception ignored)
               {}
            }
         });t.start();
      }
   }

   //Se crean los Listeners de los botones.
	public void inicializarClickListeners()
	{
      inicializarClickListeners_Accion(0,0);
      inicializarClickListeners_Accion(0,1);
      inicializarClickListeners_Accion(1,0);
      inicializarClickListeners_Accion(1,1);
	}

   //Se define la acción del Listener.
	//Al hacer click
	public void inicializarClickListeners_Accion(final int filaIn, final int columnaIn)
	{
		//Desaparece
      pos[filaIn][columnaIn].setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Thread t=new Thread(new Runnable() {
					public void run() {
						try
						{
							// clickEnCurso lets only one tap be handled at a time until the board
							// is refilled. Taps before the countdown ends or after the game is
							// over are ignored.
							if(!acabado&&empezar&&!clickEnCurso)
							{
								clickEnCurso=true;

								try
                        {
									if(sonido)
									{
										//Si no ha salido la repetición ni se ha dado click en ninguna repetición se toca el sonido como acierto.
										//Si no que se toca como fallo.
										if(algunaRepe&&burbujas[filaIn][columnaIn]!='R')
										{
                                    mpFail.start();
										}
										else
                                    mp.start();
									}
								}
								catch(Exception ignored)
                        {}

                        // Every tap in the first round scores and costs no life, because all cells
                        // are 'R'.
                        if(!algunaRepe)
								{
									runOnUiThread(new Runnable() {
										public void run()
										{
                                    animacionDesaparecer(tiempoReaparicion,pos[filaIn][columnaIn],android.R.color.transparent);
											puntuacion++;
											puntos.setText(String.valueOf(puntuacion));
										}
									});
								}
								else
								{
									runOnUiThread(new Runnable()
									{
										public void run()
										{
                                    animacionDesaparecer(tiempoReaparicion,pos[filaIn][columnaIn],android.R.color.transparent);
											//Acierto
											if(burbujas[filaIn][columnaIn]=='R')
											{
                                       puntuacion++;
												puntos.setText(String.valueOf(puntuacion));

                                       //Añado más tiempo por cada acierto.
                                       milisRestantes=milisRestantes+tiempoExtraAcierto;
                                       if(!salido)
                                       {
                                          crearTemporizador(milisRestantes);
                                       }
											}
											//Fallo
											else
											{
												numVidas--;
                                    vidas.setText(String.valueOf(numVidas));
                                    //Si se ha perdido todas las vidas se acaba la partida.
                                    if(numVidas==0)
                                    {
                                       finDeJuego();
                                    }
											}
										}
									});
								}
								// Waits for the fade-out, which runs for the same
								// tiempoReaparicion, before the board is refilled.
								Thread.sleep(tiempoReaparicion);
								runOnUiThread(new Runnable() {
									public void run() {
										//Una vez que se termina la pulsación se genera un nuevo juego.
										rellenarJuegoCambio();
									}
								});
								// Reset after the refill has been queued, so a new tap cannot
								// start before the next board has been requested.
								clickEnCurso=false;
							}
						}
						catch (Exception e)
						{
							runOnUiThread(new Runnable() {
								public void run()
								{
									Toast.makeText(JuegoRepeticion.this,getResources().getString(R.string.errorOcurrido),Toast.LENGTH_SHORT).show();
								}
							});
						}
					}
				});t.start();
			}
		});
	}

   //Se rellena el juego con 4 figuras aleatorias.
	public void rellenarJuegoCambio()
	{
      // contadorCambios decides which holding list takes this round's figures and which one goes
      // back into the pool, so its parity must be read consistently here and below.
      contadorCambios++;
      figurasMostrar=new Drawable[4];
		Random rand=new Random();

      // The figure drawn at this index is kept and shown again in the next round, in a random
      // cell.
      final int posElegida=rand.nextInt(4);

		//Cargo 4 imagenes aleatorias.
		for(int i=0;i<4;i++)
		{
			//Obtengo una figura aleatoria que se generara y se borra de los ArrayList correspondientes para no mostrar la misma dos veces.
			int aleatorio=rand.nextInt(imagenes.size());
			figurasMostrar[i]=imagenes.get(aleatorio);
			//Para no tener repetida la misma imagen en una recuento las imagenes se separa en dos ArrayList diferentes.
			if(contadorCambios%2==0)
			{
				imagenesEliminadas.add(imagenes.get(aleatorio));
			}
			else
			{
				imagenesEliminadas2.add(imagenes.get(aleatorio));
			}
			imagenes.remove(aleatorio);
		}

		//Si en la ronda anterior se ha mostrado una repetición se cambia por la figura en la posición indicada.
		if(algunaRepe)
		{
			posRepe=rand.nextInt(4);
			figurasMostrar[posRepe]=repetirFigura;
		}

      if(contadorCambios%2==0)
      {
         //En el caso de que sea un numero par se recuperan la imagenes del ArrayList con el indice 2.
         imagenes.addAll(imagenesEliminadas2);
         imagenesEliminadas2.clear();
      }
		else{
			//En el caso de que sea un numero impar se recuperan la imagenes del ArrayList con el indice 1.
			imagenes.addAll(imagenesEliminadas);
			imagenesEliminadas.clear();
		}
		// i walks the cells in row order (0,0), (0,1), (1,0), (1,1), matching the figurasMostrar
		// and posRepe indices.
		int i=0;
		for (int fil=0;fil<2;fil++)
		{
			for (int col=0;col<2;col++)
			{
				//En la primera ronda se establece en todas las burbujas el color rojo ya que se les puede dar click.
				if(!algunaRepe)
				{
					burbujas[fil][col]='R';
				}
				//En las demás rondas solo se establecera el color Rojo si coincide con la figura repetida.
				else
				{
					if(i==posRepe)
					{
						burbujas[fil][col]='R';
					}
					else
					{
						burbujas[fil][col]='0';
					}
				}
				//se cambia la imagen correspondiente.
            animacionAparecer(tiempoReaparicion,pos[fil][col],figurasMostrar[i]);
				i++;
			}
		}
		// These two assignments must come after the board is filled: the checks above still need
		// the previous round's algunaRepe, and repetirFigura must keep last round's figure until
		// it has been placed.
		algunaRepe=true;
		repetirFigura=figurasMostrar[posElegida];
	}

   //Metodo que produce una animación
   public void animacionDesaparecer(int tiempoAnimacion, final ImageView vista, final int idImagen)
   {
      // The cell fades out and ends showing the given resource, here the transparent colour.
      final Animation a=new AlphaAnimation(1, 0);
      a.setInterpolator(new AccelerateInterpolator());
      a.setDuration(tiempoAnimacion); // Transition duration
      a.setAnimationListener(new Animation.AnimationListener()
      {
         @Override
         public void onAnimationStart(Animation arg0)
         {
         }

         @Override
         public void onAnimationRepeat(Animation arg0)
         {
         }

         @Override
         public void onAnimationEnd(Animation arg0)
         {
            vista.setImageResource(idImagen);
         }
      });
      vista.startAnimation(a);
   }

   //Metodo que produce una animación
   public void animacionAparecer(int tiempoAnimacion, final ImageView vista, final Drawable figura)
   {
      // The new figure is set only when the fade-in ends, so during the animation the view still
      // shows its previous content.
      final Animation a=new AlphaAnimation(0, 1);
      a.setInterpolator(new AccelerateInterpolator());
      a.setDuration(tiempoAnimacion); // Transition duration
      a.setAnimationListener(new Animation.AnimationListener()
      {
         @Override
         public void onAnimationStart(Animation arg0)
         {
         }

         @Override
         public void onAnimationRepeat(Animation arg0)
         {
         }

         @Override
         public void onAnimationEnd(Animation arg0)
         {
            vista.setImageDrawable(figura);
         }
      });
      vista.startAnimation(a);
   }
    
  	//Metodo que produce una animación al finalizar la partida
  	public void animacionFinPartida() 
	{
		//Se muestra la imagen de fin de partida.
      finPartida.setVisibility(View.VISIBLE);
      
      //Obtenemos las dos animaciones.
		Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fin_partida_agrandar);
        Animation animationReducir = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fin_partida_reducir);

		//Cuando acaba la animación de aumentar tamaño comienza la de reducir.
        animation.setAnimationListener(new Animation.AnimationListener() 
		{

            @Override
            public void onAnimationStart(Animation animation) 
			{

            }

            @Override
            public void onAnimationRepeat(Animation animation) 
			{

            }

            @Override
            public void onAnimationEnd(Animation animation) 
			{
               // Comenzamos la animación de reducir.
                finPartida.startAnimation(animationReducir);
            }
        });

        //Cuando termina la animación de reducir se marca el fin y se muestra la pantalla.
        animationReducir.setAnimationListener(new Animation.AnimationListener() 
		{

            @Override
            public void onAnimationStart(Animation animation) 
			{

            }

            @Override
            public void onAnimationRepeat(Animation animation) 
			{

            }

            @Override
            public void onAnimationEnd(Animation animation) 
			{
            	// fin is set only after both end animations, so a touch during the animation does
            	// not leave the screen.
            	fin=true;
                pantalla.setVisibility(View.VISIBLE);
            }
        });

        finPartida.startAnimation(animation);
    }

	//Acción a realizar al acabar el juego.
	public void finDeJuego()
	{
		try
		{
			if(sonido)
			{
            mpFin.start();
			}
		}
		catch (Exception ignored){}
		acabado=true;
      if(mCountDownTimer!=null)
		{
			mCountDownTimer.cancel();
		}
		// finPartida only becomes visible once statistics for this game have been saved, so
		// calling this twice (life loss and timer end) records the game only once.
		if(finPartida.getVisibility()!=View.VISIBLE)
		{
      	pref=getApplicationContext().getSharedPreferences(MyPREFERENCES, MODE_PRIVATE);
      	SharedPreferences.Editor editor = pref.edit();
			partidas=pref.getInt("EstPartJugRepeticion",0);

			partidas++;
			pulsaciones=pref.getInt("EstTotalPulsRepeticion",0);
			pulsaciones+=puntuacion;

         // Global points are (score + 1) / 5, rounded. For example, 12 gives 2.6, which becomes 3;
         // 0 gives 0.2, which becomes 0.
         double puntosDivididos=(puntuacion+1)/5.0f;
			int puntGlobal=Math.round((float) puntosDivididos);

			global=pref.getInt("EstPuntuacionGlobal",0);
			global+=puntGlobal;

			//En este bloque se guarda la puntuación máxima.
			int puntMaxGuardado;
      	puntMaxGuardado=pref.getInt("EstPuntMaxRepeticion",0);
      	if(puntuacion>puntMaxGuardado)
      	{
				editor.putInt("EstPuntMaxRepeticion", puntuacion);
      	}
      	else
      	{
      		// From here on, puntuacion holds the best score ever, so the upload below sends the
      		// maximum rather than this game's score.
      		puntuacion=puntMaxGuardado;
      	}

         // The upload runs in the background and reads the fields set above; partidas, pulsaciones
         // and global already hold their new totals here.
         new asyncInsertarPuntosRepe().execute();

			//Añado la nueva información a la SharedPreferences.
      	editor.putInt("EstPartJugRepeticion",partidas);
      	editor.putInt("EstTotalPulsRepeticion", pulsaciones);
			editor.putInt("EstPuntuacionGlobal",global);
      	editor.apply();

			//Se ejecuta la animación de fin de partida.
			animacionFinPartida();
		}
	}

	//Método para crear un temporizador que se ocupara de mostrar el tiempo restante del juego.
	public void crearTemporizador(long tiempoTotal)
	{
      try{
		// Any running timer is cancelled first, so two timers never tick against milisRestantes at
		// once.
		if(mCountDownTimer!=null)
		{
			mCountDownTimer.cancel();
		}

      mCountDownTimer = new CountDownTimer(tiempoTotal,100)
		{
			//Metodo que se ejecuta cada 0.1 segundos
			public void onTick(long millisUntilFinished) 
			{
				// A timer still ticking after the game has ended cancels itself instead of
				// overwriting the shown time.
				if(!acabado)
				{
					milisRestantes=millisUntilFinished;
					//Actualiza el interfaz gráfico dentro de un hilo.
					runOnUiThread(new Runnable() 
					{
						@SuppressLint("SetTextI18n")
                        public void run() 
						{
							// The display is split into seconds and leftover milliseconds; for
							// example, 31500 gives 31 and 500.
							long auxSegundos=milisRestantes/1000;
							long auxTiempo=milisRestantes%1000;
							tiempo.setText(auxSegundos+"."+String.format(Locale.ROOT, "%03d", auxTiempo));
						}
					});
				}
				else
				{
					if(mCountDownTimer!=null)
					{
						mCountDownTimer.cancel();
					}
				}
			}

			//Metodo que se ejecuta al finalizar el tiempo
			public void onFinish() 
			{
				tiempo.setText("0.000");
				finDeJuego();
			}
		}.start();//Importante start() para ejecutar el temporizador
      }
      catch (Exception ignored)
      {
         runOnUiThread(new Runnable() {
            public void run()
            {
               Toast.makeText(JuegoRepeticion.this,getResources().getString(R.string.errorOcurrido),Toast.LENGTH_SHORT).show();
            }
         });
      }
	}

	
	@Override
	public void onPause()
	{
		super.onPause();
		// salido stops the countdown threads and the time bonus from restarting the timer while
		// the activity is not in front.
		salido=true;
        if(mCountDownTimer!=null)
        {
            mCountDownTimer.cancel();
        }
	}

	@Override
	public void onResume()
	{
		super.onResume();
		salido=false;

		// The timer resumes only for a game that has started and not ended, using the time saved
		// on the last tick.
		if(empezar&&!acabado)
		{
			crearTemporizador(milisRestantes);
		}
	}

   @Override
   protected void onDestroy()
   {
      super.onDestroy();
      // The players are released when the activity is destroyed.
      mpFin.release();
      mpFail.release();
      mp.release();
   }

   @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) 
		{
			// fin is set before leaving, just as a tap on the end screen does.
			fin=true;
			Intent i = new Intent(this,Menu.class);
         i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
         i.putExtra("juegoElegido",juegoCargado);
			startActivity(i);
			finish();

         // Only about 1 in 5 exits shows an interstitial, and only if one has been loaded.
         int aux=randAd.nextInt(5);
         if (mInterstitialAd != null && aux==0) {
            mInterstitialAd.show(JuegoRepeticion.this);
         }
      }
        return super.onKeyDown(keyCode, event);   
    }

   //Metodos para transforma un inputstream a un string.

   private String convertStreamToString(InputStream is) throws IOException {
      // A null stream gives an empty string, which the caller treats as a failure.
      if (is != null)
      {
         StringBuilder sb = new StringBuilder();
         String line;

         try
         {
            BufferedReader reader = new BufferedReader(new InputStreamReader(is,"UTF-8"));
            while ((line = reader.readLine()) != null)
            {
               // Each line gets a trailing newline, so the result is never compared exactly
               // against the raw body.
               sb.append(line).append("\n");
            }
         }
         finally
         {
            is.close();
         }
         return sb.toString();
      }
      else
      {
         return "";
      }
   }

   public boolean insertarPuntuacion()
   {
      HttpsURLConnection con=null;
      try
      {
         // The body is form-encoded; only the user name needs encoding, since the other values are
         // ints.
         String parametrosPost = "usuarioRepeticion=" + URLEncoder.encode(usuario, "UTF-8") + "&repePuntuacion=" + puntuacion + "&repePartidas="
                 + partidas + "&repePulsaciones=" + pulsaciones + "&repeGlobal=" + global;

         URL url = new URL(URL_connectRepeticion);
         con = (HttpsURLConnection) url.openConnection();
         con.setRequestMethod("POST");
         con.setDoOutput(true);
         OutputStreamWriter wr = new OutputStreamWriter(con.getOutputStream());
         wr.write(parametrosPost);
         wr.flush();

         BufferedInputStream bis = new BufferedInputStream(con.getInputStream());
         String resultado = convertStreamToString(bis);


         //En el caso de que devuelva una respuesta vacía
         if (resultado.equalsIgnoreCase(""))
         {
            return false;
         }
         //En el caso de que devuelva información
         else
         {
            try
            {
               //Transforma la respuesta en formato JSON.
               final String json = resultado.substring(resultado.indexOf("{"), resultado.lastIndexOf("}") + 1);
               JSONObject jsonObj = new JSONObject(json);

               //Se obtiene el valor del estado(true / false).
               final String estadoInsercion = String.valueOf(jsonObj.optString("addrepestatus"));
               //En el caso de que haya ido bien devuelve true.
               if (estadoInsercion.equalsIgnoreCase("true"))
               {
                  return true;
               }
               //En el caso de que haya ido mal devuelve false.
               else
               {
                  return false;
               }
            } catch (JSONException e)
            {
               return false;
            }

         }

      }
      catch (Exception ex)
      {
         return false;
      }
      finally
      {
         if(con != null)
         {
            con.disconnect();
         }

      }
   }

   /**
    * Runs the upload off the UI thread. The result is only checked, and nothing is shown to the
    * user either way.
    */
   class asyncInsertarPuntosRepe extends AsyncTask<String, String, String>
   {
      @Override
      protected void onPreExecute()
      {
      }


      @Override
      protected String doInBackground(String... params)
      {
         boolean resultado = insertarPuntuacion();
         if (resultado)
            return "ok";
         else
            return "err";
      }

      @Override
      protected void onPostExecute(String result)
      {
         if (result.equals("ok"))
         {

         }
      }
   }

}
