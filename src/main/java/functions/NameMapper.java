package functions;

import java.util.function.Function;

import extract.StreamExtractor;

/**
 * Maps an item to a name; kind 14 names an extractor by its implementation's class.
 */
public final class NameMapper implements Function {
    public final int kind;

    public NameMapper(int kind) {
        this.kind = kind;
    }

    @Override
    public Object apply(Object item) {
        if (kind == 14) {
            return ((StreamExtractor) item).implementation().getClass().getSimpleName();
        }
        return String.valueOf(item);
    }
}
