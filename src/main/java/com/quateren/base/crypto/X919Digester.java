/*
 * Declares a member-less interface; implementing it adds no required methods.
 */
package com.quateren.base.crypto;

public interface X919Digester {
}
