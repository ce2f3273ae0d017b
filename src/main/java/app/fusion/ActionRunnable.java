/*
 * Performs one deferred action, chosen by an integer kind, on a target object that each branch
 * casts to the type it expects, so a single Runnable class serves many posting sites: views,
 * animators, menus, an invalidation tracker, LiveData and workers. Both fields are fixed at
 * construction, and run switches on kind; any kind without its own case treats the target as a
 * Worker. Within run, only kind 6 calls readInvalidatedTableIds, and it does so inside a write
 * transaction while holding the database's close read lock. Kind 1 reposts itself on the target
 * view each animation frame until auto-scrolling stops.
 */
package app.fusion;

import actionbar.PanelCallbackWrapper;
import actionbar.PanelHost;

import analytics.SessionCache;
import analytics.SessionListener;
import analytics.SessionProcessor;

import android.animation.ValueAnimator;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.os.SystemClock;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.Window;
import android.view.animation.AnimationUtils;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.work.Worker;

import arch.SafeIterator;

import auth.AuthSession;

import autoscroll.AutoScrollHelper;
import autoscroll.ScrollAnimation;

import checks.Preconditions;

import cloudconfig.CloudConfig;

import collections.SetBuilder;

import com.dorsarix.fusion.auth.graphauth.FusionGraphAuthActivity;

import errors.Failures;

import io.Closeables;

import listview.HoverListView;

import logging.UMLog;

import menu.ItemsMenu;

import query.SimpleQuery;

import recycler.FastScroller;
import recycler.ChangeAnimator;
import recycler.ItemAnimator;

import room.InvalidationTracker;
import room.ObserverWrapper;

import scene.SceneConfig;

import sdk.ForegroundListener;
import sdk.ImmutableSets;
import sdk.MobclickState;
import sdk.MonitorEvents;

import sets.EmptySet;

import sqlite.AutoCloser;
import sqlite.SqlDatabase;

import workqueue.EventDispatcher;

import workutil.FontHolder;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Lock;

/**
 * Runnable that performs one of several deferred actions on its target, selected by {@code kind}.
 */
public final class ActionRunnable implements Runnable {
    /**
     * A kind with no case falls through to the Worker branch, so a mismatched target there fails
     * with a ClassCastException.
     */
    public final int kind;
    /**
     * Its runtime type must match the cast made by the case for kind.
     */
    public final Object target;

    public ActionRunnable(int kindValue, Object targetValue) {
        this.kind = kindValue;
        this.target = targetValue;
    }

    /**
     * Reads the first column of every modification-log row flagged invalidated = 1 into a set, and
     * closes the cursor on both the normal and the failing path. When the set is non-empty, it
     * releases the tracker's auto-closer, which must not be null or an IllegalStateException is
     * thrown; an empty set is returned without touching the auto-closer.
     */
    public SetBuilder readInvalidatedTableIds() {
        InvalidationTracker tracker = (InvalidationTracker) this.target;
        SetBuilder ids = new SetBuilder();
        Closeable closeable = (Closeable) tracker.database.query(new SimpleQuery("SELECT * FROM room_table_modification_log WHERE invalidated = 1;"));
        try {
            Cursor cursor = (Cursor) closeable;
            while (cursor.moveToNext()) {
                ids.add(Integer.valueOf(cursor.getInt(0)));
            }
        } catch (Throwable error) {
            // The cursor is handed to closeFinally together with the pending error before that
            // error propagates.
            try {
                throw error;
            } finally {
                Closeables.closeFinally(closeable, error);
            }
        }
        // On the normal path the cursor is closed with a null error once every row has been read.
        Closeables.closeFinally(closeable, null);
        SetBuilder invalidated = ImmutableSets.build(ids);
        if (!invalidated.backing.isEmpty()) {
            if (((InvalidationTracker) this.target).autoCloser == null) {
                throw new IllegalStateException("Required value was null.");
            }
            AutoCloser autoCloser = ((InvalidationTracker) this.target).autoCloser;
            if (autoCloser == null) {
                throw new IllegalArgumentException("Required value was null.");
            }
            autoCloser.release();
            return invalidated;
        }
        return invalidated;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                Object callback = ((FontHolder) target).callback;
                return;
            }
            case 1: {
                // Auto-scroll frame: while animating, the list scrolls by a delta taken from the
                // ramp curve and this runnable is reposted for the next frame.
                AutoScrollHelper helper = (AutoScrollHelper) target;
                HoverListView targetView = helper.targetView;
                ScrollAnimation scroller = helper.scroller;
                if (helper.animating) {
                    // On the first frame after a start, the scroller timing is reset: stopTime -1
                    // marks that no ramp-down is in progress, and deltaTime becomes the base for
                    // measuring elapsed time.
                    if (helper.needAnimationStart) {
                        helper.needAnimationStart = false;
                        long startTime = AnimationUtils.currentAnimationTimeMillis();
                        scroller.startTime = startTime;
                        scroller.stopTime = -1L;
                        scroller.deltaTime = startTime;
                        scroller.stopValue = 0.5f;
                    }
                    // Scrolling continues while no stop has been recorded (stopTime <= 0), or the
                    // ramp-down window after stopTime has not yet passed, and the helper still
                    // wants to animate; otherwise animating is cleared and no further frame is
                    // posted.
                    if ((scroller.stopTime <= 0 || AnimationUtils.currentAnimationTimeMillis() <= scroller.stopTime + ((long) scroller.rampDownDuration)) && helper.shouldAnimate()) {
                        // The cancel is sent once so the target view ends its own touch handling
                        // while auto-scrolling.
                        if (helper.needCancel) {
                            helper.needCancel = false;
                            long uptimeMillis = SystemClock.uptimeMillis();
                            MotionEvent cancelEvent = MotionEvent.obtain(uptimeMillis, uptimeMillis, MotionEvent.ACTION_CANCEL, 0.0f, 0.0f, 0);
                            targetView.onTouchEvent(cancelEvent);
                            cancelEvent.recycle();
                        }
                        // A zero deltaTime means the timing was never started, so there is no base
                        // from which to measure elapsed time.
                        if (scroller.deltaTime == 0) {
                            throw new RuntimeException("Cannot compute scroll delta before calling start()");
                        }
                        long currentTime = AnimationUtils.currentAnimationTimeMillis();
                        float value = scroller.getValueAt(currentTime);
                        long elapsed = currentTime - scroller.deltaTime;
                        scroller.deltaTime = currentTime;
                        // For a ramp value v, 4v − 4v² is 0 at v = 0 and v = 1 and peaks at 1 when
                        // v = 0.5; for example 16 ms elapsed, v = 0.5 and velocity 2 give (int)(16
                        // × 1 × 2) = 32.
                        int delta = (int) (elapsed * ((value * 4.0f) + (-4.0f * value * value)) * scroller.velocity);
                        helper.listView.scrollListBy(delta);
                        // The chain of frames ends only when a later run clears animating or finds
                        // it already false.
                        targetView.postOnAnimation(this);
                        return;
                    }
                    helper.animating = false;
                    return;
                }
                return;
            }
            case 2: {
                // Closes the graph auth activity, marks the shared auth session finished and
                // reports code 110010 with the current scene template id.
                FusionGraphAuthActivity fusionGraphAuthActivity = (FusionGraphAuthActivity) target;
                fusionGraphAuthActivity.finish();
                AuthSession.getInstance().finished = true;
                MonitorEvents.reportCode("110010", SceneConfig.getInstance().templateId);
                return;
            }
            case 3: {
                // Starts hiding the fast scroller. In state 1 the running animation is cancelled
                // first, state 2 proceeds directly, and any other state is left alone; state 3 is
                // then set and the animator runs down to 0 over 500 ms.
                FastScroller animator = (FastScroller) target;
                ValueAnimator valueAnimator = animator.showHideAnimator;
                int state = animator.animationState;
                if (state != 1) {
                    if (state != 2) {
                        return;
                    }
                } else {
                    valueAnimator.cancel();
                }
                animator.animationState = 3;
                // The animation starts from the current animated value, so a just-cancelled
                // animation continues from where it stopped instead of jumping.
                valueAnimator.setFloatValues(((Float) valueAnimator.getAnimatedValue()).floatValue(), 0.0f);
                valueAnimator.setDuration(500);
                valueAnimator.start();
                return;
            }
            case 4: {
                // Acts only when the RecyclerView has an item animator, which is cast to
                // ChangeAnimator; when all four pending lists are empty, nothing happens.
                ItemAnimator itemAnimator = ((RecyclerView) target).mItemAnimator;
                if (itemAnimator != null) {
                    ChangeAnimator changeAnimator = (ChangeAnimator) itemAnimator;
                    ArrayList pendingRemovals = changeAnimator.pendingRemovals;
                    ArrayList additionsList = changeAnimator.additionsList;
                    ArrayList changesList = changeAnimator.changesList;
                    ArrayList movesList = changeAnimator.movesList;
                    boolean removalsEmpty = pendingRemovals.isEmpty();
                    ArrayList pendingMoves = changeAnimator.pendingMoves;
                    boolean movesEmpty = pendingMoves.isEmpty();
                    ArrayList pendingChanges = changeAnimator.pendingChanges;
                    boolean changesEmpty = pendingChanges.isEmpty();
                    ArrayList pendingAdditions = changeAnimator.pendingAdditions;
                    boolean additionsEmpty = pendingAdditions.isEmpty();
                    if (!removalsEmpty || !movesEmpty || !additionsEmpty || !changesEmpty) {
                        Iterator removals = pendingRemovals.iterator();
                        while (removals.hasNext()) {
                            throw Failures.fromIterator(removals);
                        }
                        pendingRemovals.clear();
                        if (!movesEmpty) {
                            // Each non-empty pending list is copied into a new batch, the batch is
                            // registered in the matching batch list, and the pending list is
                            // cleared.
                            ArrayList moves = new ArrayList();
                            moves.addAll(pendingMoves);
                            movesList.add(moves);
                            pendingMoves.clear();
                            if (!removalsEmpty) {
                                Failures.consume(moves.get(0));
                                throw null;
                            }
                            Iterator moveIterator = moves.iterator();
                            while (moveIterator.hasNext()) {
                                Failures.consume(moveIterator.next());
                                throw null;
                            }
                            moves.clear();
                            movesList.remove(moves);
                        }
                        if (!changesEmpty) {
                            ArrayList changes = new ArrayList();
                            changes.addAll(pendingChanges);
                            changesList.add(changes);
                            pendingChanges.clear();
                            if (!removalsEmpty) {
                                Failures.consume(changes.get(0));
                                throw null;
                            }
                            if (changes.size() > 0) {
                                Failures.consume(changes.get(0));
                                throw null;
                            }
                            changes.clear();
                            changesList.remove(changes);
                        }
                        if (!additionsEmpty) {
                            ArrayList additions = new ArrayList();
                            additions.addAll(pendingAdditions);
                            additionsList.add(additions);
                            pendingAdditions.clear();
                            if (!removalsEmpty || !movesEmpty || !changesEmpty) {
                                Math.max(!movesEmpty ? changeAnimator.moveDuration : 0L, !changesEmpty ? changeAnimator.changeDuration : 0L);
                                throw Failures.fromList(additions, 0);
                            }
                            Iterator additionIterator = additions.iterator();
                            if (additionIterator.hasNext()) {
                                throw Failures.fromIterator(additionIterator);
                            }
                            additions.clear();
                            additionsList.remove(additions);
                        }
                    }
                }
                return;
            }
            case 5:
                ((StaggeredGridLayoutManager) target).checkForGaps();
                return;
            case 6: {
                // Refreshes the invalidation tracker, holding the database's close read lock for
                // the whole read and releasing it in finally.
                InvalidationTracker tracker = (InvalidationTracker) target;
                Lock readLock = tracker.database.closeLock.readLock();
                Preconditions.checkNotNullValue("readWriteLock.readLock()", readLock);
                readLock.lock();
                Set tableIds = null;
                try {
                    // The log is read only if the tracker is initialized, a refresh is pending and
                    // no transaction is already open on the writable database; compareAndSet
                    // clears the pending flag atomically, so each request is consumed by a single
                    // run.
                    if (tracker.ensureInitialization() && tracker.pendingRefresh.compareAndSet(true, false)
                            && !tracker.database.getOpenHelper().getWritableDatabase().inTransaction()) {
                        SqlDatabase database = tracker.database.getOpenHelper().getWritableDatabase();
                        database.beginTransaction();
                        try {
                            tableIds = readInvalidatedTableIds();
                            database.setTransactionSuccessful();
                        } finally {
                            database.endTransaction();
                        }
                    }
                } catch (IllegalStateException e) {
                    Log.e("ROOM", "Cannot run invalidation tracker. Is the db closed?", e);
                    tableIds = EmptySet.INSTANCE;
                } catch (SQLiteException e) {
                    Log.e("ROOM", "Cannot run invalidation tracker. Is the db closed?", e);
                    tableIds = EmptySet.INSTANCE;
                } finally {
                    readLock.unlock();
                }
                // No refresh was due.
                if (tableIds == null) {
                    return;
                }
                if (!tableIds.isEmpty()) {
                    InvalidationTracker observedTracker = (InvalidationTracker) target;
                    // Every observer wrapper in the map receives the same set of ids while the
                    // map's monitor is held.
                    synchronized (observedTracker.observerMap) {
                        Iterator iterator = observedTracker.observerMap.iterator();
                        while (true) {
                            SafeIterator safeIterator = (SafeIterator) iterator;
                            if (!safeIterator.hasNext()) {
                                return;
                            }
                            ((ObserverWrapper) ((Map.Entry) safeIterator.next()).getValue()).notifyByTableIds(tableIds);
                        }
                    }
                }
                return;
            }
            case 7:
                ((FragmentManager) target).execPendingActions(true);
                return;
            case 8: {
                // Takes the pending value and resets it to NOT_SET under mDataLock, then calls
                // setValue outside the lock.
                LiveData liveData = (LiveData) target;
                Object pendingData;
                synchronized (liveData.mDataLock) {
                    pendingData = liveData.mPendingData;
                    liveData.mPendingData = LiveData.NOT_SET;
                }
                liveData.setValue(pendingData);
                return;
            }
            case 9: {
                // Acts only when the state is both foreground and started, and flips foreground to
                // false. For each listener, when cloud config is loaded and
                // header_ekv_send_on_exit is enabled, it saves the session cache and sends message
                // 8210, unless EventDispatcher already has that message.
                MobclickState mobclickState = (MobclickState) target;
                if (mobclickState.foreground && mobclickState.started) {
                    mobclickState.foreground = false;
                    UMLog.log("MobclickRT", "--->>> went background.");
                    for (int index = 0; index < mobclickState.listeners.size(); index++) {
                        ((SessionListener) (ForegroundListener) mobclickState.listeners.get(index)).getClass();
                        UMLog.log("MobclickRT", "--->>> onIntoBackground triggered.");
                        boolean configLoaded;
                        // The loaded flag is read under CloudConfig.lock; while config is not
                        // loaded, nothing is sent or logged for that listener.
                        synchronized (CloudConfig.lock) {
                            configLoaded = CloudConfig.loaded;
                        }
                        if (configLoaded) {
                            if (CloudConfig.isEnabled("header_ekv_send_on_exit")) {
                                if (!EventDispatcher.hasMessage(8210)) {
                                    UMLog.log("MobclickRT", "--->>> 退出时发送策略 被触发！");
                                    Context appContext = SessionListener.appContext;
                                    SessionCache.save(appContext);
                                    EventDispatcher.send(appContext, 8210, SessionProcessor.INSTANCE, null);
                                }
                            } else {
                                UMLog.log("MobclickRT", "--->>> 退出发送策略: 云控控制字关闭。功能不生效");
                            }
                        }
                    }
                    return;
                }
                // In any other state it only logs, and foreground is left unchanged.
                UMLog.log("MobclickRT", "--->>> still foreground.");
                return;
            }
            case 10: {
                // Rebuilds the options panel menu. Dispatch of item-change notifications is paused
                // while the menu is cleared and repopulated, and it restarts in finally even if a
                // callback throws.
                PanelHost panelHost = (PanelHost) target;
                PanelCallbackWrapper panelCallbackWrapper = panelHost.windowCallback;
                Menu menu = panelHost.getMenu();
                ItemsMenu itemsMenu = menu instanceof ItemsMenu ? (ItemsMenu) menu : null;
                if (itemsMenu != null) {
                    itemsMenu.stopDispatchingItemsChanged();
                }
                try {
                    menu.clear();
                    // If the wrapped callback does not create the menu, or preparation returns
                    // false, the menu is left empty.
                    if (!panelCallbackWrapper.wrapped.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu) || !panelCallbackWrapper.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu)) {
                        menu.clear();
                    }
                    return;
                } finally {
                    if (itemsMenu != null) {
                        itemsMenu.startDispatchingItemsChanged();
                    }
                }
            }
            case 11: {
                HoverListView hoverListView = (HoverListView) target;
                hoverListView.resolveHoverRunnable = null;
                hoverListView.drawableStateChanged();
                return;
            }
            case 12:
                ((Toolbar) target).showOverflowMenu();
                return;
            default: {
                // Any other kind runs the Worker synchronously and completes its future either
                // with the result of doWork or with whatever doWork threw.
                Worker worker = (Worker) target;
                try {
                    worker.mFuture.set(worker.doWork());
                    return;
                } catch (Throwable error) {
                    worker.mFuture.setException(error);
                    return;
                }
            }
        }
    }

    /**
     * Always uses kind 0; the int argument is ignored.
     */
    public ActionRunnable(FontHolder fontHolder, int ignoredKind) {
        this.kind = 0;
        this.target = fontHolder;
    }
}
