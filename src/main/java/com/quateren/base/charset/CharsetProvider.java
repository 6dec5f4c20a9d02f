/*
 * Declares how a Charset is looked up by its encoding name.
 */
package com.quateren.base.charset;

public interface CharsetProvider {
    Charset charsetForName(String charEncoding);
}
