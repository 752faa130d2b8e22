// Stand-in for com.google.android.play.core.tasks.Task (Play Core 1.x), a Google Play service not available here
// (the served review 2.0.1 returns the gms Task instead): the outcome of an asynchronous Play call; listeners
// are called on the main thread once it is complete.
package com.google.android.play.core.tasks;

import android.os.Handler;
import android.os.Looper;

public class Task<ResultT> {
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Exception mException;

    private Task(Exception exception) {
        mException = exception;
    }

    /** A task that failed; no Play call succeeds here, so this is the only kind there is. */
    public static <ResultT> Task<ResultT> forException(Exception exception) {
        return new Task<>(exception);
    }

    public boolean isSuccessful() {
        return false;
    }

    /** Only a successful task has a result: this throws the failure. */
    public ResultT getResult() {
        // Play Core throws RuntimeExecutionException with the failure as its cause here; this stub
        // throws IllegalStateException instead.
        throw new IllegalStateException(mException);
    }

    public Task<ResultT> addOnCompleteListener(OnCompleteListener<ResultT> listener) {
        mMainHandler.post(() -> listener.onComplete(this));
        return this;
    }

    public Task<ResultT> addOnFailureListener(OnFailureListener listener) {
        mMainHandler.post(() -> listener.onFailure(mException));
        return this;
    }
}
