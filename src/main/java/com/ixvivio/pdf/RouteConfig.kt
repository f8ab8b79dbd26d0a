/*
 * Route names for the app's screens, kept as plain string constants. const val inlines each value
 * at compile time wherever it is used. Each value must stay unique, or two destinations would
 * resolve to the same route.
 */
package com.ixvivio.pdf

object RouteConfig {

    /** 引导页 */
    const val ROUTE_PAGE_GUIDER = "guider"

    const val ROUTE_PAGE_HOME = "home"

    const val ROUTE_PAGE_SEARCH = "search" // search

    const val ROUTE_PAGE_MERGE = "merge"
    const val ROUTE_PAGE_MERGE_CONFIRM = "merge_confirm"
    const val ROUTE_PAGE_MERGE_SUCCESS = "merge_success"

    const val ROUTE_PAGE_SPLIT = "split"
    const val ROUTE_PAGE_SPLIT_RESULT = "split_result"
    const val ROUTE_PAGE_SPLIT_SUCCESS = "split_success"

    const val ROUTE_PAGE_TRANSLATE = "translate"        // 翻译主功能
    const val ROUTE_PAGE_TRANSLATE_ANIMATE = "translate_animate" // 翻译效果展示页
    const val ROUTE_PAGE_SETTING = "setting"

    const val ROUTE_PAGE_NOT_PERMISSION = "not_permission" // 无权限页

    const val ROUTE_PAGE_LANGUAGE = "language"
}
