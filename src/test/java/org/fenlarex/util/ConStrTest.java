/*
 * Tests that ConStr splits text around a start and an end marker, and that CalKeys records each
 * marker by its start index.
 */
package org.fenlarex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ConStrTest {

	@Test
	public void splitsAroundStartAndEnd() {
		ConStr str = new ConStr("a[b]c", "[", "]");
		assertEquals("a", str.Pre);
		assertEquals("b", str.StartToEnd);
		assertEquals("c", str.EndEx);
		// With nothing before the start marker, Pre is null rather than empty.
		assertNull(new ConStr("[b]c", "[", "]").Pre);
		assertEquals("b", new ConStr("a|b|c", "|", "|").StartToEnd);
		// The first ']' comes before any '[', so it is skipped and the pair at "[b]" is used.
		assertEquals("c", new ConStr("a]x[b]c", "[", "]").EndEx);
	}

	@Test
	public void calKeysFindsEveryMarkerLeftToRight() {
		ConStr str = new ConStr();
		str.CalKeys("x{#id#}y{#n#}");
		assertEquals(2, str.mps.size());
		assertEquals("{#id#}", str.mps.get(1));
		// "{#n#}" starts at index 8, after "x", the 6-character "{#id#}" and "y", and is 5
		// characters long.
		assertEquals("{#n#}", str.mps.get(8));
		assertEquals(Integer.valueOf(5), str.lengthmap.get(8));
		assertEquals("x1y{#n#}", str.ReplaceKey("x{#id#}y{#n#}", "{#id#}", "1"));
		str.CalKeys("{#id#}y");
		assertEquals("{#id#}", str.mps.get(0));
	}
}
