// Stand-in for the renamed hex-encoding helper (not served): the lowercase hex digits the MD5 signer indexes.
package v2

object Hex {
    @JvmField
    val DIGITS_LOWER = "0123456789abcdef".toCharArray()
}
