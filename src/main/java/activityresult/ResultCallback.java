package activityresult;

/**
 * Receives the result of an activity request; for permissions, a map from name to grant.
 */
public interface ResultCallback {
    void onActivityResult(Object result);
}
