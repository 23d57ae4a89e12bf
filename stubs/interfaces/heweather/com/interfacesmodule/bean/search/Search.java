// Stand-in for the weather SDK (not served by any registry): a city search answer, nearest first.
package interfaces.heweather.com.interfacesmodule.bean.search;

import interfaces.heweather.com.interfacesmodule.bean.basic.Basic;

import java.util.List;

public class Search {
    private final List<Basic> basic;

    public Search(List<Basic> basic) {
        this.basic = basic;
    }

    public List<Basic> getBasic() {
        return basic;
    }
}
