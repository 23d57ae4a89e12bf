// Stand-in for the weather SDK (not served by any registry): one city of a search answer.
package interfaces.heweather.com.interfacesmodule.bean.basic;

public class Basic {
    private final String cid;

    public Basic(String cid) {
        this.cid = cid;
    }

    public String getCid() {
        return cid;
    }
}
