/*
 * Tests that SQL statements tagged with an ID comment can be looked up by that ID after loading
 * from classpath folders, a jar on the context class loader, or an outer folder set in
 * SqlMapperConfig.MapperUrl. Each test fills the shared static store through SqlMapperIniter and
 * then reads it back with SqlMapper.GotSQL.
 */
package org.fenlarex.sqlmapper;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.Test;

public class SqlMapperTest {

	@Test
	public void readsEveryStatementByIdFromTheClasspath() {
		SqlMapperIniter.getInstance().BeginLoader();
		assertEquals("select 1 from dual", SqlMapper.GotSQL("mapper.first").trim());
		assertEquals("select name from person where id = ?", SqlMapper.GotSQL("mapper.second").trim());
		assertEquals("select 2", SqlMapper.GotSQL("mapper.nested").trim());
		// An ID that no loaded file declares gives an empty string rather than null.
		assertEquals("", SqlMapper.GotSQL("mapper.none"));
	}

	@Test
	public void readsStatementsPackedInAJar() throws Exception {
		File jar = File.createTempFile("mapper", ".jar");
		jar.deleteOnExit();
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
			out.putNextEntry(new JarEntry("sqlmapper/"));
			out.putNextEntry(new JarEntry("sqlmapper/jar/packed.sql"));
			out.write("/* ID: mapper.packed */\nselect 3".getBytes("UTF-8"));
		}
		ClassLoader old = Thread.currentThread().getContextClassLoader();
		// A null parent means this loader sees only the temporary jar, not the test classpath.
		Thread.currentThread().setContextClassLoader(new URLClassLoader(new URL[] { jar.toURI().toURL() }, null));
		try {
			SqlMapperIniter.getInstance().BeginLoader();
		} finally {
			// The old loader is restored before the assertion, so a failure cannot leave it set
			// for later tests.
			Thread.currentThread().setContextClassLoader(old);
		}
		assertEquals("select 3", SqlMapper.GotSQL("mapper.packed").trim());
	}

	@Test
	public void readsStatementsFromTheOuterMapperFolder() throws Exception {
		File outer = Files.createTempDirectory("outer").toFile();
		File util = new File(outer, "sqlmapper/util");
		util.mkdirs();
		Files.write(new File(util, "outer.sql").toPath(), "/* ID: util.outer.one */\nselect 4".getBytes("UTF-8"));
		// MapperUrl is static, so it is reset to an empty string in the finally block to keep this
		// temporary folder out of other tests.
		SqlMapperConfig.MapperUrl = outer.getAbsolutePath() + "/";
		try {
			SqlMapperIniter.getInstance().LoadDirectory("sqlmapper/");
			SqlMapperIniter.getInstance().LoadSQLEntities();
		} finally {
			SqlMapperConfig.MapperUrl = "";
		}
		assertEquals("select 4", SqlMapper.GotSQL("util.outer.one").trim());
	}
}
