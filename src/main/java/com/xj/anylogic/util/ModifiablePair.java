/*
 * Mutable holder of two values, with null-aware equality on both items and a "Pair(a,b)" string
 * form.
 */
package com.xj.anylogic.util;

public class ModifiablePair<T,U> {
	
	private T first;
	private U second;
	
	public ModifiablePair(T first, U second) {
		this.first = first;
		this.second = second;
	}
	
	public T getFirst() {
		return first;
	}
	
	public U getSecond() {
		return second;
	}
	
	public void setFirst(T first) {
		this.first = first;
	}
	
	public void setSecond(U second) {
		this.second = second;
	}
	
	/**
	 * Compares both items with ObjectUtils.equals, so two pairs holding nulls are equal; a null or
	 * a non-pair argument gives false.
	 */
	public boolean equals(Object another) {
		if (another != null && another instanceof ModifiablePair
				  && ObjectUtils.equals(first, ((ModifiablePair<T, U>) another).first)
				  && ObjectUtils.equals(second, ((ModifiablePair<T, U>) another).second)) {
			return true;
		} else {
			return false;
		}
	}
	
	public String toString() {
		StringBuilder sb = new StringBuilder()
			.append("Pair(")
			.append(first == null ? "null" : first.toString())
			.append(",")
			.append(second == null ? "null" : second.toString())
			.append(")");
		return sb.toString();
	}
	
	/**
	 * Every instance returns the same hash, which stays consistent with equals even after the
	 * setters change the items.
	 */
	public int hashCode() {
	    return Pair.class.hashCode();
	}
}
