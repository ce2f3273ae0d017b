package recycler;

/** An item animator: the durations of its move and change animations. */
public abstract class ItemAnimator {
    public long moveDuration = 250;
    public long changeDuration = 250;
}
