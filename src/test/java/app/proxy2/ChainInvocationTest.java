/*
 * Builds a two-step interceptor chain around String.concat with target "abc-" and argument "xyz".
 * The first step upper-cases the argument and passes on, and the last calls the method. The result
 * therefore shows both the order of the steps and that the change reached the later step.
 */
package app.proxy2;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ChainInvocationTest {
    @Test
    public void interceptorsRunInOrderAndALaterOneSeesEarlierChanges() throws Exception {
        Interceptor2 upperCase = inv -> {
            inv.setParameters(new Object[]{((String) inv.parameters()[0]).toUpperCase()});
            return inv.invoke();
        };
        Interceptor2 call = inv -> inv.method().invoke(inv.target(), inv.parameters());
        List<Interceptor2> chain = Arrays.asList(upperCase, call);
        ChainInvocation invocation = new ChainInvocation(chain, null, "abc-",
                String.class.getMethod("concat", String.class), new Object[]{"xyz"});

        assertEquals("abc-XYZ", invocation.invoke());
        // the first step's own parameters are left as they were
        assertEquals("xyz", invocation.parameters()[0]);
    }
}
