package app.core;

/**
 * The parser a message hands out for GET_PARSER; parsing itself goes through LiteMessage.parseFrom.
 */
public final class MessageParser {
}
