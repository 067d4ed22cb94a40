/*
 * Calls the MegaBleParse plugin's parse, getDate and echo actions through the Cordova bridge, as
 * the page does, and checks the reply or log each produces.
 */
package com.melrenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.jalrera.ringspo2.Bridge;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MegaBleParseTest {
    private final Bridge bridge = new Bridge();

    @Test
    public void parseSendsTheRecordsAndTheirStatisticsOrNoData() throws Exception {
        // Start 1000 s, then SpO2/pulse: 97/60 96/62 93/64 92/130 (a drop of 2 s), 0/0 (off), 95/70.
        String reply = bridge.exec("MegaBleParse", "parse", "[\"6AMAAGE8YD5dQFyCAABfRg==\"]");

        // A bridge reply puts the status and callback id before the JSON, so parsing starts at the
        // first brace.
        JSONObject data = new JSONObject(reply.substring(reply.indexOf('{')));
        assertEquals("[97,96,93,92,0,95]", data.getJSONArray("spoArr").toString());
        assertEquals("[60,62,64,130,0,70]", data.getJSONArray("prArr").toString());
        // Index 4 is the 0/0 sample, reported as hand off.
        assertEquals("[4]", data.getJSONArray("handOffArr").toString());
        assertEquals(1000, data.getInt("timeStart"));
        assertEquals(95, data.getInt("spo2Avg"));
        // 0.4 matches two of the five worn samples, 93 and 92, lying under 95.
        assertEquals(0.4, data.getDouble("spo2Less95TimePercent"), 1e-6);
        assertEquals(2, data.getInt("maxSpo2DownTime"));
        assertEquals(720, data.getDouble("diffThdLge3Pr"), 1e-3);

        // This second call gets callback id MegaBleParse2; an empty record yields failure status 9
        // with the string no data.
        assertTrue(bridge.exec("MegaBleParse", "parse", "[\"\"]").endsWith("F09 MegaBleParse2 sno data"));
    }

    @Test
    public void getDateSendsTheCurrentDate() throws Exception {
        // The date is the message after " s", the string marker that follows the callback id.
        String date = bridge.exec("MegaBleParse", "getDate", "[]").split(" s", 2)[1];

        // This pattern is the format Date.toString produces.
        Date sent = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US).parse(date);
        assertTrue(Math.abs(System.currentTimeMillis() - sent.getTime()) < 60_000);
    }

    @Test
    public void echoLogsItsPhrase() throws Exception {
        bridge.exec("MegaBleParse", "echo", "[\"ring connected\"]");

        assertTrue(ShadowLog.getLogsForTag("MegaBleParse").stream().anyMatch(l -> l.msg.equals("ring connected")));
    }
}
