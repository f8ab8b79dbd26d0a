/*
 * The six list orders that MainViewModel.sortMode applies.
 */
package com.ixvivio.pdf.ui.homePage.logic

enum class SortByMode {
    NEW_TO_OLD, OLD_TO_NEW ,
    A_Z, Z_A, LARGE_TO_SMALL, SMALL_TO_LAGE
}
