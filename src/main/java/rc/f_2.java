package rc;

/**
 * A closed range of ints, first to last; empty when last is below first.
 */
public final class f_2 {
    public final int first;
    public final int last;

    public f_2(int first, int last) {
        this.first = first;
        this.last = last;
    }
}
