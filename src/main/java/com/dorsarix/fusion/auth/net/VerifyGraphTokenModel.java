package com.dorsarix.fusion.auth.net;

/** Data (or Model) part of a graph-token verification reply. */
public class VerifyGraphTokenModel {
    private String VerifyResult;

    public String getVerifyResult() {
        return this.VerifyResult;
    }
}
