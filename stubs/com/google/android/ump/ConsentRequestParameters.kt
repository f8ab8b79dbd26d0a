// Stand-in for Google's User Messaging Platform (not served): parameters of a consent request.
package com.google.android.ump

class ConsentRequestParameters private constructor(val debugSettings: ConsentDebugSettings?) {
    class Builder {
        private var debugSettings: ConsentDebugSettings? = null

        fun setConsentDebugSettings(settings: ConsentDebugSettings) = apply { debugSettings = settings }

        fun build() = ConsentRequestParameters(debugSettings)
    }
}
