package math.galois;

import androidx.compose.material3.f_2;
import androidx.fragment.app.z1_2;

/**
 * This class describes an univariate polynomial in the indeterminate Y with 
 ** coefficients in a finite field.
 */
public final class GaloisPolynomial {

    public GaloisField field;

    public int degree;

    /**
     * The index is the power of Y; each entry is a field element stored as bits.
     */
    public int coefficients[];

    public GaloisPolynomial() {
    }

    /**
     * Constructs the monomial \( Y^{n}\) over gf. In the coefficients array,
     ** the index corresponds to the power of the term's variable and the
     ** element is the coefficient.
     */
    public GaloisPolynomial(GaloisField gf, int n) {
        field = gf;
        degree = n;
        // A negative n throws here or on the next line, so n must be at least 0.
        coefficients = new int[n + 1];
        coefficients[n] = 1;
    }

    /**
     * Finds the maximum non zero index in <code>nums</code>.
     *
     * @param nums the number.
     */
    public static int lastNonZeroIndex(int[] nums) {

        int i;

        // Returns -1 for an empty or all-zero array.
        for (i = nums.length - 1; (i >= 0) && (nums[i] == 0); i--) {
        }
        return i;
    }

    /**
     * Computes this polynomial minus the constant one; the result is not kept.
     *
     */
    public final void subtractOne() {
        int[] res = new int[1];
        int[] _val = new int[1];
        _val[0] = 1;
        // An empty coefficient array yields just the constant 1.
        if (coefficients.length < _val.length) {
            System.arraycopy(_val, 0, res, 0, _val.length);
            _val = coefficients;
        } else {
            res = new int[coefficients.length];
            System.arraycopy(coefficients, 0, res, 0, coefficients.length);
        }
        // Subtraction is XOR, so only the constant coefficient changes: {5, 2} becomes {4, 2}.
        for (int i = _val.length - 1; i >= 0; i--) {
            res[i] = res[i] ^ _val[i];
        }
        // An all-zero result becomes a single zero coefficient; otherwise trailing zeros above mp
        // are cut off.
        int mp = lastNonZeroIndex(res);
        if (mp == -1) {
            res = new int[1];
        } else if (res.length == mp + 1) {
            int[] newCoeff = new int[res.length];
            System.arraycopy(res, 0, newCoeff, 0, res.length);
            res = newCoeff;
        } else {
            int[] newCoeff = new int[mp + 1];
            System.arraycopy(res, 0, newCoeff, 0, mp + 1);
            res = newCoeff;
        }

        GaloisPolynomial p = new GaloisPolynomial();
        p.field = field;
        p.coefficients = res;
        p.degree = res.length - 1;
        // The degree ends at -1 for the zero polynomial.
        while ((p.degree >= 0) && (res[p.degree] == 0)) {
            p.degree--;
        }
    }

    /**
     * Compares this class with the specified object for equality.
     *
     * @return true if all attributes are equal.
     */
    @Override
    public final boolean equals(Object other) {
        if ((other == null) || !(other instanceof GaloisPolynomial)) {
            return false;
        }
        GaloisPolynomial grp = (GaloisPolynomial) other;
        if (field.equals(grp.field) && (degree == grp.degree)) {
            int[] myCoeff = coefficients;
            // Coefficients above the last nonzero index are ignored, so arrays that differ only in
            // trailing zeros still compare equal.
            int end = lastNonZeroIndex(myCoeff);
            int[] otherCoeeff = grp.coefficients;
            if (end != lastNonZeroIndex(otherCoeeff)) {
                return false;
            }
            for (int i = 0; i <= end; i++) {
                if (myCoeff[i] != otherCoeeff[i]) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Compute the hash code for this p.
     *
     * @return p's hash code.
     */
    @Override
    public final int hashCode() {
        int hash = field.primitive;
        // Trailing zeros are left out, as equals ignores them.
        int end = lastNonZeroIndex(coefficients);
        for (int i = 0; i <= end; i++) {
            hash = hash * 31 + coefficients[i];
        }

        return hash;
    }

    /**
     ** returns a human readable form of the polynomial.
     */
    @Override
    public final String toString() {
        StringBuilder result;
        String output;
        output = " Polynomial over " + field.toString() + ": \n";
        for (int i = 0; i < coefficients.length; i++) {
            String temp = "";
            result = z1_2.n(output);
            int tc = coefficients[i];
            // Each coefficient is printed as field.degree bits, read from its low end.
            for (int j = 0; j < field.degree; j++) {
                String s;
                if (((byte) tc & 1) == 0) {
                    s = "0";
                } else {
                    s = "1";
                }
                temp = com.google.common.base.a_2.n(s, temp);
                tc >>>= 1;
            }
            output = result.append(temp).append("Y^").append(i).append("+").toString();
        }
        return f_2.g(output, ";");
    }

}
