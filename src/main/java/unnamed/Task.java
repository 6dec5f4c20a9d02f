/*
 * Base for operations whose execute step returns nothing and may throw AIDException or
 * UnsupportedEncodingException.
 */
package unnamed;

import com.quateren.aid.lib.AIDException;

import java.io.UnsupportedEncodingException;

public abstract class Task {
  protected Task() {
  }

  public abstract void execute() throws AIDException, UnsupportedEncodingException;
}
