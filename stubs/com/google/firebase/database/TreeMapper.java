// Part of the stand-in for the cloud realtime database (the real service can't be had here):
// converts app objects to tree nodes and back. Beans go through their public getters (getX/isX
// give key "x") and public fields; they are read back through setters (or the field) of any
// visibility and a no-argument constructor. Whole numbers are stored as Long, others as Double;
// lists are stored as maps with keys "0", "1", ...; null and empty values are left out.
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Converts app objects to the in-process tree's nodes and back by reflection. It differs from the
 * Firebase client's own mapper in a few places. Map keys of any type are stored under
 * String.valueOf of the key, where Firebase rejects maps with non-String keys. Numbers and
 * booleans are read into String properties through toString, where Firebase refuses the
 * conversion. Whole numbers are narrowed into int, short and byte properties with no range check,
 * where Firebase throws for an int value outside 32 bits.
 */
final class TreeMapper {

    private static final int MAX_DEPTH = 500;

    private TreeMapper() {
    }

    // ---------------------------------------------------------------- writing

    static Object toTree(Object value) {
        return toTree(value, 0);
    }

    private static Object toTree(Object v, int depth) {
        if (depth > MAX_DEPTH) {
            throw new IllegalArgumentException("Object nesting is too deep; is there a cycle?");
        }
        if (v == null || v instanceof String || v instanceof Boolean) {
            return v;
        }
        if (v instanceof Integer || v instanceof Long || v instanceof Short || v instanceof Byte) {
            return ((Number) v).longValue();
        }
        if (v instanceof Number) {
            return ((Number) v).doubleValue();
        }
        if (v instanceof Character || v instanceof Enum) {
            return v instanceof Enum ? ((Enum<?>) v).name() : v.toString();
        }
        Map<String, Object> out = new HashMap<>();
        if (v instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                // A key such as Integer 7 is stored as "7"; Firebase's mapper would throw for a
                // map with non-String keys instead.
                putIfPresent(out, String.valueOf(e.getKey()), toTree(e.getValue(), depth + 1));
            }
        } else if (v instanceof Collection) {
            int i = 0;
            for (Object item : (Collection<?>) v) {
                putIfPresent(out, String.valueOf(i++), toTree(item, depth + 1));
            }
        } else if (v.getClass().isArray()) {
            int n = java.lang.reflect.Array.getLength(v);
            for (int i = 0; i < n; i++) {
                putIfPresent(out, String.valueOf(i), toTree(java.lang.reflect.Array.get(v, i), depth + 1));
            }
        } else {
            for (Map.Entry<String, Member> e : Bean.of(v.getClass()).readers.entrySet()) {
                putIfPresent(out, e.getKey(), toTree(e.getValue().read(v), depth + 1));
            }
        }
        return out.isEmpty() ? null : out;
    }

    private static void putIfPresent(Map<String, Object> map, String key, Object node) {
        if (node != null) {
            map.put(key, node);
        }
    }

    // ---------------------------------------------------------------- reading

    /** The node as fresh plain Java values; maps keyed 0..n (dense enough) become lists. */
    static Object plain(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        Map<String, Object> kids = LocalTree.children(node);
        List<Object> asList = listOf(kids);
        if (asList != null) {
            List<Object> out = new ArrayList<>(asList.size());
            for (Object item : asList) {
                out.add(plain(item));
            }
            return out;
        }
        Map<String, Object> out = new HashMap<>();
        for (Map.Entry<String, Object> e : kids.entrySet()) {
            out.put(e.getKey(), plain(e.getValue()));
        }
        return out;
    }

    /**
     * The children as a list if every key is a non-negative integer and they fill at least half
     * of 0..max (as the real database decides); gaps are null. Otherwise null.
     */
    private static List<Object> listOf(Map<String, Object> kids) {
        int max = -1;
        for (String k : kids.keySet()) {
            Integer i = LocalTree.intKey(k);
            if (i == null || i < 0) {
                return null;
            }
            max = Math.max(max, i);
        }
        if (max < 0 || max >= 2 * kids.size()) {
            return null;
        }
        List<Object> out = new ArrayList<>(max + 1);
        for (int i = 0; i <= max; i++) {
            out.add(kids.get(String.valueOf(i)));
        }
        return out;
    }

    /** Children for a List property: by index when list-like, else in key order. */
    private static List<Object> itemsOf(Object node, Type target) {
        if (!(node instanceof Map)) {
            throw new IllegalArgumentException("Expected a list for " + target + " but found " + node);
        }
        Map<String, Object> kids = LocalTree.children(node);
        List<Object> items = listOf(kids);
        if (items == null) {
            items = new ArrayList<>();
            for (String k : LocalTree.sortedKeys(kids)) {
                items.add(kids.get(k));
            }
        }
        return items;
    }

    @SuppressWarnings("unchecked")
    static <T> T fromTree(Object node, Type type) {
        return (T) convert(node, type);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object convert(Object node, Type type) {
        if (node == null) {
            return null;
        }
        if (type instanceof WildcardType) {
            return convert(node, ((WildcardType) type).getUpperBounds()[0]);
        }
        if (type instanceof TypeVariable) {
            return plain(node);
        }
        if (type instanceof GenericArrayType) {
            throw new IllegalArgumentException("Arrays are not supported, use a List: " + type);
        }
        Class<?> raw;
        Type[] args = null;
        if (type instanceof ParameterizedType) {
            raw = (Class<?>) ((ParameterizedType) type).getRawType();
            args = ((ParameterizedType) type).getActualTypeArguments();
        } else {
            raw = (Class<?>) type;
        }

        if (raw == Object.class) {
            return plain(node);
        }
        if (raw == String.class) {
            if (node instanceof Map) {
                throw new IllegalArgumentException("Can't convert a map node to String");
            }
            // A Long node 42 read into a String property gives "42" and true gives "true", whereas
            // Firebase fails to convert any non-String value to String.
            return node.toString();
        }
        if (raw == Boolean.class || raw == boolean.class) {
            if (node instanceof Boolean) {
                return node;
            }
            throw new IllegalArgumentException("Can't convert " + node + " to boolean");
        }
        if (raw.isPrimitive() || Number.class.isAssignableFrom(raw)) {
            return number(node, raw);
        }
        if (raw.isEnum()) {
            return Enum.valueOf((Class<Enum>) raw, node.toString());
        }
        if (Map.class.isAssignableFrom(raw)) {
            if (!(node instanceof Map)) {
                throw new IllegalArgumentException("Expected a map for " + type + " but found " + node);
            }
            Type valueType = args != null ? args[1] : Object.class;
            Map out = raw.isInterface() ? new HashMap() : (Map) newInstance(raw);
            for (Map.Entry<String, Object> e : LocalTree.children(node).entrySet()) {
                out.put(e.getKey(), convert(e.getValue(), valueType));
            }
            return out;
        }
        if (Collection.class.isAssignableFrom(raw)) {
            Type itemType = args != null ? args[0] : Object.class;
            Collection out;
            if (!raw.isInterface()) {
                out = (Collection) newInstance(raw);
            } else if (Set.class.isAssignableFrom(raw)) {
                out = new HashSet();
            } else {
                out = new ArrayList();
            }
            for (Object item : itemsOf(node, type)) {
                out.add(convert(item, itemType));
            }
            return out;
        }
        if (raw.isArray()) {
            throw new IllegalArgumentException("Arrays are not supported, use a List: " + raw);
        }
        if (!(node instanceof Map)) {
            throw new IllegalArgumentException(
                    "Can't convert " + node.getClass().getSimpleName() + " to " + raw.getName());
        }
        Object bean = newInstance(raw);
        Map<String, Member> writers = Bean.of(raw).writers;
        for (Map.Entry<String, Object> e : LocalTree.children(node).entrySet()) {
            Member m = writers.get(e.getKey());
            if (m == null) {
                continue; // unknown keys are ignored, as by the real database
            }
            Object value = convert(e.getValue(), m.type);
            if (value != null || !m.primitive) {
                m.write(bean, value);
            }
        }
        return bean;
    }

    private static Object number(Object node, Class<?> c) {
        if (!(node instanceof Number)) {
            throw new IllegalArgumentException("Can't convert " + node + " to " + c.getName());
        }
        Number n = (Number) node;
        if (c == int.class || c == Integer.class) {
            // Narrows silently, so a stored 4294967297 comes back as 1; Firebase throws for a
            // value out of 32-bit range.
            return n.intValue();
        }
        if (c == long.class || c == Long.class) {
            return n.longValue();
        }
        if (c == double.class || c == Double.class) {
            return n.doubleValue();
        }
        if (c == float.class || c == Float.class) {
            return n.floatValue();
        }
        if (c == short.class || c == Short.class) {
            return n.shortValue();
        }
        if (c == byte.class || c == Byte.class) {
            return n.byteValue();
        }
        if (c == Number.class) {
            return n;
        }
        throw new IllegalArgumentException("Unsupported number type " + c.getName());
    }

    private static Object newInstance(Class<?> c) {
        try {
            Constructor<?> ctor = c.getDeclaredConstructor();
            if (!Modifier.isPublic(ctor.getModifiers()) || !Modifier.isPublic(c.getModifiers())) {
                ctor.setAccessible(true);
            }
            return ctor.newInstance();
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException(c.getName() + " has no no-argument constructor");
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    // ---------------------------------------------------------------- bean properties

    /** One property's getter/setter/field. */
    private static final class Member {
        final Method method;
        final Field field;
        final Type type;
        final boolean primitive;

        Member(Method method, Field field) {
            this.method = method;
            this.field = field;
            if (method == null) {
                type = field.getGenericType();
            } else if (method.getParameterTypes().length == 1) {
                type = method.getGenericParameterTypes()[0];
            } else {
                type = method.getGenericReturnType();
            }
            primitive = type instanceof Class && ((Class<?>) type).isPrimitive();
        }

        Object read(Object bean) {
            try {
                return method != null ? method.invoke(bean) : field.get(bean);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }

        void write(Object bean, Object value) {
            try {
                if (method != null) {
                    method.invoke(bean, value);
                } else {
                    field.set(bean, value);
                }
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The readable and writable properties of a class, found once. */
    private static final class Bean {
        private static final Map<Class<?>, Bean> CACHE = new ConcurrentHashMap<>();

        final Map<String, Member> readers = new LinkedHashMap<>();
        final Map<String, Member> writers = new HashMap<>();

        static Bean of(Class<?> c) {
            Bean b = CACHE.get(c);
            if (b == null) {
                b = new Bean(c);
                CACHE.put(c, b);
            }
            return b;
        }

        private Bean(Class<?> c) {
            for (Method m : c.getMethods()) {
                String name = m.getName();
                boolean getter = name.startsWith("get") && name.length() > 3
                        || name.startsWith("is") && name.length() > 2;
                if (getter && m.getParameterTypes().length == 0 && m.getReturnType() != void.class
                        && !Modifier.isStatic(m.getModifiers()) && !m.isBridge() && !m.isSynthetic()
                        && m.getDeclaringClass() != Object.class) {
                    String key = propertyName(name);
                    if (!readers.containsKey(key)) {
                        readers.put(key, new Member(m, null));
                    }
                }
            }
            for (Field f : c.getFields()) {
                if (usableField(f) && !readers.containsKey(f.getName())) {
                    readers.put(f.getName(), new Member(null, f));
                    if (!Modifier.isFinal(f.getModifiers())) {
                        writers.put(f.getName(), new Member(null, f));
                    }
                }
            }
            for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass()) {
                for (Method m : k.getDeclaredMethods()) {
                    String name = m.getName();
                    if (name.startsWith("set") && name.length() > 3 && m.getParameterTypes().length == 1
                            && !Modifier.isStatic(m.getModifiers()) && !m.isBridge() && !m.isSynthetic()) {
                        String key = propertyName(name);
                        if (!writers.containsKey(key) || writers.get(key).method == null) {
                            accessible(m);
                            writers.put(key, new Member(m, null));
                        }
                    }
                }
            }
            // A property with a getter but no setter is filled through its field, if it has one.
            for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass()) {
                for (Field f : k.getDeclaredFields()) {
                    if (usableField(f) && !Modifier.isFinal(f.getModifiers())
                            && readers.containsKey(f.getName()) && !writers.containsKey(f.getName())) {
                        accessible(f);
                        writers.put(f.getName(), new Member(null, f));
                    }
                }
            }
        }

        private static boolean usableField(Field f) {
            int mod = f.getModifiers();
            return !Modifier.isStatic(mod) && !Modifier.isTransient(mod) && !f.isSynthetic();
        }

        private static void accessible(java.lang.reflect.AccessibleObject o) {
            try {
                o.setAccessible(true);
            } catch (RuntimeException ignored) {
                // public members still work; others are then skipped by the access error
            }
        }

        /** getFooBar / isFooBar / setFooBar give "fooBar"; a leading run of capitals is lowered. */
        private static String propertyName(String methodName) {
            int prefix = methodName.startsWith("is") ? 2 : 3;
            char[] chars = methodName.substring(prefix).toCharArray();
            for (int i = 0; i < chars.length && Character.isUpperCase(chars[i]); i++) {
                chars[i] = Character.toLowerCase(chars[i]);
            }
            return new String(chars);
        }
    }
}
