/*
 * Part of the backend stand-in (StandInServer): the ad feedback server of the leopard package
 * (POST https://api.example/leopard/feedback.jsp, a JSON body whatever the content type says). Activation
 * reports (isactive 1) and ad reports (isactive 0, with adunitid) are kept in backend.reports; the reply is
 * {"result":"ok","uid":...}, with a new uid when the request brought none (no uid while
 * backend.feedbackWithoutUid is set), else {"result":"fail","msg":...}.
 */
package com.torsatro.standin;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class LeopardBackend {

    static void register(StandInServer s) {
        Backend b = s.backend;
        s.handle("api.example", "/leopard/feedback.jsp", r -> {
            Map<String, Object> reply = new LinkedHashMap<>();
            if (!(r.json instanceof JsonObject)) return fail(reply, "body is not a JSON object");
            String uid = r.param("uid");
            String active = r.param("isactive");
            if (r.param("packagename") == null || r.param("packagename").isEmpty()) return fail(reply, "packagename missing");
            if (!"1".equals(active) && !"0".equals(active)) return fail(reply, "isactive must be 0 or 1");
            if ("0".equals(active) && r.param("adunitid") == null) return fail(reply, "adunitid missing");
            if (uid == null || uid.isEmpty()) uid = UUID.randomUUID().toString();
            Map<String, String> report = new LinkedHashMap<>();
            ((JsonObject) r.json).keySet().forEach(k -> report.put(k, r.param(k)));
            report.put("event", "leopard");
            report.put("uid", uid);
            synchronized (b) {
                b.reports.add(report);
            }
            reply.put("result", "ok");
            if (!b.feedbackWithoutUid) reply.put("uid", uid);
            return reply;
        });
    }

    static Map<String, Object> fail(Map<String, Object> reply, String msg) {
        reply.put("result", "fail");
        reply.put("msg", msg);
        return reply;
    }
}
