package lorenzo.gaizka.tfmtapfastmultimode;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.Random;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RankingLista extends Activity {
    ListView punts;
    AdapterJugadores adapter;
    Dialog progressDialog;
    TextView nodatos, nomModo, nomCategoria;
    String modo, categoria, usuario, nombreAmigo;
    ArrayList<DatosJugador> jugadores;
    RelativeLayout tutPaso11, tutPaso12;
    View clickTutPaso11, clickTutPaso12;
    boolean loading, primeraVezTutorial = false;
    int inicioPedirDatos, numDatosPedir;
    public static final String MyPREFERENCES = "PrefEstadisticasModos" ; // Nombre para el fichero de preferencias.
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    boolean sonido;
    MediaPlayer mp;
    Random rand = new Random();
    private AdView mAdView;
    SwipeRefreshLayout swipeRefreshRanking;

    // Variables para comunicar con el servidor para cargar el ranking y añadir amigos.
    // Cambiar la siguiente línea si la ip o el servidor cambian.
    String IP_Server = "tapfast-server.example";
    String URL_connectRank = "https://" + IP_Server + "/TapFastMultimode/Archivos_PHP/cargarRankingLista.php";
    String URL_connectAmigoNuevo = "https://" + IP_Server + "/TapFastMultimode/Archivos_PHP/insertarAmigoNuevo.php";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_ranking_lista);
        // INICIALIZAR ADMOB
        MobileAds.initialize(this,
                new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                    }
                });
        // Crear la petición de anuncio.
        final AdRequest adRequest = new AdRequest.Builder().build();
        mAdView = findViewById(R.id.adViewRankLista);
        mAdView.loadAd(adRequest); //carga el anuncio de google
        // Listener de los eventos del anuncio
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
            }
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // Code to be executed when an ad request fails.
            }
            @Override
            public void onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
            }
            @Override
            public void onAdClicked() {
                // Code to be executed when the user clicks on an ad.
            }
            @Override
            public void onAdClosed() {
                // Code to be executed when the user is about to return
                // to the app after tapping on an ad.
            }
            @Override
            public void onAdImpression() {
                // Code to be executed when an impression is recorded
                // for an ad.
            }
        });

        punts = findViewById(R.id.ltvRankingLista);
        nodatos = findViewById(R.id.txtSinRegistrosRanks);

        nomModo = findViewById(R.id.txtRankingNomModo);
        nomCategoria = findViewById(R.id.txtRankingCatModo);

        // Tutorial
        tutPaso11 = findViewById(R.id.rltTutorialPaso11);
        tutPaso12 = findViewById(R.id.rltTutorialPaso12);
        clickTutPaso11 = findViewById(R.id.TutorialPaso11);
        clickTutPaso12 = findViewById(R.id.TutorialPaso12);

        swipeRefreshRanking = findViewById(R.id.swipeRefreshRanking);

        // Ocultar texto de no registros
        nodatos.setVisibility(View.GONE);

        // Añadir un header y un footer a la listview de récords para que se vea todo correctamente
        punts.addHeaderView(new View(this));
        punts.addFooterView(new View(this));

        // Colores para girar el swipe refresh
        swipeRefreshRanking.setColorSchemeResources(R.color.rojoJuego,R.color.azulJuego, R.color.verdeJuego, R.color.naranjaJuego, R.color.moradoJuego);

        // Obtener los parametros del intent
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            modo = "";
            categoria = "";
        } else {
            modo = extras.getString("ModoRankingEleg");
            categoria = extras.getString("CategoriaRankingEleg");
        }

        jugadores = new ArrayList<>();
        inicioPedirDatos = 0;
        numDatosPedir = 50;

        // Preparar el MediaPlayer para los eventos de clicks
        mp = MediaPlayer.create(RankingLista.this, R.raw.click_efecto);

        // Obtención del nombre de usuario y de la configuración de sonido.
        pref = getApplicationContext().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        usuario = pref.getString("NombreUsuario", "");
        sonido = pref.getBoolean("ConfSonidos",false);

        adapter = new AdapterJugadores(this, jugadores,usuario);
        punts.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        nomModo.setText(asignarNombre(modo));
        if(categoria.equalsIgnoreCase("PuntuacionGlobal"))
            nomCategoria.setVisibility(View.GONE);
        else
            nomCategoria.setText(asignarNombre(categoria));

        // Pedir datos al servidor
        if(!modo.equalsIgnoreCase("") && !categoria.equalsIgnoreCase("")) {
            new asyncCargarRanking().execute();
        }


        editor = pref.edit();

        // Tutorial
        primeraVezTutorial = pref.getBoolean("primeraVezTutorialRankLista", true);

        if (primeraVezTutorial){
            tutPaso11.setVisibility(View.VISIBLE);
        }

        clickTutPaso11.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                tutPaso11.setVisibility(View.GONE);
                tutPaso12.setVisibility(View.VISIBLE);
            }
        });

        clickTutPaso12.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                tutPaso12.setVisibility(View.GONE);

                editor.putBoolean("primeraVezTutorialRankLista", false);
                editor.apply();
            }
        });

        punts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // CLICK NORMAL
                // Efecto sonoro al clickar un elemento del menú.
                try {
                    if (sonido)
                        mp.start();
                } catch (Exception ex){}

                DatosJugador itemDeAdapter = (DatosJugador)adapterView.getItemAtPosition(i);

                if(!usuario.equalsIgnoreCase(itemDeAdapter.getNombre())){
                    // INTENT COMPARACION USUARIO ACTUAL CON SELECCIONADO
                    Intent intent = new Intent(RankingLista.this, RankingComparacion.class);

                    intent.putExtra("UsuarioAComparar",itemDeAdapter.getNombre());// Usuario seleccionado para comparar
                    intent.putExtra("AvatarAComparar",itemDeAdapter.getAvatar());// Avatar del usuario seleccionado

                    startActivity(intent);
                }
            }
        });

        punts.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                // CLICK LARGO
                final Dialog ventana = new Dialog(RankingLista.this);
                ventana.requestWindowFeature(Window.FEATURE_NO_TITLE);
                ventana.setContentView(R.layout.dialog_boton);

                try {
                    ventana.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                } catch (Exception ex){
                    // Si no se puede hacer de transparente el contenido del dialog sigue abriendose normal
                }

                ventana.show();

                // Botón
                final Button btnAmigoNuevo = ventana.findViewById(R.id.btnAmigoNuevo);
                btnAmigoNuevo.setText(getResources().getString(R.string.amigo_nuevo));
                // Usuario seleccionado para añadir como amigo
                final DatosJugador itemDeAdapter = (DatosJugador)adapterView.getItemAtPosition(i);

                btnAmigoNuevo.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // Efecto sonoro al clickar un elemento del menú.
                        try {
                            if (sonido)
                                mp.start();
                        } catch (Exception ex){}
                        nombreAmigo = itemDeAdapter.getNombre();
                        new asyncAmigoNuevoRank().execute();
                        ventana.dismiss();
                    }
                });

                return true;
            }
        });


        nodatos.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Efecto sonoro al clickar un elemento del menú.
                try {
                    if (sonido)
                        mp.start();
                } catch (Exception ex){}

                finish();
            }
        });

        swipeRefreshRanking.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if(!modo.equalsIgnoreCase("") && !categoria.equalsIgnoreCase("")) {

                    // Borrar datos de ranking.
                    jugadores = new ArrayList<>();
                    adapter = new AdapterJugadores(RankingLista.this, jugadores, usuario);
                    punts.setAdapter(adapter);
                    adapter.notifyDataSetChanged();

                    // Pedir datos al servidor
                    new asyncCargarRanking().execute();
                }
            }
        });

        punts.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                final int lastItem = firstVisibleItem + visibleItemCount;
                if (lastItem == totalItemCount) {
                    // Si hay lista viva y el último objeto está siendo visualizado.
                    if (punts.getChildAt(visibleItemCount - 1) != null && (punts.getChildAt(visibleItemCount - 1).getBottom() <= punts.getHeight())) {
                        // Cargar más datos en el RANKING
                        if (!loading && jugadores.size() >= numDatosPedir) {
                            loading = true;
                            new asyncCargarRanking().execute();
                        }
                    }
                }
            }
        });
    }

    public String asignarNombre(String texto){
        String textoAsignado = "";

        switch (texto) {
            case "Memoria":
                textoAsignado = getResources().getString(R.string.modoMemoria);
                break;
            case "Reducir":
                textoAsignado = getResources().getString(R.string.modoReducir);
                break;
            case "Arrastre":
                textoAsignado = getResources().getString(R.string.modoArrastre);
                break;
            case "Repeticion":
                textoAsignado = getResources().getString(R.string.modoRepeticion);
                break;
            case "PuntuacionGlobal":
                textoAsignado = getResources().getString(R.string.puntGlobal);
                break;
            case "Aleatorio":
                textoAsignado = getResources().getString(R.string.modoAleatorio);
                break;
            case "CantidadClicks":
                textoAsignado = getResources().getString(R.string.modoCantidadClicks);
                break;
            case "ReboteLoco":
                textoAsignado = getResources().getString(R.string.modoReboteLoco);
                break;
            case "Mayoria":
                textoAsignado = getResources().getString(R.string.modoMayoria);
                break;
            case "Figuras":
                textoAsignado = getResources().getString(R.string.modoFiguras);
                break;
            case "Parejas":
                textoAsignado = getResources().getString(R.string.modoParejas);
                break;
            case "PartJug":
                textoAsignado = getResources().getString(R.string.partidasJugadas);
                break;
            case "UnColor":
                textoAsignado = getResources().getString(R.string.modoUnColor);
                break;
            case "TotalPuls":
                textoAsignado = getResources().getString(R.string.totalPulsaciones);
                break;
            case "PuntMax":
                if(modo.equalsIgnoreCase("UnColor") || modo.equalsIgnoreCase("Parejas"))
                    textoAsignado = getResources().getString(R.string.tiempo_minimo);
                else
                    textoAsignado = getResources().getString(R.string.maximaPuntuacion);
                break;
        }

        return textoAsignado;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        mp.release();
    }

    // **************************************************** CARGA DEL RANKING DESDE EL SERVER **********************************************************
    private boolean rellenarListaRanking(){
        HttpsURLConnection con = null;

        try {
            // Las filas van a la lista para la que se pidieron, no a la de un refresco posterior.
            final ArrayList<DatosJugador> lista = jugadores;
            if(jugadores == null || jugadores.size() == 0)
                inicioPedirDatos = 0;
            else
                inicioPedirDatos = jugadores.size();

            // Datos que se envian al PHP
            String param = "modoRank=" + modo + "&categoriaRank=" + categoria + "&limiteInfRank=" + inicioPedirDatos + "&cantFilasRank=" + numDatosPedir;

            // ESTABLECER CONEXION CON PHP
            URL url = new URL(URL_connectRank);
            con = (HttpsURLConnection) url.openConnection();
            con.setRequestMethod("POST"); //Metodo por el que le envias los datos
            con.setDoOutput(true);
            OutputStreamWriter streamWriter = new OutputStreamWriter(con.getOutputStream());
            streamWriter.write(param);
            streamWriter.flush();

            final String response = convertStreamToString(new BufferedInputStream(con.getInputStream()));
            if (!response.equalsIgnoreCase("")) {
                // Se obtiene la posición inicial y final del string para extraer el JSON y trabajar con estos datos
                String stringRespuesta = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                JSONArray jsonArray = null;

                try {
                    JSONObject jsonObject = new JSONObject(stringRespuesta);
                    jsonArray = jsonObject.optJSONArray("rankingLista");

                    JSONObject jsonOb;
                    final ArrayList<DatosJugador> recibidos = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonOb = jsonArray.getJSONObject(i);

                        // Agregar jugadores a la lista
                        recibidos.add(new DatosJugador(String.valueOf(jsonOb.optString("avatar")),String.valueOf(jsonOb.optString("nombre")),String.valueOf(jsonOb.optString("puntos"))));
                    }
                    // La lista del adapter sólo cambia en el hilo principal y junto a su aviso, o la ListView falla.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            lista.addAll(recibidos);
                            adapter.notifyDataSetChanged();
                        }
                    });

                    return jugadores != null;
                } catch (JSONException ex) {
                    return false;
                }
            } else {
                return false;
            }
        } catch (Exception ex) {
            return false;
        } finally {
            if (con != null) {
                // cerrar la conexión
                con.disconnect();
            }
        }
    }

    public int insertarAmigoNuevo() {
        HttpsURLConnection con = null;

        try {
            String param = "usuarioActualAm=" + usuario + "&usuarioAmigo=" + nombreAmigo;

            // ESTABLECER CONEXION CON PHP
            URL url = new URL(URL_connectAmigoNuevo);
            con = (HttpsURLConnection) url.openConnection();
            con.setRequestMethod("POST"); //Metodo por el que le envias los datos
            con.setDoOutput(true);
            OutputStreamWriter streamWriter = new OutputStreamWriter(con.getOutputStream());
            streamWriter.write(param);
            streamWriter.flush();

            final String response = convertStreamToString(new BufferedInputStream(con.getInputStream()));
            if (!response.equalsIgnoreCase("")) {
                // Se obtiene la posición inicial y final del string para extraer el JSON y trabajar con estos datos
                String stringRespuesta = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                JSONObject jsonObject;
                String execError = "";
                try {
                    jsonObject = new JSONObject(stringRespuesta);
                    execError = String.valueOf(jsonObject.optString("addstatus"));

                    if (execError.equalsIgnoreCase("noexiste")) {
                        return 1;
                    }
                    else if(execError.equalsIgnoreCase("true")) {
                        return 0;
                    }
                    else
                        return -1;
                } catch (JSONException ex) {
                    return -1;
                }
            } else
                return -1;
        } catch (Exception ex) {
            return -1;
        } finally {
            if (con != null) {
                // cerrar la conexión
                con.disconnect();
            }
        }
    }

    // ------------------------- ASYNCS -------------------------
    class asyncCargarRanking extends AsyncTask<String, String, String>{
        @Override
        protected void onPreExecute() {
            //Poner visibilidad no visible para mostrar que está cargando
            nodatos.setVisibility(View.GONE);
            swipeRefreshRanking.setRefreshing(false);
            if(progressDialog==null) {
                progressDialog = new Dialog(RankingLista.this);
                progressDialog.setContentView(R.layout.progress_dialog);
                progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                progressDialog.setCanceledOnTouchOutside(false);
            }
            //Sólo mostrarlo si no está ya visible y si no es null
            if(!progressDialog.isShowing() && progressDialog != null)
                progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            if (rellenarListaRanking())
                return "ok";
            else
                return "err";
        }

        @Override
        protected void onPostExecute(String respuesta) {
            // Se cierra el circulo de carga.
            if(progressDialog!=null)
                progressDialog.dismiss();// Ocultar el progressdialog

            if (respuesta.equals("ok")) {
                if(jugadores.size() < 1)
                    nodatos.setVisibility(View.VISIBLE);
                else
                    nodatos.setVisibility(View.GONE);

                loading = false;
                adapter.notifyDataSetChanged();
            }
            else{
                nodatos.setVisibility(View.GONE);
                // Un fallo no deja la carga abierta: al bajar se vuelve a pedir.
                loading = false;
                Toast.makeText(RankingLista.this, getResources().getString(R.string.errorOcurrido), Toast.LENGTH_SHORT).show();
            }
        }
    }

    class asyncAmigoNuevoRank extends AsyncTask<String, String, String>{
        @Override
        protected void onPreExecute() {
            if(progressDialog==null) {
                progressDialog = new Dialog(RankingLista.this);
                progressDialog.setContentView(R.layout.progress_dialog);
                progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                progressDialog.setCanceledOnTouchOutside(false);
            }
            //Sólo mostrarlo si no está ya visible y si no es null
            if(!progressDialog.isShowing() && progressDialog != null)
                progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            // Una sola petición al servidor
            int resultado = insertarAmigoNuevo();
            if (resultado== 0)
                return "ok";
            else if (resultado== 1)
                return "errNoExiste";
            else
                return "err";
        }

        @Override
        protected void onPostExecute(String respuesta) {
            // Se cierra el circulo de carga.
            if(progressDialog!=null)
                progressDialog.dismiss();// Ocultar el progressdialog

            if(!respuesta.equals("ok")){
                Toast.makeText(RankingLista.this, getResources().getString(R.string.errorOcurrido), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private String convertStreamToString(InputStream is) throws IOException {

        if (is != null) {
            StringBuilder sb = new StringBuilder();
            String line;

            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(is,
                        "UTF-8"));
                while ((line = reader.readLine()) != null) {
                    sb.append(line).append("\n");
                }
            } finally {
                is.close();
            }

            return sb.toString();
        } else {
            return "";
        }
    }
}
