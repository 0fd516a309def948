/*
 * A single static counter, shared across the app and tied to no instance.
 */
package tickets;

/**
 * How many of the user's lines on the Results screen won a prize in the shown draw.
 */
public class WinState {
    public static int winCount;
}
