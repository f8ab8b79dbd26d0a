/*
 * Logs the new_guide_show event through App.firebaseEvent with type "1".
 */
package com.ixvivio.pdf.ui.homePage

import com.ixvivio.pdf.App

fun guideTextShow1() {
    App.firebaseEvent("new_guide_show","新手引导展示1"){
        it.param("type","1")
    }
}
