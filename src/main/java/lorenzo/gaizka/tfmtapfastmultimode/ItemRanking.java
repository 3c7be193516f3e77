/*
 * Holds the four strings that describe one ranking entry: a mode identifier, a category
 * identifier, a mode name and a ranking name. They are set in the constructor and can be read or
 * replaced through getters and setters.
 */
package lorenzo.gaizka.tfmtapfastmultimode;

public class ItemRanking {

    //Clase donde se especifican los terminos del ranking
    private String identificadorModo;
    private String identificadorCategoria;
    private String nombreModo;
    private String nombreRank;

    /**
     * Arguments are stored as given, in the same order, with no null or empty checks, so each
     * getter returns exactly what was passed in.
     */
    public ItemRanking(String identificadorModo,String identificadorCategoria, String nombreModo, String nombreRank) {
        this.identificadorModo = identificadorModo;
        this.identificadorCategoria = identificadorCategoria;
        this.nombreModo = nombreModo;
        this.nombreRank = nombreRank;
    }

    public String getIdentificadorModo() {
        return identificadorModo;
    }

    public void setIdentificadorModo(String identificadorModo) {
        this.identificadorModo = identificadorModo;
    }

    public String getIdentificadorCategoria() {
        return identificadorCategoria;
    }

    public void setIdentificadorCategoria(String identificadorCategoria) {
        this.identificadorCategoria = identificadorCategoria;
    }

    public String getNombreModo() {
        return nombreModo;
    }

    public void setNombreModo(String nombreModo) {
        this.nombreModo = nombreModo;
    }

    public String getNombreRank() {
        return nombreRank;
    }

    public void setNombreRank(String nombreRank) {
        this.nombreRank = nombreRank;
    }

}
