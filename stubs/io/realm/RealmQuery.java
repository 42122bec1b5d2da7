// Stand-in for io.realm.RealmQuery of the Realm Java library (io.realm:realm-android-library),
// whose native library can't load on a desktop JVM; part of the in-memory Realm in stubs/io/realm.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

/**
 * A query over the objects of one class in a Realm, or over the elements of a RealmList or
 * RealmResults. Conditions are added to the query itself (each call returns it), are joined by
 * AND unless or() stands between them (AND binds tighter than OR), and not() negates the next
 * condition or group. Field names may be dotted paths through links ("store.id"); through a list
 * link a condition holds when it holds for any element.
 */
public class RealmQuery<E> {

    /** Objects of this class in the store, when the query is on a table. */
    private final Class<?> tableClass;
    /** The elements queried, when the query is on a list or results; else null. */
    private final List<E> collection;
    /** The class whose field names the query takes, when known. */
    private final Class<?> modelClass;
    final RealmStore store;

    private final Deque<Group> groups = new ArrayDeque<>();
    private boolean negateNext;
    private String[] sortFields;
    private Sort[] sortOrders;
    private String[] distinctFields;

    private RealmQuery(RealmStore store, Class<?> tableClass, List<E> collection, Class<?> modelClass) {
        this.store = store;
        this.tableClass = tableClass;
        this.collection = collection;
        this.modelClass = modelClass;
        groups.push(new Group(false));
    }

    static <E> RealmQuery<E> onTable(RealmStore store, Class<E> type) {
        ModelInfo.of(type);
        return new RealmQuery<>(store, type, null, type);
    }

    static <E> RealmQuery<E> onCollection(List<E> collection, RealmStore store, Class<?> modelClass) {
        return new RealmQuery<>(store, null, collection, modelClass);
    }

    // ---- conditions ----

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return equalTo(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> equalTo(String fieldName, String value, Case casing) {
        return equal(fieldName, value, casing == Case.SENSITIVE, false);
    }

    public RealmQuery<E> equalTo(String fieldName, Byte value) {
        return equal(fieldName, value, true, false);
    }

    public RealmQuery<E> equalTo(String fieldName, byte[] value) {
        return equal(fieldName, value, true, false);
    }

    public RealmQuery<E> equalTo(String fieldName, Short value) {
        return equal(fieldName, value, true, false);
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return equal(fieldName, value, true, false);
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return equal(fieldName, value, true, false);
    }

    public RealmQuery<E> equalTo(String fieldName, Double value) {
        return equal(fieldName, value, true, false);
    }

    public RealmQuery<E> equalTo(String fieldName, Float value) {
        return equal(fieldName, value, true, false);
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return equal(fieldName, value, true, false);
    }

    public RealmQuery<E> equalTo(String fieldName, Date value) {
        return equal(fieldName, value, true, false);
    }

    public RealmQuery<E> notEqualTo(String fieldName, String value) {
        return notEqualTo(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> notEqualTo(String fieldName, String value, Case casing) {
        return equal(fieldName, value, casing == Case.SENSITIVE, true);
    }

    public RealmQuery<E> notEqualTo(String fieldName, Byte value) {
        return equal(fieldName, value, true, true);
    }

    public RealmQuery<E> notEqualTo(String fieldName, byte[] value) {
        return equal(fieldName, value, true, true);
    }

    public RealmQuery<E> notEqualTo(String fieldName, Short value) {
        return equal(fieldName, value, true, true);
    }

    public RealmQuery<E> notEqualTo(String fieldName, Integer value) {
        return equal(fieldName, value, true, true);
    }

    public RealmQuery<E> notEqualTo(String fieldName, Long value) {
        return equal(fieldName, value, true, true);
    }

    public RealmQuery<E> notEqualTo(String fieldName, Double value) {
        return equal(fieldName, value, true, true);
    }

    public RealmQuery<E> notEqualTo(String fieldName, Float value) {
        return equal(fieldName, value, true, true);
    }

    public RealmQuery<E> notEqualTo(String fieldName, Boolean value) {
        return equal(fieldName, value, true, true);
    }

    public RealmQuery<E> notEqualTo(String fieldName, Date value) {
        return equal(fieldName, value, true, true);
    }

    public RealmQuery<E> in(String fieldName, String[] values) {
        return in(fieldName, values, Case.SENSITIVE);
    }

    public RealmQuery<E> in(String fieldName, String[] values, Case casing) {
        return anyOf(fieldName, values, casing == Case.SENSITIVE);
    }

    public RealmQuery<E> in(String fieldName, Byte[] values) {
        return anyOf(fieldName, values, true);
    }

    public RealmQuery<E> in(String fieldName, Short[] values) {
        return anyOf(fieldName, values, true);
    }

    public RealmQuery<E> in(String fieldName, Integer[] values) {
        return anyOf(fieldName, values, true);
    }

    public RealmQuery<E> in(String fieldName, Long[] values) {
        return anyOf(fieldName, values, true);
    }

    public RealmQuery<E> in(String fieldName, Double[] values) {
        return anyOf(fieldName, values, true);
    }

    public RealmQuery<E> in(String fieldName, Float[] values) {
        return anyOf(fieldName, values, true);
    }

    public RealmQuery<E> in(String fieldName, Boolean[] values) {
        return anyOf(fieldName, values, true);
    }

    public RealmQuery<E> in(String fieldName, Date[] values) {
        return anyOf(fieldName, values, true);
    }

    public RealmQuery<E> greaterThan(String fieldName, int value) {
        return compared(fieldName, value, c -> c > 0);
    }

    public RealmQuery<E> greaterThan(String fieldName, long value) {
        return compared(fieldName, value, c -> c > 0);
    }

    public RealmQuery<E> greaterThan(String fieldName, double value) {
        return compared(fieldName, value, c -> c > 0);
    }

    public RealmQuery<E> greaterThan(String fieldName, float value) {
        return compared(fieldName, value, c -> c > 0);
    }

    public RealmQuery<E> greaterThan(String fieldName, Date value) {
        return compared(fieldName, value, c -> c > 0);
    }

    public RealmQuery<E> greaterThanOrEqualTo(String fieldName, int value) {
        return compared(fieldName, value, c -> c >= 0);
    }

    public RealmQuery<E> greaterThanOrEqualTo(String fieldName, long value) {
        return compared(fieldName, value, c -> c >= 0);
    }

    public RealmQuery<E> greaterThanOrEqualTo(String fieldName, double value) {
        return compared(fieldName, value, c -> c >= 0);
    }

    public RealmQuery<E> greaterThanOrEqualTo(String fieldName, float value) {
        return compared(fieldName, value, c -> c >= 0);
    }

    public RealmQuery<E> greaterThanOrEqualTo(String fieldName, Date value) {
        return compared(fieldName, value, c -> c >= 0);
    }

    public RealmQuery<E> lessThan(String fieldName, int value) {
        return compared(fieldName, value, c -> c < 0);
    }

    public RealmQuery<E> lessThan(String fieldName, long value) {
        return compared(fieldName, value, c -> c < 0);
    }

    public RealmQuery<E> lessThan(String fieldName, double value) {
        return compared(fieldName, value, c -> c < 0);
    }

    public RealmQuery<E> lessThan(String fieldName, float value) {
        return compared(fieldName, value, c -> c < 0);
    }

    public RealmQuery<E> lessThan(String fieldName, Date value) {
        return compared(fieldName, value, c -> c < 0);
    }

    public RealmQuery<E> lessThanOrEqualTo(String fieldName, int value) {
        return compared(fieldName, value, c -> c <= 0);
    }

    public RealmQuery<E> lessThanOrEqualTo(String fieldName, long value) {
        return compared(fieldName, value, c -> c <= 0);
    }

    public RealmQuery<E> lessThanOrEqualTo(String fieldName, double value) {
        return compared(fieldName, value, c -> c <= 0);
    }

    public RealmQuery<E> lessThanOrEqualTo(String fieldName, float value) {
        return compared(fieldName, value, c -> c <= 0);
    }

    public RealmQuery<E> lessThanOrEqualTo(String fieldName, Date value) {
        return compared(fieldName, value, c -> c <= 0);
    }

    public RealmQuery<E> between(String fieldName, int from, int to) {
        return range(fieldName, from, to);
    }

    public RealmQuery<E> between(String fieldName, long from, long to) {
        return range(fieldName, from, to);
    }

    public RealmQuery<E> between(String fieldName, double from, double to) {
        return range(fieldName, from, to);
    }

    public RealmQuery<E> between(String fieldName, float from, float to) {
        return range(fieldName, from, to);
    }

    public RealmQuery<E> between(String fieldName, Date from, Date to) {
        return range(fieldName, from, to);
    }

    public RealmQuery<E> contains(String fieldName, String value) {
        return contains(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> contains(String fieldName, String value, Case casing) {
        boolean sensitive = casing == Case.SENSITIVE;
        return text(fieldName, value, v -> Values.fold(v, sensitive).contains(Values.fold(value, sensitive)));
    }

    public RealmQuery<E> beginsWith(String fieldName, String value) {
        return beginsWith(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> beginsWith(String fieldName, String value, Case casing) {
        boolean sensitive = casing == Case.SENSITIVE;
        return text(fieldName, value, v -> Values.fold(v, sensitive).startsWith(Values.fold(value, sensitive)));
    }

    public RealmQuery<E> endsWith(String fieldName, String value) {
        return endsWith(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> endsWith(String fieldName, String value, Case casing) {
        boolean sensitive = casing == Case.SENSITIVE;
        return text(fieldName, value, v -> Values.fold(v, sensitive).endsWith(Values.fold(value, sensitive)));
    }

    public RealmQuery<E> like(String fieldName, String value) {
        return like(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> like(String fieldName, String value, Case casing) {
        boolean sensitive = casing == Case.SENSITIVE;
        return text(fieldName, value, v -> Values.like(v, value, sensitive));
    }

    public RealmQuery<E> isNull(String fieldName) {
        checkPath(fieldName);
        return add(o -> any(o, fieldName, v -> v == null));
    }

    public RealmQuery<E> isNotNull(String fieldName) {
        checkPath(fieldName);
        return add(o -> any(o, fieldName, v -> v != null));
    }

    /** Empty string, byte array or list; null is not empty. */
    public RealmQuery<E> isEmpty(String fieldName) {
        checkPath(fieldName);
        return add(o -> any(o, fieldName, RealmQuery::empty));
    }

    public RealmQuery<E> isNotEmpty(String fieldName) {
        checkPath(fieldName);
        return add(o -> any(o, fieldName, v -> v != null && !empty(v)));
    }

    // ---- grouping ----

    /** Conditions are joined by AND anyway; this only reads better. */
    public RealmQuery<E> and() {
        return this;
    }

    public RealmQuery<E> or() {
        Group g = groups.peek();
        if (g.terms.get(g.terms.size() - 1).isEmpty()) {
            throw new UnsupportedOperationException("Missing left-hand side of OR");
        }
        g.terms.add(new ArrayList<>());
        return this;
    }

    public RealmQuery<E> not() {
        negateNext = !negateNext;
        return this;
    }

    public RealmQuery<E> beginGroup() {
        Group g = new Group(negateNext);
        negateNext = false;
        groups.push(g);
        return this;
    }

    public RealmQuery<E> endGroup() {
        if (groups.size() < 2) {
            throw new UnsupportedOperationException("endGroup() without a beginGroup()");
        }
        Group g = groups.pop();
        groups.peek().add(o -> g.test(o) != g.negated);
        return this;
    }

    // ---- order ----

    public RealmQuery<E> sort(String fieldName) {
        return sort(new String[]{fieldName}, new Sort[]{Sort.ASCENDING});
    }

    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        return sort(new String[]{fieldName}, new Sort[]{sortOrder});
    }

    public RealmQuery<E> sort(String fieldName1, Sort sortOrder1, String fieldName2, Sort sortOrder2) {
        return sort(new String[]{fieldName1, fieldName2}, new Sort[]{sortOrder1, sortOrder2});
    }

    public RealmQuery<E> sort(String[] fieldNames, Sort[] sortOrders) {
        if (fieldNames.length != sortOrders.length) {
            throw new IllegalArgumentException("Number of fields and sort orders do not match.");
        }
        for (String f : fieldNames) checkPath(f);
        this.sortFields = fieldNames.clone();
        this.sortOrders = sortOrders.clone();
        return this;
    }

    /** Keeps the first object of each distinct combination of the fields' values. */
    public RealmQuery<E> distinct(String fieldName, String... remainingFieldNames) {
        String[] all = new String[remainingFieldNames.length + 1];
        all[0] = fieldName;
        System.arraycopy(remainingFieldNames, 0, all, 1, remainingFieldNames.length);
        for (String f : all) checkPath(f);
        this.distinctFields = all;
        return this;
    }

    // ---- results ----

    /** The matching objects: results that follow later changes to the Realm. */
    public RealmResults<E> findAll() {
        checkGroupsClosed();
        return new RealmResults<>(this);
    }

    /** The first matching object (in sort order if sorted), or null. */
    public E findFirst() {
        List<E> rows = evaluate();
        return rows.isEmpty() ? null : rows.get(0);
    }

    public long count() {
        return evaluate().size();
    }

    /** The largest value of a number field among the matches, or null when none. */
    public Number max(String fieldName) {
        return extreme(fieldName, 1);
    }

    /** The smallest value of a number field among the matches, or null when none. */
    public Number min(String fieldName) {
        return extreme(fieldName, -1);
    }

    /** The sum of a number field over the matches: a Long for whole-number fields, else a Double. */
    public Number sum(String fieldName) {
        boolean integral = true;
        long longSum = 0;
        double doubleSum = 0;
        for (Object v : numbers(fieldName)) {
            Number n = (Number) v;
            if (n instanceof Double || n instanceof Float) integral = false;
            longSum += n.longValue();
            doubleSum += n.doubleValue();
        }
        return integral ? (Number) longSum : (Number) doubleSum;
    }

    /** The mean of a number field over the matches, 0 when none. */
    public double average(String fieldName) {
        List<Object> values = numbers(fieldName);
        if (values.isEmpty()) return 0;
        double total = 0;
        for (Object v : values) total += ((Number) v).doubleValue();
        return total / values.size();
    }

    // ---- evaluation ----

    Class<?> modelClass() {
        return modelClass;
    }

    @SuppressWarnings("unchecked")
    List<E> evaluate() {
        checkGroupsClosed();
        List<E> base = collection != null ? new ArrayList<>(collection) : (List<E>) store.all(tableClass);
        Group root = groups.peekLast();
        List<E> rows = new ArrayList<>();
        for (E o : base) {
            if (o instanceof RealmObject && ((RealmObject) o).realmRemoved) continue;
            if (root.test(o)) rows.add(o);
        }
        if (distinctFields != null) {
            Set<List<Object>> seen = new HashSet<>();
            List<E> kept = new ArrayList<>();
            for (E o : rows) {
                List<Object> key = new ArrayList<>();
                for (String f : distinctFields) key.add(keyOf(first(o, f)));
                if (seen.add(key)) kept.add(o);
            }
            rows = kept;
        }
        if (sortFields != null) {
            Comparator<E> order = null;
            for (int i = 0; i < sortFields.length; i++) {
                String f = sortFields[i];
                Comparator<E> c = (a, b) -> Values.compare(first(a, f), first(b, f));
                if (sortOrders[i] == Sort.DESCENDING) c = c.reversed();
                order = order == null ? c : order.thenComparing(c);
            }
            rows.sort(order);
        }
        return rows;
    }

    private RealmQuery<E> add(Predicate<Object> condition) {
        Predicate<Object> c = condition;
        if (negateNext) {
            c = condition.negate();
            negateNext = false;
        }
        groups.peek().add(c);
        return this;
    }

    private RealmQuery<E> equal(String fieldName, Object value, boolean caseSensitive, boolean negate) {
        Values.checkKind(checkPath(fieldName), value, fieldName);
        if (negate) {
            return add(o -> any(o, fieldName, v -> !Values.equal(v, value, caseSensitive)));
        }
        return add(o -> any(o, fieldName, v -> Values.equal(v, value, caseSensitive)));
    }

    private RealmQuery<E> anyOf(String fieldName, Object[] values, boolean caseSensitive) {
        if (values == null || values.length == 0) {
            throw new IllegalArgumentException("Non-empty 'values' must be provided.");
        }
        ModelInfo.Kind kind = checkPath(fieldName);
        for (Object value : values) Values.checkKind(kind, value, fieldName);
        List<Object> list = Arrays.asList(values.clone());
        return add(o -> any(o, fieldName, v -> {
            for (Object value : list) {
                if (Values.equal(v, value, caseSensitive)) return true;
            }
            return false;
        }));
    }

    private RealmQuery<E> compared(String fieldName, Object value, java.util.function.IntPredicate test) {
        Values.checkKind(checkPath(fieldName), value, fieldName);
        return add(o -> any(o, fieldName, v -> v != null && test.test(Values.compare(v, value))));
    }

    private RealmQuery<E> range(String fieldName, Object from, Object to) {
        Values.checkKind(checkPath(fieldName), from, fieldName);
        return add(o -> any(o, fieldName, v -> v != null && Values.compare(v, from) >= 0 && Values.compare(v, to) <= 0));
    }

    private RealmQuery<E> text(String fieldName, String value, Predicate<String> test) {
        Values.checkKind(checkPath(fieldName), value, fieldName);
        if (value == null) {
            throw new IllegalArgumentException("Non-null value needed for a string condition on '" + fieldName + "'.");
        }
        return add(o -> any(o, fieldName, v -> v instanceof String && test.test((String) v)));
    }

    private static boolean empty(Object v) {
        if (v instanceof String) return ((String) v).isEmpty();
        if (v instanceof byte[]) return ((byte[]) v).length == 0;
        if (v instanceof List) return ((List<?>) v).isEmpty();
        return false;
    }

    private static final java.util.Map<String, String[]> PATHS = new java.util.concurrent.ConcurrentHashMap<>();

    private static String[] steps(String path) {
        return PATHS.computeIfAbsent(path, p -> p.split("\\."));
    }

    private static boolean any(Object object, String path, Predicate<Object> test) {
        List<Object> values = new ArrayList<>();
        collect(object, steps(path), 0, values);
        for (Object v : values) {
            if (test.test(v)) return true;
        }
        return false;
    }

    /** The values a dotted path reaches from an object; a null link gives null, a list link each element's. */
    private static void collect(Object object, String[] path, int index, List<Object> out) {
        if (object == null) {
            out.add(null);
            return;
        }
        Field f = ModelInfo.of(object.getClass()).field(path[index]);
        Object value = ModelInfo.get(f, object);
        if (index == path.length - 1) {
            out.add(value);
        } else if (value instanceof List) {
            for (Object element : (List<?>) value) {
                if (element instanceof RealmObject && ((RealmObject) element).realmRemoved) continue;
                collect(element, path, index + 1, out);
            }
        } else {
            collect(value, path, index + 1, out);
        }
    }

    /** The value a path reaches through to-one links, for sorting and distinct. */
    private static Object first(Object object, String path) {
        List<Object> values = new ArrayList<>();
        collect(object, steps(path), 0, values);
        return values.isEmpty() ? null : values.get(0);
    }

    private static Object keyOf(Object value) {
        if (value instanceof Number) {
            Number n = (Number) value;
            return n instanceof Double || n instanceof Float ? (Object) n.doubleValue() : (Object) n.longValue();
        }
        if (value instanceof byte[]) return Arrays.toString((byte[]) value);
        return value;
    }

    private List<Object> numbers(String fieldName) {
        ModelInfo.Kind kind = checkPath(fieldName);
        if (kind != null && kind != ModelInfo.Kind.NUMBER) {
            throw new IllegalArgumentException("Field '" + fieldName + "' is not a number field.");
        }
        List<Object> out = new ArrayList<>();
        for (E o : evaluate()) {
            Object v = first(o, fieldName);
            if (v != null) out.add(v);
        }
        return out;
    }

    private Number extreme(String fieldName, int sign) {
        Number best = null;
        for (Object v : numbers(fieldName)) {
            Number n = (Number) v;
            if (best == null || Values.compareNumbers(n, best) * sign > 0) best = n;
        }
        if (best == null) return null;
        if (best instanceof Double || best instanceof Float) return best;
        return best.longValue();
    }

    /** Checks a dotted path against the model classes when the queried class is known; returns the last field's kind. */
    private ModelInfo.Kind checkPath(String path) {
        if (path == null || path.isEmpty()) {
            throw new IllegalArgumentException("Non-empty field name required.");
        }
        Class<?> c = modelClass;
        // With no known model class (a RealmList with no element class that holds no non-null
        // element), this stub checks only that the name is non-empty: it checks no field name,
        // link or value type. Realm itself rejects an unknown field name with an
        // IllegalArgumentException.
        if (c == null) return null;
        String[] names = path.split("\\.");
        ModelInfo.Kind kind = null;
        for (int i = 0; i < names.length; i++) {
            Field f = ModelInfo.of(c).field(names[i]);
            kind = ModelInfo.kindOf(f);
            if (i < names.length - 1) {
                c = ModelInfo.linkTarget(f);
                if (c == null) {
                    if (kind == ModelInfo.Kind.LIST || kind == ModelInfo.Kind.RESULTS) return null;
                    throw new IllegalArgumentException("Invalid query: field '" + names[i] + "' in '" + path + "' is not a link.");
                }
            }
        }
        return kind;
    }

    private void checkGroupsClosed() {
        if (groups.size() != 1) {
            throw new UnsupportedOperationException("Missing endGroup(): a group was begun but not ended.");
        }
    }

    /** A group of conditions: an OR of AND-joined runs. */
    private static final class Group {
        final boolean negated;
        final List<List<Predicate<Object>>> terms = new ArrayList<>();

        Group(boolean negated) {
            this.negated = negated;
            terms.add(new ArrayList<>());
        }

        void add(Predicate<Object> condition) {
            terms.get(terms.size() - 1).add(condition);
        }

        boolean test(Object o) {
            for (List<Predicate<Object>> run : terms) {
                boolean all = true;
                for (Predicate<Object> c : run) {
                    if (!c.test(o)) {
                        all = false;
                        break;
                    }
                }
                if (all) return true;
            }
            return false;
        }
    }
}
