package font;

/**
 * The font request's callback; the listener may be unset, and the font is then dropped.
 */
public final class FontCallbackHolder {
    public Object listener;
}
