package recycler;

import java.util.ArrayList;

/** An item animator with pending removals, moves, changes and additions, and the batches running. */
public class ChangeAnimator extends ItemAnimator {
    public final ArrayList pendingRemovals = new ArrayList();
    public final ArrayList pendingMoves = new ArrayList();
    public final ArrayList pendingChanges = new ArrayList();
    public final ArrayList pendingAdditions = new ArrayList();
    public final ArrayList movesList = new ArrayList();
    public final ArrayList changesList = new ArrayList();
    public final ArrayList additionsList = new ArrayList();
}
