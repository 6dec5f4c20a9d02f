package com.quateren.base.test;

/**
 * Thrown by Test's assert helpers when a check fails.
 */
public class TestException extends RuntimeException {
  public TestException(String message) {
    super(message);
  }

  public TestException(String message, Throwable nestedException) {
    super(message, nestedException);
  }
}
