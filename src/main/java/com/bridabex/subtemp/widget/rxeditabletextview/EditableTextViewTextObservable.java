/*
 * Turns a TextView's text into an RxJava observable. Through InitialValueObservable, a subscriber
 * gets the current text first and then the text after each edit. Each subscription makes its own
 * watcher, which serves both as the observer's Disposable and as the view's TextWatcher. Disposing
 * it removes the watcher from the view through MainThreadDisposable.
 */
package com.bridabex.subtemp.widget.rxeditabletextview;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.jakewharton.rxbinding2.InitialValueObservable;

import io.reactivex.Observer;
import io.reactivex.android.MainThreadDisposable;

public class EditableTextViewTextObservable extends InitialValueObservable<CharSequence> {

    private final TextView view;

    EditableTextViewTextObservable(TextView view) {
        this.view = view;
    }

    @Override
    protected void subscribeListener(Observer<? super CharSequence> observer) {
        TextWatcherDisposable tw = new TextWatcherDisposable(view, observer);
        // Hands over the disposable before registering the watcher, so the observer can cancel
        // before any text event reaches it.
        observer.onSubscribe(tw);
        view.addTextChangedListener(tw);
    }

    @Override
    protected CharSequence getInitialValue() {
        return view.getText();
    }

    static final class TextWatcherDisposable extends MainThreadDisposable
            implements TextWatcher {
        private final TextView textView;
        private final Observer<? super CharSequence> observer;
        private boolean emitting;

        TextWatcherDisposable(TextView textView, Observer<? super CharSequence> observer) {
            this.textView = textView;
            this.observer = observer;
        }

        @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Do nothing.
        }

        @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Do nothing.
        }

        @Override public void afterTextChanged(Editable s) {
            // The isDisposed check drops edits that arrive after disposal but before onDispose has
            // removed the listener.
            if (!isDisposed() && !emitting) {
                // Ignore changes while emitting so edits made by the observer do not re-trigger this watcher
                emitting = true;
                // Emits the view's Editable itself rather than a String copy of the text.
                observer.onNext(s);
                emitting = false;
            }
        }

        /**
         * MainThreadDisposable runs this on the main thread when the subscription is disposed.
         * Removing the watcher stops further afterTextChanged calls for this observer.
         */
        @Override protected void onDispose() {
            textView.removeTextChangedListener(this);
        }
    }
}
