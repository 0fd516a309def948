/*
 * Hands every Subchannel call, from start and connection requests through address lookup to
 * shutdown, to the subchannel from delegate(), so a subclass overrides only what it changes.
 */
package app.forwarding;

import java.util.List;

import rpc.Channel;
import rpc.EquivalentAddressGroup;
import base.ToStringHelper;

/**
 * Wraps a {@link Channel.Subchannel}.
 */
public abstract class ForwardingSubchannel extends Channel.Subchannel {

    protected abstract Channel.Subchannel delegate();

    @Override
    public String toString() {
        return ToStringHelper.of(this)
                .add("delegate", delegate())
                .toString();
    }

    @Override
    public List<EquivalentAddressGroup> getAllAddresses() {
        return delegate().getAllAddresses();
    }

    @Override
    public Object getInternalData() {
        return delegate().getInternalData();
    }

    @Override
    public void shutdown() {
        delegate().shutdown();
    }

    @Override
    public void requestConnection() {
        delegate().requestConnection();
    }

    /**
     * The listener is passed on as given, so state updates reach the caller's listener directly
     * rather than passing through this wrapper.
     */
    @Override
    public void start(Channel.SubchannelStateListener listener) {
        delegate().start(listener);
    }
}
