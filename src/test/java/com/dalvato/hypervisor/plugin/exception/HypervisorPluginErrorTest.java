/*
 * Checks that every HypervisorPluginError constant has a code beginning with "PL-". The constants
 * that break the rule are gathered, and the test fails once, listing each of them on its own line
 * as "code - message".
 */
package com.dalvato.hypervisor.plugin.exception;

import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;

import java.util.Arrays;

import org.testng.Assert;
import org.testng.annotations.Test;

/**
 * The class-level annotation makes every public method a test in the test-basic group.
 */
@Test(groups = "test-basic")
public class HypervisorPluginErrorTest
{
    public void testPrefixOfCodes()
    {
        reportInvalidCodes("Without prefix 'PL-' codes",
            Iterables.filter(Arrays.asList(HypervisorPluginError.values()),
                new Predicate<HypervisorPluginError>()
                {
                    @Override
                    public boolean apply(final HypervisorPluginError input)
                    {
                        // The predicate keeps only the constants that break the rule.
                        return !input.getCode().startsWith("PL-");
                    }
                }));
    }

    private void reportInvalidCodes(final String message, final Iterable<HypervisorPluginError> invalidCodes)
    {
        // The filter is a lazy view, walked once here and again by transform; an empty result lets
        // the test pass.
        if (!Iterables.isEmpty(invalidCodes))
        {
            Assert.fail(message + ":\n"
                + Joiner.on('\n').join(Iterables.transform(invalidCodes,
                    new Function<HypervisorPluginError, String>()
                    {
                        @Override
                        public String apply(final HypervisorPluginError input)
                        {
                            return input.getCode() + " - " + input.getMessage();
                        }
                    })));
        }
    }
}
