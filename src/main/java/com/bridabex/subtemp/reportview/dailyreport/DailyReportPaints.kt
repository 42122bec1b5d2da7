/*
 * Builds the fill, border and text paints for drawing a daily report, all sized by one scale
 * factor and sharing two typefaces derived from the caller's typeface. Each paint is created
 * lazily on first read and then reused, so resource colors are looked up only at that point and
 * the context is held by this object until then. Colors passed in as 0xRRGGBB get full alpha
 * forced on, so callers may leave out the alpha byte.
 */
package com.bridabex.subtemp.reportview.dailyreport

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import androidx.annotation.ColorInt
import androidx.core.graphics.ColorUtils
import com.bridabex.subtemp.R

/**
 * The default colors have no alpha byte, so as raw ARGB ints they would be fully transparent;
 * every paint built from a constructor color passes it through setAlphaComponent first.
 */
class DailyReportPaints(context: Context, typeface: Typeface, scale: Float,
                        @ColorInt tableHeaderColor: Int = 0x4c006a,
                        @ColorInt timeIntervalsBackgroundColor: Int = 0x008938,
                        @ColorInt timeIntervalsTextColor: Int = 0xFFFFFF,
                        @ColorInt pageTitleTextColor: Int = 0xFFFFFF,
                        @ColorInt headerTextColor: Int = 0xFFFFFF) {

    /**
     * Both styles come from the same family, so normal and bold text in the report match; here
     * typeface names the constructor argument, which the property shadows.
     */
    val typeface: Typeface = Typeface.create(typeface, Typeface.NORMAL)
    val typefaceBold: Typeface = Typeface.create(typeface, Typeface.BOLD)

    val tableHeaderPaint: Paint by lazy {
        Paint().apply {
            // Forces opacity, so the default 0x4c006a becomes 0xFF4C006A.
            color = ColorUtils.setAlphaComponent(tableHeaderColor, 255)
            style = Paint.Style.FILL
            strokeWidth = 1f
        }
    }

    val categoryPaint: Paint by lazy {
        Paint().apply {
            color = context.resources.getColor(R.color.category_daily)
            style = Paint.Style.FILL
            strokeWidth = 1f
        }
    }

    /**
     * This is the only stroke-style paint here, so its 1 pixel width outlines cells instead of
     * filling them.
     */
    val defaultBorderPaint: Paint by lazy {
        Paint().apply {
            color = context.resources.getColor(R.color.corrective_action_separator_color)
            style = Paint.Style.STROKE
            strokeWidth = 1f
        }
    }

    val timeIntervalsPaint: Paint by lazy {
        Paint().apply {
            color = ColorUtils.setAlphaComponent(timeIntervalsBackgroundColor, 255)
            style = Paint.Style.FILL
            strokeWidth = 1f
        }
    }

    /**
     * Pairs with inRangeTextPaint to give green text on a white fill, while out-of-range cells use
     * white text on a red fill.
     */
    val inRangePaint: Paint by lazy {
        Paint().apply {
            color = Color.WHITE
            style = Paint.Style.FILL
            strokeWidth = 1f
        }
    }

    val outOfRangePaint: Paint by lazy {
        Paint().apply {
            color = context.resources.getColor(R.color.subway_tomato_red)
            style = Paint.Style.FILL
            strokeWidth = 1f
        }
    }

    val firstLoggedActionPaint: Paint by lazy {
        Paint().apply {
            color = context.resources.getColor(R.color.subway_green)
            style = Paint.Style.FILL
            strokeWidth = 1f
        }
    }

    val secondLoggedActionPaint: Paint by lazy {
        Paint().apply {
            color = context.resources.getColor(R.color.subway_carrot_orange)
            style = Paint.Style.FILL
            strokeWidth = 1f
        }
    }

    /**
     * Uses the same color resource as outOfRangePaint, so a third logged action and an
     * out-of-range value are drawn in the same red.
     */
    val thirdLoggedActionPaint: Paint by lazy {
        Paint().apply {
            color = context.resources.getColor(R.color.subway_tomato_red)
            style = Paint.Style.FILL
            strokeWidth = 1f
        }
    }

    //-------------------- TEXT PAINTS --------------------------------------------------------

    val categoryTextPaint: TextPaint by lazy {
        TextPaint().apply {
            // Takes the time intervals background color, not a text color, so category labels
            // share that band's color.
            color = ColorUtils.setAlphaComponent(timeIntervalsBackgroundColor, 255)
            this.typeface = typefaceBold
            // Text sizes are base units times scale; with scale 2 this gives 18 px, and the page
            // title gets 32 px.
            textSize = scale * 9
        }
    }

    val pageTitleTextPaint: TextPaint by lazy {
        TextPaint().apply {
            color = ColorUtils.setAlphaComponent(pageTitleTextColor, 255)
            textSize = scale * 16
            this.typeface = typefaceBold
        }
    }

    val inRangeTextPaint: TextPaint by lazy {
        TextPaint().apply {
            color = context.resources.getColor(R.color.subway_green)
            textSize = scale * 9
            this.typeface = typefaceBold
        }
    }

    val outOfRangeTextPaint: TextPaint by lazy {
        TextPaint().apply {
            color = Color.WHITE
            textSize = scale * 9
            this.typeface = typefaceBold
        }
    }

    val defaultTextPaint: TextPaint by lazy {
        TextPaint().apply {
            color = Color.BLACK
            textSize = scale * 9
            // The qualifier picks this class's normal-style typeface instead of the raw
            // constructor argument or the paint's own field.
            this.typeface = this@DailyReportPaints.typeface
        }
    }

    val defaultWhiteTextPaint: TextPaint by lazy {
        TextPaint().apply {
            color = Color.WHITE
            textSize = scale * 9
            this.typeface = this@DailyReportPaints.typeface
        }
    }

    val timeIntervalsTextPaint: TextPaint by lazy {
        TextPaint().apply {
            color = ColorUtils.setAlphaComponent(timeIntervalsTextColor, 255)
            textSize = scale * 9
            this.typeface = this@DailyReportPaints.typeface
        }
    }

    /**
     * Defaults to white bold text, which stands out against the dark default fill of
     * tableHeaderPaint.
     */
    val headerTextPaint: TextPaint by lazy {
        TextPaint().apply {
            color = ColorUtils.setAlphaComponent(headerTextColor, 255)
            textSize = scale * 9
            this.typeface = typefaceBold
        }
    }

    val productTextPaint: TextPaint by lazy {
        TextPaint().apply {
            color = Color.BLACK
            textSize = scale * 9
            this.typeface = this@DailyReportPaints.typeface
        }
    }

    /**
     * Identical to productTextPaint except for the bold typeface.
     */
    val indicatorsBoldTextPaint: TextPaint by lazy {
        TextPaint().apply {
            color = Color.BLACK
            textSize = scale * 9
            this.typeface = typefaceBold
        }
    }
}
