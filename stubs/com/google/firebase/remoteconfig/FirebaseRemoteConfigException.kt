// Stand-in for Firebase Remote Config (not served): a fetch or real-time update error.
package com.google.firebase.remoteconfig

class FirebaseRemoteConfigException(message: String) : Exception(message)
