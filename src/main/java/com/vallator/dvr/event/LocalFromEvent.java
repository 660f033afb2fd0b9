/*
 * Carries the from value that VideoEditActivity posts on the default EventBus when it finishes.
 */
package com.vallator.dvr.event;

/**
 * A screen opened with a "from" value closed.
 */
public class LocalFromEvent {

    public String from;
}
