package webservice;

/**
 * HTTP status code (-1 when there was none) and body of one request.
 */
public class WsRespondResult {
    private int codeStatus;
    private String result;

    public WsRespondResult(int codeStatus, String result) {
        this.codeStatus = codeStatus;
        this.result = result;
    }

    public int getCodeStatus() {
        return codeStatus;
    }

    public String getResult() {
        return result;
    }
}
