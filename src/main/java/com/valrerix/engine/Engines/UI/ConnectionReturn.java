/*
 * Result of a UI connection, pairing the connector that receives render requests with the
 * ConstraintLayout that holds the text views. UIEngine copies both in tryConnection, so later
 * setter calls here do not reach an engine that has already connected.
 */
package com.valrerix.engine.Engines.UI;

import androidx.constraintlayout.widget.ConstraintLayout;

public class ConnectionReturn {
    private ActivityConnector activityConnector;
    private ConstraintLayout constraintLayout;

    public ConnectionReturn(ActivityConnector activityConnector, ConstraintLayout constraintLayout) {
        this.activityConnector = activityConnector;
        this.constraintLayout = constraintLayout;
    }

    public ActivityConnector getActivityConnector() {
        return activityConnector;
    }

    public void setActivityConnector(ActivityConnector activityConnector) {
        this.activityConnector = activityConnector;
    }

    public ConstraintLayout getConstraintLayout() {
        return constraintLayout;
    }

    public void setConstraintLayout(ConstraintLayout constraintLayout) {
        this.constraintLayout = constraintLayout;
    }
}
