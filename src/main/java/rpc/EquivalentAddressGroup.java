/*
 * A marker type for the address groups a Subchannel lists; it declares no methods.
 */
package rpc;

public interface EquivalentAddressGroup {
}
