/*
 * Checks that ForwardingService, ForwardingContext and ForwardingSubchannel pass every call to the
 * object their delegate() returns. Calls that return a value are checked by identity. Void calls
 * each append a word and a space to the shared calls log, so one string comparison at the end
 * proves both that every call arrived and the order they arrived in. The test also checks the
 * subchannel wrapper's toString and shuts down the real executor it created.
 */
package app.forwarding;

import org.junit.Test;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import rpc.Channel;
import rpc.ChannelLogger;
import rpc.ConnectivityState;
import rpc.EquivalentAddressGroup;
import rpc.NameResolver;

import static org.junit.Assert.*;

public class ForwardingTest {
    /**
     * Every stub appends "name " here, so the expected string at the end lists the calls in order
     * with a trailing space.
     */
    private final StringBuilder calls = new StringBuilder();
    private final ChannelLogger logger = new ChannelLogger() {};
    private final NameResolver resolver = new NameResolver() {};
    /**
     * A real scheduler whose identity is checked through the context wrapper. The test shuts it
     * down at the end so its thread does not linger.
     */
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    /**
     * A singleton list, so assertSame checks that the list itself is passed on and not a copy of
     * it.
     */
    private final List<EquivalentAddressGroup> addresses = Collections.singletonList(new EquivalentAddressGroup() {});

    /**
     * The same stub is returned by the helper's createSubchannel and used as the forwarding
     * subchannel's delegate.
     */
    private final Channel.Subchannel subchannel = new Channel.Subchannel() {
        public List<EquivalentAddressGroup> getAllAddresses() { return addresses; }
        public Object getInternalData() { return "internal"; }
        public void shutdown() { calls.append("shutdown "); }
        public void requestConnection() { calls.append("requestConnection "); }
        public void start(Channel.SubchannelStateListener l) { calls.append("start "); }
    };

    @Test
    public void everyCallGoesToTheDelegate() {
        Channel channel = new Channel() {
            public boolean isTerminated() { return true; }
            // The enum's toString is appended, so setting READY logs "READY ".
            public void setState(ConnectivityState state) { calls.append(state).append(' '); }
            public void addListener(StateListener listener) { calls.append("addListener "); }
        };
        Channel.Helper helper = new Channel.Helper() {
            public Channel.Subchannel createSubchannel(Channel.PickArgs args) { return subchannel; }
            public ChannelLogger getChannelLogger() { return logger; }
            public ScheduledExecutorService getScheduledExecutorService() { return executor; }
            public NameResolver getNameResolver() { return resolver; }
            public void updateBalancingState() { calls.append("updateBalancingState "); }
        };
        // Each forwarding type gets its target only through the protected delegate(), and each
        // anonymous subclass returns the matching stub.
        ForwardingService service = new ForwardingService() { protected Channel delegate() { return channel; } };
        ForwardingContext context = new ForwardingContext() { protected Channel.Helper delegate() { return helper; } };
        ForwardingSubchannel forwarding = new ForwardingSubchannel() { protected Channel.Subchannel delegate() { return subchannel; } };

        assertTrue(service.isTerminated());
        service.setState(ConnectivityState.READY);
        service.addListener(new Channel.StateListener() {});
        assertSame(subchannel, context.createSubchannel(new Channel.PickArgs()));
        assertSame(logger, context.getChannelLogger());
        assertSame(executor, context.getScheduledExecutorService());
        assertSame(resolver, context.getNameResolver());
        context.updateBalancingState();
        assertSame(addresses, forwarding.getAllAddresses());
        assertEquals("internal", forwarding.getInternalData());
        forwarding.requestConnection();
        forwarding.start(new Channel.SubchannelStateListener() {});
        forwarding.shutdown();
        // isTerminated and the getters log nothing, so only the six void calls, in the order they
        // were made, appear here.
        assertEquals("READY addListener updateBalancingState requestConnection start shutdown ", calls.toString());
        // toString must end with "{delegate=" followed by the delegate's own toString, then "}".
        assertTrue(forwarding.toString().endsWith("{delegate=" + subchannel + "}"));
        executor.shutdown();
    }
}
