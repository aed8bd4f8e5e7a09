package english.screen.server.juso;

/**
 * Receives the JusoResultData of a road-address search.
 */
public interface JusoResultListener {
    void onResult(Object o);
}
