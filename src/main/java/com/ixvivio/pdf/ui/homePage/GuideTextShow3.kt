/*
 * Logs the new_guide_show event through App.firebaseEvent with type "3".
 */
package com.ixvivio.pdf.ui.homePage

import com.ixvivio.pdf.App

fun guideTextShow3() {
    App.firebaseEvent("new_guide_show","新手引导展示3"){
        it.param("type","3")
    }
}
