/*
 * Builds a fresh GLEvent on every call; nothing is cached.
 */
package com.torlafen.app.business.manage.eventmanage;

public class GLEventFactory {

    public static GLEvent get(int eventCommand, Object eventData) {
        return new GLEvent(eventCommand, eventData);
    }
}
