package com.gallelia.ddy.ui.batch.event;

/**
 * A batch action is done: the panel closes and the device list reloads.
 */
public class BatchExecutedSuccessEvent {
}
