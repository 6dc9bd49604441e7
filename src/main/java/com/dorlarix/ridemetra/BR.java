/*
 * Assigns each bindable property a fixed integer id; DataBinderMapper's InnerBrLookup lists the
 * same names at matching indexes.
 */
package com.dorlarix.ridemetra;

public class BR {
  public static final  int _all = 0;

  public static final  int arrivalStatus = 1;

  public static final  int arrivalTime = 2;

  public static final  int duration = 3;

  public static final  int expanded = 4;

  public static final  int favorite = 5;

  public static final  int late = 6;

  public static final  int showingSubItems = 7;

  public static final  int viewModel = 8;
}
