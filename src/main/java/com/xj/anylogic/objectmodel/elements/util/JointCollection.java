package com.xj.anylogic.objectmodel.elements.util;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * A read view of several collections one after another, without copying them; more parts can be
 * added with addAll.
 */
public class JointCollection<E> extends AbstractCollection<E> {

	private final List<Collection<? extends E>> parts = new ArrayList<>();

	@SafeVarargs
	public JointCollection(Collection<? extends E>... parts) {
		Collections.addAll(this.parts, parts);
	}

	/** Appends the collection as a further part (its later changes show through). */
	@Override
	public boolean addAll(Collection<? extends E> c) {
		parts.add(c);
		return !c.isEmpty();
	}

	@Override
	public Iterator<E> iterator() {
		return new Iterator<E>() {
			private int part = 0;
			private Iterator<? extends E> current = Collections.emptyIterator();

			@Override
			public boolean hasNext() {
				while (!current.hasNext() && part < parts.size())
					current = parts.get(part++).iterator();
				return current.hasNext();
			}

			@Override
			public E next() {
				hasNext();
				return current.next();
			}
		};
	}

	@Override
	public int size() {
		int n = 0;
		for (Collection<? extends E> c : parts)
			n += c.size();
		return n;
	}
}
