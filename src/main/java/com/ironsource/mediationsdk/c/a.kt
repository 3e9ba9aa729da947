package com.ironsource.mediationsdk.c

import com.ironsource.mediationsdk.logger.IronLog

/**
 * Utility class for validating the result of a method, function or whatever is happening inline
 * and return a boolean value indicating if the result is valid or not.
 */
object a {
    /**
     * Validates the result of a method, function or whatever is happening inline and return a boolean
     * value indicating if the result is valid or not.
     *
     * @param result       the result of the validation
     * @param errorMessage the error message to log in case of invalid result
     * @return `true` if the result is valid, `false` otherwise
     */
    @JvmStatic
    @JvmOverloads
    fun a(result: Any?, errorMessage: String): Boolean {
        val isValid = result != null
        if (!isValid) {
            IronLog.API.error(errorMessage)
        }
        return isValid
    }
}
