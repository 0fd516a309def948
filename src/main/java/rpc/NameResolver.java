/*
 * A marker type for the resolver that Channel.Helper exposes; it declares no methods.
 */
package rpc;

public interface NameResolver {
}
