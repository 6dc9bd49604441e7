package com.dorlarix.ridemetra;

import android.app.Application;

import com.dorlarix.ridemetra.model.DashboardData;
import com.squareup.okhttp.OkHttpClient;

import java.net.URL;
import java.security.GeneralSecurityException;
import java.util.List;

import javax.net.ssl.SSLContext;

/**
 * Application subclass holding process-wide state: the shared HTTP client and the last dashboard
 * data.
 */
public class RideMetraApplication extends Application {

    //Static Instance of the Application
    private static RideMetraApplication mInstance;

    //Only one OkHttpClient object is used and re-used throughout the application
    //to do HTTP requests.
    private OkHttpClient mHttpClient;
    /**
     * Kept only in memory, so it is null until set and is lost when the process dies.
     */
    private List<DashboardData> mCachedDashboardData;


    /**
     * @return singleton instance of the application
     */
    public static RideMetraApplication get() {
        // Null until onCreate has run for this process.
        return mInstance;
    }

    public List<DashboardData> getCachedDashboardData() {
        return mCachedDashboardData;
    }

    public void setCachedDashboardData(List<DashboardData> cachedDashboardData) {
        mCachedDashboardData = cachedDashboardData;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    /**
     * Provides the shared {@code OkHttpClient}, creating it on first use and
     * installing it as the URL stream handler factory.
     *
     * @return the shared client
     */
    public OkHttpClient getOkHttpClient() {
        // Created lazily and never replaced, so the stream handler factory below is installed at
        // most once per instance.
        if (mHttpClient == null) {
            mHttpClient = new OkHttpClient();

            SSLContext sslContext;
            try {
                sslContext = SSLContext.getInstance("TLS");
                // Null arguments select the platform's default key managers, trust managers and
                // random source.
                sslContext.init(null, null, null);
            } catch (GeneralSecurityException e) {
                // A standard TLS context is expected on every platform, so failure is treated as
                // impossible.
                throw new AssertionError();
            }

            mHttpClient.setSslSocketFactory(sslContext.getSocketFactory());
            // The JVM allows this factory to be set only once; a second call throws an Error.
            URL.setURLStreamHandlerFactory(mHttpClient);
        }
        return mHttpClient;
    }
}
