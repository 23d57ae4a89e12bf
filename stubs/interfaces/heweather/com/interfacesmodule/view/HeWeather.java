// Stand-in for the weather SDK (its service can't be had here): the city search answers the
// cities of a small table of its own nearest to a "lon,lat" location, within about 1000 km (none
// at sea), and a location it can't parse goes to onError. It answers at once, on the caller's thread.
package interfaces.heweather.com.interfacesmodule.view;

import android.content.Context;

import interfaces.heweather.com.interfacesmodule.bean.Lang;
import interfaces.heweather.com.interfacesmodule.bean.basic.Basic;
import interfaces.heweather.com.interfacesmodule.bean.search.Search;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class HeWeather {
    public interface OnResultSearchBeansListener {
        void onError(Throwable throwable);

        void onSuccess(Search search);
    }

    /** City id, longitude, latitude. */
    private static final Object[][] CITIES = {
            {"beijing", 116.41, 39.90},
            {"shanghai", 121.47, 31.23},
            {"moscow", 37.62, 55.76},
            {"athens", 23.73, 37.98},
            {"london", -0.13, 51.51},
            {"new-york", -74.01, 40.71},
            {"sao-paulo", -46.63, -23.55},
    };

    public static void getSearch(Context context, String location, String group, int number, Lang lang,
                                 OnResultSearchBeansListener listener) {
        double lon;
        double lat;
        try {
            String[] parts = location.split(",");
            lon = Double.parseDouble(parts[0].trim());
            lat = Double.parseDouble(parts[1].trim());
        } catch (RuntimeException e) {
            listener.onError(new IllegalArgumentException("not a lon,lat location: " + location, e));
            return;
        }
        List<Object[]> cities = new ArrayList<>(Arrays.asList(CITIES));
        cities.removeIf(city -> distance(lon, lat, (double) city[1], (double) city[2]) > 0.15);
        cities.sort(Comparator.comparingDouble(city -> distance(lon, lat, (double) city[1], (double) city[2])));
        List<Basic> basics = new ArrayList<>();
        for (Object[] city : cities.subList(0, Math.min(number, cities.size()))) {
            basics.add(new Basic((String) city[0]));
        }
        listener.onSuccess(new Search(basics));
    }

    /** Great-circle distance in radians. */
    private static double distance(double lon1, double lat1, double lon2, double lat2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * Math.asin(Math.sqrt(a));
    }
}
