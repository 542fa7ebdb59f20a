/*
 * Tests the data layer below the screens. GLRequestApi requests go to the test server, and their
 * answers or errors are collected by two listeners into one list that next() reads in arrival
 * order. One test points host_addr at a local HTTP server that sends HTML, to see that reaching
 * the error listener. Another runs HistoryLocationDao through the same save steps a picked place
 * takes, and checks the five names kept.
 */
package com.torlafen.app;

import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.torlafen.app.business.BuProcessor;
import com.torlafen.app.business.GLRequestApi;
import com.torlafen.app.business.data.ResponseData;
import com.torlafen.app.business.datamaster.LoginUser;
import com.torlafen.app.business.datamaster.SiteDetail;
import com.torlafen.app.business.db.HistoryLocation;
import com.torlafen.app.business.db.HistoryLocationDao;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class DataLayerTest extends ServerTestBase {

    /**
     * Shared by both listeners; a ResponseData or a VolleyError is appended as each arrives, and
     * next() removes from the front.
     */
    private final List<Object> answers = new ArrayList<>();

    private final Response.Listener<ResponseData> listener = new Response.Listener<ResponseData>() {
        public void onResponse(ResponseData response) {
            answers.add(response);
        }
    };

    private final Response.ErrorListener errorListener = new Response.ErrorListener() {
        public void onErrorResponse(VolleyError error) {
            answers.add(error);
        }
    };

    /**
     * Waits until some answer is in, then returns the oldest, so two requests in a row are read in
     * the order they were answered.
     */
    private Object next() throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !answers.isEmpty();
            }
        });
        return answers.remove(0);
    }

    /**
     * Takes alternating key and value; ("site_id","S001","op_type","1") gives {site_id=S001,
     * op_type=1}. An odd count throws ArrayIndexOutOfBoundsException, and a repeated key keeps its
     * last value.
     */
    private static HashMap<String, String> params(String... kv) {
        HashMap<String, String> map = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put(kv[i], kv[i + 1]);
        }
        return map;
    }

    @Test
    public void savedSiteComesBackParsedAsSiteDetail() throws Exception {
        login("13900003301");
        GLRequestApi.getInstance().siteSaveRequest(listener, errorListener, params("site_id", "S001", "op_type", "1"));
        ResponseData saved = (ResponseData) next();
        assertEquals(0, saved.code);
        // The save answer has no site in its data, so parsing it as SiteDetail yields null.
        assertNull(saved.parseData(SiteDetail.class));

        GLRequestApi.getInstance().siteDetailRequest(listener, errorListener, params("site_id", "S001"));
        ResponseData answer = (ResponseData) next();
        assertEquals(0, answer.code);
        // Called for its side effect: the parsed site is read from parsedData below.
        answer.parseData(SiteDetail.class);
        SiteDetail site = (SiteDetail) answer.parsedData;
        assertEquals("人民广场充电站", site.site_name);
        assertEquals(1, site.is_store);
        assertEquals(31.2317, site.gd_latitude, 1e-9);
        assertEquals(2, site.price_data.size());
        assertEquals(2.0f, site.price_data.get(0).booking_price, 1e-6);
    }

    @Test
    public void unknownSessionIsAnswered20() throws Exception {
        LoginUser user = new LoginUser();
        user.session_id = "no-such-session";
        BuProcessor.getInstance().setmLoginUser(user);
        GLRequestApi.getInstance().mineRequest(listener, errorListener, params());
        assertEquals(20, ((ResponseData) next()).code);
    }

    @Test
    public void answerThatIsNotJsonReachesErrorListener() throws Exception {
        // Port 0 lets the system pick a free port, read back below for the address.
        HttpServer page = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        page.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                byte[] body = "<html>maintenance</html>".getBytes("UTF-8");
                ex.getResponseHeaders().set("Content-Type", "text/html");
                ex.sendResponseHeaders(200, body.length);
                ex.getResponseBody().write(body);
                ex.close();
            }
        });
        page.start();
        try {
            // host_addr is set to this local server plus /api, so the request below gets the HTML
            // page.
            System.setProperty("host_addr", "http://127.0.0.1:" + page.getAddress().getPort() + "/api");
            GLRequestApi.getInstance().companyInfoRequest(listener, errorListener, params());
            assertTrue(next() instanceof ParseError);
        } finally {
            // Stops at once in finally, so the port is freed even when the assertion fails.
            page.stop(0);
        }
    }

    @Test
    public void historyKeepsTheFiveNewestNames() {
        HistoryLocationDao dao = new HistoryLocationDao(RuntimeEnvironment.getApplication());
        // as ChooseAddressActivity saves a picked place: replace the same name, add, trim
        for (String name : new String[]{"A", "B", "C", "D", "E", "F", "C", "G"}) {
            if (dao.existHistory(name)) {
                dao.deleteByName(name);
            }
            dao.addHistoryLocation(new HistoryLocation(name, 31.2, 121.4, "上海"));
            dao.saveTop5();
        }
        List<String> names = new ArrayList<>();
        for (HistoryLocation h : dao.queryAll()) {
            names.add(h.getName());
        }
        // Trace: after A to F the trim keeps F,E,D,C,B. C is then deleted and re-added as newest,
        // giving C,F,E,D,B. G is added and B trimmed, giving G,C,F,E,D.
        assertEquals(Arrays.asList("G", "C", "F", "E", "D"), names);
    }
}
