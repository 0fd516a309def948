/*
 * Exercises three disposable helpers: CompositeDisposable, which holds many; ReferenceDisposable,
 * which holds one; and EmptyDisposable's ready-made instances and signalling helpers. Resource
 * only records that dispose() was called. failing() makes one whose dispose throws, to show how
 * errors leave a composite.
 */
package rx.disposables;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import base.Disposable;
import errors.CompositeException;
import observers.Observer;
import observers.SingleObserver;

import static org.junit.Assert.*;

public class DisposablesTest {
    private static class Resource implements Disposable {
        boolean disposed;
        public void dispose() { disposed = true; }
        public boolean isDisposed() { return disposed; }
    }

    private static Disposable failing(RuntimeException error) {
        // The override throws before setting disposed, so isDisposed stays false.
        return new Resource() { public void dispose() { throw error; } };
    }

    @Test
    public void compositeDisposesWhatItHolds() {
        CompositeDisposable composite = new CompositeDisposable();
        Resource kept = new Resource(), removed = new Resource(), deleted = new Resource(), late = new Resource();
        assertTrue(composite.add(kept) && composite.add(removed) && composite.add(deleted));
        // remove disposes what it takes out, while delete only takes it out. deleted is still
        // undisposed after the composite is disposed, and a second delete finds nothing and gives
        // false.
        assertTrue(composite.remove(removed));
        assertTrue(removed.disposed);
        assertTrue(composite.delete(deleted));
        assertFalse(composite.delete(deleted));
        composite.dispose();
        assertTrue(composite.isDisposed() && kept.disposed);
        assertFalse(deleted.disposed);
        // Once disposed, the composite refuses new items and disposes each one at once instead.
        assertFalse(composite.add(late));
        assertTrue(late.disposed);
    }

    @Test
    public void compositeRethrowsWhatDisposeThrows() {
        RuntimeException first = new IllegalStateException("first");
        CompositeDisposable one = new CompositeDisposable();
        Resource other = new Resource();
        one.add(failing(first));
        one.add(other);
        try {
            // With one failure the original exception comes out unwrapped, and the other member
            // has still been disposed.
            one.dispose();
            fail();
        } catch (IllegalStateException e) {
            assertSame(first, e);
            assertTrue(other.disposed);
        }
        CompositeDisposable two = new CompositeDisposable();
        two.add(failing(first));
        two.add(failing(new IllegalArgumentException("second")));
        try {
            // Two failures arrive together as one CompositeException that holds both as suppressed
            // exceptions.
            two.dispose();
            fail();
        } catch (CompositeException e) {
            assertEquals(2, e.getSuppressed().length);
        }
    }

    @Test
    public void referenceReplacesUpdatesAndDisposes() {
        ReferenceDisposable reference = new ReferenceDisposable();
        Resource first = new Resource(), second = new Resource(), third = new Resource(), after = new Resource();
        assertTrue(reference.replace(first));
        // replace swaps in the new one without disposing the old; update disposes the one it
        // displaces.
        assertTrue(reference.replace(second));
        assertFalse(first.disposed);
        assertTrue(reference.update(third));
        assertTrue(second.disposed);
        assertFalse(reference.isDisposed());
        reference.dispose();
        assertTrue(third.disposed && reference.isDisposed());
        // After dispose, update refuses and disposes the newcomer, as the composite does with add.
        assertFalse(reference.update(after));
        assertTrue(after.disposed);
    }

    @Test
    public void emptyDisposableSubscribesThenSignals() {
        List<Object> signals = new ArrayList<>();
        EmptyDisposable.complete(new Observer<Object>() {
            public void onSubscribe(Disposable d) { signals.add(d); }
            public void onComplete() { signals.add("complete"); }
            public void onError(Throwable e) { signals.add(e); }
        });
        RuntimeException error = new RuntimeException();
        EmptyDisposable.error(error, new SingleObserver<Object>() {
            public void onSubscribe(Disposable d) { signals.add(d); }
            public void onError(Throwable e) { signals.add(e); }
        });
        // Each helper calls onSubscribe with INSTANCE before its terminal signal, and the list
        // fixes that order.
        assertEquals(List.of(EmptyDisposable.INSTANCE, "complete", EmptyDisposable.INSTANCE, error), signals);
        assertTrue(EmptyDisposable.INSTANCE.isDisposed());
        assertFalse(EmptyDisposable.NEVER.isDisposed());
        assertNull(EmptyDisposable.INSTANCE.poll());
        assertEquals(2, EmptyDisposable.INSTANCE.requestFusion(3));
        assertEquals(0, EmptyDisposable.INSTANCE.requestFusion(1));
    }
}
