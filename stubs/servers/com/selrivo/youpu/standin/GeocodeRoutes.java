/*
 * Stand-in for the Google geocoding web service (maps/api/geocode/json) that MapApiManager asks for
 * the address of a position; the app reaches it through the setting geocode.server.
 */
package com.selrivo.youpu.standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Known places live in memory: the seed company's office at the AMap stand-in's position
 * (amap.latitude / amap.longitude), and those added with POST /standin/geocode/places (lat, lng,
 * address). GET /maps/api/geocode/json?latlng=lat,lng&key=... answers the nearest place within
 * 200 m as {"results":[{"formatted_address":...,"geometry":{"location":{...}}}],"status":"OK"},
 * ZERO_RESULTS when none is near, and REQUEST_DENIED without a key.
 */
final class GeocodeRoutes {
    private static final List<double[]> POSITIONS = new ArrayList<>();
    private static final List<String> ADDRESSES = new ArrayList<>();

    private GeocodeRoutes() {
    }

    static void register(StandInServer server, Store store) {
        synchronized (POSITIONS) {
            POSITIONS.clear();
            ADDRESSES.clear();
            add(Double.parseDouble(System.getProperty("amap.latitude", "39.908823")),
                    Double.parseDouble(System.getProperty("amap.longitude", "116.397470")),
                    store.company.get("name").getAsString());
        }
        server.route("POST", "/standin/geocode/places", request -> {
            synchronized (POSITIONS) {
                add(Double.parseDouble(request.param("lat")), Double.parseDouble(request.param("lng")), request.param("address"));
            }
            return StandInServer.Reply.ok(null);
        });
        server.route("GET", "/maps/api/geocode/json", request -> {
            Map<String, Object> answer = new LinkedHashMap<>();
            List<Object> results = new ArrayList<>();
            answer.put("results", results);
            String key = request.param("key");
            String[] latlng = request.param("latlng") == null ? new String[0] : request.param("latlng").split(",");
            if (key == null || key.isEmpty() || latlng.length != 2) {
                answer.put("status", "REQUEST_DENIED");
                return StandInServer.Reply.json(answer);
            }
            double lat = Double.parseDouble(latlng[0]);
            double lng = Double.parseDouble(latlng[1]);
            synchronized (POSITIONS) {
                int nearest = -1;
                double best = 200;
                for (int i = 0; i < POSITIONS.size(); i++) {
                    double d = meters(lat, lng, POSITIONS.get(i)[0], POSITIONS.get(i)[1]);
                    if (d <= best) {
                        best = d;
                        nearest = i;
                    }
                }
                if (nearest >= 0) {
                    Map<String, Object> location = new LinkedHashMap<>();
                    location.put("lat", POSITIONS.get(nearest)[0]);
                    location.put("lng", POSITIONS.get(nearest)[1]);
                    Map<String, Object> geometry = new LinkedHashMap<>();
                    geometry.put("location", location);
                    Map<String, Object> result = new LinkedHashMap<>();
                    result.put("formatted_address", ADDRESSES.get(nearest));
                    result.put("geometry", geometry);
                    results.add(result);
                }
            }
            answer.put("status", results.isEmpty() ? "ZERO_RESULTS" : "OK");
            return StandInServer.Reply.json(answer);
        });
    }

    private static void add(double lat, double lng, String address) {
        POSITIONS.add(new double[]{lat, lng});
        ADDRESSES.add(address);
    }

    /** Great-circle distance in metres. */
    private static double meters(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
