// Stands in for a shrunk JSON library's array builder (e.a.a.c_2): entries are added in call order and
// toString gives the JSON text; a served Gson JsonArray holds them.
package e.a.a;

import com.google.gson.JsonArray;

public class c_2 {
    private final JsonArray array = new JsonArray();

    public c_2 a(a_2 value) {
        array.add(value.element);
        return this;
    }

    public c_2 a(c_2 value) {
        array.add(value.array);
        return this;
    }

    public c_2 a(String value) {
        array.add(value);
        return this;
    }

    public c_2 a(Number value) {
        array.add(value);
        return this;
    }

    @Override
    public String toString() {
        return array.toString();
    }
}
