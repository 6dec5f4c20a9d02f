/*
 * Base class for one test case: a subclass puts its checks in run() and uses the assert methods,
 * which throw TestException on a mismatch so that Runner records a failure. Text set with
 * setAdditionalInfo is logged by Runner after a passing run.
 */
package com.quateren.base.test;

public abstract class Test {
  /**
   * Starts as "" so that Runner logs no run info unless a test sets some.
   */
  private String additionalInfo = "";
  private String name; // Name of the test case
  public Test(String name) {
    this.name = name;
  }

  /**
   * Builds a message such as "Expected: 3, Obtained: 4" for assertEq(3, 4); null operands print as
   * "null".
   */
  private static TestException comparisonError(Object expectedObj, Object obtainedObj) {
    String errMsg = "Expected: " + expectedObj + ", Obtained: " + obtainedObj;
    return createFailure(errMsg);
  }
    
  private static TestException createFailure(String message) {
    return new TestException(message);
  }
  
  public void assertEq(long expected, long obtained) {
    if (expected != obtained) {
      throw comparisonError(new Long(expected), new Long(obtained));
    }
  }

  public void assertEq(int expected, int obtained) {
    if (expected != obtained) {
      throw comparisonError(new Integer(expected), new Integer(obtained));
    }
  }
  
  /**
   * Two nulls count as equal; exactly one null fails; otherwise String.equals decides.
   */
  public void assertEq(String expected, String obtained) {
    if ((expected == null && obtained != null) || (expected != null && obtained == null)) {
      throw comparisonError(expected, obtained);
    } else if (expected != null && !expected.equals(obtained)) {
      throw comparisonError(expected, obtained);
    }
  }
  
  /**
   * A null notExpected never fails, even when obtained is also null.
   */
  public void assertNotEq(String notExpected, String obtained) {
    if (notExpected != null && notExpected.equals(obtained)) {
      throw createFailure("Not expected: " + notExpected + ", Obtained: " + obtained);
    }
  }

  public void assertFalse(boolean value) {
    if (value) {
      throw createFailure("Expected False");
    }
  }
  
  public void assertTrue(boolean value) {
    if (!value) {
      throw createFailure("Expected True");
    }
  }
  
  public void assertNull(Object obj) {
    if (obj != null) {
      throw createFailure("Expected Null object");
    }
  }
    
  public void assertNotNull(Object obj) {
    if (obj == null) {
      throw createFailure("Expected Not-Null object");
    }
  }

  /**
   * Always throws, keeping the given cause, so a caught exception can be reported as a test
   * failure.
   */
  public void fail(String message, Throwable nestedException) {
    throw new TestException(message, nestedException);
  }

  public String getAdditionalInfo() {
    return this.additionalInfo;
  } 
  
  public String getName() {
    return this.name;
  }
  
  public abstract void run();
  
  public void setAdditionalInfo(String additionalInfo) {
    this.additionalInfo = additionalInfo;
  }
}
