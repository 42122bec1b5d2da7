package com.bridabex.subtemp

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties

/** The texts that a view tree shows, in layout order; a Compose view's texts are read from its semantics. */
object ScreenText {
    fun of(view: View): List<String> {
        if (view.visibility != View.VISIBLE) return emptyList()
        if (view is ViewRootForTest) return composeNodes(view).mapNotNull { it.text() }
        val own = if (view is TextView && view.text.isNotEmpty()) listOf(view.text.toString()) else emptyList()
        val children = if (view is ViewGroup) (0 until view.childCount).flatMap { of(view.getChildAt(it)) } else emptyList()
        return own + children
    }

    /** Clicks the Compose node under [view] that shows [text], or the clickable node that holds it; false when none shows it. */
    fun clickCompose(view: View, text: String): Boolean {
        if (view is ViewGroup && view !is ViewRootForTest) return (0 until view.childCount).any { clickCompose(view.getChildAt(it), text) }
        var node = (view as? ViewRootForTest)?.let { root -> composeNodes(root).firstOrNull { it.text() == text } } ?: return false
        while (!node.config.contains(SemanticsActions.OnClick)) node = node.parent!!
        node.config[SemanticsActions.OnClick].action!!.invoke()
        return true
    }

    private fun composeNodes(root: ViewRootForTest): List<SemanticsNode> {
        fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }
        // Lazy lists compose their rows as they are laid out, which no frame does here.
        root.view.run {
            forceLayout()
            measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
            layout(left, top, right, bottom)
        }
        return all(root.semanticsOwner.unmergedRootSemanticsNode)
    }

    private fun SemanticsNode.text() = config.getOrElseNullable(SemanticsProperties.Text) { null }?.joinToString("") { it.text }
}
