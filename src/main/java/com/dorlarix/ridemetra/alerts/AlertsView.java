/*
 * Container view for the alerts screen. Every constructor ends in init, which inflates the alerts
 * layout into this view and hands the binding to an AlertsPresenter, so the presenter always
 * exists before the view can detach.
 */
package com.dorlarix.ridemetra.alerts;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.dorlarix.ridemetra.databinding.AlertsBinding;

public class AlertsView extends CoordinatorLayout {

    private AlertsPresenter presenter;

    public AlertsView(Context context) {
        this(context, null);
    }

    public AlertsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlertsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    public void onDetachedFromWindow() {
        // The presenter is told first, so the interactor unsubscribes while the view is still
        // intact.
        presenter.onDetachedFromWindow();
        super.onDetachedFromWindow();
    }

    private void init() {
        AlertsBinding alertsBinding = AlertsBinding.inflate(LayoutInflater.from(getContext()), this, true);
        presenter = new AlertsPresenter(this, alertsBinding);
        presenter.init();
    }

}
