/*
 * Implemented by pages the activity redraws after the shared store is refilled.
 */
package com.ex.networkanlyzer.base;

public interface Refreshable {
	void refresh();
}
