package com.norvelor.norvelor_app.statics

import androidx.annotation.StringRes
import com.norvelor.norvelor_app.R

/**
 * Rates a password by its length and by how many kinds of character it mixes (lower case, upper
 * case, digits, others). msg is the text shown for the rating.
 */
enum class PasswordStrength(@StringRes val msg: Int) {
    WEAK(R.string.password_weak),
    MEDIUM(R.string.password_medium),
    STRONG(R.string.password_strong),
    VERY_STRONG(R.string.password_very_strong);

    companion object {
        /**
         * Under 8 characters is always weak. Otherwise each kind of character counts one, and 12
         * characters or more count one more: 2 is medium, 3 strong, 4 or more very strong.
         */
        fun calculate(password: String): PasswordStrength {
            // Anything not a letter or digit counts as the fourth kind, spaces included.
            val kinds = listOf(
                password.any { it.isLowerCase() },
                password.any { it.isUpperCase() },
                password.any { it.isDigit() },
                password.any { !it.isLetterOrDigit() }
            ).count { it }
            val score = kinds + if (password.length >= 12) 1 else 0
            return when {
                // Length under 8 wins even with all four kinds: "Ab1@xyz" is weak. "abcdefgh1234"
                // scores 2 kinds + 1 for length = 3, strong.
                password.length < 8 || score <= 1 -> WEAK
                score == 2 -> MEDIUM
                score == 3 -> STRONG
                else -> VERY_STRONG
            }
        }
    }
}
