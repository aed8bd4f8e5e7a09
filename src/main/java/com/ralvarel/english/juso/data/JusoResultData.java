package com.ralvarel.english.juso.data;

import java.util.ArrayList;

/**
 * A page of the road-address search: the error code ("0" when the search ran), its message, the
 * number of all matches and this page's addresses.
 */
public class JusoResultData {
    public String errorCode;
    public String errorMessage;
    public int totalCount;
    public ArrayList<JusoData> juso;

    public String getResultCode() {
        return errorCode;
    }

    /** True when the search ran and found addresses. */
    public boolean isOK() {
        return "0".equals(errorCode) && totalCount > 0;
    }
}
