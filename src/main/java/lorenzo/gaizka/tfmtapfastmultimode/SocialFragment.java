/*
 * Builds the social tab: the player's avatar and name, a dialog to choose another avatar (stored
 * in preferences and sent to the server), and the player's friends loaded from the server. Tapping
 * a friend opens RankingComparacion, as a tap in RankingLista does. Taps play a click sound only
 * when the stored sound setting is on.
 */
package lorenzo.gaizka.tfmtapfastmultimode;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;

/**
 * The MediaPlayer is created in onCreateView and released in onDestroyView, so it lives exactly as
 * long as the view.
 */
public class SocialFragment extends Fragment {

    public static final String MyPREFERENCES = "PrefEstadisticasModos";

    /**
     * usuario, avatar and sonido are read once per view; a change to the sound setting made
     * elsewhere is seen only when the view is rebuilt.
     */
    SharedPreferences pref;
    MediaPlayer mp;
    boolean sonido;
    String usuario, avatar;

    ImageView imgAvatar;
    TextView txtNombre, sinAmigos;
    ListView listaAmigos;
    /**
     * The same list instance backs the adapter; it is refilled in place, and notifyDataSetChanged
     * is then called so the ListView sees the change.
     */
    ArrayList<DatosJugador> amigos;
    AdapterJugadores adapter;

    // Variables para comunicar con el servidor para cambiar el avatar y cargar los amigos.
    String IP_Server = "tapfast-server.example";
    /**
     * Both URLs are built at field initialisation from IP_Server, so changing IP_Server later does
     * not change them.
     */
    String URL_connectAvatar = "https://" + IP_Server + "/TapFastMultimode/Archivos_PHP/actualizarAvatar.php";
    String URL_connectAmigos = "https://" + IP_Server + "/TapFastMultimode/Archivos_PHP/cargarAmigos.php";

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View vistaPrincipal = inflater.inflate(R.layout.fragment_social, container, false);

        imgAvatar = vistaPrincipal.findViewById(R.id.imgAvatarSocial);
        txtNombre = vistaPrincipal.findViewById(R.id.txtNombreSocial);
        sinAmigos = vistaPrincipal.findViewById(R.id.txtSinAmigos);
        listaAmigos = vistaPrincipal.findViewById(R.id.ltvAmigos);

        pref = getActivity().getApplicationContext().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        usuario = pref.getString("NombreUsuario", "");
        // "bola_roja" is used when no avatar has been stored yet.
        avatar = pref.getString("AvatarUsuario", "bola_roja");
        sonido = pref.getBoolean("ConfSonidos", false);
        mp = MediaPlayer.create(getActivity(), R.raw.click_efecto);

        txtNombre.setText(usuario);
        mostrarAvatar(avatar);

        amigos = new ArrayList<>();
        adapter = new AdapterJugadores(getActivity(), amigos, usuario);
        listaAmigos.setAdapter(adapter);
        // The list stays empty until the request returns and onPostExecute fills it.
        new asyncCargarAmigos().execute();

        imgAvatar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Any failure while playing the click is swallowed so the tap still opens the
                // dialog.
                try {
                    if (sonido) {
                        mp.start();
                    }
                } catch (Exception e) {

                }
                final String[] avatares = getResources().getStringArray(R.array.avatares);
                new AlertDialog.Builder(getActivity())
                        .setItems(avatares, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The order matters: the field is set before the task runs,
                                // because asyncActualizarAvatar reads avatar when it builds its
                                // request.
                                avatar = avatares[which];
                                pref.edit().putString("AvatarUsuario", avatar).apply();
                                mostrarAvatar(avatar);
                                new asyncActualizarAvatar().execute();
                            }
                        })
                        .show();
            }
        });

        listaAmigos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    if (sonido) {
                        mp.start();
                    }
                } catch (Exception e) {

                }
                // The adapter returns DatosJugador items; only the name and avatar are passed on.
                DatosJugador amigo = (DatosJugador) parent.getItemAtPosition(position);

                Intent intent = new Intent(getActivity(), RankingComparacion.class);
                intent.putExtra("UsuarioAComparar", amigo.getNombre());
                intent.putExtra("AvatarAComparar", amigo.getAvatar());
                startActivity(intent);
            }
        });

        return vistaPrincipal;
    }

    /**
     * Draws the avatar through Social.dibujarAvatar, which sets the tutorial's avatar view, and
     * shows the same drawable here.
     */
    public void mostrarAvatar(String avatar) {
        // Precondition: the host activity must be Social, or the cast throws.
        Social social = (Social) getActivity();
        social.dibujarAvatar(avatar);
        imgAvatar.setImageDrawable(social.tutorialAvatar.getDrawable());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mp.release();
    }

    // ****************************************** PETICIONES AL SERVER ******************************************
    private String peticion(String urlPeticion, String param) {
        // Returns "" on any failure, including a reply with no braces, because substring(-1, 0)
        // throws and is caught.
        HttpsURLConnection con = null;

        try {
            URL url = new URL(urlPeticion);
            con = (HttpsURLConnection) url.openConnection();
            con.setRequestMethod("POST"); //Metodo por el que le envias los datos
            con.setDoOutput(true);
            OutputStreamWriter streamWriter = new OutputStreamWriter(con.getOutputStream());
            streamWriter.write(param);
            streamWriter.flush();

            final String response = convertStreamToString(new BufferedInputStream(con.getInputStream()));
            // Se obtiene la posición inicial y final del string para extraer el JSON
            return response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
        } catch (Exception ex) {
            return "";
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
    }

    // Runs on the main thread: the adapter's list may only change there.
    private void rellenarListaAmigos(String respuesta) {
        try {
            JSONArray jsonArray = new JSONObject(respuesta).getJSONArray("amigos");
            // Clearing first keeps a reload from duplicating friends; it runs only after the reply
            // has parsed as an object with "amigos".
            amigos.clear();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonOb = jsonArray.getJSONObject(i);
                // optString gives "" for a missing key, so an incomplete entry still becomes a
                // row.
                amigos.add(new DatosJugador(jsonOb.optString("avatar"), jsonOb.optString("nombre"), jsonOb.optString("puntos")));
            }
        } catch (JSONException ex) {
            // A missing or bad answer leaves the list as it was.
        }
    }

    class asyncCargarAmigos extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... strings) {
            return peticion(URL_connectAmigos, "usuarioAmigos=" + usuario);
        }

        @Override
        protected void onPostExecute(String respuesta) {
            rellenarListaAmigos(respuesta);
            adapter.notifyDataSetChanged();
            // On a failed or empty reply the list stays empty, so the no-friends text is shown.
            sinAmigos.setVisibility(amigos.size() < 1 ? View.VISIBLE : View.GONE);
        }
    }

    class asyncActualizarAvatar extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... strings) {
            try {
                // An empty reply from peticion makes the JSONObject constructor throw, which gives
                // "err" and so the error toast.
                JSONObject jsonObject = new JSONObject(peticion(URL_connectAvatar, "usuarioAvatar=" + usuario + "&avatarNuevo=" + avatar));
                return jsonObject.optString("avatarstatus");
            } catch (JSONException ex) {
                return "err";
            }
        }

        @Override
        protected void onPostExecute(String respuesta) {
            // Any status other than "true", in any letter case, shows the generic error.
            if (!respuesta.equalsIgnoreCase("true"))
                Toast.makeText(getActivity(), getResources().getString(R.string.errorOcurrido), Toast.LENGTH_SHORT).show();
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
                    // Each line gets a trailing "\n", so the lines "a" and "b" give "a\nb\n"; the
                    // stream is closed even if reading fails.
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
