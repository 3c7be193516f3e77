package lorenzo.gaizka.tfmtapfastmultimode;

/**
 * Plain holder for one player of a ranking list: the avatar's image name, the player's name and
 * the points shown, all as the server sent them.
 */
public class DatosJugador {

    private String avatar;
    private String nombre;
    private String puntos;

    public DatosJugador(String avatar, String nombre, String puntos) {
        this.avatar = avatar;
        this.nombre = nombre;
        this.puntos = puntos;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNombre() {
        return nombre;
    }

    public String getPuntos() {
        return puntos;
    }
}
