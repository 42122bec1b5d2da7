package com.bridabex.subtemp.widget.rxeditabletextview;

import android.widget.TextView;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;

import com.jakewharton.rxbinding2.InitialValueObservable;

public final class EditableRxTextView {

    /**
     * Create an observable of character sequences for text changes on a view.
     *
     * <pre><code>
     * EditableRxTextView.textChanges(myTextView)
     *     .subscribe(new Consumer&lt;CharSequence&gt;() {
     *         &#64;Override public void accept(CharSequence text) {
     *             System.out.println(text);
     *         }
     *     });
     * </code></pre>
     *
     * <em>Warning:</em> The created observable keeps a strong reference to {@code view}. Unsubscribe
     * to free this reference.
     *
     * @param view the view to observe
     */
    @CheckResult
    @NonNull
    public static InitialValueObservable<CharSequence> textChanges(@NonNull TextView view) {
        // Each call creates a new observable. Every subscription registers its own TextWatcher on
        // the view, which stays until that subscription is disposed.
        return new EditableTextViewTextObservable(view);
    }
}
