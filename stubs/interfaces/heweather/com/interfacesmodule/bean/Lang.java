// Stand-in for the weather SDK (not served by any registry): the answer's language.
package interfaces.heweather.com.interfacesmodule.bean;

public enum Lang {
    ENGLISH
}
