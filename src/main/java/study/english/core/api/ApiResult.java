package study.english.core.api;

/**
 * The answer of a ranking request: whether it succeeded, its result code (0 for success, the
 * rank server's error code, or -1 when the server could not be reached) and its data.
 */
public class ApiResult {
    private final boolean ok;
    private final int resultCode;
    private final Object resultData;

    public ApiResult(boolean ok, Object resultData) {
        this(ok ? 0 : -1, resultData);
    }

    public ApiResult(int resultCode, Object resultData) {
        this.ok = resultCode == 0;
        this.resultCode = resultCode;
        this.resultData = resultData;
    }

    public boolean isOK() {
        return ok;
    }

    public int getResultCode() {
        return resultCode;
    }

    public Object getResultData() {
        return resultData;
    }
}
