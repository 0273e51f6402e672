/*
 * Part of the stand-in server (see StandInServer): the service-plan side's demo (体验) account,
 * answered from serviceplan.json beside this file.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

class ServicePlanRoutes {

    static void install(StandInServer s) {
        JSONArray accounts = load().getJSONArray("demoAccounts");

        // The demo account bound to a user (userId); its errors carry "Message", as the app reads them.
        s.route("/DemoAccount/Get", (server, r) -> {
            String user = r.params.get("userId");
            for (Object o : accounts) {
                JSONObject account = (JSONObject) o;
                if (account.getString("userId").equals(user)) {
                    JSONObject data = new JSONObject(true);
                    data.put("DemoAccount", account.getString("DemoAccount"));
                    data.put("Password", account.getString("Password"));
                    data.put("PatientId", account.getIntValue("PatientId"));
                    return StandInServer.ok(data);
                }
            }
            JSONObject o = new JSONObject(true);
            o.put("ErrorCode", 1);
            o.put("Message", "no demo account for user " + user);
            return o.toJSONString();
        });
    }

    private static JSONObject load() {
        try {
            return JSON.parseObject(new String(StandInServer.resource("serviceplan.json"), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
