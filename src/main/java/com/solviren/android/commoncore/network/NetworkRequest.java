package com.solviren.android.commoncore.network;

import android.os.AsyncTask;

import com.solviren.android.commoncore.log.L;

import java.util.Date;

/**
 * Class that handles making Background Network calls with AsyncTask.  The actual network request
 * should be handled by defining the networkCall() method.
 */
public abstract class NetworkRequest extends AsyncTask<Void, Integer, Object> {

    /**
     * The request type, defaults to background. Background is a 'set it and forget it' call.
     */
    protected NetworkRequestType mType = NetworkRequestType.BACKGROUND;
    /**
     * Stamped on the first execute() call, not at construction. Later calls keep the first value.
     */
    private Date mCreateTime;

    public NetworkRequestType getType() {
        return mType;
    }

    public void setType(NetworkRequestType type) {
        mType = type;
    }

    /**
     * Executes this NetworkRequest on the default Executor
     */
    public final void execute() {
        if (mCreateTime == null) {
            mCreateTime = new Date();
        }
        // The cast selects AsyncTask's varargs execute instead of recursing into this method.
        execute((Void[]) null);
    }

    /*
     * (non-Javadoc)
	 *
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
    @Override
    protected final void onPostExecute(Object result) {
        // A cancelled task gets neither onSuccess nor onNetworkError.
        if (isCancelled()) {
            // Do not deliver the result, if the task was cancelled
            return;
        }
        // null means failure, so networkCall must return a non-null object on success.
        if (result != null) {
            onSuccess(result);
        } else {
            onNetworkError();
        }
    }

    protected void onProgressUpdate(Integer... progress) {
    }

    protected void onCancelled() {
        super.onCancelled();
    }

    /*
	 * (non-Javadoc)
	 *
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
    @Override
    protected final Object doInBackground(Void... params) {
        try {
            // Only NetworkException is caught, and it becomes a null result and then
            // onNetworkError. Runtime exceptions are not caught here.
            return networkCall();
        } catch (NetworkException e) {
            L.d("Error occurred in background thread", e);
        }
        return null;
    }

    /**
     * Called when a network request was made successfully
     *
     * @param result Result object created in networkCall()
     */
    public abstract void onSuccess(Object result);

    /**
     * Called when a network request failed.
     */
    public abstract void onNetworkError();

    /**
     * should be implemented by subclasses to define the actual network request
     *
     * @return Result object
     * @throws NetworkException when there is a problem with the request
     */
    protected abstract Object networkCall() throws NetworkException;

    /**
     * Creates a copy of this request.
     */
    public abstract NetworkRequest clone();
}
