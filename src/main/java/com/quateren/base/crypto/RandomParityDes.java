/*
 * Declares an interface without methods; any class may implement it freely.
 */
package com.quateren.base.crypto;

public interface RandomParityDes {
}
