package study.english.core.api;

/**
 * The answer of a ranking request: whether it succeeded and its data.
 */
public class ApiResult {
    private final boolean ok;
    private final Object resultData;

    public ApiResult(boolean ok, Object resultData) {
        this.ok = ok;
        this.resultData = resultData;
    }

    public boolean isOK() {
        return ok;
    }

    public Object getResultData() {
        return resultData;
    }
}
