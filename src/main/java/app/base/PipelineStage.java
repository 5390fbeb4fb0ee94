package app.base;

import app.stream.Transformer;

/**
 * A stage of a message pipeline: the transformer its messages pass through.
 */
public final class PipelineStage {
    public final Transformer transformer;

    public PipelineStage(Transformer transformer) {
        this.transformer = transformer;
    }
}
