/*
 * Holds one SDK's shared state and runs its init. A product subclass implements initCoreFramework
 * and calls coreInit; later it gets one of two hook pairs on the main thread. coreInit stores the
 * context and config, may chain a crash logger in front of the existing handler, then has
 * initNetworkInner ask the configured address for the server time, retrying failed calls, and save
 * the offset that getServerTime adds. Timeouts, retry count and the crash switch are read during
 * coreInit, so their setters must run before it.
 */
package com.gx.dfttsdk.news.core_framework.sdk;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.gx.dfttsdk.components.config.AbsCoreFrameworkDFTTSdkConfig;
import com.gx.dfttsdk.news.core_framework.CoreFrameworkSettings;
import com.gx.dfttsdk.news.core_framework.utils.commons_lang3_simple.NumberUtils;
import com.gx.dfttsdk.news.core_framework.utils.commons_lang3_simple.StringUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Core of every DFTT SDK: application context, debug flag, request timeouts/retries, the crash
 * handler switch and the init time-stamp request whose outcome goes to the
 * sdkHasInitTsFromNet* hooks.
 */
public abstract class CoreFrameworkSdk {
    private static final String TAG = "CoreFrameworkSdk";
    private static final long DEFAULT_TIMEOUT = 10000L;

    /**
     * Every constructor writes this, so with several SDK subclasses the newest one wins; volatile
     * lets other threads see it without locking.
     */
    private static volatile CoreFrameworkSdk current;

    protected boolean debug = false;
    private Application application;
    private AbsCoreFrameworkDFTTSdkConfig coreConfig;
    private boolean sdkCrashHandler = false;
    private long requestConnectTimeout = DEFAULT_TIMEOUT;
    private long requestReadTimeout = DEFAULT_TIMEOUT;
    private long requestWriteTimeout = DEFAULT_TIMEOUT;
    private int requestRetryCount = 0;
    /** server time minus device time, from the last successful time-stamp request */
    private long serverTimeOffset = 0L;
    /**
     * Bound to the main looper rather than the constructing thread's, so reportTs lands on the
     * main thread even when the result comes from an OkHttp thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    protected CoreFrameworkSdk() {
        current = this;
    }

    /**
     * Debug flag of the most recently created SDK; false before any exists.
     */
    public static boolean isDebugEnabled() {
        CoreFrameworkSdk sdk = current;
        // Reads current once into a local so a concurrent write can't change it between the null
        // check and the call.
        return sdk != null && sdk.isDebug();
    }

    public abstract CoreFrameworkSdk initCoreFramework(Application application,
            AbsCoreFrameworkDFTTSdkConfig absCoreFrameworkDFTTSdkConfig);

    /**
     * Keeps the context and config, installs the crash handler when both the global setting and
     * this SDK's switch allow it, then sends the init time-stamp request.
     */
    protected void coreInit(Application application, AbsCoreFrameworkDFTTSdkConfig config) {
        // A null argument keeps whatever an earlier call stored, so a repeated init with partial
        // arguments doesn't clear the context or config.
        if (application != null) {
            this.application = application;
        }
        if (config != null) {
            this.coreConfig = config;
            this.debug = config.isDebug();
        }
        // Both values must be true. The process-wide setting defaults to true but this object's
        // switch defaults to false, so nothing is installed unless setSdkCrashHandler(true) ran
        // first.
        if (CoreFrameworkSettings.defaultCrashHandlerEnabled && sdkCrashHandler) {
            installCrashHandler();
        }
        initNetworkInner(false);
    }

    private void installCrashHandler() {
        // The handler found now is kept and called after logging, so a handler that was already
        // installed still runs. Installing twice would log the same crash twice.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                Log.e(TAG, "uncaught exception in " + t.getName(), e);
                if (previous != null) {
                    previous.uncaughtException(t, e);
                }
            }
        });
    }

    /**
     * Requests the server time. Without an address the device clock is used and init succeeds.
     * The outcome is reported later on the main thread.
     */
    protected void initNetworkInner(boolean isRetry) {
        String url = coreConfig == null ? null : coreConfig.getTsUrl();
        if (StringUtils.isEmpty(url)) {
            // With no address the offset is reset, so getServerTime equals the device clock.
            serverTimeOffset = 0L;
            reportTs(true);
            return;
        }
        // A fresh client is built on each call from the current timeout fields, all in
        // milliseconds with a default of 10000.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(requestConnectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(requestReadTimeout, TimeUnit.MILLISECONDS)
                .writeTimeout(requestWriteTimeout, TimeUnit.MILLISECONDS)
                .build();
        Request request;
        try {
            // Request.Builder.url throws IllegalArgumentException for text OkHttp can't read as an
            // HTTP or HTTPS URL. That counts as failure at once, with no retry.
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            reportTs(false);
            return;
        }
        // The callback carries the retry budget and reuses the same client and request for every
        // attempt.
        client.newCall(request).enqueue(new TsCallback(client, request, requestRetryCount));
    }

    /**
     * One instance serves all attempts of one init, so retriesLeft counts down across them.
     */
    private class TsCallback implements okhttp3.Callback {
        private final OkHttpClient client;
        private final Request request;
        private int retriesLeft;

        TsCallback(OkHttpClient client, Request request, int retriesLeft) {
            this.client = client;
            this.request = request;
            this.retriesLeft = retriesLeft;
        }

        @Override
        public void onFailure(Call call, IOException e) {
            // Post-decrement: with a retry count of 2, the checks see 2 and 1 and re-enqueue, then
            // see 0 and report failure, for three attempts in all. A count of 0 or below gives a
            // single attempt.
            if (retriesLeft-- > 0) {
                client.newCall(request).enqueue(this);
                return;
            }
            reportTs(false);
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            try {
                String body;
                try {
                    body = response.body() == null ? "" : response.body().string().trim();
                } catch (IOException e) {
                    // An error while reading the body takes the same retry path as a network
                    // failure; the finally block below still closes the response.
                    onFailure(call, e);
                    return;
                }
                // Only a successful status with a body of bare digits is accepted. A JSON body, a
                // sign or a decimal point means failure, without a retry.
                if (response.isSuccessful() && NumberUtils.isDigits(body)) {
                    // Example: body 1000500 read while the device clock says 1000000 gives an
                    // offset of 500, so getServerTime runs 500 ms ahead of the device.
                    serverTimeOffset = NumberUtils.toLong(body) - System.currentTimeMillis();
                    reportTs(true);
                } else {
                    reportTs(false);
                }
            } finally {
                // Closing releases the connection even when the body was never read or an
                // exception escaped.
                response.close();
            }
        }
    }

    /**
     * May be called from any thread. Within each pair the Inner hook always runs before the public
     * one, and exactly one pair runs per report.
     */
    private void reportTs(final boolean success) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                if (success) {
                    sdkHasInitTsFromNetSuccessInner();
                    sdkHasInitTsFromNetSuccess();
                } else {
                    sdkHasInitTsFromNetErrorInner();
                    sdkHasInitTsFromNetError();
                }
            }
        };
        // Always posted, also without a request, so the product SDK finishes its own init
        // before it hears the result.
        mainHandler.post(r);
    }

    public abstract void sdkHasInitTsFromNetSuccess();

    public abstract void sdkHasInitTsFromNetError();

    public abstract void sdkHasInitTsFromNetSuccessInner();

    public abstract void sdkHasInitTsFromNetErrorInner();

    /**
     * Device time corrected by the server time from init.
     */
    public long getServerTime() {
        // A failed request leaves the offset from the last success in place, or 0 if there has
        // been none.
        return System.currentTimeMillis() + serverTimeOffset;
    }

    public Application getContext() {
        return application;
    }

    public boolean isDebug() {
        return debug;
    }

    public CoreFrameworkSdk setSdkCrashHandler(boolean sdkCrashHandler) {
        this.sdkCrashHandler = sdkCrashHandler;
        return this;
    }

    /**
     * Timeouts are in milliseconds and apply to the client the next initNetworkInner call builds.
     */
    public CoreFrameworkSdk setRequestConnectTimeout(long connectTimeout) {
        this.requestConnectTimeout = connectTimeout;
        return this;
    }

    public CoreFrameworkSdk setRequestReadTimeout(long readTimeout) {
        this.requestReadTimeout = readTimeout;
        return this;
    }

    public CoreFrameworkSdk setRequestWriteTimeout(long writeTimeout) {
        this.requestWriteTimeout = writeTimeout;
        return this;
    }

    /**
     * Number of extra attempts after the first failure, read when initNetworkInner starts;
     * TsCallback counts it down.
     */
    public CoreFrameworkSdk setRequestRetryCount(int requestRetryCount) {
        this.requestRetryCount = requestRetryCount;
        return this;
    }

    public int getRequestRetryCount() {
        return requestRetryCount;
    }

    public long getRequestConnectTimeout() {
        return requestConnectTimeout;
    }

    public long getRequestReadTimeout() {
        return requestReadTimeout;
    }

    public long getRequestWriteTimeout() {
        return requestWriteTimeout;
    }
}
