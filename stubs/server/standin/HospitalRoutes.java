/*
 * Part of the stand-in server (see StandInServer): the access server's hospital list and each
 * hospital's address config (RPC 21004), answered from hospitals.json beside this file; the
 * guide pictures the hospitals name are served as downloads. The token comes from Routes'
 * /Issuer.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

class HospitalRoutes {

    static void install(StandInServer s) {
        JSONObject hospitals = JSON.parseObject(new String(resource("hospitals.json"), StandardCharsets.UTF_8));

        // The hospitals the app can be used with, each with its server addresses (Settings).
        s.route("/appapi/GetHospitalList", (server, r) -> StandInServer.ok(hospitals.getJSONArray("hospitals")));

        // RPC 21004: the Key/Value address list of one hospital ({"HospitalId":..,"CategoryId":1}).
        s.rpc(21004, (server, r) -> {
            JSONArray config = hospitals.getJSONObject("config").getJSONArray(String.valueOf(r.rpc.getIntValue("HospitalId")));
            if (config == null) {
                throw new StandInServer.RpcError(1, "unknown hospital " + r.rpc.get("HospitalId"));
            }
            return config;
        });

        s.downloads.put("guide-1.png", resource("guide-1.png"));
        s.downloads.put("guide-2.png", resource("guide-2.png"));
    }

    private static byte[] resource(String name) {
        try {
            return StandInServer.resource(name);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
