package com.torlafen.app.business.dataslave;

/** Result of turning a string into an int; not successful until set so. */
public class AppStr2Int {

    private String source;
    private boolean success;
    private int intResult;

    public AppStr2Int(String source) {
        this.source = source;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getIntResult() {
        return intResult;
    }

    public void setIntResult(int intResult) {
        this.intResult = intResult;
    }
}
