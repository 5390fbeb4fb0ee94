package app.flow;

import static org.junit.Assert.assertEquals;

import app.base.CacheEntry;
import app.relay.SourceHolder;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class MessageRelayTest {

    @Test
    public void dispatchTransformsThenSinks() throws Exception {
        List<Object> sunk = new ArrayList<>();
        MessageRelay relay = new MessageRelay(new SourceHolder(new CacheEntry(m -> "<" + m + ">")), sunk::add);
        relay.dispatch("a");
        assertEquals(List.of("<a>"), sunk);
    }
}
