/*
 * A marker type for the logger that Channel.Helper hands out; it declares no methods.
 */
package rpc;

public interface ChannelLogger {
}
