package com.dorlarix.ridemetra.shared.util;

import rx.Subscription;

public class RxUtils {
    /**
     * Does nothing for null or already unsubscribed subscriptions, so it can be called more than
     * once.
     */
    public static void unsubscribeSafely(Subscription subscription) {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }
}
