/*
 * Runs every test of every added suite in the order they were added, logs each test's label and
 * outcome through Log, and ends with pass, fail and total counts. A test passes when its run()
 * returns normally. Any Exception it throws, including the ones raised by the assert methods of
 * Test, is logged as a failure, and the run moves on to the next test.
 */
package com.quateren.base.test;

import com.quateren.base.log.Log;

import java.util.Vector;

public class Runner {
  private Vector suites = new Vector();

  private void logLine(String data) {
    Log.log(data);
  }

  public void addSuite(Suite suite) {
    suites.addElement(suite);
  }

  public void run() {
    Suite suite;
    Test test;
    int passed = 0;
    int failed = 0;
    String suiteName, testName;
    for (int i = 0; i < suites.size(); i++) {
      suite = (Suite)suites.elementAt(i);
      // The label uses the zero-based position, e.g. the first suite named "IO" logs "Suite0
      // (IO)", and an unnamed one logs "Suite0 ()".
      suiteName = "Suite" + i + " (" + ((suite.getName() == null) ? "" : suite.getName()) + ")";
      logLine("");
      logLine(suiteName);
      logLine("-----------------------");

      Vector tests = suite.getTests();
      for (int j = 0; j < tests.size(); j++) {
        test = (Test)tests.elementAt(j);
        testName = "Test" + j + " (" + ((test.getName() == null) ? "" : test.getName()) + ")";
        try {
          logLine("\n>>>" + testName);
          test.run();
          // Extra info is logged only if it holds non-whitespace text; Test starts it as "", so by
          // default nothing is printed.
          if (test.getAdditionalInfo() != null && test.getAdditionalInfo().trim().length() > 0) {
            logLine("Run info: " + test.getAdditionalInfo());
          }
          passed++;
          logLine("Result: Passed");
        } catch (Exception e) {
          logLine("Result: ************** FAILED **************");
          logLine("Detailed msg: " + e);
          e.printStackTrace();
          failed++;
        }
      }
    }
    logLine("");
    logLine("\n********** TEST SUMMARY **********");
    logLine("Total: " + (passed + failed));
    logLine("Passed: " + passed);
    logLine("Failed: " + failed);
  }
}
