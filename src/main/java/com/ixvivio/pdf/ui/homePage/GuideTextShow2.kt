/*
 * Logs the new_guide_show event through App.firebaseEvent with type "2".
 */
package com.ixvivio.pdf.ui.homePage

import com.ixvivio.pdf.App

fun guideTextShow2() {
    App.firebaseEvent("new_guide_show","新手引导展示2"){
        it.param("type","2")
    }
}
