/*
 * Hosts a plugin service inside this app's own Service. The first intent that reaches bindService,
 * onBind or onStartCommand names a class and a package in its extras. That class is loaded through
 * the plugin package's ProxyEnvironment class loader, made into a CMService4 and given onCreate.
 * After that, lifecycle callbacks and context calls go to the target when one is loaded, and
 * otherwise to the base Service. The proxy* methods always run the base Service code directly.
 * Every method is synchronized on the proxy, so loading, forwarding and clearing of target run one
 * at a time.
 */
package com.velretec.pluginlibrary.proxy.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.IBinder;

import com.velretec.pluginlibrary.ProxyEnvironment;
import com.velretec.pluginlibrary.adapter.ServiceProxyAdapter;
import com.velretec.pluginlibrary.api.TargetActivator;
import com.velretec.pluginlibrary.component.service.CMService4;
import com.velretec.pluginlibrary.utils.PluginDebugLog;

import java.io.FileDescriptor;
import java.io.PrintWriter;

public class ServiceProxy4 extends Service implements ServiceProxyAdapter {
    /**
     * The plugin service instance that calls are forwarded to; it is null until loadTargetService
     * succeeds and again after onDestroy, and every forwarding method checks it first.
     */
    private CMService4 target;

    public static final String META_DATA_NAME = "target";
    /**
     * A null intent or a failed load returns false rather than falling back to the base Service;
     * the base bind is reachable only through proxyBindService.
     */
    @Override
    public synchronized boolean bindService(Intent service, ServiceConnection conn, int flags) {
        if (service != null) {
            loadTargetService(service);
            if (target != null) {
                return target.bindService(service, conn, flags);
            }
        }
        return false;
    }

    /**
     * Before a target is loaded the host context answers; afterwards the target's implementation
     * does.
     */
    @Override
    public synchronized PackageManager getPackageManager() {
        if (target != null) {
            return target.getPackageManager();
        }else {
            return super.getPackageManager();
        }
    }

    /**
     * Same switch as getPackageManager: the target's resources once loaded, the host's before
     * that.
     */
    @Override
    public synchronized Resources getResources() {
        if (target != null) {
            return target.getResources();
        }
        return super.getResources();
    }

    /**
     * Gives adapter callers the proxy itself as the real Android Service.
     */
    @Override
    public synchronized Service getService() {
        return this;
    }

    /**
     * Acts only while target is null, so the first intent with valid extras fixes which class is
     * loaded; later intents naming another class are served by that same instance until onDestroy
     * clears it.
     */
    public synchronized void loadTargetService(Intent intent) {
        if (target == null) {
            // The class name and package are read from these two extras, so the starting side must
            // set them under exactly these keys.
            String classname = intent.getStringExtra("pluginapp_extra_target_service");
            String packagename = intent
                    .getStringExtra("pluginapp_extra_target_pacakgename");
            try {
                // The class is resolved through the plugin package's dex class loader. If it is
                // not a CMService4 subclass, asSubclass throws ClassCastException, which is not
                // caught below.
                Class<?> clazz = ProxyEnvironment.getInstance(packagename).getDexClassLoader()
                        .loadClass(classname);
                target = clazz.asSubclass(CMService4.class).newInstance();
                // Proxy and package name are set before onCreate so that the target's onCreate
                // already sees them.
                target.setServiceProxy(this);
                target.setTargetPackagename(packagename);
                target.onCreate();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads the target from the bind intent when needed and returns its binder; with no target the
     * result is null.
     */
    @Override
    public synchronized IBinder onBind(Intent intent) {
        PluginDebugLog.log(TAG, "*******************ServiceProxy>>>>>onBind() :hashcode: " + hashCode());
        loadTargetService(intent);
        	 if (target != null) {
        	    	 return target.onBind(intent);
        	     }
        return null;
    }

    @Override
    public synchronized void onConfigurationChanged(Configuration newConfig) {
        if (target != null) {
            target.onConfigurationChanged(newConfig);
        } else {
            super.onConfigurationChanged(newConfig);
        }
    }

    /**
     * Only logs and initializes the base Service; no target is created here, because its class is
     * named only in a later intent's extras.
     */
    @Override
    public synchronized void onCreate() {
        PluginDebugLog.log(TAG, "*******************ServiceProxy4>>>>>onCreate() :hashcode: " + hashCode());
        super.onCreate();
    }

    /**
     * The target's onDestroy replaces the base call rather than adding to it; target is then
     * cleared so a later start loads a fresh instance.
     */
    @Override
    public synchronized void onDestroy() {
        if (target != null) {
            target.onDestroy();
        } else {
            super.onDestroy();
        }
        target = null;
    }

    @Override
    public synchronized void onLowMemory() {
        if (target != null) {
            target.onLowMemory();
        }else
        {
        	super.onLowMemory();
        }
    }

    @Override
    public synchronized int onStartCommand(Intent intent, int flags, int startId) {
        // Every path below overwrites this initial value.
        int ret = START_NOT_STICKY;
        // A null intent, as the system passes when it restarts a sticky service, has no extras to
        // choose a target, so the proxy stops itself and returns the base result.
        if (intent == null) {
            stopSelf();
            ret = super.onStartCommand(intent, flags, startId);
            return ret;
        }
        loadTargetService(intent);
        if (target != null) {
        	// The debug flag is pushed on every start, so a change in PluginDebugLog takes effect
        	// at the next start.
        	if (PluginDebugLog.isDebug()) {
        		target.setPluginDebug(true);
		} else {
			target.setPluginDebug(false);
		}
			// The target's return value becomes the restart mode reported to the system.
			ret = target.onStartCommand(intent, flags, startId);
        } else {
            ret = super.onStartCommand(intent, flags, startId);
        }
        return ret;
    }

    @Override
    public synchronized boolean onUnbind(Intent intent) {
        if (target != null) {
            return target.onUnbind(intent);
        }
        return super.onUnbind(intent);

    }

    /**
     * These proxy* methods call the base Service directly and skip the forwarding overrides, so a
     * caller reaches host behavior without being routed back to the target.
     */
    @Override
    public synchronized boolean proxyBindService(Intent service, ServiceConnection conn, int flags) {
        return super.bindService(service, conn, flags);
    }

    @Override
    public synchronized void proxyDump(FileDescriptor fd, PrintWriter writer, String[] args) {
        super.dump(fd, writer, args);
    }

    @Override
    public synchronized void proxyFinalize() throws Throwable {
        super.finalize();
    }

    @Override
    public synchronized PackageManager proxyGetPackageManager() {
        return super.getPackageManager();
    }

    @Override
    public synchronized SharedPreferences proxyGetSharedPreferences(String name, int mode) {
        return super.getSharedPreferences(name, mode);
    }

    @Override
    public synchronized void proxyOnConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public synchronized void proxyOnDestroy() {
        super.onDestroy();
    }

    @Override
    public synchronized void proxyOnLowMemory() {
        super.onLowMemory();
    }

    @Override
    public synchronized void proxyOnRebind(Intent intent) {
        super.onRebind(intent);
    }

	@Override
    public synchronized void proxyOnStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public synchronized int proxyOnStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public synchronized boolean proxyOnUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public synchronized void proxyStartActivity(Intent intent) {
        super.startActivity(intent);
    }

    @Override
    public synchronized ComponentName proxyStartService(Intent service) {
        return super.startService(service);
    }

    @Override
    public synchronized boolean proxyStopService(Intent name) {
        return super.stopService(name);
    }

    /**
     * Once a target is loaded it handles startActivity, startService and stopService; otherwise
     * the host context does.
     */
    @Override
    public synchronized void startActivity(Intent intent) {
        if (target != null) {
            target.startActivity(intent);
        } else {
            super.startActivity(intent);
        }

    }

    @Override
    public synchronized ComponentName startService(Intent service) {
        if (target != null) {
            return target.startService(service);
        }
        return super.startService(service);
    }

    @Override
    public synchronized boolean stopService(Intent name) {
        if (target != null) {
            return target.stopService(name);
        }
        return super.stopService(name);
    }

    private static final String TAG = "plugin";

    /**
     * Calls TargetActivator.startSeviceProxy with the application context and the stored intent on
     * its own thread, outside the proxy's lock.
     */
    class TargetThread extends Thread {

    	Intent intent ;

    	public TargetThread(Intent intent) {
    		super();
    		this.intent = intent;
    	}

    	@Override
    	public void run() {
    	TargetActivator.startSeviceProxy(ServiceProxy4.this.getApplicationContext()
    			, intent);	
    		// The Thread was built with no Runnable, so this base run does nothing.
    		super.run();
    	}
    }

}
