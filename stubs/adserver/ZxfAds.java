// Part of the ad server stand-in: the ZXF SDK's ad requests (/v2/yd3/mview) and the click of its
// verbose download ads (/v2/yd3/click). Ads come from the inventory's "zxf" object, one list of ads
// for each slot id ("mid"); a request gets the first "ad_num" ads (default 1) of its slot, an
// unknown slot none. A click answers the "dstlink" of the ad whose "adid" it names.
package adserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

final class ZxfAds {

    static void register(AdServer server) {
        server.handle("/v2/yd3/mview", exchange -> {
            server.record(exchange);
            Map<String, String> query = query(exchange);
            JSONArray slot = server.inventory(exchange).optJSONObject("zxf").optJSONArray(String.valueOf(query.get("mid")));
            int count = query.containsKey("ad_num") ? Integer.parseInt(query.get("ad_num")) : 1;
            JSONArray ads = new JSONArray();
            for (int i = 0; slot != null && i < slot.length() && i < count; i++) {
                ads.put(slot.opt(i));
            }
            answer(exchange, "ads", ads);
        });
        server.handle("/v2/yd3/click", exchange -> {
            server.record(exchange);
            String adid = query(exchange).get("adid");
            JSONObject slots = server.inventory(exchange).optJSONObject("zxf");
            JSONObject data = new JSONObject();
            for (Iterator<String> mids = slots.keys(); mids.hasNext(); ) {
                JSONArray slot = slots.optJSONArray(mids.next());
                for (int i = 0; slot != null && i < slot.length(); i++) {
                    if (slot.optJSONObject(i).optString("adid").equals(adid)) {
                        put(data, "dstlink", slot.optJSONObject(i).optString("dstlink"));
                    }
                }
            }
            answer(exchange, "data", data);
        });
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private static void answer(HttpExchange exchange, String key, Object value) throws IOException {
        JSONObject body = new JSONObject();
        put(body, key, value);
        AdServer.send(exchange, 200, "application/json", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
