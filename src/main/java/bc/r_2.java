package bc;

/**
 * A pair of values, the entry the cc map helpers build maps from.
 */
public final class r_2 {
    public final Object first;
    public final Object second;

    public r_2(Object first, Object second) {
        this.first = first;
        this.second = second;
    }
}
