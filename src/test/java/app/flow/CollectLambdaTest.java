/*
 * Checks that a CollectLambda, run as the body of runBlocking, collects every element of a flow
 * into a list in emission order, with a null element included.
 */
package app.flow;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.flow.FlowKt;

import org.junit.Test;

public class CollectLambdaTest {

    @Test
    public void collectsEveryItemOfTheFlowIntoTheSink() throws Exception {
        List<Object> sunk = new ArrayList<>();
        CollectLambda lambda = new CollectLambda(FlowKt.<Object>flowOf("a", 2, null), sunk::add);
        // runBlocking blocks the test thread until the lambda's collection completes, so the sink
        // is full before the assertion.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, lambda);
        assertEquals(java.util.Arrays.asList("a", 2, null), sunk);
    }
}
