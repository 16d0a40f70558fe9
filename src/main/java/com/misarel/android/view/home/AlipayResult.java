package com.misarel.android.view.home;

import android.text.TextUtils;

import java.util.Map;

/**
 * The result map that Alipay's PayTask.payV2 returns: resultStatus ("9000" paid, "8000" being
 * processed, "4000" failed, "6001" cancelled, "6002" network error), result and memo.
 */
public class AlipayResult {

    private String resultStatus;
    private String result;
    private String memo;
    private final Map<String, String> rawResult;

    public AlipayResult(Map<String, String> rawResult) {
        this.rawResult = rawResult;
        parse();
    }

    /** Reads the three keys from the raw map; a missing map leaves them null. */
    public void parse() {
        if (rawResult == null) {
            return;
        }
        for (String key : rawResult.keySet()) {
            if (TextUtils.equals(key, "resultStatus")) {
                resultStatus = rawResult.get(key);
            } else if (TextUtils.equals(key, "result")) {
                result = rawResult.get(key);
            } else if (TextUtils.equals(key, "memo")) {
                memo = rawResult.get(key);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
