package com.torlafen.app.business.manage.eventmanage;

/** EventBus event: a command code (see the receivers' switches) and its data. */
public class GLEvent {

    public int eventCommand;
    public Object eventData;

    public GLEvent(int eventCommand, Object eventData) {
        this.eventCommand = eventCommand;
        this.eventData = eventData;
    }

    @Override
    public String toString() {
        return "GLEvent{eventCommand=" + eventCommand + ", eventData=" + eventData + "}";
    }
}
