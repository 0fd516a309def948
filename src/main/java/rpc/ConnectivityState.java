/*
 * The connectivity states that Channel.setState takes, from IDLE through SHUTDOWN.
 */
package rpc;

public enum ConnectivityState {
    IDLE, CONNECTING, READY, TRANSIENT_FAILURE, SHUTDOWN
}
