/*
 * Runs ad loading behind a process-wide singleton: loadAd rate-limits each request and hands it to
 * a five-thread load pool, where loadInternal either presents an already loaded ad or builds a
 * per-placement tracker, fetcher and AdLoadSession for it. Results come back through
 * AdLoadSession.SessionCallback implementations, CachedAdCallback for interstitials and an inline
 * callback for other formats, which choose between presenting, reporting loaded or reporting
 * failure. Each outcome callback to a request (onAdLoaded, onAdFailed, onLoadResult, present) is
 * posted to callbackThreads, except the rate-limit rejection. loadInternal, presentIfLoaded and
 * isAdLoaded synchronize on the engine, so they read a request's session one at a time. New loads
 * wrap the request in DetachableRequest, which fixes placement and format at wrap time and
 * forwards everything else.
 */
package com.welrenex.engine;

import com.welrenex.android.GDPR;
import com.welrenex.android.GDPRConsent;
import com.welrenex.engine.loader.LoadedAd;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.internal.partials.WelreNexThreadBridge;
import com.safedk.android.utils.Logger;

import welrenex.AdCloseListener;
import welrenex.AdFetcher;
import welrenex.AdFormat;
import welrenex.AdLoadException;
import welrenex.AdLoadResult;
import welrenex.AdLoadSession;
import welrenex.AdLoadTracker;
import welrenex.AdLogger;
import welrenex.AdRequest;
import welrenex.AdSessionManager;
import welrenex.AdTracker;
import welrenex.EngineConfig;
import welrenex.ExecutorFactory;
import welrenex.ExecutorWrapper;
import welrenex.FailedAd;
import welrenex.LoadCallback;
import welrenex.LoggerFactory;
import welrenex.SdkInitializer;
import welrenex.SessionDetector;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AdEngine {

    /**
     * Created by the first getInstance call that passes a non-null config and never replaced
     * afterwards.
     */
    private static AdEngine instance;
    private static AdLogger log;

    private final EngineConfig config;
    private final ExecutorWrapper workerExecutor;
    /**
     * Thread count of workerExecutor, the pool handed to each AdLoadSession and AdLoadTracker.
     */
    private final int workerPoolSize = 30;
    private final ExecutorWrapper loadExecutor;
    private final AdSessionManager sessionManager;
    /**
     * Built over a single-thread pool; outcome callbacks are queued here so they run off the
     * loading and worker threads.
     */
    public final ExecutorService callbackThreads;

    static {
        Logger.d("WelreNex|SafeDK: Execution> Lcom/welrenex/engine/AdEngine;-><clinit>()V");
        // log and recentRequests are assigned only inside this branch, when DexBridge reports the
        // SDK enabled; the start-time measurement brackets that assignment.
        if (DexBridge.isSDKEnabled("com.WelreNex")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.WelreNex", "Lcom/welrenex/engine/AdEngine;-><clinit>()V");
            initStaticFields();
            instance.stopMeasure("Lcom/welrenex/engine/AdEngine;-><clinit>()V");
        }
    }

    private AdEngine(final EngineConfig config) {
        this.config = config;

        // Shared by the session manager, every AdFetcher and the loadAd tasks; because
        // loadInternal is synchronized, only one of those tasks does its work at a time.
        loadExecutor = new ExecutorWrapper(Executors.newFixedThreadPool(5));
        sessionManager = new AdSessionManager(config, loadExecutor);
        ExecutorWrapper callbackExecutor = new ExecutorWrapper(Executors.newFixedThreadPool(1));
        // The same single-thread wrapper is given as both executor arguments to
        // ExecutorFactory.create.
        callbackThreads = ExecutorFactory.create(callbackExecutor, callbackExecutor,5);
        workerExecutor = new ExecutorWrapper(Executors.newFixedThreadPool(workerPoolSize));
    }

    /**
     * Later calls return the existing engine and ignore their config; until a non-null config has
     * arrived the result is null.
     */
    public static synchronized AdEngine getInstance(final EngineConfig config) {
        if (instance == null) {
            if (config != null) {
                instance = new AdEngine(config);
            }
        }

        return instance;
    }

    static void initStaticFields() {
        log = LoggerFactory.getLogger(AdEngine.class);
        recentRequests = new LinkedList<Long>();
    }

    public void attached() {
        sessionManager.onAttached();
    }

    /**
     * With no session attached nothing happens; otherwise the failure callback is queued first and
     * the session is then flagged cancelled.
     */
    public void cancel(final AdRequest request) {
        AdLoadSession session = request.getSession();
        if (session != null) {
            WelreNexThreadBridge.executorExecute(callbackThreads,new Runnable() {

                @Override
                public void run() {
                    request.onAdFailed();
                }
            });
            session.setCancelled(true);
        }
    }

    public void detached() {
        sessionManager.onDetached();
    }

    /**
     * True only when the request has a session and that session reports loaded.
     */
    public synchronized boolean isAdLoaded(AdRequest request) {
        AdLoadSession session = request.getSession();
        return session != null && session.isLoaded();
    }

    /**
     * Timestamps of accepted loadAd calls, newest at the head and oldest at the tail, used as a
     * sliding ten-second window and guarded by its own monitor rather than the engine's.
     */
    private static LinkedList<Long> recentRequests;

    public void loadAd(final AdRequest request) {
    	// Reject the request when 20 or more were made within the last 10 seconds
    	synchronized (recentRequests) {
    		long cutOff = System.currentTimeMillis() - 10000;
    		// New times are added at the head, so the list stays in time order and trimming from
    		// the tail can stop at the first entry inside the window.
    		while (recentRequests.size() > 0 && recentRequests.peekLast() < cutOff) {
				recentRequests.pollLast();
			}
    		
    		// Example: twenty calls accepted between t=0 and t=3s leave twenty entries, so a call
    		// at t=5s is refused; at t=10.5s the entries from t=0 are past the cutoff and are
    		// trimmed first. A refused call gets onAdFailed directly on the caller's thread while
    		// the lock is held, and it is not recorded.
    		if (recentRequests.size() >= 20) {
    			request.onAdFailed();
    			log.debug("requestStack Too big " + recentRequests.size());
    			return;
    		}
    		recentRequests.addFirst(System.currentTimeMillis()); 
		}
    	
    	log.debug("request check good");

        // Only accepted calls reach the load pool; a Throwable from loadInternal is logged here
        // and goes no further.
        loadExecutor.execute(new Runnable() {

            @Override
            public void run() {
                log.debug("running adClient loadInternal");
                try {
                    loadInternal(request);
                } catch (Throwable e) {
                    log.error("ERROR:", e);
                }
            }
        });

    }

    /**
     * A request whose session is already loaded is presented if interstitial or rewarded and
     * otherwise left alone; any other request gets a new load session attached through a wrapper.
     */
    private synchronized void loadInternal(final AdRequest request) {
        log.debug("calling loadAD");
        AdLoadSession session = request.getSession();
        if (session != null && session.isLoaded()) {
            switch (request.getAdFormat()) {
                case INTERSTITIAL:
                    presentIfLoaded(request);
                    break;
                case REWARDED:
                    presentIfLoaded(request);
                    break;
                // Nothing is done for an already loaded snap-cache request, nor for any format the
                // switch does not list.
                case SNAP_CACHE:
                    break;
            }
        } else {

            // The callbacks built below hold this wrapper; its setSession and getSession forward
            // to the caller's request, so the session still lands there.
            final DetachableRequest detachable = new DetachableRequest(request, workerExecutor);
            try {
                // An AdLoadException from any step in this block becomes a queued onAdFailed;
                // other exceptions escape to the loadAd task.
                SdkInitializer.initialize();

                // One tracker per placement id from the session manager; resume is called before
                // each new load and each presentation.
                final AdTracker tracker = sessionManager.getTracker(detachable.getPlacementId());
                tracker.resume();
                log.debug("RESUMING");

                final AdFetcher fetcher = new AdFetcher(tracker.getPlacement(), tracker.getSettings(), loadExecutor);

                AdLoadTracker loadTracker = new AdLoadTracker(config, tracker, workerExecutor);
                Map<String, String> userData = detachable.getRequestUserData();
                log.debug("userData = " + userData);
                log.debug("userData.entrySet() = " + userData.entrySet());

                // The failure callback records the failure on the tracker and then tells the
                // request, both on callbackThreads. The two trailing flags are true only for
                // GDPR.APPLIES and GDPRConsent.CONSENTED, so any other value, null included,
                // passes false.
                AdLoadSession loadSession = new AdLoadSession(config, workerExecutor, new LoadCallback() {


                    @Override
                    public void onLoadFailed() {
                        WelreNexThreadBridge.executorExecute(callbackThreads,new Runnable() {

                            @Override
                            public void run() {
                                tracker.trackFailure();
                                detachable.onAdFailed();

                            }
                        });

                    }
                }, tracker.getPlacement(), fetcher, loadTracker, userData, detachable.getGdpr() == GDPR.APPLIES, detachable.getGdprConsent() == GDPRConsent.CONSENTED);


                AdLoadSession.SessionCallback callback;

                // Interstitials may be presented as soon as loading completes (see
                // CachedAdCallback); other formats only report loaded or failed, and presenting
                // them waits for a later loadAd on the loaded session.
                switch (detachable.getAdFormat()) {
                    case INTERSTITIAL:
                        callback = new CachedAdCallback(config, fetcher, detachable, tracker);
                        break;
                    default:
                        callback = new AdLoadSession.SessionCallback() {

                            private final AdRequest request = detachable;

                            @Override
                            public void onLoadComplete() {
                                log.debug("holding a reference " + detachable.toString());
                                AdLoadSession session = request.getSession();

                                // A request without a session gets no notification at all.
                                if (session == null) {
                                    return;
                                }

                                if (session.isLoaded()) {
                                    WelreNexThreadBridge.executorExecute(callbackThreads,new Runnable() {

                                        @Override
                                        public void run() {
                                            request.onAdLoaded();
                                        }
                                    });

                                } else {

                                    WelreNexThreadBridge.executorExecute(callbackThreads,new Runnable() {

                                        @Override
                                        public void run() {
                                            request.onAdFailed();
                                        }
                                    });
                                }
                            }
                        };
                        break;
                }

                // Both callbacks read the session back through request.getSession() and return
                // silently when it is null, so the session is attached to the request before the
                // callback is installed.
                detachable.setSession(loadSession);
                loadSession.setCallback(callback);
                // Counted only after session and callback are in place; an exception in an earlier
                // step skips it.
                tracker.trackRequest(detachable.getAdFormat());

            } catch (AdLoadException e) {
                // The wrapper passes the failure on to the caller's request.
                log.error("ERROR", e);
                WelreNexThreadBridge.executorExecute(callbackThreads,new Runnable() {

                    @Override
                    public void run() {
                        detachable.onAdFailed();
                    }
                });
            }
        }
    }

    /**
     * Does nothing unless the request's session is loaded. The session's result picks the outcome:
     * a LoadedAd is tracked and presented, a FailedAd is handed back through onLoadResult, and
     * anything else, null included, is reported as failure, each queued on callbackThreads.
     */
    public synchronized void presentIfLoaded(final AdRequest request) {

        log.debug("presenting if loaded");
        AdLoadSession session = request.getSession();
        log.debug("presenting loader " + session);

        if (session != null && session.isLoaded()) {
            log.debug("presenting loader " + session.isLoaded());

            try {
                final AdTracker tracker = sessionManager.getTracker(request.getPlacementId());
                tracker.resume();
                final AdLoadResult result = session.getResult();
                log.debug("adload: " + result);
                log.debug("adloadclass: " + result.getClass());
                if (result instanceof LoadedAd) {
                    final LoadedAd ad = (LoadedAd) result;
                    // Termination and presentation are recorded on the tracker before present is
                    // queued, passing the CoreValues pair along.
                    tracker.trackTermination(ad.getTerminationType().getCode(), request.getAdFormat());
                    tracker.trackPresentation(ad.getTerminationType(), ad.getAdType(), request.getAdFormat(), CoreValues.getCV(), CoreValues.getPI());
                    WelreNexThreadBridge.executorExecute(callbackThreads,new Runnable() {
                        @Override
                        public void run() {
                            request.present(ad);
                        }
                    });

                } else if (result instanceof FailedAd) {

                    WelreNexThreadBridge.executorExecute(callbackThreads,new Runnable() {

                        @Override
                        public void run() {
                            request.onLoadResult(result);
                        }
                    });

                } else {
                    WelreNexThreadBridge.executorExecute(callbackThreads,new Runnable() {

                        @Override
                        public void run() {
                            request.onAdFailed();
                        }
                    });
                }
                // Runs once any of the three outcomes has been queued; a Throwable earlier in the
                // block skips it and is only logged.
                tracker.setCloseListener((AdCloseListener) null);

            } catch (Throwable e) {
                log.error("ERROR: " + e.getMessage(),e);
            }
        }
    }

    /**
     * Load callback for interstitials. When the SessionDetector reports an ActiveSession for the
     * format, a LoadedAd result is announced with onAdLoaded and then presented at once, tracked
     * the same way as in presentIfLoaded; without an active session it only reports loaded or
     * failed from session.isLoaded().
     */
    class CachedAdCallback implements AdLoadSession.SessionCallback {
        private final EngineConfig config;
        private final AdFetcher fetcher;
        private final AdRequest request;
        private final AdTracker tracker;

        public CachedAdCallback(final EngineConfig config, final AdFetcher fetcher, final AdRequest request, final AdTracker tracker) {
            this.tracker = tracker;
            this.request = request;
            this.config = config;
            this.fetcher = fetcher;
        }

        @Override
        public void onLoadComplete() {
            log.debug("ad cached");
            // A new detector is built for each completed load from the engine config and this
            // placement's fetcher.
            SessionDetector detector = new SessionDetector(config, fetcher);
            AdLoadSession session = request.getSession();
            if (session == null) {
                return;
            } else {
                log.debug("request " + session);
            }

            if (detector.detect(request.getAdFormat()) instanceof SessionDetector.ActiveSession) {

                log.debug("session detected");
                final AdLoadResult result = session.getResult();
                log.debug("adload: " + result);
                log.debug("adloadclass: " + result.getClass());

                if (result instanceof LoadedAd) {

                    // onAdLoaded is submitted to callbackThreads before the present task below.
                    WelreNexThreadBridge.executorExecute(callbackThreads,new Runnable() {

                        @Override
                        public void run() {
                            request.onAdLoaded();
                        }
                    });

                    final LoadedAd ad = (LoadedAd) result;

                    tracker.trackTermination(ad.getTerminationType().getCode(), request.getAdFormat());
                    tracker.trackPresentation(ad.getTerminationType(), ad.getAdType(),request.getAdFormat(), CoreValues.getCV(), CoreValues.getPI());
                    WelreNexThreadBridge.executorExecute(callbackThreads,new Runnable() {
                        @Override
                        public void run() {
                            request.present(ad);
                        }
                    });

                } else if (result instanceof FailedAd) {

                    WelreNexThreadBridge.executorExecute(callbackThreads,new Runnable() {

                        @Override
                        public void run() {
                            request.onLoadResult(result);
                        }
                    });

                } else {
                    WelreNexThreadBridge.executorExecute(callbackThreads,new Runnable() {

                        @Override
                        public void run() {
                            request.onAdFailed();
                        }
                    });
                }
            } else {
                log.debug("session not detected");
                if (session.isLoaded()) {
                    log.debug("session ad is Loaded");
                    WelreNexThreadBridge.executorExecute(callbackThreads,new Runnable() {

                        @Override
                        public void run() {
                            request.onAdLoaded();
                        }
                    });

                } else {
                    log.debug("session ad is not loaded");
                    WelreNexThreadBridge.executorExecute(callbackThreads,new Runnable() {

                        @Override
                        public void run() {
                            request.onAdFailed();
                        }
                    });
                }
            }
            // Cleared on both branches; skipped only when the method returned early for a missing
            // session.
            tracker.setCloseListener((AdCloseListener) null);

        }
    }

    /**
     * AdRequest wrapper used for every new load. Placement id and format are copied from the
     * wrapped request at construction and stay fixed; all other calls are forwarded to the wrapped
     * request.
     */
    public class DetachableRequest implements AdRequest {

        private ExecutorService executor;
        private final String tag;
        private final AdRequest wrapped;
        private final String placementId;
        private final AdFormat adType;

        /**
         * The wrapped request must be non-null, since its placement id and format are read here.
         */
        public DetachableRequest(final AdRequest wrapped, final ExecutorService executor) {
            this.executor = executor;
            tag = "";
            placementId = wrapped.getPlacementId();
            adType = wrapped.getAdFormat();
            this.wrapped = wrapped;
        }

        @Override
        public void onAdLoaded() {

            log.debug("weak adLoaded " + wrapped);
            if (wrapped != null) {
                wrapped.onAdLoaded();
            } else {
                detach();
            }
        }

        @Override
        public void present(final LoadedAd ad) {
            log.debug("weak present " + wrapped);
            if (wrapped != null) {
                wrapped.present(ad);
            } else {
                detach();
            }

        }

        @Override
        public void onLoadResult(final AdLoadResult ad) {
            if (wrapped != null) {
                wrapped.onLoadResult(ad);
            } else {
                detach();
            }

        }

        @Override
        public void setSession(final AdLoadSession session) {
            if (wrapped != null) {
                wrapped.setSession(session);
            } else {
                detach();
            }
        }

        @Override
        public String getPlacementId() {
            return placementId;
        }

        @Override
        public AdFormat getAdFormat() {
            return adType;
        }

        @Override
        public AdLoadSession getSession() {
            AdLoadSession ret = null;
            if (wrapped != null) {
                ret = wrapped.getSession();
            } else {
                detach();
            }
            return ret;
        }

        @Override
        public void onAdFailed() {
            if (wrapped != null) {
                wrapped.onAdFailed();
            } else {
                detach();
            }

        }

        @Override
        public GDPR getGdpr() {
            GDPR ret = GDPR.DOES_NOT_APPLY;
            if (wrapped != null) {
                ret = wrapped.getGdpr();
            } else {
                detach();
            }

            return ret;
        }

        @Override
        public GDPRConsent getGdprConsent() {
            GDPRConsent ret = GDPRConsent.DOES_NOT_CONSENT;
            if (wrapped != null) {
                ret = wrapped.getGdprConsent();
            } else {
                detach();
            }

            return ret;
        }

        @Override
        public Map<String, String> getRequestUserData() {
            Map<String, String> ret = new HashMap<String, String>();
            if (wrapped != null) {
                log.debug("getRequestUserData internal != null");
                ret = wrapped.getRequestUserData();
            } else {
                log.debug("getRequestUserData onDetached");
                detach();
            }
            return ret;

        }

        /**
         * Only clears the stored executor; the wrapped request is left untouched.
         */
        public void detach() {
            log.debug("detached");
            executor = null;
        }
    }
}
