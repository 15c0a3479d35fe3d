/*
 * Wraps a payment result map and pulls out its status; parseResult must run before
 * getResultStatus, which returns null until then.
 */
package com.meltedex.tomato.shared;

import java.util.Map;

/**
 * The result map of Alipay's payV2; resultStatus "9000" means paid.
 */
public class PayResult {

    private final Map<String, String> rawResult;
    private String resultStatus;

    public PayResult(Map<String, String> rawResult) {
        this.rawResult = rawResult;
    }

    public void parseResult() {
        resultStatus = rawResult.get("resultStatus");
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
