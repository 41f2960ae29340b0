package com.ralvovo.bean;

/**
 * Receiver groups of a signalling message; {@code name()} is sent as the "toID".
 */
public enum MsgType {
    /**
     * name() is sent as it is, so renaming a constant changes the value on the wire.
     */
    __all,
    __allExceptSender,
    __none
}
