/*
 * Pairs the plan id with a list position; the two are independent values set by the constructor.
 */
package com.cymerex.app.event;

/**
 * A plan was deleted; position is the row index the sender handed out.
 */
public class DelPlanInfoEvent {
    public int planId;
    public int position;

    public DelPlanInfoEvent(int planId, int position) {
        this.planId = planId;
        this.position = position;
    }
}
