/*
 * Stand-in for the game's server: it is NOT the real server, only a plain replacement so that the
 * app's own code can run against this machine (tests and the start command). It answers the
 * https://<IP_Server>/TapFastMultimode/Archivos_PHP/<name>.php calls of the app on 127.0.0.1:443,
 * keeping its players in memory while it runs, and replies what the app's parsing code reads.
 * The host names reach it through stubs/hosts; its certificate is stubs/servidor.p12.
 */
package servidor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ServidorJuegos {

    // Juegos que envían su puntuación: sufijo de insertarPuntos<X>.php, modo del ranking,
    // prefijo de los campos del formulario, prefijo de los datos guardados, clave de la respuesta.
    static final String[][] JUEGOS = {
            {"Reducir", "Reducir", "redu", "redu", "addredustatus"},
            {"Aleatorio", "Aleatorio", "aleat", "aleat", "addaleatstatus"},
            {"Memoria", "Memoria", "memo", "memo", "addmemostatus"},
            {"CantClicks", "CantidadClicks", "clicks", "clicks", "addclicksstatus"},
            {"UnColor", "UnColor", "unColor", "uncolor", "adduncolorstatus"},
            {"Figuras", "Figuras", "figu", "figu", "addfigustatus"},
            {"Parejas", "Parejas", "parejas", "parejas", "addparejstatus"},
            {"Repeticion", "Repeticion", "repe", "repe", "addrepestatus"},
            {"ReboteLoco", "ReboteLoco", "rebote", "rebote", "addrebotestatus"},
            {"Mayoria", "Mayoria", "mayoria", "mayoria", "addmayoriastatus"},
            {"Arrastre", "Arrastre", "arrastre", "arrastre", "addarrastrestatus"}};

    // Jugadores por nombre, cada uno un mapa campo → valor; y los amigos de cada jugador.
    static final Map<String, Map<String, String>> jugadores = new LinkedHashMap<>();
    static final Map<String, Set<String>> amigos = new HashMap<>();
    static HttpsServer servidor;

    /** Starts the stand-in once; if 127.0.0.1:443 already accepts connections, that one is used. */
    public static synchronized void arrancar() throws Exception {
        if (servidor != null) return;
        try (Socket s = new Socket("127.0.0.1", 443)) {
            return;
        } catch (IOException libre) {
        }
        char[] clave = System.getProperty("javax.net.ssl.trustStorePassword", "servidor").toCharArray();
        KeyStore almacen = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore", "stubs/servidor.p12"))) {
            almacen.load(in, clave);
        }
        KeyManagerFactory claves = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        claves.init(almacen, clave);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(claves.getKeyManagers(), null, null);
        servidor = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        servidor.setHttpsConfigurator(new HttpsConfigurator(ssl));
        servidor.createContext("/TapFastMultimode/Archivos_PHP/", ServidorJuegos::atender);
        servidor.start();
    }

    static synchronized void atender(HttpExchange peticion) throws IOException {
        String php = peticion.getRequestURI().getPath().replaceAll(".*/", "");
        String respuesta = responder(php, parametros(peticion));
        byte[] cuerpo = respuesta == null ? new byte[0] : respuesta.getBytes(StandardCharsets.UTF_8);
        peticion.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
        peticion.sendResponseHeaders(respuesta == null ? 404 : 200, respuesta == null ? -1 : cuerpo.length);
        try (OutputStream out = peticion.getResponseBody()) {
            out.write(cuerpo);
        }
    }

    static String responder(String php, Map<String, String> p) {
        switch (php) {
            case "cargarVersionJuego.php":
                return System.getProperty("servidor.versionJuego", "37");
            case "insertarUsuario.php": {
                String nombre = "Jugador" + (jugadores.size() + 1);
                for (int n = jugadores.size() + 2; jugadores.containsKey(nombre); n++) nombre = "Jugador" + n;
                Map<String, String> jugador = new HashMap<>();
                jugador.put("nombre", nombre);
                jugador.put("avatar", "bola_roja");
                jugadores.put(nombre, jugador);
                return "{\"logstatus\":" + texto(nombre) + "}";
            }
            case "cargarRankingLista.php":
                return "{\"rankingLista\":[" + ranking(p.get("modoRank"), p.get("categoriaRank"),
                        entero(p.get("limiteInfRank")), entero(p.get("cantFilasRank"))) + "]}";
            case "insertarAmigoNuevo.php": {
                String actual = p.get("usuarioActualAm"), amigo = p.get("usuarioAmigo");
                if (!jugadores.containsKey(amigo)) return "{\"addstatus\":\"noexiste\"}";
                if (!jugadores.containsKey(actual)) return "{\"addstatus\":\"false\"}";
                amigos.computeIfAbsent(actual, k -> new LinkedHashSet<>()).add(amigo);
                return "{\"addstatus\":\"true\"}";
            }
            case "cargarDatosJugador.php": {
                Map<String, String> j = jugadores.get(p.get("usuarioNombreDatos"));
                if (j == null) return "{\"datosJugador\":[]}";
                StringBuilder datos = new StringBuilder("\"punt_global\":" + texto(j.getOrDefault("punt_global", "0")));
                for (String[] juego : JUEGOS)
                    for (String sufijo : new String[]{mejor(juego), "_part_jugadas", "_total_puls"})
                        datos.append(",\"").append(juego[3]).append(sufijo).append("\":")
                                .append(texto(j.getOrDefault(juego[3] + sufijo, "0")));
                return "{\"datosJugador\":[{" + datos + "}]}";
            }
            case "actualizarAvatar.php": {
                Map<String, String> j = jugadores.get(p.get("usuarioAvatar"));
                if (j == null || p.get("avatarNuevo") == null) return "{\"avatarstatus\":\"false\"}";
                j.put("avatar", p.get("avatarNuevo"));
                return "{\"avatarstatus\":\"true\"}";
            }
            case "cargarAmigos.php": {
                List<Map<String, String>> lista = new ArrayList<>();
                for (String amigo : amigos.getOrDefault(p.get("usuarioAmigos"), Set.of())) lista.add(jugadores.get(amigo));
                return "{\"amigos\":[" + filas(lista, "punt_global") + "]}";
            }
        }
        for (String[] juego : JUEGOS)
            if (php.equals("insertarPuntos" + juego[0] + ".php")) return insertarPuntos(juego, p);
        return null;
    }

    // Guarda en el jugador lo que envía el juego al acabar: mejor marca, partidas, pulsaciones y
    // la puntuación global; "false" si el jugador no existe o falta algún número.
    static String insertarPuntos(String[] juego, Map<String, String> p) {
        Map<String, String> j = jugadores.get(p.get("usuario" + juego[0]));
        String marca = mejor(juego).equals("_tiempo_min") ? "TiempoMin" : "Puntuacion";
        String[] campos = {juego[2] + marca, juego[2] + "Partidas", juego[2] + "Pulsaciones", juego[2] + "Global"};
        try {
            for (String campo : campos) Double.parseDouble(p.get(campo));
        } catch (RuntimeException e) {
            j = null;
        }
        if (j == null) return "{\"" + juego[4] + "\":\"false\"}";
        j.put(juego[3] + mejor(juego), p.get(campos[0]));
        j.put(juego[3] + "_part_jugadas", p.get(campos[1]));
        j.put(juego[3] + "_total_puls", p.get(campos[2]));
        j.put("punt_global", p.get(campos[3]));
        return "{\"" + juego[4] + "\":\"true\"}";
    }

    // Los jugadores que tienen el valor pedido, el mejor primero (en tiempos el más bajo, y 0 es
    // no jugado), desde la fila desde y como mucho filas.
    static String ranking(String modo, String categoria, int desde, int filas) {
        String campo = null;
        boolean tiempo = false;
        if ("PuntuacionGlobal".equals(categoria)) campo = "punt_global";
        for (String[] juego : JUEGOS) {
            if (!juego[1].equals(modo)) continue;
            tiempo = "PuntMax".equals(categoria) && mejor(juego).equals("_tiempo_min");
            if ("PuntMax".equals(categoria)) campo = juego[3] + mejor(juego);
            if ("PartJug".equals(categoria)) campo = juego[3] + "_part_jugadas";
            if ("TotalPuls".equals(categoria)) campo = juego[3] + "_total_puls";
        }
        List<Map<String, String>> lista = new ArrayList<>();
        for (Map<String, String> j : jugadores.values())
            if (campo != null && j.containsKey(campo) && !(tiempo && Double.parseDouble(j.get(campo)) == 0)) lista.add(j);
        final String c = campo;
        final int signo = tiempo ? 1 : -1;
        lista.sort(Comparator.comparingDouble(j -> signo * Double.parseDouble(j.get(c))));
        return filas(lista.subList(Math.min(desde, lista.size()), Math.min(desde + filas, lista.size())), campo);
    }

    static String filas(List<Map<String, String>> lista, String campo) {
        StringBuilder sb = new StringBuilder();
        for (Map<String, String> j : lista)
            sb.append(sb.length() > 0 ? "," : "").append("{\"avatar\":").append(texto(j.get("avatar")))
                    .append(",\"nombre\":").append(texto(j.get("nombre")))
                    .append(",\"puntos\":").append(texto(j.getOrDefault(campo, "0"))).append("}");
        return sb.toString();
    }

    static String mejor(String[] juego) {
        return juego[1].equals("UnColor") || juego[1].equals("Parejas") ? "_tiempo_min" : "_punt_max";
    }

    static Map<String, String> parametros(HttpExchange peticion) throws IOException {
        String consulta = peticion.getRequestURI().getRawQuery();
        String cuerpo = new String(peticion.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> p = new HashMap<>();
        for (String par : ((consulta == null ? "" : consulta) + "&" + cuerpo).split("&")) {
            int igual = par.indexOf('=');
            if (igual > 0)
                p.put(URLDecoder.decode(par.substring(0, igual), StandardCharsets.UTF_8),
                        URLDecoder.decode(par.substring(igual + 1), StandardCharsets.UTF_8));
        }
        return p;
    }

    static int entero(String s) {
        try {
            return Integer.parseInt(s);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static String texto(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
