package recycler;

/** An item animator: the durations of its move and change animations. */
public abstract class PendingChangesHolder {
    public long moveDuration = 250;
    public long changeDuration = 250;
}
