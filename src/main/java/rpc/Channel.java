/*
 * Abstract view of a client channel and the load-balancing side around it. The channel reports
 * termination, takes a ConnectivityState and registers StateListeners. Helper creates Subchannels
 * from PickArgs and exposes the logger, scheduled executor and name resolver that a balancer works
 * with. A Subchannel lists its address groups and is started with a SubchannelStateListener, and
 * it can be asked to connect or to shut down.
 */
package rpc;

import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

/**
 * A channel to a service, with the helper that balances its load over subchannels.
 */
public abstract class Channel {
    public abstract boolean isTerminated();

    public abstract void setState(ConnectivityState state);

    public abstract void addListener(StateListener listener);

    /**
     * Told of the channel's state.
     */
    public interface StateListener {
    }

    /**
     * Told of a subchannel's state.
     */
    public interface SubchannelStateListener {
    }

    /**
     * What a new subchannel connects to.
     */
    public static class PickArgs {
    }

    public abstract static class Helper {
        public abstract Subchannel createSubchannel(PickArgs args);

        public abstract ChannelLogger getChannelLogger();

        public abstract ScheduledExecutorService getScheduledExecutorService();

        public abstract NameResolver getNameResolver();

        public abstract void updateBalancingState();
    }

    public abstract static class Subchannel {
        public abstract List<EquivalentAddressGroup> getAllAddresses();

        /**
         * The return type is Object, so a caller must cast it to whatever type the implementation
         * stores.
         */
        public abstract Object getInternalData();

        public abstract void shutdown();

        public abstract void requestConnection();

        public abstract void start(SubchannelStateListener listener);
    }
}
