/*
 * Declares the lifecycle callbacks a host activity forwards to a view.
 */
package com.dorlarix.ridemetra.main;

import android.os.Bundle;

public interface LifecycleContract {
  void onCreate(Bundle savedInstanceState);

  void start();

  void resume();

  void pause();

  void stop();

  void destroy();

  void saveInstanceState(Bundle outState);

  void onLowMemory();
}
