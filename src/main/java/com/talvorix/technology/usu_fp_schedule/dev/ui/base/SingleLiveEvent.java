/*
 * Wraps each observer so that it fires only while a setValue has raised the pending flag, and the
 * first wrapped observer that sees the flag clears it.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.base;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * LiveData for one-shot events: a value set is delivered once, so an observer registered later (or
 * again after a configuration change) does not get the old event.
 */
public class SingleLiveEvent<T> extends MutableLiveData<T> {

    /**
     * The flag is shared by every wrapped observer, so with two observers only the first to run
     * receives the event.
     */
    protected final AtomicBoolean mPending = new AtomicBoolean(false);

    @MainThread
    @Override
    public void observe(@NonNull LifecycleOwner owner, @NonNull final Observer<? super T> observer) {
        super.observe(owner, new Observer<T>() {
            @Override
            public void onChanged(@Nullable T t) {
                if (mPending.compareAndSet(true, false)) {
                    observer.onChanged(t);
                }
            }
        });
    }

    @MainThread
    @Override
    public void setValue(@Nullable T t) {
        // The flag is raised before super.setValue dispatches, so the wrapped observers see it
        // during delivery. postValue also ends in setValue on the main thread.
        mPending.set(true);
        super.setValue(t);
    }

    /**
     * For events with no value.
     */
    @MainThread
    public void call() {
        setValue(null);
    }
}
