package lorenzo.gaizka.tfmtapfastmultimode;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.HttpsURLConnection;

import servidor.ServidorJuegos;

/**
 * The host's part of the tests: the game server's stand-in started once, and media info for the
 * raw sounds so that MediaPlayer.create works under Robolectric. Call preparar() in @Before.
 */
public class Anfitrion {

    public static void preparar() throws Exception {
        ServidorJuegos.arrancar();
        String paquete = RuntimeEnvironment.getApplication().getPackageName();
        for (Field sonido : R.raw.class.getFields())
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + paquete + "/" + sonido.getInt(null)),
                    new ShadowMediaPlayer.MediaInfo());
    }

    /** Asks the server stand-in for the endpoint nombre (e.g. "cargarRankingLista.php"): a POST of the form when there is one, else a GET; returns the reply. */
    public static String php(String nombre, String formulario) throws Exception {
        HttpsURLConnection con = (HttpsURLConnection) new URL("https://localhost/TapFastMultimode/Archivos_PHP/" + nombre).openConnection();
        if (formulario != null) {
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            con.getOutputStream().write(formulario.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = con.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Registers another player on the server stand-in and returns the name it was given. */
    public static String jugadorNuevo() throws Exception {
        return new JSONObject(php("insertarUsuario.php", null)).getString("logstatus");
    }
}
