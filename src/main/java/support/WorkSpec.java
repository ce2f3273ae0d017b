package support;

/**
 * The work spec as the request builder hands it out; it is model.WorkSpec.
 */
public class WorkSpec extends model.WorkSpec {
    public static final String TAG = "WorkSpec";

    public WorkSpec(String workerClassName) {
        super(workerClassName);
    }
}
