package cc;

/**
 * The superclass of h0_2, which forwards only to j0_2 and k0_2.
 */
public class m0_2 {
}
