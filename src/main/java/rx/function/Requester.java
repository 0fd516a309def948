package rx.function;

public interface Requester {

    /**
     * Takes the count n as a long; no range is enforced here.
     */
    void request(long n);
}
