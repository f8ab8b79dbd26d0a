/*
 * Place keys used to look up configs and pooled ads; allPlace lists only start and finish.
 */
package com.ixvivio.pdf.ad

object AdPlace {
    const val start = "start"
    const val finish = "finish"
    const val report = "report"
    const val home = "home"

    val allPlace = listOf(
        start,
        finish
    )
}
