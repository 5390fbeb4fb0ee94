package app.core;

/**
 * The parser a message hands out for GET_PARSER; parsing itself goes through TaskContext.parseFrom.
 */
public final class MessageParser {
}
