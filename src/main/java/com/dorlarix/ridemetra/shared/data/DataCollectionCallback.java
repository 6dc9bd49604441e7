/*
 * Like DataCallback, except that result receives a list of values.
 */
package com.dorlarix.ridemetra.shared.data;

import java.util.List;

public interface DataCollectionCallback<T> {
  void result(List<T> data);

  void error(Throwable throwable);
}
