/*
 * Server compatibility levels picked at startup; C147 leaves the kill listener unregistered.
 */
package com.telvomex;

public enum VERSION {
	C147, // 1.4.7
	C152, // 1.5.2-1.6
	C161,
}
