package rx.function;

public interface Requester {

    /**
     * Takes the draw date to show; no range is enforced here.
     */
    void request(long date);
}
