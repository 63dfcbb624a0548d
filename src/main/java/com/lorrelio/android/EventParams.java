package com.lorrelio.android;

import java.util.Arrays;

/**
 * An event for the engine: integer slots, as many as the highest slot set.
 */
public class EventParams {
	int[] slots = new int[0];

	public void setInt( int slot, int value ) {
		if ( slot >= slots.length )
			slots = Arrays.copyOf( slots, slot + 1 );
		slots[slot] = value;
	}
}
