/*
 * Tests a broadcast receiver that tracks connectivity and wifi state, tells listeners of status
 * changes, and runs NetworkRequests at once or queues them. Each test gets a fresh service
 * registered for both broadcasts, with a listener that records every heard status in heard, and
 * stops it afterwards. Broadcasts reach the receiver only when the main looper is idled. Requests
 * run inline on NOW, but their callbacks land only after another idle. Queued requests run on a
 * separate thread, so waitFor polls until a callback arrives.
 */
package com.solviren.android.commoncore.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetworkMonitorServiceTest {

    /**
     * Runs each task on the calling thread, so a request's network call is done before the
     * executing call returns.
     */
    private static final Executor NOW = Runnable::run;

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<NetworkStatus> heard = new ArrayList<>();
    private NetworkMonitorService service;

    /** Records what reached it; networkCall gives its result or throws when it is an exception. */
    static class Call extends NetworkRequest {
        final Object result;
        final List<String> outcome = new ArrayList<>();

        Call(Object result, NetworkRequestType type) {
            this.result = result;
            setType(type);
        }

        @Override public void onSuccess(Object value) { outcome.add("success " + value); }

        @Override public void onNetworkError() { outcome.add("error"); }

        @Override protected Object networkCall() throws NetworkException {
            if (result instanceof NetworkException) {
                throw (NetworkException) result;
            }
            return result;
        }

        /**
         * Gives a new, unrun request with the same result and type.
         */
        @Override public NetworkRequest clone() { return new Call(result, mType); }
    }

    @Before
    public void register() {
        service = new NetworkMonitorService(context);
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        context.registerReceiver(service, filter);
        service.addListener(heard::add);
    }

    @After
    public void stop() {
        service.stop();
    }

    private void broadcast(Intent intent) {
        context.sendBroadcast(intent);
        // Robolectric's main looper does not run on its own; idling it delivers the broadcast and
        // anything it posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void connectivity(boolean connected) {
        broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, !connected));
    }

    private void wifi(boolean connected) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                        : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        broadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, info));
    }

    private static void waitFor(Call call) throws InterruptedException {
        // At most 100 polls 50 ms apart, about 5 s, before the caller's assertion reports whatever
        // has arrived.
        for (int i = 0; i < 100 && call.outcome.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void connectedRunsAtOnce() throws InterruptedException {
        connectivity(true);
        Call call = new Call("reply", NetworkRequestType.FOREGROUND);
        // Being connected, the request runs at once and its success callback lands after one idle.
        service.executeTask(call, NOW);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("success reply"), call.outcome);
        assertEquals(Arrays.asList(NetworkStatus.CONNECTED), heard);

        // Repeated connected broadcasts leave one queue thread once the others wake.
        connectivity(true);
        connectivity(true);
        // The sleep gives the other threads time to wake; a queue thread is any thread with a
        // processQueue frame on its stack.
        Thread.sleep(1500);
        long queueThreads = Thread.getAllStackTraces().values().stream().filter(stack -> Arrays.stream(stack)
                .anyMatch(frame -> frame.getMethodName().equals("processQueue"))).count();
        assertEquals(1, queueThreads);
    }

    @Test
    public void disconnectedQueuesBackgroundAndFailsForeground() throws InterruptedException {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network agrees with the lost-connectivity broadcast sent next.
        shadowOf(manager).setActiveNetworkInfo(null);
        connectivity(false);
        Call background = new Call("queued", NetworkRequestType.BACKGROUND);
        Call foreground = new Call("lost", NetworkRequestType.FOREGROUND);
        service.executeTask(background, NOW);
        service.executeTask(foreground, NOW);
        shadowOf(Looper.getMainLooper()).idle();
        // While disconnected, a foreground request fails at once through onNetworkError, and a
        // background one waits with no callback.
        assertEquals(Arrays.asList("error"), foreground.outcome);
        assertTrue(background.outcome.isEmpty());

        // Reconnecting releases the queued background request on the queue thread, so its result
        // has to be polled for.
        connectivity(true);
        waitFor(background);
        assertEquals(Arrays.asList("success queued"), background.outcome);
        assertEquals(Arrays.asList(NetworkStatus.DISCONNECTED, NetworkStatus.CONNECTED), heard);
    }

    @Test
    public void wifiIsHeardOnlyOnTransitions() {
        wifi(true);
        wifi(true);
        wifi(false);
        wifi(false);
        assertEquals(Arrays.asList(NetworkStatus.WIFI_CONNECTED, NetworkStatus.WIFI_DROPPED), heard);
    }

    @Test
    public void simulationStrategyDecidesTheStatus() throws InterruptedException {
        RandomTimeDurationFailureStrategy failing = new RandomTimeDurationFailureStrategy();
        // A failure percentage of 1 and one of 0 make each service's first drawn status known:
        // DISCONNECTED and CONNECTED.
        failing.setFailurePercentage(1f);
        RandomTimeDurationFailureStrategy working = new RandomTimeDurationFailureStrategy();
        working.setFailurePercentage(0f);
        NetworkMonitorService other = new NetworkMonitorService(context);
        other.setStrategy(working);
        service.setStrategy(failing);
        // The strategies draw their first status 10 s after they are made.
        for (int i = 0; i < 120 && (failing.getStatus() == null || working.getStatus() == null); i++) {
            // Polls every 100 ms, up to 120 times or about 12 s, until both strategies hold a
            // status.
            Thread.sleep(100);
        }
        assertEquals(NetworkStatus.DISCONNECTED, service.getStatus());
        // The recording listener is on service only, so other's CONNECTED is never heard.
        assertEquals(Arrays.asList(NetworkStatus.DISCONNECTED), heard);
        assertEquals(NetworkStatus.CONNECTED, other.getStatus());
        other.stop();
    }

    @Test
    public void requestDeliversByResult() {
        Call success = new Call(42, NetworkRequestType.FOREGROUND);
        Call empty = new Call(null, NetworkRequestType.FOREGROUND);
        Call failure = new Call(new NetworkException("down"), NetworkRequestType.FOREGROUND);
        Call cancelled = new Call("late", NetworkRequestType.FOREGROUND);
        // A request cancelled before it runs gets neither callback.
        cancelled.cancel(false);
        for (Call call : Arrays.asList(success, empty, failure, cancelled)) {
            call.executeOnExecutor(NOW);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("success 42"), success.outcome);
        // A null result counts as an error, the same as a thrown NetworkException.
        assertEquals(Arrays.asList("error"), empty.outcome);
        assertEquals(Arrays.asList("error"), failure.outcome);
        assertTrue(cancelled.outcome.isEmpty());
    }
}
