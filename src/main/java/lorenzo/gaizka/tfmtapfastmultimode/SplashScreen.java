/*
 * Shows a splash screen that fades a 5x5 grid of images in one column at a time and then opens the
 * Menu activity. A plain background thread handles the timing and posts each step to the UI
 * thread. Meanwhile an AsyncTask fetches the latest game version code over HTTPS and stores it in
 * codUltimaVersion. That field is read when the Menu intent is built, so Menu gets whatever value
 * it holds at that moment, which is 0 until a fetch succeeds. The empezar flag, set after the last
 * column, lets a touch open Menu as well.
 */
package lorenzo.gaizka.tfmtapfastmultimode;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class SplashScreen extends Activity{
	
    public static final String MyPREFERENCES = "PrefEstadisticasModos" ;
	/**
	 * Milliseconds used both as each fade's duration and as the delay between columns. The first
	 * column waits only half of it.
	 */
	int tiempo = 200;
	SharedPreferences pref; 
	SharedPreferences.Editor editor;
	/**
	 * Indexed pos[row][column]. Each row holds one animal and each column one colour, matching the
	 * drawables set in onCreate.
	 */
	ImageView pos[][];
	/**
	 * Written on the UI thread by the last column's runnable and read in onTouchEvent, so touches
	 * do nothing until the final column has started fading.
	 */
	boolean empezar;
	String IP_Server = "tapfast-server.example";
	String URL_connectVersion = "https://"+IP_Server+"/TapFastMultimode/Archivos_PHP/cargarVersionJuego.php";
	/**
	 * Written by versionJuego on the AsyncTask worker thread and read on the UI thread when the
	 * Menu intent is built. It keeps its previous value if the fetch or the parse fails.
	 */
	int codUltimaVersion;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//sin barra de título
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_splash_screen);
		
		// The grid must be filled before the animation thread starts, because every posted
		// runnable indexes into it.
		pos = new ImageView[5][5];
		// TAP 1
		pos[0][0] = findViewById(R.id.splashTap1_1);
		pos[0][1] = findViewById(R.id.splashTap1_2);
		pos[0][2] = findViewById(R.id.splashTap1_3);
		pos[0][3] = findViewById(R.id.splashTap1_4);
		pos[0][4] = findViewById(R.id.splashTap1_5);
		// SPLASH TAP 2
		pos[1][0] = findViewById(R.id.splashTap2_1);
		pos[1][1] = findViewById(R.id.splashTap2_2);
		pos[1][2] = findViewById(R.id.splashTap2_3);
		pos[1][3] = findViewById(R.id.splashTap2_4);
		pos[1][4] = findViewById(R.id.splashTap2_5);
		// SPLASH TAP 3
		pos[2][0] = findViewById(R.id.splashTap3_1);
		pos[2][1] = findViewById(R.id.splashTap3_2);
		pos[2][2] = findViewById(R.id.splashTap3_3);
		pos[2][3] = findViewById(R.id.splashTap3_4);
		pos[2][4] = findViewById(R.id.splashTap3_5); 
		// SPLASH TAP 4
		pos[3][0] = findViewById(R.id.splashTap4_1);
		pos[3][1] = findViewById(R.id.splashTap4_2);
		pos[3][2] = findViewById(R.id.splashTap4_3);
		pos[3][3] = findViewById(R.id.splashTap4_4);
		pos[3][4] = findViewById(R.id.splashTap4_5);
		// SPLASH TAP 5
		pos[4][0] = findViewById(R.id.splashTap5_1);
		pos[4][1] = findViewById(R.id.splashTap5_2);
		pos[4][2] = findViewById(R.id.splashTap5_3);
		pos[4][3] = findViewById(R.id.splashTap5_4);
		pos[4][4] = findViewById(R.id.splashTap5_5);

		codUltimaVersion = 0;
		empezar = false;
		pref = getApplicationContext().getSharedPreferences(MyPREFERENCES, MODE_PRIVATE); //inicializar objeto para cargar

		//Ejecutamos el contenido del asynctask 
		new asynccargarVersionJuego().execute();

		//Lanzar el hilo el cual se encarga de hacer las animaciones de las imágenes
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// With tiempo = 200, the columns start at about 100, 300, 500, 700 and 900 ms
					// after the thread begins.
					Thread.sleep(tiempo/2);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							animacionAparecer(tiempo, pos[0][0], R.drawable.perro_rojo);
							animacionAparecer(tiempo, pos[1][0], R.drawable.gato_rojo_r);
							animacionAparecer(tiempo, pos[2][0], R.drawable.dragon_rojo);
							animacionAparecer(tiempo, pos[3][0], R.drawable.leon_rojo_r);
							animacionAparecer(tiempo, pos[4][0], R.drawable.unicornio_rojo);
						}
					});
					Thread.sleep(tiempo);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							
							animacionAparecer(tiempo, pos[0][1], R.drawable.perro_azul_r);
							animacionAparecer(tiempo, pos[1][1], R.drawable.gato_azul);
							animacionAparecer(tiempo, pos[2][1], R.drawable.dragon_azul_r);
							animacionAparecer(tiempo, pos[3][1], R.drawable.leon_azul);
							animacionAparecer(tiempo, pos[4][1], R.drawable.unicornio_azul_r);
						}
					});
					Thread.sleep(tiempo);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							animacionAparecer(tiempo, pos[0][2], R.drawable.perro_verde);
							animacionAparecer(tiempo, pos[1][2], R.drawable.gato_verde_r);
							animacionAparecer(tiempo, pos[2][2], R.drawable.dragon_verde);
							animacionAparecer(tiempo, pos[3][2], R.drawable.leon_verde_r);
							animacionAparecer(tiempo, pos[4][2], R.drawable.unicornio_verde);
						}
					});

					Thread.sleep(tiempo);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							animacionAparecer(tiempo, pos[0][3], R.drawable.perro_naranja_r);
							animacionAparecer(tiempo, pos[1][3], R.drawable.gato_naranja);
							animacionAparecer(tiempo, pos[2][3], R.drawable.dragon_naranja_r);
							animacionAparecer(tiempo, pos[3][3], R.drawable.leon_naranja);
							animacionAparecer(tiempo, pos[4][3], R.drawable.unicornio_naranja_r);
						}
					});
					Thread.sleep(tiempo);					

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							animacionAparecer(tiempo, pos[0][4], R.drawable.perro_morado);
							animacionAparecer(tiempo, pos[1][4], R.drawable.gato_morado_r);
							animacionAparecer(tiempo, pos[2][4], R.drawable.dragon_morado);
							animacionAparecer(tiempo, pos[3][4], R.drawable.leon_morado_r);
							animacionAparecer(tiempo, pos[4][4], R.drawable.unicornio_morado);

							// Set in the same runnable as the last column so that touch navigation
							// is enabled exactly when the grid is complete.
							empezar = true;
						}
					});
					// Posted right after the last column. Because the UI thread runs posted
					// runnables in order, Menu is launched just after that column's fade begins,
					// without waiting for its 200 ms to finish.
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							//Lanza Menu
							Intent nuevoIntent = new Intent(SplashScreen.this, Menu.class);
							// CLEAR_TASK with NEW_TASK removes this screen from the back
							// stack, so Back does not return here.
							nuevoIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP); //para que no vuelva aqui
							// These extras are duplicated in onTouchEvent, so a change here must
							// be made there too.
							nuevoIntent.putExtra("juegoElegido", 0);
							nuevoIntent.putExtra("codUltimaVersion", codUltimaVersion);
							startActivity(nuevoIntent);
						}
					});
				} catch (Exception e) {
					// Any exception, including an InterruptedException from sleep, skips the
					// remaining steps, so Menu is not launched and only a toast is shown.
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							Toast.makeText(SplashScreen.this, getResources().getString(R.string.errorOcurrido), Toast.LENGTH_SHORT).show();		
						}
					});
					
				}
			}
		}).start();
	}	
	
	/**
	 * Fades the view's alpha from 0 to 1 with an accelerating curve. The new image is set only in
	 * onAnimationEnd, so the fade runs on the view's current drawable and the new image appears
	 * once the fade finishes.
	 */
	public void animacionAparecer(int duracion, final ImageView view, final int imagen){
		AlphaAnimation a = new AlphaAnimation(0,1);
		
		a.setInterpolator(new AccelerateInterpolator());
		a.setDuration(duracion);
        a.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				view.setImageResource(imagen);
				
			}
		});
        view.startAnimation(a);
       
	}
	   
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true for every event consumes all touches, including those that arrive before
		// empezar is set and have no effect.
		if(empezar){//entra aquí cuando ya se han lanzado todas las animaciones
			//Lanza Menu
			Intent nuevoIntent = new Intent(SplashScreen.this, Menu.class);
			nuevoIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP); //para que no vuelva aqui
			nuevoIntent.putExtra("juegoElegido", 0);
			nuevoIntent.putExtra("codUltimaVersion", codUltimaVersion);
			startActivity(nuevoIntent);
		}
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}	

	//Asynctask para cargar la última versión del juego desde el servidor
	class asynccargarVersionJuego extends AsyncTask<String, String, String> {
		/** Antes de comenzar en el hilo determinado. */
		@Override
		protected void onPreExecute() {		

		}

		// Se ejecuta en segundo plano
		@Override
		protected String doInBackground(String... valores) {
				// Runs on the AsyncTask worker thread. The string result only reports success, and
				// the version itself is left in codUltimaVersion.
				if(versionJuego()) {
					return "ok";
				}else{
					return "err";
				}
			
		}

		// Cuando termina se ejecuta esto
		// El resultado que retorna arriba viene a aqui metido dentro del parametro "result"
		@Override
		protected void onPostExecute(String result) {
			if(result.equals("ok")){
				
			}else{
				
			}
		}
	}	
	
	/************************************************************************************************/
	/**
	 * Función para obtener la información de la última versión del juego
	 * @return true si se ha obtenido la versión, false en caso contrario
	 */
	public boolean versionJuego() {
		// Opens a default GET request on the version URL and reads the whole body into one string
		// before parsing it.
		HttpsURLConnection urlConnection = null;
		try {
		    URL url = new URL(URL_connectVersion);
		    urlConnection = (HttpsURLConnection) url.openConnection(); 
		    InputStream in = new BufferedInputStream(urlConnection.getInputStream());
		    //stream a la string
		    String response = convertStreamToString(in);
		    // A body with no lines comes back as "" and returns false. A body with any lines
		    // always ends in "\n" and reaches the parse.
		    if(!response.equalsIgnoreCase("")){
			    // For example, a body of "12" with surrounding quotes is read as that text plus
			    // "\n". Removing quotes, newlines and non-ASCII characters leaves "12", which
			    // parses to 12. Any other text makes parseInt throw, the catch returns false, and
			    // codUltimaVersion is left unchanged.
			    codUltimaVersion = Integer.parseInt(response.replace("\"", "").replace("\n", "").replaceAll("[^\\p{ASCII}]", ""));
			    return true;
		    }
		    return false; 
		}catch(Exception e){
			
			return false;
		} finally {
		    // Runs on success, on the false path and on every exception, so the connection is
		    // released in all cases.
		    if(urlConnection != null) urlConnection.disconnect();
		    
		}
	}	
	
	/**
	 * Metodo encargado de leer los datos enviados por el servidor
	 * y almacenarlos en un String
	 * @param is
	 * @return String 
	 * @throws IOException 
	 */
	private String convertStreamToString(InputStream is) throws IOException {
	    // A null stream yields "", which versionJuego treats as a failed fetch.
	    if (is != null) {
	        StringBuilder sb = new StringBuilder();
	        String line;
	        try {
	            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
	            while ((line = reader.readLine()) != null) {
	                // readLine drops each line terminator, so every line, including the last, is
	                // rejoined with a single "\n".
	                sb.append(line).append("\n");
	            }
	        } finally {
	            // Closes the caller's stream even when reading fails. The IOException still
	            // propagates to versionJuego's catch.
	            is.close();
	        }
	        return sb.toString();
	    } else {
	        return "";
	    }
	}
	
			  
}
