package processing;

import java.util.HashMap;

import model.WorkSpec;

/**
 * The work manager's work: specs by unique name and running work by id, both under {@link #lock}.
 */
public class Store {
    public final Object lock = new Object();
    public final HashMap<String, WorkSpec> named = new HashMap<>();
    public final HashMap<String, WorkerRunner> running = new HashMap<>();

    public WorkerRunner getWorkerRunner(String workId) {
        return running.get(workId);
    }
}
