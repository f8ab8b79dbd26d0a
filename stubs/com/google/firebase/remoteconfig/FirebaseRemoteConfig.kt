// Stand-in for Firebase Remote Config (not served): no value is published unless a test publishes one; a publish reaches the update listeners.
package com.google.firebase.remoteconfig

import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseApp

class FirebaseRemoteConfig private constructor() {
    private val active = HashMap<String, String>()
    private val listeners = mutableListOf<ConfigUpdateListener>()
    var settings: FirebaseRemoteConfigSettings? = null
        private set

    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void?> {
        this.settings = settings
        return Task.forResult(null)
    }

    // An empty string when the key has no active value.
    fun getString(key: String): String = synchronized(active) { active[key] } ?: ""

    fun fetchAndActivate(): Task<Boolean> = activate()

    // True when the published values differed from the active ones.
    fun activate(): Task<Boolean> {
        val changed = synchronized(active) {
            val fresh = synchronized(published) { HashMap(published) }
            (active != fresh).also { active.clear(); active.putAll(fresh) }
        }
        return Task.forResult(changed)
    }

    fun addOnConfigUpdateListener(listener: ConfigUpdateListener): ConfigUpdateListenerRegistration {
        synchronized(listeners) { listeners.add(listener) }
        return ConfigUpdateListenerRegistration { synchronized(listeners) { listeners.remove(listener) } }
    }

    companion object {
        // The values on the console side; fetch and activate copy them to the app.
        private val published = HashMap<String, String>()
        private var instance: FirebaseRemoteConfig? = null
        private var instanceApp: FirebaseApp? = null

        // One instance for the default app; a new default app gets a new instance.
        fun getInstance(): FirebaseRemoteConfig = synchronized(this) {
            val app = FirebaseApp.getInstance()
            instance?.takeIf { instanceApp === app } ?: FirebaseRemoteConfig().also {
                instance = it
                instanceApp = app
            }
        }

        // Publishes (or with null withdraws) a value and pushes a real-time update to the listening app.
        fun publish(key: String, value: String?) {
            synchronized(published) { if (value == null) published.remove(key) else published[key] = value }
            val current = synchronized(this) { instance } ?: return
            val update = ConfigUpdate(setOf(key))
            synchronized(current.listeners) { current.listeners.toList() }.forEach { it.onUpdate(update) }
        }
    }
}
