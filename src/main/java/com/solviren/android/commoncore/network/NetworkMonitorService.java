/*
 * Tracks whether the network is up, from connectivity and Wi-Fi broadcasts or from an optional
 * simulation strategy, tells registered listeners of changes, and runs or holds network requests
 * to match. Requests enter through executeTask: when connected they run on the given executor, and
 * when not, background requests wait in a concurrent queue while other requests get onNetworkError
 * at once. Each move to connected, through networkEnabled, sets the processing flag and starts a
 * fresh queue thread that drains the queue. A move to disconnected clears the flag, so that thread
 * stops at its next check. The status, the processing flag and the current queue thread are the
 * state these paths share.
 */
package com.solviren.android.commoncore.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;

import com.solviren.android.commoncore.log.L;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

/**
 * Class that handles sending out change notifications when all network dependencies change state.
 */
public class NetworkMonitorService extends BroadcastReceiver implements INetworkMonitorService {

    /**
     * Holds background requests that arrived while offline; the queue thread polls it while other
     * threads offer to it, hence the concurrent queue.
     */
    private final Queue<NetworkRequest> mQueue;
    private final Context mContext;

    protected NetworkStatus status;
    /**
     * Only "CONNECTED" and "DISCONNECTED" are ever assigned; onReceive uses it so each Wi-Fi
     * change is reported once, e.g. two connected broadcasts in a row notify only on the first.
     */
    protected String wifiStatus;
    private final List<NetworkChangeListener> networkChangeListeners;
    private NetworkSimulationStrategy mStrategy;
    /**
     * Read by the queue thread on each loop pass and written from other threads, hence volatile;
     * false ends processing but leaves queued requests in place.
     */
    private volatile boolean mContinueProcessing;
    /**
     * The one queue thread that keeps running; an older one ends at its next loop check.
     */
    private volatile Thread mQueueThread;


    public NetworkMonitorService(Context context) {
        mContinueProcessing = true;
        networkChangeListeners = new ArrayList<NetworkChangeListener>();
        status = NetworkStatus.UNKNOWN;
        wifiStatus = "DISCONNECTED";
        mQueue = new ConcurrentLinkedQueue<NetworkRequest>();
        this.mContext = context;
        init();
    }

    @Override
    public void setStrategy(NetworkSimulationStrategy networkSimulationStrategy) {
        this.mStrategy = networkSimulationStrategy;
    }

    /**
     * With a strategy, its answer wins, and a change against the stored status fires
     * networkDisabled or networkEnabled, so a call here can notify listeners and start a new queue
     * thread. A null from the strategy matches neither branch and is returned as is, which
     * executeTask treats as not connected.
     */
    public NetworkStatus getStatus() {
        NetworkStatus networkStatus;
        if (mStrategy != null) {
            // grab status from strategy
            networkStatus = mStrategy.getStatus();

            // check if we need to send notifications
            if (networkStatus == NetworkStatus.DISCONNECTED && status != NetworkStatus.DISCONNECTED) {
                networkDisabled();
            } else if (networkStatus == NetworkStatus.CONNECTED && status !=
                    NetworkStatus.CONNECTED) {
                networkEnabled();
            }
        } else {
            networkStatus = status;
        }
        return networkStatus;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        L.d("Received intent: " + action);

        // Wi-Fi changes only notify listeners with WIFI_CONNECTED or WIFI_DROPPED; they leave
        // status and the queue thread alone.
        if (action.equalsIgnoreCase(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
            // if wifi changed state...
            NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            if (networkInfo.isConnected()) {
                L.d("Wifi connected");
                if (wifiStatus.equals("DISCONNECTED")) {
                    // only notify if we were previously disconnected
                    notifyListeners(NetworkStatus.WIFI_CONNECTED);
                    wifiStatus = "CONNECTED";
                }
            } else {
                L.d("Wifi dropped");
                if (wifiStatus.equals("CONNECTED")) {
                    // only notify if we were previously connected
                    notifyListeners(NetworkStatus.WIFI_DROPPED);
                    wifiStatus = "DISCONNECTED";
                }
            }
        } else {
            // check if there is a failover
            boolean failover = intent.getBooleanExtra(ConnectivityManager.EXTRA_IS_FAILOVER,
                    false);

            // check if we are connected
            boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager
                    .EXTRA_NO_CONNECTIVITY, false);
            // Every connectivity broadcast without the no-connectivity flag calls networkEnabled.
            // That notifies listeners and starts a queue thread that replaces the running one,
            // even when already connected.
            if (noConnectivity) {
                networkDisabled();
            } else {
                networkEnabled();
            }
            NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            NetworkInfo otherNetwork = intent.getParcelableExtra(ConnectivityManager
                    .EXTRA_OTHER_NETWORK_INFO);
            L.d("NetworkInfo: " + networkInfo + ", other: " + otherNetwork + ", failover: " +
                    failover);
        }
    }

    /**
     * Notifies before clearing the flag; the running queue thread exits at its next loop check,
     * which comes after its current sleep or the task it is starting.
     */
    private void networkDisabled() {
        status = NetworkStatus.DISCONNECTED;
        L.d("Status == DISCONNECTED, Notify listeners...");
        notifyListeners(status);
        mContinueProcessing = false;
    }

    private void networkEnabled() {
        status = NetworkStatus.CONNECTED;
        L.d("Status == CONNECTED, Notify listeners...");
        notifyListeners(status);
        // The flag must be true before the new thread starts, or its first loop check would end it
        // at once.
        mContinueProcessing = true;
        startQueueMonitor();
    }

    public void init() {
        L.d("NetworkMonitorService created.");
    }

    @Override
    public void executeTask(NetworkRequest networkRequest) {
        executeTask(networkRequest, AsyncTask.SERIAL_EXECUTOR);
    }

    @Override
    public void executeTask(NetworkRequest networkRequest, Executor executor) {


        L.d("NetworkMonitorService.execute(): " + networkRequest.getClass().getSimpleName());

        // With a strategy set, this getStatus call can itself notify listeners when the strategy
        // reports a change.
        if (getStatus() == NetworkStatus.CONNECTED) {
            // We are connected, so execute

            reallyExecuteTask(networkRequest, executor);
        } else {
            L.d("NetworkMonitorService.execute(): not connected");

            // Without a strategy, fall back to checking connectivity directly before treating the
            // network as down
            if (mStrategy == null && checkInternetConnection()) {
                // force a network change
                networkEnabled();

                // execute the network call
                reallyExecuteTask(networkRequest, executor);

            } else {
                L.d("NetworkStatus is DISCONNECTED");
                // We are disconnected.
                if (networkRequest.getType() == NetworkRequestType.BACKGROUND) {
                    // add it to the queue
                    L.d("Adding task to queue: " + networkRequest.getClass().getSimpleName());
                    // Only BACKGROUND requests wait here; they run later on the queue thread
                    // through execute(), which uses the request's default executor, not the
                    // executor passed to this call.
                    mQueue.offer(networkRequest);
                } else {
                    // call NetworkError
                    networkRequest.onNetworkError();
                }
            }
        }
    }

    private void reallyExecuteTask(NetworkRequest networkRequest, Executor executor) {
        networkRequest.executeOnExecutor(executor);
    }


    @Override
    public void stop() {
        L.d("Service stopped");
        // The queue is kept, and a later networkEnabled sets the flag again and starts a new queue
        // thread, so stopping is not permanent.
        mContinueProcessing = false;
        networkChangeListeners.clear();
    }

    @Override
    public void addListener(NetworkChangeListener networkChangeListener) {

        // do not add listener twice
        if (networkChangeListeners.contains(networkChangeListener)) {
            return;
        }
        networkChangeListeners.add(networkChangeListener);
    }

    @Override
    public void removeListener(NetworkChangeListener networkChangeListener) {
        networkChangeListeners.remove(networkChangeListener);
    }

    public boolean hasListeners() {
        return networkChangeListeners.size() != 0;
    }

    private void notifyListeners(NetworkStatus newStatus) {
        for (NetworkChangeListener networkChangeListener : networkChangeListeners) {
            networkChangeListener.onNetworkChange(newStatus);
        }
    }

    private void startQueueMonitor() {
        L.d("Starting queue monitor: " + mQueue.size());
        // mQueueThread is assigned before start, so the new thread sees itself as current and any
        // older thread fails the identity check and ends; two connectivity broadcasts in a row
        // leave one thread draining the queue.
        mQueueThread = new Thread() {
            public void run() {
                processQueue();
            }
        };
        mQueueThread.start();
    }

    private void processQueue() {
        while (mContinueProcessing && Thread.currentThread() == mQueueThread) {
            NetworkRequest task = mQueue.poll();
            if (task != null) {
                // AsyncTask runs a task only from its pending state, so a request that is running
                // or finished is logged and dropped, not queued again.
                if (task.getStatus() == AsyncTask.Status.RUNNING || task.getStatus() ==
                        AsyncTask.Status
                        .FINISHED) {
                    // task was attempted to be executed more than once
                    L.e("Attempted to execute a Network Request more than once!");
                } else {
                    task.execute();
                }
            } else {
                // wait for a bit
                try {
                    // An empty queue makes the thread sleep one second between polls rather than
                    // block; an interrupt only makes the next poll come early.
                    Thread.sleep(1000);
                } catch (InterruptedException ie) {
                    /* not a big deal */
                }
            }
        }
    }

    private boolean checkInternetConnection() {
        ConnectivityManager conMgr = (ConnectivityManager) mContext.getSystemService(Context
                .CONNECTIVITY_SERVICE);

        // A connection counts only when an active network exists and reports both available and
        // connected; executeTask calls this only when no strategy is set.
        if (conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isAvailable
                () && conMgr
                .getActiveNetworkInfo().isConnected()) {
            L.d("Internet connection is present");
            return true;
        } else {
            L.v("Internet Connection Not Present");
            return false;
        }
    }
}
