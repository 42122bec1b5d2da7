/*
 * Builds an ordered list of tagged views for an action bar, so a caller can declare buttons in a
 * short builder block. The two base builders are `image` and `label`: `image` wraps an icon in a
 * padded RelativeLayout, and `label` makes a styled TextView. `menu` and `editPen` pass fixed
 * icons to `image`, while `cancel` and `done` pass fixed strings to `label`. Every call appends
 * one (tag, view) pair to `buttons`, so call order becomes the left-to-right order once
 * ZYActionBar adds the views.
 */
package com.bridabex.subtemp.widget

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.style.StyleSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingActivityBase
import com.bridabex.subtemp.R
import com.bridabex.subtemp.rxfeedback.getColor
import com.bridabex.subtemp.rxfeedback.getString

/**
 * The tag may be null, and such a view can then never be found by tag lookup. Duplicate tags are
 * allowed. A list passed in here is appended to, not replaced.
 */
class ActionBarItemsBuilder(
    private val context: Context,
    val buttons: MutableList<Pair<String?, View>> = mutableListOf()
) {

    fun image(
        @DrawableRes iconRes: Int,
        enabled: Boolean = true,
        tag: String? = null,
        onClick: (View) -> Unit
    ) {
        // The click listener is set on this wrapper rather than on the icon, so taps on the 8dp
        // vertical padding also trigger `onClick`.
        val buttonLayout = RelativeLayout(context)

        buttonLayout.layoutParams =
            RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT)
        // Padding is converted from dp and truncated to whole pixels; at density 2.0, 8dp becomes
        // 16px.
        buttonLayout.setPadding(
            buttonLayout.dpToPx(0F), buttonLayout.dpToPx(8F), buttonLayout.dpToPx(0F),
            buttonLayout.dpToPx(8F)
        )

        val buttonIcon = ImageView(context)
        buttonIcon.layoutParams =
            RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT)
        buttonIcon.setImageResource(iconRes)
        buttonIcon.isEnabled = enabled

        buttonLayout.setOnClickListener { view -> onClick(view) }
        buttonLayout.addView(buttonIcon)
        buttons.add(Pair(tag, buttonLayout))
    }

    /**
     * The default handler casts the clicked view's context to SlidingActivityBase, so it throws
     * unless the view is shown in such an activity.
     */
    fun menu(
        enabled: Boolean = true,
        tag: String = "Menu",
        // By default the menu button toggles the hosting sliding-menu activity
        onClick: (View) -> Unit = { view ->
            (view.context as SlidingActivityBase).toggle()
        }
    ) {
        image(
            iconRes = R.drawable.main_menu,
            enabled = enabled,
            tag = tag,
            onClick = onClick
        )
    }

    fun label(
        title: String,
        enabled: Boolean = true,
        bold: Boolean = false,
        tag: String? = null,
        onClick: (View) -> Unit
    ) {
        val buttonLabel = TextView(context)
        buttonLabel.setOnClickListener { view -> onClick(view) }
        buttonLabel.layoutParams =
            RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT)
        // Both minimums are zeroed so the label shrinks to its text instead of taking a platform
        // default size.
        buttonLabel.minHeight = 0
        buttonLabel.minWidth = 0
        buttonLabel.gravity = Gravity.CENTER_VERTICAL
        buttonLabel.isAllCaps = false
        buttonLabel.background = context.getDrawable(R.drawable.action_bar_button_selector)
        buttonLabel.setTextColor(getColor(R.color.white))
        // The size is passed in pixels because `getDimension` already returns a pixel value, so it
        // is not scaled a second time.
        buttonLabel.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            context.resources.getDimension(R.dimen.actionbar_left_button_text_size)
        )
        buttonLabel.isEnabled = enabled

        if (bold) {
            val buttonText = SpannableString(title)
            // The bold span covers the whole title, from index 0 to its length, with no span
            // flags.
            buttonText.setSpan(StyleSpan(Typeface.BOLD), 0, buttonText.length, 0)
            buttonLabel.text = buttonText
        } else {
            buttonLabel.text = title
        }
        buttons.add(Pair(tag, buttonLabel))
    }

    /**
     * The default handler does nothing, so the button is shown but has no effect until a handler
     * is given.
     */
    fun cancel(enabled: Boolean = true, tag: String = "Cancel", onClick: (View) -> Unit = {}) {
        label(
            title = R.string.cancel.getString(),
            enabled = enabled,
            tag = tag,
            onClick = onClick
        )
    }

    /**
     * This is the same as `cancel` apart from its string and tag, but the title is bold.
     */
    fun done(enabled: Boolean = true, tag: String = "Done", onClick: (View) -> Unit = {}) {
        label(
            title = R.string.done.getString(),
            enabled = enabled,
            bold = true,
            tag = tag,
            onClick = onClick
        )
    }

    fun editPen(enabled: Boolean = true, tag: String = "EditPen", onClick: (View) -> Unit = {}) {
        image(
            iconRes = R.drawable.toggle_edit_pen,
            enabled = enabled,
            tag = tag,
            onClick = onClick
        )
    }
}
