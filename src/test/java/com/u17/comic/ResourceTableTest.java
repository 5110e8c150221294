package com.u17.comic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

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
		for (Class<?> type : R.class.getClasses()) {
			if (type == R.styleable.class) {
				continue;
			}
			for (Field f : type.getFields()) {
				int id = f.getInt(null);
				String name;
				try {
					name = res.getResourceEntryName(id);
				} catch (Resources.NotFoundException e) {
					continue;
				}
				checked++;
				if (!name.replace('.', '_').equals(f.getName())) {
					wrong.add(type.getSimpleName() + "." + f.getName() + " -> " + name);
				}
			}
		}
		assertTrue(checked > 0);
		assertEquals(new ArrayList<String>(), wrong);
	}
}
