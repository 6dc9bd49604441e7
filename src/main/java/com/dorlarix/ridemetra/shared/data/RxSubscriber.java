package com.dorlarix.ridemetra.shared.data;

/**
 * Contract for Interactor to unsubscribe to its Rx subscriptions
 */
public interface RxSubscriber {
  /**
   * Cancels pending work so callbacks no longer reach a caller that has gone away.
   */
  void unsubscribe();
}
