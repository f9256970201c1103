/*
 * Holds one group of pending contacts, their shared number prefix, length and size, ordered by
 * ascending count.
 */
package com.Fenvario.indianapoliscodefix;

public class PendingContactsCategory implements
		Comparable<PendingContactsCategory> {

	public String StartingWith;
	public String Length;
	public int Count;

	@Override
	public int compareTo(PendingContactsCategory another) {
		return (this.Count - another.Count);
	}
}
