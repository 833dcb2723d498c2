/*
 * Exercises ComObject built from a map, a JDBC result set and a bean. It checks case-insensitive
 * keys, prefixed reference keys, the equal and contains comparisons, merging, and copying values
 * back into a bean. The helper of builds each source map from alternating key and value arguments.
 * The result-set test opens an in-memory H2 database, so the H2 driver must be on the test
 * classpath.
 */
package com.ht.common;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class ComObjectTest {

	public static class Bean {
		private String name;
		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
		public int getAge() { return 5; }
		public Date getBorn() { return new Date(0); }
		public String getNote() { return null; }
	}

	/**
	 * kv must have even length, or kv[i + 1] throws; a repeated key keeps its later value.
	 */
	private static ComObject of(Object... kv) {
		Map<Object, Object> mp = new HashMap<Object, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			mp.put(kv[i], kv[i + 1]);
		}
		return new ComObject(mp);
	}

	@Test
	public void wrapsTheCallersMapIgnoringCase() {
		Map<Object, Object> mp = new HashMap<Object, Object>();
		mp.put("name", "a");
		mp.put("INNERID", "7");
		ComObject obj = new ComObject(mp);
		// Writing through a differently cased key must replace the existing "name" entry in the
		// caller's own map; size staying 2 shows the map is wrapped, not copied.
		obj.setValue("NAME", "b");
		assertEquals("b", mp.get("name"));
		assertEquals(2, mp.size());
		assertEquals("b", obj.getValue("Name"));
		assertTrue(obj.containsKey("innerid"));
		assertEquals("7", obj.getInnerId());
		assertEquals("b", obj.getName());
		// A missing key reads as the four-letter string "null", not Java null.
		assertEquals("null", obj.getClassId());
	}

	@Test
	public void keepsTheLastRowOfAResultSet() throws Exception {
		Connection con = DriverManager.getConnection("jdbc:h2:mem:t");
		Statement st = con.createStatement();
		st.execute("CREATE TABLE T(ID INT, NAME VARCHAR(10))");
		st.execute("INSERT INTO T VALUES (1, 'a'), (2, NULL)");
		// Two rows are read, and obj must end with ID 2's values, so each row overwrites the
		// previous one.
		ComObject obj = new ComObject(st.executeQuery("SELECT * FROM T ORDER BY ID"));
		ComObject none = new ComObject(st.executeQuery("SELECT * FROM T WHERE ID=0"));
		con.close();
		assertEquals(2, obj.getValue("id"));
		// SQL NULL in row 2 comes back as an empty string.
		assertEquals("", obj.getValue("name"));
		// An empty result set still yields a usable object that later values can be set on.
		none.setValue("id", 3);
		assertEquals(1, none.getObjectSize());
	}

	@Test
	public void readsABeansOwnGetters() {
		Bean bean = new Bean();
		bean.setName("n");
		Map<Object, Object> mp = new ComObject(bean).getMapObject();
		assertEquals("n", mp.get("name"));
		// The int getter is stored as the string "5", and the Date as "yyyy-MM-dd HH:mm:ss" text
		// in the default time zone; a getter returning null adds no key.
		assertEquals("5", mp.get("age"));
		assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(0)), mp.get("born"));
		assertFalse(mp.containsKey("note"));
	}

	@Test
	public void setRefObjectWritesPrefixedKeys() {
		ComObject obj = new ComObject();
		obj.setRefObject(of("classId", "Dept", "innerId", "3"));
		// Without a prefix, the prefix comes from the argument's classId, so an empty map adds
		// nothing.
		obj.setRefObject(new HashMap<Object, Object>());
		assertEquals(of("DeptInnerId", "3", "DeptClassId", "Dept").getMapObject(), obj.getMapObject());
		obj = new ComObject();
		// With an explicit prefix, an empty map still writes both keys, valued "null".
		obj.setRefObject("Boss", new HashMap<Object, Object>());
		assertEquals(of("BossInnerId", "null", "BossClassId", "null").getMapObject(), obj.getMapObject());
	}

	@Test
	public void equalTrimsIgnoresCaseAndChecksKeysBothWays() {
		// Values are trimmed and compared ignoring case, and an extra key on either side fails; an
		// empty object counts as equal to null.
		assertTrue(of("a", " X ", "b", "1").equal(of("a", "x", "b", "1")));
		assertTrue(of("NAME", "x").equal(of("name", "x")));
		assertFalse(of("a", "x").equal(of("a", "y")));
		assertFalse(of("a", "1").equal(of("a", "1", "c", "3")));
		assertFalse(of("a", "1", "c", "3").equal(of("a", "1")));
		assertTrue(new ComObject().equal(null));
		assertFalse(new ComObject().equal(of("a", "1")));
	}

	@Test
	public void containsLooksTheArgumentUpInThisObject() {
		// A key missing here, a differing value or a null on either side fails; an extra key on
		// either side still passes.
		assertFalse(of("a", "1").contains(of("b", "2")));
		assertFalse(of("a", "1").contains(of("a", "2")));
		assertTrue(of("a", "1", "c", "3").contains(of("a", "1")));
		assertTrue(of("a", "1").contains(of("a", "1", "c", "3")));
		assertFalse(of("a", "1").contains(of("a", null)));
		assertFalse(of("a", null).contains(of("a", "1")));
	}

	@Test
	public void mergesReplacesAndParses() {
		ComObject obj = of("a", "1");
		obj.addAll(of("b", "2"));
		// replaceAll overwrites "a" to "9" but must not add "c", so only keys already present are
		// replaced.
		obj.replaceAll(of("a", "9", "c", "3"));
		assertEquals(of("a", "9", "b", "2").getMapObject(), obj.getMapObject());
		// parse matches key "NAME" to setName regardless of case and returns the same bean.
		Bean bean = (Bean) of("NAME", "p").parse(new Bean());
		assertEquals("p", bean.getName());
	}
}
