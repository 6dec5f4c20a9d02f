/*
 * Declares an empty interface, so implementing it demands no methods.
 */
package com.quateren.base.crypto;

public interface HmacSha1 {
}
