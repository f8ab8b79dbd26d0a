// Stand-in for Firebase Analytics' event parameter builder (not served): collects an event's parameters.
package com.google.firebase.analytics

class ParametersBuilder {
    val params = LinkedHashMap<String, Any>()

    fun param(key: String, value: String) {
        params[key] = value
    }

    fun param(key: String, value: Long) {
        params[key] = value
    }

    fun param(key: String, value: Double) {
        params[key] = value
    }
}
