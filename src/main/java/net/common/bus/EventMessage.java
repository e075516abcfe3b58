/*
 * Immutable message; instances come only from of(), since the constructor is private.
 */
package net.common.bus;

/**
 * EventBus上传递的消息，只带一个消息码
 */
public class EventMessage {

    public final int code;

    private EventMessage(int code) {
        this.code = code;
    }

    public static EventMessage of(int code) {
        return new EventMessage(code);
    }
}
