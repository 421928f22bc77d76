/*
 * Holds the shared collaborators of an image request pipeline (pools, caches, decoders, executors,
 * schedulers, listeners and stats) and builds FetchStep instances from them. The content resolver,
 * resources and assets come from the application context, and the passed context itself is not
 * stored.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;

import java.util.concurrent.ExecutorService;

public final class RequestFactoryContext {
    public final PoolProvider bitmapPool;
    public final Resources resources;
    public final AssetManager assets;
    public final CacheConfig memoryCache;
    public final DecoderSet decoderRegistry;
    public final boolean isHardwareAllowed;
    public final DiskStore diskCache;
    public final EventLog logger;
    public final ExecutorSource executorSupplier;
    public final ContentResolver contentResolver;
    public final TaskRunner taskScheduler;
    public final EventListenerSet listener;
    public final CallbackSet callbackRegistry;
    public final PendingRequests requestQueue;
    public final RequestDispatcher requestHandler;
    public final BitmapPoolAdapter bitmapPoolAdapter;
    public final StatsRecorder statsTracker;

    /**
     * Fixed at 2048 by the constructor; no argument sets it.
     */
    public final int maxSize;

    /**
     * Takes the default implementations of the decoder set, executor source and dispatcher while
     * storing them under their base types; createFetcher relies on the executor source being the
     * default one.
     */
    public RequestFactoryContext(Context context,
                                 PoolProvider bitmapPool,
                                 DefaultDecoderSet decoderRegistry,
                                 CacheConfig memoryCache,
                                 DiskStore diskCache,
                                 boolean isHardwareAllowed,
                                 DefaultExecutorSource executorSupplier,
                                 TaskRunner taskScheduler,
                                 CallbackSet callbackRegistry,
                                 PendingRequests requestQueue,
                                 DefaultRequestDispatcher requestHandler,
                                 BitmapPoolAdapter bitmapPoolAdapter,
                                 StatsRecorder statsTracker,
                                 EventListenerSet listener,
                                 EventLog logger) {
        this.bitmapPool = bitmapPool;
        this.decoderRegistry = decoderRegistry;
        this.memoryCache = memoryCache;
        this.diskCache = diskCache;
        this.isHardwareAllowed = isHardwareAllowed;
        this.executorSupplier = executorSupplier;
        this.contentResolver = context.getApplicationContext().getContentResolver();
        this.resources = context.getApplicationContext().getResources();
        this.assets = context.getApplicationContext().getAssets();
        this.taskScheduler = taskScheduler;
        this.callbackRegistry = callbackRegistry;
        this.requestQueue = requestQueue;
        this.requestHandler = requestHandler;
        this.bitmapPoolAdapter = bitmapPoolAdapter;
        this.statsTracker = statsTracker;
        new RecordCounter();
        new RecordCounter();
        this.maxSize = 2048;
        this.listener = listener;
        this.logger = logger;
    }

    public final FetchStep createFetcher(FetchInput input, boolean bl, FetchConfig config) {
        // The first cast holds because the constructor takes only a DefaultExecutorSource; the
        // second needs that class's executor field to hold an ExecutorService.
        ExecutorService executorService = (ExecutorService) ((DefaultExecutorSource) this.executorSupplier).executor;
        // Each call builds a new FetchStep sharing this object's executor and task scheduler;
        // input, the flag and config pass through unchanged.
        return new FetchStep(executorService, this.taskScheduler, input, bl, config);
    }
}
