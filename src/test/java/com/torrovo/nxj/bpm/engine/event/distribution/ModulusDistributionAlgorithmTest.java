package com.torrovo.nxj.bpm.engine.event.distribution;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The modulus algorithm places every event on a node of the set, also one whose distribution code
 * (a hash code of its root process id) is negative.
 */
public class ModulusDistributionAlgorithmTest {

    @Test
    public void negativeCodesGetANodeOfTheSet() {
        // Java's -7 % 3 is -1, but the expected index is the floor modulus, 2. MIN_VALUE % 3 is
        // -2, which gives 1.
        assertEquals(2, ModulusDistributionAlgorithm.getNodeIndex(-7, 3));
        assertEquals(1, ModulusDistributionAlgorithm.getNodeIndex(7, 3));
        assertEquals(1, ModulusDistributionAlgorithm.getNodeIndex(Integer.MIN_VALUE, 3));
    }
}
