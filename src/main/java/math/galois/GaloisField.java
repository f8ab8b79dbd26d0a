package math.galois;

import util.ViewFinder;

/**
 * This class describes finite fields, namely \( GF(2^m) \) ie, 
 ** \( GF( 2 ) [x] / < p(x) > \).
 */
public final class GaloisField{
    public final int degree;
    /**
     * Bit i is the coefficient of x^i, so 3 stands for x+1 and 7 for x^2+x+1.
     */
    public final int primitive;
    /**
     * Creates the field of degree 1, defined by the first irreducible
     ** polynomial of that degree (or 0 if none is found).
     */
    public GaloisField(){
        degree = 1;
        // odd polynomials of degree 1
        for(int candidate = 3; candidate < 4; candidate += 2){
            if(isIrreducible(candidate)){
                this.primitive = candidate;
                return;
            }
        }
        // Reached only if 3 fails the test; 0 then marks that no polynomial was found.
        this.primitive = 0;
    }
    /**
     * This function is used to check whether object is equal
     ** or not equal to current object.
     * 
     * @param o        Object on which testing is going on.
     * 
     * @return         true if o is equal to current object;
     **                otherwise false.
     */
    @Override
    public final boolean equals(Object o) {
        if ((o == null) || !(o instanceof GaloisField)) {
            return false;
        }
        GaloisField other = (GaloisField) o;
        return degree == other.degree && primitive == other.primitive;
    }
    /**
     * This function is used to calculate the hashcode.
     * 
     * @return         A new hashcode for this object.
     */
    @Override
    public final int hashCode() {
        // Consistent with equals, since equal fields always share the same primitive.
        return primitive;
    }

    /**
     * Return a human readable form of object.
     * 
     * @return         Finite Field GF(2^<i>m</i>) = GF(2) with
     *                 <i>p<i> as generator polynomial.
     */
    @Override
    public final String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        String s;
        int tc;

        stringBuilder.append("Finite Field GF(2^").append(degree).append(") = GF(2)[X]/<");
        // Terms are listed from the constant upward, so 7 prints as 1+x^1+x^2.
        tc = primitive;
        if (tc == 0) {
            s = "0";
        } else {
            s = "";
            if ((tc & 1) == (byte) 1) {
                s = "1";
            }
            tc >>>= 1;
            for (int i = 1; tc != 0; i++) {
                if ((tc & 1) == (byte) 1) {
                    s = s + "+x^" + i;
                }
                tc >>>= 1;
            }
        }

        return android.support.v4.media.session.a_2.p(stringBuilder, s, "> ");
    }

    /**
     * Checks whether the polynomial p over GF(2) is irreducible.
     */
    private static boolean isIrreducible(int p) {
        // Zero is never irreducible.
        if (p == 0) {
            return false;
        }
        // Rounds up to half the degree suffice, since a reducible p has a factor of at most half
        // its degree.
        int half = ViewFinder.polynomialDegree(p) >>> 1;
        // the polynomial x
        int u = 2;

        for (int i = 0; i < half; i++) {
            // u = u * u mod p
            int polyA = ViewFinder.polynomialRemainder(u, p);
            int polyB = ViewFinder.polynomialRemainder(u, p);
            if (polyB != 0) {
                // Shift-and-add multiplication; whenever polyB reaches the degree of p it is
                // reduced by XOR with p.
                int bitmask = 1 << ViewFinder.polynomialDegree(p);
                u = 0;
                while (polyA != 0) {
                    if ((byte) (polyA & 1) == 1) {
                        u ^= polyB;
                    }
                    polyA >>>= 1;
                    polyB <<= 1;
                    if (polyB >= bitmask) {
                        polyB ^= p;
                    }
                }
            } else {
                u = 0;
            }
            // gcd(u + x, p)
            int gcd = u ^ 2;
            int next;
            // Euclid's algorithm; when rest reaches 0, gcd holds the last nonzero remainder.
            for (int rest = p; rest != 0; rest = next) {
                next = ViewFinder.polynomialRemainder(gcd, rest);
                gcd = rest;
            }
            // A common factor other than 1 means p has a nontrivial factor, so it is reducible.
            if (gcd != 1) {
                return false;
            }
        }

        return true;
    }
}
