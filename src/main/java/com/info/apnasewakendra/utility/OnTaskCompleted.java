/*
 * Callback that receives a finished task's text result; URLToJSONString calls it when its request
 * completes.
 */
package com.info.apnasewakendra.utility;

public interface OnTaskCompleted {
  void processFinish(String output);
}
