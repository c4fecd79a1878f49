package taltetra.silentmanager;

import java.lang.reflect.Field;

/** Test helper: drops the kept instance of each given manager, as a new process would start without it. */
public final class Singletons {

    private Singletons() {
    }

    public static void reset(Class<?>... managers) throws Exception {
        for (Class<?> c : managers) {
            // Each class must declare a field named instance, or this throws NoSuchFieldException.
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            // The field is static, so the target object is null.
            f.set(null, null);
        }
    }
}
