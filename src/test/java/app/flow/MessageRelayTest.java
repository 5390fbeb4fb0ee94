/*
 * Checks that MessageRelay.dispatch runs a message through the source holder's pipeline stage and
 * hands the result to the sink.
 */
package app.flow;

import static org.junit.Assert.assertEquals;

import app.base.PipelineStage;
import app.relay.SourceHolder;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class MessageRelayTest {

    @Test
    public void dispatchTransformsThenSinks() throws Exception {
        List<Object> sunk = new ArrayList<>();
        // The stage wraps its input in angle brackets, so "a" must reach the sink as "<a>".
        MessageRelay relay = new MessageRelay(new SourceHolder(new PipelineStage(m -> "<" + m + ">")), sunk::add);
        relay.dispatch("a");
        assertEquals(List.of("<a>"), sunk);
    }
}
