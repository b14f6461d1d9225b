package com.cymerex.app.event;

/**
 * A plan was added or copied; the plan list reloads.
 */
public class AddPlanSuccessEvent {
}
