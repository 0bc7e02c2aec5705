/*
 * Plain holder for a layer choice: a name, a code and an integer index, set and read through
 * accessors that check nothing.
 */
package au.com.garvilor.android.weatherzonefreeapp.model;

public class LayerOption {
    private String name;
    private String code;
    private int index;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
