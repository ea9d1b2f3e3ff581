package com.xj.anylogic.objectmodel.elements.util;

import java.util.AbstractCollection;
import java.util.Collection;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * A read view of the items of a source collection that pass filter; subclasses say which.
 */
public abstract class FilteredCollection<E> extends AbstractCollection<E> {

	private final Collection<?> source;

	public FilteredCollection(Collection<?> source) {
		this.source = source;
	}

	/** Whether the item belongs to this view. */
	protected abstract boolean filter(E item);

	@SuppressWarnings("unchecked")
	@Override
	public Iterator<E> iterator() {
		Iterator<?> it = source.iterator();
		return new Iterator<E>() {
			private E next;
			private boolean ready;

			@Override
			public boolean hasNext() {
				while (!ready && it.hasNext()) {
					E item = (E) it.next();
					if (filter(item)) {
						next = item;
						ready = true;
					}
				}
				return ready;
			}

			@Override
			public E next() {
				if (!hasNext())
					throw new NoSuchElementException();
				ready = false;
				return next;
			}
		};
	}

	@Override
	public int size() {
		int n = 0;
		for (Iterator<E> it = iterator(); it.hasNext(); it.next())
			n++;
		return n;
	}
}
