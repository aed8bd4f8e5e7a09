package study.english.core.api;

/**
 * Receives an ApiResult; callers override onResult.
 */
public class ResultListener {
    public void onResult(ApiResult result) {
    }
}
