// Stand-in for Google's User Messaging Platform (not served): debug settings of a consent request.
package com.google.android.ump

import android.content.Context

class ConsentDebugSettings private constructor(val debugGeography: Int) {
    class Builder(context: Context) {
        private var debugGeography = 0

        fun setDebugGeography(geography: Int) = apply { debugGeography = geography }

        fun build() = ConsentDebugSettings(debugGeography)
    }
}
