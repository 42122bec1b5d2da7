package com.bridabex.subtemp.widget

import android.content.Context
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.ToggleButton

import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

import com.bridabex.subtemp.R

/**
 * The app's bar at the top of a screen: the store logo with the store number in the middle, and
 * buttons on either side that a screen turns on as it needs them. On the left: the menu button,
 * an image toggle, an image button and a text button; on the right: an extra image button, an
 * image button and a text button. Every button starts hidden; setting one shows it.
 */
class ActionBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RelativeLayout(context, attrs, defStyle) {

    private val logo: LogoActionBar
    private val menuButton: ImageView
    private val menuBadge: TextView
    private val leftToggleButton: ToggleButton
    val leftImageButton: RelativeLayout
    val leftButton: Button
    private val rightExtraImageButton: RelativeLayout
    private val rightImageButton: RelativeLayout
    private val rightButton: Button

    /**
     * The logo image in the middle of the bar.
     */
    val logoImage: ImageView
        get() = logo.logo

    private var toggleCheckedCallback: Handler.Callback? = null
    private var toggleUncheckedCallback: Handler.Callback? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.action_bar, this, true)
        if (attrs == null) {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                resources.getDimensionPixelSize(R.dimen.action_bar_height)
            )
        }
        setBackgroundColor(ContextCompat.getColor(context, R.color.action_bar_background))

        logo = LogoActionBar(context)
        findViewById<FrameLayout>(R.id.actionBarLogo).addView(logo)
        menuButton = findViewById(R.id.menuButton)
        menuBadge = findViewById(R.id.menuBadge)
        leftToggleButton = findViewById(R.id.leftToggleButton)
        leftImageButton = findViewById(R.id.leftImageButton)
        leftButton = findViewById(R.id.leftButton)
        rightExtraImageButton = findViewById(R.id.rightExtraImageButton)
        rightImageButton = findViewById(R.id.rightImageButton)
        rightButton = findViewById(R.id.rightButton)

        leftToggleButton.setOnCheckedChangeListener { _, isChecked ->
            (if (isChecked) toggleCheckedCallback else toggleUncheckedCallback)?.handleMessage(Message())
        }
    }

    /**
     * What a tap on the logo does.
     */
    fun setLogoAction(listener: View.OnClickListener) {
        logo.setLogoAction(listener)
    }

    fun hideStoreNumber() {
        logo.hideStoreNumber()
    }

    fun showMenuButton(listener: View.OnClickListener) {
        menuButton.setOnClickListener(listener)
        menuButton.visibility = View.VISIBLE
        menuBadge.visibility = if ((menuBadge.text.toString().toIntOrNull() ?: 0) > 0) View.VISIBLE else View.GONE
    }

    /**
     * The number shown on the menu button; none while the count is 0 or the button is hidden.
     */
    fun setMenuBadgeCount(count: Int) {
        menuBadge.text = count.toString()
        menuBadge.visibility = if (count > 0 && menuButton.visibility == View.VISIBLE) View.VISIBLE else View.GONE
    }

    fun hideMenuButton() {
        menuButton.visibility = View.GONE
        menuBadge.visibility = View.GONE
    }

    fun setLeftButton(title: String, listener: View.OnClickListener) {
        leftButton.text = title
        leftButton.setOnClickListener(listener)
        leftButton.visibility = View.VISIBLE
    }

    fun hideLeftButton() {
        leftButton.visibility = View.GONE
    }

    fun setRightButton(title: String, listener: View.OnClickListener) {
        rightButton.text = title
        rightButton.setOnClickListener(listener)
        rightButton.visibility = View.VISIBLE
    }

    fun hideRightButton() {
        rightButton.visibility = View.GONE
    }

    fun setLeftImageButton(@DrawableRes image: Int, listener: View.OnClickListener) {
        leftImageButton.findViewById<ImageView>(R.id.leftImage).setImageResource(image)
        leftImageButton.setOnClickListener(listener)
        leftImageButton.visibility = View.VISIBLE
    }

    /**
     * An image that stays pressed: checking it calls onChecked, unchecking it onUnchecked.
     */
    fun setLeftToggleButton(@DrawableRes image: Int, onChecked: Handler.Callback, onUnchecked: Handler.Callback) {
        toggleCheckedCallback = onChecked
        toggleUncheckedCallback = onUnchecked
        leftToggleButton.setBackgroundResource(image)
        leftToggleButton.visibility = View.VISIBLE
    }

    /**
     * Shows the toggle again, released, without calling its callbacks.
     */
    fun showLeftToggleButton() {
        setToggleCheckedSilently(false)
        leftToggleButton.visibility = View.VISIBLE
    }

    fun hideLeftToggleButton() {
        leftToggleButton.visibility = View.GONE
    }

    private fun setToggleCheckedSilently(checked: Boolean) {
        val checkedCallback = toggleCheckedCallback
        val uncheckedCallback = toggleUncheckedCallback
        toggleCheckedCallback = null
        toggleUncheckedCallback = null
        leftToggleButton.isChecked = checked
        toggleCheckedCallback = checkedCallback
        toggleUncheckedCallback = uncheckedCallback
    }

    fun setRightImageButton(@DrawableRes image: Int, listener: View.OnClickListener) {
        rightImageButton.findViewById<ImageView>(R.id.rightImage).setImageResource(image)
        rightImageButton.setOnClickListener(listener)
        rightImageButton.visibility = View.VISIBLE
    }

    fun showRightImageButton() {
        rightImageButton.visibility = View.VISIBLE
    }

    fun hideRightImageButton() {
        rightImageButton.visibility = View.GONE
    }

    fun setRightExtraImageButton(@DrawableRes image: Int, listener: View.OnClickListener) {
        setRightExtraImageButton(image)
        setRightExtraImageButton(listener)
    }

    /**
     * Changes only the extra button's image.
     */
    fun setRightExtraImageButton(@DrawableRes image: Int) {
        rightExtraImageButton.findViewById<ImageView>(R.id.rightExtraImage).setImageResource(image)
        rightExtraImageButton.visibility = View.VISIBLE
    }

    /**
     * Changes only what a tap on the extra button does.
     */
    fun setRightExtraImageButton(listener: View.OnClickListener) {
        rightExtraImageButton.setOnClickListener(listener)
        rightExtraImageButton.visibility = View.VISIBLE
    }
}
