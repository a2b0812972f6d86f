/*
 * Checks that each int field of Drawables, Layouts and Strings holds the id of a resource with the
 * same type and name, as Robolectric resolves them.
 */
package app.resources;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {
    @Test
    public void eachFixedIdNamesItsResource() throws IllegalAccessException {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        Class<?>[] classes = {Drawables.class, Layouts.class, Strings.class};
        // Matched to classes by index.
        String[] types = {"drawable", "layout", "string"};
        int count = 0;
        for (int i = 0; i < classes.length; i++) {
            for (Field field : classes[i].getDeclaredFields()) {
                int id = field.getInt(null);
                assertEquals(types[i] + "/" + field.getName(),
                        resources.getResourceTypeName(id) + "/" + resources.getResourceEntryName(id));
                count++;
            }
        }
        // The total over the three classes, so adding or removing a field means changing this
        // number.
        assertEquals(176, count);
    }
}
