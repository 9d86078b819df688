/*
 * Stores ad data for the app in single-slot lists, where each setter clears a slot before adding
 * one bean and each getter drops a bean older than one hour. getInstance creates a process-wide
 * instance with double-checked locking. The other constructors reuse the same Object fields for
 * different roles: a task request queue with one dispatch thread and four worker threads, and two
 * groups of task components wrapped in TaskWrapper. Each member casts a field to the type it
 * expects, so a member only works with the fields that its constructor filled.
 */
package app.ads.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mirizo.probemaster.data.ProbeAppConfigAdBean;
import com.mirizo.probemaster.data.ProbeInterstitialAdBean;
import com.mirizo.probemaster.data.ProbeNativeAdBean;
import com.mirizo.probemaster.data.ProbeNodesBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

import app.tasks.AbstractTask;
import app.tasks.AdConfig;
import app.tasks.AdConfigSource;
import app.tasks.AdLoader;
import app.tasks.CacheLoadTask;
import app.tasks.ConfigProvider;
import app.tasks.DispatchThread;
import app.tasks.FetchTask;
import app.tasks.MainThreadPoster;
import app.tasks.PendingListener;
import app.tasks.PrefetchTask;
import app.tasks.PreloadTask;
import app.tasks.PriorityTask;
import app.tasks.ProcessTask;
import app.tasks.RequestFactory;
import app.tasks.ResponseParser;
import app.tasks.TaskCallback;
import app.tasks.TaskStore;
import app.tasks.TaskWrapper;
import app.tasks.ThreadPools;
import app.tasks.ValueHolder;
import app.tasks.WorkerThread;

import app.listener.AdListener;

/**
 * 广告缓存管理类，用于存储和管理应用中的广告数据<br>
 * 提供单例实例，负责管理应用节点数据、广告配置信息、缓存的广告资源等数据的存储和获取
 */
public class AdCache {

    /**
     * Volatile so that threads skipping the lock in getInstance see a fully built instance rather
     * than a partly written reference.
     */
    public static volatile AdCache instance; // 单例实例

    /**
     * The held type depends on the constructor: a CopyOnWriteArrayList of node beans from the
     * no-argument constructor, a HashSet of queued tasks from the queue constructor, or the
     * instance itself or a listener from the assembly constructors.
     */
    public Object nodes; // 存储应用节点列表
    public Object appConfigs; // 存储应用广告配置信息
    public Object cacheMap;
    public Object interstitialAds;
    public Object domains = new ArrayList<String>(); // ip and country of the current VPN node
    public Object serviceIntent;
    public Object interstitialPool;
    public Object nativeAds;
    public Object nativeCache;
    public Object dispatcher;
    public Object mainHandler;
    public Object counter;
    public Context context; // the application, set by ProbeApplication
    public Object pending;

    /**
     * Used by getInstance; fills the data slots with empty lists, while counter, mainHandler,
     * pending, serviceIntent and context stay null.
     */
    public AdCache() {
        this.nodes = new CopyOnWriteArrayList<ProbeNodesBean>();
        this.appConfigs = new ArrayList<ProbeAppConfigAdBean>();
        this.cacheMap = new HashMap<String, List<ProbeNodesBean>>();
        this.interstitialAds = new ArrayList<ProbeInterstitialAdBean>();
        this.interstitialPool = new ArrayList<ProbeInterstitialAdBean>();
        this.nativeAds = new ArrayList<ProbeNativeAdBean>();
        this.nativeCache = new ArrayList<ProbeNativeAdBean>();
        this.dispatcher = new ArrayList<ProbeNativeAdBean>();
    }

    /**
     * 将任务加入请求队列，分配序号后返回该任务。
     */
    public PriorityTask enqueue(PriorityTask task) {
        // The back-reference is set before the task is published to the set and the queue.
        task.queue = this;
        // HashSet is not thread-safe, so additions are done under its own lock.
        synchronized ((Set) nodes) {
            ((Set) nodes).add(task);
        }
        // The atomic counter gives each task a distinct, increasing number even when threads
        // enqueue at once; the first task gets 1.
        task.sequence = ((AtomicInteger) counter).incrementAndGet();
        task.addMarker("add-to-queue");
        // Listeners are notified with code 0 before the task is put on the queue.
        dispatchPending(task, 0);
        ((PriorityBlockingQueue) appConfigs).add(task);
        return task;
    }

    /**
     * 停止当前的分发线程和工作线程，然后创建并启动新的线程。
     */
    public void restart() {
        // Old threads get the quit flag and an interrupt but are not joined, so they may still be
        // finishing while the new ones start; a null dispatcher, as left by the queue constructor,
        // skips the stop step.
        if (((DispatchThread) dispatcher) != null) {
            ((DispatchThread) dispatcher).quit = true;
            ((DispatchThread) dispatcher).interrupt();
        }
        // The bound of 4 matches the array length set in the queue constructor.
        for (int i = 0; i < 4; i++) {
            if (((WorkerThread[]) nativeCache)[i] != null) {
                ((WorkerThread[]) nativeCache)[i].quit = true;
                ((WorkerThread[]) nativeCache)[i].interrupt();
            }
        }
        // The dispatcher receives both queues, the shared callback and the main-thread poster;
        // enqueue adds tasks to the first queue.
        dispatcher = new DispatchThread(
                ((PriorityBlockingQueue) appConfigs),
                ((PriorityBlockingQueue) interstitialAds),
                (TaskCallback) interstitialPool,
                (MainThreadPoster) mainHandler
        );
        ((DispatchThread) dispatcher).start();

        // All four workers take from the same second queue and share one loader, callback and
        // poster.
        for (int i = 0; i < 4; i++) {
            ((WorkerThread[]) nativeCache)[i] = new WorkerThread(
                    ((PriorityBlockingQueue) interstitialAds),
                    (AdLoader) nativeAds,
                    (TaskCallback) interstitialPool,
                    ((MainThreadPoster) mainHandler)
            );
            ((WorkerThread[]) nativeCache)[i].start();
        }
    }

    /**
     * 创建请求队列，结果通过主线程分发
     *
     * @param adCallback 分发线程和工作线程共用的回调
     * @param adLoader 工作线程使用的加载器
     * @param status 未使用
     */
    public AdCache(TaskCallback adCallback, AdLoader adLoader, int status) {
        // The Handler is bound to the main looper, so work posted through this poster runs on the
        // main thread.
        MainThreadPoster main = new MainThreadPoster(new Handler(Looper.getMainLooper()));
        this.counter = new AtomicInteger();
        this.nodes = new HashSet<>();
        this.appConfigs = new PriorityBlockingQueue<>();
        this.interstitialAds = new PriorityBlockingQueue<>();
        this.pending = new ArrayList<>();
        this.cacheMap = new ArrayList<>();
        this.interstitialPool = adCallback;
        this.nativeAds = adLoader;
        // Four empty slots that restart fills; dispatcher stays null until restart runs.
        this.nativeCache = new WorkerThread[4];
        this.mainHandler = main;
    }

    /**
     * 使用给定的配置、上下文和字符串创建实例，并组装各个任务组件
     */
    public AdCache(AdConfig adViewRender, Context context, String status) {
        // In this constructor the fields hold task components: counter holds the config whose
        // providers feed each component.
        this.nodes = this;
        this.counter = adViewRender;
        // Null arguments fail here with a NullPointerException carrying the message, before any
        // component is built.
        Objects.requireNonNull(context, "instance cannot be null");
        this.appConfigs = new ValueHolder(context);
        Objects.requireNonNull(status, "instance cannot be null");
        this.interstitialAds = new ValueHolder(status);
        this.interstitialPool = new PrefetchTask(
                (AbstractTask) appConfigs,
                ((AdConfig) counter).configProvider,
                ((AdConfig) counter).cacheProvider
        );
        final AbstractTask requestFactory = new RequestFactory(((AdConfig) counter).configProvider, 2);
        // A component is wrapped only if it is not already a TaskWrapper, so nothing is wrapped
        // twice; each later component follows the same rule.
        this.nativeAds = requestFactory instanceof TaskWrapper ? requestFactory : new TaskWrapper(requestFactory);
        // Builds the first chain from the prefetch task and request factory; the cache-load task
        // then wraps this chain.
        final AbstractTask processTask = new ProcessTask(
                (AbstractTask) appConfigs,
                ((AdConfig) counter).requestProvider,
                ((AdConfig) counter).executorProvider,
                (AbstractTask) interstitialPool,
                (AbstractTask) nativeAds,
                ThreadPools.INSTANCE,
                ((AdConfig) counter).dispatcherProvider,
                12
        );
        this.nativeCache = processTask instanceof TaskWrapper ? processTask : new TaskWrapper(processTask);
        final AbstractTask cacheLoadTask = new CacheLoadTask(
                ((AdConfig) counter).executorProvider,
                (AbstractTask) appConfigs,
                (AbstractTask) interstitialAds,
                (AbstractTask) nativeCache,
                (AbstractTask) nativeAds,
                ((AdConfig) counter).dispatcherProvider,
                5
        );
        this.dispatcher = !(cacheLoadTask instanceof TaskWrapper) ? new TaskWrapper(cacheLoadTask) : cacheLoadTask;
        // The second chain repeats the first, with a ResponseParser in place of the PrefetchTask.
        this.cacheMap = new ResponseParser(
                (AbstractTask) appConfigs,
                ((AdConfig) counter).configProvider,
                ((AdConfig) counter).cacheProvider
        );
        final AbstractTask pendingTask = new ProcessTask(
                (AbstractTask) appConfigs,
                ((AdConfig) counter).requestProvider,
                ((AdConfig) counter).executorProvider,
                (AbstractTask) cacheMap,
                (AbstractTask) nativeAds,
                ThreadPools.INSTANCE,
                ((AdConfig) counter).dispatcherProvider,
                13
        );
        this.pending = pendingTask instanceof TaskWrapper ? pendingTask : new TaskWrapper(pendingTask);
        final AbstractTask mainTask = new CacheLoadTask(
                ((AdConfig) counter).executorProvider,
                (AbstractTask) appConfigs,
                (AbstractTask) interstitialAds,
                (AbstractTask) pending,
                (AbstractTask) nativeAds,
                ((AdConfig) counter).dispatcherProvider,
                6
        );
        this.mainHandler = !(mainTask instanceof TaskWrapper) ? new TaskWrapper(mainTask) : mainTask;
    }

    /**
     * 使用给定的配置、上下文、字符串和广告监听器创建实例，并组装各个任务组件
     */
    public AdCache(AdConfig adViewRender, Context context, String status, AdListener statusLabel) {
        // Field roles differ again here: interstitialAds holds the config, counter the context,
        // nodes the listener and appConfigs the string.
        this.interstitialPool = this;
        this.interstitialAds = adViewRender;
        this.counter = context;
        this.nodes = statusLabel;
        this.appConfigs = status;
        Objects.requireNonNull(context, "instance cannot be null");
        this.nativeAds = new ValueHolder(context);
        Objects.requireNonNull(statusLabel, "instance cannot be null");
        this.nativeCache = new ValueHolder(statusLabel);
        final AbstractTask preloadTask = new PreloadTask(((AdConfig) interstitialAds).listenerProvider, 21);
        this.dispatcher = !(preloadTask instanceof TaskWrapper) ? new TaskWrapper(preloadTask) : preloadTask;
        final AbstractTask taskStore = TaskStore.INSTANCE;
        this.cacheMap = !(taskStore instanceof TaskWrapper) ? new TaskWrapper(taskStore) : taskStore;
        final AdConfigSource configSource = ConfigProvider.INSTANCE;
        final AbstractTask wrappedSource;
        if ((Object) configSource instanceof TaskWrapper) {
            wrappedSource = configSource;
        } else {
            wrappedSource = new TaskWrapper(configSource);
        }
        this.pending = wrappedSource;
        // The fetch task combines the context and listener holders, the preload task, the shared
        // task store, the config source and the thread pools.
        final AbstractTask fetchTask = new FetchTask(
                (AbstractTask) nativeAds,
                ((AdConfig) interstitialAds).requestProvider,
                (AbstractTask) nativeCache,
                ((AdConfig) interstitialAds).executorProvider,
                (AbstractTask) dispatcher,
                (AbstractTask) cacheMap,
                ThreadPools.INSTANCE,
                wrappedSource,
                1
        );
        this.mainHandler = !(fetchTask instanceof TaskWrapper) ? new TaskWrapper(fetchTask) : fetchTask;
    }

    /**
     * Only the no-argument constructor is used here; context stays null until it is assigned
     * elsewhere, and PrefsUtil needs it.
     */
    public static AdCache getInstance() {
        if (instance == null) {
            synchronized (AdCache.class) {
                if (instance == null) {
                    instance = new AdCache();
                }
            }
        }
        return instance;
    }

    public ArrayList<ProbeNodesBean> getNodes() {
        // Returns a snapshot copy, so callers may change the list without affecting the cache.
        return new ArrayList<>((CopyOnWriteArrayList) nodes);
    }

    /**
     * adTime is unboxed, so a bean with a null time throws NullPointerException. Example: a bean
     * 3,601,000 ms old is over the 3,600,000 ms limit, so the slot is cleared and null is
     * returned; at exactly 3,600,000 ms the bean is still returned because the test is strict.
     */
    public ProbeInterstitialAdBean getInterstitialAd() {
        if (((ArrayList) interstitialPool).size() > 0) {
            ProbeInterstitialAdBean bean = ((ArrayList<ProbeInterstitialAdBean>) interstitialPool).get(0);
            Long adTime = bean.getAdTime();
            if (System.currentTimeMillis() - adTime > 60 * 60 * 1000) {
                ((ArrayList) interstitialPool).clear();
                return null;
            } else {
                return bean;
            }
        }
        return null;
    }

    /**
     * Uses the same one-hour rule on the slot filled by setNativeCache.
     */
    public ProbeNativeAdBean getNativeCache() {
        if (((ArrayList) nativeCache).size() > 0) {
            ProbeNativeAdBean bean = ((ArrayList<ProbeNativeAdBean>) nativeCache).get(0);
            Long adTime = bean.getAdTime();
            if (System.currentTimeMillis() - adTime > 60 * 60 * 1000) {
                ((ArrayList) nativeCache).clear();
                return null;
            } else {
                return bean;
            }
        }
        return null;
    }

    /**
     * Passing null leaves the slot empty, so later reads return null.
     */
    public void setNativeAd(ProbeNativeAdBean adBean) {
        ((ArrayList) nativeAds).clear();
        if (adBean != null) {
            ((ArrayList) nativeAds).add(adBean);
        }
    }

    /**
     * Uses the one-hour rule on the slot filled by setNativeAd.
     */
    public ProbeNativeAdBean getNativeAd() {
        if (((ArrayList) nativeAds).size() > 0) {
            ProbeNativeAdBean bean = ((ArrayList<ProbeNativeAdBean>) nativeAds).get(0);
            Long adTime = bean.getAdTime();
            if (System.currentTimeMillis() - adTime > 60 * 60 * 1000) {
                ((ArrayList) nativeAds).clear();
                return null;
            } else {
                return bean;
            }
        }
        return null;
    }

    /**
     * Reads the slot that setInterstitialAd writes, not the one setInterstitialPool writes.
     */
    public ProbeInterstitialAdBean getCachedInterstitial() {
        if (((ArrayList) interstitialAds).size() > 0) {
            ProbeInterstitialAdBean bean = ((ArrayList<ProbeInterstitialAdBean>) interstitialAds).get(0);
            Long adTime = bean.getAdTime();
            if (System.currentTimeMillis() - adTime > 60 * 60 * 1000) {
                ((ArrayList) interstitialAds).clear();
                return null;
            } else {
                return bean;
            }
        }
        return null;
    }

    /**
     * Writes the slot read by getNativeCache; null empties it.
     */
    public void setNativeCache(ProbeNativeAdBean adBean) {
        ((ArrayList) nativeCache).clear();
        if (adBean != null) {
            ((ArrayList) nativeCache).add(adBean);
        }
    }

    /**
     * Config beans have no expiry; an empty list gives null.
     */
    public ProbeAppConfigAdBean getAppConfig() {
        return ((ArrayList) appConfigs).size() > 0 ? ((ArrayList<ProbeAppConfigAdBean>) appConfigs).get(0) : null;
    }

    /**
     * Writes the slot read by getInterstitialAd.
     */
    public void setInterstitialPool(ProbeInterstitialAdBean adBean) {
        ((ArrayList) interstitialPool).clear();
        if (adBean != null) {
            ((ArrayList) interstitialPool).add(adBean);
        }
    }

    /**
     * Writes the slot read by getCachedInterstitial.
     */
    public void setInterstitialAd(ProbeInterstitialAdBean adBean) {
        ((ArrayList) interstitialAds).clear();
        if (adBean != null) {
            ((ArrayList) interstitialAds).add(adBean);
        }
    }

    /**
     * 遍历等待监听器列表，通知每个监听器
     *
     * @param task 任务对象
     * @param responseCode 事件代码
     */
    public void dispatchPending(PriorityTask task, int responseCode) {
        // Listeners run while the list's lock is held, and onEvent receives neither the task nor
        // the code; an empty list does nothing.
        synchronized ((List) pending) {
            for (PendingListener listener : (List<PendingListener>) pending) {
                listener.onEvent();
            }
        }
    }

}
