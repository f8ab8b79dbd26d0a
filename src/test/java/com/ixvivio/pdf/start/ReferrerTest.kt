/*
 * Checks the install-referrer step of BiInitializer.create. A referrer read from
 * InstallReferrerClient is logged once as a "referrer" event and stored under INSTALL_REFERRER, so
 * a second create logs nothing new. With no referrer available nothing is stored, and a later
 * create still reports it.
 */
package com.ixvivio.pdf.start

import androidx.test.core.app.ApplicationProvider
import com.android.installreferrer.api.InstallReferrerClient
import com.google.firebase.analytics.FirebaseAnalytics
import com.ixvivio.pdf.ad.startup.BiInitializer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import prefs.PrefsAccessor

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class ReferrerTest {
    private val app get() = ApplicationProvider.getApplicationContext<android.app.Application>()

    private fun referrerEvents() = FirebaseAnalytics.events.filter { it.name == "referrer" }

    @After
    fun tearDown() {
        // Resetting to null leaves the next test with no referrer until it sets one.
        InstallReferrerClient.referrer = null
    }

    @Test
    fun referrerIsReportedOnceAcrossTwoStarts() {
        FirebaseAnalytics.events.clear()
        InstallReferrerClient.referrer = "utm_source=test"
        BiInitializer().create(app)
        BiInitializer().create(app)
        assertEquals(listOf("utm_source=test"), referrerEvents().map { it.params["referrer_param"] })
        assertEquals("utm_source=test", PrefsAccessor.get("").prefs.getString("INSTALL_REFERRER", null))
    }

    @Test
    fun unavailableServiceStoresNothingSoTheNextStartAsksAgain() {
        FirebaseAnalytics.events.clear()
        BiInitializer().create(app)
        // With no referrer the count stays 0 and INSTALL_REFERRER is unset; setting one afterwards
        // yields exactly one event.
        assertEquals(0, referrerEvents().size)
        assertNull(PrefsAccessor.get("").prefs.getString("INSTALL_REFERRER", null))
        InstallReferrerClient.referrer = "utm_source=later"
        BiInitializer().create(app)
        assertEquals(1, referrerEvents().size)
    }
}
