/*
 * Holds a name and an ordered Vector of tests; Runner reads both. getTests returns that same
 * Vector, so changes to it change the suite.
 */
package com.quateren.base.test;

import java.util.Vector;

public class Suite {
  private String name;
  private Vector tests;
  
  public Suite(String name) {
    this.name = name;
    this.tests = new Vector();
  }
  
  public void addTest(Test test) {
    tests.addElement(test);
  }
  
  public String getName() {
    return name;
  } 
  
  public Vector getTests() {
    return tests;
  }
}
