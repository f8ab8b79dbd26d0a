// Stand-in for Firebase Analytics (not served): logs each event and keeps it in memory where a run or test reads it.
package com.google.firebase.analytics

import timber.log.Timber
import java.util.Collections

object FirebaseAnalytics {
    class Event(val name: String, val params: Map<String, Any>)

    val events: MutableList<Event> = Collections.synchronizedList(mutableListOf())

    fun logEvent(name: String, params: Map<String, Any>) {
        events.add(Event(name, params))
        Timber.tag("EVENT").d("$name $params")
    }
}
