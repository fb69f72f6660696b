package com.torsatro.standin;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class LeopardBackendTest {
    static final String URL = "https://api.example/leopard/feedback.jsp";
    StandInServer server;

    @Before
    public void start() throws Exception {
        server = new StandInServer().start();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void activationGetsANewUidAndAnAdReportKeepsItsOwn() throws Exception {
        JsonObject r = Post.raw(URL, "{\"imei\":\"\",\"packagename\":\"com.demo\",\"versioncode\":35,\"isactive\":1}", null);
        assertEquals("ok", r.get("result").getAsString());
        String uid = r.get("uid").getAsString();
        r = Post.raw(URL, "{\"uid\":\"" + uid + "\",\"packagename\":\"com.demo\",\"isactive\":0}", null);
        assertEquals("fail", r.get("result").getAsString());
        r = Post.raw(URL, "{\"uid\":\"" + uid + "\",\"packagename\":\"com.demo\",\"isactive\":0,\"adunitid\":\"a1\"}", null);
        assertEquals(uid, r.get("uid").getAsString());
        assertEquals("a1", server.backend.reports.get(1).get("adunitid"));
    }
}
