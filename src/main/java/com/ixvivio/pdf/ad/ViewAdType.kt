/*
 * The two sizes a view ad can be shown in.
 */
package com.ixvivio.pdf.ad

/**
 * 视图广告的大小
 */
enum class ViewAdType {
    Normal,
    Large
}
