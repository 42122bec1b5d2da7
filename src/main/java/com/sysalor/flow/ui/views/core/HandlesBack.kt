package com.sysalor.flow.ui.views.core

import android.view.View
import android.view.ViewGroup
import com.sysalor.R
import io.reactivex.Observable

/**
 * A back press handler set on a view; it answers whether it handled the press.
 */
interface HandlesBack {
    fun onBackPressed(): Boolean

    object Helper {
        /**
         * Gives a back press to the views under [view], the top-most first: a view's own handler
         * goes before its children's.
         */
        fun onBackPressed(view: View?): Boolean {
            if (view == null || view.visibility != View.VISIBLE) return false
            if (view is HandlesBack && view.onBackPressed()) return true
            val handler = view.getTag(R.id.flow_back_handler) as? HandlesBack
            if (handler != null && handler.onBackPressed()) return true
            if (view is ViewGroup) {
                for (i in view.childCount - 1 downTo 0) {
                    if (onBackPressed(view.getChildAt(i))) return true
                }
            }
            return false
        }

        fun setConditionalBackHandler(view: View, handler: HandlesBack?) {
            view.setTag(R.id.flow_back_handler, handler)
        }
    }
}

object BackPressHandler {
    fun onBackPressed(view: View?): Boolean = HandlesBack.Helper.onBackPressed(view)
}

/**
 * The back presses that reach this view, while subscribed; each one is handled.
 */
fun View.backPresses(): Observable<Unit> = Observable.create { emitter ->
    val view = this
    val handler = object : HandlesBack {
        override fun onBackPressed(): Boolean {
            emitter.onNext(Unit)
            return true
        }
    }
    HandlesBack.Helper.setConditionalBackHandler(view, handler)
    emitter.setCancellable {
        if (view.getTag(R.id.flow_back_handler) === handler) {
            HandlesBack.Helper.setConditionalBackHandler(view, null)
        }
    }
}
