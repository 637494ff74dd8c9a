/*
 * Wraps a source spliterator and hands on only as many pulled elements as its a method returns for
 * each count it is given. forEachRemaining pulls up to c elements at a time into a reusable g7
 * buffer and delivers the first a(count) of them. It repeats this while f reports MAYBE_MORE. Any
 * state other than NO_MORE switches to passing the rest of the source straight to the action.
 * tryAdvance pulls one element at a time through accept, which parks it in field f.
 */
package j$.util.stream;

import j$.util.Objects;
import j$.util.Spliterator;
import j$.util.function.Consumer$_CC;

import java.util.Comparator;
import java.util.function.Consumer;

public final class z7 extends b8 implements Spliterator, Consumer {

    /**
     * Set by accept during tryAdvance and cleared right after delivery, so a delivered element is
     * not kept.
     */
    public Object f;

    public z7(final Spliterator source, final b8 wrapper) {
        super(source, wrapper);
    }

    public z7(
            final Spliterator source, final long skip, final long limit) {
        super(source, skip, limit);
    }

    @Override
    public final void accept(Object element) {
        this.f = element;
    }

    public final Consumer andThen(Consumer consumer) {
        return Consumer$_CC.$default$andThen(this, consumer);
    }

    @Override
    public final Spliterator b(Spliterator spliterator) {
        // The new instance wraps the given spliterator and receives this one as its b8 argument.
        return new z7(spliterator, this);
    }

    @Override
    public final void forEachRemaining(Consumer action) {
        Objects.requireNonNull(action);
        g7 batch = null;
        Spliterator spliterator;
        while (true) {
            final a8 state = f();
            if (state == a8.NO_MORE)
                return;
            spliterator = this.a_2;
            // Any state other than MAYBE_MORE: forward the rest directly
            if (state != a8.MAYBE_MORE)
                break;

            // Use buffering to fetch a batch of elements and advance through it.
            final int batchSize = this.c;

            // The buffer is allocated on the first batch only; later batches reuse it after its
            // a_2 field is set back to 0.
            if (batch == null) {
                batch = new g7(batchSize);
            } else {
                batch.a_2 = 0;
            }

            long elements = 0;
            // Stops once the source is empty or batchSize elements are counted: with batchSize 3
            // the third advance makes elements 3, so the loop ends without pulling a fourth.
            while (spliterator.tryAdvance(batch)
                    && (++elements < batchSize)) {}

            if (elements == 0)
                return;

            // Only the first elementsLeft buffered elements reach the action; any others pulled in
            // this batch are dropped.
            long elementsLeft = a(elements);
            for (int i = 0; i < elementsLeft; i++) {
                action.accept(batch.b[i]);
            }
        }

        // Reached only through the break, once f returns a state other than NO_MORE and
        // MAYBE_MORE.
        spliterator.forEachRemaining(action);
    }

    @Override
    public final Comparator getComparator() {
        throw new IllegalStateException();
    }

    @Override
    public final long getExactSizeIfKnown() {
        return j$.com.android.tools.r8.a.l(this);
    }

    @Override
    public final boolean hasCharacteristics(int characteristics) {
        return j$.com.android.tools.r8.a.n(this, characteristics);
    }

    @Override
    public final boolean tryAdvance(Consumer action) {
        Objects.requireNonNull(action);
        while (f() != a8.NO_MORE) {
            if (!a_2.tryAdvance(this)) {
                return false;
            }

            long elementsLeft = a(1L);
            // When a(1) returns anything but 1 the pulled element is not delivered and the loop
            // pulls another while f is not NO_MORE.
            if (elementsLeft == 1) {
                action.accept(f);
                f = null;
                return true;
            }
        }

        return false;
    }
}
