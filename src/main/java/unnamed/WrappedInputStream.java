/*
 * Base for input streams that read from another stream. enablePassThrough forwards the setting
 * only when that stream is an EndOfContentsInputStream, and otherwise does nothing.
 */
package unnamed;

import java.io.InputStream;

abstract class WrappedInputStream extends InputStream {
  protected final InputStream wrapped;

  WrappedInputStream(InputStream wrapped) {
    this.wrapped = wrapped;
  }

  protected final void enablePassThrough(boolean value) {
    if (wrapped instanceof EndOfContentsInputStream) {
      ((EndOfContentsInputStream) wrapped).setPassThrough(value);
    }
  }
}
