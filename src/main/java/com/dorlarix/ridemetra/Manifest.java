/*
 * Holds the app's custom permission names as string constants for use in code.
 */
package com.dorlarix.ridemetra;

public final class Manifest {
  public static final class permission {
    public static final  String C2D_MESSAGE = "com.dorlarix.ridemetra.permission.C2D_MESSAGE";

    public static final  String MAPS_RECEIVE = "com.example.permission.MAPS_RECEIVE";
  }
}
