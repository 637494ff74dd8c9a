/*
 * Filters a source spliterator by a predicate in one of two modes chosen by g. In mode 0 it drops
 * leading elements while a returns true and the predicate holds, then forwards every later element
 * untested. In mode 1 it delivers elements while they match and ends at the first one that does
 * not. Flag c marks the leading phase and is cleared when it ends. b is set true when mode 0
 * dropped something or mode 1 met a non-match, and that stops mode 1 from splitting.
 */
package j$.util.stream;

import j$.util.Spliterator;
import j$.util.function.Consumer$_CC;

import java.util.function.Consumer;
import java.util.function.Predicate;

public final class z8 extends a9 implements Consumer {

    public final int g;
    public final Predicate e;
    public Object f;

    public z8(final Spliterator source, final Predicate predicate, int mode) {
        super(source);
        this.g = mode;
        this.e = predicate;
    }

    public z8(final Spliterator source, final z8 parent, int mode) {
        super(source, parent);
        this.g = mode;
        this.e = parent.e;
    }

    @Override
    public final void accept(Object element) {
        int s = this.d;
        // Wraps around: a d of 63 becomes 64 & 0x3F = 0.
        s = (s + 1) & 0x3F;            // values range from 0 to 63 inclusive
        this.d = s;
        this.f = element;
    }

    public final Consumer andThen(Consumer consumer) {
        return Consumer$_CC.$default$andThen(this, consumer);
    }

    @Override
    public final Spliterator b(Spliterator spliterator) {
        // The child keeps this instance's mode and, through its constructor, the parent's
        // predicate.
        switch (g) {
            case 0:
                return new z8(spliterator, this, 0);
            default:
                return new z8(spliterator, this, 1);
        }
    }

    @Override
    public final boolean tryAdvance(final Consumer consumer) {
        int mode = this.g;
        Predicate predicate = this.e;
        Spliterator source = this.a_2;
        int dropped = 0;
        switch (mode) {
            case 0: {
                boolean didAdvance;
                if (this.c) {
                    this.c = false;
                    // Skip the leading elements that match the predicate
                    while (true) {
                        didAdvance = source.tryAdvance(this);
                        if (!didAdvance || !a() || !predicate.test(f)) {
                            break;
                        }
                        // Records that at least one element was dropped, so b is set only in that
                        // case.
                        dropped = 1;
                    }
                    // A false here means the source ran out while dropping, so nothing is
                    // delivered and false is returned.
                    if (didAdvance) {
                        if (dropped != 0) {
                            this.b.set(true);
                        }
                        consumer.accept(f);
                    }
                    return didAdvance;
                }
                // After the leading phase, elements go straight to the consumer without being
                // tested.
                didAdvance = source.tryAdvance(consumer);
                return didAdvance;
            }
            default: {
                boolean matches;
                if (this.c && a() && source.tryAdvance(this)) {
                    matches = predicate.test(f);
                    if (matches) {
                        consumer.accept(f);
                        return true;
                    }
                } else {
                    // An empty source, a false from a, or an already finished phase ends without
                    // setting b.
                    matches = true;
                }
                this.c = false;
                if (!matches) {
                    // The non-matching element was consumed and discarded; with c now false, every
                    // later call returns false.
                    this.b.set(true);
                }
                return false;
            }
        }
    }

    @Override
    public Spliterator trySplit() {
        if (g != 1) {
            return super.trySplit();
        } else {
            // Once b is set, mode 1 refuses to split and returns null.
            return b.get()
                    ? null
                    : super.trySplit();
        }
    }
}
