package app.work;

import androidx.annotation.NonNull;
import androidx.work.WorkInfo.State;
import androidx.work.impl.WorkDatabase;

import app.workcore.Logger;
import app.workcore.Result;
import app.workimpl.Processor;
import app.workimpl.ResultFuture;
import app.workimpl.Scheduler;
import app.workimpl.WorkParams;
import app.workimpl.WorkSchedulers;
import app.workimpl.WorkerWrapper;
import app.workmodel.DependencyDao;
import app.workmodel.DependencyDaoImpl;
import app.workmodel.WorkSpecDao;
import app.workmodel.WorkSpecDaoImpl;

import java.util.LinkedList;
import java.util.List;

/**
 * A {@link Runnable} which completes Work and sets its result.
 */
public abstract class WorkerRunnable implements Runnable {
    /**
     * Completed exactly once by run(), with success or with the failure thrown by doWork().
     */
    @NonNull
    public final ResultFuture completionNotifier;

    public WorkerRunnable() {
        completionNotifier = new ResultFuture();
    }

    public abstract void doWork();

    public void cleanUpWork(@NonNull WorkParams workParams) {
        WorkSchedulers.cleanUp(workParams.configuration,
                workParams.workDatabase,
                workParams.schedulers);
    }

    /**
     * Walks the dependency graph breadth-first from id and cancels every unfinished dependent. The
     * processor and the schedulers are told about the root id only.
     */
    public void cancelWorkRecursively(@NonNull WorkParams workParams, @NonNull String id) {
        WorkDatabase workDatabase = workParams.workDatabase;
        WorkSpecDao workSpecDao = workDatabase.z111zz11();
        DependencyDao dependencyDao = workDatabase.ll11lxlz1l();
        List<String> ids = new LinkedList<>();
        ids.add(id);
        // A work reachable through several dependency paths is visited once per path. Setting
        // CANCELLED again is harmless.
        while (!ids.isEmpty()) {
            String currentId = ids.remove(0);
            WorkSpecDaoImpl specDao = (WorkSpecDaoImpl) workSpecDao;
            State state = specDao.getState(currentId);
            if (state != State.SUCCEEDED && state != State.FAILED) {
                // Work that already finished keeps its state.
                specDao.setState(State.CANCELLED, currentId);
            }
            ids.addAll(((DependencyDaoImpl) dependencyDao).getDependentWorkIds(currentId));
        }

        Processor processor = workParams.processor;
        // Mark the work as cancelled in the processor and interrupt its worker.
        synchronized (processor.lock) {
            Logger.get().debug(Processor.TAG, String.format("Processor cancelling %s", id));
            processor.cancelledIds.add(id);
            WorkerWrapper wrapper = processor.foregroundWorkers.remove(id);
            boolean wasForeground = wrapper != null;
            // A foreground worker is interrupted in preference to an enqueued one. The enqueued
            // entry is only removed when no foreground worker exists.
            Processor.interrupt(id, wrapper == null ? processor.enqueuedWorkers.remove(id) : wrapper);
            if (wasForeground) {
                processor.stopForegroundService();
            }
        }
        for (Scheduler scheduler : workParams.schedulers) {
            scheduler.cancel(id);
        }
    }

    @Override
    public void run() {
        // Any Throwable, including Errors, becomes a Failure result. SUCCESS is set only when
        // doWork() returns normally.
        try {
            doWork();
            completionNotifier.set(Result.SUCCESS);
        } catch (Throwable exception) {
            completionNotifier.set(new Result.Status.Failure(exception));
        }
    }
}
