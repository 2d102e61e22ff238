import java.lang.reflect.Method;

/**
 * Starts the MIDlet through MicroEmulator's Headless, as StartUpTest does, and reaches the
 * program's classes (MicroEmulator's MIDlet class loader has them) by reflection. Calls into the
 * program run under its lock, as the game thread's would.
 */
final class Midlet {

    static ClassLoader loader;

    // Starts the MIDlet with the arguments given after the class name (e.g. --propertiesjad
    // FILE) and waits until its start-up sequence has ended.
    static void start(String... more) throws Exception {
        System.setProperty("java.awt.headless", "true");
        String[] args = new String[more.length + 1];
        args[0] = "clue";
        System.arraycopy(more, 0, args, 1, more.length);
        org.microemu.app.Headless.main(args);
        long end = System.currentTimeMillis() + 20000;
        while (org.microemu.MIDletBridge.getCurrentMIDlet() == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        loader = org.microemu.MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();
        end = System.currentTimeMillis() + 20000;
        while (ref(session(), 2) != null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
    }

    static Object midlet() {
        return org.microemu.MIDletBridge.getCurrentMIDlet();
    }

    static Class<?> type(String name) throws Exception {
        return loader.loadClass(name);
    }

    static Object get(Object object, String name) throws Exception {
        Class<?> type = object instanceof Class ? (Class<?>) object : object.getClass();
        return type.getField(name).get(object instanceof Class ? null : object);
    }

    static void set(Object object, String name, Object value) throws Exception {
        object.getClass().getField(name).set(object, value);
    }

    static Object ref(Object object, int index) throws Exception {
        return ((Object[]) get(object, "refs"))[index];
    }

    static void setRef(Object object, int index, Object value) throws Exception {
        ((Object[]) get(object, "refs"))[index] = value;
    }

    static int[] ints(Object object) throws Exception {
        return (int[]) get(object, "ints");
    }

    static Object session() throws Exception {
        return ref(get(type("Assembler"), "current"), 10);
    }

    // The screen controller's list head: the screen shown or coming next.
    static Object head() throws Exception {
        return ref(ref(ref(session(), 7), 0), 1);
    }

    // Calls a static method of the program's classes under the program's lock.
    static Object call(String className, String method, Object... args) throws Exception {
        Class<?> assembler = type("Assembler");
        assembler.getMethod("acquireLock").invoke(null);
        try {
            for (Method m : type(className).getMethods()) {
                if (m.getName().equals(method) && m.getParameterTypes().length == args.length
                        && accepts(m.getParameterTypes(), args)) {
                    return m.invoke(null, args);
                }
            }
            throw new NoSuchMethodException(className + "." + method);
        } finally {
            assembler.getMethod("release").invoke(null);
        }
    }

    private static boolean accepts(Class<?>[] types, Object[] args) {
        for (int i = 0; i < types.length; i++) {
            Class<?> t = types[i];
            Object a = args[i];
            if (t == int.class) {
                if (!(a instanceof Integer)) return false;
            } else if (t == short.class) {
                if (!(a instanceof Short)) return false;
            } else if (t == boolean.class) {
                if (!(a instanceof Boolean)) return false;
            } else if (a != null && !t.isInstance(a)) {
                return false;
            }
        }
        return true;
    }

    // A program Text's characters up to its terminator.
    static String string(Object text) throws Exception {
        short[] chars = (short[]) get(text, "chars");
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < chars.length && chars[i] != 0; i++) {
            s.append((char) chars[i]);
        }
        return s.toString();
    }

    static Object text(String s) throws Exception {
        return call("ActionProcessor", "makeText", s);
    }

    interface Condition {
        boolean holds() throws Exception;
    }

    static boolean waitFor(Condition condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            if (condition.holds()) {
                return true;
            }
            Thread.sleep(50);
        }
        return condition.holds();
    }
}
