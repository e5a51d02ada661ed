/*
 * Builds GET requests to a remote site's JSON endpoints for performances, favorites, a single
 * performance, duet lists and recording or user searches, and returns each reply as a
 * WsRespondResult of status code and body. Each public method builds its URL and passes the
 * request to getResultFromHttpGetResponse, which sets headers and timeouts before reading the
 * reply. Failures are not thrown; they come back as code -1 with an empty body.
 */
package webservice;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import com.github.kevinsawicki.http.HttpRequest;

public class WebServiceUtils {
    /**
     * Matches the -1 default in getResultFromHttpGetResponse, so callers see one failure code
     * whichever catch runs.
     */
    private final static int CodeStatus = -1;
    /**
     * In milliseconds; setupTimeConnection applies both this and the socket value.
     */
    public final static int TIMEOUT_CONNECTION = 15000;
    public final static int TIMEOUT_SOCKET_CONNECTION = 15000;

    /**
     * Headers and timeouts must be set before body(), because reading the body opens the
     * connection and sends the request. If anything throws, the exception is logged and the result
     * keeps what was set so far, so a failure before body(), such as a connect timeout after 15 s,
     * gives code -1 and "".
     */
    private static WsRespondResult getResultFromHttpGetResponse(Context context,
                                                                HttpRequest httpRequest) {
        String body = "";
        int codeRes = -1;

        try {
            addHeaderDefault(context, httpRequest);
            setupTimeConnection(httpRequest);

            body = httpRequest.body();
            // Read after body(), so this is the code of the response already received.
            codeRes = httpRequest.code();
        } catch (Exception e) {
            Log.e("e", e.getMessage());
        }

        WsRespondResult wsRespondResult = new WsRespondResult(codeRes, body);
        return wsRespondResult;
    }

    private static void setupTimeConnection(HttpRequest httpRequest) {
        httpRequest.connectTimeout(TIMEOUT_CONNECTION);
        httpRequest.readTimeout(TIMEOUT_SOCKET_CONNECTION);
    }

    private static void addHeaderDefault(Context context, HttpRequest httpRequest) {
        // With a null context no Accept or Content-Type header is sent, but the request still goes
        // out.
        if (context != null) {
            httpRequest.accept("application/json");
            httpRequest.contentType("application/json");
        }
    }

    /**
     * index is the paging offset and each page asks for 25 items, so page n starts at offset 25*n,
     * e.g. 50 for the third page.
     */
    public static WsRespondResult getPerformance(Context context, String spl, int index) {
        HttpRequest httpRequest = HttpRequest.get("https://www.smule.com/" + spl + "/performances/json?offset="+index+"&size=25");
        WsRespondResult wsRespondResult;

        try {
            wsRespondResult = getResultFromHttpGetResponse(context, httpRequest);
        } catch (Exception e) {
            wsRespondResult = new WsRespondResult(CodeStatus, "");
            e.printStackTrace();
        }

        return wsRespondResult;
    }
    /**
     * Uses the same paging as getPerformance, but reads the favorites list of spl.
     */
    public static WsRespondResult getFavorites(Context context, String spl, int index) {
        HttpRequest httpRequest = HttpRequest.get("https://www.smule.com/" + spl + "/favorites/json?offset="+index+"&size=25");
        WsRespondResult wsRespondResult;

        try {
            wsRespondResult = getResultFromHttpGetResponse(context, httpRequest);
        } catch (Exception e) {
            wsRespondResult = new WsRespondResult(CodeStatus, "");
            e.printStackTrace();
        }

        return wsRespondResult;
    }
    public static WsRespondResult getPerformanceLink(Context context, String spl) {
        // spl is inserted without encoding, so it must already be a valid path segment.
        HttpRequest httpRequest = HttpRequest.get("https://www.smule.com/p/" + spl + "/json");
        WsRespondResult wsRespondResult;

        try {
            wsRespondResult = getResultFromHttpGetResponse(context, httpRequest);
        } catch (Exception e) {
            wsRespondResult = new WsRespondResult(CodeStatus, "");
            e.printStackTrace();
        }

        return wsRespondResult;
    }

    public static WsRespondResult getCollabPerformance(Context context, String spl, int index) {
        // Pages through the duets of one performance, 25 per request.
        HttpRequest httpRequest = HttpRequest.get("https://www.smule.com/p/" + spl + "/list_duets?offset="+index+"&size=25");
        WsRespondResult wsRespondResult;

        try {
            wsRespondResult = getResultFromHttpGetResponse(context, httpRequest);
        } catch (Exception e) {
            wsRespondResult = new WsRespondResult(CodeStatus, "");
            e.printStackTrace();
        }

        return wsRespondResult;
    }

    public static WsRespondResult getRecordings(Context context, String spl, int index) {
        // The search text is percent-encoded, so "&", "#", "+" and "%" stay part of it.
        HttpRequest httpRequest = HttpRequest.get("https://www.smule.com/search/by_type?q=" + Uri.encode(spl) + "/&type=recording&sort=popular&offset="+index+"&size=0&type=recording");

        WsRespondResult wsRespondResult;

        try {
            wsRespondResult = getResultFromHttpGetResponse(context, httpRequest);
        } catch (Exception e) {
            wsRespondResult = new WsRespondResult(CodeStatus, "");
            e.printStackTrace();
        }

        return wsRespondResult;
    }

    /**
     * Uses the same query encoding and offset as getRecordings, but limits results to users.
     */
    public static WsRespondResult getUsers(Context context, String spl, int index) {
        HttpRequest httpRequest = HttpRequest.get("https://www.smule.com/search/by_type?q=" + Uri.encode(spl) + "/&type=user&sort=popular&offset="+index+"&size=0&type=user");
        WsRespondResult wsRespondResult;

        try {
            wsRespondResult = getResultFromHttpGetResponse(context, httpRequest);
        } catch (Exception e) {
            wsRespondResult = new WsRespondResult(CodeStatus, "");
            e.printStackTrace();
        }

        return wsRespondResult;
    }
}
