/*
 * Reads and writes the user's light and dark palettes through UserColorsStorage. Each palette,
 * null or not, goes through toPersistence into one stored UserColors, unless both are null, which
 * clears storage.
 */
package zendesk.android.internal.usercolors

import colors.UserColorPalette

internal class UserColorsRepository(
    private val storage: UserColorsStorage
) {
    suspend fun getUserColors(): UserColors? = storage.getUserColors()

    // Clears the stored colors when neither palette is given.
    suspend fun updateUserColors(light: UserColorPalette?, dark: UserColorPalette?) {
        when {
            light == null && dark == null -> clearUserColors()
            else -> storage.setUserColors(UserColors(light.toPersistence(), dark.toPersistence()))
        }
    }

    private suspend fun clearUserColors() {
        storage.clear()
    }
}
