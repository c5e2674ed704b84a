/*
 * Ties RxJava streams to this view model's lifetime through RxLifecycle. A private BehaviorSubject
 * of ActivityEvent values is the lifecycle source. Transformers from bindUntilEvent or
 * bindToLifecycle end a bound stream when that subject emits the chosen event. onCleared is what
 * emits DESTROY.
 */
package com.galnovex.chaoke.base.esn.viewmodel;

import androidx.lifecycle.ViewModel;

import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.RxLifecycle;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

import org.jetbrains.annotations.NotNull;

public class BaseViewModel extends ViewModel {
    /**
     * A BehaviorSubject replays its latest event to each new subscriber. In this class only
     * onCleared pushes into it, and the only value it pushes is DESTROY.
     */
    private final BehaviorSubject<ActivityEvent> lifecycleSubject = BehaviorSubject.create();

    // Untyped entry point; the event must be an ActivityEvent
    @NotNull
    public LifecycleTransformer bindUntilEvent(@NotNull Object event) {
        // Passing anything other than an ActivityEvent makes this cast throw ClassCastException
        // before any transformer is built.
        return bindUntilEvent((ActivityEvent) event);
    }

    @NotNull
    public Observable<ActivityEvent> lifecycle() {
        // hide() wraps the subject as a plain Observable, so callers can watch events but cannot
        // cast it back and emit their own.
        return lifecycleSubject.hide();
    }

    @NotNull
    public <T> LifecycleTransformer<T> bindUntilEvent(@NotNull ActivityEvent event) {
        // The returned transformer ends the upstream as soon as the subject emits an event equal
        // to the one given here.
        return RxLifecycle.bindUntilEvent(lifecycleSubject, event);
    }

    @NotNull
    public <T> LifecycleTransformer<T> bindToLifecycle() {
        // Streams composed with this transformer end when onCleared runs, because DESTROY is the
        // event pushed there.
        return bindUntilEvent(ActivityEvent.DESTROY);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Call super first and then emit DESTROY, so every stream bound to DESTROY is ended as
        // part of clearing.
        lifecycleSubject.onNext(ActivityEvent.DESTROY);
    }
}
