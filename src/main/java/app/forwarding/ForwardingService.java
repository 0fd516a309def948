/*
 * Forwards termination checks, state changes and listener registration to the Channel from
 * delegate(), letting a subclass alter only selected calls.
 */
package app.forwarding;

import rpc.Channel;
import rpc.ConnectivityState;
import base.ToStringHelper;

/**
 * Wraps a {@link Channel}.
 */
public abstract class ForwardingService extends Channel {

    /**
     * Consulted on every call; the toString output also embeds this delegate's own string.
     */
    protected abstract Channel delegate();

    @Override
    public String toString() {
        return ToStringHelper.of(this)
                .add("delegate", delegate())
                .toString();
    }

    @Override
    public boolean isTerminated() {
        return delegate().isTerminated();
    }

    @Override
    public void setState(ConnectivityState state) {
        delegate().setState(state);
    }

    @Override
    public void addListener(Channel.StateListener listener) {
        delegate().addListener(listener);
    }
}
