/*
 * Passes every helper call straight to the Channel.Helper returned by delegate(), so a subclass
 * can override only the calls it wants to change and inherit the rest; no state is held here.
 */
package app.forwarding;

import java.util.concurrent.ScheduledExecutorService;

import rpc.ChannelLogger;
import rpc.Channel;
import rpc.NameResolver;
import base.ToStringHelper;

/**
 * Wraps a {@link Channel.Helper}.
 */
public abstract class ForwardingContext extends Channel.Helper {

    /**
     * Called anew on each forwarded call, so whichever helper it returns at that moment receives
     * the call.
     */
    protected abstract Channel.Helper delegate();

    @Override
    public String toString() {
        return ToStringHelper.of(this)
                .add("delegate", delegate())
                .toString();
    }

    @Override
    public Channel.Subchannel createSubchannel(Channel.PickArgs args) {
        return delegate().createSubchannel(args);
    }

    @Override
    public ChannelLogger getChannelLogger() {
        return delegate().getChannelLogger();
    }

    @Override
    public ScheduledExecutorService getScheduledExecutorService() {
        return delegate().getScheduledExecutorService();
    }

    @Override
    public NameResolver getNameResolver() {
        return delegate().getNameResolver();
    }

    @Override
    public void updateBalancingState() {
        delegate().updateBalancingState();
    }
}
