/*
 * Holds three public int fields and gives triples value equality, with a hash code built from the
 * same three fields.
 */
package app.model;

import java.util.Objects;

public final class IntTriple {
    public int first;
    public int second;
    public int third;

    @Override public final boolean equals(Object o) {
        // A null argument fails this instanceof test, so equals returns false for null before any
        // cast.
        if (!(o instanceof IntTriple)) { return false; }
        if (this == o) { return true; }
        IntTriple other = (IntTriple) o;
        return this.first == other.first &&
                this.second == other.second &&
                this.third == other.third;
    }

    @Override public final int hashCode() {
        return Objects.hash(first, second, third);
    }
}
