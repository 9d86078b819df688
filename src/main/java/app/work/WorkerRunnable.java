/*
 * Base for background tasks that report their outcome through an OperationImpl. Subclasses put the
 * task in doWork, and run turns a normal return into SUCCESS and any thrown Throwable into
 * FAILURE. cancelWorkRecursively first walks the dependency graph breadth-first from one id and
 * marks unfinished entries as cancelled in the database. Only then does it stop the root id in the
 * processor and every scheduler. cleanUpWork re-runs scheduling against the same configuration,
 * database and schedulers.
 */
package app.work;

import androidx.annotation.NonNull;
import androidx.work.WorkInfo.State;
import androidx.work.Operation;
import androidx.work.impl.OperationImpl;
import androidx.work.impl.Processor;
import androidx.work.impl.Scheduler;
import androidx.work.impl.Schedulers;
import androidx.work.impl.WorkDatabase;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.DependencyDao;
import androidx.work.impl.model.WorkSpecDao;

import java.util.LinkedList;
import java.util.List;

/**
 * A {@link Runnable} which completes Work and sets its result.
 */
public abstract class WorkerRunnable implements Runnable {
    /**
     * Created once per instance; callers observe this to learn whether run succeeded or failed.
     */
    @NonNull
    public final OperationImpl completionNotifier;

    public WorkerRunnable() {
        completionNotifier = new OperationImpl();
    }

    public abstract void doWork();

    public void cleanUpWork(@NonNull WorkManagerImpl workParams) {
        Schedulers.schedule(workParams.getConfiguration(),
                workParams.getWorkDatabase(),
                workParams.getSchedulers());
    }

    public void cancelWorkRecursively(@NonNull WorkManagerImpl workParams, @NonNull String id) {
        WorkDatabase workDatabase = workParams.getWorkDatabase();
        WorkSpecDao workSpecDao = workDatabase.workSpecDao();
        DependencyDao dependencyDao = workDatabase.dependencyDao();
        // Used as a FIFO queue, and LinkedList makes removing the head cheap.
        List<String> ids = new LinkedList<>();
        ids.add(id);
        while (!ids.isEmpty()) {
            String currentId = ids.remove(0);
            WorkSpecDao specDao = workSpecDao;
            State state = specDao.getState(currentId);
            if (state != State.SUCCEEDED && state != State.FAILED) {
                // Work that already finished keeps its state.
                specDao.setState(State.CANCELLED, currentId);
            }
            // Dependents are queued even when the current item had already finished, and there is
            // no visited set, so an id reachable through two parents is processed once per path.
            ids.addAll(dependencyDao.getDependentWorkIds(currentId));
        }

        Processor processor = workParams.getProcessor();
        // Mark the work as cancelled in the processor and interrupt its worker (foreground first).
        processor.stopAndCancelWork(id);
        for (Scheduler scheduler : workParams.getSchedulers()) {
            scheduler.cancel(id);
        }
    }

    @Override
    public void run() {
        try {
            doWork();
            // SUCCESS is set only after doWork returns normally.
            completionNotifier.setState(Operation.SUCCESS);
        } catch (Throwable exception) {
            // Catching Throwable turns even Errors into a FAILURE state instead of letting them
            // escape to the executing thread.
            completionNotifier.setState(new Operation.State.FAILURE(exception));
        }
    }
}
