// Stand-in for the second ad SDK's ad server (com.altavel.adsdk; not the real service): answers
// POST /phone/get.php (web interstitials) and POST /phone/video.php (video ads) with the first ad of
// the inventory's "altavel" list whose appid, slotid and adt match the request's, as
// {"code": 0, ...the ad's fields}, or {"code": 1, "msg": "no ad"} when none matches.
package adserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

class AltavelAds {

    static void register(AdServer server) {
        server.handle("/phone/get.php", exchange -> answer(server, exchange));
        server.handle("/phone/video.php", exchange -> answer(server, exchange));
    }

    private static void answer(AdServer server, HttpExchange exchange) throws IOException {
        try {
            JSONObject request = new JSONObject(server.record(exchange));
            JSONArray ads = server.inventory(exchange).optJSONArray("altavel");
            JSONObject answer = new JSONObject().put("code", 1).put("msg", "no ad");
            for (int i = 0; ads != null && i < ads.length(); i++) {
                JSONObject ad = ads.getJSONObject(i);
                if (ad.optString("appid").equals(request.optString("appid"))
                        && ad.optString("slotid").equals(request.optString("slotid"))
                        && ad.optInt("adt") == request.optInt("adt")) {
                    answer = ad.put("code", 0);
                    break;
                }
            }
            AdServer.send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            AdServer.send(exchange, 400, "text/plain", String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
        }
    }
}
