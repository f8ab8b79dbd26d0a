// Stand-in for the PDF viewer widget's page fit setting (a renderer, not served): pages are fitted to the view's width.
package pagefit

enum class PageFitPolicy { WIDTH }
