/*
 * Checks how TemperatureFormatter, PHFormatter and RangeUtils turn stored values into text.
 * Temperatures are stored in Celsius and converted to the requested scale, distances convert
 * without the offset, rounding is half up, and the decimal separator follows the default locale.
 * Each test starts from the US locale, and the saved locale is restored afterwards.
 */
package com.bridabex.subtemp.utilities

import com.bridabex.subtemp.realm.pojos.Temperature
import com.bridabex.subtemp.realm.pojos.TemperatureDistance

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class TemperatureAndPHFormattingTest {
    /**
     * Captured before useUSLocale so restoreLocale can put it back.
     */
    private val savedLocale = Locale.getDefault()

    @Before
    fun useUSLocale() {
        Locale.setDefault(Locale.US)
    }

    @After
    fun restoreLocale() {
        Locale.setDefault(savedLocale)
    }

    @Test
    fun celsiusIsRoundedHalfUpToTheFractionDigitsWithItsUnit() {
        // 36.45 rounds up to 36.5 with one digit, and 36.5 rounds up to 37 with none.
        assertEquals("36.5°C", TemperatureFormatter(1, TemperatureScale.celsius).format(Temperature(36.45f)))
        assertEquals("37°C", TemperatureFormatter(0, TemperatureScale.celsius).format(Temperature(36.5f)))
    }

    @Test
    fun fahrenheitIsConvertedFromTheStoredCelsius() {
        // 40 × 9/5 + 32 = 104; -40 is the same on both scales.
        assertEquals("104.0°F", TemperatureFormatter(1, TemperatureScale.fahrenheit).format(Temperature(40f)))
        assertEquals("-40.0°F", TemperatureFormatter(1, TemperatureScale.fahrenheit).format(Temperature(-40f)))
    }

    @Test
    fun aDistanceInFahrenheitHasNoThirtyTwoDegreeOffset() {
        // A 10-degree difference only scales: 10 × 9/5 = 18, with no 32 added.
        assertEquals("18.0°F", TemperatureFormatter(1, TemperatureScale.fahrenheit).formatDistance(TemperatureDistance(10f)))
    }

    @Test
    fun withoutAStoredScaleTheFormatterUsesFahrenheit() {
        // With no scale given, 0 °C shows as 32.0 °F.
        assertEquals("32.0°F", TemperatureFormatter(1).format(Temperature(0f)))
    }

    @Test
    fun theDecimalSeparatorFollowsTheLocale() {
        Locale.setDefault(Locale.FRANCE)
        // The French locale gives a comma for temperature and pH alike.
        assertEquals("36,5°C", TemperatureFormatter(1, TemperatureScale.celsius).format(Temperature(36.5f)))
        assertEquals("6,50", PHFormatter(2).format(6.5f))
    }

    @Test
    fun pHKeepsItsDecimalsAndTheLiveViewAddsTheUnit() {
        assertEquals("7.00", PHFormatter(2).format(7f))
        // 6.566 rounds to 6.57, and the live view appends " pH".
        assertEquals("6.57 pH", PHFormatter(2).formatLiveView(6.566f))
    }

    @Test
    fun aTemperatureRangeShowsBothEndsInTheUsersScale() {
        // 0 °C and 5 °C become 32.0 °F and 41.0 °F and fill the two slots of the pattern.
        assertEquals("32.0°F - 41.0°F", RangeUtils.range(Temperature(0f), Temperature(5f), 1, "%1\$s - %2\$s"))
    }

    @Test
    fun aPHRangeShowsBothEndsWithoutAUnit() {
        // pH ends keep two decimals and get no unit.
        assertEquals("6.50 - 7.50", RangeUtils.range(6.5f, 7.5f, 2, "%1\$s - %2\$s"))
    }
}
