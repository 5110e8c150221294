package com.u17.comic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.content.res.Resources;

import com.u17.comic.phone.comic68471.R;

/** Every resource that res/ defines must sit at the id the committed R.java gives it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ResourceTableTest {

	@Test
	public void definedResourcesKeepTheirRJavaIds() throws Exception {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		List<String> wrong = new ArrayList<String>();
		int checked = 0;
		// R.styleable is skipped because its fields are int arrays and attribute indices, not
		// resource ids.
		for (Class<?> type : R.class.getClasses()) {
			if (type == R.styleable.class) {
				continue;
			}
			for (Field f : type.getFields()) {
				int id = f.getInt(null);
				String name;
				try {
					// An id with no entry in the packaged table is skipped, so only resources that
					// res/ defines are compared.
					name = res.getResourceEntryName(id);
				} catch (Resources.NotFoundException e) {
					continue;
				}
				checked++;
				// Resource names may contain dots, and R field names turn these into underscores.
				if (!name.replace('.', '_').equals(f.getName())) {
					wrong.add(type.getSimpleName() + "." + f.getName() + " -> " + name);
				}
			}
		}
		// This keeps the test from passing when nothing resolved at all.
		assertTrue(checked > 0);
		assertEquals(new ArrayList<String>(), wrong);
	}

	/** Every layout, array and drawable that the code names (R.layout.x ...) is in the packaged table. */
	@Test
	public void resourcesTheCodeNamesExist() throws Exception {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		// The lookbehind admits only a bare R, so android.R.layout.x and names ending in R do not
		// match.
		Pattern named = Pattern.compile("(?<![\\w.])R\\.(layout|array|drawable)\\.(\\w+)");
		Set<String> missing = new TreeSet<String>();
		// These paths are relative, so the test must run from the module root.
		for (String dir : new String[] { "src/main/java", "stubs/java" }) {
			List<Path> files = Files.walk(Paths.get(dir)).filter(p -> p.toString().endsWith(".java"))
					.collect(Collectors.toList());
			for (Path file : files) {
				Matcher m = named.matcher(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
				while (m.find()) {
					// This skips "R.layout.class" written as a class literal.
					if (m.group(2).equals("class")) {
						continue;
					}
					// A name absent from R itself throws here and fails the test instead of being
					// listed as missing.
					int id = Class.forName(R.class.getName() + "$" + m.group(1)).getField(m.group(2)).getInt(null);
					try {
						res.getResourceEntryName(id);
					} catch (Resources.NotFoundException e) {
						missing.add(m.group(1) + "." + m.group(2));
					}
				}
			}
		}
		assertEquals(new TreeSet<String>(), missing);
	}
}
