package com.belridex.rd.rop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;

public class ResultListTest {

    /**
     * Provider over a list, counting the results it hands out.
     */
    private static class ListROP implements ResultObjectProvider {
        final boolean random;
        int pos = -1;
        int reads = 0;
        int frees = 0;

        ListROP(boolean random) {
            this.random = random;
        }

        public boolean open(Object input) {
            pos = 0;
            return !((List) input).isEmpty();
        }

        public boolean absolute(Object input, int p) {
            pos = p;
            return p >= 0 && p < ((List) input).size();
        }

        public boolean advance(Object input) {
            return ++pos < ((List) input).size();
        }

        public int size(Object input) {
            return ((List) input).size();
        }

        public void free(Object input) {
            frees++;
        }

        public void setFetchBatchSize(Object input, int batchSize) {
        }

        public boolean supportsRandomAccess(Object input) {
            return random;
        }

        public Object getResultObject(Object input) {
            reads++;
            return ((List) input).get(pos);
        }
    }

    private static final List INPUT = Arrays.asList(new Object[]{ "a", "b", "c", "d", "e" });

    @Test
    public void forwardListReadsThresholdThenOnDemand() {
        ListROP rop = new ListROP(false);
        ResultList res = ResultListFactory.createResultList(INPUT, rop, 2, 10);
        assertEquals(2, rop.reads);
        assertEquals("d", res.get(3));
        assertEquals(4, rop.reads);
        assertEquals(0, rop.frees);

        Iterator itr = res.iterator();
        assertSame(res, ((ResultListIterator) itr).getResultList());
        List all = new ArrayList();
        while (itr.hasNext())
            all.add(itr.next());
        assertEquals(INPUT, all);
        assertEquals(5, rop.reads);
        assertEquals(1, rop.frees);

        res.close();
        assertEquals(1, rop.frees);
        try {
            res.get(0);
            fail();
        } catch (IllegalStateException ise) {
        }
    }

    @Test
    public void randomListReadsOnlyWhatIsAsked() {
        ListROP rop = new ListROP(true);
        ResultList res = ResultListFactory.createResultList(INPUT, rop, 2, 0);
        assertEquals(5, res.size());
        assertEquals("e", res.get(4));
        assertEquals("b", res.get(1));
        assertEquals("e", res.get(4));
        assertEquals(2, rop.reads);
        try {
            res.get(5);
            fail();
        } catch (IndexOutOfBoundsException ioobe) {
        }
        res.close();
        assertEquals(1, rop.frees);
    }

    @Test
    public void smallOrEmptyResultsAreReadAtOnceAndFreed() {
        ListROP rop = new ListROP(true);
        ResultList res = ResultListFactory.createResultList(INPUT, rop, 30, 0);
        assertEquals(5, rop.reads);
        assertEquals(1, rop.frees);
        assertEquals(INPUT, res);

        rop = new ListROP(false);
        res = ResultListFactory.createResultList(new ArrayList(), rop, -1, 0);
        assertTrue(res.isEmpty());
        assertEquals(1, rop.frees);
        res.close();
        assertEquals(1, rop.frees);
    }
}
