// Stand-in for the Google Mobile Ads SDK (not served): the state of each ad network after initialisation.
package com.google.android.gms.ads.initialization

class InitializationStatus(val adapterStatusMap: Map<String, Boolean>)
