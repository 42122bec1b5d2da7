/*
 * A FrameLayout action bar with left, middle and right areas taken from an inflated binding.
 * `leftItems` and `rightItems` run an ActionBarItemsBuilder block, replace the whole area with the
 * built views, and keep the tagged list. `button(tag)` later searches those kept lists, so it only
 * finds views from the most recent builder call for each side. `addLogo` adds a clickable logo to
 * the middle area, and repeated calls add more logos.
 */
package com.bridabex.subtemp.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Space
import com.bridabex.subtemp.databinding.ZyActionBarBinding

class ZYActionBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {
    /**
     * The binding is inflated with no parent and attached in `init`, so its root gets
     * FrameLayout's default match-parent layout params.
     */
    private val binding = ZyActionBarBinding.inflate(LayoutInflater.from(context), null, false)

    init {
        addView(binding.root)
    }

    fun addLogo(onClick: (View) -> Unit) {
        val logoView = LogoActionBar(context)
        logoView.layoutParams =
            RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .apply {
                    addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)
                }
        logoView.setOnClickListener { view -> onClick(view) }
        binding.middleItems.addView(logoView)
    }

    /**
     * These hold only the result of the last `leftItems` or `rightItems` call; each call replaces
     * its list.
     */
    private var leftButtons: List<Pair<String?, View>> = emptyList()
    private var rightButtons: List<Pair<String?, View>> = emptyList()

    private fun updateLinearLayout(
        layout: LinearLayout,
        build: ActionBarItemsBuilder.() -> Unit
    ): List<Pair<String?, View>> {
        val buttonsBuilder = ActionBarItemsBuilder(context)

        build.invoke(buttonsBuilder)

        val buttons = buttonsBuilder.buttons

        // Existing children are cleared, so calling `leftItems` again replaces the buttons instead
        // of adding to them.
        layout.removeAllViews()

        // Each button is followed by a small spacer
        for ((_, view) in buttons) {
            // A spacer is added after every button, including the last, so two buttons make four
            // children. A 3dp spacer is 9px at density 3.0.
            layout.addView(view)
            layout.addView(Space(context).apply {
                minimumWidth = dpToPx(3F)
            })
        }
        return buttons
    }

    fun leftItems(build: ActionBarItemsBuilder.() -> Unit) {
        leftButtons = updateLinearLayout(binding.leftItems, build)
    }

    fun rightItems(build: ActionBarItemsBuilder.() -> Unit) {
        rightButtons = updateLinearLayout(binding.rightItems, build)
    }

    // Searches the left buttons first, then the right ones; throws if no button has the tag
    fun button(tag: String): View =
        (leftButtons.firstOrNull { it.first == tag } ?: rightButtons.first { it.first == tag }).second
}

/**
 * The result is truncated toward zero rather than rounded: 3dp at density 1.5 gives 4.5 and
 * becomes 4px.
 */
fun View.dpToPx(dp: Float): Int = context.dpToPx(dp)

fun Context.dpToPx(dp: Float): Int =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics).toInt()
