/*
 * Receives one loaded value through result, or the failure through error.
 */
package com.dorlarix.ridemetra.shared.data;

public interface DataCallback<T> {
  void result(T data);

  void error(Throwable throwable);
}
